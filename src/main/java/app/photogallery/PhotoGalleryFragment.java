/*
 * Shows the cached photo list as a three-column grid with an ad slot at position 0 and every
 * thirteenth position after it, and moves, copies, deletes, shares or hides the photos the user
 * selects. LoadPhotosTask reads the JSON list from PhotoListPrefs, sorts and formats it, and hands
 * it to PhotoAdapter, whose tap handlers mark photo indexes in a SparseBooleanArray. Actions read
 * that selection through getSelectedPaths. Background tasks then change files, MediaStore rows and
 * the cached list, and end with reloadPhotos. The static selectionMode flag, the shared
 * progressDialog and destinationDir link the dialogs, tasks and menu; a move or copy needs
 * destinationDir set first.
 */
package app.photogallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.telterix.AlbumListAdapter;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.ImageSlidingActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AlbumLoader;
import com.example.utils.AppConfig;
import com.example.utils.FilterTransformation;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.example.utils.SpacingItemDecoration;

import grid.PhotoSlot;
import com.google.gson.Gson;
import model.Album;
import model.HiddenItem;
import model.PhotoItem;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@SuppressLint("WrongConstant")

public class PhotoGalleryFragment extends Fragment {

    /**
     * Captured in onAttach. LoadPhotosTask, DeletePhotosTask and MoveCopyTask read it instead of
     * getActivity() for preferences, the content resolver, dialogs and toasts. HidePhotosTask,
     * movePhoto and the cache helpers call getActivity() instead.
     */
    Activity activity;
    /**
     * The list the grid is showing, assigned by the PhotoAdapter constructor. Selection indexes,
     * counts, selected paths and the viewer's list all refer to this list, not to loadedPhotos,
     * which a running load may already have replaced.
     */
    public ArrayList<PhotoItem> displayedPhotos;
    /**
     * Selection keyed by 0-based photo index, with ad slots not counted. LoadPhotosTask hands this
     * same object to the adapter, so taps write into it until toggleSelectAll replaces it and
     * pushes the new one through refreshSelection.
     */
    SparseBooleanArray checkedItems;
    /**
     * Created anew in each LoadPhotosTask.onPostExecute and null before the first load finishes,
     * so onMoveClicked, onDeleteClicked, onShareClicked and hidePhotos depend on a completed load.
     */
    private PhotoAdapter photoAdapter;

    /**
     * Built once in setupRecyclerView and set again on the grid by reloadPhotos.
     */
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    /**
     * Albums for the move/copy picker. Positions tapped in that list index this field, so
     * showMoveDialog and showAddAlbumDialog replace it together with albumAdapter's data.
     */
    public ArrayList<Album> albums;
    /**
     * Encodes and decodes the JSON strings kept in PhotoListPrefs; photoListType supplies the
     * element type for the photo list.
     */
    Gson jsonCodec = new Gson();
    /**
     * The most recent load; onDestroy cancels it if it has not finished.
     */
    public LoadPhotosTask loadTask;
    /**
     * Polls for a lock and PIN after the user agrees to set one up; cancelled in onDestroy.
     */
    PasswordCheckTask passwordCheckTask;
    /**
     * Static so showAddAlbumDialog can refresh the list shown by the move dialog that opened it;
     * reassigned on every showMoveDialog call.
     */
    public static AlbumListAdapter albumAdapter;
    /**
     * Select-all toggle state used only by toggleSelectAll; single taps and long presses change
     * selectionMode but not this flag.
     */
    boolean selecting = false;
    /**
     * Static selection-mode flag. onPrepareOptionsMenu reads it to swap menu items, and while it
     * is set a tap on a photo toggles its selection instead of opening the viewer.
     */
    public static boolean selectionMode;
    public ProgressBar loadingBar;
    /**
     * True only for the load started by setupRecyclerView, so reloads after an action run without
     * the spinner.
     */
    boolean showLoading = false;
    ListView albumListView;
    public View rootView;
    /**
     * Target folder for MoveCopyTask, set by showMoveOrCopyDialog or showAddAlbumDialog from a
     * path: a directory is used as it is, and any other path gives its parent folder.
     */
    String destinationDir;
    /**
     * One dialog shared by the hide, move/copy and delete tasks. Each onPreExecute replaces it and
     * onPostExecute dismisses it, so it is null until some task has started.
     */
    ProgressDialog progressDialog = null;
    /**
     * Indexed by the Calendar month minus one, so month 1 maps to January and month 12 to
     * December.
     */
    String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Gson type token for List<PhotoItem>; a plain class literal cannot carry the element type,
     * which is erased at runtime.
     */
    Type photoListType = new TypeToken<List<PhotoItem>>() {
    }.getType();
    /**
     * Rebuilt by LoadPhotosTask in the background and handed to the new PhotoAdapter in
     * onPostExecute.
     */
    public ArrayList<PhotoItem> loadedPhotos;

