/*
 * Backs a list of albums, one row each, showing a thumbnail, the album name and the photo count in
 * parentheses. setAlbums replaces the rows and the selected folder path, then asks the list to
 * redraw. getView reuses rows through a holder kept in the view tag. A row gets a check icon and
 * dark overlay when its album's folder equals the selected path. Thumbnails load through Glide
 * from a file URI. Albums with a non-zero orientation are decoded again from disk and turned by
 * loadRotatedBitmap when the load ends.
 */
package app.telterix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Album;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * The adapter's own list, refilled by setAlbums. Items added to or removed from the caller's
     * list later do not appear here until setAlbums runs again.
     */
    ArrayList<Album> albums = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Compared in getView with each album's folder. When it is null, no folder equals it, so no
     * row is marked.
     */
    String selectedPath;
    Context context;

    public AlbumListAdapter(Context context2) {
        this.inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context2;
    }

    public void setAlbums(List<Album> albums2, String selectedPath2) {
        try {
            this.selectedPath = selectedPath2;
            // Clearing first replaces the rows instead of appending. If albums2 is null, addAll
            // throws after the clear, the catch prints it, and the list stays empty.
            this.albums.clear();
            this.albums.addAll(albums2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the list redraws even when copying failed.
        notifyDataSetChanged();
    }

    @Override
    public Album getItem(int i) {
        return this.albums.get(i);
    }

    /**
     * Scales to 512 pixels wide, keeping the aspect ratio, then rotates by the given degrees. A
     * 1024x768 image becomes 512x384, and with 90 degrees it ends as 384x512.
     */
    public Bitmap loadRotatedBitmap(String path, int degrees, ImageView imageView) {
        Bitmap decodeFile = BitmapFactory.decodeFile(path);
        // The height is found with integer division, so fractions drop: a 1000x333 image gives
        // 333*512/1000 = 170 rows, not 170.5.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeFile, 512, (decodeFile.getHeight() * 512) / decodeFile.getWidth(), true);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(createScaledBitmap, 0, 0, createScaledBitmap.getWidth(), createScaledBitmap.getHeight(), matrix, true);
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so the same album can get a different id after setAlbums
        // changes the order.
        return (long) i;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final AlbumViewHolder albumViewHolder;
        View inflate;
        String folderPath = null;
        // A new row and holder are made only when there is no recycled view. Otherwise the holder
        // stored in the tag is reused, so findViewById runs once per row view.
        if (view == null) {
            AlbumViewHolder albumViewHolder2 = new AlbumViewHolder();
            inflate = this.inflater.inflate(R.layout.list_item_movephoto, null);
            albumViewHolder2.nameView = (TextView) inflate.findViewById(R.id.tvAlbum);
            albumViewHolder2.thumbnail = (ImageView) inflate.findViewById(R.id.ivAlbum);
            albumViewHolder2.overlay = (ImageView) inflate.findViewById(R.id.ivtransparent);
            albumViewHolder2.checkIcon = (ImageView) inflate.findViewById(R.id.ivDone);
            albumViewHolder2.countView = (TextView) inflate.findViewById(R.id.tvAlbumCount);
            inflate.setTag(albumViewHolder2);
            albumViewHolder = albumViewHolder2;
        } else {
            AlbumViewHolder albumViewHolder3 = (AlbumViewHolder) view.getTag();
            inflate = view;
            albumViewHolder = albumViewHolder3;
        }
        try {
            // The folder compared with selectedPath is the parent when the album path is a file.
            // It is the path itself when that path is a directory.
            File file = new File(this.albums.get(i).getPath());
            if (!file.isDirectory()) {
                folderPath = file.getParent();
            } else {
                folderPath = file.getPath();
            }
            // Both branches set visibility because rows are recycled; without the else, a reused
            // row would keep the check from another album. A file path with no parent gives a null
            // folderPath, the equals call throws, and the catch leaves name and count as they
            // were.
            if (folderPath.equals(this.selectedPath)) {
                Log.e("getalbumpath", this.selectedPath);
                albumViewHolder.checkIcon.setVisibility(View.VISIBLE);
                albumViewHolder.overlay.setVisibility(View.VISIBLE);
                // Semi-transparent black laid over the thumbnail of the selected album.
                albumViewHolder.overlay.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                albumViewHolder.checkIcon.setVisibility(View.GONE);
                albumViewHolder.overlay.setVisibility(View.GONE);
            }
            String path = this.albums.get(i).getPath();
            if (path != null) {
                if (!path.equals("")) {
                    // When orientation is not 0, the bitmap Glide decodes is thrown away in
                    // setResource and the file is decoded again, scaled and turned.
                    if (this.albums.get(i).getOrientation() == 0) {
                        Glide.with(this.context).load("file://" + path).into(albumViewHolder.thumbnail);
                    } else {
                        RequestManager requestManager = Glide.with(this.context);
                        RequestBuilder bitmapRequest = requestManager.asBitmap();
                        bitmapRequest.load("file://" + path);
                        bitmapRequest.into(new BitmapImageViewTarget(albumViewHolder.thumbnail) {
                            @Override
                            public void setResource(Bitmap bitmap) {
                                // i is read when the load ends, so if setAlbums changed the list
                                // meanwhile, this uses whatever album is at that position then.
                                super.setResource(AlbumListAdapter.this.loadRotatedBitmap(AlbumListAdapter.this.albums.get(i).getPath(), AlbumListAdapter.this.albums.get(i).getOrientation(), albumViewHolder.thumbnail));
                            }
                        });
                    }
                }
            }
            albumViewHolder.nameView.setText(this.albums.get(i).getName());
            // A count of 12 shows as "(12)".
            albumViewHolder.countView.setText("(" + this.albums.get(i).getPhotoCount() + ")");
        } catch (Exception exception) {
        }
        return inflate;
    }

    /**
     * Caches the row's child views so getView does not search the layout on every bind.
     */
    class AlbumViewHolder {
        ImageView checkIcon;
        TextView countView;
        TextView nameView;
        ImageView overlay;
        ImageView thumbnail;

        AlbumViewHolder() {
        }
    }

}
