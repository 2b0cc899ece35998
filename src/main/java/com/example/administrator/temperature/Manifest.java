/*
 * Holds the custom permission string used for push message delivery.
 */
package com.example.administrator.temperature;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.example.administrator.temperature.permission.JPUSH_MESSAGE";
    }
}
