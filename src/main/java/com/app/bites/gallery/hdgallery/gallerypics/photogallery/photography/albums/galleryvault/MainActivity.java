/*
 * Runs the gallery's main screen: a photo frame and a video frame that share one toolbar, one
 * options menu and a navigation drawer whose first two positions switch which frame is visible. On
 * creation it applies the brightness setting and merges the device's image and video MediaStore
 * rows into JSON lists kept in PhotoListPrefs. It then attaches a TabsFragment and a VideoFragment
 * and wires up the toolbar and drawer. Menu actions (move, delete, hide, share, select-all) go to
 * whichever fragment's frame is showing, and the static selection flags on PhotoGalleryFragment
 * and VideoFragment decide which items onCreateOptionsMenu shows. Sort choices are saved under
 * param_valid_sort and trigger a reload, as do OK results for request codes 49, 50 and 51.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.example.securityquestion.PinLockActivity;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AlbumLoader;
import com.example.utils.AppConfig;
import com.example.utils.PhotoListPrefs;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.RefreshListener;
import com.example.utils.SettingsPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.telterix.NavigationAdapter;
import app.photogallery.PhotoGalleryFragment;
import app.photogallery.TabsFragment;
import app.photogallery.VideoFragment;
import model.NavigationItem;
import model.PhotoItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RefreshListener {
    /**
     * Bound in initFragments, together with the exit layout and the four text views below; none of
     * them is used elsewhere in this class.
     */
    LinearLayout contentOverlay;
    NavigationAdapter navigationAdapter;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    public TabsFragment tabsFragment;
    VideoFragment videoFragment;
    private FrameLayout photoFrame;
    private FrameLayout videoFrame;
    Toolbar toolbar;
    /**
     * One shared Gson instance, used by scanMedia both to read and to write the stored photo and
     * video lists.
     */
    Gson jsonCodec = new Gson();
    /**
     * Set only in onCreateOptionsMenu, so it is null until the menu is first built;
     * onSelectAllClicked and the delayed task in setupSelectedPhoto-style calls dereference it.
     */
    private Menu menu;
    /**
     * Cleared when the drawer closes; selectNavItem and the home-button branch read it to decide
     * whether to close the drawer.
     */
    boolean drawerOpened = false;
    LinearLayout exitLayout;
    TextView titleText;
    TextView messageText;
    TextView exitText;
    TextView yesText;

    /**
     * Rebuilt in setupNavigationDrawer; its positions match the indices that selectNavItem
     * switches on.
     */
    ArrayList<NavigationItem> navigationItems = new ArrayList<>();

    @SuppressLint("WrongConstant")
    private void selectNavItem(int i) {
        // Index 0 shows the photo frame and index 1 shows the video frame, using the View
        // visibility values 0 (VISIBLE) and 8 (GONE). Index 2 opens settings with request code 50,
        // which onActivityResult handles, and index 3 opens the PIN screen in change-password
        // mode. Any other index only closes the drawer. photoFrame and videoFrame must already be
        // bound, or indices 0 and 1 fail.
        if (i == 0) {
            this.photoFrame.setVisibility(0);
            this.videoFrame.setVisibility(8);
        } else if (i == 1) {
            this.photoFrame.setVisibility(8);
            this.videoFrame.setVisibility(0);
        } else if (i == 2) {
            startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 50);
        } else if (i == 3) {
            Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
            intent.putExtra("type", "changepassword");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Closing the drawer after every selection returns the user to the content; an exception
        // here is swallowed, so the selection still takes effect.
        try {
            if (this.drawerLayout != null) {
                this.drawerLayout.closeDrawer(Gravity.LEFT);
            }
        } catch (Exception e) {
        }
        if (this.drawerOpened) {
            invalidateOptionsMenu();
            this.drawerLayout.closeDrawers();
        }
    }

    private void setupNavigationDrawer() {
        this.drawerList = (ListView) findViewById(R.id.navdrawerlist);
        this.navigationAdapter = new NavigationAdapter(getApplicationContext());
        this.drawerList.setAdapter(this.navigationAdapter);
        // Icons pair with titles by position. If the string array has more than four entries,
        // icons[i] throws for the extra ones; the catch skips them, so the drawer shows at most
        // four items.
        int[] icons = {R.drawable.nav_photo, R.drawable.nav_video, R.drawable.nav_setting, R.drawable.password};
        String[] titles = getResources().getStringArray(R.array.menuarray);
        this.navigationItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            try {
                NavigationItem navigationItem = new NavigationItem(titles[i], icons[i]);
                this.navigationItems.add(navigationItem);
            } catch (Exception e) {
            }
        }
        this.navigationAdapter.setItems(this.navigationItems);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        // The toggle is built with this.toolbar, so setupToolbar must run first; initFragments
        // keeps that order.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                MainActivity.this.drawerOpened = false;
            }
        };
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // The clicked list position is passed straight to selectNavItem, so the order of
        // R.array.menuarray decides what each row does.
        this.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                MainActivity.this.selectNavItem(i);
            }
        });
    }

    /**
     * Also called again when selection mode ends in setupHomeButton, so the toolbar is
     * re-registered as the support action bar.
     */
    private void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @SuppressLint("WrongConstant")
    public void onMoveClicked() {
        if (this.tabsFragment != null && this.photoFrame.getVisibility() == 0) {
            this.tabsFragment.moveSelectedPhotos();
        } else if (videoFragment != null) {
            videoFragment.moveSelected();
        }
    }

    public void onSelectAllClicked() {
        // Decides the current state by comparing the icon's constant state with a freshly loaded
        // ic_unselectall drawable. A match swaps the icon to iv_selectall; anything else swaps it
        // to ic_unselectall. The fragment's own toggle then runs.
        if (this.menu.findItem(R.id.menu_selectall).getIcon().getConstantState() == ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_unselectall).getConstantState()) {
            this.menu.findItem(R.id.menu_selectall).setIcon(R.drawable.iv_selectall);
        } else {
            this.menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_unselectall);
        }
        if (this.tabsFragment != null && this.photoFrame.getVisibility() == 0) {
            this.tabsFragment.toggleSelectAllPhotos();
        } else if (videoFragment != null) {
            videoFragment.toggleSelectAll();
        }
    }

    public void onDeleteClicked() {
        if (this.tabsFragment != null && this.photoFrame.getVisibility() == 0) {
            this.tabsFragment.deleteSelectedPhotos();
        } else if (videoFragment != null) {
            videoFragment.deleteSelected();
        }
    }

    @SuppressLint("WrongConstant")
    public void onHideClicked() {
        if (this.tabsFragment != null && this.photoFrame.getVisibility() == 0) {
            this.tabsFragment.hideSelectedPhotos();
        } else if (videoFragment != null) {
            videoFragment.hideSelected();
        }
    }

    @SuppressLint("WrongConstant")
    public void onShareClicked() {
        if (this.tabsFragment != null && this.photoFrame.getVisibility() == 0) {
            this.tabsFragment.shareSelectedPhotos();
        } else if (videoFragment != null) {
            videoFragment.shareSelected();
        }
    }

    /**
     * Lets the user name a new album and pick a storage volume, then creates the folder on save.
     * Each time the dialog opens, it rebuilds the volume list and overwrites the stored path list.
     */
    public void showAddAlbumDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.lout_add_album, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final EditText editText = dialogView.findViewById(R.id.etAlbumName);
        TextView cancelText = dialogView.findViewById(R.id.tvCancel);
        TextView saveText = dialogView.findViewById(R.id.tvSave);
        final Spinner spinner = dialogView.findViewById(R.id.storage);
        Gson gson = new Gson();
        // paths and labels are kept index-aligned: spinner position n
        // names the volume whose path is at index n.
        List paths = PhotoListPrefs.getPathList(this).equals("") ? new ArrayList<>() : new ArrayList<>();
        ArrayList labels = new ArrayList();
        labels.add("Internal Storage");
        Log.e("folder", "" + System.getenv("EMULATED_STORAGE_TARGET"));
        // Entry 0 is the internal album root. From Lollipop on, it is the external storage
        // directory plus /PhotoGallery/Pictures. Below that, it uses the EMULATED_STORAGE_TARGET
        // environment value as the base when storage state is "mounted", and the external storage
        // directory otherwise.
        paths.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures" : (Boolean.parseBoolean("false") || !Environment.getExternalStorageState().equals("mounted")) ? Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures" : System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
        for (String volume : AlbumLoader.getExternalVolumes()) {
            // The label is the last path segment of the volume. For example, a volume
            // "/mnt/media_rw/ABCD-1234" gives the label "ABCD-1234" and the path
            // "/storage/ABCD-1234/PhotoGallery/Pictures".
            String label = volume.substring(volume.lastIndexOf('/') + 1);
            labels.add(label);
            paths.add("/storage/" + label + "/PhotoGallery/Pictures");
        }
        // The aligned path list is saved as a JSON array string, replacing any earlier value.
        PhotoListPrefs.setPathList(getApplicationContext(), gson.toJson(paths));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, labels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String parentDirectory;
                // An empty name keeps the dialog open and marks the field with an error; a
                // non-empty name always dismisses the dialog, whether or not creation succeeds.
                if (editText.getText().length() > 0) {
                    // The save handler rebuilds the parent from the spinner rather than reading
                    // the saved path list. Position 0 uses the external storage directory, and any
                    // other position uses "/storage/" plus the selected label.
                    if (spinner.getSelectedItemPosition() == 0) {
                        parentDirectory = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        parentDirectory = "/storage/" + spinner.getSelectedItem().toString();
                        Log.e("parentdirectory", "" + parentDirectory);
                    }
                    // createAlbumFolder appends "/PhotoGallery/Pictures/<name>" to this parent.
                    // The toast below is shown only when the folder was created.
                    boolean created = MainActivity.this.createAlbumFolder(parentDirectory, editText.getText().toString());
                    dialog.dismiss();
                    if (created)
                        Toast.makeText(MainActivity.this.getApplicationContext(), "New album " + editText.getText().toString() + " created.", Toast.LENGTH_SHORT).show();
                    return;
                }
                editText.setError("Enter Album name");
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Switches the toolbar into a back-arrow state: the drawer indicator is hidden and the title
     * is set. The navigation click handler reverses all of this and ends selection mode.
     */
    public void setupHomeButton() {
        if (Build.VERSION.SDK_INT >= 11) {
            invalidateOptionsMenu();
        }
        this.drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("first fragment");
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Restores the drawer indicator and the app title and clears both static selection
                // flags. onCreateOptionsMenu reads those flags, so the menu returns to its normal
                // items. The visible content is then reloaded.
                MainActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                MainActivity.this.drawerToggle.setDrawerIndicatorEnabled(true);
                if (Build.VERSION.SDK_INT >= 11) {
                    MainActivity.this.invalidateOptionsMenu();
                }
                MainActivity.this.setupToolbar();
                PhotoGalleryFragment.selectionMode = false;
                VideoFragment.isSelecting = false;
                MainActivity.this.getSupportActionBar().setTitle(R.string.app_name);
                MainActivity.this.reloadContent();
            }
        });
    }

    /**
     * An existing directory is left untouched. mkdirs creates any missing parents. Returns whether
     * the folder was created.
     */
    public boolean createAlbumFolder(String parentDirectory, String name) {
        boolean created = false;
        File file = new File(parentDirectory + "/PhotoGallery/Pictures/" + name);
        // Only an existing directory short-circuits. If a plain file sits at that path, mkdirs
        // returns false and the method reports false.
        if (file.exists() && file.isDirectory()) {
            Log.e("is directory", "true");
            return false;
        }
        try {
            if (file.mkdirs()) {
                created = true;
            }
            if (created) {
                System.out.println("Album created");
            } else {
                System.out.println("Album is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return created;
    }

    /**
     * Merges MediaStore images and videos into the lists stored in PhotoListPrefs. Stored entries
     * are kept, and rows for which contains (PhotoItem's equals) finds no match are appended. Both
     * lists are written back only when their query returns a cursor.
     */
    public void scanMedia() {
        List<PhotoItem> list;
        Type type = new TypeToken<List<PhotoItem>>() {
        }.getType();
        // An empty stored string means nothing has been saved yet, so the merge starts from an
        // empty list instead of parsing JSON.
        if (PhotoListPrefs.getImageList(this).equals("")) {
            list = new ArrayList<>();
        } else {
            list = (ArrayList) this.jsonCodec.fromJson(PhotoListPrefs.getImageList(this), type);
        }
        // Rows come newest-first by datetaken, so new items are appended to the stored list in
        // that order.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "title", "datetaken", "date_modified", "bucket_display_name", "bucket_id", "orientation"}, null, null, "datetaken DESC");
        int i = 0;
        if (query != null) {
            int bucketNameColumn = query.getColumnIndex("bucket_display_name");
            int bucketIdColumn = query.getColumnIndex("bucket_id");
            int titleColumn = query.getColumnIndex("title");
            while (i < query.getCount()) {
                query.moveToPosition(i);
                // These reads are outside the inner try, so a missing column makes
                // getColumnIndexOrThrow throw out of scanMedia rather than skipping the row.
                String dateTaken = query.getString(query.getColumnIndexOrThrow("datetaken"));
                String dateModified = query.getString(query.getColumnIndexOrThrow("date_modified"));
                String title = query.getString(titleColumn);
                String path = query.getString(query.getColumnIndexOrThrow("_data"));
                try {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setPath(path);
                    photoItem.setTitle(title);
                    // A null date is replaced with the current time in milliseconds as a string.
                    // For example, at 1,700,000,000,000 ms the item stores "1700000000000".
                    if (dateTaken == null) {
                        dateTaken = String.valueOf(System.currentTimeMillis());
                    }
                    photoItem.setDateTaken(dateTaken);
                    if (dateModified == null) {
                        photoItem.setDateModified(String.valueOf(System.currentTimeMillis()));
                    } else {
                        photoItem.setDateModified(dateModified);
                    }
                    photoItem.setBucketName(query.getString(bucketNameColumn));
                    photoItem.setBucketId(query.getString(bucketIdColumn));
                    // Type "0" marks an image and type "1" marks a video in the shared PhotoItem
                    // list format. Images get an empty resolution and no duration.
                    photoItem.setType("0");
                    photoItem.setResolution("");
                    photoItem.setStatus(0);
                    if (!list.contains(photoItem)) {
                        list.add(photoItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
            // Saved before the cursor closes; this runs only when the image query returned a
            // cursor.
            PhotoListPrefs.setImageList(getApplicationContext(), this.jsonCodec.toJson(list));
            query.close();
        }
        List<PhotoItem> list2;
        Type type2 = new TypeToken<List<PhotoItem>>() {
        }.getType();
        if (PhotoListPrefs.getVideoList(this).equals("")) {
            list2 = new ArrayList<>();
        } else {
            list2 = (ArrayList) this.jsonCodec.fromJson(PhotoListPrefs.getVideoList(this), type2);
        }
        Cursor query2 = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "title", "datetaken", "date_modified", "bucket_display_name", "bucket_id", "duration", "resolution"}, null, null, "datetaken DESC");
        if (query2 != null) {
            i = 0;
            int bucketNameColumn = query2.getColumnIndex("bucket_display_name");
            int bucketIdColumn = query2.getColumnIndex("bucket_id");
            int titleColumn = query2.getColumnIndex("title");
            int resolutionColumn = query2.getColumnIndex("resolution");
            int durationColumn = query2.getColumnIndex("duration");
            while (i < query2.getCount()) {
                query2.moveToPosition(i);
                String dateTaken = query2.getString(query2.getColumnIndexOrThrow("datetaken"));
                String dateModified = query2.getString(query2.getColumnIndexOrThrow("date_modified"));
                String title = query2.getString(titleColumn);
                String path = query2.getString(query2.getColumnIndexOrThrow("_data"));
                try {
                    PhotoItem videoItem = new PhotoItem();
                    videoItem.setPath(path);
                    videoItem.setTitle(title);
                    if (dateTaken == null) {
                        dateTaken = String.valueOf(System.currentTimeMillis());
                    }
                    videoItem.setDateTaken(dateTaken);
                    if (dateModified == null) {
                        videoItem.setDateModified(String.valueOf(System.currentTimeMillis()));
                    } else {
                        videoItem.setDateModified(dateModified);
                    }
                    videoItem.setBucketName(query2.getString(bucketNameColumn));
                    videoItem.setBucketId(query2.getString(bucketIdColumn));
                    videoItem.setType("1");
                    videoItem.setResolution(query2.getString(resolutionColumn));
                    // If reading the duration throws, the video is not added, because the add sits
                    // inside this inner try.
                    try {
                        long duration = query2.getLong(durationColumn);
                        videoItem.setDuration(duration);
                        videoItem.setStatus(0);
                        if (!list2.contains(videoItem)) {
                            list2.add(videoItem);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                i++;
            }
            PhotoListPrefs.setVideoList(getApplicationContext(), this.jsonCodec.toJson(list2));
            query2.close();
        }
    }


    /**
     * The order matters. scanMedia runs first, so the stored lists are current before the
     * fragments are created. The toolbar is set up before the drawer because the drawer toggle
     * needs it. The frames are bound before selectNavItem(0) uses them.
     */
    public void initFragments() {
        scanMedia();
        this.tabsFragment = new TabsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tags "photo" and "video" let each fragment be found later in the fragment manager;
        // replace drops whatever fragment each container held.
        transaction.replace(R.id.content_frame, this.tabsFragment, "photo");
        transaction.commit();
        this.videoFragment = new VideoFragment();
        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        transaction2.replace(R.id.video_frame, this.videoFragment, "video");
        transaction2.commit();
        setupToolbar();
        setupNavigationDrawer();
        this.photoFrame = (FrameLayout) findViewById(R.id.content_frame);
        this.videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        selectNavItem(0);
        // Hides the video frame again after selectNavItem(0); that call has already hidden it.
        this.videoFrame.setVisibility(View.GONE);
        this.contentOverlay = (LinearLayout) findViewById(R.id.content_overlay);
        this.exitLayout = (LinearLayout) findViewById(R.id.loutExit);
        this.titleText = (TextView) findViewById(R.id.tvTitle);
        this.messageText = (TextView) findViewById(R.id.tvText);
        this.exitText = (TextView) findViewById(R.id.tvExit);
        this.yesText = (TextView) findViewById(R.id.tvYes);
    }

    /**
     * Returns the toolbar to its normal drawer-and-title state and refreshes both fragments.
     * Called from setSelectedPhoto when the selection count string is "0".
     */
    public void showHomeTitle() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.drawerToggle.setDrawerIndicatorEnabled(true);
        if (Build.VERSION.SDK_INT >= 11) {
            invalidateOptionsMenu();
        }
        getSupportActionBar().setTitle(R.string.app_name);
        refreshFragments();
    }

    /**
     * Unlike reloadContent, this refreshes both fragments whatever frame is visible.
     */
    public void refreshFragments() {
        if (this.tabsFragment != null) {
            this.tabsFragment.refreshPhotosAfterDelete();
        }
        if (videoFragment != null) {
            videoFragment.reloadVideos();
        }
    }

    @Override
    public void onRefresh() {
        // Called through RefreshListener; only the photo tabs are refreshed, not the video
        // fragment.
        refreshPhotos();
    }

    /**
     * Reloads only the side that is showing: the photo tabs when their frame is visible, otherwise
     * the video fragment.
     */
    public void reloadContent() {
        if (this.tabsFragment != null && this.photoFrame.getVisibility() == 0) {
            this.tabsFragment.reloadFragments();
        } else if (videoFragment != null) {
            videoFragment.reloadVideos();
        }
    }

    public void refreshPhotos() {
        if (this.tabsFragment != null) {
            this.tabsFragment.refreshPhotosAfterDelete();
        }
    }

    /**
     * Values 0 to 5 map to the sort menu items in onCreateOptionsMenu; the saved value is read
     * when content reloads.
     */
    public void setSortOrder(final int sortOrder) {
        SettingsPrefs.putInt(getApplicationContext(), "param_valid_sort", sortOrder);
        reloadContent();
    }

    /**
     * str is the selection count shown as the title, and i is the total item count. A count of "0"
     * restores the home toolbar. After 100 ms, equal numbers show iv_selectall and any other count
     * shows ic_unselectall; for example, "5" of 5 gives iv_selectall. str must parse as an integer
     * and menu must already exist when the task runs.
     */
    public void setSelectedPhoto(final String str, final int i) {
        Log.d("TAG", "setSelectedPhoto: " + str + "   " + i);
        getSupportActionBar().setTitle(str);
        if (str.equals("0")) {
            showHomeTitle();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Integer.valueOf(str).intValue() == i) {
                    MainActivity.this.menu.findItem(R.id.menu_selectall).setIcon(R.drawable.iv_selectall);
                } else {
                    MainActivity.this.menu.findItem(R.id.menu_selectall).setIcon(R.drawable.ic_unselectall);
                }
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("TAG", "onActivityResult: " + requestCode + " >>> " + resultCode + " >>> ");
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            // Request code 50 is the settings screen started from the drawer and the menu; it also
            // rebuilds the options menu before reloading.
            if (requestCode == 49) {
                reloadContent();
            }
            if (requestCode == 50) {
                if (Build.VERSION.SDK_INT >= 11) {
                    invalidateOptionsMenu();
                }
                reloadContent();
            }
            if (requestCode == 51) {
                reloadContent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout navDrawer = findViewById(R.id.drawer_layout);
        // Back closes the drawer when the drawer check is true, and
        // otherwise falls through to the default back handling.
        if (navDrawer.isDrawerOpen(Gravity.START)) {
            navDrawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Passing the change on lets the drawer toggle adjust its indicator to the new
        // configuration.
        this.drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        float f;
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        AppConfig.logScreenSize(getApplicationContext());
        Window window = getWindow();
        // A brightness setting of 0 derives the screen brightness from the window's
        // buttonBrightness divided by 255; any other value forces full brightness 1.0. For
        // example, a buttonBrightness of 127.5 gives 0.5. onResume repeats this so changes made in
        // settings apply on return.
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            f = window.getAttributes().buttonBrightness / 255.0f;
        } else {
            f = 1.0f;
        }
        window.getAttributes().screenBrightness = f;
        // Writing the attributes back is what applies the changed screenBrightness to the window.
        window.setAttributes(window.getAttributes());
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        // Runs after setContentView, because initFragments looks up views and containers in that
        // layout.
        initFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        getMenuInflater().inflate(R.menu.main, menu2);
        this.menu = menu2;
        // Selection mode in either fragment shows the action items and hides sort, settings and
        // add-folder; otherwise the visibility is reversed.
        if (PhotoGalleryFragment.selectionMode || VideoFragment.isSelecting) {
            this.menu.findItem(R.id.menu_hide).setVisible(true);
            this.menu.findItem(R.id.menu_delete).setVisible(true);
            this.menu.findItem(R.id.menu_album).setVisible(true);
            this.menu.findItem(R.id.menu_selectall).setVisible(true);
            this.menu.findItem(R.id.menu_share).setVisible(true);
            this.menu.findItem(R.id.menu_sort).setVisible(false);
            this.menu.findItem(R.id.menu_setting).setVisible(false);
            this.menu.findItem(R.id.action_add_folder).setVisible(false);
        } else {
            this.menu.findItem(R.id.menu_hide).setVisible(false);
            this.menu.findItem(R.id.menu_delete).setVisible(false);
            this.menu.findItem(R.id.menu_album).setVisible(false);
            this.menu.findItem(R.id.menu_selectall).setVisible(false);
            this.menu.findItem(R.id.menu_share).setVisible(false);
            this.menu.findItem(R.id.menu_sort).setVisible(true);
            this.menu.findItem(R.id.menu_setting).setVisible(true);
            this.menu.findItem(R.id.action_add_folder).setVisible(true);
        }
        // Checks the sort item that matches the saved value (0 asc, 1 desc, 2 newest created, 3
        // oldest created, 4 newest added, 5 oldest added). Any other value leaves none checked.
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_sort") == 0) {
            menu2.findItem(R.id.sort_asc).setChecked(true);
        } else if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_sort") == 1) {
            menu2.findItem(R.id.sort_desc).setChecked(true);
        } else if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_sort") == 2) {
            menu2.findItem(R.id.sort_newest_created).setChecked(true);
        } else if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_sort") == 3) {
            menu2.findItem(R.id.sort_oldest_created).setChecked(true);
        } else if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_sort") == 4) {
            menu2.findItem(R.id.sort_newest_added).setChecked(true);
        } else if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_sort") != 5) {
            return true;
        } else {
            menu2.findItem(R.id.sort_oldest_added).setChecked(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int sortOrder;
        // The drawer toggle gets the first chance at the click; if it handles it, nothing else
        // runs.
        if (this.drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            invalidateOptionsMenu();
        }
        int itemId2 = menuItem.getItemId();
        if (itemId2 == android.R.id.home) {
            if (this.drawerOpened) {
                this.drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                this.drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        } else if (itemId2 == R.id.action_add_folder) {
            showAddAlbumDialog();
            return true;
        } else if (itemId2 == R.id.menu_album) {
            onMoveClicked();
            return true;
        } else if (itemId2 == R.id.menu_delete) {
            onDeleteClicked();
            return true;
        } else if (itemId2 == R.id.menu_hide) {
            // Hiding requires the security-question flag to be set and a stored PIN. hideUnlocked
            // is set before the fragment hides the items. Otherwise a dialog offers to open the
            // security setup screen.
            boolean lockEnabled = PhotoDataPrefs.getBoolean(getApplicationContext(), AppConfig.securityQuestionSetKey);
            String pin = PhotoDataPrefs.getString(getApplicationContext(), "passwordpin");
            if (lockEnabled && pin != null) {
                AppConfig.hideUnlocked = true;
                onHideClicked();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Set your security lock for hide photos !");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(MainActivity.this.getApplicationContext(), SecurityQuestion.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
            return true;
        } else if (itemId2 == R.id.menu_share) {
            onShareClicked();
            return true;
        } else if (itemId2 == R.id.menu_selectall) {
            onSelectAllClicked();
            return true;
        } else if (itemId2 == R.id.menu_setting) {
            startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 50);
            return true;
        } else {
            // Each sort case flips its item's check mark and picks the value that setSortOrder
            // saves. The menu was already invalidated above, so onCreateOptionsMenu re-checks
            // items from the saved value.
            switch (itemId2) {
                case R.id.sort_asc:
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    sortOrder = 0;
                    break;
                case R.id.sort_desc:
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    sortOrder = 1;
                    break;
                case R.id.sort_newest_added:
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    sortOrder = 4;
                    break;
                case R.id.sort_newest_created:
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    sortOrder = 2;
                    break;
                case R.id.sort_oldest_added:
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    sortOrder = 5;
                    break;
                case R.id.sort_oldest_created:
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    sortOrder = 3;
                    break;
                default:
                    // Unhandled ids go to the default activity handling.
                    return super.onOptionsItemSelected(menuItem);
            }
            setSortOrder(sortOrder);
            return true;
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Syncing after restore matches the toggle's indicator to whether the drawer is open.
        this.drawerToggle.syncState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is only logged, and nothing else reacts to it.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    @Override
    public void onResume() {
        float f;
        super.onResume();
        Window window = getWindow();
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            // Same brightness rule as onCreate, applied again each time the activity resumes.
            f = window.getAttributes().buttonBrightness / 255.0f;
        } else {
            f = 1.0f;
        }
        window.getAttributes().screenBrightness = f;
        window.setAttributes(window.getAttributes());
    }
}
