/*
 * launch starts the activity named by the package's launch intent, then loops. In each turn
 * nextScreen looks for a started screen of the app's; while there is none, answer grants the
 * pending permission request, for at most ten requests. The screen finally reached is started and
 * printed in the same way as the first.
 */
package com.miderel.pva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric, its host here, as a phone's launcher would: it launches what
 * the manifest names as MAIN/LAUNCHER, answers each permission request with Allow, and prints each
 * screen it reaches. Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Answers the activity's last permission request as the system does after the user's choice,
     * and returns the permission that was asked for.
     */
    static String answer(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (allow) {
            // The grant is recorded before the result is sent, so the activity's own permission
            // check already sees it when it handles the result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Sends the result along the path that the framework's requestPermissions uses, with the
        // same request code, so the activity's onRequestPermissionsResult runs as it would after
        // the system dialog.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result);
        // The answer covers one permission, the first one asked for, matching the one-at-a-time
        // requests that PermissionActivityTest checks.
        return request.requestedPermissions[0];
    }

    /** The next screen of the app's that activity started, passing over the system's permission screens. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is found from the intent's component name, and setup() takes the activity to
        // resumed, so its layout exists before texts reads it.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"" + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static String texts(View view) {
        // Only TextViews that are shown are printed; the walk goes depth first, so a shown
        // TextView "A" inside any group gives " [A]".
        String texts = view instanceof TextView && view.isShown() ? " [" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        // Stops after ten answers, or as soon as a screen of the app's has been started.
        for (int step = 0; (next = nextScreen(activity)) == null && step < 10; step++) {
            System.out.println("Asks for " + answer(activity, true) + ": Allow");
        }
        start(next);
    }
}
