/*
 * Tests PermissionActivity's request sequence with Launcher's helpers: answer grants or denies the
 * latest request, and nextScreen reports whether CameraActivity was started. Permissions are asked
 * one at a time in a fixed order, those already granted are skipped, and the camera screen opens
 * only when all three are held. Two further tests cover denial with and without the explanation
 * dialog.
 */
package com.miderel.pva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    private void assertOpensCamera(PermissionActivity activity) {
        assertEquals(CameraActivity.class.getName(), Launcher.nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void asksCameraStorageAudioInTurnThenOpensCamera() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, Launcher.answer(activity, true));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Launcher.answer(activity, true));
        // With camera and storage granted but audio still missing, no screen may be opened yet.
        assertNull(Launcher.nextScreen(activity));
        assertEquals(Manifest.permission.RECORD_AUDIO, Launcher.answer(activity, true));
        assertOpensCamera(activity);
    }

    @Test
    public void allGrantedOpensCameraAtOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // With everything granted nothing is requested at all, and the camera screen opens
        // directly.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertOpensCamera(activity);
    }

    @Test
    public void alreadyGrantedStepMovesOnToTheNextMissingPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Launcher.answer(activity, true));
        assertEquals(Manifest.permission.RECORD_AUDIO, Launcher.answer(activity, true));
        assertOpensCamera(activity);
    }

    @Test
    public void denialShowsTheExplanationWhoseOkAsksAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Set before the denial, so the activity is told an explanation should be shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertEquals(Manifest.permission.CAMERA, Launcher.answer(activity, false));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog comes from the support library, so its title has appcompat's alertTitle id.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Camera Permission", title.getText().toString());
        // The denied request is kept so the next check can tell that clicking OK made a new
        // request.
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, Launcher.answer(activity, true));
    }

    @Test
    public void denialNeverToBeAskedAgainStopsAsking() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // No explanation flag is set here, so the denial counts as final and no new request may
        // follow.
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        Launcher.answer(activity, false);
        assertSame(denied, shadowOf(activity).getLastRequestedPermission());
    }
}
