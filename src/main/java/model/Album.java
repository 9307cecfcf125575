/*
 * Serializable folder bean whose identity is the bucket id alone: two albums with one id are equal
 * and hash alike, whatever their other fields hold. Values are set field by field. Orientation has
 * no setter and stays 0 on a newly made Album.
 */
package model;

import java.io.Serializable;

/**
 * One folder of photos or videos; equal by bucket id.
 */
public class Album implements Serializable {
    private String bucketId;
    private String path;
    private String date;
    private String type;
    /**
     * Held by reference: getItems and setItems neither copy nor wrap the list, so changes made
     * through either side show in the album.
     */
    private java.util.ArrayList<PhotoItem> items;
    private String size;
    private int viewType;
    private int orientation;
    private String bucketName;
    private int count;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public java.util.ArrayList<PhotoItem> getItems() {
        return items;
    }

    public void setItems(java.util.ArrayList<PhotoItem> items) {
        this.items = items;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns the value given to setCount; it is not derived from items, so the two can disagree.
     */
    public int getPhotoCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        // Two albums whose ids are both null compare equal. Changing bucketId while an album sits
        // in a hash set or map breaks lookups.
        return java.util.Objects.equals(bucketId, ((Album) o).bucketId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(bucketId);
    }
}
