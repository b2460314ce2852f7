/*
 * Tests GalleryActivity and GalleryPreview under Robolectric against real files in
 * DCIM/MyCameraApp. The open helper creates the files with rising modification times and starts
 * the gallery, shown reads the order the gallery holds, and longPress and press drive the item
 * menu and the dialogs. Each test then compares the grid with the folder: listing, titles,
 * tapping, sharing, deleting, renaming and both sort orders.
 */
package com.miderel.pva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    File app;

    @Before
    public void putDcimInExternalStorage() {
        // As on a phone, where FileProvider's external-path is rooted.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Roots external storage at DCIM's parent, so the gallery files lie under the storage root
        // from which the FileProvider builds its content URIs.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        app = new File(dcim, "MyCameraApp");
    }

    // Puts the files in the type's folder, oldest first, and opens its gallery.
    private GalleryActivity open(String type, String... names) throws Exception {
        File folder = folder(type);
        folder.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            file.createNewFile();
            // The times go up by position: with three names they are 1,000,000, 2,000,000 and
            // 3,000,000 ms, so the last name is the newest.
            file.setLastModified(1000000L * (i + 1));
        }
        // The gallery reads its folder when it is created, so the files must exist before this
        // call.
        return Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private File folder(String type) {
        return new File(app, type.equals("video") ? "Videos" : "Photos");
    }

    private String[] shown(GalleryActivity gallery) {
        // The grid must have exactly one cell per file, so the names returned, in the gallery's
        // order, also describe the grid.
        assertEquals(gallery.files.length, gallery.galleryGridView.getAdapter().getCount());
        String[] names = new String[gallery.files.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = gallery.files[i].getName();
        }
        return names;
    }

    // Long-presses the grid cell and picks the item: 0 share, 1 delete, 2 rename.
    private AlertDialog longPress(GalleryActivity gallery, int position, int item) {
        // The listener is called directly with a null view and the position as id, as a long press
        // on that cell would.
        gallery.galleryGridView.getOnItemLongClickListener().onItemLongClick(gallery.galleryGridView, null, position, position);
        // The first dialog lists the actions; clicking an item may open a second dialog, which the
        // next line returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Running the main looper's queued work lets anything the button click posted finish
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleriesListTheirFolderUnderTheirTitleAndUpCloses() throws Exception {
        GalleryActivity photos = open("photo", "a.jpg", "b.jpg");
        assertEquals("Photo Gallery", photos.getActionBar().getTitle());
        assertEquals(2, shown(photos).length);
        GalleryActivity videos = open("video", "c.mp4");
        assertEquals("Video Gallery", videos.getActionBar().getTitle());
        assertArrayEquals(new String[]{"c.mp4"}, shown(videos));
        shadowOf(videos).clickMenuItem(android.R.id.home);
        // The home button in the action bar finishes the gallery.
        assertTrue(videos.isFinishing());
    }

    @Test
    public void fileThatCannotBeDecodedGivesAnEmptyCell() {
        MainAdapter adapter = new MainAdapter(RuntimeEnvironment.getApplication(), new Bitmap[]{null});
        ImageView cell = (ImageView) adapter.getView(0, null, null);
        // With a null bitmap the cell still has a drawable, but it has no bitmap, so its intrinsic
        // width is -1.
        assertEquals(-1, cell.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void tapShowsThePhotoOrPlaysTheVideo() throws Exception {
        GalleryActivity photos = open("photo", "a.png");
        try (FileOutputStream out = new FileOutputStream(photos.files[0])) {
            // The file is rewritten with an 8 by 8 PNG after the gallery opened, so the preview,
            // which loads the file itself, has something to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.galleryGridView.performItemClick(null, 0, 0);
        GalleryPreview preview = Robolectric.buildActivity(GalleryPreview.class, shadowOf(photos).getNextStartedActivity()).setup().get();
        ImageView photo = preview.findViewById(R.id.photo_view);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, preview.findViewById(R.id.videoView).getVisibility());

        GalleryActivity videos = open("video", "a.mp4");
        videos.galleryGridView.performItemClick(null, 0, 0);
        preview = Robolectric.buildActivity(GalleryPreview.class, shadowOf(videos).getNextStartedActivity()).setup().get();
        VideoView video = preview.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The preview hands the file's path to the VideoView as is, and START means playback was
        // started.
        assertEquals(videos.files[0].getPath(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, preview.findViewById(R.id.photo_view).getVisibility());
    }

    @Test
    public void shareOffersAContentUriFromTheFileProvider() throws Exception {
        for (String type : new String[]{"photo", "video"}) {
            GalleryActivity gallery = open(type, "a");
            longPress(gallery, 0, 0);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The files are named "a", with no extension, so the MIME type can come only from the
            // gallery's type.
            assertEquals(type.equals("video") ? "video/mp4" : "image/jpeg", share.getType());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("com.example.myapp.fileprovider", uri.getAuthority());
            // The URI keeps the file name at the end of its path.
            assertTrue(uri.getPath().endsWith("/a"));
        }
    }

    @Test
    public void deleteRemovesTheFileOnlyWhenConfirmed() throws Exception {
        for (String type : new String[]{"photo", "video"}) {
            GalleryActivity gallery = open(type, "a", "b");
            AlertDialog sure = longPress(gallery, 0, 1);
            // In this dialog BUTTON_POSITIVE leaves both files in place, and BUTTON_NEGATIVE is
            // the one that deletes.
            press(sure, DialogInterface.BUTTON_POSITIVE);
            assertEquals(2, shown(gallery).length);
            sure = longPress(gallery, 0, 1);
            press(sure, DialogInterface.BUTTON_NEGATIVE);
            // After the delete the grid lists exactly the one file left in the folder.
            assertArrayEquals(folder(type).list(), shown(gallery));
            assertEquals(1, shown(gallery).length);
        }
    }

    @Test
    public void videoGalleryWithoutItsFolderOpensEmptyAndSorts() {
        // No Videos folder exists here, because CameraActivity, which creates it, never ran.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("type", "video")).setup().get();
        shadowOf(gallery).clickMenuItem(R.id.sortDatebutton);
        shadowOf(gallery).clickMenuItem(R.id.sortNameButton);
        // Without a folder no adapter is set, and both sort items must still run without one.
        assertNull(gallery.galleryGridView.getAdapter());
    }

    @Test
    public void renameGivesTheTypedNameButNotOneThatIsTaken() throws Exception {
        for (String type : new String[]{"photo", "video"}) {
            GalleryActivity gallery = open(type, "a");
            AlertDialog rename = longPress(gallery, 0, 2);
            ((EditText) shadowOf(rename).getView()).setText("renamed");
            // As with delete, BUTTON_NEGATIVE confirms; the typed name is used as it is, with
            // nothing added.
            press(rename, DialogInterface.BUTTON_NEGATIVE);
            assertArrayEquals(new String[]{"renamed"}, folder(type).list());
            assertArrayEquals(new String[]{"renamed"}, shown(gallery));
            new File(folder(type), "taken").createNewFile();
            rename = longPress(gallery, 0, 2);
            ((EditText) shadowOf(rename).getView()).setText("taken");
            press(rename, DialogInterface.BUTTON_NEGATIVE);
            // Renaming to the taken name is refused, so both "renamed" and "taken" remain.
            assertEquals(2, folder(type).list().length);
        }
    }

    @Test
    public void sortsByDateNewestFirstAndByNameByCharacterCode() throws Exception {
        GalleryActivity gallery = open("photo", "b.jpg", "C.jpg", "a.jpg", "ab.jpg");
        shadowOf(gallery).clickMenuItem(R.id.sortDatebutton);
        // The times are b 1,000,000, C 2,000,000, a 3,000,000 and ab 4,000,000 ms, so newest first
        // gives ab, a, C, b.
        assertArrayEquals(new String[]{"ab.jpg", "a.jpg", "C.jpg", "b.jpg"}, shown(gallery));
        shadowOf(gallery).clickMenuItem(R.id.sortNameButton);
        // By character code 'C' (67) comes before 'a' (97), and "a.jpg" before "ab.jpg" because
        // '.' (46) is below 'b' (98).
        assertArrayEquals(new String[]{"C.jpg", "a.jpg", "ab.jpg", "b.jpg"}, shown(gallery));
    }
}
