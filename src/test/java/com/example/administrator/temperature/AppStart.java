package com.example.administrator.temperature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric (the host here) creates the Application from the
 * manifest and launches the launcher activity, with the stand-in server running and the setting
 * pointing at it, and this prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Starts the server and points the setting at it before the launcher activity is created.
        System.out.println("API server: " + AppHarness.server().url());
        Context app = RuntimeEnvironment.getApplication();
        // The activity is found from the manifest's launcher entry instead of being named, so it
        // follows the manifest.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // setup() creates, starts, resumes and shows the activity, so visible views have their
        // content when the text is read.
        Activity first = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("== " + name + " ==");
        System.out.print(AppHarness.allText(first.getWindow().getDecorView()));
    }
}
