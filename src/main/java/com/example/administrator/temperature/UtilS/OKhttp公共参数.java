/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.administrator.temperature.UtilS;

public class OKhttp公共参数 {
}
