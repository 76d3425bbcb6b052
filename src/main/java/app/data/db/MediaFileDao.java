/*
 * Room DAO contract for the mediafile table: delete by entity or by id, read every row, and insert
 * one or more rows at once.
 */
package app.data.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.elrelin.videodownloaderforfb.database.MediaFile;

import java.util.List;

@Dao
public interface MediaFileDao {
    @Delete
    void delete(MediaFile mediaFile);

    @Query("DELETE FROM mediafile WHERE id=:id")
    void deleteById(String id);

    @Query("SELECT * FROM mediafile")
    List<MediaFile> getAll();

    @Insert
    void insert(MediaFile... mediaFiles);
}
