/*
 * Shows the back camera's preview and turns the buttons into photo capture, a record toggle and
 * two gallery launchers, with the camera, recorder and current video file kept in shared fields.
 * onResume opens the camera and onPause releases it, so camera is null while paused. startPreview
 * is called from both onResume and surfaceCreated and does anything only while a camera is open.
 * startRecording unlocks the camera into a new MediaRecorder, and stopRecording locks it back and
 * then hands the finished file to CompressionManager. onPause ends any recording before it
 * releases the camera, because the recorder holds it.
 */
package com.miderel.pva;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Previews the back camera, takes photos into Photos and records videos into Videos, the two
 * folders GalleryActivity lists. Each stopped video is handed to CompressionManager.
 */
public class CameraActivity extends Activity {
    /**
     * Read once, when the activity object is constructed; the two folder paths below are built
     * from it.
     */
    String basicpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    String videopath = basicpath + File.separator + "MyCameraApp" + File.separator + "Videos";
    String photopath = basicpath + File.separator + "MyCameraApp" + File.separator + "Photos";
    Camera camera;
    /**
     * Non-null exactly while a recording runs, so it doubles as the record button's state; a
     * failed prepare sets it back to null.
     */
    MediaRecorder mediaRecorder;
    SurfaceView surfaceView;
    Button recordButton;
    /**
     * Set by startRecording and read by stopRecording, which needs the path of the file it
     * compresses.
     */
    File videoFile;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_main);

        // Creates the folders the galleries list, when they are missing.
        new File(photopath).mkdirs();
        new File(videopath).mkdirs();

        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        findViewById(R.id.photoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is given, so data holds compressed JPEG bytes; the
                // callback's camera parameter hides the field.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // Writes the JPEG bytes, then the preview goes on.
                        File photo = new File(photopath + File.separator + System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(photo)) {
                            out.write(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Android's Camera stops its preview after takePicture, so without this
                        // call the screen would stay on the captured frame.
                        camera.startPreview();
                    }
                });
            }
        });

        recordButton = findViewById(R.id.recordButton);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder field is the only state checked, so each click flips between
                // starting and stopping.
                if(mediaRecorder == null){
                    startRecording();
                }else{
                    stopRecording();
                }
            }
        });

        findViewById(R.id.photosButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("photo");
            }
        });
        findViewById(R.id.videosButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery("video");
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        camera = Camera.open();
        // When the surface outlived the pause, surfaceCreated won't come again. Before the surface
        // exists, the preview waits for it.
        startPreview();
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(mediaRecorder != null){
            // Stopping first finishes the file, hands it to compression and locks the camera back,
            // so that release gets a camera the recorder no longer holds.
            stopRecording();
        }
        camera.release();
        // With the field null, startPreview does nothing until onResume opens a camera again.
        camera = null;
    }

    private void startPreview(){
        // Covers a surface that is created while the activity is paused and no camera is open.
        if(camera == null) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startRecording(){
        videoFile = new File(videopath + File.separator + System.currentTimeMillis() + ".mp4");
        // The recorder takes the camera over until stopRecording locks it again.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // The QUALITY_HIGH profile sets the output format, encoders, frame size and bit rates.
        // MediaRecorder needs the sources set before the profile and the output file after it, so
        // this order must stay.
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        mediaRecorder.setOutputFile(videoFile.getPath());
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Undoes the start: the recorder is freed, the field returns to null so the button
            // still starts a recording, and the camera is locked back for preview and photos.
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            return;
        }
        mediaRecorder.start();
        recordButton.setText("Stop");
    }

    private void stopRecording(){
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        // Gives the camera back to this activity, so photos and the later release in onPause work
        // on it again.
        camera.lock();
        recordButton.setText("Record");

        // Compresses to NAME_compressed.mp4 beside the video. It runs on the UI thread, as its
        // toasts need the main looper.
        String path = videoFile.getPath();
        // The list holds the path without its last four characters, then the extension:
        // ".../Videos/123.mp4" gives ".../Videos/123" and ".mp4". Both callers, the click handler
        // and onPause, run on the UI thread, so runOnUiThread runs the manager at once, before
        // this method returns.
        runOnUiThread(new CompressionManager(this, Arrays.asList(path.substring(0, path.length() - 4), ".mp4"), videoFile));
    }

    private void openGallery(String type){
        Intent i = new Intent(CameraActivity.this, GalleryActivity.class);
        // GalleryActivity reads this extra to choose which folder to list.
        i.putExtra("type", type);
        startActivity(i);
    }
}
