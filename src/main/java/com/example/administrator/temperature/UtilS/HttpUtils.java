package com.example.administrator.temperature.UtilS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {
    private static OkHttpClient client;

    private HttpUtils() {
    }

    /**
     * Builds one shared client lazily, with a 10 second connect timeout and a 20 second read
     * timeout.
     */
    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (HttpUtils.class) {
                if (client == null)
                    client = new OkHttpClient();
                // The timeouts are applied inside the lock, so the first caller's client carries
                // them.
                client = client.newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS).build();
            }
        }
        return client;

    }
}
