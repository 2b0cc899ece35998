package com.example.administrator.temperature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric (the host here) creates the Application from the
 * manifest and launches the launcher activity, with the stand-in server running and the setting
 * pointing at it, and this prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        System.out.println("API server: " + AppHarness.server().url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== " + login.getClass().getSimpleName() + " ==");
        System.out.print(AppHarness.allText(login.getWindow().getDecorView()));
    }
}
