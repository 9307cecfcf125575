/*
 * Reads the directory named by AppConfig.photoDirectory and shows its files as PhotoItems.
 * setupViews binds the views, attaches an adapter to an empty list and starts LoadFilesTask. The
 * task fills that same list on a background thread, and onPostExecute gives it to the adapter and
 * switches the empty-state views. onResume starts HiddenFilesService on every resume once the
 * adapter exists.
 */
package app.photogallery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.telterix.HiddenPhotosAdapter;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AppConfig;
import com.example.utils.StringCallback;

import model.PhotoItem;
import services.HiddenFilesService;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Private tab. It lists every file in AppConfig.photoDirectory in a three-column grid, marking
 * each one as image or video.
 */
public class HiddenPhotosFragment extends Fragment {

    protected RecyclerView photoList;
    /**
     * These views are static, so other classes can reach them without an instance; they refer to
     * the views of the most recently set-up fragment.
     */
    public static ImageView noMediaImage;
    public static TextView emptyText;
    ArrayList<PhotoItem> hiddenFiles;
    HiddenPhotosAdapter adapter;
    GridLayoutManager layoutManager;
    ProgressBar progressBar;

    /**
     * The MIME type is guessed from the file name alone. For example, "a.jpg" gives "image/jpeg"
     * and returns true, while a name with no known extension gives null and returns false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.indexOf("image") == 0;
    }

    private void setupViews(View view) {
        hiddenFiles = new ArrayList<>();
        noMediaImage = view.findViewById(R.id.img_nomedia);
        emptyText = view.findViewById(R.id.txt_msg);
        photoList = view.findViewById(R.id.recyclerView_displayhidephotos);
        progressBar = view.findViewById(R.id.pb_loading);
        // Replaces the layout params from XML with full width, wrap height and 4-pixel margins on
        // the left, right and top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = 4;
        params.rightMargin = 4;
        params.topMargin = 4;
        photoList.setLayoutParams(params);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        // The adapter receives this list object, and the task later adds files to it directly.
        hiddenFiles = new ArrayList<>();
        adapter = new HiddenPhotosAdapter(getActivity(), hiddenFiles);
        photoList.setLayoutManager(layoutManager);
        photoList.setAdapter(adapter);
        photoList.setItemAnimator(new DefaultItemAnimator());
        Log.e("TAG", "initView: ");
        // execute returns at once, so the check below still sees an empty list and shows the
        // no-media image. onPostExecute then corrects the empty-state views.
        new LoadFilesTask().execute();

        if (hiddenFiles.size() == 0)
            noMediaImage.setVisibility(View.VISIBLE);
        else
            noMediaImage.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hide_photolist_fragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupViews(view);
        return view;
    }

    public void onDataEvent(StringCallback dataEvent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume:isRefreshPrivate " + AppConfig.refreshPrivate);
        // adapter is null until setupViews has run. The service is started again on each resume,
        // and an empty adapter shows both empty-state views.
        if (adapter != null) {
            getActivity().startService(new Intent(getActivity(), HiddenFilesService.class));
            if(adapter.getItemCount()==0){
                noMediaImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the directory scan begins.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public Void doInBackground(Void... voids) {

            File folder = new File(AppConfig.photoDirectory);
            // listFiles returns null when the path is not a readable directory; the list then
            // stays empty and onPostExecute shows the empty state.
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {

                for (File file : listOfFiles) {
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setPath(file.getPath());
                    Log.d("333",file.getPath());

                    // Files that are not recognised as images, including unknown extensions, get
                    // type "1".
                    if (isImageFile(file.getPath()))
                        photoItem.setType("0");
                    else {
                        Log.e("album type", "1");
                        photoItem.setType("1");
                    }
                    // Adds to the same list the adapter already holds, from the background thread.
                    hiddenFiles.add(photoItem);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);

            // setItems receives the filled list; the empty-state views are toggled to match.
            if (hiddenFiles != null && hiddenFiles.size() > 0) {
                adapter.setItems(hiddenFiles);
                noMediaImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            } else {
                noMediaImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }
}
