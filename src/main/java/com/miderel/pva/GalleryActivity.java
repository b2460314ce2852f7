/*
 * Shows the photos or videos from one folder under the public DCIM directory in a grid, and lets
 * the user preview, share, delete, rename or sort them. The folder listing is kept in the files
 * array. refreshList turns that array into thumbnails for the grid adapter, so a grid position is
 * an index into files. Each delete, rename or sort rereads or reorders files and then calls
 * refreshList again. The type extra chooses the folder, the kind of thumbnail and the MIME type
 * used for sharing.
 */
package com.miderel.pva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

public class GalleryActivity extends Activity {
    String basicpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    /**
     * Both paths are fixed when the activity is constructed. getAllFiles returns null if the
     * folder does not exist.
     */
    String videopath = basicpath + File.separator + "MyCameraApp" + File.separator + "Videos";
    String photopath = basicpath + File.separator + "MyCameraApp" + File.separator + "Photos";
    GridView galleryGridView;
    /**
     * Holds the current listing in the order the grid shows it, and the click handlers index it by
     * position.
     */
    File[] files;
    String type;
    /**
     * Tags passed to refreshList and thumbNailMaker to choose between video frames and scaled
     * photos.
     */
    int PHOTO_GALLERY_TYPE = 1;
    int VIDEO_GALLERY_TYPE = 2;
    /**
     * Kept so the anonymous listeners can build dialogs and views without writing
     * GalleryActivity.this.
     */
    Context context = this;
    /**
     * The item indices match the switch cases below. "Cancel" at index 3 has no case, so choosing
     * it only closes the list.
     */
    String[] options = {"Share","Delete","Rename","Cancel"};


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the launching Intent carries no extras. type must not be
        // null, since equals is called on it here and in the sort handlers.
        type = extras.getString("type");
        setContentView(R.layout.gallery_main);

