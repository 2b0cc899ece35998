/*
 * Shared app state kept in public static fields, which screens read and write to pass values to
 * each other. getInstance lazily creates an instance under a lock. Every field is static, so that
 * instance holds no state of its own.
 */
package com.example.administrator.temperature.Base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Singleton {
    public static String isCewen;
    public static int postion;
    public static String EditOrAdd;//RegisterActivity是来自编辑用户页面还是新增用户页面
    public static String password;//未加密前的密码
    public static String phone;//手机号
    public static String name;//用户名字
    public static String ShouYeOrWoDe;//亲情圈跳转源头
    public static int id_relative;
    public static String Type = "管理员转让";//家庭成员页面管理员转让跳转页面传过来的参数
    /**
     * Set only by getInstance.
     */
    static Singleton instance;
    /**
     * These lists are plain ArrayLists shared by all callers and are not synchronised.
     */
    public static List<String> list_mobile = new ArrayList<>();//在通讯录选择中接收手机号，然后批量增加
    public static String mobile;
    public static Bundle savedInstanceState;//用来判断initView中savedInstanceState是否为null
    public static boolean recv_show;//历史报警用来控制接收服务是否显示
    public static String ROOTPATH = "";//图片服务器根路径（Activity启动时自动赋值）
    public static boolean changeTouXiang = false;//用来更换EditRelativesActivity中人物头像
    public static String link = "";
    public static String zhengzaicewen = "";//用来切换正在测温
    public static String banbenhao = "1.0.4";
    public static List<String> list_title = new ArrayList<>();//版本跟新标题
    public static List<String> list_content = new ArrayList<>();//版本跟新内容
    public static boolean updateFlag = false;//是否有版本更新 false为没有，true为有
    public static String fragment_jiatingchengyuan = "亲人页";//亲人页和圈子页
    public static String WenTieOrBanLv = "新增温贴";//扫码方式：新增温贴或新增基站（打开ZxingActivity前赋值）

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;

    }
}
