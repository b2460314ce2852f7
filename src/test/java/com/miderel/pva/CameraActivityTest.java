/*
 * Drives CameraActivity under Robolectric through its buttons and its pause and resume, with
 * shadows in place of the camera, the recorder and the surface. Each test starts from a resumed
 * activity whose surface callbacks have been told that the surface exists. Recording tests
 * register a back camera and a QUALITY_HIGH profile, write bytes where the recorder would have
 * written them, then check the compressed copy and the toasts.
 */
package com.miderel.pva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    File photos;
    File videos;
    ActivityController<CameraActivity> controller;
    CameraActivity activity;

    @Before
    public void startCamera() {
        File app = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MyCameraApp");
        photos = new File(app, "Photos");
        videos = new File(app, "Videos");
        // setup() runs onCreate, onStart and onResume, so the folders exist and the camera is open
        // before the surface callbacks run.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        // The window creates the preview surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        // Every registered callback hears of the surface, including the activity's, which then
        // calls startPreview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void previewsTheBackCameraIntoNewFolders() {
        assertTrue(photos.isDirectory());
        assertTrue(videos.isDirectory());
        assertTrue(shadowOf(activity.camera).isPreviewing());
        // The preview must be bound to the activity's own surface, which is what startPreview
        // passes.
        assertEquals(activity.surfaceView.getHolder(), shadowOf(activity.camera).getPreviewDisplay());
    }

    @Test
    public void photoWritesAJpegAndThePreviewGoesOn() {
        // The checks follow the click directly, so they rely on the picture callback having run
        // inside takePicture.
        click(R.id.photoButton);
        String[] names = photos.list();
        assertEquals(1, names.length);
        assertTrue(names[0].endsWith(".jpg"));
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    // Stands in for the camera and microphone: bytes at the recorder's output path.
    private File record(byte[] video) throws Exception {
        // A CameraInfo left at its defaults faces back, so camera 0 is the back camera, for which
        // CamcorderProfile.get looks up its profile.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(10, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
        click(R.id.recordButton);
        assertEquals("Stop", ((Button) activity.findViewById(R.id.recordButton)).getText().toString());
        // The shadow keeps the path passed to setOutputFile, the file startRecording named.
        File file = new File(shadowOf(activity.mediaRecorder).getOutputPath());
        // The shadow recorder writes nothing, so the test supplies the video's bytes itself.
        Files.write(file.toPath(), video);
        return file;
    }

    @Test
    public void recordThenStopCompressesTheVideoBesideIt() throws Exception {
        byte[] video = {1, 2, 3};
        File file = record(video);
        assertEquals(videos, file.getParentFile());
        assertTrue(file.getName().endsWith(".mp4"));
        // The second click stops the recording; compression has finished by the time it returns,
        // so the checks below can run at once.
        click(R.id.recordButton);

        assertEquals("Record", ((Button) activity.findViewById(R.id.recordButton)).getText().toString());
        assertTrue(ShadowToast.showedToast("Compressing..."));
        assertEquals("Finished", ShadowToast.getTextOfLatestToast());
        // After a successful compression the source video no longer exists, and the copy holds the
        // same three bytes.
        assertFalse(file.exists());
        File compressed = new File(videos, file.getName().replace(".mp4", "_compressed.mp4"));
        assertArrayEquals(video, Files.readAllBytes(compressed.toPath()));
    }

    @Test
    public void pauseStopsTheRecordingAndResumeOpensTheCameraAgain() throws Exception {
        File file = record(new byte[]{1});
        controller.pause();
        assertNull(activity.mediaRecorder);
        assertNull(activity.camera);
        // The recording stopped during onPause was compressed as well, before the camera was
        // released.
        assertTrue(new File(videos, file.getName().replace(".mp4", "_compressed.mp4")).exists());
        // onResume alone must restart the preview, because surfaceCreated is not sent again.
        controller.resume();
        assertTrue(shadowOf(activity.camera).isPreviewing());
    }

    @Test
    public void galleryButtonsOpenTheirGallery() {
        click(R.id.photosButton);
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // right after that click.
        Intent photo = shadowOf(activity).getNextStartedActivity();
        click(R.id.videosButton);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("photo", photo.getStringExtra("type"));
        assertEquals(GalleryActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video", video.getStringExtra("type"));
    }
}
