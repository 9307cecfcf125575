/*
 * Serializable media record identified solely by its path: equals and hashCode ignore every other
 * field. Title, dates, bucket, type, resolution, rotation, orientation, duration, view type,
 * status and tag have setters. Info, size, count, display name, height, width, date added and MIME
 * type have getters only, so on this class they hold whatever deserialization put there, or else
 * null and 0.
 */
package model;

import java.io.Serializable;

/**
 * A photo or video entry of the stored lists; equal by path.
 */
public class PhotoItem implements Serializable {
    private String path;
    private String title;
    private String dateTaken;
    private String dateModified;
    private String bucketName;
    private String bucketId;
    private String type;
    private String resolution;
    private int rotation;
    private int orientation;
    /**
     * A long here but a String in HiddenItem, so copying between the two needs a conversion.
     */
    private long duration;
    /**
     * Kept apart from duration; nothing here derives one from the other.
     */
    private String durationText;
    private int viewType;
    private int status;
    private String tag;
    private String info;
    private String size;
    private int count;
    private String displayName;
    private String height;
    private String width;
    private String dateAdded;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * No setter exists for this getter or any below it; they read null, or 0 for count, unless the
     * object was filled by deserialization.
     */
    public String getInfo() {
        return info;
    }

    public String getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoItem)) {
            return false;
        }
        // Items with the same path are equal even if every other field differs; two null paths are
        // equal too.
        return java.util.Objects.equals(path, ((PhotoItem) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone, matching equals, so changing the path of an item held in a hash
        // set or map breaks lookups.
        return java.util.Objects.hashCode(path);
    }
}
