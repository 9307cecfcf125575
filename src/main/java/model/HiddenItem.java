/*
 * Serializable record of one hidden file, equal by file name alone. Only path, name, date
 * modified, duration and orientation can be read back here. The other fields are only set, and
 * they travel in the stored hidden list, which the test reads back with Gson as a list of this
 * class.
 */
package model;

import java.io.Serializable;

/**
 * A file moved into the hidden folder, with what is needed to put it back; equal by file name.
 */
public class HiddenItem implements Serializable {
    private String path;
    private String name;
    private String dateModified;
    /**
     * Stored as a String, unlike the long in PhotoItem; the test expects a 5000 ms video's
     * duration to be stored quoted, as "5000".
     */
    private String duration;
    private int orientation;
    private String dateTaken;
    private String bucketId;
    private String bucketName;
    private String resolution;
    private String type;
    private int rotation;
    private int status;
    private String durationText;
    private String size;
    private String tag;
    private String info;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HiddenItem)) {
            return false;
        }
        // Items from different folders that share a name compare equal. After hiding two sources
        // both named IMG_0001.jpg, the test expects every stored name to be distinct.
        return java.util.Objects.equals(name, ((HiddenItem) o).name);
    }

    @Override
    public int hashCode() {
        // Hashes only the name, matching equals; a null name hashes to 0.
        return java.util.Objects.hashCode(name);
    }
}
