/*
 * Stores each companion-base code as its own row. RecyclerAdapter_maclist_jizhan reads these rows
 * and deletes them by address_mac.
 */
package com.example.administrator.temperature.BottomNavigation.ShouYe;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * LitePal 表：伴侣（基站）编码，同一编码只存一次（save() 对重复编码返回 false）。
 */
public class MAC_JiZhan extends DataSupport {
    @Column(unique = true)
    private String address_mac;

    public String getAddress_mac() {
        return address_mac;
    }

    public void setAddress_mac(String address_mac) {
        this.address_mac = address_mac;
    }
}
