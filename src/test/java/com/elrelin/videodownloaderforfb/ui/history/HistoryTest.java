/*
 * Checks the history screen against real database rows and media files. storeMedia copies
 * zero-filled files into Robolectric's MediaStore with the app's own helper, insertRow adds
 * database rows on a background thread, and open() builds HistoryActivity and waits for the list
 * to load. The tests cover newest-first order, removal of rows whose media is gone, reloading on
 * the notify_data_action broadcast, taps that open the player or a chooser, the copy, share and
 * delete options, and the rating sheet shown after the player returns.
 */
package com.elrelin.videodownloaderforfb.ui.history;

import static com.elrelin.videodownloaderforfb.TestSupport.onBackground;
import static com.elrelin.videodownloaderforfb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.db.DatabaseManager;
import app.sheet.dialog.ShareSheet;
import app.util.AppSettings;
import app.util.MediaFileHelper;
import app.util.SaveCallback;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.TestSupport;
import com.elrelin.videodownloaderforfb.database.MediaFile;
import com.elrelin.videodownloaderforfb.ui.player.VideoPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 to 9: the history list, the actions on a row, and the rating sheet after the player.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The page URL stored with each row; copy and share must hand back this value.
     */
    private static final String PAGE = "https://m.facebook.com/watch/?v=1";

    private final Application app = RuntimeEnvironment.getApplication();
    private HistoryActivity activity;
    private HistoryFragment fragment;

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    /** A file put into MediaStore by the app's own copy, as a finished download is. */
    private String storeMedia(String name, int size) throws IOException {
        // Writes a zero-filled file of the given size to the cache directory, the way a finished
        // download sits there before it moves into MediaStore.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[size]);
        // A one-element array lets the anonymous callback hand the URI back.
        String[] uri = new String[1];
        MediaFileHelper.copyToMediaStore(app, file, new SaveCallback() {
            @Override
            public void onSuccess(String contentUri, String fileName) {
                uri[0] = contentUri;
            }

            @Override
            public void onFailure() {
                fail("copy failed");
            }
        });
        // Read straight after the call, so this relies on the callback having run by the time
        // copyToMediaStore returns; otherwise it returns null.
        return uri[0];
    }

    private void insertRow(String path) throws Exception {
        onBackground(() -> {
            // Rows inserted later are listed first, so the order of insertRow calls sets the order
            // of positions.
            DatabaseManager.getInstance(app).insertMediaFiles(new MediaFile(path, PAGE));
            return null;
        });
    }

    private List<MediaFile> rows() throws Exception {
        return onBackground(() -> DatabaseManager.getInstance(app).getAllMediaFiles());
    }

    private void open() {
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        fragment = (HistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.historyFragment);
        waitUntilLoaded();
    }

    private void waitUntilLoaded() {
        // The progress bar is hidden once loading ends; the extra 100 ms of looper time lets the
        // list's posted updates lay out its rows.
        waitFor(() -> fragment.progressBar.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private VideoAdapter.VideoViewHolder row(int position) {
        // Returns null for a position that has not been laid out.
        return (VideoAdapter.VideoViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openOptions(int position) {
        row(position).imgMore.performClick();
        idle();
        // Takes the root view of the newly shown options dialog through one of its buttons.
        return ShadowDialog.getLatestDialog().findViewById(R.id.btnCopyUrl).getRootView();
    }

    @Test
    public void listsRowsNewestFirstAndDropsMissingFiles() throws Exception {
        // Points at media id 9999, which nothing creates, so this row has no media behind it.
        insertRow("content://media/external/video/media/9999");
        String video = storeMedia("MediaFile_1.mp4", 2048);
        insertRow(video);
        insertRow(storeMedia("Audio_2.mp3", 1024));
        open();

        RecyclerView.Adapter<?> adapter = fragment.recyclerView.getAdapter();
        // Three rows inserted, the one with missing media dropped: two remain.
        assertEquals(2, adapter.getItemCount());
        assertEquals(View.GONE, fragment.tvNoItem.getVisibility());
        // Position 0 is the audio file, the last one inserted.
        VideoAdapter.VideoViewHolder audio = row(0);
        assertEquals("Audio_2.mp3", audio.tvName.getText().toString());
        assertEquals(View.VISIBLE, audio.flMusic.getVisibility());
        assertEquals(View.GONE, audio.tvDuration.getVisibility());
        VideoAdapter.VideoViewHolder clip = row(1);
        assertEquals("MediaFile_1.mp4", clip.tvName.getText().toString());
        assertEquals(View.GONE, clip.flMusic.getVisibility());
        assertEquals(View.VISIBLE, clip.tvDuration.getVisibility());
        // A clip of 2048 zero bytes shows a duration of 00:00.
        assertEquals("00:00", clip.tvDuration.getText().toString());
        assertTrue(clip.tvSize.getText().toString().endsWith("kB"));
        // The date shows as four-digit year, month and day separated by slashes.
        assertTrue(clip.tvTime.getText().toString().matches("\\d{4}/\\d{2}/\\d{2}"));
        // The row whose media is gone has left the database.
        waitFor(() -> {
            try {
                return rows().size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A finished download's notice reloads the list.
        insertRow(storeMedia("MediaFile_3.mp4", 512));
        // A second notice while the first reload runs still lists each row once.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("notify_data_action"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("notify_data_action"));
        idle();
        waitUntilLoaded();
        assertEquals(3, adapter.getItemCount());
        // The newest row, MediaFile_3, moves to the top.
        assertEquals("MediaFile_3.mp4", row(0).tvName.getText().toString());
    }

    @Test
    public void emptyHistoryShowsLabel() {
        open();
        assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.tvNoItem.getVisibility());
    }

    @Test
    public void moreIconWithoutMenuListenerDoesNothing() {
        open();
        // A fresh adapter on which no menu listener has been set.
        VideoAdapter adapter = new VideoAdapter(activity);
        fragment.recyclerView.setAdapter(adapter);
        MediaStoreItem item = new MediaStoreItem(1, "content://media/external/audio/media/1", PAGE);
        item.setName("Audio_1.mp3");
        adapter.updateItems(Collections.singletonList(item));
        idle();
        row(0).imgMore.performClick();
        // Tapping the more icon opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingRowsOpensPlayerOrChooser() throws Exception {
        String video = storeMedia("MediaFile_1.mp4", 2048);
        insertRow(video);
        String audio = storeMedia("Audio_2.mp3", 1024);
        insertRow(audio);
        open();
        ShadowActivity shadow = shadowOf(activity);

        // Position 1 is the video, inserted first; it opens the player for a result with
        // REQUEST_PLAY_VIDEO.
        row(1).itemView.performClick();
        ShadowActivity.IntentForResult player = shadow.getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(HistoryFragment.REQUEST_PLAY_VIDEO, player.requestCode);
        assertEquals(video, player.intent.getStringExtra("path_key"));

        // The audio row opens a chooser wrapping a view intent on its content URI.
        row(0).itemView.performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(audio), view.getData());
    }

    @Test
    public void optionsCopyShareAndDelete() throws Exception {
        String video = storeMedia("MediaFile_1.mp4", 2048);
        insertRow(video);
        open();

        // Each option is reached through a fresh options dialog.
        openOptions(0).findViewById(R.id.btnCopyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.message_copy_url), ShadowToast.getTextOfLatestToast());

        openOptions(0).findViewById(R.id.btnShareVideo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        openOptions(0).findViewById(R.id.btnDeleteVideo).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes sits on the negative button.
        assertEquals(app.getString(R.string.yes), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.tvNoItem.getVisibility());
        assertEquals(app.getString(R.string.video_delete_successfully), ShadowToast.getTextOfLatestToast());
        // The media is gone from MediaStore as well, so no real path is found for its URI.
        assertNull(MediaFileHelper.getRealPathFromUri(app, Uri.parse(video)));
        waitFor(() -> {
            try {
                return rows().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void ratingSheetShowsAfterPlayerUntilRated() throws Exception {
        insertRow(storeMedia("MediaFile_1.mp4", 2048));
        open();
        row(0).itemView.performClick();
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();

        // Returns RESULT_OK for the player request, which is what brings up the rating sheet.
        shadowOf(activity).receiveResult(player.intent, Activity.RESULT_OK, null);
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareSheet.class.getSimpleName());
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());

        // Rate opens the store page for this package, records the app as rated and dismisses the
        // sheet.
        sheet.getDialog().findViewById(R.id.btnRate).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(AppSettings.isRated());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ShareSheet.class.getSimpleName()));

        // Once rated, a further player result shows no sheet.
        shadowOf(activity).receiveResult(player.intent, Activity.RESULT_OK, null);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ShareSheet.class.getSimpleName()));
        assertFalse(activity.isFinishing());
        // With no sheet open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
