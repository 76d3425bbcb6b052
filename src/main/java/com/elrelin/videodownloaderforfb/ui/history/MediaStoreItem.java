/*
 * Extends the database MediaFile record with four display strings: name, duration, modification
 * date and size, each stored already formatted. HistoryFragment fills them while loading the
 * history list.
 */
package com.elrelin.videodownloaderforfb.ui.history;

import com.elrelin.videodownloaderforfb.database.MediaFile;

public class MediaStoreItem extends MediaFile {
    private String name;
    private String duration;
    private String dateModified;
    private String size;

    public String getDateModified() {
        return dateModified;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public MediaStoreItem(){
        super();
    }

    /**
     * The id, path and URL go to MediaFile; the four display fields stay null until their setters
     * run.
     */
    public MediaStoreItem(int id, String path, String url){
        super(id, path, url);
    }

}
