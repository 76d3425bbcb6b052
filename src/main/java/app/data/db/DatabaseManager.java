/*
 * Builds one Room database under AppConstants.DATABASE_NAME on first request and forwards delete,
 * bulk insert and list calls to its media DAO. Callers reach the shared object through
 * getInstance, and each method runs its DAO call on the calling thread. The builder does not
 * enable main-thread queries, so Room rejects these calls when made on the main thread.
 */
package app.data.db;

import androidx.room.Room;

import android.content.Context;

import app.constants.AppConstants;

import com.elrelin.videodownloaderforfb.database.AppDatabase;
import com.elrelin.videodownloaderforfb.database.MediaFile;

import java.util.List;

public class DatabaseManager {
    private static DatabaseManager instance;
    private AppDatabase database;

    private DatabaseManager(Context context) {
        database = Room.databaseBuilder(context, AppDatabase.class, AppConstants.DATABASE_NAME).build();
    }

    /**
     * Synchronized so two threads racing on first use cannot build two databases; later calls
     * ignore their context argument and return the first instance.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public void deleteMediaFile(MediaFile mediaFile) {
        database.getMediaDao().delete(mediaFile);
    }

    public void deleteMediaFileById(String id) {
        database.getMediaDao().deleteById(id);
    }

    public List<MediaFile> getAllMediaFiles() {
        return database.getMediaDao().getAll();
    }

    public void insertMediaFiles(MediaFile... mediaFiles) {
        database.getMediaDao().insert(mediaFiles);
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
