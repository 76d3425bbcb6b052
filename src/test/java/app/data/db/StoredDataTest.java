/*
 * Robolectric tests for the downloads database and the preference-backed settings. Database calls
 * go through onBackground, which runs each call on a fresh single-thread executor, so Room does
 * not reject it for running on the main thread. A thrown exception arrives wrapped in
 * ExecutionException, so the tests catch that and inspect its cause. tearDown closes and drops the
 * DatabaseManager singleton, so each test opens its own database. Settings are checked both
 * through PreferenceStore and through AppSettings: per-type defaults, round-trips, and failure
 * before init.
 */
package app.data.db;

import static com.elrelin.videodownloaderforfb.TestSupport.onBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.constants.AppConstants;
import app.util.AppSettings;
import app.util.PreferenceStore;

import com.elrelin.videodownloaderforfb.TestSupport;
import com.elrelin.videodownloaderforfb.database.MediaFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 14: the database of downloads and the stored settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Closing and nulling the singletons keeps one test's database and broadcast manager from
        // reaching the next test's application.
        TestSupport.resetSingletons();
    }

    private DatabaseManager database() {
        return DatabaseManager.getInstance(app);
    }

    private List<MediaFile> rows() throws Exception {
        // Reading rows also goes through onBackground, for the same main-thread reason as writes.
        return onBackground(() -> database().getAllMediaFiles());
    }

    @Test
    public void rowsInsertListAndDelete() throws Exception {
        onBackground(() -> {
            database().insertMediaFiles(new MediaFile("content://media/1", "https://page/1"),
                    new MediaFile("content://media/2", null));
            return null;
        });
        List<MediaFile> rows = rows();
        assertEquals(2, rows.size());
        // Ids 1 and 2 show that MediaFiles built without an id get generated keys starting at 1,
        // and that rows are listed in insert order.
        assertEquals(1, rows.get(0).getId());
        assertEquals("content://media/1", rows.get(0).getPath());
        assertEquals("https://page/1", rows.get(0).getUrl());
        assertEquals(2, rows.get(1).getId());
        assertNull(rows.get(1).getUrl());

        onBackground(() -> {
            // Delete matches by id only: a MediaFile with id 1 and null path and url still removes
            // the first row.
            database().deleteMediaFile(new MediaFile(1, null, null));
            return null;
        });
        assertEquals(2, rows().get(0).getId());
        onBackground(() -> {
            database().deleteMediaFileById("2");
            return null;
        });
        assertTrue(rows().isEmpty());
    }

    @Test
    public void duplicateIdAbortsTheWholeBatch() throws Exception {
        try {
            onBackground(() -> {
                // Both rows carry explicit id 5, so the second one breaks the primary key.
                database().insertMediaFiles(new MediaFile(5, "a", "a"), new MediaFile(5, "b", "b"));
                return null;
            });
            fail("duplicate id inserted");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof android.database.sqlite.SQLiteConstraintException);
        }
        // No row of the batch survives, so the whole insert is rolled back rather than keeping the
        // first row.
        assertTrue(rows().isEmpty());
    }

    @Test
    public void clearAllTablesEmptiesTheTable() throws Exception {
        onBackground(() -> {
            database().insertMediaFiles(new MediaFile("a", "a"), new MediaFile("b", "b"));
            // Runs inside the same background call as the insert, since clearAllTables must also
            // stay off the main thread.
            database().getDatabase().clearAllTables();
            return null;
        });
        assertTrue(rows().isEmpty());
    }

    @Test
    public void openingRejectsATableOfAnotherShape() throws Exception {
        File file = app.getDatabasePath(AppConstants.DATABASE_NAME);
        file.getParentFile().mkdirs();
        // A MediaFile table with only id and path is written by hand before this test opens the
        // database, so Room finds a schema it did not create. Room reports the mismatch with
        // Expected and Found sections in its message.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE MediaFile (id INTEGER PRIMARY KEY, path TEXT)");
        old.close();

        try {
            rows();
            fail("schema accepted");
        } catch (ExecutionException expected) {
            String message = expected.getCause().getMessage();
            assertTrue(message, message.contains("Expected") && message.contains("Found"));
        }
    }

    @Test
    public void settingsKeepTypesAndReadMissingKeysAsDefaults() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Missing keys read as the type's empty value: an empty string, false or zero.
        assertEquals("", store.get("missing", String.class));
        assertFalse(store.get("missing", Boolean.class));
        assertEquals(0f, store.get("missing", Float.class), 0f);
        assertEquals(0, (int) store.get("missing", Integer.class));
        assertEquals(0L, (long) store.get("missing", Long.class));
        // Double has no default and reads as null.
        assertNull(store.get("missing", Double.class));

        store.put("s", "text");
        store.put("b", true);
        store.put("f", 1.5f);
        store.put("i", 7);
        // 1L << 40 is 1,099,511,627,776, far beyond int range, so reading it back proves the value
        // is kept as a long.
        store.put("l", 1L << 40);
        store.put("d", 2.5d);
        assertEquals("text", store.get("s", String.class));
        assertTrue(store.get("b", Boolean.class));
        assertEquals(1.5f, store.get("f", Float.class), 0f);
        assertEquals(7, (int) store.get("i", Integer.class));
        assertEquals(1L << 40, (long) store.get("l", Long.class));
        // Putting a Double stores nothing under the key, in line with the null default above.
        assertFalse(store.contains("d"));

        assertFalse(AppSettings.isRated());
        assertEquals(0, AppSettings.getDownloadService());
        AppSettings.setRated(true);
        AppSettings.setDownloadService(12);
        assertTrue(AppSettings.isRated());
        assertEquals(12, AppSettings.getDownloadService());
        // clear also resets AppSettings values, so AppSettings keeps its flags in this same store.
        store.clear();
        assertFalse(AppSettings.isRated());
    }

    @Test
    public void settingsThrowBeforeInit() {
        // Nulling the singleton makes the next getInstance return an uninitialised store.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        PreferenceStore store = PreferenceStore.getInstance();
        // Before init, contains answers false instead of throwing, unlike get and put.
        assertFalse(store.contains("s"));
        try {
            store.get("s", String.class);
            fail("read before init");
        } catch (RuntimeException expected) {
        }
        try {
            AppSettings.setMute(true);
            fail("write before init");
        } catch (RuntimeException expected) {
        }
        // Once init has run, reads work, and a key that was never written reads as false.
        store.init(app);
        assertFalse(AppSettings.isMute());
    }
}
