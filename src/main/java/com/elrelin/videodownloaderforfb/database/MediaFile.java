package com.elrelin.videodownloaderforfb.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class MediaFile {
    /**
     * The column is INTEGER PRIMARY KEY AUTOINCREMENT. The two-argument constructor leaves id at 0
     * for new rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "path")
    private String path;

    @ColumnInfo(name = "url")
    private String url;

    public MediaFile() {
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * For new downloads. Either argument may be null, since both TEXT columns are nullable.
     */
    public MediaFile(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public MediaFile(int id, String path, String url) {
        this.id = id;
        this.path = path;
        this.url = url;
    }
}
