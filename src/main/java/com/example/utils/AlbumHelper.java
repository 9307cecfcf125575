/*
 * Holds an activity only to read the stored image and video lists through PhotoListPrefs.
 */
package com.example.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * Tells the Album tab whether any photo or video has been stored yet.
 */
public class AlbumHelper {
    private final FragmentActivity activity;

    public AlbumHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public Boolean hasEntries() {
        // Short-circuits: the video list is read only when the image list is empty.
        return !PhotoListPrefs.getImageList(activity).isEmpty() || !PhotoListPrefs.getVideoList(activity).isEmpty();
    }
}
