package com.example.administrator.temperature;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.UtilS.HttpUtils;
import com.example.administrator.temperature.UtilS.SharedPreferencesUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: one stand-in server for the run, the setting pointed at it, and waiting. */
public final class AppHarness {
    /**
     * Created on the first server() call and shared by every test in the JVM.
     */
    private static ApiServer server;
    private static final List<String> serverLines = new ArrayList<>();
    private static final OkHttpClient client = new OkHttpClient();

    private AppHarness() {
    }

    /** Starts the stand-in server once and points the app's HTTP client at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            // With autoflush on, every println flushes. Each flush moves the buffered text into
            // serverLines as trimmed, non-empty lines, then reset() keeps any line from being
            // added twice.
            server = new ApiServer(0, new PrintStream(new ByteArrayOutputStream() {
                @Override
                public synchronized void flush() {
                    for (String line : toString().split("\n")) {
                        if (!line.isEmpty()) {
                            synchronized (serverLines) {
                                serverLines.add(line.trim());
                            }
                        }
                    }
                    reset();
                }
            }, true));
            // Set before the client is swapped below and before any test opens a screen.
            System.setProperty("temperature.api", server.url());
            try {
                // every app request passes here first, as the app built it, before the setting
                // redirects it
                Field field = HttpUtils.class.getDeclaredField("client");
                field.setAccessible(true);
                OkHttpClient.Builder watched = HttpUtils.getInstance().newBuilder();
                watched.interceptors().add(0, chain -> {
                    sent.add(chain.request());
                    // Checked after recording, so a request failed by offline still shows in
                    // lastSent().
                    if (offline) {
                        throw new IOException("offline");
                    }
                    return chain.proceed(chain.request());
                });
                field.set(null, watched.build());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** The app's requests, as it built them. */
    private static final List<Request> sent = Collections.synchronizedList(new ArrayList<>());
    /** While set, every app request fails as with no network. */
    public static volatile boolean offline;

    /** The last request the app built for this path: it goes over https with no password in its URL. */
    public static Request lastSent(String path) {
        // Searches newest first. Only the matching request is checked for https and a missing
        // password parameter.
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                Request request = sent.get(i);
                if (request.url().encodedPath().equals(path)) {
                    assertEquals("https", request.url().scheme());
                    assertNull(request.url().queryParameter("password"));
                    return request;
                }
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** The last code that the server's SMS line gave for this phone. */
    public static String smsCode(String phone) {
        // Newest first. Only lines of the form "SMS <phone> <code>" count.
        synchronized (serverLines) {
            for (int i = serverLines.size() - 1; i >= 0; i--) {
                String[] parts = serverLines.get(i).split(" ");
                if (parts.length == 3 && parts[0].equals("SMS") && parts[1].equals(phone)) {
                    return parts[2];
                }
            }
        }
        throw new AssertionError("no SMS for " + phone);
    }

    /** Runs the main looper until the condition holds (network calls and jobs run on other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // 15 s overall limit, polled every 20 ms. A condition that throws counts as not yet true,
        // e.g. a view not laid out.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs callbacks that background threads posted to the main thread, so their results
            // become visible to the condition.
            shadowOf(getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A call straight to the server, as the app sends it (query, JSON body, token header). */
    public static JSONObject call(String path, String token, String json, String... query) throws Exception {
        // The query is given as name, value pairs and must have an even length. A null json sends
        // "{}".
        HttpUrl.Builder url = HttpUrl.parse(server().url() + path).newBuilder();
        for (int i = 0; i < query.length; i += 2) {
            url.addQueryParameter(query[i], query[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(url.build()).addHeader("channel", "ANDROID")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json == null ? "{}" : json));
        if (token != null) {
            request.addHeader("token", token);
        }
        // Blocks the test thread. The response body must be a JSON object.
        return new JSONObject(client.newCall(request.build()).execute().body().string());
    }

    /** Registers a phone through the server's SMS code, and returns the token of a login. */
    public static String registerAndLogin(String phone, String password) throws Exception {
        // Must run first: smsCode() reads the code from the line the server printed for this send.
        call("/common/sms/sendMessage", null, null, "mobilePhone", phone, "smsType", "1");
        call("/common/user/registerByMobile", null, null, "mobilePhone", phone, "password", password,
                "passwordAgain", password, "smsCode", smsCode(phone));
        return call("/common/user/login", null, null, "userAccount", phone, "password", password)
                .getJSONObject("data").getString("token");
    }

    /** Stores a login as LoginActivity does, so the app starts behind it. */
    public static void storeLogin(String phone, String password, String token) {
        BaseApplication app = BaseApplication.getInstance();
        SharedPreferencesUtil.put(app, "phone", phone);
        SharedPreferencesUtil.put(app, "password", password);
        SharedPreferencesUtil.put(app, "token", token);
    }

    /**
     * Seeded from the clock so each run starts from a different number.
     */
    private static int phones = (int) (System.nanoTime() % 1000000);

    /** A new phone number for each account, so the tests share the server without meeting. */
    public static synchronized String newPhone() {
        // "138" plus eight digits gives 11 digits, e.g. counter 123456 gives "13800123456". The
        // modulo wraps the counter into eight digits.
        return "138" + String.format("%08d", phones++ % 100000000);
    }

    /** The text of the latest toast, from its text or from the text view of its custom view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view has no plain text, so the text of its view is used instead.
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return allText(toast.getView());
    }

    /** The next screen that the activity opened (a permission request has no component). */
    public static Intent next(Activity from) {
        Intent next;
        // Skips started intents without a component, such as permission requests. Returns null
        // once none are left.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Clicks the text views in a view tree that show this text. */
    public static void clickText(View root, String text) {
        // Clicks every match in the tree. A matching TextView is not searched further, but its
        // siblings are.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Every text shown in a view tree, one per line. */
    public static String allText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Only VISIBLE views count. INVISIBLE or GONE views are skipped with their whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty, as the screen would show it.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
