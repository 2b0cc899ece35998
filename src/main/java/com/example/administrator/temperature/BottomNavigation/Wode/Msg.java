/*
 * Immutable feedback message. Only TYPE_SENT is named, and MsgAdapter lays out any other type
 * value as received.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

/**
 * 意见反馈里的一条消息：内容和类型（0 收到的，1 发出的）。
 */
public class Msg {
    public static final int TYPE_SENT = 1;

    private final String content;
    private final int type;

    public Msg(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
