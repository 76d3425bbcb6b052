/*
 * Background service that downloads videos with FileDownloader when asked through local
 * broadcasts, shows a foreground progress notification and records finished files in the history
 * database. onStartCommand registers an ActionReceiver: a send action calls startDownload, and a
 * cancel action clears the running task. Each download gets a DownloadTaskListener that tracks its
 * task id in taskIds, updates the notification and broadcasts progress, completion or error keyed
 * by URL. On completion it scans the file, copies it to MediaStore on Android 10 and later, and
 * saves a MediaFile row on a new thread. onTaskFinished removes the notification and hands
 * foreground status to the next remaining task.
 */
package com.elrelin.videodownloaderforfb.service;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.constants.AppConstants;
import app.data.db.DatabaseManager;
import app.util.AppSettings;
import app.util.MediaFileHelper;
import app.util.MediaUtils;
import app.util.SaveCallback;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.database.MediaFile;
import com.elrelin.videodownloaderforfb.ui.history.HistoryFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoService extends Service {
    public static final String PROGRESS_KEY = "progress_key";
    public static final String URL_KEY = "url_key";
    /**
     * ACTION_COMPLETED and ACTION_ERROR append straight onto the simple class name, while
     * ACTION_DOWNLOADING adds a dot; receivers must match these exact strings.
     */
    public static final String ACTION_COMPLETED = DownloadVideoService.class.getSimpleName() + "completed_action";
    public static final String ACTION_ERROR = DownloadVideoService.class.getSimpleName() + "error_action";
    public static final String ACTION_DOWNLOADING = DownloadVideoService.class.getSimpleName() + ".downloading_action";
    /**
     * One instance per download. It is static and reaches the service through an explicit field,
     * but as a nested class it can still read and write the service's private state (taskIds,
     * notification objects, lastProgressTime).
     */
    private static class DownloadTaskListener extends FileDownloadListener {
        private final DownloadVideoService service;
        /**
         * Single-element array. The task id, known only once the task starts (set in started), is
         * shared with this download's later callbacks.
         */
        private final int[] taskIdHolder;
        private final String path;
        private final String url;

        DownloadTaskListener(final DownloadVideoService service, final int[] taskIdHolder,
                             final String path, final String url) {
            this.service = service;
            this.taskIdHolder = taskIdHolder;
            this.path = path;
            this.url = url;
        }

        @Override
        public void completed(BaseDownloadTask task) {
            // Every completion is scanned first, using the original download path.
            service.scanMediaFile(service, path);

            // On Android 10 and later the file is copied into MediaStore, and the history row
            // stores the external path that the callback returns; earlier versions store the
            // download path directly.
            if (MediaUtils.isAndroid10OrLater()) {
                MediaFileHelper.copyToMediaStore(
                        service.getApplicationContext(),
                        new File(path),
                        new MediaStoreCopyCallback(this, task)
                );
            } else {
                service.saveInBackground(url, path);
                // The result broadcast is sent only while this task is still in taskIds, so not
                // after a cancel. The notification is cleared either way.
                if (service.taskIds.contains(taskIdHolder[0])) {
                    service.broadcastAction(ACTION_COMPLETED, task.getUrl());
                }
                service.onTaskFinished(taskIdHolder[0]);
            }
        }


        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // Error uses the same taskIds rule as completion, and onTaskFinished always runs so
            // the notification is cleared.
            if(service.taskIds.contains(taskIdHolder[0])) {
                service.broadcastAction(ACTION_ERROR, task.getUrl());
            }
            service.onTaskFinished(taskIdHolder[0]);
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Refresh the notification at most every 500 ms
            if (service.lastProgressTime == 0 || System.currentTimeMillis() - service.lastProgressTime >= 500) {
                // A totalBytes of -1 (length unknown) makes the bar indeterminate.
                service.notificationView.setProgressBar(R.id.progressBarDownload, totalBytes, soFarBytes, totalBytes == -1);
                service.notificationView.setTextViewText(R.id.txtDetailDownload, MediaUtils.formatFileSize(task.getSmallFileSoFarBytes()) + "/ " + MediaUtils.formatFileSize(task.getSmallFileTotalBytes()));
                service.notificationView.setTextViewText(R.id.txtSpeedDownload, MediaUtils.formatFileSizeKb(task.getSpeed()) + "/s");
                service.notificationView.setTextViewText(R.id.txtFileNameDownload, task.getFilename());

                service.notificationBuilder.setCustomContentView(service.notificationView);
                // The notification id is the task id, the same one given to startForeground, so
                // this updates the foreground notification in place.
                service.notificationManager.notify(taskIdHolder[0], service.notificationBuilder.build());

                service.lastProgressTime = System.currentTimeMillis();

                if (service.taskIds.contains(taskIdHolder[0])) {
                    Intent intent = new Intent(ACTION_DOWNLOADING);
                    intent.putExtra(URL_KEY, task.getUrl());
                    // Dividing as float before truncating keeps the fraction: 3,000,000 of
                    // 12,000,000 bytes gives 0.25 * 100 = 25, where integer division would give 0.
                    intent.putExtra(PROGRESS_KEY, (int) (((float) soFarBytes / totalBytes) * 100));
                    LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
                }
            }
        }

        @Override
        public void started(BaseDownloadTask task) {
            super.started(task);
            // The id exists only from this callback on, so a task that fails before starting
            // leaves taskIdHolder[0] at 0 and is never in taskIds.
            taskIdHolder[0] = task.getId();
            service.taskIds.add(taskIdHolder[0]);
            service.startForeground(taskIdHolder[0], service.notificationBuilder.build());
            // Each start overwrites runningTaskId, so a cancel acts on the most recently started
            // task.
            service.runningTaskId = task.getId();
        }
        @Override
        public void warn(BaseDownloadTask task) {
            // Treated as finished: the notification is cleared and the id dropped without any
            // broadcast.
            service.onTaskFinished(taskIdHolder[0]);
        }
        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        /**
         * Carries the MediaStore copy result back to the same service, task id and URL as the
         * listener, with the same taskIds rule as the path before Android 10.
         */
        private static class MediaStoreCopyCallback implements SaveCallback {
            private final DownloadTaskListener taskListener;
            private final BaseDownloadTask task;

            MediaStoreCopyCallback(final DownloadTaskListener taskListener, final BaseDownloadTask task) {
                this.taskListener = taskListener;
                this.task = task;
            }

            @Override
            public void onFailure() {
                if (taskListener.service.taskIds.contains(taskListener.taskIdHolder[0])) {
                    taskListener.service.broadcastAction(ACTION_ERROR, task.getUrl());
                }
                taskListener.service.onTaskFinished(taskListener.taskIdHolder[0]);
            }

            @Override
            public void onSuccess(String pathExternal, String name) {
                taskListener.service.saveInBackground(taskListener.url, pathExternal);
                if (taskListener.service.taskIds.contains(taskListener.taskIdHolder[0])) {
                    taskListener.service.broadcastAction(ACTION_COMPLETED, task.getUrl());
                }
                taskListener.service.onTaskFinished(taskListener.taskIdHolder[0]);
            }
        }
    }
    private ActionReceiver actionReceiver;
    /**
     * Called by ActionReceiver with the URL and path from a send-bundle broadcast; onStartCommand
     * binds it to startDownload.
     */
    public interface DownloadRequestListener {
        void onDownloadRequested(String url, String path);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the user removes the app's task, which leads to onDestroy and its
        // cleanup.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    public class ActionReceiver extends BroadcastReceiver {
        private DownloadRequestListener listener;

        public void setListener(DownloadRequestListener listener) {
            this.listener = listener;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            if(intent.getAction().equals(AppConstants.ACTION_SEND_BUNDLE)) {
                Bundle bundle = intent.getBundleExtra(AppConstants.EXTRA_SEND_BUNDLE);
                if (bundle != null) {
                    String url = bundle.getString(AppConstants.EXTRA_SEND_URL);
                    String path = bundle.getString(AppConstants.EXTRA_SEND_PATH);
                    listener.onDownloadRequested(url, path);
                }
            } else if(intent.getAction().equals(AppConstants.ACTION_CANCEL_DOWNLOAD)) {
                // Acts only while a URL is recorded; clearing currentUrl makes a second cancel do
                // nothing until the next download is requested.
                if (!currentUrl.isEmpty()) {
                    FileDownloader.getImpl().clear(runningTaskId, currentUrl);
                    currentUrl = "";
                    // Once the id is removed here, any later callback for this task finds it
                    // missing from taskIds and sends no result broadcast.
                    onTaskFinished(runningTaskId);
                }
            }
        }
    }

    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews notificationView;
    private NotificationManagerCompat notificationManager;
    /**
     * Ids of started downloads that have not finished, in start order. Membership gates every
     * progress and result broadcast, and the first entry becomes the foreground notification when
     * another task finishes.
     */
    private final List<Integer> taskIds = new ArrayList<>();
    private DatabaseManager database;
    private int runningTaskId;
    private long lastProgressTime = 0;
    /**
     * URL of the most recent download request; empty means there is nothing to cancel.
     */
    private String currentUrl = "";

    private void broadcastAction(String action, String url) {
        Intent intent = new Intent(action);
        intent.putExtra(URL_KEY, url);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.channel_name);
            String channelDescription = getString(R.string.channel_description);
            // IMPORTANCE_LOW shows the progress notification without sound; creating a channel
            // that already exists does not duplicate it.
            NotificationChannel channel = new NotificationChannel(AppConstants.CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void startDownload(String url, String path) {
        currentUrl = url;
        // Each request gets its own holder and listener, so concurrent downloads keep their ids
        // apart.
        final int[] taskIdHolder = new int[1];
        DownloadTaskListener listener = new DownloadTaskListener(this, taskIdHolder, path, url);
        FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(500)
                .setListener(listener)
                .start();
    }

    private void initDatabase() {
        database = DatabaseManager.getInstance(this);
    }

    private void initNotification() {
        createNotificationChannel();
        notificationView = new RemoteViews(getPackageName(), R.layout.notify_download_layout);
        // The same builder and RemoteViews serve every task, so concurrent downloads draw into one
        // shared layout; setOngoing keeps the notification from being swiped away.
        notificationBuilder = new NotificationCompat.Builder(this, AppConstants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download_white)
                .setCustomContentView(notificationView)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        notificationManager = NotificationManagerCompat.from(this);
    }


    /**
     * Runs on the thread that saveInBackground starts, so the database insert stays off the main
     * thread; the history screen is told to reload afterwards.
     */
    private void insertMediaFile(String path, String url) {
        MediaFile mediaFile = new MediaFile(path,url);
        database.insertMediaFiles(mediaFile);
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        Intent intent = new Intent(HistoryFragment.NotifyDataBroadcast.ACTION_NOTIFY_DATA);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * stopForeground(true) removes the current foreground notification. If downloads remain, the
     * first remaining id becomes foreground again: with taskIds [7, 9], finishing 7 leaves [9] and
     * calls startForeground(9, ...).
     */
    private void onTaskFinished(int taskId) {
        notificationManager.cancel(taskId);
        stopForeground(true);
        if (taskIds.contains(taskId)) {
            // Integer.valueOf selects remove(Object); passing the plain int would remove by index,
            // so id 7 would mean the eighth element.
            taskIds.remove(Integer.valueOf(taskId));
        }

        if (taskIds.size() > 0) {
            startForeground(taskIds.get(0), notificationBuilder.build());
        }
    }

    private void saveInBackground(String url, String path) {
        new Thread(() -> insertMediaFile(path, url)).start();
    }

    private void scanMediaFile(Context context,String path) {
        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{path},
                    null,
                    (scanPath, uri) -> {

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands and local
        // broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDatabase();
        initNotification();
        MediaUtils.storeProcessId();
    }

    @Override
    public void onDestroy() {
        AppSettings.setDownloadService(0);
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaUtils.storeProcessId();
        // A later start replaces the receiver, so each request is handled once.
        if (actionReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // A fresh receiver is registered on every start command and its listener is wired to
        // startDownload right after.
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_SEND_BUNDLE);
        filter.addAction(AppConstants.ACTION_CANCEL_DOWNLOAD);
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        actionReceiver.setListener(this::startDownload);
        // START_NOT_STICKY means the system does not recreate the service if its process is
        // killed, so downloads in progress are not resumed.
        return START_NOT_STICKY;
    }

}
