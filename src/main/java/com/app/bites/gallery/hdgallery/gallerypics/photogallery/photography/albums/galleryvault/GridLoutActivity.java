/*
 * Shows a grid of every image that MediaStore lists on external storage, loading the list off the
 * main thread. onCreate sets the window brightness from a saved flag, binds a GridPhotoAdapter to
 * the GridView and then starts LoadPhotosTask. The task collects the image file paths in
 * date-taken order as PhotoItem objects. Its onPostExecute hides the spinner and hands the list to
 * the adapter. The photos field is filled on the background thread and only passed to the adapter
 * once the task has finished.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.example.utils.SettingsPrefs;

import java.util.ArrayList;

import app.telterix.GridPhotoAdapter;

import model.PhotoItem;

public class GridLoutActivity extends AppCompatActivity {

   ProgressBar progressBar;
    ArrayList<PhotoItem> photos;
    GridPhotoAdapter adapter;
  GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridlout);

        // With flag 0, screen brightness is set to buttonBrightness scaled by 1/255. Any other
        // value forces full brightness (1.0f).
        if (SettingsPrefs.getInt(getApplicationContext(), "param_valid_brightness") == 0) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness =  layoutParams.buttonBrightness / 255.0f;
            getWindow().setAttributes(layoutParams);
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = 1.0f;
            getWindow().setAttributes(layoutParams);
        }
        gridView=findViewById(R.id.gridAlbum);
        progressBar=findViewById(R.id.pb_loading);
        adapter = new GridPhotoAdapter(getApplicationContext());

        gridView.setAdapter(adapter);
Log.e("gridlayout","true");

        // Loading starts only after the adapter is attached, so the empty grid shows with the
        // spinner until the results arrive.
        new LoadPhotosTask().execute();
    }

    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... args) {
            // A new list is built on each run, so the adapter never sees a list that is still
            // being filled.
            photos = new ArrayList<>();
            // The sort is oldest first by datetaken. Only the _data path is read below, even
            // though more columns are requested.
            Cursor allPhotos = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "title", "datetaken", "date_modified", "bucket_display_name", MediaStore.Images.ImageColumns.BUCKET_ID}, null, null, "datetaken ASC");
            // If the query yields no cursor, photos stays empty and the grid is simply cleared.
            if (allPhotos != null) {
                for (int k = 0; k < allPhotos.getCount(); k++) {
                    allPhotos.moveToPosition(k);
                    // The _data column is in the projection, so the index lookup finds it.
                    String path = allPhotos.getString(allPhotos.getColumnIndexOrThrow("_data"));
                    try {
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.setPath(path);
                        photos.add(photoItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                allPhotos.close();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so the views and adapter can be touched here.
            progressBar.setVisibility(View.GONE);
            adapter.setPhotos(photos);
        }

    }


}
