/*
 * Shows hidden photos and videos in a RecyclerView grid and moves the selected ones back into the
 * public gallery. A long press hides the action bar, opens an action mode and turns taps into
 * selection toggles. Outside selection mode, a tap opens ImageSlidingActivity at the tapped
 * position. The adapter, its action-mode callback and its two AsyncTasks share the items,
 * selectedItems, inSelectionMode, allSelected, actionMode and menu fields. Unhiding runs
 * MoveFilesTask, which renames or copies each file to a target folder, inserts it into MediaStore,
 * and updates the JSON lists kept by PhotoListPrefs. The task then removes the moved items from
 * the adapter.
 */
package app.telterix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.ImageSlidingActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import model.HiddenItem;
import model.PhotoItem;
import app.photogallery.HiddenPhotosFragment;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.example.utils.PhotoListPrefs;
import com.example.utils.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HiddenPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list the grid shows, indexed by adapter position. The constructor and setItems store the
     * caller's reference, so removeItems changes that same list.
     */
    ArrayList<PhotoItem> items;
    /**
     * Holds references taken from items. Every lookup and removal goes through contains and
     * remove, so membership follows PhotoItem's equality.
     */
    ArrayList<PhotoItem> selectedItems;
    /**
     * Set by a long press. Cleared by resetSelection, or by toggleSelection once nothing is
     * selected. While true, a tap toggles the item instead of opening the slider.
     */
    boolean inSelectionMode = false;
    boolean allSelected = false;
    Activity activity;
    /**
     * Set by the long press and again in onActionItemClicked. resetSelection, removeItems and
     * MoveFilesTask.onPostExecute all call finish on it, so each of them needs a long press to
     * have happened first.
     */
    ActionMode actionMode;
    /**
     * Captured in onCreateActionMode so that toggleSelection can swap the select-all icon outside
     * the callback.
     */
    private Menu menu;

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectedIcon;
        FrameLayout frameLayout;
        RelativeLayout selectedOverlay;

        public PhotoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.img_hidephotos);
            selectedIcon = v.findViewById(R.id.selected_img);
            frameLayout = v.findViewById(R.id.framelayout);
            selectedOverlay = v.findViewById(R.id.relativelayout_bg);
            // The overlay is made non-clickable and not focusable in touch mode, so it does not
            // consume the touches meant for the thumbnail's click and long-click listeners.
            selectedOverlay.setClickable(false);
            selectedOverlay.setFocusableInTouchMode(false);
        }
    }

    /**
     * The selection list is created here, so the binding and toggling code can rely on
     * selectedItems being non-null.
     */
    public HiddenPhotosAdapter(Activity a, ArrayList<PhotoItem> data) {
        this.activity = a;
        this.items = data;
        initSelectedList();
    }


    /**
     * If both paths resolve to the same file, the method returns at once; opening a
     * FileOutputStream on the source would truncate it before anything was read. Otherwise it
     * copies in 1024-byte chunks. try-with-resources closes both streams even when a read or write
     * throws. The IOException propagates, and MoveFilesTask uses it to skip that file.
     */
    private boolean copyFile(File from, File to) throws IOException {
        if (from.getAbsolutePath().toString().equals(to.getAbsolutePath().toString())) {
            return true;
        }

        try (FileInputStream inputStream = new FileInputStream(from);
             FileOutputStream outputStream = new FileOutputStream(to)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0)
                outputStream.write(buffer, 0, bytesRead);
        }

        return true;
    }

    /**
     * Position 0 reports view type 0 and every other position reports 1. onCreateViewHolder
     * ignores viewType, so position 0 still gets a normal photo cell bound to items.get(0).
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Restores the action bar that the long press hid and ends the action mode. Ending it makes
     * the framework call onDestroyActionMode. notifyDataSetChanged runs first so every overlay is
     * rebound as hidden.
     */
    public void resetSelection() {
        inSelectionMode = false;
        allSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
        ((MainActivity) activity).getSupportActionBar().show();
        actionMode.finish();
    }

    //_data,title,datetaken,date_modified,bucket_display_name,bucket_id,orientation
    public void saveImageEntry(String filePath, int orientation) {

        // Finds the MediaStore image row whose DATA equals filePath and builds a PhotoItem for
        // each matching row. It adds the item to the image list stored as JSON in PhotoListPrefs
        // and writes the list back. MoveFilesTask calls this right after inserting the row, so the
        // query finds the new entry.
        Gson gson = new Gson();
        Type listType = new TypeToken<List<PhotoItem>>() {
        }.getType();
        // Stays null when the cursor has no rows, and then the stored list is left untouched.
        ArrayList<PhotoItem> filesList = null;
        String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.ORIENTATION};

        // An exact match on the file path, bound through a selection argument rather than
        // concatenated into the clause.
        String selection = MediaStore.Images.ImageColumns.DATA + "=?";

        Log.d("TAG", "copyFilePreference: " + filePath);

        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection, // selection/where clause
                new String[]{filePath},
                null);
        if (cursor != null) {
            // getColumnIndex returns -1 for a column missing from the cursor; the columns read
            // through getColumnIndexOrThrow throw instead.
            int bucketcolum = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int album_idcolum = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int title = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                String date_modify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                String t = cursor.getString(title);
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                try {

                    PhotoItem files = new PhotoItem();
                    files.setPath(path);
                    files.setTitle(t);
                    files.setDateTaken(datetaken);
                    files.setDateModified(date_modify);
                    files.setBucketName(cursor.getString(bucketcolum));
                    files.setBucketId(cursor.getString(album_idcolum));
                    // "0" marks an image entry; MoveFilesTask tests for exactly this string to
                    // choose its image branch. Images carry an empty resolution.
                    files.setType("0");
                    files.setResolution("");

                    try {
                        // The orientation comes from the caller, not the cursor. MoveFilesTask
                        // passes 0 when it has no saved record, or the orientation stored in the
                        // record.
                        files.setOrientation(orientation);
                        // An empty stored string means no list exists yet, so a new one is
                        // started. In either branch the probe carries only the path, and the row
                        // is added only when contains finds no stored item equal to the probe.
                        if (PhotoListPrefs.getImageList(activity).equals("")) {
                            filesList = new ArrayList<>();

                            PhotoItem newlog = new PhotoItem();
                            newlog.setPath(filePath);
                            if (!filesList.contains(newlog)) {
                                filesList.add(files);
                            }
                        } else {
                            String json = PhotoListPrefs.getImageList(activity);
                            // Gson rebuilds the stored JSON as a list of PhotoItem using the
                            // TypeToken built above.
                            filesList = gson.fromJson(json, listType);

                            PhotoItem newlog = new PhotoItem();
                            newlog.setPath(filePath);
                            if (!filesList.contains(newlog)) {
                                filesList.add(files);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // JSON is written only when at least one row was read; the cursor is closed after the
            // save.
            if (filesList != null) {
                String json = gson.toJson(filesList);
                PhotoListPrefs.setImageList(activity, json);
            }
            cursor.close();
        }
    }

    /**
     * Mirrors saveImageEntry for the video table and the stored video list. It adds the DURATION
     * and RESOLUTION columns and marks entries with type "1". MoveFilesTask passes the hidden
     * source path as the second argument.
     */
    public void saveVideoEntry(String filePath, String mUnhidePath) {

        Gson gson = new Gson();
        Type listType = new TypeToken<List<PhotoItem>>() {
        }.getType();
        ArrayList<PhotoItem> filesList = null;
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION};

        String selection = MediaStore.Video.VideoColumns.DATA + "=?";

        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection, // selection/where clause
                new String[]{filePath},
                null);
        if (cursor != null) {
            int bucketcolum = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int album_idcolum = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
            // Column indexes are looked up once, before the loop, and reused for every row.
            int title = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
            int duration_column = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            int resulation = cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                String date_modify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                String t = cursor.getString(title);
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                try {

                    PhotoItem files = new PhotoItem();
                    files.setPath(path);
                    files.setTitle(t);
                    files.setDateTaken(datetaken);
                    files.setDateModified(date_modify);
                    files.setBucketName(cursor.getString(bucketcolum));
                    files.setBucketId(cursor.getString(album_idcolum));
                    // Any type other than "0" sends an item to the video branch of MoveFilesTask.
                    files.setType("1");



                    try {

                        // Videos are always stored with orientation 0. Resolution and duration are
                        // copied from the MediaStore row.
                        files.setOrientation(0);
                        files.setResolution(cursor.getString(resulation));
                        files.setDuration(cursor.getLong(duration_column));


                        // An empty stored video list starts a new list. Otherwise the JSON is
                        // parsed, and the row is appended when no stored item equals a path-only
                        // probe.
                        if (PhotoListPrefs.getVideoList(activity).equals("")) {
                            filesList = new ArrayList<>();

                            PhotoItem newlog = new PhotoItem();
                            newlog.setPath(filePath);
                            if (!filesList.contains(newlog)) {
                                filesList.add(files);
                            }
                        } else {
                            String json = PhotoListPrefs.getVideoList(activity);
                            filesList = gson.fromJson(json, listType);
                            PhotoItem newlog = new PhotoItem();
                            newlog.setPath(filePath);
                            if (!filesList.contains(newlog)) {
                                filesList.add(files);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (filesList != null) {
                // The size is logged before the list is saved back as JSON.
                Log.e("videolist size", "" + filesList.size());
                String json = gson.toJson(filesList);
                PhotoListPrefs.setVideoList(activity, json);
            }
            cursor.close();
        }
    }

    /**
     * Ensures the folder exists before MoveFilesTask writes into it. mkdirs also creates missing
     * parent folders. When the path already exists as a regular file, mkdirs returns false and the
     * method only prints that message. Nothing is returned, so callers go on either way.
     */
    public void createDirectory(String filePath) {

        File directory = new File(filePath);

        if (directory.exists() && directory.isDirectory()) {

            Log.e("is directory", "true");

        } else {
            try {
                //create a directory
                if (directory.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // No header offset is applied: position N always maps to items.get(N).
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    /**
     * Holders are recycled, so each bind resets the overlay and listeners for its own position.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.e("TAG", "" + holder.getItemViewType());
        try {
            final PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            // The overlay is hidden first so a recycled holder does not keep the overlay of the
            // row it showed before.
            itemHolder.selectedOverlay.setVisibility(View.INVISIBLE);

            // With nothing selected the overlay stays hidden. Otherwise it follows whether this
            // row's item is in selectedItems.
            if (selectedItems.size() > 0) {
                if (selectedItems.contains(items.get(position))) {
                    itemHolder.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.selectedOverlay.setVisibility(View.INVISIBLE);
                }
            }
            // The position is captured when the row is bound. In selection mode a tap toggles this
            // item; otherwise it opens the slider at this position.
            itemHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (inSelectionMode) {
                        toggleSelection(itemHolder, position);
                    } else {
                        Intent it = new Intent(activity, ImageSlidingActivity.class);
                        Log.e("position", "" + position);
                        it.putExtra("position", position);
                        // The whole list goes to ImageSlidingActivity through a static setter
                        // rather than through the Intent. Only the position travels as an extra.
                        ImageSlidingActivity.setPhotoList(items);
                        // With CLEAR_TOP and SINGLE_TOP, an ImageSlidingActivity already at the
                        // top of the task receives the intent instead of a new instance being
                        // created.
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(it);
                    }
                }
            });
            // The long press hides the action bar, starts the action mode, switches on selection
            // mode and selects this item. toggleSelection then uses menu, which onCreateActionMode
            // sets. Returning true consumes the long press, so the click listener does not also
            // fire.
            itemHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {


                    ((MainActivity) activity).getSupportActionBar().hide();
                    //action mode
                    actionMode = ((MainActivity) activity).startSupportActionMode(actionModeCallback);
                    inSelectionMode = true;
                    toggleSelection(itemHolder, position);
                    return true;
                }
            });
            // The thumbnail is loaded from a file URI built on the item's path. centerCrop fills
            // the cell and crops the overflow.
            Uri imgUri = Uri.fromFile(new File(items.get(position).getPath()));
            Log.e("TAG", "onBindViewHolder: " + imgUri.toString());
            Glide
                    .with(activity)
                    .load(imgUri).centerCrop().into(itemHolder.thumbnail);


        } catch (Exception e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout and gets a PhotoViewHolder, which
        // onBindViewHolder's cast relies on.
        View view = null;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.displayhide_photos_adapter, parent, false);
        RecyclerView.ViewHolder vh = new PhotoViewHolder(view);
        return vh;
    }

    /**
     * Flips the item's membership in selectedItems and shows or hides the overlay directly on the
     * holder, without a rebind. Exceptions are swallowed, so a failed toggle leaves the row as it
     * was.
     */
    @SuppressLint("WrongConstant")
    public void toggleSelection(PhotoViewHolder holder, int position) {
        try {
            if (items.size() > 0) {
                if (selectedItems.contains(items.get(position))) {
                    selectedItems.remove(items.get(position));
                    holder.selectedOverlay.setVisibility(View.INVISIBLE);
                } else {
                    selectedItems.add(items.get(position));
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                }

            } else {
                selectedItems.add(items.get(position));
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            }

            // Once the last item is deselected, selection mode switches off, so the next tap opens
            // the slider again.
            if (selectedItems.size() <= 0) {
                inSelectionMode = false;
            }

            // Shows the "all selected" icon only when the selected count equals the item count.
            if (selectedItems.size() == items.size())
                menu.findItem(R.id.ic_selectall).setIcon(R.drawable.iv_selectall);
            else
                menu.findItem(R.id.ic_selectall).setIcon(R.drawable.ic_unselectall);
        } catch (Exception e) {

        }

    }

    /**
     * Stores the new reference and redraws every row. selectedItems is left as it is.
     */
    public void setItems(ArrayList<PhotoItem> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list rather than clearing it, so references to the old selection list are not
     * affected.
     */
    public void initSelectedList() {
        selectedItems = new ArrayList<>();
    }

    /**
     * The parameter shadows the field; MoveFilesTask passes the copy it was given. The action mode
     * ends first. Each item is removed by equality, and the caller calls notifyDataSetChanged
     * afterwards.
     */
    public void removeItems(ArrayList<PhotoItem> selectedItems) {
        actionMode.finish();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.remove(selectedItems.get(i));
        }
    }

    /**
     * Handles the select-all and unlock actions of the menu that the long press opens.
     */
    ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Kept so toggleSelection can change the select-all icon as the selection count
            // changes.
            HiddenPhotosAdapter.this.menu = menu;
            MenuInflater inflater = mode.getMenuInflater();
            // The menu items come from R.menu.photovault_menu, and onActionItemClicked matches
            // their ids.
            inflater.inflate(R.menu.photovault_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false; // Return false if nothing is done.
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            // Refreshed here so later finish calls reach the mode that is currently showing.
            actionMode = mode;
            switch (menuItem.getItemId()) {
                case R.id.ic_selectall:

                    // allSelected flips on every press. From true, the selection is cleared and
                    // the mode ends through resetSelection. From false, SelectAllTask fills the
                    // selection behind a progress dialog.
                    if (allSelected) {
                        allSelected = false;
                        menuItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                        resetSelection();
                    }
                    else {
                        allSelected = true;
                        menuItem.setIcon(activity.getResources().getDrawable(R.drawable.iv_selectall));
                        selectAll();
                    }
                    return true;
                case R.id.ic_unlock:
                    // Unhides the current selection; unhideSelected shows a toast instead when the
                    // selection is empty.
                    unhideSelected();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The Handler is bound to the current thread's Looper. The reset is queued to run
            // after this destroy callback returns, not inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    resetSelection();
                }
            });

        }
    };

    public void selectAll() {
        try {
            // Any exception from starting the task is swallowed, and the selection stays as it
            // was.
            new SelectAllTask().execute();
        } catch (Exception e) {

        }
    }

    /**
     * Adds every item to selectedItems off the main thread, behind a progress dialog that cannot
     * be cancelled. The list is cleared first, so no item is selected twice.
     */
    public class SelectAllTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute, which runs before doInBackground, so onPostExecute can dismiss
         * it.
         */
        ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... params) {
            // Clearing before addAll leaves exactly one reference per item. For 5 items with 2
            // already selected, selectedItems ends with 5 entries.
            selectedItems.clear();
            selectedItems.addAll(items);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // Rebinding every row makes all overlays visible, because each item is now in
            // selectedItems.
            notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the adapter's activity and blocks input until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Needs at least one selected item. The task receives a copy of selectedItems, so taps while
     * it runs do not change it, and onPostExecute removes that copy from items.
     */
    @SuppressLint("WrongConstant")
    public void unhideSelected() {
        try {
            if (selectedItems.size() > 0) {
                // The AppConfig flag is set before the task starts.
                AppConfig.unhideStarted = true;
                new MoveFilesTask(new ArrayList<>(selectedItems)).execute();

            } else {
                // With an empty selection no task runs and only the toast appears.
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

        }
    }

    // Moves hidden files back to their original folder (or DCIM) and registers them with MediaStore again
    public class MoveFilesTask extends AsyncTask<Void, String, Void> {
        /**
         * A private copy of the selection, so later changes to selectedItems do not alter the
         * batch being moved.
         */
        ArrayList<PhotoItem> filesToMove;
        /**
         * Built when the task is constructed, on the thread that calls unhideSelected, and shown
         * in onPreExecute.
         */
        ProgressDialog progressDialog = new ProgressDialog(activity);
        Gson gson = new Gson();
        /**
         * TypeToken lets Gson rebuild the stored hidden-file records as a list of HiddenItem.
         */
        Type listType = new TypeToken<List<HiddenItem>>() {
        }.getType();
        /**
         * Records of hidden files that can hold an original path, dates, orientation and duration.
         * The record of each file restored is removed, and what remains is written back at the
         * end.
         */
        ArrayList<HiddenItem> pathList;


        public MoveFilesTask(ArrayList<PhotoItem> filesToMove) {
            this.filesToMove = filesToMove;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // progress counts only files that were actually restored. With 3 files where one copy
            // fails, the last message reads "2/3".
            int progress = 0;
            int total = filesToMove.size();

            // An empty stored string means no records exist, so every file takes the no-record
            // branches.
            if (PhotoListPrefs.getHidePhoto(activity).equals("")) {
                pathList = new ArrayList<>();
            } else {
                pathList = gson.fromJson(PhotoListPrefs.getHidePhoto(activity), listType);
            }
            for (int i = 0; i < filesToMove.size(); i++) {
                File from = new File(filesToMove.get(i).getPath());


                Log.d("TAG", "doInBackground:path++ " + filesToMove.size() + "====" + pathList.size());
                // The probe carries only the file name, so a match relies on HiddenItem's equality
                // over the name. count becomes the record's index and path becomes its stored
                // original path; both stay 0 and null when no record matches.
                HiddenItem localObj = new HiddenItem();
                localObj.setName(from.getName());
                int count = 0;
                String path = null;
                if (pathList.contains(localObj) && pathList.indexOf(localObj) != -1) {
                    count = pathList.indexOf(localObj);
                    path = pathList.get(count).getPath();
                    Log.d("TAG", "doInBackground:path++ " + path);
                }


                // With no record or an empty stored path, the target is DCIM under external
                // storage. Otherwise it is the parent folder of the recorded path; for example,
                // "/sdcard/Pictures/a.jpg" gives "/sdcard/Pictures".
                String path2 = "";
                if (TextUtils.isEmpty(path)) {
                    path2 = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                } else {
                    File pathParent = new File(String.valueOf(path));
                    path2 = pathParent.getParent();
                }
                // The folder is created before freeFile chooses a name in it and before the rename
                // or copy writes there.
                createDirectory(path2);
                String filename = from.getName();
                // A file already there under that name is kept: the unhidden file takes the first
                // free name of the form "1_name", "2_name", ...
                File to = AppConfig.freeFile(path2, filename, null);
                // renameTo is tried first. When it returns false, the file is copied and the
                // source deleted afterwards. When the copy fails, the file stays hidden and is
                // skipped; otherwise the MediaStore insert and the list update run for that file.
                boolean rename = from.renameTo(to);

                // "0" is the image type set by saveImageEntry; every other value takes the video
                // branch.
                if (filesToMove.get(i).getType().equals("0")) {

                    // Without a saved entry for this file there are no original dates to restore,
                    // so only DATA and DATE_TAKEN are written. DATE_TAKEN takes the file's current
                    // lastModified.
                    if (!pathList.contains(localObj)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, to.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                        // The MediaStore row is inserted before saveImageEntry, because
                        // saveImageEntry queries MediaStore for the new path to build its stored
                        // entry.
                        if (rename) {
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            // From API 24 a FileProvider content URI, with authority package name
                            // plus ".provider", is used for notifyChange. Earlier versions use a
                            // plain file URI.
                            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".provider",

                                    to) : Uri.fromFile(to);
                            activity.getContentResolver().notifyChange(outputFileUri, null);
                            saveImageEntry(to.getPath(), 0);
                            progress++;
                            publishProgress(progress + "/" + total);

                        } else {
                            try {
                                // On a failed copy, continue skips the insert, the list update and
                                // the delete, so the source file stays where it is.
                                copyFile(from, to);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".provider",

                                    to) : Uri.fromFile(to);
                            activity.getContentResolver().notifyChange(outputFileUri, null);
                            saveImageEntry(to.getPath(), 0);
                            progress++;
                            publishProgress(progress + "/" + total);
                            // The source is deleted only after the copy, the MediaStore insert and
                            // the list update, so the file has a copy at the target before the
                            // source goes.
                            from.delete();
                        }

                    } else {

                        // A record exists, so the stored DATE_MODIFIED is written back. DATE_TAKEN
                        // still comes from the file's current lastModified.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, to.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, to.lastModified());
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, pathList.get(count).getDateModified());

                        if (rename) {
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".provider",
                                    to) : Uri.fromFile(to);

                            activity.getContentResolver().notifyChange(outputFileUri, null);
                            // The stored orientation goes into the saved image entry instead of 0.
                            saveImageEntry(to.getPath(), pathList.get(count).getOrientation());
                            progress++;
                            publishProgress(progress + "/" + total);
                            // The record is removed only after the file is restored. count is
                            // computed again by indexOf for each file, so earlier removals that
                            // shift the list do not make it point at the wrong record.
                            pathList.remove(count);
                        } else {
                            try {
                                copyFile(from, to);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }

                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".provider",
                                    to) : Uri.fromFile(to);
                            activity.getContentResolver().notifyChange(outputFileUri, null);
                            saveImageEntry(to.getPath(), pathList.get(count).getOrientation());
                            progress++;
                            publishProgress(progress + "/" + total);

                            pathList.remove(count);
                            from.delete();
                        }
                    }
                } else //if file is Video
                {

                    // No saved record for this video, so only its path and current lastModified
                    // are written.
                    if (!pathList.contains(localObj)) {

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, to.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());


                        if (rename) {
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".provider",

                                    to) : Uri.fromFile(to);
                            activity.getContentResolver().notifyChange(outputFileUri, null);
                            // The inserted row must exist before saveVideoEntry queries MediaStore
                            // for the new path.
                            saveVideoEntry(to.getPath(), from.getPath());
                            progress++;
                            publishProgress(progress + "/" + total);

                        } else {
                            try {
                                copyFile(from, to);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            activity.getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
                            saveVideoEntry(to.getPath(), from.getPath());
                            progress++;
                            publishProgress(progress + "/" + total);
                            from.delete();
                        }
                    } else {


                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DATA, to.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, to.lastModified());
                        // The stored DATE_MODIFIED and duration are restored. The duration is
                        // stored as a string, and parseLong throws NumberFormatException for any
                        // value that is not a decimal number; nothing here catches it.
                        values.put(MediaStore.Video.Media.DATE_MODIFIED, pathList.get(count).getDateModified());
                        values.put(MediaStore.Video.Media.DURATION, Long.parseLong(pathList.get(count).getDuration()));


                        if (rename) {
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri outputFileUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".provider", to) : Uri.fromFile(to);
                            activity.getContentResolver().notifyChange(outputFileUri, null);
                            saveVideoEntry(to.getPath(), from.getPath());
                            progress++;
                            publishProgress(progress + "/" + total);
                            pathList.remove(count);
                        } else {
                            try {
                                copyFile(from, to);
                            } catch (IOException e) {
                                e.printStackTrace();
                                continue;
                            }

                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            activity.getContentResolver().notifyChange(Uri.parse("file://" + to.getPath()), null);
                            saveVideoEntry(to.getPath(), from.getPath());
                            progress++;
                            publishProgress(progress + "/" + total);
                            // The record is dropped before the source is deleted, as in the rename
                            // branch.
                            pathList.remove(count);
                            from.delete();
                        }
                    }

                }
            }
            // Records not removed above, including those of skipped files, are written back as
            // JSON for later runs.
            PhotoListPrefs.setHidePhoto(activity, gson.toJson(pathList));
            return null;
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the worker finishes. The whole batch is removed from
            // items and the action mode ends before the grid redraws.
            removeItems(filesToMove);
            notifyDataSetChanged();
            // The AppConfig flag is set after the moved items leave the list.
            AppConfig.refreshGallery = true;

            try {
                // The dialog is dismissed only if showing, and any exception from dismissing is
                // swallowed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {

            }
            // From KitKat a media scan is requested for the external storage root; older versions
            // broadcast ACTION_MEDIA_MOUNTED for the same URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // The fragment's static empty-state image and text appear only once the list is empty.
            HiddenPhotosFragment.noMediaImage.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            HiddenPhotosFragment.emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            actionMode.finish();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The published "n/total" string becomes part of the message, for example "2/3 Unhide
            // Photos... ".
            progressDialog.setMessage(values[0] + " Unhide Photos... ");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is configured as a spinner here and shown through runOnUiThread;
                // onPreExecute runs on the thread that called execute.
                progressDialog.setMessage("Loading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }
}
