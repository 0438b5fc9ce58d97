/*
 * Drives a fresh launch under Robolectric, from the guide to the main screen, and prints what it
 * sees instead of asserting. The launcher intent picks the first activity, and a click on its
 * start view yields the intent for the next one. The storage request made by that next screen is
 * answered as granted, and the main looper runs before the toolbar title and the web view's URL
 * are read.
 */
package com.pellanex.cuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, Robolectric as its host. No test: it does the system's part (launch on a fresh install, a tap on
 * the guide's start view, storage granted) and prints what each screen shows. README.md gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Turns the intent's component class name into an activity class, so the activity built is
        // whichever one the manifest or the previous screen names.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Activity guide = start(packageManager.getLaunchIntentForPackage("com.pellanex.cuo"));
        TextView startView = guide.findViewById(R.id.text_start);
        System.out.println(guide.getLocalClassName() + ": the guide, start view '" + startView.getText() + "'");
        startView.performClick();

        Activity main = start(shadowOf(guide).getNextStartedActivity());
        // Reuses exactly the permissions the main screen asked for; the two grants below assume it
        // asked for two.
        String[] storage = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Request code 2 is the one the main screen uses for storage, as MainActivityTest also
        // checks.
        main.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work that the grant handling posted to the main thread, before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child index 1 of the main layout is where the web view sits once it has been added.
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.main)).getChildAt(1);
        System.out.println(main.getLocalClassName() + ": toolbar title '" + ((TextView) main.findViewById(R.id.toolbarTitle)).getText()
                + "', web view " + shadowOf(web).getLastLoadedUrl());
    }
}
