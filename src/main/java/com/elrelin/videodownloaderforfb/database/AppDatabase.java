/*
 * Room database declaration with MediaFile as its single entity and its version from AppConstants;
 * it exposes the MediaFileDao.
 */
package com.elrelin.videodownloaderforfb.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.constants.AppConstants;
import app.data.db.MediaFileDao;

@Database(entities = {MediaFile.class}, version = AppConstants.DB_VERSION)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MediaFileDao getMediaDao();
}
