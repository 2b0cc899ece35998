/*
 * Lazily builds one shared OkHttpClient with a 10-second connect timeout and a 20-second read
 * timeout. Double-checked locking on the volatile field makes concurrent first callers get the
 * same client. When the temperature.api system property holds a parseable URL, an interceptor
 * redirects every request to that server.
 */
package com.example.administrator.temperature.UtilS;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static volatile OkHttpClient client;

    private HttpUtils() {
    }

    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (HttpUtils.class) {
                if (client != null)
                    return client;
                // The timeouts are applied inside the lock, so the first caller's client carries
                // them; a caller that waited for the lock returns that client above.
                OkHttpClient.Builder builder = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS);
                // 设置了 -Dtemperature.api=http://host:port 时，所有请求改发到该服务器（路径、参数、头、正文不变）
                final HttpUrl api = System.getProperty("temperature.api") == null ? null
                        : HttpUrl.parse(System.getProperty("temperature.api"));
                // HttpUrl.parse returns null for an unparseable value, so a malformed property
                // leaves requests unchanged.
                if (api != null) {
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl url = request.url().newBuilder().scheme(api.scheme())
                                    .host(api.host()).port(api.port()).build();
                            return chain.proceed(request.newBuilder().url(url).build());
                        }
                    });
                }
                client = builder.build();
            }
        }
        // Once the field is set, later calls skip the lock entirely.
        return client;

    }
}
