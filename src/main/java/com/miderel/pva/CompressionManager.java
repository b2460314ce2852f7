/*
 * Runs a low-quality compression of one video, taking the input path from all parts of a path list
 * and building the output path from its first two parts. When compression succeeds it deletes the
 * separate File given at construction. Toasts report start, success and failure, and progress is
 * ignored.
 */
package com.miderel.pva;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.List;

public class CompressionManager implements Runnable{

    Context context;
    List<String> source;
    File file;

    public  CompressionManager(Context context,List<String> Source , File file){

        this.context = context;
        this.source =  Source;
        this.file = file;

    }

    @Override
    public void run(){


        // The list needs at least two parts, or get(1) throws IndexOutOfBoundsException. For
        // example, ["/d/clip", ".mp4"] gives the input "/d/clip.mp4" and the output
        // "/d/clip_compressed.mp4".
        String join_Name = source.get(0) + "_compressed" + source.get(1);




        VideoCompress.compressVideoLow(TextUtils.join("",source) , join_Name, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                Toast.makeText(context, "Compressing...", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "Finished", Toast.LENGTH_LONG).show();
                file.delete();
            }

            @Override
            public void onFail() {
                Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgress(float percent) {

            }
        });


    }
    }
