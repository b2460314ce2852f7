package com.miderel.pva;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows one gallery file. The "type" extra decides whether the VideoView or the PhotoView is made
 * visible, and the other one is left as the layout defines it.
 */
public class GalleryPreview extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_preview);
        Bundle bundle = getIntent().getExtras(); //Takes activity's intent's extra, which includes incoming data.
        String type = bundle.getString("type"); //Takes datas type.
        // Only the exact string "video" selects playback. The gallery sends "Photo" for images,
        // which falls through to the else branch.
        if(type.equals("video")){
            //If data is video , it takes it's absolute path and opens it with VideoView. (for example /storage/1967-2507/Photos/video.mp4)
            String videoPath = bundle.getString("videopath");
            MediaController mediaController = new MediaController(this);
            VideoView videoview = findViewById(R.id.videoView);
            videoview.setVisibility(View.VISIBLE);
            // Anchoring the controller to the view places its play, pause and seek controls over
            // the video.
            mediaController.setAnchorView(videoview);
            // The extra holds a raw absolute path with no scheme, so the parsed Uri carries only a
            // path.
            Uri uri = Uri.parse(videoPath);
            videoview.setMediaController(mediaController);
            videoview.setVideoURI(uri);
            videoview.requestFocus();
            videoview.start();
            //Adds a new mediacontroller includes basic functions,
        }else{
            //If it's not video , then it opens image with an external library.
            Uri uri = Uri.parse(bundle.getString("photopath"));
            PhotoView imageview = findViewById(R.id.photo_view);
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageURI(uri);
        }


    }
}
