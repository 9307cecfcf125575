/*
 * Shows one album's photos and videos in a three-column grid and lets the user select items to
 * share, move or copy to another album, delete, or hide in a dot-prefixed folder. onCreate takes
 * the item list from the launching intent into photoList, and LoadPhotosTask turns it into sorted
 * display copies in displayedPhotos, which PhotoAdapter binds against the position map
 * selectionMap. Each file operation runs in an AsyncTask that changes the file, its MediaStore row
 * and the JSON lists kept through PhotoListPrefs, then calls initViews to rebuild the grid. Items
 * whose type is "0" take the image paths; all others take the video paths.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.telterix.AlbumListAdapter;

import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AlbumLoader;
import com.example.utils.AppConfig;
import com.example.utils.FilterTransformation;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.example.utils.SpacingItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import model.Album;
import model.HiddenItem;
import model.PhotoItem;

public class AlbumPhotoListActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Display copies of photoList built by LoadPhotosTask, sorted newest first, with dates held as
     * text. Grid positions, the keys of selectionMap and the position handed to
     * ImageSlidingActivity all index this list, not photoList.
     */
    ArrayList<PhotoItem> displayedPhotos;
    /**
     * Folder that CopyMoveTask writes into. showCopyMoveDialog sets it from the picked album, and
     * the add-album dialog's save button sets it too, so it must be set before a CopyMoveTask
     * runs.
     */
    String targetDirectory;
    GridLayoutManager gridLayoutManager;
    /**
     * Shared by the copy/move, hide and delete tasks. Copy and move build it in showCopyMoveDialog
     * before the task starts; hide and delete build it in their own onPreExecute, so each run
     * replaces the previous dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * Item count passed by the caller under the extra "photoount". When a hide or delete covers
     * exactly this many items, the activity closes with RESULT_OK instead of staying on an empty
     * album.
     */
    int photoCount;
    RecyclerView recyclerView;
    /**
     * Albums from AlbumLoader as listed in the picker. showCopyMoveDialog indexes it with the
     * picker position, so it has to match what albumListAdapter shows.
     */
    ArrayList<Album> albums;
    AlbumListAdapter albumListAdapter;
    ListView albumListView;
    String albumName;
    Toolbar toolbar;
    /**
     * Video thumbnails by file path. A null value marks a load that ThumbnailTask has already
     * started, so rebinding the same cell does not start a second task. Keys are held weakly, so
     * an entry can vanish once its path string is no longer referenced, and the thumbnail is then
     * loaded again.
     */
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<>();

    Gson gson = new Gson();
    /**
     * Selection state by position in displayedPhotos; positions never set read as false.
     * LoadPhotosTask replaces it with an empty map, so every reload clears the selection.
     */
    SparseBooleanArray selectionMap;
    /**
     * Source list from the intent. Hide and delete tasks remove entries from it by path, move
     * updates drop the old path, and onActivityResult may replace it; initViews then rebuilds the
     * grid from it.
     */
    ArrayList<PhotoItem> photoList;
    PhotoAdapter photoAdapter;
    /**
     * True when every grid item is selected. The select-all menu item reads it to decide between
     * clearing the selection and selecting everything.
     */
    boolean allSelected = false;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    public LoadPhotosTask loadTask;
    /**
     * Set only when hiding is requested without a lock; onDestroy cancels it.
     */
    WaitForPinTask waitForPinTask;
    /**
     * When true, a tap toggles an item's selection instead of opening the viewer. A long press
     * turns it on, and the tap handlers turn it off when the selected count falls to zero.
     */
    public boolean selectionMode = false;
    /**
     * Saved by onCreateOptionsMenu. The adapter's click handlers change the select-all icon
     * through it, so the menu has to exist before items are tapped in selection mode.
     */
    private Menu menu;
    /**
     * Gson target type for the JSON image and video lists that are read from and written to
     * PhotoListPrefs.
     */
    Type photoListType = new TypeToken<List<PhotoItem>>() {
    }.getType();

    /**
     * Folder that HideTask moves files into: dot-prefixed folders under the external storage root,
     * ending in a slash so a file name can be appended directly.
     */
    public static final String HIDDEN_PHOTO_DIR = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";
    /**
     * Month names indexed by month minus one, since both date formatters first add 1 to the
     * zero-based Calendar.MONTH.
     */
    String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};
    ProgressBar loadingBar;

    /**
     * Copies the file in 1 KB chunks and returns true. It returns false without opening either
     * file when both absolute paths are equal. Both streams are closed by try-with-resources, an
     * existing target is overwritten, and an IOException goes to the caller.
     */
    private boolean copyFile(File oldLocation, File newLocation) throws IOException {
        String oldPath = oldLocation.getAbsolutePath().toString();
        String newPath = newLocation.getAbsolutePath().toString();

        // Opening a FileOutputStream truncates its file, so copying a file onto itself would empty
        // it before a single byte was read; the equal-path check prevents that.
        if (oldPath.equals(newPath)) {
            return false;
        } else {

            try (FileInputStream inStream = new FileInputStream(oldLocation);
                 FileOutputStream outStream = new FileOutputStream(newLocation)) {

                byte[] buf = new byte[1024];

                int len;
                while ((len = inStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
            }

            return true;
        }
    }

    public void showCopyMoveDialog(final ArrayList<PhotoItem> selected, int position) {
        // position indexes albums. The folder worked out here is stored in targetDirectory, and
        // CopyMoveTask later writes into that folder.
        File file = new File(albums.get(position).getPath());
        if (!file.isDirectory()) {
            targetDirectory = file.getParent().toString();
        } else {
            // For a path that is not a directory, its parent is used. For a directory, empty or
            // not, the path itself is used.
            targetDirectory = file.getPath().toString();
        }
        // The click handler relies on this order: index 0 moves, 1 copies and 2 cancels.
        ArrayList<String> items = new ArrayList<>();
        items.add("Move");
        items.add("Copy");
        items.add("Cancel");
        final CharSequence[] selectItem = items.toArray(new String[items.size()]);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setItems(selectItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // CopyMoveTask reads these by position: the selected items, the album path,
                    // the move flag, and the album name used in the closing toast.
                    Object[] params = {selected, albums.get(position).getPath(), true, albums.get(position).getName()};

                    // An empty selection only shows a toast; no progress dialog or task is
                    // created.
                    if (selected.size() > 0) {
                        progressDialog = new ProgressDialog(AlbumPhotoListActivity.this);
                        progressDialog.setMessage("Move photos/videos... ");
                        progressDialog.setCancelable(false);
                        CopyMoveTask copyTask = new CopyMoveTask();
                        copyTask.execute(params);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    }

                } else if (item == 1) {

                    Object[] params = {selected, albums.get(position).getPath(), false, albums.get(position).getName()};

                    if (selected.size() > 0) {
                        progressDialog = new ProgressDialog(AlbumPhotoListActivity.this);
                        progressDialog.setMessage("Move photos/videos... ");
                        progressDialog.setCancelable(false);
                        CopyMoveTask copyTask = new CopyMoveTask();
                        copyTask.execute(params);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The Cancel branch returns early, so the dismiss below runs only after Move
                    // or Copy.
                    if (item == 2) {
                        dialog.cancel();
                    }
                    return;
                }
                dialog.dismiss();
            }
        });

        final androidx.appcompat.app.AlertDialog adialog = builder.create();
        adialog.show();
    }

    /**
     * Copies or moves each selected item into targetDirectory on a background thread.
     * showCopyMoveDialog builds the progress dialog, and onPreExecute only shows it. onPostExecute
     * dismisses it, requests a media scan, rebuilds the grid and names the target album in a
     * toast.
     */
    public class CopyMoveTask extends AsyncTask<Object, Void, String> {
        ArrayList<PhotoItem> selectedItems;
        String destinationPath;
        boolean moveMode;
        String targetName;


        @Override
        public String doInBackground(Object... params) {
            // The casts rely on the parameter order built in showCopyMoveDialog; any other order
            // fails with a ClassCastException.
            selectedItems = (ArrayList<PhotoItem>) params[0];
            destinationPath = (String) params[1];
            moveMode = (boolean) params[2];
            targetName = (String) params[3];

            for (int i = 0; i < selectedItems.size(); i++) {
                File oldFile = new File(selectedItems.get(i).getPath());
                // The destination folder is the field targetDirectory, not params[1]. Each file
                // keeps its own name inside it, so "/a/x.jpg" sent to "/b" becomes "/b/x.jpg", or
                // "/b/1_x.jpg" when another "/b/x.jpg" is already there.
                destinationPath = AppConfig.freeFile(targetDirectory.toString(), oldFile.getName(), oldFile).getPath();

                File newFile = new File(destinationPath);

                // Copy: when the copy returns false or throws, that item stays unregistered and
                // the loop goes on with the next one.
                if (!moveMode) {
                    boolean success = false;
                    try {
                        success = copyFile(oldFile, newFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (success) {
                        if (selectedItems.get(i).getType().equals("0")) {

                            // The new file gets its own Images row, with DATA set to its path and
                            // DATE_TAKEN set to its modification time, which for a fresh copy is
                            // the time of copying.
                            ContentValues content = new ContentValues();
                            content.put(MediaStore.Images.Media.DATA, newFile.getPath());
                            content.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
                            Uri contentUri;
                            // From API 24 the change notification uses a FileProvider URI with the
                            // authority package name plus ".provider"; older versions use a plain
                            // file URI.
                            if (Build.VERSION.SDK_INT >= 24) {
                                contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                                        newFile);
                            } else {
                                contentUri = Uri.fromFile(newFile);
                            }

                            getContentResolver().notifyChange(contentUri, null);
                            // Then the stored image list gets an entry for the new path that
                            // carries the rotation saved for the source.
                            updateImageMediaEntry(newFile.getPath(), oldFile.getPath());
                        } else {

                            ContentValues content = new ContentValues();
                            content.put(MediaStore.Video.Media.DATA, newFile.getPath());
                            content.put(MediaStore.Video.Media.DATE_TAKEN, newFile.lastModified());
                            // Video rows also carry the duration taken from the selected item.
                            content.put(MediaStore.Video.Media.DURATION, selectedItems.get(i).getDuration());
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                            Uri contentUri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                                        newFile);
                            } else {
                                contentUri = Uri.fromFile(newFile);
                            }

                            getContentResolver().notifyChange(contentUri, null);
                            // updateVideoMediaEntry adds the new path to the stored video list
                            // when the source is listed there.
                            updateVideoMediaEntry(newFile.getPath(), oldFile.getPath());

                        }
                    }

                } else {

                    // Move hands each file to moveImage or moveVideo, which rename or copy it,
                    // swap the MediaStore row and repoint the stored list; both get rotation 0
                    // here.
                    if (selectedItems.get(i).getType().equals("0")) {
                        moveImage(oldFile, newFile, "", 0);

                    } else {

                        moveVideo(oldFile, newFile, selectedItems.get(i).getDuration(), 0);

                    }

                }

            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Errors from the dialog are swallowed, so the scan, the reload and the toast still
            // run.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {

            }
            // The scan is only requested here; the grid is rebuilt from photoList, not from the
            // scan result.
            scanMedia();
            initViews();
            if (moveMode) {
                Toast.makeText(AlbumPhotoListActivity.this, "Photos/videos moved to " + targetName, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AlbumPhotoListActivity.this, "Photos/videos Copied to " + targetName, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the dialog that showCopyMoveDialog created just before execute().
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog.show();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Asks for a new album name and a storage volume. Building the dialog also rebuilds the list
     * of candidate Pictures folders, internal storage first and then one per external volume, and
     * saves it as JSON in PhotoListPrefs. Save creates <volume>/PhotoGallery/Pictures/<name>, sets
     * targetDirectory and reloads the picker's albums through albumListAdapter, so showAlbumPicker
     * must have created that adapter first.
     */
    public void showAddAlbumDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        final EditText etAlbum = (EditText) view.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        Spinner spnStorage = (Spinner) view.findViewById(R.id.storage);

        Gson gson = new Gson();

        ArrayList<String> albumNames;
        if (PhotoListPrefs.getPathList(this).equals("")) {
            albumNames = new ArrayList<String>();
        } else {
            albumNames = new ArrayList<>();
        }

        ArrayList<String> sdCards = new ArrayList<String>();
        // Spinner position 0 is always "Internal Storage". Later entries follow the order of
        // AlbumLoader.getExternalVolumes.
        sdCards.add("Internal Storage");
        // From API 21 the internal entry is the PhotoGallery/Pictures folder under the external
        // storage directory.
        if (Build.VERSION.SDK_INT >= 21) {
            albumNames.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
        } else {
            // Before API 21 a mounted state uses the EMULATED_STORAGE_TARGET environment variable
            // as the root; otherwise the external storage directory is used.
            boolean sdCardPresent = Environment.getExternalStorageState().equals("mounted");
            if (Boolean.parseBoolean("false")) {
                albumNames.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            } else if (sdCardPresent) {
                albumNames.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
            } else {
                albumNames.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
            }
        }

        // Only the last path segment of each volume is kept, both as the spinner label and under
        // /storage. For example, a volume at /mnt/media_rw/SD1 shows as "SD1" and maps to
        // /storage/SD1/PhotoGallery/Pictures.
        for (String path : AlbumLoader.getExternalVolumes()) {

            Log.e("sdcard path", "" + path);
            String item = path.substring(path.lastIndexOf('/') + 1);

            sdCards.add(item);
            albumNames.add("/storage/" + item + "/PhotoGallery/Pictures");
        }
        // Both lists are filled in the same order, so spinner position n matches entry n of the
        // stored path list.
        PhotoListPrefs.setPathList(this, gson.toJson(albumNames));

        ArrayAdapter<String> adapter
                = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, sdCards);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spnStorage.setAdapter(adapter);

        // The listener does nothing; the chosen volume is read from the spinner when Save is
        // pressed.
        spnStorage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank name only closes the dialog, without creating anything.
                if (etAlbum.getText().length() > 0) {
                    String parentDirectory;
                    // Position 0 is internal storage. Any other position rebuilds
                    // /storage/<label>, the same form used for the stored path list above.
                    if (spnStorage.getSelectedItemPosition() == 0) {
                        parentDirectory = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        parentDirectory = "/storage/" + spnStorage.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + parentDirectory);
                    }
                    // createAlbumDirectory only logs a failure, so the check below decides what
                    // targetDirectory becomes.
                    createAlbumDirectory(parentDirectory, etAlbum.getText().toString());

                    String path = etAlbum.getText().toString();
                    File album = new File(parentDirectory + "/PhotoGallery/Pictures/" + path);
                    // If the folder was not created, its parent Pictures folder becomes the target
                    // instead.
                    if (!album.isDirectory()) {
                        targetDirectory = album.getParent().toString();
                    } else {
                        targetDirectory = album.getPath().toString();
                    }
                    // Albums are reloaded so the new folder shows in the picker list, and
                    // targetDirectory is passed along to the adapter.
                    AlbumLoader imageLoader = new AlbumLoader();
                    albums = imageLoader.loadAlbums(AlbumPhotoListActivity.this);
                    albumListAdapter.setAlbums(albums, targetDirectory);
                }
                dialog.dismiss();
            }
        });
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Runs after a copy. It looks up the MediaStore image rows whose DATA equals the new path and
     * builds a PhotoItem from each. When the stored image list contains an entry for oldPath,
     * matched through PhotoItem.equals with a probe that holds only that path, the new item is
     * appended with the source entry's rotation and the list is saved. With no rows, or an empty
     * stored list, nothing is written.
     */
    public void updateImageMediaEntry(String path, String oldPath) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION};

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, // Which columns to return
                MediaStore.Images.Media.DATA + "=?", // Which rows to return
                new String[]{path}, // Selection arguments
                null); // Ordering

        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            ArrayList<PhotoItem> photos = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

                String title = cursor.getString(titleColumn);
                PhotoItem photoItem;
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    photoItem = new PhotoItem();

                    photoItem.setPath(imagePath);
                    photoItem.setTitle(title);
                    photoItem.setDateTaken(datetaken);
                    photoItem.setDateModified(dateModified);
                    String albumName = cursor.getString(bucketColumn);
                    String albumId = cursor.getString(bucketIdColumn);
                    photoItem.setBucketName(albumName);
                    photoItem.setBucketId(albumId);
                    photoItem.setType("0");
                    photoItem.setResolution("");

                    // The stored list is read fresh for each row and saved only once, after the
                    // loop.
                    if (!PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
                        photos = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), photoListType);

                        PhotoItem photoItem12 = new PhotoItem();
                        photoItem12.setPath(oldPath);

                        if (photos.contains(photoItem12)) {
                            if (photos.indexOf(photoItem12) != -1) {
                                photoItem.setRotation(photos.get(photos.indexOf(photoItem12)).getRotation());
                                photos.add(photoItem);

                            }
                        }
                    }


                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }

                }
            }
            // photos stays null when no row matched or the stored list was empty, and then the
            // saved list is left alone.
            if (photos != null)
                PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(photos));
            cursor.close();
        }

    }


    /**
     * Video counterpart of updateImageMediaEntry. Rotation is always 0, and the resolution and
     * duration come from the RESOLUTION and DURATION columns.
     */
    public void updateVideoMediaEntry(String path, String oldPath) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION};

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, // Which columns to return
                MediaStore.Video.Media.DATA + "=?", // Which rows to return
                new String[]{path}, // Selection arguments
                null); // Ordering

        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

            ArrayList<PhotoItem> photos = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                String title = cursor.getString(titleColumn);
                PhotoItem photoItem;
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    photoItem = new PhotoItem();

                    photoItem.setPath(imagePath);
                    photoItem.setTitle(title);
                    photoItem.setDateTaken(datetaken);
                    photoItem.setDateModified(dateModified);
                    String albumName = cursor.getString(bucketColumn);
                    String albumId = cursor.getString(bucketIdColumn);
                    photoItem.setBucketName(albumName);
                    photoItem.setBucketId(albumId);
                    photoItem.setType("1");
                    photoItem.setRotation(0);
                    photoItem.setResolution(cursor.getString(resolutionColumn));
                    photoItem.setDuration(cursor.getLong(durationColumn));

                    // With no stored video list the row is skipped, photos stays null and nothing
                    // is saved.
                    if (PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
                        continue;
                    }
                    photos = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), photoListType);

                    PhotoItem photoItem12 = new PhotoItem();
                    photoItem12.setPath(oldPath);

                    if (photos.contains(photoItem12)) {
                        if (photos.indexOf(photoItem12) != -1) {
                            // The source entry stays in place; the copy's entry is appended at the
                            // end of the list.
                            photos.add(photoItem);

                        }
                    }


                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }

                }
            }
            if (photos != null)
                PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(photos));
            cursor.close();
        }

    }

    /**
     * Creates parentDirectory/PhotoGallery/Pictures/name together with any missing parents. An
     * existing folder is left as it is, and a failure is only logged, so callers check the folder
     * themselves.
     */
    public void createAlbumDirectory(String parentDirectory, String name) {

        File dir = new File(parentDirectory + "/PhotoGallery/Pictures/" + name);

        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");

        } else {

            try {
                if (dir.mkdirs()) {
                    System.out.println("Album created");
                } else {
                    System.out.println("Album is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Makes sure HIDDEN_PHOTO_DIR and its parents exist before HideTask moves files into it; an
     * existing folder is left untouched.
     */
    public void createHiddenDirectory() {

        File dir = new File(HIDDEN_PHOTO_DIR);

        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");

        } else {

            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation, then starts a DeleteTask for the given items. An empty selection is
     * caught only after Yes is pressed, and it shows a toast instead of starting a task.
     */
    public void confirmDelete(final ArrayList<PhotoItem> selected) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Do you want to Delete it?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                if (selected.size() > 0) {
                    DeleteTask deleteTask = new DeleteTask(selected);
                    deleteTask.execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final androidx.appcompat.app.AlertDialog adialog = builder.create();
        adialog.show();
    }


    /**
     * Hiding needs both the security-question flag and a stored "passwordpin". Without them the
     * user is offered the SecurityQuestion screen while WaitForPinTask waits for the lock. With
     * them the current selection goes to a HideTask once the hidden folder is ensured. An empty
     * selection does nothing.
     */
    public void hideSelectedPhotos() {

        boolean enabled = PhotoDataPrefs.getBoolean(getApplicationContext(), AppConfig.securityQuestionSetKey);
        String passwordPin = PhotoDataPrefs.getString(getApplicationContext(), "passwordpin");

        if (!enabled || passwordPin == null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            builder.setMessage("Set your security lock for hide photos !");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The wait starts before the lock screen opens, so it is already polling when
                    // the PIN is saved. It runs on the pool, so it does not hold up the serial tasks.
                    waitForPinTask = new WaitForPinTask();
                    waitForPinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // FLAG_ACTIVITY_NEW_TASK starts the lock screen in its own task.
                    Intent intent = new Intent(AlbumPhotoListActivity.this, SecurityQuestion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            androidx.appcompat.app.AlertDialog adialog = builder.create();
            adialog.show();
        } else {
            // getSelectedItems returns fresh items that hold only type, path and duration, which
            // covers everything HideTask reads.
            ArrayList<PhotoItem> photos1 = photoAdapter.getSelectedItems();
            createHiddenDirectory();
            if (photos1.size() > 0) {
                HideTask hideTask = new HideTask(photos1);
                hideTask.execute();
            }
        }

    }

    /**
     * Polls the preferences until a lock and a PIN exist, then calls hideSelectedPhotos again on
     * the main thread. That call now takes the hiding branch with whatever is selected at that
     * moment.
     */
    private class WaitForPinTask extends AsyncTask<String, Void, String> {

        private WaitForPinTask() {
        }

        // waits on a pool thread until a lock and a PIN have been set, or the screen is destroyed
        public String doInBackground(final String... args) {

            boolean enabled;
            String passwordPin;
            // The loop sleeps 200 ms before each check, so the earliest retry comes 200 ms after
            // the task starts. cancel(false) from onDestroy ends the loop through isCancelled().
            do {
                SystemClock.sleep(200);
                enabled = PhotoDataPrefs.getBoolean(getApplicationContext(), AppConfig.securityQuestionSetKey);
                passwordPin = PhotoDataPrefs.getString(getApplicationContext(), "passwordpin");
            } while ((!enabled || passwordPin == null) && !isCancelled());

            return null;
        }

        // can use UI thread here
        public void onPreExecute() {
            super.onPreExecute();
        }

        // can use UI thread here
        public void onPostExecute(final String feed) {
            super.onPostExecute(feed);
            // AsyncTask skips onPostExecute for a cancelled task, so hiding resumes only when the
            // lock was actually set.
            hideSelectedPhotos();
        }
    }

    /**
     * Moves each selected file into HIDDEN_PHOTO_DIR, removes its MediaStore row, moves its stored
     * entry from the image or video list into the hidden list and drops it from photoList. The
     * hidden list is loaded once and saved after every item, the image and video lists are
     * reloaded for every item, and a media scan is requested at the end.
     */
    public class HideTask extends AsyncTask<Void, String, Void> {
        ArrayList<PhotoItem> photos;

        public HideTask(ArrayList<PhotoItem> selected) {
            photos = selected;
        }

        @Override
        public Void doInBackground(Void... params) {
            int totalCount = photos.size();
            // Gson target type for the hidden list, which is a JSON list of HiddenItem kept in
            // PhotoListPrefs.
            Type listType1 = new TypeToken<List<HiddenItem>>() {
            }.getType();

            ArrayList<HiddenItem> hidden;
            // An empty preference starts a new hidden list; otherwise new entries are appended to
            // the stored ones.
            if (PhotoListPrefs.getHidePhoto(AlbumPhotoListActivity.this).equals("")) {
                hidden = new ArrayList<>();
            } else {
                hidden = gson.fromJson(PhotoListPrefs.getHidePhoto(AlbumPhotoListActivity.this), listType1);
            }
            Log.d("TAG", "doInBackground:hidephoto " + hidden.size());
            int i;
            int count = 0;
            for (i = 0; i < photos.size(); i++) {
                Log.e("old path", "" + photos.get(i));

                File file = new File(photos.get(i).getPath());

                // A file of the same name hidden earlier is kept; this one gets a free name.
                File file1 = AppConfig.freeFile(HIDDEN_PHOTO_DIR, file.getName(), null);
                Log.e("new path", HIDDEN_PHOTO_DIR + file.getName());
                // File.renameTo fails when the two paths lie on different file systems, for
                // instance a file on a removable volume, and then the copy fallback runs.
                boolean success = file.renameTo(file1);

                if (photos.get(i).getType().equals("0")) {

                    ArrayList<PhotoItem> photoArrayList1;
                    // Reread for each item, so it includes what earlier iterations saved.
                    if (PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
                        photoArrayList1 = new ArrayList<>();
                    } else {
                        photoArrayList1 = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), photoListType);
                    }


                    if (success) {
                        try {
                            // The row is removed by the original path, so media queries no longer
                            // return the hidden file.
                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});


                            PhotoItem photoItem = new PhotoItem();
                            photoItem.setPath(photos.get(i).getPath());

                            // The probe holds only the original path. Without a stored entry for
                            // it, no hidden record is written and the stored list is not saved.
                            if (photoArrayList1.contains(photoItem)) {

                                if (photoArrayList1.indexOf(photoItem) != -1) {
                                    int index = photoArrayList1.indexOf(photoItem);
                                    HiddenItem hiddenItem = new HiddenItem();
                                    // The hidden record keeps the original path of the source
                                    // file and the name it has inside HIDDEN_PHOTO_DIR. The other
                                    // fields come from the stored entry.
                                    hiddenItem.setPath(file.getPath());
                                    hiddenItem.setName(file1.getName());
                                    hiddenItem.setDisplayName(photoArrayList1.get(index).getDisplayName());
                                    hiddenItem.setType(photoArrayList1.get(index).getType());
                                    hiddenItem.setRotation(photoArrayList1.get(index).getRotation());
                                    hiddenItem.setDateModified(photoArrayList1.get(index).getDateModified());
                                    hiddenItem.setDateTaken(photoArrayList1.get(index).getDateTaken());
                                    hiddenItem.setDuration(String.valueOf(photoArrayList1.get(index).getDuration()));
                                    hiddenItem.setBucketId(photoArrayList1.get(index).getBucketId());
                                    hiddenItem.setBucketName(photoArrayList1.get(index).getBucketName());
                                    hiddenItem.setResolution(photoArrayList1.get(index).getResolution());

                                    // Saved after each item, so files hidden before a failure keep
                                    // their records.
                                    hidden.add(hiddenItem);
                                    PhotoListPrefs.setHidePhoto(getApplicationContext(), gson.toJson(hidden));
                                    photoArrayList1.remove(index);

                                }

                                // Written only when the stored list held the item, and it is saved
                                // without that entry.
                                PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(photoArrayList1));

                                // Removing it from photoList keeps the item out of the grid after
                                // initViews.
                                if (photoList.contains(photoItem)) {
                                    photoList.remove(photoList.indexOf(photoItem));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Progress counts only the items hidden by a successful rename; the copy
                        // fallback publishes no progress.
                        count++;
                        publishProgress(count + "/" + totalCount);
                    } else {
                        try {
                            // Fallback when the rename fails. The file is copied into the hidden
                            // folder, and the original is deleted at the end of this branch. A
                            // failed copy leaves the original and its records as they were.
                            copyFile(file, file1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            continue;
                        }
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});

                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPath(photos.get(i).getPath());

                        if (photoArrayList1.contains(photoItem)) {

                            if (photoArrayList1.indexOf(photoItem) != -1) {
                                int index = photoArrayList1.indexOf(photoItem);
                                HiddenItem hiddenItem = new HiddenItem();
                                hiddenItem.setPath(file.getPath());
                                hiddenItem.setName(file1.getName());
                                hiddenItem.setDisplayName(photoArrayList1.get(index).getDisplayName());
                                hiddenItem.setType(photoArrayList1.get(index).getType());
                                hiddenItem.setRotation(photoArrayList1.get(index).getRotation());
                                hiddenItem.setDateModified(photoArrayList1.get(index).getDateModified());
                                hiddenItem.setDateTaken(photoArrayList1.get(index).getDateTaken());
                                hiddenItem.setDuration(String.valueOf(photoArrayList1.get(index).getDuration()));
                                hiddenItem.setBucketId(photoArrayList1.get(index).getBucketId());
                                hiddenItem.setBucketName(photoArrayList1.get(index).getBucketName());
                                hiddenItem.setResolution(photoArrayList1.get(index).getResolution());

                                hidden.add(hiddenItem);

                                PhotoListPrefs.setHidePhoto(getApplicationContext(), gson.toJson(hidden));
                                photoArrayList1.remove(index);

                            }
                            PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(photoArrayList1));
                            if (photoList.contains(photoItem)) {
                                photoList.remove(photoList.indexOf(photoItem));
                            }
                        }
                        file.delete();

                    }


                } else {

                    // Videos follow the same two paths, against the stored video list and the
                    // Video table.
                    ArrayList<PhotoItem> photoArrayList1;
                    if (PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
                        photoArrayList1 = new ArrayList<>();
                    } else {
                        photoArrayList1 = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), photoListType);
                    }


                    if (success) {
                        try {
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});

                            PhotoItem photoItem = new PhotoItem();
                            photoItem.setPath(photos.get(i).getPath());

                            if (photoArrayList1.contains(photoItem)) {

                                if (photoArrayList1.indexOf(photoItem) != -1) {
                                    int index = photoArrayList1.indexOf(photoItem);
                                    HiddenItem hiddenItem = new HiddenItem();
                                    hiddenItem.setPath(file.getPath());
                                    hiddenItem.setName(file1.getName());
                                    hiddenItem.setDisplayName(photoArrayList1.get(index).getDisplayName());
                                    hiddenItem.setType(photoArrayList1.get(index).getType());
                                    hiddenItem.setRotation(photoArrayList1.get(index).getRotation());
                                    hiddenItem.setDateModified(photoArrayList1.get(index).getDateModified());
                                    hiddenItem.setDateTaken(photoArrayList1.get(index).getDateTaken());
                                    hiddenItem.setDuration(String.valueOf(photoArrayList1.get(index).getDuration()));
                                    hiddenItem.setBucketId(photoArrayList1.get(index).getBucketId());
                                    hiddenItem.setBucketName(photoArrayList1.get(index).getBucketName());
                                    hiddenItem.setResolution(photoArrayList1.get(index).getResolution());

                                    hidden.add(hiddenItem);
                                    PhotoListPrefs.setHidePhoto(getApplicationContext(), gson.toJson(hidden));
                                    photoArrayList1.remove(index);

                                }

                                PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(photoArrayList1));
                                if (photoList.contains(photoItem)) {
                                    photoList.remove(photoList.indexOf(photoItem));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        count++;
                        publishProgress(count + "/" + totalCount);
                    } else {
                        try {
                            copyFile(file, file1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            continue;
                        }
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});

                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPath(photos.get(i).getPath());

                        if (photoArrayList1.contains(photoItem)) {

                            if (photoArrayList1.indexOf(photoItem) != -1) {
                                int index = photoArrayList1.indexOf(photoItem);
                                HiddenItem hiddenItem = new HiddenItem();
                                hiddenItem.setPath(file.getPath());
                                hiddenItem.setName(file1.getName());
                                hiddenItem.setDisplayName(photoArrayList1.get(index).getDisplayName());
                                hiddenItem.setType(photoArrayList1.get(index).getType());
                                hiddenItem.setRotation(photoArrayList1.get(index).getRotation());
                                hiddenItem.setDateModified(photoArrayList1.get(index).getDateModified());
                                hiddenItem.setDateTaken(photoArrayList1.get(index).getDateTaken());
                                hiddenItem.setDuration(String.valueOf(photoArrayList1.get(index).getDuration()));
                                hiddenItem.setBucketId(photoArrayList1.get(index).getBucketId());
                                hiddenItem.setBucketName(photoArrayList1.get(index).getBucketName());
                                hiddenItem.setResolution(photoArrayList1.get(index).getResolution());

                                hidden.add(hiddenItem);
                                PhotoListPrefs.setHidePhoto(getApplicationContext(), gson.toJson(hidden));
                                photoArrayList1.remove(index);

                            }

                            PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(photoArrayList1));

                            if (photoList.contains(photoItem)) {
                                photoList.remove(photoList.indexOf(photoItem));
                            }

                        }
                        file.delete();
                    }
                }
            }

            // Asks the media scanner to rescan the external storage root:
            // ACTION_MEDIA_SCANNER_SCAN_FILE from API 19, ACTION_MEDIA_MOUNTED before it.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mountIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mountIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(mountIntent);
            } else {
                String file1 = String.valueOf(Environment.getExternalStorageDirectory());
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file1)));
            }

            return null;
        }

        /**
         * Sets AppConfig.showHideList and closes the dialog. If the selection size equals
         * photoCount, for example 12 selected out of 12, the activity finishes with RESULT_OK;
         * initViews still runs afterwards.
         */
        @Override
        public void onPostExecute(Void param) {
            super.onPostExecute(param);
            AppConfig.showHideList = true;
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (photos.size() == photoCount) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {

            }
            initViews();
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the "count/total" text, so the message reads, for example, "3/10
            // Hide Photos/Videos... ".
            progressDialog.setMessage(progress[0] + "  Hide Photos/Videos... ");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // A new dialog is made for each run, and it stays open until onPostExecute.
                progressDialog = new ProgressDialog(AlbumPhotoListActivity.this);
                progressDialog.setMessage("Hide photos/Videos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }

        }

    }


    /**
     * Runs after a move. Replaces the stored hidden-photo entry for the old path with one for the
     * new path, keeping its rotation, and drops the old path from photoList.
     */
    public void updateImageEntryPath(String path, String oldPath) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.ORIENTATION};

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, // Which columns to return
                MediaStore.Images.Media.DATA + "=?", // Which rows to return
                new String[]{path}, // Selection arguments
                null); // Ordering

        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            ArrayList<PhotoItem> photos = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));

                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

                String title = cursor.getString(titleColumn);
                PhotoItem photoItem;
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                try {
                    photoItem = new PhotoItem();

                    photoItem.setPath(imagePath);
                    photoItem.setTitle(title);
                    photoItem.setDateTaken(datetaken);
                    photoItem.setDateModified(dateModified);
                    String albumName = cursor.getString(bucketColumn);
                    String albumId = cursor.getString(bucketIdColumn);
                    photoItem.setBucketName(albumName);
                    photoItem.setBucketId(albumId);
                    photoItem.setType("0");
                    photoItem.setResolution("");


                    PhotoItem photoItem12 = new PhotoItem();
                    photoItem12.setPath(oldPath);

                    if (!PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
                        photos = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), photoListType);

                        // The new item replaces the old entry at the same index, so the stored
                        // list keeps its order.
                        if (photos.contains(photoItem12)) {
                            if (photos.indexOf(photoItem12) != -1) {
                                int index = photos.indexOf(photoItem12);
                                photoItem.setRotation(photos.get(index).getRotation());
                                photos.remove(index);
                                photos.add(index, photoItem);

                            }
                        }
                    }

                    // The probe item carries only the old path. The next LoadPhotosTask rebuilds
                    // displayedPhotos from photoList.
                    if (photoList.contains(photoItem12)) {
                        photoList.remove(photoList.indexOf(photoItem12));
                    }

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }

                }
            }
            // Nothing is saved when no MediaStore row matched the new path or the stored list was
            // empty.
            if (photos != null)
                PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(photos));
            cursor.close();
        }

    }


    /**
     * Video counterpart of updateImageEntryPath, run after moveVideo. For each MediaStore video
     * row at the new path it builds an item with rotation 0 and the row's resolution and duration.
     * That item takes the place of the stored video entry for oldPath at the same index, and
     * oldPath is removed from photoList. With no matching row nothing changes.
     */
    public void updateVideoEntryPath(String path, String oldPath) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION};

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, // Which columns to return
                MediaStore.Video.Media.DATA + "=?", // Which rows to return
                new String[]{path}, // Selection arguments
                null); // Ordering

        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int resolutionColumn = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);

            ArrayList<PhotoItem> photos = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

                String title = cursor.getString(titleColumn);
                PhotoItem photoItem;
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    photoItem = new PhotoItem();

                    photoItem.setPath(imagePath);
                    photoItem.setTitle(title);
                    photoItem.setDateTaken(datetaken);
                    photoItem.setDateModified(dateModified);
                    String albumName = cursor.getString(bucketColumn);
                    String albumId = cursor.getString(bucketIdColumn);
                    photoItem.setBucketName(albumName);
                    photoItem.setBucketId(albumId);
                    photoItem.setType("1");
                    photoItem.setRotation(0);
                    photoItem.setResolution(cursor.getString(resolutionColumn));
                    photoItem.setDuration(cursor.getLong(durationColumn));


                    PhotoItem photoItem12 = new PhotoItem();
                    photoItem12.setPath(oldPath);

                    if (!PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
                        photos = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), photoListType);

                        if (photos.contains(photoItem12)) {
                            if (photos.indexOf(photoItem12) != -1) {
                                int index = photos.indexOf(photoItem12);

                                photos.remove(index);
                                photos.add(index, photoItem);

                            }
                        }
                    }


                    if (photoList.contains(photoItem12)) {
                        photoList.remove(photoList.indexOf(photoItem12));
                    }

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }

                }
            }
            if (photos != null)
                PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(photos));
            cursor.close();
        }

    }

    /**
     * Binds the toolbar and the grid and starts a fresh LoadPhotosTask; every task calls it again
     * to show its result. The title is the album name followed by the item count in parentheses,
     * for example "Trips(12)" for twelve items, so photoList must be non-null by then.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // From API 23 the status bar uses dark icons for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        getSupportActionBar().setTitle(albumName + "(" + photoList.size() + ")");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.gridAlbum);
        // A new three-column layout manager is made on each call, and LoadPhotosTask later sets
        // its span lookup.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen._1sdp)));

        recyclerView.setLayoutManager(gridLayoutManager);

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadTask = new LoadPhotosTask("");
        loadTask.execute();

    }

    /**
     * Builds displayedPhotos from photoList off the main thread, then installs a new PhotoAdapter.
     * The background step only reads photoList and writes the two fields it replaces,
     * displayedPhotos and selectionMap.
     */
    public class LoadPhotosTask extends AsyncTask<Void, String, Void> {

        public LoadPhotosTask(String filename) {
        }

        @Override
        public Void doInBackground(Void... voids) {

            displayedPhotos = new ArrayList<>();
            // A new empty map, so any earlier selection is dropped on reload.
            selectionMap = new SparseBooleanArray();
            // The display copies hold the date as text, so the sort uses the time it came from.
            final HashMap<PhotoItem, Long> takenMillis = new HashMap<>();

            for (int i = 0; i < photoList.size(); i++) {
                PhotoItem photoItem = new PhotoItem();
                photoItem.setPath(photoList.get(i).getPath());
                photoItem.setTitle(photoList.get(i).getTitle());


                Calendar calendar = Calendar.getInstance();
                // DATE_TAKEN is in milliseconds. An empty value takes the current time, so such
                // items sort first, as the newest.
                calendar.setTimeInMillis(photoList.get(i).getDateTaken().equals("") ? System.currentTimeMillis() : Long.parseLong(photoList.get(i).getDateTaken()));
                int year = calendar.get(Calendar.YEAR);
                int month = 1 + calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                int sec = calendar.get(Calendar.SECOND);
                // The parts are not zero-padded, so a time of 9:05:07 appears as "9 :5 :7" after
                // the day, month name and year.
                String dateTaken = day + " " + MONTHS[month - 1] + " " + year + " " + hour + " :" + min + " :" + sec;

                photoItem.setDateTaken(dateTaken);
                // DATE_MODIFIED is in seconds; formatDate scales it and returns "" for an empty
                // value.
                photoItem.setDateModified(formatDate(photoList.get(i).getDateModified()));

                photoItem.setBucketName(photoList.get(i).getBucketName());
                photoItem.setBucketId(photoList.get(i).getBucketId());
                photoItem.setType(photoList.get(i).getType());

                photoItem.setResolution(photoList.get(i).getResolution());

                photoItem.setRotation(photoList.get(i).getRotation());
                photoItem.setDuration(photoList.get(i).getDuration());
                // Every display item gets view type 1, the only type onBindViewHolder fills.
                photoItem.setViewType(1);
                displayedPhotos.add(photoItem);
                takenMillis.put(photoItem, calendar.getTimeInMillis());

            }
            // Comparing o2 with o1 gives descending order, newest first: items taken at 5000 ms
            // and 9000 ms come out as 9000, then 5000.
            Collections.sort(displayedPhotos, new Comparator<PhotoItem>() {
                public int compare(PhotoItem o1, PhotoItem o2) {
                    return takenMillis.get(o2).compareTo(takenMillis.get(o1));
                }

            });
            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            super.onPostExecute(param);

            // A new adapter is made over the fresh list and map, so the grid shows the reloaded
            // items with nothing selected.
            loadingBar.setVisibility(View.GONE);
            photoAdapter = new
                    PhotoAdapter(AlbumPhotoListActivity.this, R.layout.list_item_photo,
                    displayedPhotos, selectionMap);
            recyclerView.setAdapter(photoAdapter);

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type 2 would span two of the three columns; type 1 takes one.
                    return (photoAdapter.getItemViewType(position) == 2 ? 2 : 1);
                }
            });


        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                // Errors here are ignored, so the load still starts.
                loadingBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Binds display items to grid cells. It shares the selection map by reference, so the toggles
     * made in its click handlers are what getSelectedItems and getSelectedCount read. Select-all
     * installs a new map by building a new adapter.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<PhotoItem> items;
        Activity context;
        SparseBooleanArray selection;


        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            ImageView photoView;
            ImageButton checkButton;
            ImageView overlayView;
            RelativeLayout itemLayout;
            ImageView playIcon;

            public PhotoViewHolder(View root) {
                super(root);
                // Lookups are skipped for an AdView root; onCreateViewHolder here always inflates
                // list_item_photo.
                if (!(root instanceof AdView)) {
                    photoView = (ImageView) root.findViewById(R.id.ivPhoto);
                    checkButton = (ImageButton) root.findViewById(R.id.rememberMeCheckBox);
                    overlayView = (ImageView) root.findViewById(R.id.picture);
                    playIcon = (ImageView) root.findViewById(R.id.ivVideoPlay);
                    itemLayout = (RelativeLayout) root.findViewById(R.id.lay_rel);
                }

            }
        }


        public PhotoAdapter(Activity activity, int resourceId, ArrayList<PhotoItem> datalist,
                            SparseBooleanArray itemChooseState) {
            context = activity;
            selection = itemChooseState;
            items = datalist;

        }


        @Override
        public int getItemCount() {

            return items.size();
        }

        /**
         * Reads the type stored on the item, which is 1 for every item LoadPhotosTask builds.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
            int type = rawHolder.getItemViewType();

            if (type == 1) {
                final PhotoViewHolder holder = (PhotoViewHolder) rawHolder;
                // A position never toggled reads as false, so new cells start unchecked with a
                // clear overlay.
                if (selection.get(position)) {

                    holder.checkButton.setBackgroundResource(R.drawable.iv_photo_checked);
                    holder.overlayView.setBackgroundColor(Color.parseColor("#55000000"));
                } else {
                    holder.checkButton.setBackgroundResource(0);
                    holder.overlayView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }

                String path = items.get(position).getPath();
                if (path != null && !path.equals("")) {

                    if (items.get(position).getType().equals("0")) {

                        holder.playIcon.setVisibility(View.GONE);

                        // Images pick one of four loads. Rotation 0 with brightness setting 0
                        // loads plainly, and a set rotation with setting 0 rotates. Rotation 0
                        // with setting 1 applies FilterTransformation at 0.1. Any other mix, such
                        // as rotation 90 with setting 1, rotates without the filter.
                        if (items.get(position).getRotation() != 0 || SettingsPrefs.getInt(getApplicationContext(),
                                "param_valid_brightness") != 0) {

                            if (items.get(position).getRotation() != 0 && SettingsPrefs.getInt(getApplicationContext(),
                                    "param_valid_brightness") == 0) {

                                com.bumptech.glide.RequestBuilder<Bitmap> pic = com.bumptech.glide.Glide.with(context).asBitmap();

                                pic.load("file://" + path);

                                BitmapImageViewTarget thumbnailImageViewTarget = new BitmapImageViewTarget(holder.photoView) {
                                    @Override
                                    public void setResource(Bitmap resource) {
                                        // The bitmap Glide delivers is not used:
                                        // createRotatedBitmap decodes the file again at 512 px
                                        // wide and turns it by the stored rotation.
                                        super.setResource(createRotatedBitmap(items.get(position).getPath(), items.get(position).getRotation(), holder.photoView));
                                    }
                                };

                                pic.into(thumbnailImageViewTarget);
                            } else if (items.get(position).getRotation() == 0 && SettingsPrefs.getInt(getApplicationContext(),
                                    "param_valid_brightness") == 1) {

                                com.bumptech.glide.RequestBuilder<Drawable> pic = com.bumptech.glide.Glide.with(context).load("file://" + path).transform(new FilterTransformation(context, 0.1f));
                                pic.into(holder.photoView);

                            } else {
                                com.bumptech.glide.RequestBuilder<Bitmap> pic = com.bumptech.glide.Glide.with(context).asBitmap();

                                pic.load("file://" + path);

                                BitmapImageViewTarget thumbnailImageViewTarget = new BitmapImageViewTarget(holder.photoView) {
                                    @Override
                                    public void setResource(Bitmap resource) {
                                        super.setResource(createRotatedBitmap(items.get(position).getPath(), items.get(position).getRotation(), holder.photoView));
                                    }
                                };

                                pic.into(thumbnailImageViewTarget);
                            }
                        } else {
                            com.bumptech.glide.RequestBuilder<Drawable> pic = com.bumptech.glide.Glide.with(context).load("file://" + path);
                            pic.into(holder.photoView);
                        }

                    } else {
                        // A cached null means a load is already running, so the cell shows no
                        // image until that task finishes. On a miss a ThumbnailTask starts, and
                        // null is stored so a rebind does not start another.
                        if (thumbnailCache.containsKey(path)) {
                            holder.photoView.setImageBitmap(thumbnailCache.get(path));
                        } else {
                            new ThumbnailTask(holder.photoView).execute(path);
                            thumbnailCache.put(path, null);
                        }

                        // Only video cells show the play icon; image cells hide it above.
                        holder.playIcon.setVisibility(View.VISIBLE);
                    }
                }
                // In selection mode a tap flips this cell's selection and redraws its check and
                // overlay. Otherwise it opens ImageSlidingActivity at this position with
                // displayedPhotos, using request code 49, which onActivityResult handles.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                          @Override
                          public void onClick(View v) {
                              if (selectionMode) {

                                  boolean isSelected = selection.get(position);
                                  Log.e("value", "" + isSelected);
                                  ImageButton chkBox = v.findViewById(R.id.rememberMeCheckBox);
                                  ImageView overlay = v.findViewById(R.id.picture);
                                  if (isSelected) {
                                      chkBox.setBackgroundResource(0);
                                      overlay.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                                  }
                                  if (!isSelected) {
                                      chkBox.setBackgroundResource(R.drawable.iv_photo_checked);
                                      overlay.setBackgroundColor(Color.parseColor("#55000000"));
                                  }
                                  // This map entry is what getSelectedItems reads later; the cell
                                  // itself was already redrawn above.
                                  selection.put(position, !isSelected);

                                  Integer selectedItems = getSelectedCount();
                                  // Clearing the last selection leaves selection mode, so the next
                                  // tap opens the viewer again.
                                  if (selectedItems == 0) {

                                      selectionMode = false;
                                      allSelected = false;

                                  }
                                  Log.d("TAG", "onClick: " + selectedItems + "----" + items.size());
                                  // The select-all icon follows the count: 5 of 5 selected shows
                                  // the all-selected icon, and 4 of 5 shows the other one.
                                  if (selectedItems == items.size()) {
                                      allSelected = true;
                                      menu.findItem(R.id.menu_selectall).setIcon(R.drawable.iv_selectall);
                                  } else {
                                      allSelected = false;
                                      menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_unselectall);
                                  }

                              } else {
                                  Intent intent = new Intent(context, ImageSlidingActivity.class);
                                  Log.e("position", "" + position);
                                  intent.putExtra("position", position);
                                  // The list reaches the viewer through a static setter, not
                                  // through the intent.
                                  ImageSlidingActivity.setPhotoList(displayedPhotos);

                                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                  startActivityForResult(intent, 49);
                              }

                          }
                      }
                );
                // A long press enters selection mode and toggles this cell the same way a tap does
                // in that mode. Returning true consumes the press, so no tap follows it.
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {

                        selectionMode = true;
                        if (selectionMode) {

                            boolean isSelected = selection.get(position);
                            Log.e("value", "" + isSelected);
                            ImageButton chkBox = v.findViewById(R.id.rememberMeCheckBox);
                            ImageView overlay = v.findViewById(R.id.picture);
                            if (isSelected) {
                                chkBox.setBackgroundResource(0);
                                overlay.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                            }
                            if (!isSelected) {
                                chkBox.setBackgroundResource(R.drawable.iv_photo_checked);
                                overlay.setBackgroundColor(Color.parseColor("#55000000"));
                            }
                            selection.put(position, !isSelected);

                            Integer selectedItems = getSelectedCount();
                            if (selectedItems == 0) {

                                selectionMode = false;
                                allSelected = false;

                            }
                            if (selectedItems == items.size()) {
                                allSelected = true;
                                menu.findItem(R.id.menu_selectall).setIcon(R.drawable.iv_selectall);
                            } else {
                                allSelected = false;
                                menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_unselectall);
                            }

                        }

                        return true;
                    }
                });


            }
        }

        /**
         * Every view type gets the same list_item_photo layout and a PhotoViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            return new PhotoViewHolder(inflater.inflate(R.layout.list_item_photo, parent, false));

        }

        /**
         * Returns a new map with every position set to true. The caller stores it in selectionMap
         * and rebuilds the adapter so that the grid uses it.
         */
        public SparseBooleanArray selectAll() {
            SparseBooleanArray selection = new SparseBooleanArray();
            for (int i = 0; i < items.size(); i++) {
                selection.put(i, true);
            }
            return selection;
        }

        /**
         * Builds fresh items, in grid order, that hold only type, path and duration. These are the
         * only fields the share, move, copy, hide and delete code reads from them.
         */
        public ArrayList<PhotoItem> getSelectedItems() {
            ArrayList<PhotoItem> items1 = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (selection.get(i)) {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setType(items.get(i).getType());
                    photoItem.setPath(items.get(i).getPath());
                    photoItem.setDuration(items.get(i).getDuration());
                    items1.add(photoItem);
                }
            }
            return items1;
        }

        /**
         * Counts the true entries by scanning every position, and it runs on each tap in selection
         * mode.
         */
        public Integer getSelectedCount() {
            int selectedCount = 0;
            for (int i = 0; i < items.size(); i++) {
                if (selection.get(i)) {
                    selectedCount++;
                }
            }
            return selectedCount;
        }

    }

    /**
     * Makes the same scan request as the hide and delete tasks: ACTION_MEDIA_SCANNER_SCAN_FILE on
     * the storage root from API 19, ACTION_MEDIA_MOUNTED before it.
     */
    public void scanMedia() {
        if (Build.VERSION.SDK_INT >= 19) {
            Intent mountIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mountIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(mountIntent);
        } else {
            String file1 = String.valueOf(Environment.getExternalStorageDirectory());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file1)));
        }
    }


    /**
     * Decodes the whole file, scales it to 512 px wide keeping the aspect ratio, then rotates it
     * by ori degrees. For a 4000 by 3000 image the height is 512 * 3000 / 4000 = 384. A 90 degree
     * turn then gives a 384 by 512 result, since createBitmap sizes the output to the rotated
     * bounds.
     */
    public Bitmap createRotatedBitmap(String path, int ori, ImageView imageView) {

        Bitmap src = BitmapFactory.decodeFile(path);
        int dstWidth = 512;
        // Multiplying before dividing keeps integer precision, and the result is truncated, so 512
        // * 1000 / 3000 gives 170.
        int dstHeight = 512 * src.getHeight() / src.getWidth();
        Bitmap target = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(ori);
        Bitmap rotatedBitmap = Bitmap.createBitmap(target, 0, 0, target.getWidth(), target.getHeight(), matrix, true);
        return rotatedBitmap;

    }

    /**
     * Handles request 49 from ImageSlidingActivity. A RESULT_OK with data replaces photoList with
     * the returned list; without data, entries whose files are gone are removed. Either way the
     * grid is rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 49:
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        ArrayList<PhotoItem> list = (ArrayList<PhotoItem>) imageReturnedIntent.getSerializableExtra("data");
                        Log.d("TAG", "onActivityResult: " + photoList.size());
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < photoList.size(); j++) {
                                // Dates are copied from the photoList entry with the same path.
                                if (list.get(i).getPath().equals(photoList.get(j).getPath())) {
                                    list.get(i).setDateTaken(photoList.get(j).getDateTaken());
                                    list.get(i).setDateModified(photoList.get(j).getDateModified());
                                }
                            }
                        }
                        // LoadPhotosTask parses dateTaken as a number, which is why the raw values
                        // were copied onto the returned items before they replace photoList.
                        // Returned items with no matching path keep their own dates.
                        photoList = list;
                        Log.d("TAG", "onActivityResult12: " + photoList.size());
                    } else {
                        ArrayList<PhotoItem> photoArrayList = new ArrayList<>();
                        photoArrayList = photoList;
                        // walk backwards so removals do not skip the following entry
                        for (int i = photoList.size() - 1; i >= 0; i--) {
                            // An entry stays only if a file still exists at its path.
                            if (!new File(photoList.get(i).getPath()).exists()) {
                                photoArrayList.remove(photoList.get(i));
                            }
                        }
                        photoList = photoArrayList;
                    }
                    initViews();
                }
                break;
        }
    }

    /**
     * Always reports RESULT_OK to the caller, whether or not anything changed here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Makes a MICRO_KIND video thumbnail, then crops and scales it to 80 by 80, recycling the
     * first bitmap. Returns null when thumbnail creation throws; a later failure is swallowed and
     * whatever thumb holds is returned.
     */
    public Bitmap loadVideoThumbnail(String path) {
        Bitmap thumb;

        try {
            thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            return null;
        }

        try {
            thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        } catch (Exception e) {
        }
        return thumb;
    }

    /**
     * Loads one video thumbnail in the background and replaces the null marker in thumbnailCache
     * with the result. It then shows the result in the ImageView it was given, unless the task was
     * cancelled or the result is null.
     */
    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;

        String path;

        public ThumbnailTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            path = params[0];

            Bitmap bitmap = loadVideoThumbnail(params[0]);
            // Stored even when null, so a path that failed keeps its marker and is not retried
            // while the entry lasts.
            thumbnailCache.put(path, bitmap);

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            if (isCancelled()) {
                bitmap = null;
            }

            if (imageView != null && bitmap != null) {

                imageView.setImageBitmap(bitmap);

            }
        }
    }

    /**
     * Does nothing when source and target are the same file. A successful rename only needs the
     * MediaStore row swapped. Otherwise the file is copied and the original deleted; a failed copy
     * leaves both as they were. Once moved, the stored hidden-video list is pointed at the new path.
     */
    public void moveVideo(File oldFile, File newFile, long duration, int rotation) {
        // File.equals compares the path strings, not the files on disk.
        if (!oldFile.equals(newFile)) {
            if (oldFile.renameTo(newFile)) {
                ContentResolver resolver = getContentResolver();
                // The old row is deleted before the new one is inserted, so the video is not
                // listed under both paths.
                resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{oldFile.getPath()});

                ContentValues content = new ContentValues();
                content.put(MediaStore.Video.Media.DATA, newFile.getPath());
                // DATE_TAKEN comes from the new file's modification time: a rename keeps the
                // file's time, and a copy sets it to the time of copying.
                content.put(MediaStore.Video.Media.DATE_TAKEN, newFile.lastModified());
                content.put(MediaStore.Video.Media.DURATION, duration);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);

                Uri contentUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                            newFile);
                } else {
                    contentUri = Uri.fromFile(newFile);
                }

                getContentResolver().notifyChange(contentUri, null);
            } else {
                try {
                    copyFile(oldFile, newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                ContentResolver resolver = getContentResolver();
                resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{oldFile.getPath()});

                ContentValues content = new ContentValues();
                content.put(MediaStore.Video.Media.DATA, newFile.getPath());
                content.put(MediaStore.Video.Media.DATE_TAKEN, newFile.lastModified());
                content.put(MediaStore.Video.Media.DURATION, duration);
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);

                Uri contentUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                            newFile);
                } else {
                    contentUri = Uri.fromFile(newFile);
                }

                getContentResolver().notifyChange(contentUri, null);

                // The original is deleted only after the copy has succeeded and the rows have been
                // swapped.
                oldFile.delete();
            }
            // Runs after either branch, but not after a failed copy, which has already returned
            // above.
            updateVideoEntryPath(newFile.getPath(), oldFile.getPath());


        }
    }

    /**
     * Image counterpart of moveVideo. It renames the file, or copies it and deletes the source,
     * then swaps the Images row for one at the new path with no duration and sends a notification.
     * It then calls updateImageEntryPath to repoint the stored image list and drop the old path
     * from photoList. Equal files, or a failed copy, change nothing.
     */
    public void moveImage(File oldFile, File newFile, String oldPath, int rotation) {
        if (!oldFile.equals(newFile)) {
            if (oldFile.renameTo(newFile)) {
                ContentResolver resolver = getContentResolver();
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{oldFile.getPath()});

                ContentValues content = new ContentValues();
                content.put(MediaStore.Images.Media.DATA, newFile.getPath());
                content.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

                Uri contentUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                            newFile);
                } else {
                    contentUri = Uri.fromFile(newFile);
                }

                getContentResolver().notifyChange(contentUri, null);
            } else {
                try {
                    copyFile(oldFile, newFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                ContentResolver resolver = getContentResolver();
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{oldFile.getPath()});

                ContentValues content = new ContentValues();
                content.put(MediaStore.Images.Media.DATA, newFile.getPath());
                content.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

                Uri contentUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                            newFile);
                } else {
                    contentUri = Uri.fromFile(newFile);
                }

                getContentResolver().notifyChange(contentUri, null);

                // The source is removed only once its copy exists and the rows have been swapped.
                oldFile.delete();
            }
            updateImageEntryPath(newFile.getPath(), oldFile.getPath());


        }

    }


    /**
     * Loads the layout, applies the brightness setting, and takes photoList, albumName and
     * photoCount from the intent before initViews, which needs photoList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumphotolist);
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // With the default buttonBrightness of -1 this gives about -0.004, and a negative
            // screenBrightness leaves the brightness to the system. Any other setting forces full
            // brightness.
            lp.screenBrightness = (float) lp.buttonBrightness / 255;
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 1f;
        }
        // getAttributes returns the object that was just changed in place, so passing it back
        // applies the new brightness.
        getWindow().setAttributes(getWindow().getAttributes());

        // The extras are the item list as a Serializable under "data", the title under
        // "albumname", and the count under "photoount".
        photoList = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("data");
        albumName = getIntent().getStringExtra("albumname");
        photoCount = getIntent().getIntExtra("photoount", 0);

        initViews();


    }

    /**
     * Turns a value in seconds into "day month year hour :min :sec" text in the default time zone,
     * multiplying by 1000 first, so 90 becomes 90000 ms. A null or empty input gives an empty
     * string.
     */
    public String formatDate(String recordedDate) {
        String date = "";
        if (recordedDate != null && !recordedDate.equalsIgnoreCase("")) {
            Calendar cal = Calendar.getInstance(); // creates calendar
            cal.setTimeInMillis(Long.parseLong(recordedDate) * 1000); // sets calendar time/date
            int currentYear = cal.get(Calendar.YEAR);
            int currentMonth = 1 + cal.get(Calendar.MONTH);
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            date = currentDay + " " + MONTHS[currentMonth - 1] + " " + currentYear + " " + hour + " :" + min + " :" + sec;
        }

        return date;
    }


    /**
     * Shows the albums from AlbumLoader at 80% of the screen width and 70% of its height. Tapping
     * an album closes this dialog and opens the move/copy choice for it. Add Album opens
     * showAddAlbumDialog, whose save button refreshes this list through albumListAdapter.
     */
    public void showAlbumPicker(final ArrayList<PhotoItem> selected) {
        albums = new ArrayList<>();

        View view = LayoutInflater.from(this).inflate(R.layout.lout_photomove_dialogue, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);

        final AlertDialog photoMoveDialog = dialogBuilder.create();
        TextView tvAddAlbum = (TextView) view.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvOkay = (TextView) view.findViewById(R.id.tvOkay);
        albumListView = (ListView) view.findViewById(R.id.listAlbum);
        albumListAdapter = new AlbumListAdapter(this);
        albumListView.setAdapter(albumListAdapter);


        // The left label is blanked and the right one reads "Cancel", so tvOkay is the only way
        // out other than picking an album.
        tvCancel.setText("");
        tvOkay.setText("Cancel");

        AlbumLoader imageLoader = new AlbumLoader();
        albums = imageLoader.loadAlbums(this);
        albumListAdapter.setAlbums(albums, "");


        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                showCopyMoveDialog(selected, pos);
                photoMoveDialog.dismiss();
            }
        });

        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAlbumDialog();
            }
        });

        tvOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoMoveDialog.cancel();
            }
        });

        photoMoveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        photoMoveDialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For a 1080 by 1920 display this gives 864 by 1344, and the size is set after show().
        int width = (int) (displayMetrics.widthPixels * 0.8); // 80% of the screen width
        int height = (int) (displayMetrics.heightPixels * 0.7); // 70% of the screen height
        photoMoveDialog.getWindow().setLayout(width, height); // Set the dimensions

    }

    public void shareSelectedItems(ArrayList<PhotoItem> mediaList) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Here are some files.");
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            shareIntent.setType(mediaList.get(i).getType().equals("0") ? "image/jpeg" : "video/*");
            File mediaFile = new File(mediaList.get(i).getPath());
            Uri contentUri;
            // From API 24 a file URI cannot be handed to another app, so a FileProvider URI with
            // the authority package name plus ".provider" is used.
            if (Build.VERSION.SDK_INT >= 24) {
                contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                        mediaFile);
            } else {
                contentUri = Uri.fromFile(mediaFile);
            }
            files.add(contentUri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                files);
        startActivity(shareIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_photos, menu);

        return true;
    }

    /**
     * Select-all switches between an empty map and a full one, rebuilding the adapter either way.
     * Share, move and hide act on the adapter's current selection, while delete shows its
     * confirmation even with nothing selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_selectall:
                if (allSelected) {
                    allSelected = false;
                    selectionMode = false;
                    selectionMap = new SparseBooleanArray();
                    setupAdapter();
                    item.setIcon(R.drawable.ic_unselectall);
                } else {
                    allSelected = true;
                    selectionMode = true;
                    selectionMap = photoAdapter.selectAll();
                    setupAdapter();
                    item.setIcon(R.drawable.iv_selectall);
                }
                return true;

            case R.id.menu_share:
                ArrayList<PhotoItem> shareList = photoAdapter.getSelectedItems();
                if (shareList.size() > 0) {
                    shareSelectedItems(shareList);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.menu_album:
                ArrayList<PhotoItem> selected = photoAdapter.getSelectedItems();
                if (selected.size() > 0) {
                    showAlbumPicker(selected);
                } else {
                    Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.menu_delete:
                confirmDelete(photoAdapter.getSelectedItems());
                return true;


            case R.id.menu_hide:
                hideSelectedPhotos();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the adapter over the current displayedPhotos and selectionMap without reloading.
     * This is needed after selectionMap is replaced, because the old adapter keeps the old map.
     */
    public void setupAdapter() {
        photoAdapter = new
                PhotoAdapter(this, R.layout.list_item_photo,
                displayedPhotos, selectionMap);
        recyclerView.setAdapter(photoAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (photoAdapter.getItemViewType(position) == 2 ? 2 : 1);
            }
        });
    }


    /**
     * Applies the same brightness rule as onCreate each time the activity comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = (float) lp.buttonBrightness / 255;
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = 1f;
        }
        getWindow().setAttributes(getWindow().getAttributes());
    }

    /**
     * An unfinished load is cancelled with interruption. The PIN wait is cancelled without it; its
     * loop notices through isCancelled() within 200 ms, and its onPostExecute does not run.
     */
    @Override
    public void onDestroy() {
        if ((loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED))
            loadTask.cancel(true);
        if (waitForPinTask != null)
            waitForPinTask.cancel(false);
        super.onDestroy();
    }

    /**
     * Deletes each selected item: its MediaStore row, its entry in the stored image or video list,
     * its photoList entry and the file itself, then requests a media scan. onPostExecute closes
     * the dialog, finishes with RESULT_OK when the selection covered photoCount items, rebuilds
     * the grid and shows a toast.
     */
    public class DeleteTask extends AsyncTask<Void, String, Void> {
        /**
         * storedList is reloaded from preferences for every item, so it reflects what earlier
         * iterations saved.
         */
        ArrayList<PhotoItem> photos, storedList;

        public DeleteTask(ArrayList<PhotoItem> selected) {
            photos = selected;
        }

        @Override
        public Void doInBackground(Void... params) {
            int totalCount = photos.size();


            for (int i = 0; i < photos.size(); i++) {
                Log.e("old path", "" + photos.get(i));
                File file = new File(photos.get(i).getPath());

                if (photos.get(i).getType().equals("0")) {
                    if (PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
                        storedList = new ArrayList<>();
                    } else {
                        storedList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), photoListType);
                    }

                    try {
                        // The MediaStore row goes first, then the stored entry and the photoList
                        // entry, and the file last. An exception skips the remaining steps for
                        // that item only.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()});

                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPath(photos.get(i).getPath());

                        if (storedList.contains(photoItem)) {

                            if (storedList.indexOf(photoItem) != -1) {
                                int index = storedList.indexOf(photoItem);
                                storedList.remove(index);

                            }

                            // Saved only when the stored list held the item.
                            PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(storedList));

                        }
                        if (photoList.contains(photoItem)) {
                            photoList.remove(photoList.indexOf(photoItem));
                        }

                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
                        storedList = new ArrayList<>();
                    } else {
                        storedList = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), photoListType);
                    }

                    try {
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});

                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPath(photos.get(i).getPath());

                        if (storedList.contains(photoItem)) {

                            if (storedList.indexOf(photoItem) != -1) {
                                int index = storedList.indexOf(photoItem);
                                storedList.remove(index);

                            }
                            PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(storedList));

                        }
                        if (photoList.contains(photoItem)) {
                            photoList.remove(photoList.indexOf(photoItem));
                        }

                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                publishProgress("0" + "/" + totalCount);
            }

            if (Build.VERSION.SDK_INT >= 19) {
                Intent mountIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mountIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(mountIntent);
            } else {
                String file = String.valueOf(Environment.getExternalStorageDirectory());
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file)));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Same rule as HideTask: a selection as large as photoCount ends the activity with
                // RESULT_OK.
                if (photos.size() == photoCount) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (
                    Exception e) {
            }
            initViews();


            Toast.makeText(getApplicationContext(), "Photos/videos deleted", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The message is prefixed with the progress text sent by doInBackground.
            progressDialog.setMessage(progress[0] + "  Delete Photos/videos... ");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // A fresh dialog is made for each run and closed in onPostExecute.
                progressDialog = new ProgressDialog(AlbumPhotoListActivity.this);
                progressDialog.setMessage("Delete photos/videos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }

        }

    }
}
