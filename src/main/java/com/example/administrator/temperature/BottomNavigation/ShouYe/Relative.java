/*
 * Stores one measured person per row, with display fields alongside two link fields: id_ht for the
 * server-side record and id_tpt for the bound patch code.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import org.litepal.crud.DataSupport;

/**
 * LitePal 表：测温人（亲人）。首页列表、测温页和温贴绑定都读它。
 */
public class Relative extends DataSupport {
    private String name;//名字
    private String age;//出生日期
    private int genderType;//性别
    /**
     * Being an int, it reads 0 on any row whose server id was never set.
     */
    private int id_ht;//服务器上的亲人id
    private String imagehead;//头像完整地址
    private String id_tpt;//绑定的温贴编码

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getGenderType() {
        return genderType;
    }

    public void setGenderType(int genderType) {
        this.genderType = genderType;
    }

    public int getId_ht() {
        return id_ht;
    }

    public void setId_ht(int id_ht) {
        this.id_ht = id_ht;
    }

    public String getImagehead() {
        return imagehead;
    }

    public void setImagehead(String imagehead) {
        this.imagehead = imagehead;
    }

    public String getId_tpt() {
        return id_tpt;
    }

    public void setId_tpt(String id_tpt) {
        this.id_tpt = id_tpt;
    }
}
