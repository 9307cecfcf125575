package com.example.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * Transformation built with the GPUImageBrightnessFilter; the strength f is handed to that
 * filter once, at construction.
 */
public class FilterTransformation extends BaseBitmapTransformation {
    private float mStrength;

    public FilterTransformation(Context context, float f) {
        // Uses Glide's shared bitmap pool.
        this(context, Glide.get(context).getBitmapPool(), f);
    }

    public FilterTransformation(Context context, BitmapPool pool, float f) {
        super(context, pool, new GPUImageBrightnessFilter());
        this.mStrength = f;
        ((GPUImageBrightnessFilter) getFilter()).setBrightness(this.mStrength);
    }

    /**
     * Adds the strength to the key, so each strength has its own disk cache entries.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        super.updateDiskCacheKey(messageDigest);
        messageDigest.update(String.valueOf(this.mStrength).getBytes(CHARSET));
    }
}
