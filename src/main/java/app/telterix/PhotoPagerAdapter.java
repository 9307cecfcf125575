/*
 * Supplies the pages of a ViewPager, one for each item in a photo list shared with the caller.
 * instantiateItem inflates a page, adds it to the pager, and loads the image with Glide in one of
 * three ways set by the item's rotation and the "param_valid_brightness" setting. A play icon
 * shows for items whose type is not "0". Tapping such an item opens it as a video in another app.
 * Tapping a photo slides the back and bottom bars of ImageSlidingActivity in or out. destroyItem
 * removes the page view, and isViewFromObject matches because the page view itself is the key
 * object.
 */
package app.telterix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.ImageSlidingActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.utils.FilterTransformation;
import com.example.utils.SettingsPrefs;

import java.io.File;
import java.util.ArrayList;

import model.PhotoItem;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Static, and set again by every instantiateItem, so it points to the play button of the page
     * made last. Because the pager builds pages next to the current one, that need not be the page
     * on screen.
     */
    public static ImageView videoPlayButton;
    /**
     * Held by reference, so changes the caller makes to this list are seen here.
     */
    ArrayList<PhotoItem> photos;
    LayoutInflater inflater;
    Context context;

    public PhotoPagerAdapter(Activity activity, ArrayList<PhotoItem> list) {
        this.context = activity;
        this.photos = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages.
        if (this.photos == null || this.photos.size() <= 0) {
            return 0;
        }
        return this.photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int i) {
        // The inflater is fetched again on each page.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached by inflate; the next line adds it to the pager itself.
        View inflate = this.inflater.inflate(R.layout.list_item_pagerimage, viewGroup, false);
        final ProgressBar progressBar = inflate.findViewById(R.id.pb_loading_vpp);
        final ImageView imageView = inflate.findViewById(R.id.ivPhoto);
        videoPlayButton = inflate.findViewById(R.id.ivVideoPlay);
        ((ViewPager) viewGroup).addView(inflate);
        try {
            // Rotation 0 with "param_valid_brightness" 0 loads the file as is. Rotation 0
            // with the setting 1 adds FilterTransformation at 0.1f. Every other case goes through
            // loadRotatedBitmap, including any non-zero rotation or another setting value.
            if (this.photos.get(i).getRotation() == 0 && SettingsPrefs.getInt(this.context, "param_valid_brightness") == 0) {
                Glide.with(this.context).load("file://" + this.photos.get(i).getPath()).into(imageView);
                // Hidden as soon as the load starts, not when it ends, since this plain load has
                // no callback.
                progressBar.setVisibility(View.GONE);
            } else if (this.photos.get(i).getRotation() == 0 || SettingsPrefs.getInt(this.context, "param_valid_brightness") != 0) {
                if (this.photos.get(i).getRotation() == 0 && SettingsPrefs.getInt(this.context, "param_valid_brightness") == 1) {
                    RequestManager requestManager = Glide.with(this.context);
                    // Reached only for rotation 0 with the setting equal to 1.
                    RequestBuilder drawableRequest = requestManager.load("file://" + this.photos.get(i).getPath());
                    ((RequestBuilder) drawableRequest.transform(new FilterTransformation(context, 0.1f)))
                            .into(imageView);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Reached for rotation 0 with a setting other than 0 or 1, and for a non-zero
                    // rotation with a non-zero setting.
                    RequestManager requestManager = Glide.with(this.context);
                    String path = this.photos.get(i).getPath();
                    RequestBuilder bitmapRequest = requestManager.asBitmap();
                    bitmapRequest.load("file://" + path);
                    bitmapRequest.into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void setResource(Bitmap bitmap) {
                            // Glide's bitmap is dropped; the file is decoded again at full size
                            // and turned. If decoding fails, null is set on the view.
                            super.setResource(PhotoPagerAdapter.this.loadRotatedBitmap(PhotoPagerAdapter.this.photos.get(i).getPath(), PhotoPagerAdapter.this.photos.get(i).getRotation(), imageView));
                            // Here the bar hides only once the turned bitmap is set.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // Reached only for a non-zero rotation with the setting equal to 0.
                RequestManager requestManager = Glide.with(this.context);
                String path2 = this.photos.get(i).getPath();
                RequestBuilder bitmapRequest = requestManager.asBitmap();
                bitmapRequest.load("file://" + path2);
                bitmapRequest.into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                        super.setResource(PhotoPagerAdapter.this.loadRotatedBitmap(PhotoPagerAdapter.this.photos.get(i).getPath(), PhotoPagerAdapter.this.photos.get(i).getRotation(), imageView));
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            // Type "0" hides the play icon; any other type shows it and, when tapped, is opened as
            // a video.
            if (this.photos.get(i).getType().equals("0")) {
                videoPlayButton.setVisibility(View.GONE);
            } else {
                videoPlayButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A failure above is only printed. The tap listener below is still set.
            e.printStackTrace();
        }
         imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!photos.get(i).getType().equals("0")) {
                    // The data given here is replaced by setDataAndType below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(photos.get(i).getPath()));
                    Uri fromFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(photos.get(i).getPath())) : Uri.fromFile(new File(photos.get(i).getPath()));
                    intent.setDataAndType(fromFile, "video/*");
                    // Lets the receiving player read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } else if (ImageSlidingActivity.bottomLayout.getVisibility() == View.VISIBLE) {
                    Animation bottomDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                    // Slides the back bar up by its own height over 500 ms. With setFillAfter it
                    // stays at the end position, then it is set GONE.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f + ((float) (-ImageSlidingActivity.backLayout.getHeight())));
                    translateAnimation.setDuration(500);
                    translateAnimation.setFillAfter(true);
                    ImageSlidingActivity.backLayout.startAnimation(translateAnimation);
                    ImageSlidingActivity.backLayout.setVisibility(View.GONE);
                    ImageSlidingActivity.bottomLayout.startAnimation(bottomDown);
                    ImageSlidingActivity.bottomLayout.setVisibility(View.GONE);
                } else {
                    Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                    // The reverse slide, from one bar height above back down to 0.
                    TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, 0.0f + ((float) (-ImageSlidingActivity.backLayout.getHeight())), 0.0f);
                    translateAnimation2.setDuration(500);
                    translateAnimation2.setFillAfter(true);
                    ImageSlidingActivity.backLayout.startAnimation(translateAnimation2);
                    ImageSlidingActivity.backLayout.setVisibility(View.VISIBLE);
                    ImageSlidingActivity.bottomLayout.startAnimation(bottomUp);
                    ImageSlidingActivity.bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // True only for the page view returned by instantiateItem.
        return view == obj;
    }

    /**
     * Decodes the file at full size and rotates it by the given degrees. With 90, a 4000x3000 image
     * becomes 3000x4000. The whole image is held in memory.
     */
    public Bitmap loadRotatedBitmap(String path, int degrees, ImageView imageView) {
        Bitmap decodeFile = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded yields null to the caller.
        if (decodeFile == null) {
            return null;
        }
        // Scaled to its own size, so the size is unchanged: 4000x3000 stays 4000x3000 before
        // turning.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeFile, decodeFile.getWidth(), decodeFile.getHeight(), true);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(createScaledBitmap, 0, 0, createScaledBitmap.getWidth(), createScaledBitmap.getHeight(), matrix, true);
    }
}
