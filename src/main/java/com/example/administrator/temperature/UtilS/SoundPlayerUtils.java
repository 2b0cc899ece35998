/*
 * Plays sound resources through one SoundPool kept in a static field, so every instance shares it,
 * and the pool allows one stream at a time. play(res, isLoop) loads a resource and starts playback
 * from the load-complete callback. stop releases the pool and clears the field, and the next
 * constructor or load then creates a new pool.
 */
package com.example.administrator.temperature.UtilS;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 使用SoundPool播放声音
 */
public class SoundPlayerUtils {
    //创建一个pool池
    public Context context;
    public static SoundPool soundPool;
    /**
     * Holds the ID from the latest load. The callback reads it when it fires, so a newer load
     * replaces the ID an earlier call would play.
     */
    public static int soundID;

    public SoundPlayerUtils(Context context) {
        this.context = context;
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
    }

    /*
     * @return加载资源后返回的soundID
     * */
    public int loadRes(int resid) {
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        }
        return soundPool.load(context, resid, 1);
    }

    /*
     * @param1:加载资源返回的soundID
     * @param2:表示播放优先级,数值越大优先级越高
     * @param3:是否循环，false不循环，true循环
     * */
    public void play(int soundID, int loop, boolean isLoop) {
        // The loop argument is passed as the priority, and isLoop maps to -1 (repeat forever) or 0
        // (play once).
        soundPool.play(soundID,      //加载返回的soundID
                1,                //左声道
                1,                //右声道
                loop,                // 优先级
                isLoop ? -1 : 0,        //循环
                1);                // 回放速度,值在0.5-2.0之间，1为正常速度
    }

    /**
     * 停止播放并释放语音池
     */
    public void stop_sound(int streamID_Stop) {
        if (soundPool != null) {
            soundPool.stop(streamID_Stop);
            // After release the pool is set to null, and the next constructor call or load builds
            // a fresh one.
            soundPool.release();
            soundPool =null;
        }

    }

    /**
     *     实现播放的方法
     *
     */
    public void play(int res, final boolean isLoop) {
        // loadRes recreates the pool if stop cleared it, so the listener below is attached to the
        // pool doing the load.
        soundID = loadRes(res);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
           play(soundID,0,isLoop);
            }
        });
    }


    public void stop(){
        stop_sound(soundID);
    }
}
