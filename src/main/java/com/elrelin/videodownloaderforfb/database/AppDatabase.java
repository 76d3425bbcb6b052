package com.elrelin.videodownloaderforfb.database;

import a.b0.e0;

import app.data.db.MediaFileDao;

@a.b0.c_2(entities = {MediaFile.class}, version = 1)
public abstract class AppDatabase extends e0 {
    // Single DAO accessor; the concrete subclass creates it once, on first call.
    public abstract MediaFileDao getMediaDao();
}
