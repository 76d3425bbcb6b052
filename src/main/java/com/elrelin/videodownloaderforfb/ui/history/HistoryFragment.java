/*
 * Lists the downloaded videos recorded in the database and lets the user play each one, copy its
 * source link, share it or delete it. initViews creates the adapter over mediaItems and starts
 * loadItems. loadItems reads rows on a background thread, drops rows whose file is gone and swaps
 * the finished list in on the UI thread. A local broadcast with ACTION_NOTIFY_DATA triggers a
 * fresh load. Deletion goes through MediaFileHelper, and selectedPosition, set when the options
 * sheet opens, lets onActivityResult retry the delete of that item.
 */
package com.elrelin.videodownloaderforfb.ui.history;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.ui.base.BaseFragment;
import app.data.db.DatabaseManager;
import app.util.AlertDialogHelper;
import app.util.ConfirmListener;
import app.util.DeleteCallback;
import app.util.MediaFileHelper;
import app.util.MediaUtils;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.database.MediaFile;
import com.elrelin.videodownloaderforfb.ui.player.VideoPlayerActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryFragment extends BaseFragment implements VideoAdapter.OnMenuClickListener {

    /**
     * Request code handed to VideoPlayerActivity; HistoryActivity checks the same value to decide
     * on the rating prompt.
     */
    public static final int REQUEST_PLAY_VIDEO = 1000;
    /**
     * Passed to MediaFileHelper.deleteMedia. A RESULT_OK for it retries the delete of the
     * selected item.
     */
    private static final int REQUEST_DELETE_FILE = 1001;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.tvNoItem)
    public TextView tvNoItem;

    /**
     * Holds a reference to mediaItems, so changes to that list show only after
     * notifyDataSetChanged.
     */
    private VideoAdapter adapter;
    /**
     * Final so the adapter's reference stays valid; loads and deletes change its contents and
     * never swap the list itself.
     */
    private final List<MediaStoreItem> mediaItems = new ArrayList<>();
    private NotifyDataBroadcast notifyReceiver;
    /**
     * Index of the item whose options sheet opened last; it stays -1 until one opens and is not
     * reset after a delete.
     */
    private int selectedPosition = -1;
    private DatabaseManager database;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Used both to read the rows and to remove rows whose file no longer exists.
        database = DatabaseManager.getInstance(getContext());

        adapter = new VideoAdapter(getBaseActivity(), mediaItems, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts the first load; the receiver registered next adds later reloads.
        loadItems();

        registerNotifyReceiver();
        setItemClickListener();
    }


    /**
     * Empties the list at once; loadItems fills it again when its read ends.
     */
    private void clearAndReload() {
        mediaItems.clear();
        loadItems();
    }

    private void loadItems() {
        // Returns early when detached, since the load needs a context for MediaStore queries and
        // video durations.
        if (getContext() == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Database and MediaStore reads run off the UI thread. The progress bar stays visible
        // until updateEmptyState hides it.
        new Thread(this::loadMediaFiles).start();
    }

    private void loadMediaFiles() {
        List<MediaFile> rs = database.getAllMediaFiles();
        // Reverses the order in which the database returns rows before they are shown.
        Collections.reverse(rs);
        // Rows are read into a list of this load's own; the shown list changes only on the UI
        // thread, where it is replaced whole, so overlapping loads never repeat rows.
        List<MediaStoreItem> loaded = new ArrayList<>();

        for (MediaFile r : rs) {
            // On Android 10 and later the stored path is treated as a content URI and queried
            // through MediaStore; earlier versions treat it as a file path.
            if (MediaUtils.isAndroid10OrLater()) {
                addMediaStoreItem(getContext(), r, loaded);
            } else {
                addFileItem(r, loaded);
            }
        }

        // If the fragment has lost its activity by the time the read ends, the result is dropped
        // and the shown list stays as it was.
        if (getBaseActivity() != null) {
            getBaseActivity().runOnUiThread(() -> {
                mediaItems.clear();
                mediaItems.addAll(loaded);
                updateEmptyState();
            });
        }
    }

    private void updateEmptyState() {
        // The null checks cover a load that finishes after the view binding has cleared these
        // fields.
        adapter.notifyDataSetChanged();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (tvNoItem != null) {
            if (mediaItems.size() == 0) {
                tvNoItem.setVisibility(View.VISIBLE);
            } else {
                tvNoItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queries the content URI in item.getPath() for size, duration, name, modification time and
     * file path. Any failure in the query or the column reads is printed, and the defaults stand.
     * The file path read from the cursor then decides: if that file exists, the formatted item is
     * added to loaded; otherwise the database row is deleted, so the entry no longer appears after
     * this load.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void addMediaStoreItem(Context context, MediaFile r, List<MediaStoreItem> loaded) {
        MediaStoreItem item = new MediaStoreItem(r.getId(), r.getPath(), r.getUrl());
        Cursor cursor = null;
        String name = "", path = "";
        long duration = 0, size = 0, dateModified = 0;

        try {
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_MODIFIED
            };

            cursor = context.getContentResolver().query(Uri.parse(item.getPath()), projection, null, null, null);
            // A null cursor or a result with no row makes the reads below throw, and the catch
            // then leaves the default values in place.
            cursor.moveToFirst();

            //Lấy kích thước
            size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            //Lấy thời lượng
            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            //Lấy tên
            name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            //Lấy ngày
            dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
            //Lấy đường dẫn
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Runs on every path, including after an exception, so the cursor is released.
                cursor.close();
            }
        }

        File f = new File(path);
        if (f.exists()) {
            item.setName(name);
            item.setDuration(MediaUtils.formatDuration(duration));
            item.setSize(MediaUtils.formatFileSize(size));
            // DATE_MODIFIED is in seconds, while formatDate here gets milliseconds, as from
            // File.lastModified in addFileItem; for example, 90 becomes 90000.
            item.setDateModified(MediaUtils.formatDate(dateModified * 1000L));
            loaded.add(item);
        } else {
            database.deleteMediaFile(r);
        }
    }

    /**
     * Path for versions before Android 10, where the stored path is a plain file. A missing file
     * removes the database row; otherwise the name, duration, size and time come from the file
     * itself.
     */
    private void addFileItem(MediaFile r, List<MediaStoreItem> loaded) {
        File file = new File(r.getPath());
        if (!file.exists()) {
            database.deleteMediaFile(r);
        } else {
            MediaStoreItem item = new MediaStoreItem(r.getId(), r.getPath(), r.getUrl());
            item.setName(MediaUtils.getFileName(r.getPath()));
            item.setDuration(MediaUtils.getVideoDuration(getContext(), item.getPath()));
            item.setSize(MediaUtils.formatFileSize(file.length()));
            item.setDateModified(MediaUtils.formatDate(file.lastModified()));
            loaded.add(item);
        }
    }

    @Override
    public void onMenuClick(int position) {
        showItemOptions(position);
    }

    /**
     * Remembers the position for onActivityResult, then builds a bottom sheet whose three buttons
     * each act on this item and dismiss the sheet.
     */
    private void showItemOptions(int position) {
        selectedPosition = position;
        // Read once here and captured by the button listeners, so they act on this item even if
        // the list changes while the sheet is open.
        MediaStoreItem item = mediaItems.get(position);

        BottomSheetDialog dialog = new BottomSheetDialog(getBaseActivity());
        View bottomSheet = View.inflate(getBaseActivity(), R.layout.bottom_sheet_dialog, null);
        LinearLayout btnCopy = bottomSheet.findViewById(R.id.btnCopyUrl);
        LinearLayout btnShare = bottomSheet.findViewById(R.id.btnShareVideo);
        LinearLayout btnDelete = bottomSheet.findViewById(R.id.btnDeleteVideo);

        btnCopy.setOnClickListener(view -> onCopyClicked(item, dialog, view));
        btnShare.setOnClickListener(view -> onShareClicked(item, dialog, view));
        btnDelete.setOnClickListener(view -> onDeleteClicked(item, dialog, view));

        dialog.setContentView(bottomSheet);
        dialog.show();
    }

    private void onCopyClicked(MediaStoreItem item, BottomSheetDialog dialog, View view) {
        copyToClipboard(item.getUrl());
        dialog.dismiss();
    }

    private void onShareClicked(MediaStoreItem item, BottomSheetDialog dialog, View view) {
        MediaFileHelper.shareMedia(item, getContext());
        dialog.dismiss();
    }

    /**
     * Asks for confirmation first, and the options sheet closes at once while the alert stays. The
     * delete runs from onNegative and onPositive does nothing, so which label deletes depends on
     * how AlertDialogHelper maps its two labels to these callbacks.
     */
    private void onDeleteClicked(MediaStoreItem item, BottomSheetDialog dialog, View view) {
        AlertDialogHelper.showAlert(getBaseActivity(),
                getResources().getString(R.string.are_you_sure_delete_file),
                getResources().getString(R.string.no),
                getResources().getString(R.string.yes),
                new ConfirmListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {
                        deleteItem(item);
                    }
                });

        dialog.dismiss();
    }

    private void setItemClickListener() {
        adapter.setItemClickListener((view, position) -> onItemClicked(view, position));
    }

    private void onItemClicked(View view, int position) {
        // Ignores a position outside the current list, such as one delivered while a reload has
        // emptied it.
        if (position < 0 || position >= mediaItems.size()) {
            return;
        }

        // Names ending in ".mp4" open in VideoPlayerActivity with REQUEST_PLAY_VIDEO; any other
        // name goes to an app chooser through openVideoFile.
        MediaStoreItem item = mediaItems.get(position);
        //Play video
        if (item.getName().endsWith(".mp4")) {
            VideoPlayerActivity.start(getBaseActivity(), item.getPath(), REQUEST_PLAY_VIDEO);
        } else {
            openVideoFile(item.getPath());
        }
    }

    private void copyToClipboard(String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label and carries the stored URL as plain text.
        ClipData clip = ClipData.newPlainText(null, text);
        // The clipboard service can be null, in which case nothing is copied and no toast is
        // shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getBaseActivity(), getResources().getString(R.string.message_copy_url), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteItem(MediaStoreItem item) {
        // MediaFileHelper gets REQUEST_DELETE_FILE. A RESULT_OK for that code reaches
        // onActivityResult, which calls this method again for the item at selectedPosition.
        MediaFileHelper.deleteMedia(getActivity(), item.getPath(), REQUEST_DELETE_FILE, new DeleteCallback() {
            @Override
            public void onSuccess() {
                // On success the item leaves the shown list at once and the empty text is updated,
                // while the database row is removed on a background thread.
                mediaItems.remove(item);
                adapter.notifyDataSetChanged();
                if (mediaItems.size() == 0) {
                    tvNoItem.setVisibility(View.VISIBLE);
                } else {
                    tvNoItem.setVisibility(View.GONE);
                }
                Toast.makeText(getBaseActivity(), getResources().getString(R.string.video_delete_successfully), Toast.LENGTH_SHORT).show();
                new Thread(() -> removeFromDatabase(item)).start();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getBaseActivity(), getResources().getString(R.string.video_remove_failed), Toast.LENGTH_SHORT).show();
            }

            private void removeFromDatabase(MediaStoreItem item) {

                database.deleteMediaFile(item);
            }
        });
    }

    private void openVideoFile(String filePath) {
        Intent intentPlayVideo = new Intent();
        intentPlayVideo.setAction(Intent.ACTION_VIEW);
        Uri data;
        // Same split as in loading. On Android 10 and later the path already is a content URI;
        // earlier, the file is wrapped by FileProvider under the app's provider authority so the
        // receiving app can read it.
        if (MediaUtils.isAndroid10OrLater()) {
            data = Uri.parse(filePath);
        } else {
            data = FileProvider.getUriForFile(
                    getBaseActivity(),
                    "com.elrelin.videodownloaderforfb.provider",
                    new File(filePath));
        }

        intentPlayVideo.setDataAndType(data, "video/mp4");
        // Grants the chosen app read access to the URI of this intent.
        intentPlayVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intentPlayVideo, getString(R.string.use));

        startActivity(chooser);
    }

    /**
     * Inner class so it can call clearAndReload on this fragment. It reacts only to
     * ACTION_NOTIFY_DATA and ignores intents without an action.
     */
    public class NotifyDataBroadcast extends BroadcastReceiver {
        public static final String ACTION_NOTIFY_DATA = "notify_data_action";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null)
                return;
            if (intent.getAction().equals(ACTION_NOTIFY_DATA)) {
                clearAndReload();
            }
        }
    }
    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app through that
     * manager reach it. onDestroy unregisters the same instance.
     */
    private void registerNotifyReceiver() {
        notifyReceiver = new NotifyDataBroadcast();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotifyDataBroadcast.ACTION_NOTIFY_DATA);
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(notifyReceiver, intentFilter);
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries only for a successful result of the delete request, and only once an options
        // sheet has set selectedPosition. The index is used as is against the current list.
        if (requestCode == REQUEST_DELETE_FILE && resultCode == Activity.RESULT_OK) {
            if (selectedPosition > -1) {
                deleteItem(mediaItems.get(selectedPosition));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerNotifyReceiver in initViews, so a destroyed fragment no longer
        // reloads on broadcasts.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(notifyReceiver);
    }
}
