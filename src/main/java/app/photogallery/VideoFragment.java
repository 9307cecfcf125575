/*
 * Lists the device's videos, taken from a JSON list cached in PhotoListPrefs, in a three-column
 * grid, and lets the user select videos to hide, delete, move or copy to an album, or share.
 * onCreateView calls setupGrid once storage permission is held; setupGrid and reloadVideos start
 * LoadVideosTask, which sorts and reformats the cached list off the main thread and then installs
 * a new VideoAdapter with an empty selection. Selection state lives in the static isSelecting flag
 * and in the selectedItems array shared with the adapter, and it decides which menu items
 * onPrepareOptionsMenu shows. Hide, delete and move or copy run in AsyncTasks that change files,
 * MediaStore rows and the cached JSON lists, show the shared progressDialog, and end with
 * reloadVideos. A move or copy reads targetFolder, so showMoveCopyDialog or showAddAlbumDialog
 * must set it first.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.telterix.AlbumListAdapter;
import model.Album;
import model.HiddenItem;
import model.PhotoItem;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.ImageSlidingActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AlbumLoader;
import com.example.utils.AppConfig;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.example.utils.SpacingItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import java.util.List;
import java.util.WeakHashMap;

/**
 * Holds the grid, its loader and the file actions in one fragment. Inner tasks and listeners read
 * and write the outer fields directly, so a field set in one method (targetFolder, selectedItems,
 * progressDialog) is seen by the others.
 */
