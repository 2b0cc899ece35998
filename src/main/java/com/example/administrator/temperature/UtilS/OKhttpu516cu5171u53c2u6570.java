package com.example.administrator.temperature.UtilS;

/**
 * Declares no members, so there is nothing here to use.
 */
public class OKhttpu516cu5171u53c2u6570 {
}
