/*
 * Robolectric tests for the media utilities the download jobs use: duration and size formatting,
 * generated file names, cache and download folders, copying into MediaStore, deleting, sharing
 * under a size limit, and confirmation dialogs. The copy helper gathers SaveCallback results into
 * a two-slot array that is read right after copyToMediaStore returns. Stored URIs are turned back
 * into file paths with getRealPathFromUri, which later steps use to resize or check the stored
 * file. DeniedProvider is registered so that one delete fails with a SecurityException.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.ui.history.MediaStoreItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 15: the formats, file and MediaStore helpers and the confirmation dialogs the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class)
            .setup().get();

    @Test
    public void formatsDurationsAndSizes() {
        // Milliseconds are cut to whole seconds, and minutes are not rolled into hours: 3,725,000
        // ms is 62 minutes 5 seconds.
        assertEquals("00:00", MediaUtils.formatDuration(999));
        assertEquals("02:05", MediaUtils.formatDuration(125_000));
        assertEquals("62:05", MediaUtils.formatDuration(3_725_000));

        // Below 1 MiB, sizes are shown in whole kB: 1,047,552 / 1024 = 1023.
        assertEquals("0 kB", MediaUtils.formatFileSize(0));
        assertEquals("1023 kB", MediaUtils.formatFileSize(1_047_552));
        assertEquals("1.0 MB", MediaUtils.formatFileSize(1_048_576));
        // 1,572,864 / 1,048,576 = 1.5, shown with one decimal.
        assertEquals("1.5 MB", MediaUtils.formatFileSize(1_572_864));
        assertEquals("1.0 GB", MediaUtils.formatFileSize(1_073_741_824L));
        // 1 TiB, 1,099,511,627,776 bytes, is past the GB range and formats as an empty string.
        assertEquals("", MediaUtils.formatFileSize(1_099_511_627_776L));

        // This variant takes kilobytes, so 1024 is 1.0 MB, and 1,048,576 kB gives an empty string
        // instead of a GB value.
        assertEquals("1023 kB", MediaUtils.formatFileSizeKb(1023));
        assertEquals("1.0 MB", MediaUtils.formatFileSizeKb(1024));
        assertEquals("2.0 MB", MediaUtils.formatFileSizeKb(2048));
        assertEquals("", MediaUtils.formatFileSizeKb(1_048_576));

        // Returns the text after the last slash, or the whole string when there is none.
        assertEquals("clip.mp4", MediaUtils.getFileName("/a/b/clip.mp4"));
        assertEquals("clip.mp4", MediaUtils.getFileName("clip.mp4"));
    }

    @Test
    public void fileNamesFollowTheType() {
        // A name is a type prefix, digit groups of 8 and 6, and an extension chosen by type: audio
        // gets Audio_ and .mp3, while SD and HD both get MediaFile_ and .mp4.
        assertTrue(MediaFileHelper.generateFileName(DownloadType.AUDIO_URL).matches("Audio_\\d{8}_\\d{6}\\.mp3"));
        assertTrue(MediaFileHelper.generateFileName(DownloadType.SD_URL).matches("MediaFile_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(MediaFileHelper.generateFileName(DownloadType.HD_URL).matches("MediaFile_\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void foldersAreMadeUnderCacheAndStorage() {
        File cache = MediaFileHelper.getCacheDirectory(activity);
        // The cache folder is a fixed subfolder of the app cache and exists once the call returns.
        assertEquals(new File(activity.getCacheDir(), "DownloadFacebookVideos"), cache);
        assertTrue(cache.isDirectory());
        // The folder in shared storage uses the same name and is also created by the call.
        File download = MediaFileHelper.getDownloadDirectory();
        assertNotNull(download);
        assertTrue(download.isDirectory());
        assertEquals("DownloadFacebookVideos", download.getName());
    }

    private String[] copy(File file) {
        String[] result = new String[2];
        // The callback must fire before copyToMediaStore returns, or result is still empty when it
        // is read.
        MediaFileHelper.copyToMediaStore(activity, file, new SaveCallback() {
            @Override
            public void onSuccess(String uri, String name) {
                result[0] = uri;
                result[1] = name;
            }

            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        });
        return result;
    }

    @Test
    public void copiesIntoMediaStoreByTypeAndDeletes() throws Exception {
        File video = new File(activity.getCacheDir(), "MediaFile_1.mp4");
        // Small payloads let the test check the copy by its byte length later.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        File audio = new File(activity.getCacheDir(), "Audio_1.mp3");
        Files.write(audio.toPath(), new byte[]{4, 5});

        String[] storedVideo = copy(video);
        // The MediaStore collection follows the file type: the .mp4 lands under video and the .mp3
        // under audio.
        assertTrue(storedVideo[0], storedVideo[0].startsWith("content://media/external/video/"));
        assertEquals("MediaFile_1.mp4", storedVideo[1]);
        // After a successful copy the cache source file is removed.
        assertFalse(video.exists());
        String[] storedAudio = copy(audio);
        assertTrue(storedAudio[0], storedAudio[0].startsWith("content://media/external/audio/"));
        String audioPath = MediaFileHelper.getRealPathFromUri(activity, Uri.parse(storedAudio[0]));
        // Audio lands under Music/DownloadFacebookVideos with its base name kept; the check allows
        // extra text before .mp3, and the length of 2 shows the bytes were copied.
        assertTrue(audioPath, audioPath.contains("Music/DownloadFacebookVideos/Audio_1") && audioPath.endsWith(".mp3"));
        assertEquals(2, new File(audioPath).length());

        // A source file that does not exist is reported through onFailure.
        assertEquals("failed", copy(new File(activity.getCacheDir(), "gone.mp4"))[0]);

        List<String> results = new ArrayList<>();
        DeleteCallback callback = new DeleteCallback() {
            @Override
            public void onSuccess() {
                results.add("deleted");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        };
        // Deleting the stored video removes its MediaStore row, so its URI no longer resolves to a
        // path.
        MediaFileHelper.deleteMedia(activity, storedVideo[0], 1, callback);
        assertNull(MediaFileHelper.getRealPathFromUri(activity, Uri.parse(storedVideo[0])));
        // A refusal the user cannot lift is reported as a failure.
        Robolectric.setupContentProvider(DeniedProvider.class, "denied");
        MediaFileHelper.deleteMedia(activity, "content://denied/1", 1, callback);
        // The order shows the MediaStore delete succeeded and the denied delete failed.
        assertEquals(List.of("deleted", "failed"), results);
    }

    /** A provider that refuses every delete outright, with no way for the user to allow it. */
    public static class DeniedProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("denied");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void sharingStopsAt25MiB() throws Exception {
        File file = new File(activity.getCacheDir(), "MediaFile_2.mp4");
        Files.write(file.toPath(), new byte[1]);
        String uri = copy(file)[0];
        String path = MediaFileHelper.getRealPathFromUri(activity, Uri.parse(uri));
        MediaStoreItem item = new MediaStoreItem(1, uri, "https://page");

        // Setting the length of the stored file changes its size without writing data: 25 MiB
        // minus one is 26,214,399 bytes.
        try (RandomAccessFile stored = new RandomAccessFile(path, "rw")) {
            stored.setLength(25L * 1024 * 1024 - 1);
        }
        // Below the limit, a chooser intent is started and no toast is shown.
        MediaFileHelper.shareMedia(item, activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNull(ShadowToast.getLatestToast());

        try (RandomAccessFile stored = new RandomAccessFile(path, "rw")) {
            // Exactly 25 MiB, 26,214,400 bytes, is refused with a toast, so only files strictly
            // below 25 MiB are shared.
            stored.setLength(25L * 1024 * 1024);
        }
        MediaFileHelper.shareMedia(item, activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.video_has_filesize_larger_25mb), ShadowToast.getTextOfLatestToast());

        // Media that MediaStore no longer has is not shared.
        MediaFileHelper.shareMedia(new MediaStoreItem(2, "content://media/external/video/media/9999", "https://page"), activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static final class Recorder implements ConfirmListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPositive() {
            // Records whether the dialog was still showing when the listener ran.
            calls.add("positive:" + ShadowDialog.getLatestDialog().isShowing());
        }

        @Override
        public void onNegative() {
            calls.add("negative:" + ShadowDialog.getLatestDialog().isShowing());
        }
    }

    private static Dialog press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idles the main looper so work the click posted, such as the dismissal, finishes before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmationsCallListenerThenClose() {
        Recorder recorder = new Recorder();
        AlertDialogHelper.showAlert(activity, "Sure?", "Yes", "No", recorder);
        assertEquals("Yes", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Pressing a button calls the listener and then leaves the dialog dismissed.
        assertFalse(press(DialogInterface.BUTTON_POSITIVE).isShowing());

        AlertDialogHelper.showTitledAlert(activity, "Title", "Sure?", "Yes", "No", recorder);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Title", title.getText().toString());
        assertFalse(press(DialogInterface.BUTTON_NEGATIVE).isShowing());
        // true in both entries means each listener ran before its dialog closed.
        assertEquals(List.of("positive:true", "negative:true"), recorder.calls);

        // A null context shows nothing: the latest dialog is still the dismissed one from above,
        // and this listener is never called.
        AlertDialogHelper.showAlert(null, "Sure?", "Yes", "No", new ConfirmListener() {
            @Override
            public void onPositive() {
                fail();
            }

            @Override
            public void onNegative() {
                fail();
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