public class VideoFragment extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    public ProgressBar progressBar;
    public LoadVideosTask loadTask;
    /**
     * Static, so it is shared by all instances of the fragment and outlives each of them. A long
     * press sets it; setupGrid, reloadVideos, toggleSelectAll and a selection count of zero clear
     * it. Taps read it to choose between toggling a check and opening the viewer.
     */
    public static boolean isSelecting;
    /**
     * Rebuilt by LoadVideosTask on a background thread and handed to the adapter and to
     * ImageSlidingActivity. Grid positions are indexes into this list.
     */
    public ArrayList<PhotoItem> videoList;
    private VideoAdapter adapter;
    /**
     * Assigned only by the VideoAdapter constructor, so after a load it is the same list object as
     * videoList. The adapter reads it through this outer reference.
     */
    ArrayList<PhotoItem> videoItems;
    /**
     * Built once, when the class loads, from the external storage root. Hidden videos are renamed
     * or copied into it, and createBaseFolder creates it along with its parent folder.
     */
    public static final String HIDDEN_ROOT = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";
    View rootView;
    ListView albumListView;
    AlbumListAdapter albumAdapter;
    public ArrayList<Album> albums;
    /**
     * Destination folder for MoveVideosTask. showMoveCopyDialog writes it when an album is tapped,
     * and showAddAlbumDialog writes it after creating a folder. The task reads it for each file in
     * place of the album path it receives.
     */
    String targetFolder;
    /**
     * Maps a video path to its thumbnail. A null value means a ThumbnailTask was started for that
     * path or returned no image, so binding does not start another one. Keys are held weakly, so
     * an entry may vanish once its path string is no longer referenced elsewhere, and the next
     * bind then decodes again.
     */
    WeakHashMap<String, Bitmap> thumbCache = new WeakHashMap<String, Bitmap>();
    Gson gson = new Gson();
    /**
     * Position-to-checked map shared by reference with the adapter after each load or
     * refreshAdapter. It is replaced, never cleared in place: each load makes a new empty array,
     * and toggleSelectAll installs either the array from selectAll or a fresh one.
     */
    SparseBooleanArray selectedItems;
    /**
     * Changed only by toggleSelectAll, which uses it to alternate between selecting all and
     * clearing. Unchecking items by tapping does not reset it.
     */
    boolean allSelected = false;
    /**
     * True for the first load from setupGrid, so LoadVideosTask shows the spinner. False for
     * reloads after a file action, which show progressDialog instead.
     */
    boolean showProgress = false;
    /**
     * Shared by the delete, move and hide tasks. Each creates a new dialog in onPreExecute and
     * dismisses it in onPostExecute; delete and hide also update its message as items finish.
     */
    ProgressDialog progressDialog = null;
    /**
     * Indexed with the 1-based month minus one: Calendar.MONTH 0 gives month 1 and then
     * monthNames[0], "January".
     */
    String[]monthNames={"January","February","March","April","May","June","July","August","September","October","November","December"};
    /**
     * Gson needs this token to turn the cached JSON array back into a List of PhotoItem. The
     * anonymous subclass keeps the generic type available at runtime.
     */
    Type listType = new TypeToken<List<PhotoItem>>() {
    }.getType();
    /**
     * Inflates the photo grid layout and sets up the grid only when storage permission is already
     * held. Without it, checkStoragePermission starts a request and returns false, and
     * onRequestPermissionsResult only logs the answer, so the grid is not set up during this call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        if(checkStoragePermission())
        setupGrid();
        setHasOptionsMenu(true);
        // Asks the activity to rebuild its menu, so onPrepareOptionsMenu shows the items for the
        // current selection state as soon as the fragment appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // A load that is still running is cancelled so that its onPostExecute, which touches the
        // RecyclerView, does not run after the fragment is gone. AsyncTask calls onCancelled
        // instead of onPostExecute for a cancelled task.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
            loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Switches between two menu sets. While PhotoGalleryFragment.selectionMode or this fragment's
     * isSelecting is true, the actions for selected items show and sort, settings and add-folder
     * are hidden; otherwise the reverse. The menu must contain every id used here, because a null
     * from findItem would throw.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(PhotoGalleryFragment.selectionMode || isSelecting){
            menu.findItem(R.id.menu_hide).setVisible(true);
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_album).setVisible(true);
            menu.findItem(R.id.menu_selectall).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.menu_setting).setVisible(false);
            menu.findItem(R.id.action_add_folder).setVisible(false);
        } else{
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
     * Opens the album picker for the given videos. Tapping an album passes its index to
     * showMoveCopyDialog. "Add album" opens showAddAlbumDialog, which refreshes this same
     * albumAdapter through the shared field, so the new folder appears in the open list.
     */
    public void showMoveDialog(ArrayList<PhotoItem> videoItems) {

        albums = new ArrayList<Album>();

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.lout_photomove_dialogue, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        TextView addAlbum, cancel, ok;
        // Final copy of the argument so the anonymous item listener can capture it.
        final ArrayList<PhotoItem> selected = videoItems;
        addAlbum = (TextView) dialogView.findViewById(R.id.tvAddAlbum);
        cancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        ok = (TextView) dialogView.findViewById(R.id.tvOkay);
        albumListView = (ListView) dialogView.findViewById(R.id.listAlbum);
        albumAdapter = new AlbumListAdapter(getActivity());
        albumListView.setAdapter(albumAdapter);

        // The layout's cancel view is blanked and its okay view is relabelled "Cancel"; that view
        // closes the picker without any action.
        cancel.setText("");
        ok.setText("Cancel");
        ok.setTextColor(getResources().getColor(R.color.tabsScrollColor));
        // Albums are loaded fresh each time into the shared albums field, which showMoveCopyDialog
        // later indexes by the tapped position.
        albums = new AlbumLoader().loadAlbums(getActivity());
        albumAdapter.setAlbums(albums,"");
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is an index into albums as it stands at tap time. The picker is
                // dismissed after the chooser has been shown.
                showMoveCopyDialog(selected, position);
                dialog.dismiss();
            }
        });
        addAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddAlbumDialog();

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The transparent window background lets the layout's own shape show through the dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The size is applied after show. On a 1080 by 1920 screen the dialog becomes 864 by 1344
        // pixels, that is 80 percent of the width and 70 percent of the height.
        dialog.getWindow().setLayout((int) (width * 0.8), (int) (height * 0.7));
    }

    /**
     * Lets the user pick Move, Copy or Cancel for the tapped album. Move and Copy both start
     * MoveVideosTask with the same parameter layout and differ only in the Boolean flag. Neither
     * does anything when the selection is empty.
     */
    public void showMoveCopyDialog(final ArrayList<PhotoItem> selected, final int position) {
        File albumDir = new File(albums.get(position).getPath());
        // The target folder comes from the tapped album: its parent when the album path is not a
        // directory, or the directory itself when it is one.
        if (!albumDir.isDirectory()) {
            targetFolder = albumDir.getParent();
        } else {
            targetFolder = albumDir.getPath();
        }
        // The item index doubles as the action: 0 is Move, 1 is Copy, 2 is Cancel.
        ArrayList<String> options = new ArrayList<String>();
        options.add("Move");
        options.add("Copy");
        options.add("Cancel");
        CharSequence[] items = options.toArray(new String[options.size()]);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The order of this array is the contract with MoveVideosTask.doInBackground,
                    // which casts each slot in turn: videos, album path, move flag, and the album
                    // name shown in the final toast.
                    Object[] params = {selected, albums.get(position).getPath(), Boolean.TRUE, albums.get(position).getName()};
                    if (selected.size() > 0) {
                        new MoveVideosTask().execute(params);
                    }
                } else {
                    // Any index other than 1 returns early here. Index 2 cancels the dialog first,
                    // and the return skips the dismiss at the end.
                    if (which != 1) {
                        if (which == 2) {
                            dialog.cancel();
                        }
                        return;
                    }
                    Object[] params = {selected, albums.get(position).getPath(), Boolean.FALSE, albums.get(position).getName()};
                    if (selected.size() > 0) {
                        new MoveVideosTask().execute(params);
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Lets the user name a new album and pick a storage volume, creates the folder under
     * PhotoGallery/Pictures on that volume, and points targetFolder at it. It does not start a
     * move: the album list in the open picker is refreshed, and the user still taps an album,
     * which sets targetFolder again in showMoveCopyDialog.
     */
    public void showAddAlbumDialog() {
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final Spinner spinner;
        final EditText editText;
        TextView cancel, ok;

        editText = (EditText) dialogView.findViewById(R.id.etAlbumName);
        cancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        ok = (TextView) dialogView.findViewById(R.id.tvSave);
        spinner = (Spinner) dialogView.findViewById(R.id.storage);
        ArrayList<String> storageArray;
        Gson gsonCodec = new Gson();
        // Whatever PhotoListPrefs held, storageArray starts empty here and is written back below,
        // so the saved path list reflects the volumes found now.
        String prefsJson = PhotoListPrefs.getPathList(getActivity());
        if (prefsJson.equals("")) {
            storageArray = new ArrayList<>();
        } else {
            storageArray = new ArrayList<String>();
        }
        // storage holds the names shown in the spinner and storageArray the matching Pictures
        // paths, so the two lists share indexes: entry 0 is internal storage and entry i+1 is
        // external volume i.
        ArrayList<String> storage = new ArrayList<String>();
        storage.add("Internal Storage");
        // On Lollipop and later the internal Pictures path comes from the external storage
        // directory. Earlier versions use EMULATED_STORAGE_TARGET when storage is mounted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            storageArray.add(Environment.getExternalStorageDirectory().getPath()+"/PhotoGallery/Pictures");
        } else {
            final Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (Boolean.parseBoolean("false")) {
                storageArray.add(Environment.getExternalStorageDirectory().getPath()+"/PhotoGallery/Pictures");
            } else if (isSDPresent) {
                storageArray.add(System.getenv("EMULATED_STORAGE_TARGET")+"/PhotoGallery/Pictures");
            } else {
                storageArray.add(Environment.getExternalStorageDirectory().getPath()+"/PhotoGallery/Pictures");
            }
        }
        ArrayList<String> storagePath = new ArrayList<>(AlbumLoader.getExternalVolumes());
        String name = null;
        for (int i = 0; i < storagePath.size(); i++) {
            // The volume name is the last path segment. A volume at /storage/ABCD-1234 appears as
            // "ABCD-1234", and its Pictures path becomes /storage/ABCD-1234/PhotoGallery/Pictures.
            name = storagePath.get(i).substring(storagePath.get(i).lastIndexOf('/') + 1);
            storage.add(name);
            storageArray.add("/storage/" + name+"/PhotoGallery/Pictures");
        }
        // Saves the candidate Pictures paths as a JSON array of strings each time the dialog
        // opens.
        PhotoListPrefs.setPathList(getActivity(), gsonCodec.toJson(storageArray));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, storage);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // Selection changes need no handling, because the OK handler reads the spinner position
        // directly.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty name only closes the dialog: no folder is made and targetFolder stays
                // as it was.
                if (editText.getText().length() > 0) {
                    String path=null;
                    // Position 0 is internal storage. Other positions rebuild the volume root from
                    // the shown name, reversing how the names were derived, so picking "ABCD-1234"
                    // gives /storage/ABCD-1234.
                    if (spinner.getSelectedItemPosition() == 0) {
                        path = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        path = "/storage/"+spinner.getSelectedItem().toString();
                    }
                    // createAlbumFolder appends PhotoGallery/Pictures and the name to this root,
                    // which is the same path checked just below.
                    createAlbumFolder(path,editText.getText().toString());

                    String albumName = editText.getText().toString();
                    File f = new File(path+ "/" + "PhotoGallery/Pictures"+"/" + albumName);
                    // Right after createAlbumFolder the folder normally exists, so targetFolder
                    // becomes the new album, also when it already holds files. If creation
                    // failed, f is not a directory and the parent Pictures folder is used.
                    if (!f.isDirectory()) {
                        File newdir = new File(f.getParent());
                        targetFolder = newdir.toString();

                    } else {
                        File newdir = new File(f.getPath());
                        targetFolder = newdir.toString();

                    }

                    // Reloads albums so the picker shows the new folder. The folder path is passed
                    // here where showMoveDialog passes an empty string.
                    AlbumLoader albumLoader = new AlbumLoader();
                    albums = albumLoader.loadAlbums(getActivity());
                    albumAdapter.setAlbums(albums,targetFolder);
                }
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Streams the source into the destination 1 KB at a time and reports whether a copy was made.
     * An identical absolute path returns false before any stream opens, because opening the output
     * would truncate the very file being read. The destination is created or truncated, and read
     * or write failures reach the caller as IOException.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath()))
            return false;
        FileInputStream source = new FileInputStream(sourceFile);
        FileOutputStream destination = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        while (true) {
            int read = source.read(buffer);
            // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
            // actually read.
            if (read <= 0) {
                break;
            }
            destination.write(buffer, 0, read);
        }
        source.close();
        destination.close();
        return true;
    }

    /**
     * Decodes one video thumbnail off the main thread and puts it on the ImageView only if that
     * view still shows the same path.
     */
    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        String path;


        public ThumbnailTask(ImageView view) {
            this.imageView = view;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            // The path is kept in a field so onPostExecute can compare it with the view's tag,
            // which onBindViewHolder sets to the path it is showing.
            path = params[0];
            Bitmap b = createThumbnail(params[0]);
            // The result, even a null one, replaces the null placeholder written at bind time, so
            // later binds take it from the cache.
            thumbCache.put(path, b);
            return b;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task delivers no image, nor does one whose view was rebound to another
            // video meanwhile.
            if (isCancelled()) bitmap = null;

            if (imageView != null && bitmap != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Binds PhotoItems to grid cells, draws and toggles the check overlay from a position-keyed
     * SparseBooleanArray, and opens the viewer on a plain tap. The constructor stores the list in
     * the outer videoItems field and keeps the selection array by reference, so the fragment and
     * the adapter read the same data.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

        SparseBooleanArray selection;

        Context context;

        public VideoAdapter(Activity main, ArrayList<PhotoItem> videoItems, SparseBooleanArray selection) {
            VideoFragment.this.videoItems = videoItems;
            this.selection = selection;
            context = main;
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.list_item_video, parent, false);
            return new VideoHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, final int position) {
            try {
                // State is redrawn from the array on each bind because holders are recycled. A
                // checked cell gets the check icon and a black overlay at 0x55 alpha over the
                // picture.
                if (selection.get(position)) {
                    holder.checkButton.setBackgroundResource(R.drawable.iv_photo_checked);
                    holder.pictureView.setBackgroundColor(Color.parseColor("#55000000"));
                } else {
                    holder.checkButton.setBackgroundResource(0);
                    holder.pictureView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                holder.durationText.setText(videoItems.get(position).getDurationText());
                // The tag is set to the path before the cache lookup, so a ThumbnailTask started
                // for an earlier path on this recycled view will not draw over it. A cached null,
                // meaning a task still running or a failed decode, clears the image.
                String iconUri = videoItems.get(position).getPath();
                if (iconUri != null) {
                    if (!iconUri.equals("")) {
                        holder.thumb.setTag(iconUri);
                        if (thumbCache.containsKey(iconUri)) {
                            holder.thumb.setImageBitmap(thumbCache.get(iconUri));
                        } else {
                            // Starts a decode and writes a null placeholder, so rebinding the same
                            // path before the task ends does not start a second one.
                            new ThumbnailTask(holder.thumb).execute(new String[]{iconUri});
                            thumbCache.put(iconUri, null);
                        }

                        Log.e("imagepath", "" + iconUri);
                    }
                }

                // The listener captures the bound position. setSelection calls
                // notifyDataSetChanged, which rebinds, so captured positions stay current after
                // selection changes.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {
                        // In selection mode a tap flips this position and updates the overlay on
                        // the tapped cell directly, without a rebind. The new count goes to
                        // MainActivity's title; when it reaches zero, selection mode ends and the
                        // menu and title are restored.
                        if (isSelecting) {
                            boolean alreadyChecked = selection.get(position);
                            ImageButton checkButton =view.findViewById(R.id.rememberMeCheckBox);
                            ImageView pictureView =view.findViewById(R.id.picture);

                            if (alreadyChecked) {
                                checkButton.setBackgroundResource(0);
                                pictureView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            }
                            if (!alreadyChecked) {
                                checkButton.setBackgroundResource(R.drawable.iv_photo_checked);
                                pictureView.setBackgroundColor(Color.parseColor("#55000000"));
                            }
                            selection.put(position, !alreadyChecked);
                            Integer count = countSelected();
                            ((MainActivity) getActivity()).setSelectedPhoto(count + "", videoItems.size());
                            if (count.intValue() == 0) {
                                isSelecting = false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).showHomeTitle();
                            }
                        } else {
                            // Outside selection mode the viewer opens at this position, with
                            // videoList passed through a static setter. Positions match because
                            // videoList and videoItems are the same list after a load. Request
                            // code 49 is sent through the activity, so the activity receives the
                            // result.
                            Intent intent = new Intent(getActivity(), ImageSlidingActivity.class);
                            Log.e("position",""+position);
                            intent.putExtra("position", position);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ImageSlidingActivity.setPhotoList(videoList);
                            getActivity().startActivityForResult(intent, 49);

                        }
                    }
                });

                // A long press turns on selection mode, shows the home button, and then flips the
                // pressed cell as a tap in selection mode would, so long-pressing an already
                // checked cell unchecks it. Returning true consumes the gesture so the click
                // listener does not also fire.
                holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        isSelecting = true;
                        getActivity().invalidateOptionsMenu();
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.setupHomeButton();
                        if (isSelecting) {
                            boolean alreadyChecked = selection.get(position);
                            ImageButton checkButton =view.findViewById(R.id.rememberMeCheckBox);
                            ImageView pictureView = view.findViewById(R.id.picture);
                            if (alreadyChecked) {
                                checkButton.setBackgroundResource(0);
                                pictureView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            }
                            if (!alreadyChecked) {
                                checkButton.setBackgroundResource(R.drawable.iv_photo_checked);
                                pictureView.setBackgroundColor(Color.parseColor("#55000000"));
                            }
                            selection.put(position, !alreadyChecked);
                            Integer count = countSelected();
                            mainActivity.setSelectedPhoto(count + "", videoItems.size());
                            if (count.intValue() == 0) {
                                isSelecting = false;
                                getActivity().invalidateOptionsMenu();
                                ((MainActivity) getActivity()).showHomeTitle();
                            }
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return videoItems.size();
        }


        public class VideoHolder extends RecyclerView.ViewHolder{
            ImageView thumb;
            ImageButton checkButton;
            ImageView pictureView;
            TextView durationText;
            RelativeLayout container;
            public VideoHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.ivPhoto);
                checkButton = (ImageButton) itemView.findViewById(R.id.rememberMeCheckBox);
                pictureView = (ImageView) itemView.findViewById(R.id.picture);
                durationText = (TextView) itemView.findViewById(R.id.tvDuration);
                container = (RelativeLayout) itemView.findViewById(R.id.lay_rel);

            }
        }

        /**
         * Replaces the selection array and rebinds all cells so each overlay matches it.
         */
        public void setSelection(SparseBooleanArray selection) {
            this.selection = selection;
            notifyDataSetChanged();
        }

        /**
         * Counts true entries at positions 0 to size-1; entries beyond the list size are not
         * counted. With 10 videos and positions 2 and 7 checked, the result is 2.
         */
        public Integer countSelected() {
            Integer count = 0;
            for (int k = 0; k < videoItems.size(); k++) {
                if (selection.get(k)) {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * Returns new PhotoItems holding only the path and duration of each checked position, in
         * grid order. Callers need no more: delete, hide and share use the path, and move also
         * uses the duration for the MediaStore row.
         */
        public ArrayList<PhotoItem> getSelectedVideos() {
            ArrayList<PhotoItem> selectedVideos = new ArrayList<>();
            for (int k = 0; k < videoItems.size(); k++) {
                if (selection.get(k)) {
                    PhotoItem videoclass = new PhotoItem();
                    videoclass.setPath(videoItems.get(k).getPath());
                    videoclass.setDuration(videoItems.get(k).getDuration());
                    selectedVideos.add(videoclass);
                }
            }
            Log.e("array", "" + selectedVideos.size());
            return selectedVideos;
        }

        /**
         * Builds a new array with every position set to true and leaves the current one untouched;
         * the caller installs it through setSelection. For 4 videos it holds positions 0 to 3.
         */
        public SparseBooleanArray selectAll() {
            SparseBooleanArray selection = new SparseBooleanArray();
            for (int k = 0; k < videoItems.size(); k++) {
                selection.put(k, true);
            }
            return selection;
        }
    }

    /**
     * Only logs a granted result. It neither checks the request code nor sets up the grid.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result","Permission: " + permissions[0]
                    + "was " + grantResults[0]);
        }
    }

    /**
     * Returns true below Marshmallow, where storage permission is granted at install, or when
     * WRITE_EXTERNAL_STORAGE is already held. Otherwise it starts the request with code 1 and
     * returns false at once, because the user's answer arrives later through a callback.
     */
    public boolean checkStoragePermission() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.v("sdcard", "Permission is granted");

        } else {

            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("sdcard", "Permission is granted");

            } else {
                isGranted = false;
                Log.v("sdcard", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        }
        return isGranted;
    }

    /**
     * Reads a micro-size frame from the video, then crops and scales it to 80 by 80 pixels,
     * recycling the larger frame. An exception while reading the frame returns null; exceptions
     * while scaling are ignored, and the value held at that point is returned.
     */
    public Bitmap createThumbnail(String path) {
        Bitmap thumbnail;
        try {
            thumbnail = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Images.Thumbnails.MICRO_KIND);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                return null;
            } catch (Exception e1) {

                e1.printStackTrace();
                return null;
            }
        }
        try {
            thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 80, 80,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, new ByteArrayOutputStream());
        } catch (Exception e) {
        }

        return thumbnail;
    }

    /**
     * Builds videoList from the JSON list cached in PhotoListPrefs, ordered by the
     * "param_valid_sort" setting, and copies every item into a new PhotoItem with readable date
     * and duration text. onPostExecute then puts a fresh adapter with an empty selection on the
     * grid.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {


        @Override
        public Void doInBackground(Void... strings) {
            // A new list is assigned on the background thread. If the cached JSON is empty, the
            // grid ends up empty.
            videoList = new ArrayList<>();

            // Sort values: 0 is title A to Z and 1 is title Z to A, both ignoring case; 2 puts the
            // newest modified first and 3 the oldest first; 4 keeps the stored order; any other
            // value sorts by date taken, ascending.
            if (SettingsPrefs.getInt(getActivity(), "param_valid_sort") == 0 || SettingsPrefs.getInt(getActivity(), "param_valid_sort") == 1) {
                ArrayList<PhotoItem> videoItems;
                if (PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                    videoItems = new ArrayList<>();
                } else {
                    videoItems = gson.fromJson(PhotoListPrefs.getVideoList(getActivity()), listType);

                }

                if (videoItems.size() > 0) {
                    // The comparator is chosen once before sorting. Collections.sort is stable, so
                    // videos with equal titles keep their stored order.
                    Collections.sort(videoItems, SettingsPrefs.getInt(getActivity(), "param_valid_sort") == 0 ? new Comparator<PhotoItem>() {
                        @Override
                        public int compare(PhotoItem lhs, PhotoItem rhs) {
                            Log.e("objext",""+rhs.getTitle());
                            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());

                        }
                    } : new Comparator<PhotoItem>() {
                        @Override
                        public int compare(PhotoItem lhs, PhotoItem rhs) {
                            return rhs.getTitle().compareToIgnoreCase(lhs.getTitle());
                        }
                    });

                    for (int i = 0; i < videoItems.size(); i++) {
                        Calendar calendar = Calendar.getInstance();

                        // Date taken is stored in milliseconds. An empty value falls back to the
                        // current time, so the item shows the moment of loading.
                        if (videoItems.get(i).getDateTaken().equals("")) {
                            calendar.setTimeInMillis(System.currentTimeMillis());
                        } else {
                            calendar.setTimeInMillis(Long.parseLong(videoItems.get(i).getDateTaken()));
                        }

                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int date = calendar.get(Calendar.DATE);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        int second = calendar.get(Calendar.SECOND);
                        String title = videoItems.get(i).getTitle();
                        Log.e("title",""+title);
                        String nameStart =title.substring(0, 1)+" : Name start";
                        // The format is day, month name, year, then 24-hour time joined by " :"
                        // with no zero padding: hour 9, minute 5 and second 3 give the tail "9 :5
                        // :3".
                        String dateTaken = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
                        PhotoItem videoClass = new PhotoItem();
                        videoClass.setPath(videoItems.get(i).getPath());
                        videoClass.setTitle(videoItems.get(i).getTitle());
                        videoClass.setDateTaken(dateTaken);
                        // Date modified is stored in seconds, so it goes through
                        // formatDateSeconds, which multiplies by 1000.
                        videoClass.setDateModified(formatDateSeconds(videoItems.get(i).getDateModified()));
                        videoClass.setBucketName(videoItems.get(i).getBucketName());
                        videoClass.setBucketId(videoItems.get(i).getBucketId());
                        videoClass.setType(videoItems.get(i).getType());
                        videoClass.setResolution(videoItems.get(i).getResolution());
                        videoClass.setStatus(videoItems.get(i).getStatus());

                        // Duration is in milliseconds and becomes h:m:s without padding. For
                        // 3,725,000 ms: 3725 s gives second 5, minute 62 mod 60 = 2 and hour 1,
                        // shown as "1:2:5". Hours are taken mod 24, and a duration of 0 shows "0".
                        long duration = videoItems.get(i).getDuration();
                        videoClass.setDuration(duration);
                        if (duration != 0) {
                            long second1 = (duration / 1000) % 60;
                            long minute1 = (duration / (1000 * 60)) % 60;
                            long hour1 = (duration / (1000 * 60 * 60)) % 24;
                            String duration1 = hour1 + ":" + minute1 + ":" + second1;
                            videoClass.setDurationText(duration1);
                        } else videoClass.setDurationText("0");


                        videoList.add(videoClass);
                    }


                }

            } else if (SettingsPrefs.getInt(getActivity(), "param_valid_sort") == 2 || SettingsPrefs.getInt(getActivity(), "param_valid_sort") == 3) {
                // In this branch an empty cache adds nothing, leaving videoList empty.
                if (PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                    ArrayList<PhotoItem> videoItems = new ArrayList<>();

                } else {
                    ArrayList<PhotoItem> videoItems = gson.fromJson(PhotoListPrefs.getVideoList(getActivity()), listType);

                    if (videoItems.size() > 0) {
                        // Date modified values are compared as strings; value 2 puts the larger
                        // string first.
                        Collections.sort(videoItems, SettingsPrefs.getInt(getActivity(), "param_valid_sort") == 2 ? new Comparator<PhotoItem>() {
                            @Override
                            public int compare(PhotoItem lhs, PhotoItem rhs) {
                                return rhs.getDateModified().compareTo(lhs.getDateModified());
                            }
                        } : new Comparator<PhotoItem>() {
                            @Override
                            public int compare(PhotoItem lhs, PhotoItem rhs) {
                                return lhs.getDateModified().compareTo(rhs.getDateModified());
                            }
                        });

                        for (int i = 0; i < videoItems.size(); i++) {
                            Calendar calendar = Calendar.getInstance();

                            if (videoItems.get(i).getDateModified().equals("")) {
                                calendar.setTimeInMillis(System.currentTimeMillis());
                            } else {
                                // Date modified is in seconds, so it is multiplied by 1000 before
                                // it goes to the Calendar.
                                calendar.setTimeInMillis(Long.parseLong(videoItems.get(i).getDateModified())*1000);
                            }

                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int date = calendar.get(Calendar.DATE);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            int second = calendar.get(Calendar.SECOND);
                            // Here title holds the formatted modified date, which is stored with
                            // setDateModified below; the real title is copied unchanged.
                            String title = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
                            PhotoItem videoClass = new PhotoItem();
                            videoClass.setPath(videoItems.get(i).getPath());
                            videoClass.setTitle(videoItems.get(i).getTitle());
                            // Date taken is formatted from milliseconds by formatDateMillis.
                            videoClass.setDateTaken(formatDateMillis(videoItems.get(i).getDateTaken()));
                            videoClass.setDateModified(title);
                            videoClass.setBucketName(videoItems.get(i).getBucketName());
                            videoClass.setBucketId(videoItems.get(i).getBucketId());
                            videoClass.setType(videoItems.get(i).getType());
                            videoClass.setResolution(videoItems.get(i).getResolution());
                            videoClass.setStatus(videoItems.get(i).getStatus());

                            long duration = videoItems.get(i).getDuration();
                            videoClass.setDuration(duration);
                            if (duration != 0) {
                                long second1 = (duration / 1000) % 60;
                                long minute1 = (duration / (1000 * 60)) % 60;
                                long hour1 = (duration / (1000 * 60 * 60)) % 24;
                                String duration1 = hour1 + ":" + minute1 + ":" + second1;
                                videoClass.setDurationText(duration1);
                            } else videoClass.setDurationText("0");

                            videoList.add(videoClass);
                        }

                    }

                }

            } else {

                if (PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                    ArrayList<PhotoItem> videoItems = new ArrayList<>();

                } else {
                    ArrayList<PhotoItem> videoItems = gson.fromJson(PhotoListPrefs.getVideoList(getActivity()), listType);

                    if (videoItems.size() > 0) {
                        // Value 4 keeps the order of the cached list. Other values here sort by
                        // date taken compared as strings, ascending.
                        if (SettingsPrefs.getInt(getActivity(), "param_valid_sort") != 4) {
                            Collections.sort(videoItems, new Comparator<PhotoItem>() {
                                @Override
                                public int compare(PhotoItem lhs, PhotoItem rhs) {
                                    return lhs.getDateTaken().compareTo(rhs.getDateTaken());
                                }
                            });
                        }

                        for (int i = 0; i < videoItems.size(); i++) {
                            Calendar calendar = Calendar.getInstance();

                            if (videoItems.get(i).getDateTaken().equals("")) {
                                calendar.setTimeInMillis(System.currentTimeMillis());
                            } else {
                                calendar.setTimeInMillis(Long.parseLong(videoItems.get(i).getDateTaken()));
                            }

                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1;
                            int date = calendar.get(Calendar.DATE);
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            int second = calendar.get(Calendar.SECOND);
                            String dateTaken = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
                            PhotoItem videoClass = new PhotoItem();
                            videoClass.setPath(videoItems.get(i).getPath());
                            videoClass.setTitle(videoItems.get(i).getTitle());
                            videoClass.setDateTaken(dateTaken);
                            videoClass.setDateModified(formatDateSeconds(videoItems.get(i).getDateModified()));
                            videoClass.setBucketName(videoItems.get(i).getBucketName());
                            videoClass.setBucketId(videoItems.get(i).getBucketId());
                            videoClass.setType(videoItems.get(i).getType());
                            videoClass.setResolution(videoItems.get(i).getResolution());
                            videoClass.setStatus(videoItems.get(i).getStatus());

                            long duration = videoItems.get(i).getDuration();
                            videoClass.setDuration(duration);
                            if (duration != 0) {
                                long second1 = (duration / 1000) % 60;
                                long minute1 = (duration / (1000 * 60)) % 60;
                                long hour1 = (duration / (1000 * 60 * 60)) % 24;
                                String duration1 = hour1 + ":" + minute1 + ":" + second1;
                                videoClass.setDurationText(duration1);
                            } else videoClass.setDurationText("0");


                            videoList.add(videoClass);
                        }


                    }

                }

            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Shows the spinner only for the first load. Any exception, such as progressBar not yet
         * found, is ignored.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                if (showProgress) {
                    progressBar.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {

            }
        }

        /**
         * Runs on the main thread once the list is built. A new selection array and a new adapter
         * on each load drop any earlier selection, and selectedItems and the adapter share one
         * array again.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (showProgress) {
                progressBar.setVisibility(View.GONE);

            }
            selectedItems = new SparseBooleanArray();
            adapter = new VideoAdapter(getActivity(), videoList, selectedItems);
            recyclerView.setAdapter(adapter);

        }

    }

    /**
     * Formats a time given in seconds, the unit used for date modified: "90" becomes 90,000 ms
     * before the Calendar reads it. An empty or non-numeric value formats the current time
     * instead.
     */
    public String formatDateSeconds(String time){
        String formattedDate="";
        Calendar calendar = Calendar.getInstance();

        try {
            if (time.equals("")) {
                calendar.setTimeInMillis(System.currentTimeMillis());
            } else {
                calendar.setTimeInMillis(Long.parseLong(time) * 1000);
            }
        }catch (NumberFormatException nfe){
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        formattedDate = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
        return formattedDate;
    }

    /**
     * Reads milliseconds. Unlike formatDateSeconds it has no empty check, so an empty or
     * non-numeric value reaches the NumberFormatException branch and formats the current time.
     */
    public String formatDateMillis(String time){
        String formattedDate="";
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTimeInMillis(Long.parseLong(time));
        }catch (NumberFormatException nfe){
            calendar.setTimeInMillis(System.currentTimeMillis());
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        formattedDate = date + " " + monthNames[month - 1] + " " + year + " " + hour + " :" + minute + " :" + second;
        return formattedDate;
    }
    /**
     * Asks the media scanner to rescan the external storage root so other apps see moved or copied
     * files. KitKat and later send the scan-file action; older versions send the media-mounted
     * broadcast.
     */
    public void scanMedia() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        } else {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

    }

    /**
     * Needs the adapter from a finished load. An empty selection does nothing; otherwise the user
     * must confirm before DeleteVideosTask starts.
     */
    public void deleteSelected(){
        ArrayList<PhotoItem> selected = adapter.getSelectedVideos();
        if (selected.size() > 0) {
            confirmDelete(selected);


        }

    }

    /**
     * Makes sure HIDDEN_ROOT exists before the task renames files into it. The folder is created
     * even when nothing is selected.
     */
    public void hideSelected(){
        ArrayList<PhotoItem> selected = adapter.getSelectedVideos();
        createBaseFolder();
        if (selected.size() > 0)
            new HideVideosTask(selected).execute();
    }

    /**
     * Opens the album picker only when something is selected; the move itself waits for the user's
     * choices.
     */
    @SuppressLint("WrongConstant")
    public void moveSelected(){
        ArrayList<PhotoItem> selected = adapter.getSelectedVideos();
        if (selected.size() > 0) {
            showMoveDialog(selected);
        }
    }

    /**
     * Shares the checked files in a single send intent when at least one is checked.
     */
    public void shareSelected(){
        ArrayList<PhotoItem> selected = adapter.getSelectedVideos();
        if (selected.size() > 0) {
            shareVideos(selected);
        }
    }

    /**
     * Deletes the given videos one by one: their MediaStore rows, their files and their entries in
     * the cached video list. A failure on one item is logged and the loop goes on. The list is
     * written back once after the loop and a rescan is requested; then, on the main thread, the
     * dialog closes, the grid reloads and a toast shows.
     */
    public class DeleteVideosTask extends AsyncTask<Void, String, Void> {
        ArrayList<PhotoItem> videos;
        ArrayList<PhotoItem> mediaList;


        public DeleteVideosTask(ArrayList<PhotoItem> videos) {
            this.videos = videos;

        }

        @Override
        public Void doInBackground(Void... voids) {
            int total = videos.size();
            // The cached list is read once; each removal happens in memory, and the result is
            // saved after the loop.
            if (!PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                mediaList = gson.fromJson(PhotoListPrefs.getVideoList(getActivity()), listType);
            }

            for (int i = 0; i < videos.size(); i++) {
                Log.e("old path", "" + videos.get(i));
                File f1 = new File(videos.get(i).getPath());
                try {

                    // The MediaStore row is removed by its DATA path before the file itself is
                    // deleted.
                    getActivity().getContentResolver()
                            .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Video.Media.DATA + "=?",
                                    new String[]{f1.getPath()});
                    f1.delete();
                    // The lookup uses a PhotoItem with only the path set, so finding the cached
                    // entry depends on how PhotoItem.equals compares items.
                    PhotoItem video = new PhotoItem();
                    video.setPath(videos.get(i).getPath());
                    if (mediaList.contains(video)) {
                        int pos = mediaList.indexOf(video);
                        if (pos != -1) {
                            mediaList.remove(pos);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Progress is sent as "done/total", for example "3/10", and counts items that
                // failed too; onProgressUpdate puts it in front of the dialog text.
                publishProgress((i + 1) + "/" + total);
            }
            PhotoListPrefs.setVideoList(getActivity(), gson.toJson(mediaList));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        /**
         * The menu is rebuilt and the home title restored; reloadVideos also clears isSelecting
         * and installs a new adapter with an empty selection.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).showHomeTitle();
            reloadVideos();
            Toast.makeText(getActivity(), "Video deleted", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            progressDialog.setMessage(values[0] + "  " + "Delete Video... ");

        }

        /**
         * The dialog is created on the main thread before the background work starts and cannot be
         * dismissed by the user; onPostExecute closes it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Delete Videos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
        }


    }

    /**
     * Moves or copies the given videos into targetFolder. Each item is either moved by moveFile or
     * copied and given a new MediaStore row and a new entry in the cached list. onPostExecute
     * requests a rescan, reloads the grid and names the album in a toast.
     */
    public class MoveVideosTask extends AsyncTask<Object, Void, String> {
        String folderName;
        boolean isMove;
        ArrayList<PhotoItem> videos;
        String destStr;

        @Override
        public String doInBackground(Object... params) {
            // The casts follow the parameter order built in showMoveCopyDialog; a different order
            // there fails here with ClassCastException.
            videos = (ArrayList<PhotoItem>) params[0];
            destStr = (String) params[1];
            isMove = (Boolean) params[2];
            folderName = (String) params[3];
            for (int i = 0; i < videos.size(); i++) {
                final File oldFile = new File(videos.get(i).getPath());
                // The destination is always targetFolder plus the source file name, with a number
                // in front ("1_clip.mp4") when another file there has that name, and the album
                // path from params[1] is replaced here. targetFolder must therefore be set by
                // showMoveCopyDialog or showAddAlbumDialog before this task runs.
                destStr = AppConfig.freeFile(targetFolder, oldFile.getName(), oldFile).getPath();
                final File f1 = new File(destStr);
                if (isMove) {
                    moveFile(oldFile, f1,videos.get(i).getDuration(),0);
                } else {

                    boolean isCopied = false;
                    try {
                        // copyFile returns false for an identical path, and a failure leaves
                        // isCopied false; in neither case is a MediaStore row or list entry added.
                        isCopied = copyFile(oldFile, f1);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (isCopied) {
                        // The copy gets its own MediaStore row holding its path, its file time in
                        // milliseconds as date taken, and the source's duration. Observers of the
                        // file URI are then notified.
                        ContentValues image = new ContentValues();
                        image.put(MediaStore.Video.Media.DATA, f1.getPath());
                        image.put(MediaStore.Video.Media.DATE_TAKEN, f1.lastModified());
                        image.put(MediaStore.Video.Media.DURATION, videos.get(i).getDuration());
                        getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                image);
                        getActivity().getContentResolver().notifyChange(
                                Uri.parse("file://" + f1.getPath()), null);
                        // addVideoRecord reads back the row just inserted and appends it to the
                        // cached list, but only when the source path is in that list.
                        addVideoRecord(f1.getPath(),oldFile.getPath());
                    }

                }
            }
            return null;
        }

        /**
         * The dialog text stays fixed during a move, since this task publishes no progress.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Move Videos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();

            } catch (Exception e) {
            }
        }


        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // The rescan is only requested here; reloadVideos reads the cached list, which the
            // background work has already updated.
            scanMedia();
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).showHomeTitle();
            reloadVideos();
            // folderName is params[3], the name of the album tapped in the picker.
            Toast.makeText(getActivity(), isMove ? "Videos moved to " + folderName : "Videos Copied to " + folderName, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves one file and keeps MediaStore and the cached list in step with it. Identical src and
     * dst return at once. A rename is tried first; on success the source row is deleted and a row
     * for the destination is inserted with its file time and the given duration.
     */
    public void moveFile(File src, File dst, long duration, int overwrite) {
        if(src.equals(dst))
            return;

        if (src.renameTo(dst)) {
            getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{src.getPath()});

            ContentValues image = new ContentValues();
            image.put(MediaStore.Video.Media.DATA, dst.getPath());
            image.put(MediaStore.Video.Media.DATE_TAKEN, dst.lastModified());
            image.put(MediaStore.Video.Media.DURATION, duration);
            getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    image);
            getActivity().getContentResolver().notifyChange(
                    Uri.parse("file://"
                            + dst.getPath()), null);

        } else {
            // Fallback when the rename fails: copy the file, swap the MediaStore rows, then delete
            // the source. A failed copy leaves the source, its row and its entry as they were.
            try {
                copyFile(src, dst);

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            ContentValues image = new ContentValues();
            image.put(MediaStore.Video.Media.DATA, dst.getPath());
            image.put(MediaStore.Video.Media.DATE_TAKEN, dst.lastModified());
            image.put(MediaStore.Video.Media.DURATION, duration);
            getActivity().getContentResolver().delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?",
                    new String[]{src.getPath()});
            getActivity().getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, image);
            getActivity().getContentResolver().notifyChange(
                    Uri.parse("file://" + dst.getPath()), null);

            src.delete();
        }

        // Runs after a rename or a successful copy. replaceMediaEntry swaps the source's cached
        // entry for the destination's row in place, so a video at index 4 of the stored list stays
        // at index 4.
        replaceMediaEntry(dst.getPath(),src.getPath());

    }

    /**
     * Creates parent/PhotoGallery/Pictures/albumName with mkdirs, which also makes missing
     * intermediate folders. An existing folder is left alone. The outcome is only printed, so
     * callers check the folder themselves, as showAddAlbumDialog does with isDirectory.
     */
    public void createAlbumFolder(String parent, String albumName) {
        File f = new File(parent+ "/" + "PhotoGallery/Pictures" + "/" + albumName);
        if (!(f.exists() && f.isDirectory())) {
            try {
                boolean success = f.mkdirs();
                if (success) {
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
     * Alternates between selecting every video and clearing the selection, starting with select
     * all. Each branch sets isSelecting, replaces selectedItems, hands it to the adapter and
     * reports the count to MainActivity: the number of videos on select, 0 on clear. Because
     * allSelected changes only here, a call after select all clears, even if items were unchecked
     * by tapping.
     */
    public void toggleSelectAll() {

        if (allSelected) {
            allSelected = false;
            isSelecting = false;
            selectedItems = new SparseBooleanArray();
            refreshAdapter();
            ((MainActivity) getActivity()).setSelectedPhoto(selectedItems.size()+"",videoItems.size());

        } else {
            allSelected = true;
            isSelecting = true;
            selectedItems = adapter.selectAll();
            ((MainActivity) getActivity()).setSelectedPhoto(selectedItems.size()+"",videoItems.size());

            refreshAdapter();

        }


    }

    /**
     * Afterwards the adapter and the fragment hold the same selectedItems array, so taps in the
     * grid change the fragment's array too.
     */
    public void refreshAdapter() {

        adapter.setSelection(selectedItems);

    }

    /**
     * Hides the given videos by moving them into HIDDEN_ROOT. Each file is renamed or, if that
     * fails, copied and then deleted. Its MediaStore row is removed, and its cached entry moves
     * from the video list to the hidden list, with both lists saved after each item. On the main
     * thread the dialog then closes, a rescan is requested and the grid reloads.
     */
    public class HideVideosTask extends AsyncTask<Void, String, Void> {
        ArrayList<PhotoItem> videos;

        public HideVideosTask(ArrayList<PhotoItem> videos) {

            this.videos = videos;

        }

        @Override
        public Void doInBackground(Void... voids) {
            int total = videos.size();
            ArrayList<PhotoItem> mediaList;

            // Empty prefs start an empty list, so the lookups below find nothing and no HiddenItem
            // is recorded.
            if (PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                mediaList = new ArrayList<PhotoItem>();
            } else {
                mediaList = gson.fromJson(PhotoListPrefs.getVideoList(getActivity()), listType);

            }
            // A separate Gson type token for the hidden list, which holds HiddenItem rather than
            // PhotoItem.
            Type type = new TypeToken<List<HiddenItem>>() {
            }.getType();
            ArrayList<HiddenItem> hiddenList;
            if (PhotoListPrefs.getHidePhoto(getActivity()).equals("")) {
                hiddenList = new ArrayList<HiddenItem>();
            } else {
                hiddenList = gson.fromJson(PhotoListPrefs.getHidePhoto(getActivity()), type);

            }

            // counts only files that were renamed in place
            int hiddenCount = 0;
            for (int i = 0; i < videos.size(); i++) {
                Log.e("old path", "" + videos.get(i));
                File f1 = new File(videos.get(i).getPath());
                // The file name is carried over. When HIDDEN_ROOT already holds that name, as for
                // /a/clip.mp4 after /b/clip.mp4, a number goes in front: "1_clip.mp4".
                File f2 = AppConfig.freeFile(HIDDEN_ROOT, f1.getName(), null);
                Log.e("new path", f2.getPath());
                // renameTo can fail, for example when the target is on another storage volume; the
                // else branch then copies instead.
                if (f1.renameTo(f2)) {
                    try {
                        getActivity().getContentResolver().delete(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + "=?",
                                new String[]{f1.getPath()});
                        PhotoItem video = new PhotoItem();
                        video.setPath(videos.get(i).getPath());
                        if (mediaList.contains(video)) {
                            int pos = mediaList.indexOf(video);
                            if (pos != -1) {
                                HiddenItem hiddenItem = new HiddenItem();
                                // The HiddenItem keeps the path the video had before hiding and
                                // the name it has under HIDDEN_ROOT. The location under
                                // HIDDEN_ROOT is HIDDEN_ROOT plus the stored name.
                                hiddenItem.setPath(f1.getPath());
                                hiddenItem.setName(f2.getName());
                                // The metadata is copied field by field from the cached entry. The
                                // duration is stored as text, so 3725000 becomes "3725000".
                                hiddenItem.setDurationText(mediaList.get(pos).getDurationText());
                                hiddenItem.setType(mediaList.get(pos).getType());
                                hiddenItem.setStatus(mediaList.get(pos).getStatus());
                                hiddenItem.setDateModified(mediaList.get(pos).getDateModified());
                                hiddenItem.setDateTaken(mediaList.get(pos).getDateTaken());
                                hiddenItem.setDuration(mediaList.get(pos).getDuration()+"");
                                hiddenItem.setBucketId(mediaList.get(pos).getBucketId());
                                hiddenItem.setBucketName(mediaList.get(pos).getBucketName());
                                hiddenItem.setResolution(mediaList.get(pos).getResolution());
                                hiddenList.add(hiddenItem);
                                // Both lists are saved after each video rather than once at the
                                // end, so videos hidden before a later failure stay recorded.
                                PhotoListPrefs.setHidePhoto(getActivity(), gson.toJson(hiddenList));

                                mediaList.remove(pos);

                            }
                            PhotoListPrefs.setVideoList(getActivity(), gson.toJson(mediaList));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hiddenCount++;
                    // The progress text counts renamed files only, for example "2/5" after two of
                    // five renames.
                    publishProgress(hiddenCount + "/" + total);
                } else {
                    // Fallback: copy into HIDDEN_ROOT, then update the row and lists, then delete
                    // the source. A failed copy skips the item and leaves its file, row and entry
                    // unchanged. This branch publishes no progress.
                    try {
                        copyFile(f1, f2);

                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }

                    getActivity().getContentResolver().delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media.DATA + "=?",
                            new String[]{f1.getPath()});
                    PhotoItem video = new PhotoItem();
                    video.setPath(videos.get(i).getPath());
                    if (mediaList.contains(video)) {
                        int pos = mediaList.indexOf(video);
                        if (pos != -1) {
                            HiddenItem hiddenItem = new HiddenItem();
                            hiddenItem.setPath(f1.getPath());
                            hiddenItem.setName(f2.getName());
                            hiddenItem.setDurationText(mediaList.get(pos).getDurationText());
                            hiddenItem.setType(mediaList.get(pos).getType());
                            hiddenItem.setStatus(mediaList.get(pos).getStatus());
                            hiddenItem.setDateModified(mediaList.get(pos).getDateModified());
                            hiddenItem.setDateTaken(mediaList.get(pos).getDateTaken());
                            hiddenItem.setDuration(mediaList.get(pos).getDuration()+"");
                            hiddenItem.setBucketId(mediaList.get(pos).getBucketId());
                            hiddenItem.setBucketName(mediaList.get(pos).getBucketName());
                            hiddenItem.setResolution(mediaList.get(pos).getResolution());
                            hiddenList.add(hiddenItem);
                            PhotoListPrefs.setHidePhoto(getActivity(), gson.toJson(hiddenList));

                            mediaList.remove(pos);

                        }
                        PhotoListPrefs.setVideoList(getActivity(), gson.toJson(mediaList));
                    }
                    // The source is deleted last, after its row and list entries have been
                    // updated.
                    f1.delete();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // The same rescan request that scanMedia sends, so the system drops the moved files
            // from its index.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } else {
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            getActivity().invalidateOptionsMenu();
            ((MainActivity) getActivity()).showHomeTitle();
            reloadVideos();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(values[0] + "  " + "Hide Videos... ");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Hide Videos...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
        }


    }

    /**
     * Asks for confirmation. "Yes" starts DeleteVideosTask on the given list; "No" or the back key
     * closes the dialog and changes nothing.
     */
    public void confirmDelete(final ArrayList<PhotoItem> selected) {

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(
                getActivity());
        alert.setMessage("Do you want to Delete it?");
        alert.setCancelable(true);
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new VideoFragment.DeleteVideosTask(selected).execute();
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public void shareVideos(ArrayList<PhotoItem> selected) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        shareIntent.setType("video/*");
        ArrayList<Uri> files = new ArrayList<Uri>();

        for(int i = 0; i < selected.size(); i++){
            File file = new File(selected.get(i).getPath());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            files.add(uri);
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(

                shareIntent);
    }

    /**
     * Reloads after a file action: no spinner, selection mode off, a new 3-column layout manager
     * and a new LoadVideosTask. The spacing decoration is not added again, because setupGrid
     * already added it and each added decoration widens the gaps. setupGrid must have run first so
     * that recyclerView is set.
     */
    public void reloadVideos() {
        showProgress = false;
        isSelecting = false;

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(gridLayoutManager);

        loadTask = new LoadVideosTask();
        loadTask.execute();

    }

    /**
     * First-time grid setup: finds the views, adds one spacing decoration of R.dimen._1sdp, sets 3
     * columns and starts the first load with the spinner shown.
     */
    public void setupGrid() {
        showProgress = true;
        isSelecting = false;

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.grid);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);


        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), getResources().getDimensionPixelSize(R.dimen._1sdp)));

        recyclerView.setLayoutManager(gridLayoutManager);

        loadTask = new LoadVideosTask();
        loadTask.execute();

    }

    /**
     * Creates HIDDEN_ROOT and any missing parent folder. An existing folder is only reported on
     * standard output, and failures are printed.
     */
    public void createBaseFolder() {
        File mainFol = new File(HIDDEN_ROOT);
        if (!(mainFol.exists() && mainFol.isDirectory())) {
            try {
                mainFol.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("Directory exist");
        }
    }

    /**
     * Adds the MediaStore row for a copied file to the cached video list. It queries rows whose
     * DATA equals dstStr and, for each, builds a PhotoItem with type "1" and status 0, appending
     * it only if the list holds an entry for srcStr. The list is saved once after the loop; when
     * there are no rows or the prefs are empty, nothing is written.
     */
    public void addVideoRecord(String dstStr,String srcStr) {
        Cursor cursor = null;

        String columnsVideo[] = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
        };
        cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columnsVideo, MediaStore.Video.Media.DATA + "=?", new String[]{dstStr},
                null);
        // The cursor is null when the query fails, and the cached list is then left as it is.
        if (cursor != null) {
            int column_index_bucket_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int column_index_bucket_id = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int column_index_title_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.TITLE);
            int column_index_duration_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION);
            int column_index_resolution_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            ArrayList<PhotoItem> videos=null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String modified = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = cursor.getString(column_index_title_name);
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotoItem videoClass = new PhotoItem();
                    videoClass.setPath(path);
                    videoClass.setTitle(title);
                    videoClass.setDateTaken(datetaken);
                    videoClass.setDateModified(modified);
                    videoClass.setBucketName(cursor.getString(column_index_bucket_name));
                    videoClass.setBucketId(cursor.getString(column_index_bucket_id));
                    videoClass.setType("1");
                    videoClass.setStatus(0);
                    videoClass.setResolution(cursor.getString(column_index_resolution_name));
                    videoClass.setDuration(cursor.getLong(column_index_duration_name));
                    if (!PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                        videos = gson
                                .fromJson(PhotoListPrefs.getVideoList(getActivity()),
                                        listType);
                        PhotoItem existingVideo=new PhotoItem();
                        existingVideo.setPath(srcStr);
                        if (videos.contains(existingVideo)) {
                            int pos=videos.indexOf(existingVideo);
                            if(pos!=-1){
                                videos.add(videoClass);
                            }
                        }
                    }
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

            }
            if (videos != null)
                PhotoListPrefs.setVideoList(getActivity(),gson.toJson(videos));
            cursor.close();

        }
    }

    /**
     * Performs the same lookup as addVideoRecord, but the new entry replaces the srcStr entry at
     * its index instead of being appended, so the stored order of the list is kept. moveFile calls
     * it after a rename or a copy.
     */
    public void replaceMediaEntry(String dstStr,String srcStr) {
        Cursor cursor = null;

        String columnsVideo[] = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
        };
        cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columnsVideo, MediaStore.Video.Media.DATA + "=?", new String[]{dstStr},
                null);
        if (cursor != null) {
            int column_index_bucket_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int column_index_bucket_id = cursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int column_index_title_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.TITLE);
            int column_index_duration_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION);
            int column_index_resolution_name = cursor
                    .getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            ArrayList<PhotoItem> videos=null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String datetaken = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String modified = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                String title = cursor.getString(column_index_title_name);
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                try {
                    PhotoItem videoClass = new PhotoItem();
                    videoClass.setPath(path);
                    videoClass.setTitle(title);
                    videoClass.setDateTaken(datetaken);
                    videoClass.setDateModified(modified);
                    videoClass.setBucketName(cursor.getString(column_index_bucket_name));
                    videoClass.setBucketId(cursor.getString(column_index_bucket_id));
                    videoClass.setType("1");
                    videoClass.setStatus(0);
                    videoClass.setResolution(cursor.getString(column_index_resolution_name));
                    videoClass.setDuration(cursor.getLong(column_index_duration_name));
                    if (!PhotoListPrefs.getVideoList(getActivity()).equals("")) {
                        videos = gson
                                .fromJson(PhotoListPrefs.getVideoList(getActivity()),
                                        listType);
                        PhotoItem existingVideo=new PhotoItem();
                        existingVideo.setPath(srcStr);

                        if (videos.contains(existingVideo)) {
                            int pos=videos.indexOf(existingVideo);
                            if(pos!=-1){
                                videos.remove(pos);
                                videos.add(pos,videoClass);

                            }
                        }
                    }
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

            }
            if (videos != null)
                PhotoListPrefs.setVideoList(getActivity(),gson.toJson(videos));
            cursor.close();

        }
    }
}
