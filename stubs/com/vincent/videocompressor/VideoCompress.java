// Stand-in for the VideoCompress library (com.vincent.videocompressor), which no registry serves.
// Re-encoding video would outgrow its callers, so compressVideoLow writes the destination as a
// copy of the source, on the calling thread: onStart, then onSuccess, or onFail when it can't copy.
package com.vincent.videocompressor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.onFail();
            return;
        }
        // onProgress is never called here, unlike the library, which reports progress while it
        // encodes.
        listener.onSuccess();
    }
}
