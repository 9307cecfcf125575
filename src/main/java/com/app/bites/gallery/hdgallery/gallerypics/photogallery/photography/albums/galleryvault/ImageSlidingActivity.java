/*
 * Full-screen pager over a static media list that lets the user share, rotate, copy, move, rename
 * or delete the current item, set it as wallpaper, or run a slideshow. The caller hands over the
 * list through setPhotoList before starting the activity, and the start index comes from the
 * "position" extra. Each action reads the current page from the pager, edits that same static
 * list, then reattaches the adapter so the pager redraws. File changes go with matching edits to
 * MediaStore rows keyed by the _data path and to a JSON copy of the image or video list in
 * PhotoListPrefs, which also holds per-item rotation. When the list becomes empty the activity
 * returns it under "data" with result OK and finishes.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.utils.AlbumLoader;
import com.example.utils.PhotoListPrefs;
import com.example.utils.SettingsPrefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.telterix.AlbumListAdapter;
import app.telterix.PhotoPagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.Album;
import model.PhotoItem;

public class ImageSlidingActivity extends AppCompatActivity {
	/**
	 * Set in initViews by parsing String.valueOf of the starting PhotoItem, and replaced by the
	 * returned Uri for a request code 1 result. Being static, it is shared by every instance of
	 * this activity.
	 */
	public static Uri currentUri;
	/**
	 * Shared with the caller and never copied here, so deletes, moves, renames and rotations made
	 * on this list are visible through the caller's reference. It must be set before onCreate
	 * runs, because initViews indexes it straight away.
	 */
	public static ArrayList<PhotoItem> photosList;
	/**
	 * Static top bar. The details entry hides it and the bottom bar, and the dialog's dismiss
	 * listener or a result for request code 11 shows both again.
	 */
	public static LinearLayout backLayout;
	public static LinearLayout bottomLayout;
	/**
	 * Start index read from the "position" extra, 0 when the extra is absent.
	 */
	int currentPosition;
	LinearLayout shareLayout;
	LinearLayout rotateLayout;
	LinearLayout moveLayout;
	LinearLayout deleteLayout;
	LinearLayout settingLayout;
	/**
	 * Rotation in degrees of the page last passed to setTitle. The rotate button hands it to
	 * rotateImage, which steps it through 0, 90, 180 and 270.
	 */
	int rotation;
	Gson gson = new Gson();
	/**
	 * Scratch copy of the JSON image or video list from PhotoListPrefs, reloaded by deleteItem and
	 * by the rename handler before each edit.
	 */
	ArrayList<PhotoItem> cachedList = null;
	TextView titleView;
	ViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Chooses the OK action of the move dialog: the move button sets it to true and the copy menu
	 * entry sets it to false just before showMoveDialog is called.
	 */
	boolean isMove = false;
	/**
	 * Rebuilt on every showDetails call. The menu handler attaches the dismiss listener only after
	 * showDetails returns, so that call must come first or the listener would go to a stale or
	 * null dialog.
	 */
	private Dialog detailsDialog;
	TextView createdView;
	ListView albumListView;
	ArrayList<Album> albums;
	AlbumListAdapter albumAdapter;
	/**
	 * Move-dialog state shared by the album list clicks, the add-album dialog and the OK button.
	 * targetDirectory starts as the current file's parent, and newFilePath is built from it when
	 * OK is tapped.
	 */
	String targetAlbumName;
	String targetDirectory;
	String newFilePath;
	/**
	 * True while slideshowHandler has pending steps. It is cleared when the menu stops the show or
	 * when the last item is reached.
	 */
	boolean slideshowRunning = false;
	Handler slideshowHandler;
	/**
	 * Gson needs the full generic type to turn the stored JSON back into a list of PhotoItem. The
	 * anonymous TypeToken subclass captures it once for every fromJson call in this class.
	 */
	Type listType = new TypeToken<List<PhotoItem>>() {
	}.getType();

	/**
	 * Keeps the given reference as is, so the caller and this activity work on one list object.
	 */
	public static void setPhotoList(ArrayList<PhotoItem> receivedList) {
		photosList = receivedList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the status bar so the pager fills the screen. This runs after the no-title request
		// and before setContentView.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imagesliding);
		// A stored setting of 0 derives brightness from the window's buttonBrightness scaled from
		// 0-255 to 0-1, so 255 gives 1.0 and 128 about 0.50. Any other value forces full
		// brightness, 1.0.
		if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
			android.view.WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = ((float) layout.buttonBrightness) / 255.0f;
			getWindow().setAttributes(layout);
		} else {
			android.view.WindowManager.LayoutParams layout2 = getWindow().getAttributes();
			layout2.screenBrightness = 1.0f;
			getWindow().setAttributes(layout2);
		}
		// Runs after setContentView, since initViews looks up views that exist only once the
		// layout is inflated.
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the same brightness rule as onCreate, so a change made while this activity was
		// paused, for example from the settings screen, takes effect on return.
		if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
			android.view.WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = ((float) layout.buttonBrightness) / 255.0f;
			getWindow().setAttributes(layout);
			return;
		}
		android.view.WindowManager.LayoutParams layout2 = getWindow().getAttributes();
		layout2.screenBrightness = 1.0f;
		getWindow().setAttributes(layout2);
	}

	@SuppressLint("WrongConstant")
	public void initViews() {
		// Must be a valid index into photosList: the next line reads that element and throws if it
		// is out of range.
		currentPosition = getIntent().getIntExtra("position", 0);
		currentUri = Uri.parse(String.valueOf(photosList.get(currentPosition)));
		backLayout = (LinearLayout) findViewById(R.id.lout_back);
		bottomLayout = (LinearLayout) findViewById(R.id.loutBottom);
		shareLayout = (LinearLayout) findViewById(R.id.lout_share);
		rotateLayout = (LinearLayout) findViewById(R.id.lout_rotate);
		moveLayout = (LinearLayout) findViewById(R.id.lout_move);
		deleteLayout = (LinearLayout) findViewById(R.id.lout_delete);
		settingLayout = (LinearLayout) findViewById(R.id.lout_setting);
		titleView = (TextView) findViewById(R.id.tvPhotoName);
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter has to be attached before setCurrentItem, or the pager has no pages to jump
		// to.
		setupPager();
		pager.setCurrentItem(currentPosition);
		// Calls the index-based setTitle below, which also loads the rotation field for the start
		// page.
		setTitle(currentPosition);
		if (photosList != null) {
			// The rotate control is only offered for type "0" items, the ones this class stores as
			// Images rows. 0 and 8 are View.VISIBLE and View.GONE.
			if (photosList.get(currentPosition).getType().equals("0")) {
				rotateLayout.setVisibility(0);
			} else {
				rotateLayout.setVisibility(8);
			}
		}
		// Keeps the file-name title, the cached rotation and the rotate button in step with every
		// page the user settles on.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			@SuppressLint("WrongConstant")
			public void onPageSelected(int position) {
				// Any exception here is swallowed, which leaves the previous title and button
				// state in place.
				try {
					setTitle(position);
					if (photosList == null) {
						return;
					}
					if (photosList.get(position).getType().equals("0")) {
						rotateLayout.setVisibility(0);
					} else {
						rotateLayout.setVisibility(8);
					}
				} catch (Exception e) {
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		setClickListeners();
	}

	public void setupPager() {
		pagerAdapter = new PhotoPagerAdapter(this, photosList);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	public void setTitle(int position) {
		try {
			rotation = photosList.get(position).getRotation();
			titleView.setText(new File(photosList.get(position).getPath()).getName());
		} catch (Exception e) {
		}
	}

	public void setClickListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// -1 is RESULT_OK. No data is attached, unlike the finish that follows deleting
				// the last item.
				setResult(-1);
				finish();
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Path and index both come from the page shown at click time, not the start
				// position.
				shareImage(photosList.get(pager.getCurrentItem()).getPath(), pager.getCurrentItem());
			}
		});
		rotateLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the rotation that setTitle cached for the page now on screen.
				rotateImage(rotation, pager.getCurrentItem());
			}
		});
		moveLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// True here makes the OK button move the file. In showMoveDialog a false flag
				// copies and a true flag renames or moves.
				isMove = true;
				showMoveDialog(photosList.get(pager.getCurrentItem()).getBucketName(),
						photosList.get(pager.getCurrentItem()).getPath(), isMove, pager.getCurrentItem());
			}
		});
		deleteLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDelete();
			}
		});
		settingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// PopupMenu exists only from API 11, so older devices get a toast instead.
				if (Build.VERSION.SDK_INT >= 11) {
					showPopupMenu(v, pager.getCurrentItem());
				} else {
					Toast.makeText(getApplicationContext(), "Your Device have not supported", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showPopupMenu(View view, final int position) {
		// The themed wrapper applies the popup style, because the application context carries no
		// activity theme.
		PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(getApplicationContext(), R.style.YourActionBarWidget), view);
		popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
		// The slideshow entry's title reflects the current run state each time the menu is built.
		if (slideshowRunning) {
			popupMenu.getMenu().findItem(R.id.menu_startslideshow).setTitle("Stop Slideshow");
		} else {
			popupMenu.getMenu().findItem(R.id.menu_startslideshow).setTitle("Start Slideshow");
		}
		// Wallpaper and slideshow entries are hidden for videos (type "1"). The check uses the
		// item at position, the page the menu was opened on.
		if (photosList.get(position).getType().equals("1")) {
			popupMenu.getMenu().findItem(R.id.menu_setwallpaper).setVisible(false);
			popupMenu.getMenu().findItem(R.id.menu_startslideshow).setVisible(false);
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@SuppressLint("WrongConstant")
			public boolean onMenuItemClick(MenuItem menuItem) {
				// The nested ifs act as a dispatch on the item id: copy is handled at the bottom,
				// then delete, details, rename, settings, wallpaper and slideshow in order. An id
				// matching none of them returns false, so the event is not consumed.
				int itemId = menuItem.getItemId();
				if (itemId != R.id.menu_copy) {
					if (itemId != R.id.menu_delete) {
						if (itemId != R.id.menu_details) {
							if (itemId != R.id.menu_rename) {
								if (itemId != R.id.menu_setting) {
									if (itemId != R.id.menu_setwallpaper) {
										if (itemId == R.id.menu_startslideshow) {
											// Stopping removes every pending callback on the
											// handler. The handler is never null here, since the
											// running flag is only set on the branch that creates
											// it through startSlideshow.
											if (slideshowRunning) {
												menuItem.setTitle("Start slideshow");
												slideshowRunning = false;
												slideshowHandler.removeCallbacksAndMessages(null);
											} else {
												menuItem.setTitle("Stop slideshow");
												slideshowRunning = true;
												// The show starts from the page now visible. See
												// startSlideshow for the timing.
												startSlideshow(pager.getCurrentItem());
											}
											return true;
										}
										return false;
									} else {
										setAsWallpaper(photosList.get(pager.getCurrentItem()).getPath());
									}
									return true;
								}
								// Opens settings for a result with request code 50. Brightness
								// changes made there are applied by onResume.
								startActivityForResult(new Intent(ImageSlidingActivity.this, SettingActivity.class), 50);
								return true;
							}
							// The extension is the text after the last dot of the full path, so
							// "/a/b/pic.jpg" gives parent "/a/b", name "pic.jpg" and extension
							// "jpg". With no dot at all, lastIndexOf returns -1 and the whole path
							// becomes the extension.
							File file = new File(photosList.get(pager.getCurrentItem()).getPath());
							showRenameDialog(file.getParent(), file.getName(), photosList.get(pager.getCurrentItem()).getPath().substring(photosList.get(pager.getCurrentItem()).getPath().lastIndexOf(".") + 1), pager.getCurrentItem());
							return true;
						}
						// The bars show again when the details dialog closes.
						backLayout.setVisibility(8);
						// 8 is View.GONE.
						bottomLayout.setVisibility(8);
						showDetails();
						detailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								backLayout.setVisibility(0);
								bottomLayout.setVisibility(0);
							}
						});
						return true;
					}
					confirmDelete();
					return true;
				}
				// False makes the dialog's OK copy the file instead of moving it.
				isMove = false;
				showMoveDialog(photosList.get(pager.getCurrentItem()).getBucketName(), photosList.get(pager.getCurrentItem()).getPath(), isMove, pager.getCurrentItem());
				return true;
			}

		});
		popupMenu.show();
	}

	private void showDetails() {
		// A fresh dialog on every call. It shows the stored date-taken and date-modified strings
		// of the current item, a fixed "No Location" text and the full path as its title.
		detailsDialog = new Dialog(this, R.style.NewDialog);
		detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		detailsDialog.setContentView(R.layout.activity_imagedetail);
		createdView = (TextView) detailsDialog.findViewById(R.id.tvCreated);
		TextView tvAdded = (TextView) detailsDialog.findViewById(R.id.tvAdded);
		TextView textView = (TextView) detailsDialog.findViewById(R.id.tvNoLocation);
		TextView tvTitle = (TextView) detailsDialog.findViewById(R.id.tvTitle);
		detailsDialog.setCancelable(true);
		String pathPhoto = photosList.get(pager.getCurrentItem()).getPath();

		createdView.setText(photosList.get(pager.getCurrentItem()).getDateTaken());

		tvAdded.setText(photosList.get(pager.getCurrentItem()).getDateModified());
		textView.setText("No Location");
		tvTitle.setText("" + pathPhoto);
		detailsDialog.show();
	}

	public void confirmDelete() {
		// Nothing is removed until Yes is tapped. Cancelling or tapping No leaves the file, the
		// MediaStore row and the list as they were.
		androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
		alertDialogBuilder.setMessage("Do you want to Delete it?");
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The page index is read when Yes is tapped, not when the dialog was opened.
				deleteItem(photosList.get(pager.getCurrentItem()).getPath(), pager.getCurrentItem());
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alertDialogBuilder.create().show();
	}

	/**
	 * Removes the file at photo and the item at position. Type "0" uses the image prefs list and
	 * the Images table, and anything else uses the video list and the Video table. Each branch
	 * loads the cached JSON (an empty string gives an empty list), deletes the MediaStore row
	 * whose _data equals the path, removes the cached entry found through a probe item holding
	 * only the path, deletes the file, broadcasts a scan and then moves the pager.
	 */
	public void deleteItem(String photo, int position) {
		File file = new File(photo);
		String where;
		if (photosList.get(position).getType().equals("0")) {
			if (PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
				cachedList = new ArrayList<>();
			} else {
				cachedList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), listType);
			}
			where = "_data=?";
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath()});


			PhotoItem photoItem = new PhotoItem();
			photoItem.setPath(photo);
			// The cached JSON is rewritten only when the probe matched an entry, so deleting an
			// item that was never cached leaves the prefs untouched.
			if (cachedList.contains(photoItem)) {
				if (cachedList.indexOf(photoItem) != -1) {
					cachedList.remove(cachedList.indexOf(photoItem));
				}
				PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(cachedList));
			}

			file.delete();
			scanMedia();
			photosList.remove(position);
			// Example with 5 items: deleting index 4 leaves size 4, position equals size, so index
			// 3 is shown. Deleting index 2 leaves size 4, so the else branch shows index 2, which
			// now holds the former index 3. The same adapter is reattached so it picks up the
			// shortened list.
			if (photosList.size() > 0 && position == photosList.size()) {
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(position - 1);
				titleView.setText(photosList.get(position - 1).getTitle());
			} else if (photosList.size() <= 0 || position == photosList.size()) {
				Intent intn = new Intent();
				intn.putExtra("data", photosList);
				setResult(-1, intn);
				finish();
			} else {
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(position);
				// The title here comes from the item's stored title, while setTitle shows the file
				// name.
				titleView.setText(photosList.get(position).getTitle());
			}
			Toast.makeText(getApplicationContext(), "photo/video deleted", Toast.LENGTH_SHORT).show();
			return;
		}
		// Same steps as the image branch, run against the video prefs list and the Video table.
		if (PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
			cachedList = new ArrayList<>();
		} else {
			cachedList = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), listType);
		}
		where = "_data=?";
		getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath()});


		PhotoItem photoItem2 = new PhotoItem();
		photoItem2.setPath(photo);
		if (cachedList.contains(photoItem2)) {
			if (cachedList.indexOf(photoItem2) != -1) {
				cachedList.remove(cachedList.indexOf(photoItem2));
			}
			PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(cachedList));
		}

		file.delete();
		scanMedia();
		photosList.remove(position);
		if (photosList.size() > 0 && position == photosList.size()) {
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position - 1);
			titleView.setText(photosList.get(position - 1).getTitle());
		} else if (photosList.size() <= 0 || position == photosList.size()) {
			Intent intn2 = new Intent();
			intn2.putExtra("data", photosList);
			setResult(-1, intn2);
			finish();
		} else {
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position);
			titleView.setText(photosList.get(position).getTitle());
		}
		Toast.makeText(getApplicationContext(), "photo/video deleted", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Renames the file inside photoPath, keeping the extension the caller split off. On success it
	 * swaps the MediaStore row, updates the cached JSON entry's path and replaces the list item at
	 * position.
	 */
	public void showRenameDialog(final String photoPath, String fileName, final String extension, final int position) {
		Log.e("parent path", "" + photoPath);
		Log.e("filename", "" + fileName);
		Log.e("extension", "" + extension);
		View promptView = LayoutInflater.from(this).inflate(R.layout.dialog_lout_rename, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptView);
		final AlertDialog alertD = builder.create();
		TextView tvCancel = (TextView) promptView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) promptView.findViewById(R.id.tvSave);
		final EditText etName = (EditText) promptView.findViewById(R.id.etPhotoName);
		// Pre-fills the field with the name minus its last extension, so "pic.jpg" gives "pic". A
		// name whose only dot is at index 0, such as ".nomedia", leaves the field empty.
		if (fileName.indexOf(".") > 0) {
			etName.setText(fileName.substring(0, fileName.lastIndexOf(".")));
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					File from = new File(photoPath + "/", fileName);
					// The new name is the typed text plus the old extension: photoPath "/a/b",
					// text "new" and extension "jpg" give "/a/b/new.jpg".
					File to = new File(photoPath + "/" + etName.getText() + "." + extension);
					// When renameTo returns false, only a failure toast is shown. MediaStore,
					// prefs and the list are left untouched.
					if (from.renameTo(to)) {
						if (photosList.get(position).getType().equals("0")) {
							cachedList = new ArrayList<>();
							if (!PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
								cachedList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), listType);
							}
							// Rows are keyed by _data, so the old row is deleted and a new one
							// inserted. Its datetaken is the renamed file's last-modified time in
							// milliseconds.
							getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{from.getPath()});
							ContentValues values = new ContentValues();
							values.put("_data", to.getPath());
							values.put("datetaken", Long.valueOf(to.lastModified()));
							getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							Uri uri = null;
							// From API 24 a content URI from the app's FileProvider (authority
							// package name + ".provider") is used. Older versions use a file URI.
							if (Build.VERSION.SDK_INT >= 24) {
								uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", to);
							} else {
								uri = Uri.fromFile(to);
							}
							getContentResolver().notifyChange(uri, null);

							PhotoItem photoItem = new PhotoItem();
							photoItem.setPath(from.getPath());
							// Updating the cached entry in place keeps its rotation and other
							// fields under the new path.
							if (cachedList.contains(photoItem)) {
								if (cachedList.indexOf(photoItem) != -1) {
									cachedList.get(cachedList.indexOf(photoItem)).setPath(to.getPath());
								}
								PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(cachedList));
							}


						} else {
							cachedList = new ArrayList<>();
							if (!PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
								cachedList = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), listType);
							}
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{from.getPath()});
							ContentValues values2 = new ContentValues();
							values2.put("_data", to.getPath());
							values2.put("datetaken", Long.valueOf(to.lastModified()));
							// Video rows also carry the item's duration, copied from the list
							// entry.
							values2.put("duration", Long.valueOf(photosList.get(position).getDuration()));
							getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2);
							Uri uri2 = null;
							if (Build.VERSION.SDK_INT >= 24) {
								uri2 = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", to);
							} else {
								uri2 = Uri.fromFile(to);
							}
							getContentResolver().notifyChange(uri2, null);

							PhotoItem photoItem2 = new PhotoItem();
							photoItem2.setPath(from.getPath());
							if (cachedList.contains(photoItem2)) {
								if (cachedList.indexOf(photoItem2) != -1) {
									cachedList.get(cachedList.indexOf(photoItem2)).setPath(to.getPath());
								}
								PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(cachedList));
							}


						}

						// The list entry is rebuilt for the new path, keeping the old item's dates,
						// bucket, type, resolution, rotation and duration.
						PhotoItem photoItem3 = new PhotoItem();
						photoItem3.setPath(photoPath + "/" + to.getName());
						photoItem3.setTitle(to.getName());
						photoItem3.setDateTaken(photosList.get(position).getDateTaken());
						photoItem3.setDateModified(photosList.get(position).getDateModified());
						photoItem3.setBucketName(photosList.get(position).getBucketName());
						photoItem3.setBucketId(photosList.get(position).getBucketId());
						photoItem3.setType(photosList.get(position).getType());
						photoItem3.setResolution(photosList.get(position).getResolution());
						photoItem3.setRotation(photosList.get(position).getRotation());
						photoItem3.setDuration(photosList.get(position).getDuration());
						// Replacing at the same index keeps the pager order, and the title bar
						// shows the new file name at once.
						photosList.set(position, photoItem3);
						titleView.setText(to.getName());
						scanMedia();
						Toast.makeText(getApplicationContext(), "File successfully renamed", Toast.LENGTH_SHORT).show();
						alertD.dismiss();
						return;
					}
					Toast.makeText(getApplicationContext(), "Failed to rename file", Toast.LENGTH_SHORT).show();
					alertD.dismiss();
				} catch (Exception e) {
					// An exception is only logged, and the dialog stays open.
					e.printStackTrace();
				}
			}
		});
		alertD.show();
	}

	/**
	 * Asks the media scanner to rescan the whole external storage root, not just the changed file.
	 * API 19 and later get a scan-file broadcast; older versions get a media-mounted broadcast.
	 */
	public void scanMedia() {
		Intent scanIntent;
		if (Build.VERSION.SDK_INT >= 19) {
			scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			scanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
			sendBroadcast(scanIntent);
			return;
		}
		Intent broadcastIntent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory()));
		sendBroadcast(broadcastIntent);
	}

	private void shareImage(String uri, int position) {
		Intent shareIntent = new Intent("android.intent.action.SEND");
		// The MIME type is picked from the item type, and the file is passed as a FileProvider
		// content URI on API 24+ or a file URI before that.
		if (photosList.get(position).getType().equals("0")) {
			shareIntent.setType("image/*");
		} else {
			shareIntent.setType("video/*");
		}
		File image = new File(uri);
		Uri bmpUri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			bmpUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", image);
		} else {
			bmpUri = Uri.fromFile(image);
		}
		shareIntent.putExtra("android.intent.extra.STREAM", bmpUri);
		startActivity(Intent.createChooser(shareIntent, "Share Image!"));
	}

	/**
	 * Lets the user pick or create an album and then copies or moves the file at path there,
	 * depending on isMove. position is the page index and is used for the item type and duration.
	 * The target starts as the file's own folder, so tapping OK without choosing moves nothing,
	 * and a copy onto itself reports that it already exists.
	 */
	public void showMoveDialog(String currentAlbum, final String path, final boolean isMove, final int position) {
		View promptView;
		AlertDialog.Builder builder2;
		final AlertDialog alertD;
		targetAlbumName = currentAlbum;
		albums = new ArrayList<>();
		promptView = LayoutInflater.from(this).inflate(R.layout.lout_photomove_dialogue, null);
		builder2 = new AlertDialog.Builder(this);
		builder2.setView(promptView);
		alertD = builder2.create();
		TextView tvAddAlbum = (TextView) promptView.findViewById(R.id.tvAddAlbum);
		TextView tvCancel = (TextView) promptView.findViewById(R.id.tvCancel);
		TextView tvOkay = (TextView) promptView.findViewById(R.id.tvOkay);
		albumListView = (ListView) promptView.findViewById(R.id.listAlbum);
		albumAdapter = new AlbumListAdapter(this);
		albumListView.setAdapter(albumAdapter);
		// Default target is the directory that already holds the file.
		targetDirectory = new File(path).getParent().toString();
		AlbumLoader mAlbumLoader = new AlbumLoader();
		albums = mAlbumLoader.loadAlbums(getApplicationContext());
		// The adapter receives the album list together with the current target directory, and gets
		// them again whenever the target changes.
		albumAdapter.setAlbums(albums, targetDirectory);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// The position here is the tapped row in the album list, not the page index. A
				// non-directory album path makes its parent the target. An empty directory becomes
				// the target itself, and a non-empty one leaves the previous target unchanged.
				targetAlbumName = albums.get(position).getName();
				File mTargetDirectory = new File(albums.get(position).getPath());
				if (!mTargetDirectory.isDirectory()) {
					targetDirectory = mTargetDirectory.getParent().toString();
				} else {
					File[] files = mTargetDirectory.listFiles();
					if (files.length == 0) {
						targetDirectory = mTargetDirectory.getPath().toString();
					}
				}
				albumAdapter.setAlbums(albums, targetDirectory);
			}
		});
		tvAddAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddAlbumDialog();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.cancel();
			}
		});
		tvOkay.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint({"WrongConstant"})
			public void onClick(View v) {
				boolean copyResult = false;
				File from = new File(path);
				// For example, target "/storage/emulated/0/DCIM" and file "pic.jpg" give
				// "/storage/emulated/0/DCIM/pic.jpg".
				newFilePath = targetDirectory.toString() + "/" + from.getName();
				File to = new File(newFilePath);
				if (!isMove) {
					try {
						// copyFile returns false when source and destination are the same absolute
						// path, which leads to the "already exists" toast below. An IOException
						// shows a failure toast and closes the dialog without touching MediaStore.
						copyResult = copyFile(from, to);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Failed to copy file", Toast.LENGTH_SHORT).show();
						alertD.cancel();
						return;
					}
					if (copyResult) {
						if (photosList.get(position).getType().equals("0")) {
							ContentValues values = new ContentValues();
							values.put("_data", to.getPath());
							values.put("datetaken", Long.valueOf(to.lastModified()));
							getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							Uri uri = null;
							if (Build.VERSION.SDK_INT >= 24) {
								uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", to);
							} else {
								uri = Uri.fromFile(to);
							}
							getContentResolver().notifyChange(uri, null);
							// Inserts a row for the copy, then appends a cached entry for it that
							// carries the original's rotation. The original's entry stays.
							updateImageMediaEntry(to.getPath(), from.getPath());
						} else {
							ContentValues values2 = new ContentValues();
							values2.put("_data", to.getPath());
							values2.put("datetaken", Long.valueOf(to.lastModified()));
							values2.put("duration", Long.valueOf(photosList.get(position).getDuration()));
							getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2);
							Uri uri2 = null;
							if (Build.VERSION.SDK_INT >= 24) {
								uri2 = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", to);
							} else {
								uri2 = Uri.fromFile(to);
							}
							getContentResolver().notifyChange(uri2, null);
							// The video counterpart inserts the duration too, and
							// updateVideoMediaEntry appends a cached entry with rotation 0.
							updateVideoMediaEntry(to.getPath(), from.getPath());
						}
						scanMedia();
						Toast.makeText(getApplicationContext(), "Photo/Video copied to " + targetAlbumName, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Photo/Video already exists to " + targetAlbumName, Toast.LENGTH_SHORT).show();
					}
				} else if (!path.equals(newFilePath)) {
					if (photosList.get(position).getType().equals("0")) {
						moveImage(from, to, targetAlbumName, position);
					} else {
						moveVideo(from, to, targetAlbumName, position);
					}
				}
				alertD.cancel();
			}
		});
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
		// shows.
		alertD.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertD.show();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The size is applied after show and is 80% of the screen width by 70% of its height: 1080
		// x 2340 gives 864 x 1638.
		alertD.getWindow().setLayout((int) (((double) displaymetrics.widthPixels) * 0.8d), (int) (((double) displaymetrics.heightPixels) * 0.7d));
	}

	/**
	 * Offers a name field and a storage spinner: "Internal Storage" first, then the last path
	 * segment of each external volume. A matching PhotoGallery/Pictures root for each entry is
	 * collected into listCustomAlbums and saved as JSON to the path list prefs every time the
	 * dialog opens. Save creates the folder and makes it the move dialog's target.
	 */
	public void showAddAlbumDialog() {
		final AlertDialog alertD;
		final Spinner spinner;
		View promptView = LayoutInflater.from(this).inflate(R.layout.lout_add_album, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptView);
		alertD = builder.create();
		final EditText etAlbumName;
		etAlbumName = (EditText) promptView.findViewById(R.id.etAlbumName);
		TextView tvCancel = (TextView) promptView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) promptView.findViewById(R.id.tvSave);
		spinner = (Spinner) promptView.findViewById(R.id.storage);
		ArrayList<String> listCustomAlbums = new ArrayList<>();
		if (PhotoListPrefs.getPathList(this).equals("")) {
			listCustomAlbums = new ArrayList<>();
		} else {
			listCustomAlbums = new ArrayList<>();
		}
		List<String> spinnerArray = new ArrayList<>();
		spinnerArray.add("Internal Storage");
		// From API 21 the internal root is the external storage directory. Below that, a mounted
		// state uses the EMULATED_STORAGE_TARGET environment variable as the root.
		if (Build.VERSION.SDK_INT >= 21) {
			listCustomAlbums.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
		} else {
			Boolean isSDPresent = Boolean.valueOf(Environment.getExternalStorageState().equals("mounted"));
			if (Boolean.parseBoolean("false")) {
				listCustomAlbums.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
			} else if (isSDPresent.booleanValue()) {
				listCustomAlbums.add(System.getenv("EMULATED_STORAGE_TARGET") + "/PhotoGallery/Pictures");
			} else {
				listCustomAlbums.add(Environment.getExternalStorageDirectory().getPath() + "/PhotoGallery/Pictures");
			}
		}
		for (String root : AlbumLoader.getExternalVolumes()) {
			Log.e("sdcard path", "" + root);
			// Keeps only the last segment, so "/storage/ABCD-1234" becomes "ABCD-1234". That name
			// is the spinner label, and it is turned back into a "/storage/" path on save.
			String storageType = root.substring(root.lastIndexOf('/') + 1);
			spinnerArray.add(storageType);


			listCustomAlbums.add("/storage/" + storageType + "/PhotoGallery/Pictures");
		}


		PhotoListPrefs.setPathList(getApplicationContext(), gson.toJson(listCustomAlbums));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView<?> adapterView) {
			}

			public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertD.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String directory;
				// An empty name just closes the dialog, leaving the target unchanged.
				if (etAlbumName.getText().length() > 0) {


					// Relies on spinner order. Index 0 is "Internal Storage", and later entries
					// are volume names in the order getExternalVolumes returned them.
					if (spinner.getSelectedItemPosition() == 0) {
						directory = Environment.getExternalStorageDirectory().getPath();
					} else {
						directory = "/storage/" + spinner.getSelectedItem().toString();
					}

					// Creates the folder under directory + "/PhotoGallery/Pictures/" + name.
					// Missing parents are created too, and an existing folder is left alone.
					createAlbumDirectory(directory, etAlbumName.getText().toString());
					String thisFolder = etAlbumName.getText().toString();
					File mFolder = new File(directory + "/PhotoGallery/Pictures/" + thisFolder);
					// The new folder, or an existing one of that name, becomes the move target.
					if (!mFolder.isDirectory()) {
						// If the folder could not be created, its parent, the
						// PhotoGallery/Pictures root, becomes the target instead.
						targetDirectory = mFolder.getParent().toString();
					} else {
						targetDirectory = mFolder.getPath().toString();
					}

					targetAlbumName = etAlbumName.getText().toString();
					AlbumLoader mAlbumLoader = new AlbumLoader();
					// Reloads albums and refreshes the move dialog's list with the new target,
					// which requires showMoveDialog to have set albumAdapter first.
					albums = mAlbumLoader.loadAlbums(getApplicationContext());
					albumAdapter.setAlbums(albums, targetDirectory);
				}
				alertD.dismiss();
			}


		});

		alertD.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertD.show();
	}

	public void createAlbumDirectory(String location, String name) {
		// mkdirs creates any missing parent folders. Its result is only printed, so a failure
		// still lets the caller go on.
		File direct = new File(location + "/PhotoGallery/Pictures/" + name);
		if (!direct.exists() || !direct.isDirectory()) {
			try {
				if (direct.mkdirs()) {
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
	 * Tries renameTo first. When that fails, as it does across storage volumes, it copies the file
	 * and deletes the source; when the copy fails too, it stops and leaves the file as it was.
	 * Otherwise the MediaStore row for the old path is deleted and one for the new path inserted,
	 * because rows are keyed by their _data path.
	 */
	public void moveImage(File from, File to, String albumName, int position) {
		String where;
		File file = from;
		File file2 = to;
		// Equal source and destination make the whole method a no-op: no toast, and no change to
		// the list or MediaStore.
		if (!from.equals(to)) {
			ContentValues values;
			if (file.renameTo(file2)) {
				where = "_data=?";
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath()});
				ContentValues values2 = new ContentValues();
				values2.put("_data", file2.getPath());
				values2.put("datetaken", Long.valueOf(file2.lastModified()));
				Uri uri = null;
				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values2);
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file2);
				} else {
					uri = Uri.fromFile(file2);
				}
				getContentResolver().notifyChange(uri, null);
			} else {
				try {
					// The return value of copyFile is not checked. Only an IOException stops the
					// move before the rows are touched.
					copyFile(file, file2);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				where = "_data=?";
				getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath()});
				values = new ContentValues();
				values.put("_data", file2.getPath());
				values.put("datetaken", Long.valueOf(file2.lastModified()));
				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Uri uri2 = null;
				if (Build.VERSION.SDK_INT >= 24) {
					uri2 = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file2);
				} else {
					uri2 = Uri.fromFile(file2);
				}
				getContentResolver().notifyChange(uri2, null);
				// The source file is deleted only after the new row is in place.
				file.delete();
			}
			scanMedia();
			// Swaps the cached entry for the old path, in place, for one built from the new row,
			// so the item keeps its rotation and position in the saved list.
			updateImageEntries(file2.getPath(), file.getPath());


			// Same repositioning as deleteItem: show the previous page if the last one was
			// removed, finish with the list if it is empty, or else stay on the same index.
			photosList.remove(position);
			if (photosList.size() > 0 && position == photosList.size()) {
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(position - 1);
			} else if (photosList.size() <= 0 || position == photosList.size()) {
				Intent intn = new Intent();
				intn.putExtra("data", photosList);
				setResult(-1, intn);
				finish();
			} else {
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(position);
			}
			Toast.makeText(getApplicationContext(), "Photo/Video moved to " + albumName, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean copyFile(File source, File destination) throws IOException {
		// Comparing absolute paths lets a copy onto itself return false before either stream is
		// opened. Opening the destination first would truncate the very file being read.
		if (source.getAbsolutePath().equals(destination.getAbsolutePath())) {
			return false;
		}
		// Both streams close through try-with-resources, even when read or write throws, and the
		// IOException then reaches the caller. An existing destination is overwritten.
		try (FileInputStream fromFileStream = new FileInputStream(source);
				FileOutputStream toFileStream = new FileOutputStream(destination)) {
			byte[] buffer = new byte[1024];
			while (true) {
				// read returns -1 at end of stream, which ends the loop with true. An empty source
				// therefore yields an empty destination and true.
				int count = fromFileStream.read(buffer);
				if (count > 0) {
					toFileStream.write(buffer, 0, count);
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Used after a copy: for each Images row at currentPath it builds an item with type "0". If
	 * the cached image list holds oldPath, it appends the new item with the old entry's rotation,
	 * so both entries remain. Nothing is written when the cached list is an empty string.
	 */
	public void updateImageMediaEntry(String currentPath, String oldPath) {
		String[] projection =
				{"_data", "title",
					"datetaken", "date_modified",
					"bucket_display_name",
					"bucket_id", "orientation"};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=?",
				new String[]{currentPath}, null);
		if (cursor != null) {
			int bucketColumn = cursor.getColumnIndex("bucket_display_name");
			int buckIDcolumn = cursor.getColumnIndex("bucket_id");
			int titleColumn = cursor.getColumnIndex("title");
			ArrayList<PhotoItem> cachedMediaList = null;
			for (int i2 = 0; i2 < cursor.getCount(); i2++) {
				cursor.moveToPosition(i2);
				String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
				String lastModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
				String title = cursor.getString(titleColumn);
				String pic1 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

				PhotoItem mediaItem;
				try {
					mediaItem = new PhotoItem();
					mediaItem.setPath(pic1);
					mediaItem.setTitle(title);
					mediaItem.setDateTaken(dateTaken);
					mediaItem.setDateModified(lastModified);
					mediaItem.setBucketName(cursor.getString(bucketColumn));
					mediaItem.setBucketId(cursor.getString(buckIDcolumn));
					mediaItem.setType("0");
					mediaItem.setResolution("");
					if (PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
						continue;
					}
					// The cached list is parsed again from prefs for each row, not once before the
					// loop.
					cachedMediaList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), listType);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				try {
					PhotoItem oldMediaItem = new PhotoItem();
					oldMediaItem.setPath(oldPath);
					if (cachedMediaList.contains(oldMediaItem) && cachedMediaList.indexOf(oldMediaItem) != -1) {
						mediaItem.setRotation(cachedMediaList.get(cachedMediaList.indexOf(oldMediaItem)).getRotation());
						cachedMediaList.add(mediaItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cachedMediaList != null) {
				PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(cachedMediaList));
			}
			cursor.close();
		}
	}

	/**
	 * Used after a move. It matches the old path in the cached image list and swaps in an item
	 * built from the new row, at the same index and with the same rotation. For example [A, B, C]
	 * with B moved becomes [A, B', C], where B' has the new path and B's rotation.
	 */
	public void updateImageEntries(String currentPath, String oldPath) {
		String[] projection =
				{"_data", "title", "datetaken",
					"date_modified", "bucket_display_name",
					"bucket_id", "orientation"};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=?",
				new String[]{currentPath}, null);
		if (cursor != null) {
			int bucketColumn = cursor.getColumnIndex("bucket_display_name");
			int buckIDcolumn = cursor.getColumnIndex("bucket_id");
			int titleColumn = cursor.getColumnIndex("title");
			ArrayList<PhotoItem> cachedMediaList = null;
			for (int i2 = 0; i2 < cursor.getCount(); i2++) {
				cursor.moveToPosition(i2);
				String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
				String lastModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
				String title = cursor.getString(titleColumn);
				String pic1 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

				PhotoItem mediaItem;
				try {
					mediaItem = new PhotoItem();
					mediaItem.setPath(pic1);
					mediaItem.setTitle(title);
					mediaItem.setDateTaken(dateTaken);
					mediaItem.setDateModified(lastModified);
					mediaItem.setBucketName(cursor.getString(bucketColumn));
					mediaItem.setBucketId(cursor.getString(buckIDcolumn));
					mediaItem.setType("0");
					mediaItem.setResolution("");
					if (PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
						continue;
					}
					cachedMediaList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), listType);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				try {
					PhotoItem oldMediaItem = new PhotoItem();
					oldMediaItem.setPath(oldPath);
					if (cachedMediaList.contains(oldMediaItem) && cachedMediaList.indexOf(oldMediaItem) != -1) {
						int index = cachedMediaList.indexOf(oldMediaItem);
						mediaItem.setRotation(cachedMediaList.get(index).getRotation());
						cachedMediaList.remove(index);
						cachedMediaList.add(index, mediaItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cachedMediaList != null) {
				PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(cachedMediaList));
			}
			cursor.close();
		}
	}

	@SuppressLint("WrongConstant")
	public void moveVideo(File from, File to, String albumName, int position) {
		String where;
		File file = from;
		File file2 = to;
		ContentValues values;
		if (file.renameTo(file2)) {
			where = "_data=?";
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath()});
			ContentValues values2 = new ContentValues();
			values2.put("_data", file2.getPath());
			values2.put("datetaken", Long.valueOf(file2.lastModified()));
			values2.put("duration", Long.valueOf(photosList.get(position).getDuration()));
			getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2);
			Uri uri = null;
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file2);
			} else {
				uri = Uri.fromFile(file2);
			}
			getContentResolver().notifyChange(uri, null);
		} else {
			try {
				copyFile(file, file2);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			where = "_data=?";
			getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, new String[]{file.getPath()});
			values = new ContentValues();
			values.put("_data", file2.getPath());
			values.put("datetaken", Long.valueOf(file2.lastModified()));
			values.put("duration", Long.valueOf(photosList.get(position).getDuration()));
			getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			Uri uri2 = null;
			if (Build.VERSION.SDK_INT >= 24) {
				uri2 = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file2);
			} else {
				uri2 = Uri.fromFile(file2);
			}
			getContentResolver().notifyChange(uri2, null);
			file.delete();
		}
		scanMedia();
		// Replaces the cached video entry for the old path in place with one read from the new
		// row.
		updateVideoEntries(file2.getPath(), file.getPath());


		photosList.remove(position);
		if (photosList.size() > 0 && position == photosList.size()) {
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position - 1);
		} else if (photosList.size() <= 0 || position == photosList.size()) {
			Intent intn = new Intent();
			intn.putExtra("data", photosList);
			setResult(-1, intn);
			finish();
		} else {
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position);
		}
		Toast.makeText(getApplicationContext(), "Photo/Video moved to " + albumName, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Video counterpart of updateImageEntries. The entry for the old path is swapped in place for
	 * one read from the new row, with type "1", rotation 0 and the row's resolution and duration.
	 */
	public void updateVideoEntries(String currentPath, String oldPath) {
		String[] projection =
				{"_data", "title", "datetaken",
					"date_modified", "bucket_display_name",
					"bucket_id", "duration", "resolution"};
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data=?",
				new String[]{currentPath}, null);
		if (cursor != null) {
			int bucketColumn = cursor.getColumnIndex("bucket_display_name");
			int buckIDcolumn = cursor.getColumnIndex("bucket_id");
			int titleColumn = cursor.getColumnIndex("title");
			int durationColumn = cursor.getColumnIndex("duration");
			int resolutionColumn = cursor.getColumnIndex("resolution");
			ArrayList<PhotoItem> cachedMediaList = null;
			for (int i2 = 0; i2 < cursor.getCount(); i2++) {
				cursor.moveToPosition(i2);
				String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
				String lastModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
				String title = cursor.getString(titleColumn);
				String pic1 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

				PhotoItem mediaItem;
				try {
					mediaItem = new PhotoItem();
					mediaItem.setPath(pic1);
					mediaItem.setTitle(title);
					mediaItem.setDateTaken(dateTaken);
					mediaItem.setDateModified(lastModified);
					mediaItem.setBucketName(cursor.getString(bucketColumn));
					mediaItem.setBucketId(cursor.getString(buckIDcolumn));
					mediaItem.setType("1");
					mediaItem.setRotation(0);
					mediaItem.setResolution(cursor.getString(resolutionColumn));
					mediaItem.setDuration(cursor.getLong(durationColumn));
					if (PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
						continue;
					}
					cachedMediaList = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), listType);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				try {
					PhotoItem oldMediaItem = new PhotoItem();
					oldMediaItem.setPath(oldPath);
					// Only an existing entry for the old path is replaced. A video that was never
					// cached stays uncached.
					if (cachedMediaList.contains(oldMediaItem) && cachedMediaList.indexOf(oldMediaItem) != -1) {
						int index = cachedMediaList.indexOf(oldMediaItem);
						cachedMediaList.remove(index);
						cachedMediaList.add(index, mediaItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cachedMediaList != null) {
				PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(cachedMediaList));
			}
			cursor.close();
		}
	}

	/**
	 * Used after a video copy: when the cached video list contains oldPath, it appends an item for
	 * currentPath with type "1", rotation 0 and the row's resolution and duration. The entry for
	 * the original stays, and an empty stored list leaves prefs untouched.
	 */
	public void updateVideoMediaEntry(String currentPath, String oldPath) {
		String[] projection =
				{"_data", "title",
					"datetaken", "date_modified",
					"bucket_display_name", "bucket_id",
					"duration", "resolution"};
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data=?",
				new String[]{currentPath}, null);
		if (cursor != null) {
			int bucketColumn = cursor.getColumnIndex("bucket_display_name");
			int buckIDcolumn = cursor.getColumnIndex("bucket_id");
			int titleColumn = cursor.getColumnIndex("title");
			int durationColumn = cursor.getColumnIndex("duration");
			int resolutionColumn = cursor.getColumnIndex("resolution");
			ArrayList<PhotoItem> cachedMediaList = null;
			for (int i2 = 0; i2 < cursor.getCount(); i2++) {
				cursor.moveToPosition(i2);
				String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
				String lastModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
				String title = cursor.getString(titleColumn);
				String pic1 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

				PhotoItem mediaItem;
				try {
					mediaItem = new PhotoItem();
					mediaItem.setPath(pic1);
					mediaItem.setTitle(title);
					mediaItem.setDateTaken(dateTaken);
					mediaItem.setDateModified(lastModified);
					mediaItem.setBucketName(cursor.getString(bucketColumn));
					mediaItem.setBucketId(cursor.getString(buckIDcolumn));
					mediaItem.setType("1");
					mediaItem.setRotation(0);
					mediaItem.setResolution(cursor.getString(resolutionColumn));
					mediaItem.setDuration(cursor.getLong(durationColumn));
					if (PhotoListPrefs.getVideoList(getApplicationContext()).equals("")) {
						continue;
					}
					cachedMediaList = gson.fromJson(PhotoListPrefs.getVideoList(getApplicationContext()), listType);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				try {
					PhotoItem oldMediaItem = new PhotoItem();
					oldMediaItem.setPath(oldPath);
					if (cachedMediaList.contains(oldMediaItem) && cachedMediaList.indexOf(oldMediaItem) != -1) {
						cachedMediaList.add(mediaItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (cachedMediaList != null) {
				PhotoListPrefs.setVideoList(getApplicationContext(), gson.toJson(cachedMediaList));
			}
		}
	}

	public void rotateImage(int currentRotation, int position) {
		// Steps 0, 90, 180, 270 and back to 0, so 270 gives 0. Any other value leaves the rotation
		// field as it was.
		switch (currentRotation) {
			case 90:
				this.rotation = 180;
				break;
			case 180:
				this.rotation = 270;
				break;
			case 270:
				this.rotation = 0;
				break;
			case 0:
				this.rotation = 90;
				break;
		}
		ArrayList<PhotoItem> cachedMediaList = new ArrayList<>();
		if (PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
			cachedMediaList = new ArrayList<>();
		} else {
			cachedMediaList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), listType);
		}
		// The cached entry is found through a probe holding only the path. If none exists, the
		// probe itself, carrying just the path and the new rotation, is added.
		PhotoItem mediaItem = new PhotoItem();
		mediaItem.setPath(photosList.get(position).getPath());
		if (!cachedMediaList.contains(mediaItem)) {
			mediaItem.setRotation(this.rotation);
			cachedMediaList.add(mediaItem);
		} else if (cachedMediaList.indexOf(mediaItem) != -1) {
			cachedMediaList.get(cachedMediaList.indexOf(mediaItem)).setRotation(this.rotation);
		}
		PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(cachedMediaList));
		Log.e("rotation", "" + this.rotation);


		// Also updates the in-memory item, then reattaches the adapter so the pager redraws the
		// page with the new rotation and stays on position.
		photosList.get(pager.getCurrentItem()).setRotation(rotation);

		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(position);
	}

	public void setAsWallpaper(String photo) {
		Uri mUri;


		File mFile = new File(photo);
		if (Build.VERSION.SDK_INT >= 24) {
			mUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", mFile);
		} else {
			mUri = Uri.fromFile(mFile);
		}
		Intent intent = new Intent("android.intent.action.ATTACH_DATA");
		intent.setDataAndType(mUri, "image/*");
		intent.putExtra("mimeType", "image/*");
		intent.addFlags(1);
		startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
	}

	@Override
	@SuppressLint({"WrongConstant"})
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1 && requestCode == 1) {
			currentUri = data.getData();
			try {
				MediaStore.Images.Media.getBitmap(getContentResolver(), currentUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (resultCode == -1) {
			if (requestCode == 11) {
				backLayout.setVisibility(0);
				bottomLayout.setVisibility(0);
			}
			if (requestCode == 1 && data != null) {
				if (data.getData() != null) {
					// With a returned Uri, the image is decoded from its real path and saved
					// beside it as a new PNG, and the current item is then pointed at that PNG
					// (callFrom 1). For "pic.jpg" the name passed is "pic.jpg_T", with T the
					// current time in ms. saveBitmap cuts it at the last dot and writes "pic_"
					// plus a new time plus ".png".
					File ffile = new File(getRealPath(data.getData()));
					BitmapFactory.Options options = new BitmapFactory.Options();
					Log.e("imagefile", "" + ffile.getPath());
					Bitmap bitmap = BitmapFactory.decodeFile(ffile.getPath(), options);
					saveBitmap(ffile.getParent(), ffile.getName() + "_" + System.currentTimeMillis(), bitmap, 1);
				} else {
					// Without a Uri, the bitmap from the "data" extra is saved beside the current
					// item's file. callFrom 0 leaves the list entry unchanged.
					Bundle extras = data.getExtras();
					Log.e("intent data", "" + extras);
					Bitmap bitmap2 = (Bitmap) extras.getParcelable("data");
					File ffile2 = new File(photosList.get(pager.getCurrentItem()).getPath());
					saveBitmap(ffile2.getParent(), ffile2.getName() + "_" + System.currentTimeMillis(), bitmap2, 0);
				}
			}
			if (requestCode == 500 && data != null) {
				Log.e("uri", "" + data.getData());
				File ffile3 = new File(getRealPath(data.getData()));
				// If the returned file is the one already shown, a new PNG copy is saved and
				// shown. Otherwise the file is added to the cached image list and the current item
				// is repointed to it, keeping the same page.
				if (ffile3.getPath().equals(photosList.get(pager.getCurrentItem()).getPath())) {
					Bitmap bitmap3 = BitmapFactory.decodeFile(ffile3.getPath(), new BitmapFactory.Options());
					saveBitmap(ffile3.getParent(), ffile3.getName() + "_" + System.currentTimeMillis(), bitmap3, 1);
					return;
				}
				insertImageEntry(ffile3.getPath());
				int currentPos = pager.getCurrentItem();
				photosList.get(pager.getCurrentItem()).setPath(ffile3.getPath());
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(currentPos);
			}
		}
	}

	/**
	 * Reads the Images rows for currentPath and, for each, builds an item with type "0", rotation
	 * 0 and empty resolution. Missing dates are filled with the current time in ms. The item is
	 * added to the cached image list only when that list is non-empty and does not already contain
	 * it.
	 */
	public void insertImageEntry(String currentPath) {
		String[] projection = {"_data", "title", "datetaken", "date_modified", "bucket_display_name", "bucket_id", "orientation"};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=?", new String[]{currentPath}, null);
		if (cursor != null) {
			int bucketColumn = cursor.getColumnIndex("bucket_display_name");
			int buckIDcolumn = cursor.getColumnIndex("bucket_id");
			int titleColumn = cursor.getColumnIndex("title");
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
				String lastModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
				String title = cursor.getString(titleColumn);
				String pic1 = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

				try {
					PhotoItem mediaItem = new PhotoItem();
					mediaItem.setPath(pic1);
					mediaItem.setTitle(title);
					if (dateTaken == null) {
						dateTaken = String.valueOf(System.currentTimeMillis());
					}
					mediaItem.setDateTaken(dateTaken);
					if (lastModified == null) {
						mediaItem.setDateModified(String.valueOf(System.currentTimeMillis()));
					} else {
						mediaItem.setDateModified(lastModified);
					}
					mediaItem.setBucketName(cursor.getString(bucketColumn));
					mediaItem.setBucketId(cursor.getString(buckIDcolumn));
					mediaItem.setType("0");
					mediaItem.setResolution("");
					mediaItem.setRotation(0);
					if (!PhotoListPrefs.getImageList(getApplicationContext()).equals("")) {
						ArrayList<PhotoItem> cachedMediaList = gson.fromJson(PhotoListPrefs.getImageList(getApplicationContext()), listType);
						if (!cachedMediaList.contains(mediaItem)) {
							cachedMediaList.add(mediaItem);
							PhotoListPrefs.setImageList(getApplicationContext(), gson.toJson(cachedMediaList));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
	}

	private String getRealPath(Uri contentUri) {
		// When the resolver returns no cursor, the Uri's own path is used. Otherwise the _data
		// column of the first row is returned.
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		if (cursor == null) {
			return contentUri.getPath();
		}
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex("_data"));
	}

	/**
	 * Writes mBitmap as a PNG in path under a time-stamped name, then registers it with
	 * MediaStore, the scanner and the cached image list. callFrom 1 also repoints the current page
	 * to the new file.
	 */
	private void saveBitmap(String path, String bitName, Bitmap mBitmap, int callFrom) {
		String fileName = null;
		if (bitName.indexOf(".") > 0) {
			fileName = bitName.substring(0, bitName.lastIndexOf("."));
		}
		File fileDirectory = new File(path);
		if (!fileDirectory.exists()) {
			fileDirectory.mkdirs();
		}
		// The current time is appended so repeated saves of one source never reuse a name.
		File f = new File(fileDirectory, fileName + "_" + System.currentTimeMillis() + ".png");
		OutputStream fOut = null;
		Uri outputFileUri = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality value of 85 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		ContentValues values = new ContentValues();
		values.put("_data", f.getPath());
		values.put("datetaken", Long.valueOf(f.lastModified()));
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (Build.VERSION.SDK_INT >= 24) {
			outputFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
		} else {
			outputFileUri = Uri.fromFile(f);
		}
		getContentResolver().notifyChange(outputFileUri, null);
		scanMedia();
		insertImageEntry(f.getPath());
		// Only callFrom 1 changes the list. The page index is kept across the adapter reattach.
		if (callFrom == 1) {
			int currentPos = pager.getCurrentItem();
			photosList.get(pager.getCurrentItem()).setPath(f.getPath());
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentPos);
		}
	}

	@Override
	public void onBackPressed() {
		// The same as the back bar: result OK and finish, with no data attached.
		setResult(-1);
		finish();
	}

	/**
	 * The first step runs one interval after the start and shows startPosition, which is already
	 * on screen, so the first visible change comes after two intervals. With an interval of 3
	 * (seconds, times 1000) and start 2 of 5, indexes 2, 3 and 4 are set at 3, 6 and 9 s, and the
	 * show ends at index 4.
	 */
	public void startSlideshow(final int startPosition) {
		slideshowHandler = new Handler();
		slideshowHandler.postDelayed(new Runnable() {
			private int i = startPosition;

			public void run() {
				pager.setCurrentItem(this.i);
				// Reaching the last index clears the running flag, so the next menu offers to
				// start again.
				if (this.i == photosList.size() - 1) {
					slideshowRunning = false;
					slideshowHandler.removeCallbacksAndMessages(null);
					// the last item is shown, so the slideshow ends here
					return;
				} else {
					this.i++;
				}
				// The interval is read from settings again at every step, so a changed value
				// applies from the next step on. A value of 0 advances with no pause.
				slideshowHandler.postDelayed(this, (long) (SettingsPrefs.getInt(getApplicationContext(), "param_valid_slideshow_interval") * 1000));
			}
		}, (long) (SettingsPrefs.getInt(getApplicationContext(), "param_valid_slideshow_interval") * 1000));
	}
}