        // Only the exact string "video" selects the video branch; any other value, such as
        // "Photo", opens the photo gallery.
        if(type.equals("video")){
            getActionBar().setTitle("Video Gallery");

            getActionBar().setDisplayHomeAsUpEnabled(true);


            files = getAllFiles(videopath);
            // This must run before the listeners are set, because refreshList is what assigns
            // galleryGridView.
            refreshList(VIDEO_GALLERY_TYPE,files);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(GalleryActivity.this,GalleryPreview.class);
                    i.putExtra("type","video");
                    // files is read at click time, so after a delete or a sort the position refers
                    // to the current array.
                    i.putExtra("videopath",files[position].getAbsolutePath());
                    startActivity(i);
                }
            });
            galleryGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {



                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Every nested listener captures position, so share, delete and rename all act
                    // on the file that was long-pressed.
                    builder.setTitle("Selected " + files[position].getName()).setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case 0:
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("video/mp4");
                                    // The read grant lets the receiving app open the content URI
                                    // that FileProvider builds. getUriForFile throws if the file
                                    // lies outside the paths configured for that provider
                                    // authority.
                                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    Uri uri = FileProvider.getUriForFile(context, "com.example.myapp.fileprovider",files[position]);

                                    shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,files[position].getName());
                                    startActivity(Intent.createChooser(shareIntent, "Share File"));
                                    break;
                                case 1:
                                    // Confirmation takes two steps: nothing is deleted until the
                                    // Delete button of this second dialog is pressed.
                                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
                                    deleteBuilder.setTitle("Are you sure?");
                                    // Cancel sits in the positive slot and does nothing, and the
                                    // dialog dismisses itself.
                                    deleteBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    deleteBuilder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                          // The grid is rebuilt whatever delete returns, so a file
                                          // that could not be deleted stays listed.
                                          new File(files[position].getAbsolutePath()).delete();
                                          // The folder is reread instead of dropping one entry, so
                                          // files and the grid match the disk again. This also
                                          // discards any earlier name or date sort.
                                          files = getAllFiles(videopath);
                                          refreshList(VIDEO_GALLERY_TYPE,files);
                                        }
                                    });
                                    deleteBuilder.show();
                                    break;
                                case 2:
                                    AlertDialog.Builder renameBuilder = new AlertDialog.Builder(context);
                                    renameBuilder.setTitle("Rename Video File");

                                    // The field starts with the full current name, extension
                                    // included, so the user edits it rather than retyping it.
                                    final EditText input = new EditText(context);
                                    input.setText(files[position].getName());
                                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                                    renameBuilder.setView(input);

                                    renameBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    renameBuilder.setNegativeButton("Rename", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The new file stays in videopath. A name containing
                                            // File.separator would point into a subfolder. A name
                                            // that is already taken is refused, not overwritten.
                                            if(!new File(videopath + File.separator + input.getText()).exists())
                                                new File(files[position].getAbsolutePath()).renameTo(new File(videopath + File.separator + input.getText()));
                                            // The refresh runs whether or not the rename happened.
                                            files = getAllFiles(videopath);
                                            refreshList(VIDEO_GALLERY_TYPE,files);
                                        }
                                    });
                                    renameBuilder.show();

                            }
                        }
                    });


                    builder.show();

                    // Returning true consumes the long press, so it does not also fire the normal
                    // click that opens the preview.
                    return true;
                }
            });

        }else{

            // The photo branch mirrors the video one. Only the folder, the gallery tag, the
            // preview extras and the share MIME type differ.
            getActionBar().setTitle("Photo Gallery");

            getActionBar().setDisplayHomeAsUpEnabled(true);

            files = getAllFiles(photopath);
            refreshList(PHOTO_GALLERY_TYPE,files);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent i = new Intent(GalleryActivity.this,GalleryPreview.class);
                    i.putExtra("type", "Photo");
                    i.putExtra("photopath", files[position].getAbsolutePath());
                    startActivity(i);
                    // When gallery's photograph is clicked , open the preview activity and send absolutepath of clicked image to new activity.
                }
            });
            galleryGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Selected " + files[position].getName()).setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case 0:
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    // Every photo is shared as image/jpeg, whatever its actual
                                    // format.
                                    shareIntent.setType("image/jpeg");
                                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    Uri uri = FileProvider.getUriForFile(context, "com.example.myapp.fileprovider",files[position]);

                                    shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,files[position].getName());
                                    startActivity(Intent.createChooser(shareIntent, "Share File"));
                                    break;
                                case 1:
                                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
                                    deleteBuilder.setTitle("Are you sure?");
                                    deleteBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    deleteBuilder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new File(files[position].getAbsolutePath()).delete();
                                            files = getAllFiles(photopath);
                                            refreshList(PHOTO_GALLERY_TYPE,files);
                                        }
                                    });
                                    deleteBuilder.show();
                                    break;
                                case 2:
                                    AlertDialog.Builder renameBuilder = new AlertDialog.Builder(context);
                                    renameBuilder.setTitle("Rename Photo File");

                                    final EditText input = new EditText(context);
                                    input.setText(files[position].getName());
                                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                                    renameBuilder.setView(input);

                                    renameBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    renameBuilder.setNegativeButton("Rename", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The renamed file stays in photopath under exactly
                                            // the typed name, unless that name is already taken.
                                            if(!new File(photopath + File.separator + input.getText()).exists())
                                                new File(files[position].getAbsolutePath()).renameTo(new File(photopath + File.separator + input.getText()));
                                            files = getAllFiles(photopath);
                                            refreshList(PHOTO_GALLERY_TYPE,files);
                                        }
                                    });
                                    renameBuilder.show();

                            }
                        }
                    });


                    builder.show();



                    return true;
                }
            });

        }

        // This section runs video or photo files depending on given type.  Also initializes photo paths and gridview.
    }
    /**
     * The grid is always looked up. A null array, as returned for a missing or unreadable folder,
     * leaves it untouched.
     * Thumbnails for every file are built synchronously before the adapter is set.
     */
    private void refreshList(int type,File[] file){
        galleryGridView = findViewById(R.id.galleryGridView);
        if(file == null) return;
        MainAdapter mainAdapter = new MainAdapter(this,thumbNailsofAllFiles(file,type));
        galleryGridView.setAdapter(mainAdapter);

        //Refreshes gallery view , and displays new list. Used when file deleted , edited
    }
    /**
     * Inflates the sort items whose ids onOptionsItemSelected checks.
     */
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.mymenu,menu);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Both sort items follow the same steps: reread the folder for the current type, stop if it
     * cannot be listed, sort through a LinkedList, then rebuild the grid.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item){
        int id = item.getItemId();


        // The folder is reread first, so each sort starts from what is on disk now and not from an
        // earlier sort.
        if(id == R.id.sortDatebutton){
            if(type.equals("video")){
                files = getAllFiles(videopath);
            }else{
                files = getAllFiles(photopath);
            }
            // Returning true marks the item as handled without sorting when the folder cannot be
            // listed.
            if(files == null) return true;


            // The files are copied into a LinkedList because the bubble sort swaps node contents
            // there. The sorted order is then written back into the same array.
            LinkedList ourList = new LinkedList();

            for (int i = 0;i<files.length;i++){
                // insert returns the head, and assigning it back is what sets head on the first
                // insert.
                ourList.head = ourList.insert(ourList.head,files[i]);
            }
            ourList = sortByDate(ourList);

            // Writes the order back by index. getNode walks from the head each time, so each step
            // walks past all earlier nodes again.
            for (int i=0;i<files.length;i++){
                files[i] = ourList.getNode(ourList.head,i).file;
            }

            if(type.equals("video")){
                refreshList(VIDEO_GALLERY_TYPE,files);
            }else{
                refreshList(PHOTO_GALLERY_TYPE,files);
            }

            //Workflow is same as sort by name.
        }
        if(id == R.id.sortNameButton){

            if(type.equals("video")){
                files = getAllFiles(videopath);
            }else{
                files = getAllFiles(photopath);
            }
            if(files == null) return true;

            LinkedList ourList = new LinkedList();

            for (int i = 0;i<files.length;i++){
                ourList.head = ourList.insert(ourList.head,files[i]);
            }
            // Sorts by raw character codes, so "B.jpg" comes before "a.jpg", and "img10" comes
            // before "img2".
            ourList = sortByName(ourList);
            for (int i=0;i<files.length;i++){
                files[i] = ourList.getNode(ourList.head,i).file;
            }

            if(type.equals("video")){
                refreshList(VIDEO_GALLERY_TYPE,files);
            }else{
                refreshList(PHOTO_GALLERY_TYPE,files);
            }

            //Generates LinkedList with list of gallery's files , sorts them using bubble sort algorithm and change file[] with only sorted list. Then call refreshList.
        }

        // The Up arrow enabled in onCreate arrives with this id. Finishing returns to the activity
        // that launched the gallery.
        if (id == android.R.id.home){
            finish();// Makes return button of Action Bar work.
            return true;
        }


        // The sort branches don't return, so after sorting, control still reaches the superclass
        // call.
        return super.onOptionsItemSelected(item);
    }

    private File[] getAllFiles(String path){
        //After getting path, this function returns a File[] variable which includes all Files in chosen Directory.
        File directory = new File(path);

        // listFiles returns null if the path is not a readable directory, and it promises no
        // order, which is why the grid starts unsorted.
        return directory.listFiles();

    }
    private Bitmap thumbNailMaker(File file, int type){
        //After getting a file object and the gallery type, it returns the file's thumbnail.
        if(type == VIDEO_GALLERY_TYPE){

            // MICRO_KIND asks for a small frame. The call can return null when no frame can be
            // extracted.
            return ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);

        }else{
            // The whole image is decoded at full size before extractThumbnail centers it and
            // scales it to 96 by 96 pixels.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

            return ThumbnailUtils.extractThumbnail(bitmap,96,96);

        }
    }
    private Bitmap[] thumbNailsofAllFiles(File[] input, int type){
        //Runs thumbNailmaker for every single file and returns as a bitmap[].
        Bitmap[] returnmap = new Bitmap[input.length];
        // Produces one thumbnail per file in the same order, so grid position i still maps to
        // files[i].
        for (int i =0;i<input.length;i++){
            returnmap[i] = thumbNailMaker(input[i],type);

        }
        return returnmap;
    }


    private LinkedList sortByName(LinkedList ourList){


        // Makes counter passes of counter-1 adjacent comparisons each, with no early exit, so an
        // already sorted list still gets every pass.
        int counter = ourList.getCount(ourList.head);
        for (int i=0;i<counter;i++){
            for (int j=1;j<counter;j++){
                // alphabeticalSwap swaps only when the later node's name sorts strictly first, so
                // equal names stay in place.
                ourList.alphabeticalSwap(ourList.getNode(ourList.head,j-1),ourList.getNode(ourList.head,j));
            }
        }
        //Bubble sort algorithm.

        return ourList;

    }
    private LinkedList sortByDate(LinkedList ourList){


        int counter = ourList.getCount(ourList.head);
        for (int i=0;i<counter;i++){
            for (int j=1;j<counter;j++){
                // dateSwap moves the newer file toward the head. For example, files modified at
                // 10, 30 and 20 become 30, 10, 20 after the first comparison and 30, 20, 10 after
                // the second.
                ourList.dateSwap(ourList.getNode(ourList.head,j-1),ourList.getNode(ourList.head,j));
            }
        }

        //Bubble sort algorithm // Also works to sorting gallery by date.
        return ourList;

    }
}
