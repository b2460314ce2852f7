/*
 * Checks that when CompressionManager cannot write the compressed copy, it reports Failed and
 * keeps the source video.
 */
package com.miderel.pva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CompressionManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failedCompressionKeepsTheOriginal() throws Exception {
        File video = folder.newFile("clip.mp4");
        // A folder in the output's place: the compressed file can't be written.
        folder.newFolder("clip_compressed.mp4");
        // The name passed on lacks the extension; the manager adds "_compressed" and ".mp4", which
        // gives clip_compressed.mp4, the folder made above.
        String name = new File(folder.getRoot(), "clip").getPath();
        // run() is called directly on the test thread, since the manager is a Runnable that
        // CameraActivity hands to runOnUiThread.
        new CompressionManager(RuntimeEnvironment.getApplication(), Arrays.asList(name, ".mp4"), video).run();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());
    }
}