    /**
     * Byte-for-byte copy through a 1024-byte buffer. It returns false and touches nothing when
     * both files resolve to the same absolute path, and true after the last chunk.
     * FileOutputStream truncates an existing target, so a file already at that path is
     * overwritten. I/O errors go to the caller.
     */
    private boolean copyFile(File from, File to) throws IOException {
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return false;
        }
        FileInputStream fromStream = new FileInputStream(from);
        FileOutputStream toStream = new FileOutputStream(to);
        byte[] buf = new byte[1024];
        while (true) {
            int c = fromStream.read(buf);
            // read returns -1 at end of file. A 5000-byte file takes four full reads of 1024 bytes
            // and one of 904 before this exit closes both streams.
            if (c <= 0) {
                fromStream.close();
                toStream.close();
                return true;
            }
            toStream.write(buf, 0, c);
        }
    }


    /**
     * Dialog for creating an album folder under PhotoGallery/Pictures on internal storage or an
     * external volume. Spinner names and album roots are appended in step, so entry i names the
     * volume whose root is keyValueList[i]. Save creates the folder, points destinationDir at it
     * and reloads the album list.
     */
    public void showAddAlbumDialog() {
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(viewDialog);
        final AlertDialog dialog = alertDialogBuilder.create();
        final EditText etAlbumName = (EditText) viewDialog.findViewById(R.id.etAlbumName);
        TextView tvCancel = (TextView) viewDialog.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) viewDialog.findViewById(R.id.tvSave);
        final Spinner spinner = (Spinner) viewDialog.findViewById(R.id.storage);
        final Gson jsonCodec = new Gson();
        final ArrayList<String> keyValueList = PhotoListPrefs.getPathList(getActivity()).equals("") ? new ArrayList<>() : new ArrayList<>();
        final ArrayList<String> sdcardsName = new ArrayList();
        // Entry 0 is internal storage; the Save handler maps position 0 to
        // getExternalStorageDirectory().
        sdcardsName.add("Internal Storage");
        // Album root for internal storage. Below Lollipop with storage mounted, the root comes
        // from the EMULATED_STORAGE_TARGET environment variable; in every other case it comes from
        // getExternalStorageDirectory().
        keyValueList.add((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? (Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures") : (Boolean.parseBoolean("false") ? (Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures") : ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures" : (Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures"))));
        for (String sdcardpath : AlbumLoader.getExternalVolumes()) {
            Log.e("sdcard path", "" + sdcardpath);
            // Only the last path segment is kept, and the root is rebuilt under /storage. A volume
            // at /storage/CARD becomes the entry CARD with root
            // /storage/CARD/PhotoGallery/Pictures.
            String name = sdcardpath.substring(sdcardpath.lastIndexOf('/') + 1);
            sdcardsName.add(name);
            keyValueList.add("/storage/" + name + "/PhotoGallery/Pictures");
        }
        // The full list of album roots, internal first, is written as a JSON array each time the
        // dialog opens.
        PhotoListPrefs.setPathList(getActivity(), jsonCodec.toJson(keyValueList));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sdcardsName);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int i, long lng) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String parentDirectory;
                // An empty name skips creation; the dialog still closes below.
                if (etAlbumName.getText().length() > 0) {
                    if (spinner.getSelectedItemPosition() == 0) {
                        parentDirectory = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        // The spinner text is the volume's last path segment, so this rebuilds the
                        // same /storage/<name> parent that keyValueList used. The stored list
                        // itself is not read here.
                        parentDirectory = "/storage/" + spinner.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + parentDirectory);
                    }
                    // createAlbum appends /PhotoGallery/Pictures/<name> to this parent, the same
                    // path the File below checks.
                    createAlbum(parentDirectory, etAlbumName.getText().toString());
                    String albumName = etAlbumName.getText().toString();
                    File file = new File(parentDirectory + "/PhotoGallery/Pictures/" + albumName);
                    // Same destinationDir rule as showMoveOrCopyDialog, so the album folder becomes
                    // the target.
                    if (!file.isDirectory()) {
                        PhotoGalleryFragment.this.destinationDir = file.getParent();
                    } else {
                        PhotoGalleryFragment.this.destinationDir = file.getPath();
                    }
                    // Reloads albums into both the field and the shared adapter so the move
                    // dialog's list positions keep matching this.albums; the new destinationDir is
                    // passed along to setAlbums.
                    PhotoGalleryFragment.this.albums = new AlbumLoader().loadAlbums(PhotoGalleryFragment.this.getActivity());
                    PhotoGalleryFragment.albumAdapter.setAlbums(PhotoGalleryFragment.this.albums, PhotoGalleryFragment.this.destinationDir);
                }
                dialog.dismiss();
            }
        });
        // Transparent window background so only the inflated layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Entry point for move or copy. With at least one photo selected it opens the album picker;
     * with none it shows only a toast.
     */
    public void onMoveClicked() {
        ArrayList<String> selected = this.photoAdapter.getSelectedPaths();
        if (selected.size() > 0) {
            showMoveDialog(selected);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends a cache entry for a copied file, built from its MediaStore row at path and carrying
     * the rotation of the source's entry at prevPath. Orientation is reset to 0, tag to "" and
     * type to "0". Nothing is written when the cache is empty or no row matches. When the source
     * is not cached, the list is written back unchanged.
     */
    public void addCopiedPhotoRecord(String path, String prevPath) {
        String[] projection = {"_data", "title", "datetaken", "date_modified", "bucket_display_name", "bucket_id", "orientation"};
        // Only rows whose _data equals the new path, which MoveCopyTask inserts just before this
        // call.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=?", new String[]{path}, null);
        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int titleColumn = cursor.getColumnIndex("title");
            ArrayList<PhotoItem> loadedPhotos = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
                String dateModify = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                String title = cursor.getString(titleColumn);
                String path2 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                try {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setPath(path2);
                    photoItem.setTitle(title);
                    photoItem.setDateTaken(dateTaken);
                    photoItem.setDateModified(dateModify);
                    photoItem.setBucketName(cursor.getString(bucketColumn));
                    photoItem.setBucketId(cursor.getString(bucketIdColumn));
                    photoItem.setOrientation(0);
                    photoItem.setTag("");
                    photoItem.setType("0");
                    // An empty cache skips the row, so loadedPhotos stays null and the save below
                    // does not run.
                    if (PhotoListPrefs.getImageList(getActivity()).equals("")) {
                        continue;
                    }
                    // The cache is read again for each row, so when several rows match, only the
                    // last row's list reaches the save.
                    loadedPhotos = this.jsonCodec.fromJson(PhotoListPrefs.getImageList(getActivity()), this.photoListType);
                    try {
                        PhotoItem photoItemfind = new PhotoItem();
                        photoItemfind.setPath(prevPath);
                        // The probe carries only prevPath, so matching relies on PhotoItem
                        // equality by path. The new entry goes to the end of the list, while
                        // replacePhotoRecord keeps the old position.
                        if (loadedPhotos.contains(photoItemfind) && loadedPhotos.indexOf(photoItemfind) != -1) {
                            photoItem.setRotation(loadedPhotos.get(loadedPhotos.indexOf(photoItemfind)).getRotation());
                            loadedPhotos.add(photoItem);
                        }
                    } catch (Exception fr) {
                        fr.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            // Saved only if some row got as far as the cache read.
            if (loadedPhotos != null) {
                PhotoListPrefs.setImageList(getActivity(), this.jsonCodec.toJson(loadedPhotos));
            }
        }
    }


    /**
     * Creates storage/PhotoGallery/Pictures/albumName with any missing parents and leaves an
     * existing directory alone. The mkdirs result is only printed, so the caller carries on even
     * if creation failed.
     */
    public void createAlbum(String storage, String albumName) {
        File path = new File(storage + "/PhotoGallery/Pictures/" + albumName);
        if (!path.exists() || !path.isDirectory()) {
            try {
                boolean albumCreated = path.mkdirs();
                System.out.println(albumCreated ? "Album created" : "Album is not created");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("is directory", "true");
        }
    }

    /**
     * Makes sure AppConfig.photoDirectory exists before HidePhotosTask renames or copies files
     * into it. The mkdirs result is ignored, and an exception is only logged.
     */
    public void createPhotoDir() {
        File path = new File(AppConfig.photoDirectory);
        if (!path.exists() || !path.isDirectory()) {
            try {
                path.mkdirs();
            } catch (Exception er) {
                er.printStackTrace();
            }
        } else {
            System.out.println("Directory exist");
        }
    }

    /**
     * Entry point for delete. With at least one photo selected it asks for confirmation; with none
     * it shows only a toast.
     */
    public void onDeleteClicked() {
        ArrayList<String> selected = this.photoAdapter.getSelectedPaths();
        if (selected.size() > 0) {
            showDeleteConfirm(selected);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Yes starts DeletePhotosTask with the given paths. No, back or a tap outside closes the
     * dialog without deleting, since it is cancelable.
     */
    public void showDeleteConfirm(final ArrayList<String> paths) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to Delete it?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                new DeletePhotosTask(paths).execute();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    /**
     * Turns a seconds-since-epoch string into day, month name, year, then hour :minute :second in
     * the default time zone. The value is multiplied by 1000, so "90" means 90000 ms after the
     * epoch. Long.parseLong throws NumberFormatException for null or non-numeric text, and that
     * case shows the current time.
     */
    public String formatEpochSeconds(String epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTimeInMillis(Long.parseLong(epochSeconds) * 1000);
        } catch (NumberFormatException e) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // Calendar field numbers: 1 is YEAR, 2 is MONTH (0-based, hence the +1), 5 is
        // DAY_OF_MONTH, 11 is HOUR_OF_DAY, 12 is MINUTE and 13 is SECOND.
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        // No zero padding, so a time of 9:05:07 prints as "9 :5 :7".
        return day + " " + this.monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
    }

    /**
     * Same format as formatEpochSeconds, but from milliseconds; an empty string also means now.
     */
    public String formatDateOrNow(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        try {
            if (dateStr.equals("")) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                // No ×1000 here, since the text is already milliseconds; formatDateOrNow("90000")
                // and formatEpochSeconds("90") print the same.
                calendar.setTimeInMillis(Long.parseLong(dateStr));
            }
        } catch (NumberFormatException e) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        return day + " " + this.monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
    }

    /**
     * Album picker for the selected paths. It builds a fresh AlbumListAdapter, also kept in the
     * static field for showAddAlbumDialog, and fills it from AlbumLoader. A tapped position is
     * passed to showMoveOrCopyDialog, which uses it as an index into this.albums.
     */
    public void showMoveDialog(final ArrayList<String> paths) {
        this.albums = new ArrayList<>();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.lout_photomove_dialogue, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(viewDialog);
        final AlertDialog dialog = alertDialogBuilder.create();
        TextView tvAddAlbum = (TextView) viewDialog.findViewById(R.id.tvAddAlbum);
        TextView tvCancel = (TextView) viewDialog.findViewById(R.id.tvCancel);
        TextView tvOkay = (TextView) viewDialog.findViewById(R.id.tvOkay);
        this.albumListView = (ListView) viewDialog.findViewById(R.id.listAlbum);
        albumAdapter = new AlbumListAdapter(getActivity());
        this.albumListView.setAdapter(albumAdapter);
        // The layout's Cancel slot is blanked, and the Okay slot is relabelled and wired to cancel
        // the dialog.
        tvCancel.setText("");
        tvOkay.setText("Cancel");
        tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));
        this.albums = new AlbumLoader().loadAlbums(getActivity());
        albumAdapter.setAlbums(this.albums, "");
        this.albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // paths is the selection captured when this dialog opened; the picker closes once
                // the Move/Copy choice dialog has been shown.
                PhotoGalleryFragment.this.showMoveOrCopyDialog(paths, position);
                dialog.dismiss();
            }
        });

        tvAddAlbum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An album created there is shown in this dialog's list through the static
                // albumAdapter.
                PhotoGalleryFragment.this.showAddAlbumDialog();
            }
        });
        tvOkay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Sized after show() to 80% of screen width and 70% of height; on a 1080×1920 display that
        // is 864×1344 px.
        dialog.getWindow().setLayout((int) (displaymetrics.widthPixels * 0.8d), (int) (displaymetrics.heightPixels * 0.7d));
    }

    /**
     * Hides the selection only when the security-question flag is set and a PIN is stored.
     * Otherwise it offers setup: Yes opens SecurityQuestion and starts PasswordCheckTask, which
     * calls this method again once both values are present.
     */
    public void hidePhotos() {
        boolean pinSet = true;
        boolean lockSet = PhotoDataPrefs.getBoolean(getActivity(), AppConfig.securityQuestionSetKey);
        // A null PIN counts as not set; the lock flag is read separately, and both are required.
        if (PhotoDataPrefs.getString(getActivity(), "passwordpin") == null) {
            pinSet = false;
        }
        if (lockSet && pinSet) {
            // Needs a finished load, since photoAdapter is created only in
            // LoadPhotosTask.onPostExecute.
            ArrayList<String> selected = this.photoAdapter.getSelectedPaths();
            // The hidden folder must exist before HidePhotosTask moves anything into it.
            createPhotoDir();

            if (selected.size() > 0) {
                new HidePhotosTask(selected).execute();
            } else {
                Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
            }

        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setMessage("Set your security lock for hide photos !");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(DialogInterface dialog, int id) {
                    // Started before the setup screen so polling is already running when the user
                    // finishes. THREAD_POOL_EXECUTOR keeps this long poll from blocking other
                    // AsyncTasks, which execute() runs one at a time on the default serial
                    // executor.
                    PhotoGalleryFragment.this.passwordCheckTask = new PasswordCheckTask();
                    PhotoGalleryFragment.this.passwordCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    Intent passwordIntent = new Intent(PhotoGalleryFragment.this.getActivity(), SecurityQuestion.class);
                    passwordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PhotoGalleryFragment.this.startActivity(passwordIntent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }

    }


    /**
     * First-time grid setup, run from onCreateView only when storage permission is already
     * granted. It builds three columns with ad rows spanning all of them, shows the spinner,
     * starts the load and adds spacing. reloadPhotos depends on the recyclerView and layout
     * manager made here.
     */
    public void setupRecyclerView() {
        this.showLoading = true;
        selectionMode = false;
        this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.pb_loading);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.grid);
        this.recyclerView.setHasFixedSize(true);
            this.gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 111 is the view type PhotoAdapter.getItemViewType gives ad slots, so those
                    // rows take all 3 spans and photo cells take 1. The lookup reads photoAdapter,
                    // which becomes the grid's adapter in the same step that creates it, so an
                    // empty grid never asks for a span.
                    if (PhotoGalleryFragment.this.photoAdapter.getItemViewType(position) == 111) {
                        return 3;
                    }
                    return 1;
                }
            });
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        this.loadTask = new LoadPhotosTask();
        this.loadTask.execute();
        // Added only here. reloadPhotos does not add it again, so spacing does not pile up across
        // reloads.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), getResources().getDimensionPixelSize(R.dimen._1sdp)));
    }


    /**
     * Reload after a change, without the spinner. It clears selectionMode and starts a new
     * LoadPhotosTask whose onPostExecute installs a new adapter and an empty selection. If
     * setupRecyclerView never ran, recyclerView is null, the exception is swallowed and nothing
     * loads.
     */
    public void reloadPhotos() {
        try {
            Log.e("TAG", "init1:=== ");
            this.showLoading = false;
            selectionMode = false;
            this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.pb_loading);
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
            this.loadTask = new LoadPhotosTask();
            this.loadTask.execute();
        } catch (Exception e) {
        }
    }


    /**
     * Runtime check for WRITE_EXTERNAL_STORAGE on Android 6.0 and later. When the permission is
     * missing it requests it with request code 1 and returns false, and onCreateView then skips
     * grid setup. Earlier versions grant the permission at install, so the method returns true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");
                return true;
            }
            Log.v("sdcard", "Permission is revoked");
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        Log.v("sdcard", "Permission is granted");
        return true;
    }


    /**
     * Moves one file and keeps MediaStore and the cache in step. A rename is tried first; if it
     * fails, for example across volumes, the file is copied and the source deleted. Both paths
     * delete the old row, insert a row with _data and datetaken (the file's lastModified), notify
     * the file's URI and let replacePhotoRecord swap the cache entry in place. Equal files change
     * nothing.
     */
    public void movePhoto(File fr, File to, String name, int type) {
        if (!fr.equals(to)) {
            if (fr.renameTo(to)) {
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fr.getPath()});
                ContentValues values = new ContentValues();
                values.put("_data", to.getPath());
                values.put("datetaken", Long.valueOf(to.lastModified()));
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Notification URI is a FileProvider content URI with authority <package>.provider
                // on Android 7.0 and later, and a file URI before that.
                getActivity().getContentResolver().notifyChange(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", to) : Uri.fromFile(to), null);
            } else {
                try {
                    copyFile(fr, to);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy returns before any MediaStore or cache change, so the source
                    // and its entries stay as they were.
                    return;
                }
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fr.getPath()});
                ContentValues values2 = new ContentValues();
                values2.put("_data", to.getPath());
                values2.put("datetaken", Long.valueOf(to.lastModified()));
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values2);
                getActivity().getContentResolver().notifyChange(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", to) : Uri.fromFile(to), null);
                // The source is removed only after the copy and its new row exist.
                fr.delete();
            }
            // Runs after either branch, so the cache entry follows the file to its new path with
            // its rotation and list position.
            replacePhotoRecord(to.getPath(), fr.getPath());
        }
    }


    /**
     * Pushes the fragment's current checkedItems into the adapter and redraws every cell.
     */
    public void refreshSelection() {
        this.photoAdapter.updateSelection(this.checkedItems);
    }


    /**
     * Requests a media rescan of the whole external storage root: ACTION_MEDIA_SCANNER_SCAN_FILE
     * from KitKat on, and ACTION_MEDIA_MOUNTED before.
     */
    public void broadcastMediaScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            getActivity().sendBroadcast(mediaScanIntent);
            return;
        }
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }


    /**
     * Decodes the whole file, scales it to 512 px wide with the aspect ratio kept, then rotates it
     * by rotation degrees. A 4000×3000 photo gets a height of 3000×512/4000 = 384, and a rotation
     * of 90 turns it into 384×512. Any failure, an undecodable file included, returns null.
     */
    public Bitmap loadScaledBitmap(String fileName, int rotation, ImageView view) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            Bitmap scaledBitMap = Bitmap.createScaledBitmap(bitmap, 512, (bitmap.getHeight() * 512) / bitmap.getWidth(), true);
            Matrix mtx = new Matrix();
            mtx.postRotate(rotation);
            return Bitmap.createBitmap(scaledBitMap, 0, 0, scaledBitMap.getWidth(), scaledBitMap.getHeight(), mtx, true);
        } catch (Exception e2) {
            return null;
        }
    }


    /**
     * Alternates between selecting every photo and clearing the selection, keeps selectionMode in
     * step and reports the count and total to MainActivity. The new SparseBooleanArray replaces
     * checkedItems and reaches the adapter through refreshSelection, so later taps write into it.
     */
    public void toggleSelectAll() {
        if (this.selecting) {
            this.selecting = false;
            selectionMode = false;
            // Clearing reports "0" against the list size, e.g. "0" of 24.
            this.checkedItems = new SparseBooleanArray();
            refreshSelection();
            ((MainActivity) getActivity()).setSelectedPhoto("" + this.checkedItems.size(), this.displayedPhotos.size());
            return;
        }
        this.selecting = true;
        selectionMode = true;
        // Keys 0 to size-1 set true, so 24 photos give 24 entries and the report "24" of 24.
        this.checkedItems = this.photoAdapter.selectAllPositions();
        ((MainActivity) getActivity()).setSelectedPhoto("" + this.checkedItems.size(), this.displayedPhotos.size());
        refreshSelection();
    }


    /**
     * Sends all given files in one ACTION_SEND_MULTIPLE intent typed image/jpeg, with FileProvider
     * content URIs on Android 7.0 and later and file URIs earlier. It is started directly, without
     * a chooser wrapper.
     */
    public void shareImages(ArrayList<String> paths) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        shareIntent.setType("image/jpeg");
        ArrayList<Uri> files = new ArrayList<>();
        Iterator<String> it = paths.iterator();
        while (it.hasNext()) {
            File mediaFile = new File(it.next());
            files.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mediaFile) : Uri.fromFile(mediaFile));
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(shareIntent);
    }


    /**
     * Rebuilds the cached entry for a moved file from its MediaStore row at the new path. The old
     * entry's rotation and list position are kept, orientation is reset to "0", tag to "" and
     * type to "0". The lookup item carries only prevPath, so the match depends on PhotoItem
     * equality by path.
     */
    public void replacePhotoRecord(String path, String prevPath) {
        String[] projection = {"_data", "title", "datetaken", "date_modified", "bucket_display_name", "bucket_id", "orientation"};
        // Only rows at the new path, the row movePhoto inserted just before this call.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=?", new String[]{path}, null);
        if (cursor != null) {
            int bucketColumn = cursor.getColumnIndex("bucket_display_name");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int titleColumn = cursor.getColumnIndex("title");
            ArrayList<PhotoItem> loadedPhotos = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
                String dateModify = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                String title = cursor.getString(titleColumn);
                String path2 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                try {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setPath(path2);
                    photoItem.setTitle(title);
                    photoItem.setDateTaken(dateTaken);
                    photoItem.setDateModified(dateModify);
                    photoItem.setBucketName(cursor.getString(bucketColumn));
                    photoItem.setBucketId(cursor.getString(bucketIdColumn));
                    photoItem.setOrientation(0);
                    photoItem.setTag("");
                    photoItem.setType("0");
                    // An empty cache skips the row, so nothing is saved.
                    if (PhotoListPrefs.getImageList(getActivity()).equals("")) {
                        continue;
                    }
                    loadedPhotos = this.jsonCodec.fromJson(PhotoListPrefs.getImageList(getActivity()), this.photoListType);
                    try {
                        PhotoItem photoItemfind = new PhotoItem();
                        photoItemfind.setPath(prevPath);
                        if (loadedPhotos.contains(photoItemfind) && loadedPhotos.indexOf(photoItemfind) != -1) {
                            int pos = loadedPhotos.indexOf(photoItemfind);
                            photoItem.setRotation(loadedPhotos.get(pos).getRotation());
                            loadedPhotos.remove(pos);
                            loadedPhotos.add(pos, photoItem);
                        }
                    } catch (Exception fr) {
                        fr.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Saved before the cursor closes, and only if some row reached the cache read.
            if (loadedPhotos != null) {
                PhotoListPrefs.setImageList(getActivity(), this.jsonCodec.toJson(loadedPhotos));
            }
            cursor.close();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }


    /**
     * Stops background work tied to this fragment: an unfinished load and the password poll. A
     * cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither swaps the adapter
     * nor calls hidePhotos afterwards.
     */
    @Override
    public void onDestroy() {
        if (!(this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            this.loadTask.cancel(true);
        }
        if (this.passwordCheckTask != null) {
            this.passwordCheckTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Inflates the layout, sets up and loads the grid only if storage permission is already
     * granted, and enables the options menu so onPrepareOptionsMenu can switch the items.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        if (checkStoragePermission()) {
            setupRecyclerView();
        }
        setHasOptionsMenu(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Rebuilds the menu so its items match the current selectionMode.
            getActivity().invalidateOptionsMenu();
        }
        return this.rootView;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Selection actions show when either this class's or VideoFragment's static selection
        // flag is set; sort, settings and add-folder show otherwise.
        if (selectionMode || VideoFragment.isSelecting) {
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        } else {
            menu.findItem(R.id.menu_hide).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_album).setVisible(false);
            menu.findItem(R.id.menu_selectall).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.menu_setting).setVisible(true);
            menu.findItem(R.id.action_add_folder).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Entry point for share. With at least one photo selected it hands the paths to shareImages;
     * with none it shows only a toast.
     */
    public void onShareClicked() {
        ArrayList<String> selected = this.photoAdapter.getSelectedPaths();
        if (selected.size() > 0) {
            shareImages(selected);
        } else {
            Toast.makeText(getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the target folder. A path that is not a directory gives its parent, and a directory
     * gives itself.
     */
    public void showMoveOrCopyDialog(final ArrayList<String> paths, final int position) {
        File file = new File(this.albums.get(position).getPath());
        if (!file.isDirectory()) {
            this.destinationDir = file.getParent();
        } else {
            this.destinationDir = file.getPath();
        }
        ArrayList<String> options = new ArrayList<>();
        options.add("Move");
        options.add("Copy");
        options.add("Cancel");
        // Item index 0 is Move, 1 is Copy and 2 is Cancel; the click handler tests these numbers.
        final CharSequence[] items = options.toArray(new String[options.size()]);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // The third element, true, marks a move; the Copy branch below passes false.
                    Object[] task = {paths, PhotoGalleryFragment.this.albums.get(position).getPath(), true, PhotoGalleryFragment.this.albums.get(position).getName()};
                    if (paths.size() > 0) {
                        new MoveCopyTask().execute(task);
                    } else {
                        Toast.makeText(PhotoGalleryFragment.this.getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                } else if (item != 1) {
                    if (item == 2) {
                        dialog.cancel();
                    }
                    return;
                } else {
                    Object[] task2 = {paths, PhotoGalleryFragment.this.albums.get(position).getPath(), false, PhotoGalleryFragment.this.albums.get(position).getName()};
                    if (paths.size() > 0) {
                        new MoveCopyTask().execute(task2);
                    } else {
                        Toast.makeText(PhotoGalleryFragment.this.getActivity(), "Please select at least one photo first!..", Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Moves each selected file into AppConfig.photoDirectory and removes its MediaStore row. Its
     * cached entry moves into the hidden list.
     */
    public class HidePhotosTask extends AsyncTask<Void, String, Void> {
        ArrayList<String> paths;

        public HidePhotosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        public Void doInBackground(Void... params) {
            int totalFiles = this.paths.size();
            // The cache and the hidden list are each read once before the loop; an empty stored
            // string starts an empty list.
            ArrayList<PhotoItem> loadedPhotos = PhotoListPrefs.getImageList(PhotoGalleryFragment.this.getActivity()).equals("") ? new ArrayList<>() : PhotoGalleryFragment.this.jsonCodec.fromJson(PhotoListPrefs.getImageList(PhotoGalleryFragment.this.getActivity()), PhotoGalleryFragment.this.photoListType);
            Type hiddenphototype = new TypeToken<List<HiddenItem>>() {
            }.getType();
            ArrayList<HiddenItem> hiddenItemArrayList = PhotoListPrefs.getHidePhoto(PhotoGalleryFragment.this.getActivity()).equals("") ? new ArrayList<>() : PhotoGalleryFragment.this.jsonCodec.fromJson(PhotoListPrefs.getHidePhoto(PhotoGalleryFragment.this.getActivity()), hiddenphototype);
            int processedFiles = 0;
            for (int i = 0; i < this.paths.size(); i++) {
                Log.e("old path", "" + this.paths.get(i));
                File file = new File(this.paths.get(i));
                // Plain concatenation, so photoDirectory must end with a separator. A name already
                // taken there gets a number prefix, so files with the same name from different
                // folders keep their own target.
                File dest = AppConfig.freeFile(AppConfig.photoDirectory, file.getName(), null);
                Log.e("new path", AppConfig.photoDirectory + file.getName());
                // Rename first; when it fails, the else branch copies the file and then deletes
                // the source.
                if (file.renameTo(dest)) {
                    try {
                        // The MediaStore row for the original path is removed before the cache is
                        // updated.
                        PhotoGalleryFragment.this.getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                        PhotoItem item = new PhotoItem();
                        item.setPath(this.paths.get(i));
                        if (loadedPhotos.contains(item)) {
                            if (loadedPhotos.indexOf(item) != -1) {
                                int pos = loadedPhotos.indexOf(item);
                                HiddenItem hiddenItem = new HiddenItem();
                                // file is the source, so the hidden entry records the original
                                // path. The name is the file name used under photoDirectory.
                                hiddenItem.setPath(file.getPath());
                                hiddenItem.setName(dest.getName());
                                hiddenItem.setInfo(loadedPhotos.get(pos).getInfo());
                                hiddenItem.setOrientation(loadedPhotos.get(pos).getOrientation());
                                hiddenItem.setRotation(loadedPhotos.get(pos).getRotation());
                                hiddenItem.setDateModified(loadedPhotos.get(pos).getDateModified());
                                hiddenItem.setDateTaken(loadedPhotos.get(pos).getDateTaken());
                                hiddenItem.setSize(String.valueOf(loadedPhotos.get(pos).getSize()));
                                hiddenItem.setBucketId(loadedPhotos.get(pos).getBucketId());
                                hiddenItem.setBucketName(loadedPhotos.get(pos).getBucketName());
                                hiddenItem.setTag(loadedPhotos.get(pos).getTag());
                                hiddenItemArrayList.add(hiddenItem);
                                // The hidden list is saved after each file, so files already
                                // handled stay recorded if the task stops partway.
                                PhotoListPrefs.setHidePhoto(PhotoGalleryFragment.this.getActivity(), PhotoGalleryFragment.this.jsonCodec.toJson(hiddenItemArrayList));
                                loadedPhotos.remove(pos);
                            }
                            // The photo cache is also rewritten after each found file. A file
                            // missing from the cache is still moved but gets no hidden entry.
                            PhotoListPrefs.setImageList(PhotoGalleryFragment.this.getActivity(), PhotoGalleryFragment.this.jsonCodec.toJson(loadedPhotos));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Progress is published only on the rename path, e.g. "3/10" after the third
                    // successful rename.
                    processedFiles++;
                    publishProgress(processedFiles + "/" + totalFiles);
                } else {
                    try {
                        PhotoGalleryFragment.this.copyFile(file, dest);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        // A failed copy skips this file, leaving the source, its row and its cache
                        // entry untouched.
                        continue;
                    }
                    PhotoGalleryFragment.this.getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                    PhotoItem item2 = new PhotoItem();
                    item2.setPath(this.paths.get(i));
                    if (loadedPhotos.contains(item2)) {
                        if (loadedPhotos.indexOf(item2) != -1) {
                            int pos2 = loadedPhotos.indexOf(item2);
                            HiddenItem hiddenItem2 = new HiddenItem();
                            hiddenItem2.setPath(file.getPath());
                            hiddenItem2.setName(dest.getName());
                            hiddenItem2.setInfo(loadedPhotos.get(pos2).getInfo());
                            hiddenItem2.setOrientation(loadedPhotos.get(pos2).getOrientation());
                            hiddenItem2.setRotation(loadedPhotos.get(pos2).getRotation());
                            hiddenItem2.setDateModified(loadedPhotos.get(pos2).getDateModified());
                            hiddenItem2.setDateTaken(loadedPhotos.get(pos2).getDateTaken());
                            hiddenItem2.setSize(String.valueOf(loadedPhotos.get(pos2).getSize()));
                            hiddenItem2.setBucketId(loadedPhotos.get(pos2).getBucketId());
                            hiddenItem2.setBucketName(loadedPhotos.get(pos2).getBucketName());
                            hiddenItem2.setTag(loadedPhotos.get(pos2).getTag());
                            hiddenItemArrayList.add(hiddenItem2);
                            PhotoListPrefs.setHidePhoto(PhotoGalleryFragment.this.getActivity(), PhotoGalleryFragment.this.jsonCodec.toJson(hiddenItemArrayList));
                            loadedPhotos.remove(pos2);
                        }
                        PhotoListPrefs.setImageList(PhotoGalleryFragment.this.getActivity(), PhotoGalleryFragment.this.jsonCodec.toJson(loadedPhotos));
                    }
                    // The source is deleted only after its copy, row removal and cache update.
                    file.delete();
                }
            }
            // Requests the same rescan of the external storage root as broadcastMediaScan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                PhotoGalleryFragment.this.getActivity().sendBroadcast(mediaScanIntent);
            } else {
                PhotoGalleryFragment.this.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        /**
         * Sets AppConfig.showHideList, closes the progress dialog, resets the menu and title, and
         * reloads the grid from the updated cache.
         */
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            AppConfig.showHideList = true;
            // The try covers a dialog that onPreExecute failed to create.
            try {
                if (PhotoGalleryFragment.this.progressDialog.isShowing()) {
                    PhotoGalleryFragment.this.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            PhotoGalleryFragment.this.getActivity().invalidateOptionsMenu();
            ((MainActivity) PhotoGalleryFragment.this.getActivity()).showHomeTitle();
            PhotoGalleryFragment.this.reloadPhotos();
        }


        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Message such as "3/10  Hide Photos... ".
            PhotoGalleryFragment.this.progressDialog.setMessage(values[0] + "  Hide Photos... ");
        }


        public void onPreExecute() {
            super.onPreExecute();
            try {
                PhotoGalleryFragment.this.progressDialog = new ProgressDialog(PhotoGalleryFragment.this.getActivity());
                PhotoGalleryFragment.this.progressDialog.setMessage("Hide photos... ");
                // Not cancelable, so it stays up until onPostExecute dismisses it.
                PhotoGalleryFragment.this.progressDialog.setCancelable(false);
                PhotoGalleryFragment.this.progressDialog.show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * params: [0] list of paths, [1] album path, [2] Boolean move flag, [3] album name for the
     * toast. Files land in destinationDir, set by showMoveOrCopyDialog before the task starts;
     * this.path is overwritten for each file. A name already taken there by another file gets a
     * number prefix, as in HidePhotosTask.
     */
    public class MoveCopyTask extends AsyncTask<Object, Void, String> {
        ArrayList<String> paths;
        String path;
        boolean move;
        String name;


        public MoveCopyTask() {
        }

        public String doInBackground(Object... params) {
            this.paths = (ArrayList) params[0];
            this.path = (String) params[1];
            this.move = ((Boolean) params[2]).booleanValue();
            this.name = (String) params[3];
            for (int i = 0; i < this.paths.size(); i++) {
                File from = new File(this.paths.get(i));
                // freeFile gets the source file as its third argument here; HidePhotosTask passes
                // null.
                this.path = AppConfig.freeFile(PhotoGalleryFragment.this.destinationDir, from.getName(), from).getPath();
                File to = new File(this.path);
                // Moves go through movePhoto, which also updates MediaStore and replaces the cache
                // entry in place.
                if (this.move) {
                    PhotoGalleryFragment.this.movePhoto(from, to, "", 0);
                } else {
                    boolean isCopied = false;
                    try {
                        // An IOException, or a source and target with the same path, leaves
                        // isCopied false, so no row or cache entry is added.
                        isCopied = PhotoGalleryFragment.this.copyFile(from, to);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (isCopied) {
                        ContentValues values = new ContentValues();
                        values.put("_data", to.getPath());
                        values.put("datetaken", Long.valueOf(to.lastModified()));
                        // Only _data and datetaken are supplied; datetaken is the copy's
                        // lastModified in milliseconds.
                        PhotoGalleryFragment.this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        PhotoGalleryFragment.this.activity.getContentResolver().notifyChange(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(PhotoGalleryFragment.this.activity, PhotoGalleryFragment.this.activity.getPackageName() + ".provider", to) : Uri.fromFile(to), null);
                        // Runs after the insert, since addCopiedPhotoRecord reads the new row back
                        // by path.
                        PhotoGalleryFragment.this.addCopiedPhotoRecord(to.getPath(), from.getPath());
                    }
                }
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            try {
                if (PhotoGalleryFragment.this.progressDialog.isShowing()) {
                    PhotoGalleryFragment.this.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Rescan, menu reset and reload happen for both move and copy; only the toast text
            // depends on the move flag.
            PhotoGalleryFragment.this.broadcastMediaScan();
            PhotoGalleryFragment.this.activity.invalidateOptionsMenu();
            ((MainActivity) PhotoGalleryFragment.this.activity).showHomeTitle();
            PhotoGalleryFragment.this.reloadPhotos();
            if (this.move) {
                Toast.makeText(PhotoGalleryFragment.this.activity, "Photos moved to " + this.name, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PhotoGalleryFragment.this.activity, "Photos Copied to " + this.name, Toast.LENGTH_SHORT).show();
            }
        }


        public void onPreExecute() {
            super.onPreExecute();
            try {
                PhotoGalleryFragment.this.progressDialog = new ProgressDialog(PhotoGalleryFragment.this.activity);
                PhotoGalleryFragment.this.progressDialog.setMessage("Move photos... ");
                PhotoGalleryFragment.this.progressDialog.setCancelable(false);
                PhotoGalleryFragment.this.progressDialog.show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * For each path the MediaStore row, the file and then the cached entry are removed. A failure
     * on one path is logged and the rest continue; a stored cache is saved once at the end.
     */
    public class DeletePhotosTask extends AsyncTask<Void, String, Void> {
        ArrayList<PhotoItem> picturesList;
        ArrayList<String> paths;

        public DeletePhotosTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        public Void doInBackground(Void... params) {
            int totalFiles = this.paths.size();
            // With an empty cache picturesList stays null. The lookup in the loop then throws into
            // the catch after the row and file are gone, and the save after the loop is skipped.
            if (!PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity).equals("")) {
                this.picturesList = PhotoGalleryFragment.this.jsonCodec.fromJson(PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity), PhotoGalleryFragment.this.photoListType);
            }
            for (int i = 0; i < this.paths.size(); i++) {
                File file = new File(this.paths.get(i));
                try {
                    // Row first, then the file, then the cache entry found by path equality.
                    PhotoGalleryFragment.this.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});
                    file.delete();
                    PhotoItem item = new PhotoItem();
                    item.setPath(this.paths.get(i));
                    if (this.picturesList.contains(item)) {
                        if (this.picturesList.indexOf(item) != -1) {
                            this.picturesList.remove(this.picturesList.indexOf(item));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counts every path, whatever happened to it: "4/10" after the fourth.
                publishProgress((i + 1) + "/" + totalFiles);
            }
            // One save for the whole batch.
            if (this.picturesList != null) {
                PhotoListPrefs.setImageList(PhotoGalleryFragment.this.activity, PhotoGalleryFragment.this.jsonCodec.toJson(this.picturesList));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                PhotoGalleryFragment.this.activity.sendBroadcast(mediaScanIntent);
            } else {
                PhotoGalleryFragment.this.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        /**
         * Closes the dialog, resets the menu and title, reloads the grid from the cache saved
         * above and confirms with a toast.
         */
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (PhotoGalleryFragment.this.progressDialog.isShowing()) {
                    PhotoGalleryFragment.this.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            PhotoGalleryFragment.this.activity.invalidateOptionsMenu();
            ((MainActivity) PhotoGalleryFragment.this.activity).showHomeTitle();
            PhotoGalleryFragment.this.reloadPhotos();
            Toast.makeText(PhotoGalleryFragment.this.activity, "Photos deleted", Toast.LENGTH_LONG).show();
        }

        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Message such as "4/10  Delete Photos... ".
            PhotoGalleryFragment.this.progressDialog.setMessage(values[0] + "  Delete Photos... ");
        }


        public void onPreExecute() {
            super.onPreExecute();
            try {
                PhotoGalleryFragment.this.progressDialog = new ProgressDialog(PhotoGalleryFragment.this.activity);
                PhotoGalleryFragment.this.progressDialog.setMessage("Delete photos... ");
                PhotoGalleryFragment.this.progressDialog.setCancelable(false);
                PhotoGalleryFragment.this.progressDialog.show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Rebuilds loadedPhotos from the JSON cache in the order set by param_valid_sort, turns stored
     * timestamps into display text and then installs a new PhotoAdapter with an empty selection.
     * Setting 0 sorts titles A–Z and 1 Z–A, both ignoring case. Settings 2 and 3 sort by
     * dateModified, descending and ascending. Setting 4 keeps the cached order, and any other
     * value sorts by dateTaken ascending.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        public LoadPhotosTask() {
        }

        public Void doInBackground(Void... params) {
            // A new list for each run. The current adapter keeps its own reference, so the grid
            // shows the previous list until onPostExecute.
            PhotoGalleryFragment.this.loadedPhotos = new ArrayList<>();
            if (SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") == 0 || SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") == 1) {
                if (!PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity).equals("")) {
                    ArrayList<PhotoItem> loadedPhotos = PhotoGalleryFragment.this.jsonCodec.fromJson(PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity), PhotoGalleryFragment.this.photoListType);
                    if (loadedPhotos.size() > 0) {
                        // One sort call with the comparator picked by the setting; 1 reverses the
                        // arguments for descending order.
                        Collections.sort(loadedPhotos, SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") == 0 ? new Comparator<PhotoItem>() {
                            public int compare(PhotoItem p1, PhotoItem p2) {
                                return p1.getTitle().compareToIgnoreCase(p2.getTitle());
                            }
                        } : new Comparator<PhotoItem>() {
                            public int compare(PhotoItem p1, PhotoItem p2) {
                                return p2.getTitle().compareToIgnoreCase(p1.getTitle());
                            }
                        });
                        for (int i = 0; i < loadedPhotos.size(); i++) {
                            Calendar calendar = Calendar.getInstance();
                            // In this branch dateTaken is read as milliseconds, and empty means
                            // now.
                            calendar.setTimeInMillis(loadedPhotos.get(i).getDateTaken().equals("") ? System.currentTimeMillis() : Long.parseLong(loadedPhotos.get(i).getDateTaken()));
                            int year = calendar.get(1);
                            int month = calendar.get(2) + 1;
                            int day = calendar.get(5);
                            int hour = calendar.get(11);
                            int minute = calendar.get(12);
                            int second = calendar.get(13);
                            PhotoItem photoItem = new PhotoItem();
                            photoItem.setPath(loadedPhotos.get(i).getPath());
                            photoItem.setTitle(loadedPhotos.get(i).getTitle());
                            // Display text replaces the timestamp on the new item only; the cached
                            // JSON is not rewritten.
                            photoItem.setDateTaken(day + " " + PhotoGalleryFragment.this.monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second);
                            // dateModified is read as epoch seconds.
                            photoItem.setDateModified(PhotoGalleryFragment.this.formatEpochSeconds(loadedPhotos.get(i).getDateModified()));
                            photoItem.setBucketName(loadedPhotos.get(i).getBucketName());
                            photoItem.setBucketId(loadedPhotos.get(i).getBucketId());
                            photoItem.setOrientation(loadedPhotos.get(i).getOrientation());
                            photoItem.setTag(loadedPhotos.get(i).getTag());
                            photoItem.setRotation(loadedPhotos.get(i).getRotation());
                            // View type 2 is what getItemViewType reports for photo cells; 111 is
                            // kept for ad slots.
                            photoItem.setViewType(2);
                            photoItem.setType("0");
                            PhotoGalleryFragment.this.loadedPhotos.add(photoItem);
                        }
                    }
                } else {
                    new ArrayList();
                }
            } else if (SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") == 2 || SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") == 3) {
                if (!PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity).equals("")) {
                    ArrayList<PhotoItem> loadedPhotos2 = PhotoGalleryFragment.this.jsonCodec.fromJson(PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity), PhotoGalleryFragment.this.photoListType);
                    if (loadedPhotos2.size() > 0) {
                        if (SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") == 2) {
                            try {
                                // Compares the stored dateModified strings with the arguments
                                // reversed for descending order; strings of equal length compare
                                // as their numbers would.
                                Collections.sort(loadedPhotos2, new Comparator<PhotoItem>() {
                                    public int compare(PhotoItem p1, PhotoItem p2) {
                                        try {
                                            return p2.getDateModified().compareTo(p1.getDateModified());
                                        } catch (Exception e) {
                                            return 0;
                                        }
                                    }
                                });
                            } catch (IllegalArgumentException e) {
                            }
                        } else {
                            Collections.sort(loadedPhotos2, new Comparator<PhotoItem>() {
                                @Override
                                public int compare(PhotoItem lhs, PhotoItem rhs) {
                                    return lhs.getDateModified().compareTo(rhs.getDateModified());
                                }
                            });
                        }
                        for (int i2 = 0; i2 < loadedPhotos2.size(); i2++) {
                            Log.e("created date", "" + loadedPhotos2.get(i2).getDateTaken());
                            Calendar calendar2 = Calendar.getInstance();
                            try {
                                // In this branch dateModified is epoch seconds (× 1000), and
                                // dateTaken goes through formatDateOrNow as milliseconds. On a
                                // parse error the calendar keeps the current time from
                                // getInstance.
                                calendar2.setTimeInMillis(loadedPhotos2.get(i2).getDateModified().equals("") ? System.currentTimeMillis() : Long.parseLong(loadedPhotos2.get(i2).getDateModified()) * 1000);
                            } catch (Exception e2) {
                            }
                            int year2 = calendar2.get(1);
                            int month2 = calendar2.get(2) + 1;
                            int day2 = calendar2.get(5);
                            int hour2 = calendar2.get(11);
                            int minute2 = calendar2.get(12);
                            int second2 = calendar2.get(13);
                            String str = day2 + " " + PhotoGalleryFragment.this.monthNames[month2 - 1] + " " + year2 + " " + hour2 + " :" + minute2 + " :" + second2;
                            PhotoItem photoItem2 = new PhotoItem();
                            photoItem2.setPath(loadedPhotos2.get(i2).getPath());
                            photoItem2.setTitle(loadedPhotos2.get(i2).getTitle());
                            photoItem2.setDateTaken(PhotoGalleryFragment.this.formatDateOrNow(loadedPhotos2.get(i2).getDateTaken()));
                            photoItem2.setDateModified(str);
                            photoItem2.setBucketName(loadedPhotos2.get(i2).getBucketName());
                            photoItem2.setBucketId(loadedPhotos2.get(i2).getBucketId());
                            photoItem2.setOrientation(loadedPhotos2.get(i2).getOrientation());
                            photoItem2.setTag(loadedPhotos2.get(i2).getTag());
                            photoItem2.setRotation(loadedPhotos2.get(i2).getRotation());
                            photoItem2.setViewType(2);
                            photoItem2.setType("0");
                            PhotoGalleryFragment.this.loadedPhotos.add(photoItem2);
                        }
                    }
                } else {
                    new ArrayList();
                }
            } else if (!PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity).equals("")) {
                ArrayList<PhotoItem> loadedPhotos3 = PhotoGalleryFragment.this.jsonCodec.fromJson(PhotoListPrefs.getImageList(PhotoGalleryFragment.this.activity), PhotoGalleryFragment.this.photoListType);
                if (loadedPhotos3.size() > 0) {
                    // Setting 4 keeps the cached order; every value not handled above, including
                    // 4, still gets the formatting loop below.
                    if (SettingsPrefs.getInt(PhotoGalleryFragment.this.activity, "param_valid_sort") != 4) {
                        Collections.sort(loadedPhotos3, new Comparator<PhotoItem>() {
                            @Override
                            public int compare(PhotoItem p1, PhotoItem p2) {
                                return p1.getDateTaken().compareTo(p2.getDateTaken());
                            }
                        });
                    }
                    for (int i3 = 0; i3 < loadedPhotos3.size(); i3++) {
                        Calendar calendar3 = Calendar.getInstance();
                        calendar3.setTimeInMillis(loadedPhotos3.get(i3).getDateTaken().equals("") ? System.currentTimeMillis() : Long.parseLong(loadedPhotos3.get(i3).getDateTaken()));
                        int year3 = calendar3.get(1);
                        int month3 = calendar3.get(2) + 1;
                        int day3 = calendar3.get(5);
                        int hour3 = calendar3.get(11);
                        int minute3 = calendar3.get(12);
                        int second3 = calendar3.get(13);
                        String str2 = day3 + " " + PhotoGalleryFragment.this.monthNames[month3 - 1] + " " + year3 + " " + hour3 + " :" + minute3 + " :" + second3;
                        PhotoItem photoItem3 = new PhotoItem();
                        photoItem3.setPath(loadedPhotos3.get(i3).getPath());
                        photoItem3.setTitle(loadedPhotos3.get(i3).getTitle());
                        photoItem3.setDateTaken(str2);
                        photoItem3.setDateModified(PhotoGalleryFragment.this.formatEpochSeconds(loadedPhotos3.get(i3).getDateModified()));
                        photoItem3.setBucketName(loadedPhotos3.get(i3).getBucketName());
                        photoItem3.setBucketId(loadedPhotos3.get(i3).getBucketId());
                        photoItem3.setOrientation(loadedPhotos3.get(i3).getOrientation());
                        photoItem3.setTag(loadedPhotos3.get(i3).getTag());
                        photoItem3.setRotation(loadedPhotos3.get(i3).getRotation());
                        photoItem3.setViewType(2);
                        photoItem3.setType("0");
                        PhotoGalleryFragment.this.loadedPhotos.add(photoItem3);
                    }
                }
            } else {
                new ArrayList();
            }
            return null;
        }


        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }


        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // The spinner shows only for the first load; the try covers a missing view.
                if (PhotoGalleryFragment.this.showLoading) {
                    PhotoGalleryFragment.this.loadingBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }


        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (PhotoGalleryFragment.this.showLoading) {
                PhotoGalleryFragment.this.loadingBar.setVisibility(View.GONE);
            }
            // Every load starts with no selection. The same array goes to the adapter, so taps and
            // checkedItems share one object.
            PhotoGalleryFragment.this.checkedItems = new SparseBooleanArray();
            PhotoGalleryFragment.this.photoAdapter = new PhotoAdapter(PhotoGalleryFragment.this.activity, PhotoGalleryFragment.this.loadedPhotos, PhotoGalleryFragment.this.checkedItems);
            // Setting a new adapter rebinds the whole grid.
            PhotoGalleryFragment.this.recyclerView.setAdapter(PhotoGalleryFragment.this.photoAdapter);
        }
    }


    /**
     * Background poll started from hidePhotos' setup prompt. Once the lock flag and PIN are both
     * stored it returns, and onPostExecute runs hidePhotos again on the selection as it stands
     * then.
     */
    private class PasswordCheckTask extends AsyncTask<String, Void, String> {
        private PasswordCheckTask() {
        }


        public void onPreExecute() {
            super.onPreExecute();
        }


        // Waits until a security lock and a PIN have been stored, or the task is cancelled.
        public String doInBackground(String... params) {
            boolean lockSet;
            String pin;
            do {
                lockSet = PhotoDataPrefs.getBoolean(PhotoGalleryFragment.this.getActivity(), AppConfig.securityQuestionSetKey);
                pin = PhotoDataPrefs.getString(PhotoGalleryFragment.this.getActivity(), "passwordpin");
                // Sleeps 200 ms between reads, about five checks a second.
                SystemClock.sleep(200);
            } while ((!lockSet || pin == null) && !isCancelled());
            return null;
        }


        public void onPostExecute(String result) {
            super.onPostExecute(result);
            PhotoGalleryFragment.this.hidePhotos();
        }
    }


    /**
     * Grid adapter that puts an ad slot at every adInterval-th adapter position between photo
     * cells. A non-ad adapter position p shows photo toDataPosition(p) - 1, so with adInterval 13,
     * positions 1–12 show photos 0–11, position 13 is an ad and position 14 shows photo 12.
     * Selection lives in a SparseBooleanArray keyed by photo index.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Ads sit at adapter positions 0, 13, 26 and so on, with 12 photos in each block between
         * them.
         */
        public int adInterval = 13;
        /**
         * One PhotoSlot per bind, pairing the adapter position with its photo index.
         */
        ArrayList<PhotoSlot> itemPositions = new ArrayList<>();
        SparseBooleanArray selection;
        Context context;


        /**
         * Sets the fragment's displayedPhotos, which the fragment's selection helpers and the
         * viewer also read.
         */
        public PhotoAdapter(Activity activity, ArrayList<PhotoItem> photos, SparseBooleanArray selectedItems) {
            PhotoGalleryFragment.this.displayedPhotos = photos;
            this.selection = selectedItems;
            this.context = activity;
        }


        // Every adInterval-th position holds an ad slot.
        @Override
        public int getItemViewType(int position) {
            if (position % adInterval != 0) {
                // For p = 14, toDataPosition(13) = 13 - 13/13 = 12, so the view type of photo 12
                // is returned.
                return PhotoGalleryFragment.this.displayedPhotos.get(toDataPosition(position - 1)).getViewType();
            } else {
                return 111;

            }
        }

        /**
         * Subtracts one for each complete adInterval block before the position: 27 - 27/13 = 25.
         * bindPhotoHolder then subtracts one more for the ad at position 0, giving photo 24.
         */
        private int toDataPosition(int position) {
            if (adInterval == 0) {
                return position;
            } else {
                return position - (position / adInterval);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 111) {
                // Ad slots inflate the ad card layout with the parent for layout params.
                return new NativeAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ad_layout, parent, false));
            }
            return new PhotoHolder(View.inflate(parent.getContext(), R.layout.list_item_photo, null));
        }

        private void bindPhotoHolder(final PhotoHolder holder1, final int position) {
            // position is already toDataPosition of the adapter position; minus one gives the
            // 0-based photo index used for the selection and displayedPhotos.
            final int dataPos = position - 1;
            Log.e("position", "->" + dataPos);
            boolean isSelected;
            try {
                // Missing keys read as false, so a fresh selection shows every cell unchecked.
                isSelected = this.selection.get(dataPos);
                if (isSelected) {
                    holder1.checkButton.setBackgroundResource(R.drawable.iv_photo_checked);
                    // Checked cells get the tick and a translucent black overlay (alpha 0x55 of
                    // 0xFF). Unchecked cells clear both, since recycled holders may still show
                    // them.
                    holder1.pictureOverlay.setBackgroundColor(Color.parseColor("#55000000"));
                } else {
                    holder1.checkButton.setBackgroundResource(0);
                    holder1.pictureOverlay.setBackgroundColor(PhotoGalleryFragment.this.getResources().getColor(android.R.color.transparent));
                }
                String filePath = PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getPath();
                if (!(filePath == null || filePath.equals(""))) {
                    // Four loading paths, chosen by rotation and the param_valid_brightness
                    // setting. No rotation with setting 0 loads straight into the view; no
                    // rotation with setting 1 adds FilterTransformation at 0.1. Any rotation, or a
                    // setting other than 0 or 1, goes through a bitmap target, so a rotated photo
                    // gets no filter even under setting 1.
                    if (PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getRotation() == 0 && SettingsPrefs.getInt(PhotoGalleryFragment.this.getActivity(), "param_valid_brightness") == 0) {
                        com.bumptech.glide.Glide.with(this.context).load("file://" + filePath).into(holder1.photoView);
                    } else if (PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getRotation() != 0 && SettingsPrefs.getInt(PhotoGalleryFragment.this.getActivity(), "param_valid_brightness") == 0) {
                        BitmapImageViewTarget rotatedTarget = new BitmapImageViewTarget(holder1.photoView) {
                            @Override
                            public void setResource(Bitmap resource) {
                                // Ignores the bitmap Glide delivered and decodes the file again
                                // through loadScaledBitmap at 512 px wide with the stored
                                // rotation. A null result leaves the view without a bitmap.
                                super.setResource(PhotoGalleryFragment.this.loadScaledBitmap(PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getPath(), PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getRotation(), holder1.photoView));
                            }
                        };
                        com.bumptech.glide.RequestBuilder<Bitmap> bitmapRequest = com.bumptech.glide.Glide.with(this.context).asBitmap();
                        bitmapRequest = bitmapRequest.load("file://" + filePath);
                        bitmapRequest.into(rotatedTarget);
                    } else if (PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getRotation() == 0 && SettingsPrefs.getInt(PhotoGalleryFragment.this.getActivity(), "param_valid_brightness") == 1) {
                        com.bumptech.glide.Glide.with(this.context).load("file://" + filePath).transform(new FilterTransformation(this.context, 0.1f)).into(holder1.photoView);
                    } else {
                        BitmapImageViewTarget rotatedTarget2 = new BitmapImageViewTarget(holder1.photoView) {
                            @Override
                            public void setResource(Bitmap resource) {
                                super.setResource(PhotoGalleryFragment.this.loadScaledBitmap(PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getPath(), PhotoGalleryFragment.this.displayedPhotos.get(dataPos).getRotation(), holder1.photoView));
                            }
                        };
                        com.bumptech.glide.RequestBuilder<Bitmap> bitmapRequest2 = com.bumptech.glide.Glide.with(this.context).asBitmap();
                        bitmapRequest2 = bitmapRequest2.load("file://" + filePath);
                        bitmapRequest2.into(rotatedTarget2);
                    }
                }
                holder1.itemLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // In selection mode a tap toggles this photo; otherwise it opens the
                        // viewer.
                        if (PhotoGalleryFragment.selectionMode) {
                            boolean isChecked = PhotoAdapter.this.selection.get(dataPos);
                            // Views are looked up in the tapped layout, so the tick changes at
                            // once without a rebind.
                            ImageButton imageButton = (ImageButton) view.findViewById(R.id.rememberMeCheckBox);
                            ImageView pictureOverlay = (ImageView) view.findViewById(R.id.picture);
                            if (isChecked) {
                                imageButton.setBackgroundResource(0);
                                pictureOverlay.setBackgroundColor(PhotoGalleryFragment.this.getResources().getColor(android.R.color.transparent));
                            }
                            if (!isChecked) {
                                imageButton.setBackgroundResource(R.drawable.iv_photo_checked);
                                pictureOverlay.setBackgroundColor(Color.parseColor("#55000000"));
                            }
                            // Stores the flipped state under the photo index, the key that
                            // countSelected and getSelectedPaths read.
                            PhotoAdapter.this.selection.put(dataPos, !isChecked);
                            int checked = PhotoAdapter.this.countSelected().intValue();
                            ((MainActivity) PhotoGalleryFragment.this.getActivity()).setSelectedPhoto("" + checked, PhotoGalleryFragment.this.displayedPhotos.size());
                            // Deselecting the last photo leaves selection mode and restores the
                            // menu and title.
                            if (checked == 0) {
                                PhotoGalleryFragment.selectionMode = false;
                                PhotoGalleryFragment.this.getActivity().invalidateOptionsMenu();
                                ((MainActivity) PhotoGalleryFragment.this.getActivity()).showHomeTitle();
                            }

                        } else {
                            Intent imageSlidingIntent = new Intent(PhotoGalleryFragment.this.getActivity(), ImageSlidingActivity.class);
                            Log.e("position", "" + dataPos);
                            // The viewer gets the 0-based photo index, not the adapter position.
                            // It also gets the adapter's displayedPhotos through setPhotoList, which
                            // a reload running in the background does not fill.
                            imageSlidingIntent.putExtra("position", dataPos);
                            // CLEAR_TOP with SINGLE_TOP reuses a viewer already at the top of the
                            // task instead of stacking another.
                            imageSlidingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ImageSlidingActivity.setPhotoList(PhotoGalleryFragment.this.displayedPhotos);
                            PhotoGalleryFragment.this.getActivity().startActivityForResult(imageSlidingIntent, 49);
                        }
                    }
                });
                holder1.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        // A long press always enters selection mode and then toggles the pressed
                        // photo, so a long press on a checked photo unchecks it.
                        PhotoGalleryFragment.selectionMode = true;
                        ((MainActivity) PhotoGalleryFragment.this.getActivity()).setupHomeButton();
                        boolean isChecked = PhotoAdapter.this.selection.get(dataPos);
                        ImageButton imageButton = (ImageButton) view.findViewById(R.id.rememberMeCheckBox);
                        ImageView pictureOverlay = (ImageView) view.findViewById(R.id.picture);
                        if (isChecked) {
                            imageButton.setBackgroundResource(0);
                            pictureOverlay.setBackgroundColor(PhotoGalleryFragment.this.getResources().getColor(android.R.color.transparent));
                        }
                        if (!isChecked) {
                            imageButton.setBackgroundResource(R.drawable.iv_photo_checked);
                            pictureOverlay.setBackgroundColor(Color.parseColor("#55000000"));
                        }
                        PhotoAdapter.this.selection.put(dataPos, !isChecked);
                        int checked = PhotoAdapter.this.countSelected().intValue();
                        Log.e("----checked", "" + checked);
                        ((MainActivity) PhotoGalleryFragment.this.getActivity()).setSelectedPhoto("" + checked, PhotoGalleryFragment.this.displayedPhotos.size());
                        // As with a tap, a count of zero ends selection mode.
                        if (checked == 0) {
                            PhotoGalleryFragment.selectionMode = false;
                            PhotoGalleryFragment.this.getActivity().invalidateOptionsMenu();
                            ((MainActivity) PhotoGalleryFragment.this.getActivity()).showHomeTitle();
                        }
                        return true;
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Routes by the same view type that getItemViewType reports.
            if (getItemViewType(position) == 111) {
                bindAdHolder((NativeAdHolder) holder, position);
            } else {
                PhotoHolder photoHolder = (PhotoHolder) holder;
                itemPositions.add(new PhotoSlot(position, toDataPosition(position) - 1));
                bindPhotoHolder(photoHolder, toDataPosition(position));
            }

        }

        private void bindAdHolder(NativeAdHolder holder, int position) {
        }


        /**
         * Replaces the selection array and redraws all cells; the fragment reaches this through
         * refreshSelection.
         */
        public void updateSelection(SparseBooleanArray selection) {
            this.selection = selection;
            notifyDataSetChanged();
        }


        /**
         * Photos, plus ad slots, plus one for the ad at position 0. With at least adInterval
         * photos, adCount = size / 12: 24 photos give 2 and 27 items, with ads at 0, 13 and 26. 12
         * photos add no ads and give 13 items. An empty list still yields 1, the lone ad slot.
         */
        @Override
        public int getItemCount() {
            int adCount = 0;
            int totalItems = 0;
            if (PhotoGalleryFragment.this.displayedPhotos.size() > 0 && adInterval > 0 && PhotoGalleryFragment.this.displayedPhotos.size() >= adInterval) {
                adCount = PhotoGalleryFragment.this.displayedPhotos.size() / (adInterval - 1);
            }
            totalItems = PhotoGalleryFragment.this.displayedPhotos.size() + adCount + 1;
            Log.e("rr", "getItemCount: " + totalItems);
            return totalItems;
        }


        /**
         * Counts true keys from 0 to size-1, so keys beyond the current list are ignored.
         */
        public Integer countSelected() {
            Integer selected = 0;
            for (int i = 0; i < PhotoGalleryFragment.this.displayedPhotos.size(); i++) {
                if (this.selection.get(i)) {
                    selected = Integer.valueOf(selected.intValue() + 1);
                }
            }
            return selected;
        }


        /**
         * Paths of the marked photos, in list order.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < PhotoGalleryFragment.this.displayedPhotos.size(); i++) {
                if (this.selection.get(i)) {
                    paths.add(PhotoGalleryFragment.this.displayedPhotos.get(i).getPath());
                }
            }
            return paths;
        }


        /**
         * Marks every photo index true; ad slots have no key.
         */
        public SparseBooleanArray selectAllPositions() {
            SparseBooleanArray selectedItems = new SparseBooleanArray();
            for (int i = 0; i < PhotoGalleryFragment.this.displayedPhotos.size(); i++) {
                selectedItems.put(i, true);
            }
            return selectedItems;
        }


        /**
         * Holder for an ad row, keeping the card and its container view.
         */
        public class NativeAdHolder extends RecyclerView.ViewHolder {
            public CardView adCard;
            public LinearLayout adContainer;


            public NativeAdHolder(View itemView) {
                super(itemView);
                this.adCard = (CardView) itemView.findViewById(R.id.cv_native_ad);
                this.adContainer = (LinearLayout) itemView.findViewById(R.id.native_ad_container);
            }
        }


        /**
         * Holder for a photo cell: the image, the tick button, the overlay that darkens selected
         * cells and the clickable root layout that carries the listeners.
         */
        public class PhotoHolder extends RecyclerView.ViewHolder {
            ImageButton checkButton;
            ImageView photoView;
            ImageView pictureOverlay;
            RelativeLayout itemLayout;


            public PhotoHolder(View itemView) {
                super(itemView);
                this.photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
                this.checkButton = (ImageButton) itemView.findViewById(R.id.rememberMeCheckBox);
                this.pictureOverlay = (ImageView) itemView.findViewById(R.id.picture);
                this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.lay_rel);
            }
        }
    }


}
