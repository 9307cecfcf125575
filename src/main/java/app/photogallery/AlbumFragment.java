/*
 * Builds the album grid from photo lists and, when a setting allows, video lists that are cached
 * as JSON in preferences, and shows the albums in a two-column RecyclerView. onCreateView calls
 * initViews, which sets up the grid and starts a LoadAlbumsTask if storage permission is held;
 * refresh starts further loads later. Each task rebuilds the shared albums list on a background
 * thread, sorts it, can move a camera album to the front, and then binds a new AlbumAdapter on the
 * main thread. Every load checks storage permission first, and a missing permission triggers a
 * request instead of a load.
 */
package app.photogallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.telterix.AlbumAdapter;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AlbumHelper;
import com.example.utils.AlbumLoader;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.example.utils.SpacingItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import model.Album;
import model.PhotoItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumFragment extends Fragment {

    GridLayoutManager layoutManager;
    /**
     * Replaced with a new list at the start of each background load and handed to the adapter in
     * onPostExecute.
     */
    public ArrayList<Album> albums;
    Gson gson = new Gson();
    RecyclerView albumList;
    Activity activity;
    View rootView;
    AlbumAdapter adapter;
    /**
     * Holds only the task started by refresh, which onDestroy cancels if it has not finished; the
     * task started from initViews is not stored here.
     */
    public LoadAlbumsTask loadTask;
    ProgressBar progressBar;
    /**
     * True for the first load from initViews and false for loads from refresh; onPostExecute hides
     * the progress bar only while it is true.
     */
    boolean showProgress = false;

    AlbumHelper albumHelper;
    Boolean hasEntries;

    /**
     * Gson needs this token to rebuild a generic List of PhotoItem, because the element type is
     * erased at runtime; both the photo and video JSON use it.
     */
    Type listType = new TypeToken<List<PhotoItem>>() {
    }.getType();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; this reference is used for preferences and
        // permission checks, including from the background task.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        // Without this, onPrepareOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);

        // invalidateOptionsMenu exists from API 11; calling it rebuilds the menu so this tab's
        // item visibility applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        }
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the adapter is not
        // bound after the fragment is destroyed.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // On this tab the selection actions and sort are hidden, and only settings and add folder
        // are shown.
        menu.findItem(R.id.menu_hide).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_album).setVisible(false);
        menu.findItem(R.id.menu_selectall).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.menu_setting).setVisible(true);
        menu.findItem(R.id.action_add_folder).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    public void initViews() {
        showProgress = true;
        albumHelper = new AlbumHelper(getActivity());
        albumList = rootView.findViewById(R.id.listAlbum);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // Items whose adapter view type is 111 span both columns, and all others take one cell;
        // the lookup reads the adapter, which is only assigned once a load finishes.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 111) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        albumList.setLayoutManager(layoutManager);
        albumList.addItemDecoration(new SpacingItemDecoration(getActivity(), getResources().getDimensionPixelSize(R.dimen._5sdp)));
        progressBar = rootView.findViewById(R.id.pb_loading);

        // When permission is missing, hasStoragePermission has already asked for it and nothing
        // loads here; a later refresh has to start the load.
        if (hasStoragePermission()) {
            new LoadAlbumsTask().execute();
        }
    }

    public void refresh() {
        // Loads from refresh leave the progress bar visibility unchanged when they finish.
        showProgress = false;
        Log.e("album called", "true");
        try {
            // Looks the progress bar up again only when it is already bound; any exception is
            // ignored.
            if (progressBar != null)
                progressBar = rootView.findViewById(R.id.pb_loading);
        } catch (Exception ex) {
        }
        if (hasStoragePermission()) {
            loadTask = new LoadAlbumsTask();
            loadTask.execute();
        }
    }

    @SuppressLint("WrongConstant")
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // From API 23 the permission is checked at runtime; the request below reports its
                // outcome to the activity under request code 1, not through this return value.
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Log.v("sdcard", "Permission is granted");
                    return true;
                } else {

                    Log.v("sdcard", "Permission is revoked");
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("sdcard", "Permission is granted");
            return true;
        }
    }

    /**
     * Runs on a background thread and produces the shared albums list; onPostExecute then builds
     * the adapter from that list on the main thread.
     */
    public class LoadAlbumsTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Albums from any earlier load are dropped here, so each run rebuilds the whole list.
            albums = new ArrayList<>();
            AlbumLoader loader = new AlbumLoader();

            ArrayList<PhotoItem> photoItemList;
            // An empty cached string means no photos; fromJson can also return null, which the
            // size check below handles.
            if (PhotoListPrefs.getImageList(activity).equals(""))
                photoItemList = new ArrayList<>();
            else
                photoItemList = gson.fromJson(PhotoListPrefs.getImageList(activity), listType);
            if (photoItemList != null && photoItemList.size() > 0) {
                for (int i = 0; i < photoItemList.size(); i++) {
                    ArrayList<PhotoItem> albumPhotoList = new ArrayList<>();
                    // A candidate album is built from each item, and contains and indexOf use
                    // Album's equals to decide whether a matching album already exists.
                    Album folder = new Album();
                    folder.setBucketId(photoItemList.get(i).getBucketId());
                    folder.setBucketName(photoItemList.get(i).getBucketName());
                    folder.setPath(photoItemList.get(i).getPath());
                    folder.setDate(photoItemList.get(i).getDateModified());
                    folder.setSize(photoItemList.get(i).getSize());
                    // The first item of an album creates it. For example, three items whose Albums
                    // compare equal give one album with the first item's path, date and size, and
                    // an items list of all three.
                    if (!albums.contains(folder)) {
                        // The count comes from loader.countImages for the bucket, not from the
                        // number of items collected here.
                        folder.setCount(loader.countImages(folder.getBucketId(), activity));
                        folder.setType("0");
                        folder.setViewType(1);
                        albumPhotoList.add(photoItemList.get(i));
                        folder.setItems(albumPhotoList);
                        albums.add(folder);
                    } else if (albums.indexOf(folder) != -1)
                        albums.get(albums.indexOf(folder)).getItems().add(photoItemList.get(i));
                }
            }
            // Videos are merged only when this setting is 1. A video whose Album equals an
            // existing photo album is appended to that album's items, and the album keeps type "0"
            // and its image count.
            if (SettingsPrefs.getInt(activity, "param_valid_video_included") == 1) {
                ArrayList<PhotoItem> videoList;
                if (PhotoListPrefs.getVideoList(activity).equals(""))
                    videoList = new ArrayList<>();
                else
                    videoList = gson.fromJson(PhotoListPrefs.getVideoList(activity), listType);

                if (videoList != null && videoList.size() > 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        ArrayList<PhotoItem> albumVideoList = new ArrayList<>();
                        Album folder = new Album();
                        folder.setBucketId(videoList.get(i).getBucketId());
                        folder.setBucketName(videoList.get(i).getBucketName());
                        folder.setPath(videoList.get(i).getPath());
                        folder.setDate(videoList.get(i).getDateModified());
                        folder.setSize(videoList.get(i).getSize());
                        if (!albums.contains(folder)) {
                            // A video-only album gets its count from countVideos and type "1".
                            folder.setCount(loader.countVideos(folder.getBucketId(), activity));
                            folder.setType("1");
                            folder.setViewType(1);
                            albumVideoList.add(videoList.get(i));
                            folder.setItems(albumVideoList);
                            albums.add(folder);
                        } else if (albums.indexOf(folder) != -1)
                            albums.get(albums.indexOf(folder)).getItems().add(videoList.get(i));
                    }
                }
            }

            if (albums != null && albums.size() > 0) {
                // Compares album2 to album1, so the order is descending by date. For example,
                // albums with dates 5 and 9 end up as 9, 5.
                Collections.sort(albums, new Comparator<Album>() {
                    @Override
                    public int compare(Album album1, Album album2) {
                        return album2.getDate().compareTo(album1.getDate());
                    }
                });
                hasEntries = albumHelper.hasEntries();
                // When this setting is 1, the first album whose name equals "camera" in any letter
                // case is copied into a new Album and moved to index 0.
                if (SettingsPrefs.getInt(activity, "param_valid_camera_first") == 1) {
                    for (int i = 0; i < albums.size(); i++) {
                        Log.e("album", "" + albums.get(i).getName());
                        if (albums.get(i).getName() != null) {
                            if (albums.get(i).getName().equalsIgnoreCase("camera")) {
                                Album album = new Album();
                                album.setBucketId(albums.get(i).getBucketId());
                                album.setBucketName(albums.get(i).getName());
                                album.setPath(albums.get(i).getPath());
                                album.setDate(albums.get(i).getDate());
                                album.setSize(albums.get(i).getSize());
                                album.setCount(albums.get(i).getPhotoCount());
                                album.setType(albums.get(i).getType());
                                album.setItems(albums.get(i).getItems());
                                album.setViewType(albums.get(i).getViewType());
                                // Removing it and inserting it at 0 keeps the relative order of
                                // the other albums. The break stops the loop right after the list
                                // shifts, so only one album is moved.
                                albums.remove(i);
                                albums.add(0, album);
                                break;
                            }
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

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(final Void param) {
            // Runs on the main thread after doInBackground.
            super.onPostExecute(param);
            try {
                // Any exception while binding is ignored, and the previously set adapter stays in
                // place.
                Log.e("", "");
                if (showProgress && progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // A new adapter is created on every load rather than updating the old one, and
                // this fragment is passed to it.
                adapter = new AlbumAdapter(activity, albums, AlbumFragment.this);
                albumList.setAdapter(adapter);
            } catch (Exception ex) {
            }
        }


    }

}
