package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Glide Transformation holding a filter. transform returns null, and nothing is added to the disk
 * cache key.
 */
public class BaseBitmapTransformation implements Transformation<Bitmap> {
    private n4.b_2 filter;

    public BaseBitmapTransformation(Context context, BitmapPool pool, n4.b_2 filter) {
        context.getApplicationContext();
        this.filter = filter;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int i, int i2) {
        return null;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    /**
     * Unchecked cast chosen by the caller; a wrong type fails with ClassCastException where the
     * result is used.
     */
    public <T> T getFilter() {
        return (T) this.filter;
    }
}
