package app.telterix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import model.PhotoItem;

public class GridPhotoAdapter extends BaseAdapter
{
    GridViewHolder currentHolder;
    LayoutInflater inflater;
    ArrayList<PhotoItem> photos = new ArrayList<>();
    Context context;

    @SuppressLint("WrongConstant")
    public GridPhotoAdapter(Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Scales the bitmap so its longer side equals maxSide and keeps the aspect ratio. With
     * maxSide 200, a 400x800 bitmap gets scale min(0.5, 0.25) = 0.25 and becomes 100x200.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, float maxSide, boolean filter) {
        float scale = Math.min(maxSide / bitmap.getWidth(), maxSide / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), filter);
    }

    public void setPhotos(List<PhotoItem> p)
    {
        try {
            photos.clear();
            photos.addAll(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public PhotoItem getItem(int position)
    {
        return photos.get(position);
    }

    @Override
    public int getCount()
    {
        return photos.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final String path = this.photos.get(position).getPath();
        if (view == null) {
            try {
                this.currentHolder = new GridViewHolder();
                view = this.inflater.inflate(R.layout.list_item_grid, null);
                this.currentHolder.image = view.findViewById(R.id.ivPhoto);
                view.setTag(currentHolder);
            }
            catch (Exception e)
            {

            }
        } else {
            this.currentHolder = (GridViewHolder) view.getTag();
            // The image tag holds the path last bound to this row. If it matches, the row already
            // shows this photo and reloading is skipped.
            if (path != null && path.equals(this.currentHolder.image.getTag())) {
                return view;
            }
        }
        // Set before the load starts, so the load can tell whether the row still shows this path
        // and the next recycle of this view can compare against it.
        this.currentHolder.image.setTag(path);
        // Null or empty paths start no load.
        if (!(path == null || path.equals(""))) {
            RequestBuilder requestBuilder = Glide.with(this.context).asBitmap();
            requestBuilder.load("file://" + path);
            final GridViewHolder holder = this.currentHolder;
            requestBuilder.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // A row rebound to another photo before this load ended keeps its new photo.
                    if (path.equals(holder.image.getTag())) {
                        holder.image.setImageBitmap(scaleToFit(bitmap, 200.0f, true));
                    }
                }
            });
        }
        return view;
    }

    class GridViewHolder
    {
        ImageView image;
    }

}
