/*
 * Applies a GPUImage filter to bitmaps loaded by Glide and names the result for Glide's cache.
 * transform renders through a fresh GPUImage on each call and wraps the output with the pool given
 * at construction. Subclasses set filter parameters through getFilter and add them to the cache
 * key, as FilterTransformation does.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Glide Transformation holding a filter. transform returns the bitmap with the filter applied,
 * and the disk cache key names the transformation and its filter.
 */
public class BaseBitmapTransformation implements Transformation<Bitmap> {
    private GPUImageFilter filter;
    private BitmapPool pool;

    public BaseBitmapTransformation(Context context, BitmapPool pool, GPUImageFilter filter) {
        this.pool = pool;
        this.filter = filter;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int i, int i2) {
        // The output size is whatever GPUImage returns; the requested width and height are not
        // consulted.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(resource.get());
        gpuImage.setFilter(this.filter);
        return BitmapResource.obtain(gpuImage.getBitmapWithFilterApplied(), this.pool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // CHARSET comes from Glide's Key interface. Only class names go in, so two instances of
        // one filter class share cache entries unless a subclass adds more.
        messageDigest.update((getClass().getName() + this.filter.getClass().getName()).getBytes(CHARSET));
    }

    /**
     * The cast is unchecked: the caller picks T, and a wrong choice fails with ClassCastException
     * where the result is used.
     */
    public <T> T getFilter() {
        return (T) this.filter;
    }
}
