// Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry serves:
// a plain ImageView that the gallery_preview layout inflates, without pinch zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * Only this constructor exists here, unlike PhotoView, which can also be built from a Context
     * alone.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
