/*
 * Shows device albums in a RecyclerView grid and lets a long press hide or delete a whole album.
 * Rows at every position divisible by adInterval (0, 9, 18 with the default of 9) are ad rows, and
 * the other rows map to albums. Binding loads each cover through Glide for image albums, or
 * through a background thumbnail task with a weak cache for other albums, and sets tap and
 * long-press handlers. Hiding runs HideAlbumTask, which moves the files of the album's MediaStore
 * bucket into HIDE_DIR and moves their records from the stored image and video lists into the
 * stored hidden list as JSON; if no security lock exists yet, PasswordWaitTask first polls
 * preferences until one is set. Deleting runs DeleteAlbumTask, which removes the bucket's
 * MediaStore rows and stored records, drops the album and refreshes the host activity.
 */
package app.telterix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.photogallery.AlbumFragment;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.AlbumPhotoListActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AppConfig;
import com.example.utils.FilterTransformation;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;
import com.example.utils.RefreshListener;
import com.example.utils.SettingsPrefs;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import grid.PhotoSlot;
import model.Album;
import model.HiddenItem;
import model.PhotoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Rows are either ad rows or album rows, chosen by view type. The album data, the ad spacing and
 * the shared dialog live in the fields below, and the nested tasks reach them through
 * AlbumAdapter.this.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Target folder for hidden files, built once from the external storage root. ensureHideDir
     * creates it, and HideAlbumTask picks free names inside it through AppConfig.freeFile.
     */
    public static final String HIDE_DIR = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";
    /**
     * Shared by HideAlbumTask and DeleteAlbumTask: each creates its own dialog here in
     * onPreExecute and dismisses whatever this field holds in onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Set to true only while a long-press handler runs; a tap opens the album only while it is
     * false.
     */
    public boolean selectionMode = false;
    /**
     * Video cover thumbnails keyed by file path. A key mapped to null means a ThumbnailLoadTask
     * for that path has started but has not stored its result yet. The weak keys let an entry drop
     * once nothing else refers to that path string.
     */
    WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();
    Gson gson = new Gson();
    /**
     * Gson needs this captured generic type to rebuild List<PhotoItem> from the stored image and
     * video JSON.
     */
    Type photoListType = new TypeToken<List<PhotoItem>>() {
    }.getType();
    Activity activity;
    ArrayList<Album> albums;
    /**
     * Spacing of ad rows: each position divisible by this value is an ad row, so 9 gives one ad
     * and eight albums per block of nine positions. getItemViewType takes the remainder by it, so
     * it must not be zero, and getItemCount divides by it minus one once the album count reaches
     * it.
     */
    public int adInterval = 9;
    Fragment fragment;
    /**
     * Each album bind appends a PhotoSlot of adapter position and album index; this class only
     * appends to it.
     */
    ArrayList<PhotoSlot> loadedItems = new ArrayList<>();
    RefreshListener callback;
    /**
     * Album index chosen in the options dialog, kept so PasswordWaitTask can hide the same album
     * once the lock is set.
     */
    int selectedPosition = 0;

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        RelativeLayout container;
        TextView countView;
        TextView titleView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // For an AdView the fields below stay null, so such a holder must not reach
            // bindAlbumView.
            if (itemView instanceof AdView) {
                return;
            }
            this.cover = (ImageView) itemView.findViewById(R.id.ivAlbum);
            this.titleView = (TextView) itemView.findViewById(R.id.tvAlbum);
            this.countView = (TextView) itemView.findViewById(R.id.tvAlbumCount);
            this.container = (RelativeLayout) itemView.findViewById(R.id.lout_main);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        CardView adCard;
        LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adCard = (CardView) itemView.findViewById(R.id.cv_native_ad);
            this.adContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);
        }
    }

    /**
     * Waits in the background until the security lock is set up, then resumes hiding the album at
     * selectedPosition on the main thread.
     */
    private class PasswordWaitTask extends AsyncTask<String, Void, String> {
        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
        }

        private PasswordWaitTask() {
        }

        /**
         * Called from hideAlbum's dialog. Both arguments are ignored; the enclosing adapter is the
         * instance that created the task.
         */
        PasswordWaitTask(AlbumAdapter adapter, Object ignored) {
            this();
        }

        @Override // android.os.AsyncTask
        public String doInBackground(String... params) {
            boolean isSecurityLockEnabled;
            String password;
            // Polls until the security lock and the PIN have been set, or the task is cancelled.
            do {
                try {
                    // The 200 ms sleep between checks keeps the poll from spinning, and an
                    // interrupt only shortens one wait.
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
                isSecurityLockEnabled = PhotoDataPrefs.getBoolean(AlbumAdapter.this.activity, AppConfig.securityQuestionSetKey);
                password = PhotoDataPrefs.getString(AlbumAdapter.this.activity, "passwordpin");
            } while (!isCancelled() && (!isSecurityLockEnabled || password == null));
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // hideAlbum re-reads both preferences, which the loop has just seen set, so this call
            // goes on to start HideAlbumTask instead of showing the dialog again. A cancelled task
            // reaches onCancelled, not this method.
            AlbumAdapter.this.hideAlbum(AlbumAdapter.this.selectedPosition);
        }
    }

    /**
     * The activity is cast to RefreshListener, so it must implement that interface or construction
     * throws ClassCastException. The album list is held by reference, and DeleteAlbumTask removes
     * entries from that same list.
     */
    public AlbumAdapter(Activity activity, ArrayList<Album> albums, AlbumFragment albumFragment) {
        this.activity = activity;
        this.albums = albums;
        this.fragment = albumFragment;
        this.callback = (RefreshListener) activity;
    }

    private void bindAdView(AdViewHolder holder, int position) {
    }

    /**
     * Turns an adapter position into a one-based album index by subtracting the ad rows at or
     * before it; bindAlbumView then subtracts one. With adInterval 9, position 10 gives 10 - 10/9
     * = 9, i.e. albums[8], because ads sit at 0 and 9.
     */
    private int getAlbumIndex(int position) {
        return this.adInterval == 0 ? position : position - (position / this.adInterval);
    }

    /**
     * Binds one album row from a one-based index, so callers pass getAlbumIndex(position). The
     * cover source depends on the album type, its stored orientation and the brightness setting.
     * The listeners capture the zero-based index at bind time.
     */
    private void bindAlbumView(AlbumViewHolder holder, final int position) {
        final int position2 = position - 1;
        Log.d("TAG", "doInBackground:album " + this.albums.get(position2).getName() + "   " + holder.getItemViewType());
        String path = this.albums.get(position2).getPath();
        if (path != null && !path.equals("")) {
            // Albums of type "0" get their cover from Glide; any other type goes through the
            // thumbnail path with bitmapCache below.
            if (this.albums.get(position2).getType().equals("0")) {
                // With no rotation and brightness setting 0, the file loads as is. With no
                // rotation and setting 1, Glide applies FilterTransformation with 0.1. The
                // remaining cases show a rotated bitmap.
                if (this.albums.get(position2).getOrientation() == 0 && SettingsPrefs.getInt(this.activity, "param_valid_brightness") == 0) {
                    Glide.with(this.activity).load("file://" + path).into(holder.cover);
                } else if (this.albums.get(position2).getOrientation() != 0 && SettingsPrefs.getInt(this.activity, "param_valid_brightness") == 0) {
                    RequestBuilder mRequestBuilder = Glide.with(this.activity).asBitmap();
                    mRequestBuilder.load("file://" + path);
                    // Glide only triggers the callback here: setResource ignores the bitmap Glide
                    // decoded and shows loadRotatedBitmap's result, which decodes the file again,
                    // scales it to 512 px wide and turns it by the stored orientation.
                    mRequestBuilder.into(new BitmapImageViewTarget(holder.cover) {
                        @Override
                        public void setResource(Bitmap bitmap) {
                            super.setResource(AlbumAdapter.this.loadRotatedBitmap(AlbumAdapter.this.albums.get(position2).getPath(), AlbumAdapter.this.albums.get(position2).getOrientation(), holder.cover));
                        }
                    });
                } else if (this.albums.get(position2).getOrientation() == 0 && SettingsPrefs.getInt(this.activity, "param_valid_brightness") == 1) {
                    ((RequestBuilder) Glide.with(this.activity).load("file://" + path).transform(new FilterTransformation(this.activity, 0.1F))).into(holder.cover);
                } else {
                    // Reached for a non-zero orientation with a non-zero brightness setting, and
                    // for orientation 0 with a setting other than 0 or 1. Both cases show the
                    // rotated bitmap without the filter.
                    RequestBuilder mBuilder = Glide.with(this.activity).asBitmap();
                    mBuilder.load("file://" + path);
                    mBuilder.into(new BitmapImageViewTarget(holder.cover) {
                        @Override
                        public void setResource(Bitmap bitmap) {
                            super.setResource(AlbumAdapter.this.loadRotatedBitmap(AlbumAdapter.this.albums.get(position2).getPath(), AlbumAdapter.this.albums.get(position2).getOrientation(), holder.cover));
                        }
                    });
                }
            } else {
                try {
                    // A hit sets the cached thumbnail. While the first task for this path is still
                    // running, the cached value is null, which clears the view's image.
                    if (this.bitmapCache.containsKey(path)) {
                        holder.cover.setImageBitmap(this.bitmapCache.get(path));
                    } else {
                        // The null placeholder goes in before the task starts, so rebinding the
                        // same row does not start a second task for this path.
                        this.bitmapCache.put(path, null);
                        // execute runs on AsyncTask's shared serial executor, so thumbnails load
                        // one after another.
                        new ThumbnailLoadTask(holder.cover).execute(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String albumTitle = null;
        try {
            // Names longer than eight characters are cut to their first nine, e.g. "Screenshots"
            // shows as "Screensho". A null name throws; the exception is caught and the title
            // stays null.
            albumTitle = this.albums.get(position2).getName().toString().length() > 8 ? this.albums.get(position2).getName().toString().substring(0, 9) : this.albums.get(position2).getName().toString();
        } catch (Exception ignored) {
        }
        holder.titleView.setText(albumTitle);
        final int photoCount = this.albums.get(position2).getPhotoCount();
        // The singular label is used only for exactly one, so 0 shows "0 Images".
        if (photoCount == 1) {
            holder.countView.setText("" + photoCount + " Image");
        } else {
            holder.countView.setText("" + photoCount + " Images");
        }
        // The listeners are set again on every bind, so a recycled row acts on the album it now
        // shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Empty albums do not open. Otherwise the album's items, name, bucket id and count
                // go to the photo list screen, and its result returns to the activity with request
                // code 49.
                if (!AlbumAdapter.this.selectionMode && AlbumAdapter.this.albums.get(position2).getPhotoCount() > 0) {
                    Intent intent = new Intent(AlbumAdapter.this.activity, AlbumPhotoListActivity.class);
                    intent.putExtra("data", AlbumAdapter.this.albums.get(position2).getItems());
                    intent.putExtra("albumname", "" + AlbumAdapter.this.albums.get(position2).getName());
                    intent.putExtra("albumid", "" + AlbumAdapter.this.albums.get(position2).getBucketId());
                    intent.putExtra("photoount", AlbumAdapter.this.albums.get(position2).getPhotoCount());
                    AlbumAdapter.this.activity.startActivityForResult(intent, 49);
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View v) {
                // The flag is raised and cleared within this call. showAlbumOptions only shows a
                // dialog and returns, so selectionMode is false again before any option is picked.
                AlbumAdapter.this.selectionMode = true;
                if (AlbumAdapter.this.selectionMode) {
                    AlbumAdapter.this.showAlbumOptions(position2);
                    AlbumAdapter.this.selectionMode = false;
                }
                return true;
            }
        });
    }

    /**
     * Builds one video thumbnail off the main thread, stores it in bitmapCache in place of the
     * null placeholder, and sets it on the view it was created for.
     */
    private class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        String imagePath;

        public ThumbnailLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override // android.os.AsyncTask
        public Bitmap doInBackground(String... params) {
            this.imagePath = params[0];
            Bitmap bitmap = AlbumAdapter.this.createVideoThumb(params[0]);
            // The put runs on the background thread, so the cache gets the thumbnail even if the
            // task is cancelled after this point.
            AlbumAdapter.this.bitmapCache.put(this.imagePath, bitmap);
            return bitmap;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Bitmap bitmap) {
            Bitmap bitmap2 = null;
            // A cancelled task or a null thumbnail leaves the view unchanged.
            if (!isCancelled()) {
                bitmap2 = bitmap;
            }
            if (this.imageView != null && bitmap2 != null) {
                this.imageView.setImageBitmap(bitmap2);
            }
        }
    }

    /**
     * Copies sourceFile into destFile with a 1 KB buffer and overwrites destFile. Returns false
     * without copying when both have the same absolute path, and true after a full copy. A missing
     * source or an unwritable target throws IOException, which HideAlbumTask uses to skip the
     * item.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return false;
        }
        try (FileInputStream fis = new FileInputStream(sourceFile); FileOutputStream fos = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 at end of file, which ends the loop. Both streams close on any
                // exit, an exception included.
                int len = fis.read(buffer);
                // A positive count is written exactly as read, so the last partial block is not
                // padded.
                if (len > 0) {
                    fos.write(buffer, 0, len);
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Starts hiding the album at this zero-based index only when both a security lock flag and a
     * PIN are stored. Otherwise it offers to set them up first.
     */
    public void hideAlbum(int position) {
        boolean isSecurityLockEnabled = PhotoDataPrefs.getBoolean(this.activity, AppConfig.securityQuestionSetKey);
        String password = PhotoDataPrefs.getString(this.activity, "passwordpin");
        if (isSecurityLockEnabled && password != null) {
            // The folder must exist before the task asks freeFile for names and renames files into
            // it.
            ensureHideDir();
            // The bucket id is read now, so the task works on that bucket even if the album list
            // changes while it runs.
            new HideAlbumTask(this.albums.get(position).getBucketId()).execute(new Void[0]);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("Set your security lock for hide photos !");
        builder.setCancelable(true);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            @SuppressLint({"WrongConstant"})
            public void onClick(DialogInterface dialog, int id) {
                // The poll runs on the thread pool because AsyncTask.execute shares one serial
                // executor. Queued there, it would hold up HideAlbumTask and the thumbnail tasks
                // while the user sets up the lock. It starts before the setup screen opens, so it
                // is already waiting when the lock is saved.
                new PasswordWaitTask(AlbumAdapter.this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                Intent intent = new Intent(AlbumAdapter.this.activity, SecurityQuestion.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AlbumAdapter.this.activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Moves every image and then every video of one MediaStore bucket into HIDE_DIR. For each item
     * it deletes the MediaStore row and moves the stored record into the hidden list. Progress
     * strings of the form done/total go to the dialog.
     */
    public class HideAlbumTask extends AsyncTask<Void, String, Void> {
        String albumId;

        public HideAlbumTask(String albumId) {
            this.albumId = albumId;
        }

        @Override // android.os.AsyncTask
        public Void doInBackground(Void... params) {
            Type dataType = new TypeToken<List<HiddenItem>>() {
            }.getType();
            // An empty stored string means there are no hidden items yet. Otherwise the stored
            // JSON becomes the list that new entries are appended to.
            ArrayList<HiddenItem> hiddenAlbumList = PhotoListPrefs.getHidePhoto(AlbumAdapter.this.activity).equals("") ? new ArrayList<>() : (ArrayList) AlbumAdapter.this.gson.fromJson(PhotoListPrefs.getHidePhoto(AlbumAdapter.this.activity), dataType);
            try {
                // Images of the bucket, newest first by date taken; only the _data path column is
                // read below.
                Cursor imageCursor = AlbumAdapter.this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "date_modified"}, "bucket_id = ?", new String[]{this.albumId}, "datetaken DESC");
                int length = imageCursor.getCount();
                if (imageCursor.getCount() > 0) {
                    // Cached image records. An entry found for a moved file is taken out of this
                    // list and added to the hidden list.
                    ArrayList<PhotoItem> hideList = PhotoListPrefs.getImageList(AlbumAdapter.this.activity).equals("") ? new ArrayList<>() : (ArrayList) AlbumAdapter.this.gson.fromJson(PhotoListPrefs.getImageList(AlbumAdapter.this.activity), AlbumAdapter.this.photoListType);
                    int progress = 0;
                    for (int i = 0; i < imageCursor.getCount(); i++) {
                        try {
                            imageCursor.moveToPosition(i);
                            // _data holds the file path. getColumnIndexOrThrow throws if the
                            // column is missing, which leads to the catch that ends the task.
                            String sourcePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow("_data"));
                            File file = new File(sourcePath);
                            // A hidden file of the same name is kept; this one takes a numbered name.
                            File newFile = AppConfig.freeFile(AlbumAdapter.HIDE_DIR, file.getName(), null);
                            Log.e("new path", AlbumAdapter.HIDE_DIR + file.getName());
                            // On a successful rename, the MediaStore row is removed and the record
                            // is moved. A failure in that step is logged, and the item still
                            // counts toward progress.
                            if (file.renameTo(newFile)) {
                                try {
                                    AlbumAdapter.this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                                    PhotoItem temp = new PhotoItem();
                                    temp.setPath(sourcePath);
                                    // The probe carries only the source path, so matching relies
                                    // on PhotoItem's equality. A moved file without a stored
                                    // record gets no hidden entry.
                                    if (hideList.contains(temp)) {
                                        if (hideList.indexOf(temp) != -1) {
                                            int index = hideList.indexOf(temp);
                                            HiddenItem hiddenItem = new HiddenItem();
                                            // The hidden entry keeps the original path and the
                                            // hidden file's name; the remaining fields come from
                                            // the stored photo item.
                                            hiddenItem.setPath(file.getPath());
                                            hiddenItem.setName(newFile.getName());
                                            hiddenItem.setHeight(hideList.get(index).getHeight());
                                            hiddenItem.setSize(hideList.get(index).getSize());
                                            hiddenItem.setResolution(hideList.get(index).getResolution());
                                            hiddenItem.setDateTaken(hideList.get(index).getDateTaken());
                                            hiddenItem.setWidth(hideList.get(index).getWidth());
                                            hiddenItem.setOrientation(hideList.get(index).getOrientation());
                                            hiddenItem.setDateModified(hideList.get(index).getDateModified());
                                            hiddenItem.setDateAdded(hideList.get(index).getDateAdded());
                                            hiddenItem.setMimeType(hideList.get(index).getMimeType());
                                            hiddenAlbumList.add(hiddenItem);
                                            // Both lists are saved after every item, so the stored
                                            // JSON matches the files moved so far if the task
                                            // stops partway.
                                            PhotoListPrefs.setHidePhoto(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hiddenAlbumList));
                                            hideList.remove(index);
                                        }
                                        PhotoListPrefs.setImageList(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hideList));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                progress++;
                                // e.g. the third successful rename out of ten images sends "3/10".
                                publishProgress("" + progress + "/" + length);
                            }
                            // The copy pass also runs after a successful rename; its copy then fails
                            // and the item is done. A failed copy keeps the original.
                            try {
                                AlbumAdapter.this.copyFile(file, newFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // Reached only after a copy that did not throw. The MediaStore row is
                            // removed and the record is moved as above.
                            AlbumAdapter.this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                            PhotoItem temp2 = new PhotoItem();
                            temp2.setPath(sourcePath);
                            if (hideList.contains(temp2)) {
                                if (hideList.indexOf(temp2) != -1) {
                                    int index2 = hideList.indexOf(temp2);
                                    HiddenItem hiddenItem2 = new HiddenItem();
                                    hiddenItem2.setPath(file.getPath());
                                    hiddenItem2.setName(newFile.getName());
                                    hiddenItem2.setHeight(hideList.get(index2).getHeight());
                                    hiddenItem2.setSize(hideList.get(index2).getSize());
                                    hiddenItem2.setResolution(hideList.get(index2).getResolution());
                                    hiddenItem2.setDateTaken(hideList.get(index2).getDateTaken());
                                    hiddenItem2.setWidth(hideList.get(index2).getWidth());
                                    hiddenItem2.setOrientation(hideList.get(index2).getOrientation());
                                    hiddenItem2.setDateModified(hideList.get(index2).getDateModified());
                                    hiddenItem2.setDateAdded(hideList.get(index2).getDateAdded());
                                    hiddenItem2.setMimeType(hideList.get(index2).getMimeType());
                                    hiddenAlbumList.add(hiddenItem2);
                                    PhotoListPrefs.setHidePhoto(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hiddenAlbumList));
                                    hideList.remove(index2);
                                }
                                PhotoListPrefs.setImageList(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hideList));
                            }
                            // Deleting the source after the copy leaves the hidden copy as the
                            // only file.
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception while handling one image ends the whole task here. No
                            // videos are hidden and no scan broadcast is sent, though
                            // onPostExecute still refreshes the views.
                            Cursor videocursor2 = AlbumAdapter.this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "date_modified", "duration"}, "bucket_id = ?", new String[]{this.albumId}, "datetaken DESC");
                            videocursor2.getCount();
                            videocursor2.getCount();
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The task also ends here when the image query or the list loading fails, e.g.
                // when the cursor is null.
                Cursor videocursor3 = AlbumAdapter.this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "date_modified", "duration"}, "bucket_id = ?", new String[]{this.albumId}, "datetaken DESC");
                videocursor3.getCount();
                videocursor3.getCount();
                return null;
            }
            try {
                // The video pass runs only when the image pass finished. It takes the same steps,
                // using the stored video list and also copying each record's duration.
                Cursor videocursor4 = AlbumAdapter.this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "date_modified", "duration"}, "bucket_id = ?", new String[]{this.albumId}, "datetaken DESC");
                int videoLength = videocursor4.getCount();
                if (videocursor4.getCount() > 0) {
                    ArrayList<PhotoItem> hideList4 = PhotoListPrefs.getVideoList(AlbumAdapter.this.activity).equals("") ? new ArrayList<>() : (ArrayList) AlbumAdapter.this.gson.fromJson(PhotoListPrefs.getVideoList(AlbumAdapter.this.activity), AlbumAdapter.this.photoListType);
                    int progress2 = 0;
                    for (int i2 = 0; i2 < videocursor4.getCount(); i2++) {
                        videocursor4.moveToPosition(i2);
                        String sourcePath2 = videocursor4.getString(videocursor4.getColumnIndexOrThrow("_data"));
                        File file2 = new File(sourcePath2);
                        File newFile2 = AppConfig.freeFile(AlbumAdapter.HIDE_DIR, file2.getName(), null);
                        Log.e("new path", AlbumAdapter.HIDE_DIR + file2.getName());
                        // When the rename fails, the file is copied instead and the original is
                        // deleted; a failed copy keeps the original. Progress counts only successful
                        // renames, so the dialog can stop short of n/n.
                        if (!file2.renameTo(newFile2)) {
                            try {
                                AlbumAdapter.this.copyFile(file2, newFile2);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                            AlbumAdapter.this.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file2.getPath()});
                            PhotoItem temp3 = new PhotoItem();
                            temp3.setPath(sourcePath2);
                            if (hideList4.contains(temp3)) {
                                if (hideList4.indexOf(temp3) != -1) {
                                    int index3 = hideList4.indexOf(temp3);
                                    HiddenItem hiddenItem3 = new HiddenItem();
                                    hiddenItem3.setPath(file2.getPath());
                                    hiddenItem3.setName(newFile2.getName());
                                    hiddenItem3.setHeight(hideList4.get(index3).getHeight());
                                    hiddenItem3.setSize(hideList4.get(index3).getSize());
                                    hiddenItem3.setResolution(hideList4.get(index3).getResolution());
                                    hiddenItem3.setDateTaken(hideList4.get(index3).getDateTaken());
                                    hiddenItem3.setWidth(hideList4.get(index3).getWidth());
                                    hiddenItem3.setOrientation(hideList4.get(index3).getOrientation());
                                    hiddenItem3.setDateModified(hideList4.get(index3).getDateModified());
                                    hiddenItem3.setDateAdded(hideList4.get(index3).getDateAdded());
                                    hiddenItem3.setMimeType(hideList4.get(index3).getMimeType());
                                    // Videos also carry a duration, which HiddenItem stores as a
                                    // string.
                                    hiddenItem3.setDuration(String.valueOf(hideList4.get(index3).getDuration()));
                                    hiddenAlbumList.add(hiddenItem3);
                                    PhotoListPrefs.setHidePhoto(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hiddenAlbumList));
                                    hideList4.remove(index3);
                                }
                                PhotoListPrefs.setVideoList(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hideList4));
                            }
                            file2.delete();
                        } else {
                            try {
                                AlbumAdapter.this.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file2.getPath()});
                                PhotoItem temp4 = new PhotoItem();
                                temp4.setPath(sourcePath2);
                                if (hideList4.contains(temp4)) {
                                    if (hideList4.indexOf(temp4) != -1) {
                                        int index4 = hideList4.indexOf(temp4);
                                        HiddenItem hiddenItem4 = new HiddenItem();
                                        hiddenItem4.setPath(file2.getPath());
                                        hiddenItem4.setName(newFile2.getName());
                                        hiddenItem4.setHeight(hideList4.get(index4).getHeight());
                                        hiddenItem4.setSize(hideList4.get(index4).getSize());
                                        hiddenItem4.setResolution(hideList4.get(index4).getResolution());
                                        hiddenItem4.setDateTaken(hideList4.get(index4).getDateTaken());
                                        hiddenItem4.setWidth(hideList4.get(index4).getWidth());
                                        hiddenItem4.setOrientation(hideList4.get(index4).getOrientation());
                                        hiddenItem4.setDateModified(hideList4.get(index4).getDateModified());
                                        hiddenItem4.setDateAdded(hideList4.get(index4).getDateAdded());
                                        hiddenItem4.setMimeType(hideList4.get(index4).getMimeType());
                                        hiddenItem4.setDuration(String.valueOf(hideList4.get(index4).getDuration()));
                                        hiddenAlbumList.add(hiddenItem4);
                                        PhotoListPrefs.setHidePhoto(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hiddenAlbumList));
                                        hideList4.remove(index4);
                                    }
                                    PhotoListPrefs.setVideoList(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(hideList4));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Counts only renamed videos, e.g. "2/5" after two of five.
                            progress2++;
                            publishProgress("" + progress2 + "/" + videoLength);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only below KitKat does this task ask for a rescan of the external storage root.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                AlbumAdapter.this.activity.sendBroadcast(intent);
            }
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // A non-cancelable dialog stays up until onPostExecute dismisses it. A failure to
                // show it is swallowed so the task still runs.
                AlbumAdapter.this.progressDialog = new ProgressDialog(AlbumAdapter.this.activity);
                AlbumAdapter.this.progressDialog.setMessage("Hide Album... ");
                AlbumAdapter.this.progressDialog.setCancelable(false);
                AlbumAdapter.this.progressDialog.show();
            } catch (Exception ignored) {
            }
        }

        @Override // android.os.AsyncTask
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the done/total string, which gives e.g. "3/10  Hide Album... ".
            AlbumAdapter.this.progressDialog.setMessage(values[0] + "  Hide Album... ");
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // An exception here is swallowed, so the refresh below still runs.
                if (AlbumAdapter.this.progressDialog.isShowing()) {
                    AlbumAdapter.this.progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            // The flag is set before the fragment rebuilds its views and the activity refreshes.
            // The cast holds because the constructor only accepts an AlbumFragment.
            AppConfig.showHideList = true;
            ((AlbumFragment) AlbumAdapter.this.fragment).initViews();
            AlbumAdapter.this.callback.onRefresh();
        }
    }

    /**
     * Below KitKat it broadcasts a media-mounted event for the storage root. From KitKat on, it
     * sends a scan request for the root path instead.
     */
    public void scanMedia() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        this.activity.sendBroadcast(intent);
    }

    /**
     * Decodes the whole file, scales it to 512 px wide while keeping the aspect ratio, then
     * rotates it by rotate_angle degrees with filtering. For a 4000x3000 photo the height is
     * 3000*512/4000 = 384, and a 90 degree turn gives 384x512.
     */
    public Bitmap loadRotatedBitmap(String Imagepath, int rotate_angle, ImageView target) {
        Bitmap rotate_bitmap = BitmapFactory.decodeFile(Imagepath);
        Bitmap rotate_bitmap2 = Bitmap.createScaledBitmap(rotate_bitmap, 512, (rotate_bitmap.getHeight() * 512) / rotate_bitmap.getWidth(), true);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate_angle);
        return Bitmap.createBitmap(rotate_bitmap2, 0, 0, rotate_bitmap2.getWidth(), rotate_bitmap2.getHeight(), matrix, true);
    }

    /**
     * Counts the albums, the extra ad rows and one leading row. Extra ad rows are added only once
     * the album count reaches adInterval. With 9, 20 albums give 20/8 = 2 extra, so 23 rows with
     * ads at 0, 9 and 18. With 8 albums the count is 8 + 0 + 1 = 9 rows, with an ad only at 0.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        int additionalItems = 0;
        if (this.albums.size() > 0 && this.adInterval > 0 && this.albums.size() >= this.adInterval) {
            additionalItems = this.albums.size() / (this.adInterval - 1);
        }
        Log.e("rr", "getItemCount: " + (this.albums.size() + additionalItems + 1));
        return this.albums.size() + additionalItems + 1;
    }

    // View type 111 marks the ad rows.
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Other rows return position minus one, which differs for each position.
        // onCreateViewHolder builds an album holder for any type other than 111. With 9, positions
        // 0 and 9 are ads and position 10 has type 9.
        return position % this.adInterval == 0 ? 111 : position - 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad rows go to bindAdView. Album rows record their slot and bind the album at the
        // one-based index from getAlbumIndex. The casts match the holders that onCreateViewHolder
        // made for the same type.
        if (getItemViewType(position) == 111) {
            bindAdView((AdViewHolder) viewHolder, position);
            return;
        }
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        this.loadedItems.add(new PhotoSlot(position, getAlbumIndex(position) - 1));
        bindAlbumView(holder, getAlbumIndex(position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 111) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ad_layout, parent, false));
        }
        // Unlike the ad layout, this is inflated with a null parent, so the item root gets no
        // layout params from the RecyclerView.
        return new AlbumViewHolder(View.inflate(parent.getContext(), R.layout.list_item_album, null));
    }

    /**
     * The choice indices follow the order the options were added: 0 hides, 1 asks to delete, 2
     * cancels. pos is the zero-based album index from bindAlbumView.
     */
    public void showAlbumOptions(final int pos) {
        ArrayList<String> options = new ArrayList<>();
        options.add("Hide");
        options.add("Delete Album");
        options.add("Cancel");
        final CharSequence[] items = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int item) {
                if (item == 2) {
                    dialog.cancel();
                    return;
                }
                if (item == 1) {
                    AlbumAdapter.this.confirmDelete(pos);
                    return;
                }
                if (item == 0) {
                    // Stored first so PasswordWaitTask can come back to this album if the lock
                    // still has to be set.
                    AlbumAdapter.this.selectedPosition = pos;
                    AlbumAdapter.this.hideAlbum(AlbumAdapter.this.selectedPosition);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Creates HIDE_DIR with any missing parents when it is not already a directory.
     */
    public void ensureHideDir() {
        File file = new File(HIDE_DIR);
        if (file.exists() && file.isDirectory()) {
            System.out.println("Directory exist");
            return;
        }
        try {
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting. On yes, the album's bucket id and its index are passed to
     * DeleteAlbumTask as untyped params.
     */
    public void confirmDelete(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("Do you want to Delete it?");
        builder.setCancelable(true);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
                new DeleteAlbumTask().execute(AlbumAdapter.this.albums.get(position).getBucketId(), Integer.valueOf(position));
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Deletes the MediaStore rows of every image and video in one bucket and prunes their records
     * from the stored image and video lists, then removes the album from the adapter. This class
     * calls no File.delete here.
     */
    public class DeleteAlbumTask extends AsyncTask<Object, Void, String> {
        String albumBucketId;
        int albumPosition;

        public DeleteAlbumTask() {
        }

        @Override // android.os.AsyncTask
        public String doInBackground(Object... params) {
            // The parameter order is fixed by confirmDelete: the bucket id string first, the album
            // index second.
            this.albumBucketId = (String) params[0];
            this.albumPosition = (Integer) params[1];
            try {
                Cursor imageCursor = AlbumAdapter.this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "date_modified"}, "bucket_id = ?", new String[]{this.albumBucketId}, "datetaken DESC");
                if (imageCursor.getCount() > 0) {
                    ArrayList<PhotoItem> photoList = PhotoListPrefs.getImageList(AlbumAdapter.this.activity).equals("") ? new ArrayList<>() : (ArrayList) AlbumAdapter.this.gson.fromJson(PhotoListPrefs.getImageList(AlbumAdapter.this.activity), AlbumAdapter.this.photoListType);
                    for (int i = 0; i < imageCursor.getCount(); i++) {
                        imageCursor.moveToPosition(i);
                        String sourcePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow("_data"));
                        File file = new File(sourcePath);
                        try {
                            ContentResolver contentResolver = AlbumAdapter.this.activity.getContentResolver();
                            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                            PhotoItem temp = new PhotoItem();
                            temp.setPath(sourcePath);
                            // The stored image list is saved again after each match, so it follows
                            // the rows deleted so far. Unlike hiding, a failure on one item is
                            // logged and the loop goes on.
                            if (photoList.contains(temp)) {
                                if (photoList.indexOf(temp) != -1) {
                                    photoList.remove(photoList.indexOf(temp));
                                }
                                PhotoListPrefs.setImageList(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(photoList));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Video rows are deleted even when the image pass failed, because each pass has
                // its own catch.
                Cursor videoCursor = AlbumAdapter.this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "datetaken", "date_modified", "duration"}, "bucket_id = ?", new String[]{this.albumBucketId}, "datetaken DESC");
                if (videoCursor.getCount() > 0) {
                    ArrayList<PhotoItem> videoList = PhotoListPrefs.getVideoList(AlbumAdapter.this.activity).equals("") ? new ArrayList<>() : (ArrayList) AlbumAdapter.this.gson.fromJson(PhotoListPrefs.getVideoList(AlbumAdapter.this.activity), AlbumAdapter.this.photoListType);
                    for (int i = 0; i < videoCursor.getCount(); i++) {
                        videoCursor.moveToPosition(i);
                        String sourcePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data"));
                        File file = new File(sourcePath);
                        try {
                            AlbumAdapter.this.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                            PhotoItem temp = new PhotoItem();
                            temp.setPath(sourcePath);
                            if (!videoList.contains(temp)) {
                                continue;
                            }
                            if (videoList.indexOf(temp) != -1) {
                                videoList.remove(videoList.indexOf(temp));
                            }
                            PhotoListPrefs.setVideoList(AlbumAdapter.this.activity, AlbumAdapter.this.gson.toJson(videoList));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both branches broadcast here: a scan request from KitKat on, a media-mounted event
            // before it. onPostExecute then calls scanMedia, which sends the same broadcast again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                AlbumAdapter.this.activity.sendBroadcast(intent);
            } else {
                AlbumAdapter.this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            super.onPreExecute();
            try {
                AlbumAdapter.this.progressDialog = new ProgressDialog(AlbumAdapter.this.activity);
                AlbumAdapter.this.progressDialog.setMessage("Delete Album... ");
                AlbumAdapter.this.progressDialog.setCancelable(false);
                AlbumAdapter.this.progressDialog.show();
            } catch (Exception ignored) {
            }
        }

        @Override // android.os.AsyncTask
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String s) {
            try {
                if (AlbumAdapter.this.progressDialog.isShowing()) {
                    AlbumAdapter.this.progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            AlbumAdapter.this.scanMedia();
            // albumPosition is the zero-based album index, not the adapter position, so it indexes
            // the list directly. The full refresh follows because removing one album shifts every
            // later row and ad slot.
            AlbumAdapter.this.albums.remove(this.albumPosition);
            AlbumAdapter.this.notifyDataSetChanged();
            AlbumAdapter.this.callback.onRefresh();
            Toast.makeText(AlbumAdapter.this.activity, "Album deleted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes a MICRO_KIND thumbnail from the video, then center-crops it to 80x80 and recycles the
     * first bitmap. If the crop or compress step throws, the bitmap from the last step that
     * finished is returned. If the first step throws, null is returned.
     */
    public Bitmap createVideoThumb(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            try {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
                return bitmap;
            } catch (Exception ignored) {
                return bitmap;
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
