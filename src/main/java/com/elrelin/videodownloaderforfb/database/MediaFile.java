package com.elrelin.videodownloaderforfb.database;

import a.b0.a_2;
import a.b0.h;
import a.b0.y;

@h
public class MediaFile {
    /**
     * The column is INTEGER PRIMARY KEY AUTOINCREMENT. The two-argument constructor leaves id at 0
     * for new rows.
     */
    @y(autoGenerate = true)
    private int id;

    @a_2(name = "path")
    private String path;

    @a_2(name = "url")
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
