/*
 * Turns a byte array into a lowercase hex string with two characters per byte, and returns null
 * for a null array.
 */
package com.example.administrator.temperature.Ble;

/**
 * 蓝牙广播数据的工具。
 */
public class Beacon {

    //字节数组转十六进制字符串，每个字节两位（小写）
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives "ff"
            // rather than "ffffffff". Values below 16, such as 0x0a, give the single character
            // "a", which then gets a leading zero.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
