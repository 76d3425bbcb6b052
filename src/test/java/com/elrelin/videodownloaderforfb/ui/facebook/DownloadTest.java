/*
 * Runs the download flow end to end against a local JDK HttpServer that serves a complete file, a
 * file that stalls after its first 1000 bytes until a latch is released, and a 404. setUp binds
 * the FileDownloader library's service inside the test process, so downloads really run on
 * background threads. openBrowser starts MainActivity, creates the DownloadVideoService it asked
 * for, then opens the browser from the main screen; chooseSd feeds the page bridge and picks the
 * SD download. Outcomes are read from the progress dialog, toasts, local broadcasts and database
 * rows, and waitFor polls because the work finishes on other threads. tearDown releases the
 * stalled response, stops the downloader and the server, and resets singletons.
 */
package com.elrelin.videodownloaderforfb.ui.facebook;

import static com.elrelin.videodownloaderforfb.TestSupport.onBackground;
import static com.elrelin.videodownloaderforfb.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.db.DatabaseManager;
import app.ui.download.DownloadProgressDialog;
import app.util.DownloadType;
import app.util.MediaFileHelper;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.TestSupport;
import com.elrelin.videodownloaderforfb.database.MediaFile;
import com.elrelin.videodownloaderforfb.service.DownloadVideoService;
import com.elrelin.videodownloaderforfb.ui.main.MainActivity;
import com.elrelin.videodownloaderforfb.ui.player.VideoPlayerActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 5 and 6: the page's script reports a video through the bridge, the user picks a download,
 * and the download service fetches it from a local HTTP server, stores it in MediaStore and the
 * database, and reports it in the progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * 300,000 bytes are compared byte for byte with what gets stored, and the size labels show
     * them as 293 kB (300,000 / 1024 ≈ 292.97, rounded).
     */
    private final byte[] video = new byte[300_000];
    /**
     * Holds back the rest of /slow.mp4; tearDown counts it down so a stalled handler thread can
     * finish.
     */
    private final CountDownLatch releaseSlow = new CountDownLatch(1);
    private HttpServer server;
    private Application app;
    private DownloadVideoService service;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(video);
        // Port 0 lets the system pick a free port; url() reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            // The full length is declared before the body, so the client knows the total size even
            // while the slow response is stalled.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(video);
            }
        });
        server.createContext("/slow.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream body = exchange.getResponseBody()) {
                // The first 1000 bytes are flushed so the download is visibly running while the
                // rest waits on the latch.
                body.write(video, 0, 1000);
                body.flush();
                releaseSlow.await(20, TimeUnit.SECONDS);
                // If the 20-second wait runs out, await returns false and the remaining bytes are
                // still written.
                body.write(video, 1000, video.length - 1000);
            } catch (InterruptedException | java.io.IOException ignored) {
            }
        });
        server.createContext("/missing.mp4", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // Each request on its own thread, so a stalled one does not hold up the next.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();

        // Android's part: a process id, and the download library's own service bound in-process.
        ShadowProcess.setPid(4242);
        app = RuntimeEnvironment.getApplication();
        // Robolectric has no separate process, so a binder from a service instance built here is
        // registered to answer the library's bindService call in-process.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                .create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        // Installs the library's snapshot receiver so status messages coming back from the bound
        // service are dispatched to the download tasks.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void tearDown() {
        // Releases the slow response first, so its handler thread is not left waiting when the
        // server stops.
        releaseSlow.countDown();
        // Stops running downloads and drops the binding before the server that feeds them goes
        // away.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        server.stop(0);
        TestSupport.resetSingletons();
    }

    private String url(String path) {
        // The path goes onto the port the server actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Starts the app as a user does and opens the browser; the started service is created as Android would. */
    private FacebookFragment openBrowser() {
        // Robolectric only records the service start made by MainActivity, so the test takes that
        // intent and creates the service itself, running its start command with start id 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadVideoService.class.getName(), serviceIntent.getComponent().getClassName());
        service = Robolectric.buildService(DownloadVideoService.class, serviceIntent).create().startCommand(0, 1).get();

        // The browser opens from the main-screen button, and the recorded intent is used to build
        // FacebookActivity.
        main.findViewById(R.id.tvVideoDownloader).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class, browser).setup().get();
        return (FacebookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContain);
    }

    private DownloadProgressDialog chooseSd(FacebookFragment fragment, String videoUrl) {
        // Calls the bridge as the page script does; with the second and third arguments empty, the
        // choice dialog offers no HD or audio option.
        fragment.getUrls(videoUrl, "", "", videoUrl, "", "");
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        choice.findViewById(R.id.btnDownloadSD).performClick();
        // Lets the click's posted work run so the progress dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return FacebookFragment.getProgressDialog(fragment);
    }

    private static String status(DownloadProgressDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvStatus)).getText().toString();
    }

    private List<MediaFile> rows() throws Exception {
        // The query runs through onBackground and not on the test thread.
        return onBackground(() -> DatabaseManager.getInstance(app).getAllMediaFiles());
    }

    @Test
    public void downloadsVideoIntoMediaStoreAndHistory() throws Exception {
        FacebookFragment fragment = openBrowser();
        String videoUrl = url("/video.mp4");

        DownloadProgressDialog dialog = chooseSd(fragment, videoUrl);
        assertTrue(dialog.isShowing());
        // The status text changes to completed only when the service reports the download
        // finished.
        waitFor(() -> status(dialog).equals(app.getString(R.string.download_completed)));

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnOk).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        assertEquals(app.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
        // The database row is written apart from the status update, so it is polled for
        // separately.
        waitFor(() -> {
            try {
                return rows().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        MediaFile row = rows().get(0);
        assertEquals(videoUrl, row.getUrl());
        // The stored path is a MediaStore content URI, not a file path, so it is opened through
        // the content resolver.
        assertTrue(row.getPath().startsWith("content://media/"));
        try (InputStream stored = app.getContentResolver().openInputStream(Uri.parse(row.getPath()))) {
            assertArrayEquals(video, stored.readAllBytes());
        }
        // The cache copy is gone once the file is in MediaStore.
        assertEquals(0, MediaFileHelper.getCacheDirectory(app).list().length);
    }

    /** Sends a download request as the browser screen does. */
    private void request(String videoUrl, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("send_url_service", videoUrl);
        // Each request gets its own file name in the cache directory, so two downloads running at
        // once do not share a target.
        bundle.putString("send_path_service", new File(MediaFileHelper.getCacheDirectory(app), name).getPath());
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("action_send_bundle_service").putExtra("send_bundle_service", bundle));
    }

    @Test
    public void eachDownloadReportsOnceWhateverFinishesFirst() throws Exception {
        openBrowser();
        // The app starts the service again, e.g. after returning to the main screen.
        service.onStartCommand(new Intent(app, DownloadVideoService.class), 0, 2);
        // Reads LocalBroadcastManager's private receiver map by reflection; a single entry for the
        // request action shows that the second start command did not register another receiver, so
        // each request broadcast is received once.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        assertEquals(1, actions.get("action_send_bundle_service").size());
        // Collects the URL of every completion broadcast; the final size check catches any
        // duplicate report.
        List<String> completed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent.getStringExtra(DownloadVideoService.URL_KEY));
            }
        }, new IntentFilter(DownloadVideoService.ACTION_COMPLETED));

        // The slow download starts first and is known to be running once the service shows its
        // foreground notification.
        request(url("/slow.mp4"), "a.mp4");
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        request(url("/video.mp4"), "b.mp4");
        // The fast download completes while the slow one is still stalled.
        waitFor(() -> completed.contains(url("/video.mp4")));
        releaseSlow.countDown();
        waitFor(() -> completed.contains(url("/slow.mp4")));
        // Exactly two reports: the early finish of the fast download produced no report for the
        // slow one, and neither was reported twice.
        assertEquals(2, completed.size());
    }

    @Test
    public void missingVideoEndsInErrorState() throws Exception {
        FacebookFragment fragment = openBrowser();

        DownloadProgressDialog dialog = chooseSd(fragment, url("/missing.mp4"));
        // The 404 drives the dialog into the error state.
        waitFor(() -> status(dialog).equals(app.getString(R.string.download_error)));

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnOk).getVisibility());
        assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        // A failed download stores no row.
        assertTrue(rows().isEmpty());
    }

    @Test
    public void cancelStopsRunningDownload() throws Exception {
        FacebookFragment fragment = openBrowser();
        String slowUrl = url("/slow.mp4");

        DownloadProgressDialog dialog = chooseSd(fragment, slowUrl);
        // Running: the service is in the foreground with its download notification.
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's remote views to check that its layout carries the progress
        // bar.
        assertTrue(notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.progressBarDownload) != null);

        // Cancels while the slow response is still held back, so the download is mid-transfer.
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());

        // The server now sends the rest; a download still running would complete and be stored.
        releaseSlow.countDown();
        // Polls until 1.5 seconds have passed, giving a download that was not stopped time to
        // finish with the now-released data.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        // No completion or error toast has replaced the cancel toast.
        assertEquals(app.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void downloadChoiceDialogFollowsTheUrls() {
        FacebookFragment fragment = openBrowser();
        String videoUrl = url("/video.mp4");

        fragment.getUrls(videoUrl, "", "", videoUrl, "", "");
        AlertDialog plain = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(plain.isShowing());
        // With the audio URL empty the audio button is disabled, and with the HD URL empty the HD
        // button is hidden.
        assertFalse(plain.findViewById(R.id.btnDownloadAudio).isEnabled());
        assertEquals(View.GONE, plain.findViewById(R.id.btnDownloadHD).getVisibility());
        TextView sdSize = plain.findViewById(R.id.txtFileSizeSD);
        // Sizes are fetched from the server after the dialog shows, so the label is polled until
        // it reads 293 kB.
        waitFor(() -> sdSize.getText().toString().equals("293 kB"));
        plain.dismiss();

        // Filling the second and third arguments enables audio and shows HD, each with its own
        // size label.
        fragment.getUrls(videoUrl, videoUrl, videoUrl, videoUrl, "", "");
        AlertDialog full = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(full.findViewById(R.id.btnDownloadAudio).isEnabled());
        assertEquals(View.VISIBLE, full.findViewById(R.id.btnDownloadHD).getVisibility());
        TextView audioSize = full.findViewById(R.id.txtFileSizeAudio);
        TextView hdSize = full.findViewById(R.id.txtFileSizeHD);
        waitFor(() -> audioSize.getText().toString().equals("293 kB") && hdSize.getText().toString().equals("293 kB"));

        // Watch plays the video instead of downloading it.
        full.findViewById(R.id.btnWatch).performClick();
        // Watch starts the player with the video URL as path_key and closes the choice dialog.
        Intent player = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(videoUrl, player.getStringExtra("path_key"));
        assertFalse(full.isShowing());
    }

    @Test
    public void videoFoundDialogShowsOncePerFragment() {
        FacebookFragment fragment = openBrowser();
        String videoUrl = url("/video.mp4");

        // The found-video dialog shows the to-do message; its negative button opens the player
        // with the URL.
        fragment.showDialog(videoUrl);
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        assertEquals(app.getString(R.string.to_do_message),
                ((TextView) found.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) found).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(videoUrl, shadowOf(fragment.requireActivity()).getNextStartedActivity().getStringExtra("path_key"));

        fragment.showDialog(videoUrl);
        // A second call shows no new dialog, so the latest dialog is still the first one.
        assertSame(found, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pagesOutsideTheSiteShowNothing() {
        FacebookFragment fragment = openBrowser();
        String videoUrl = url("/video.mp4");

        // A plain-http mobile site, a look-alike domain and an unrelated domain each get neither
        // the choice dialog nor the found-video dialog.
        for (String page : new String[]{"http://m.facebook.com/", "https://notfacebook.com/", "https://example.org/"}) {
            fragment.webView.loadUrl(page);
            fragment.getUrls(videoUrl, "", "", videoUrl, "", "");
            fragment.showDialog(videoUrl);
            assertNull(page, ShadowDialog.getLatestDialog());
        }
        // Nothing either when the script found no video source.
        fragment.webView.loadUrl("https://m.facebook.com/watch");
        // On the site itself, a call with every URL empty still shows nothing.
        fragment.getUrls("", "", "", "", "", "");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void statusForAnotherUrlIsIgnored() {
        // No download service here: the test sends the status broadcasts itself.
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        FacebookFragment fragment = (FacebookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContain);
        // Setting the type and URL directly and starting the service skips the choice dialog and
        // opens the progress dialog straight away.
        FacebookFragment.setDownloadType(fragment, DownloadType.SD_URL);
        FacebookFragment.setDownloadUrl(fragment, "https://video/a.mp4");
        fragment.startDownloadService(MediaFileHelper.getCacheDirectory(app));
        DownloadProgressDialog dialog = FacebookFragment.getProgressDialog(fragment);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        // A completion for a different URL leaves the status at downloading.
        broadcasts.sendBroadcast(new Intent(DownloadVideoService.ACTION_COMPLETED)
                .putExtra(DownloadVideoService.URL_KEY, "https://video/b.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.downloading), status(dialog));

        // A progress broadcast for this dialog's own URL updates the percentage, here 42 to 42%.
        broadcasts.sendBroadcast(new Intent(DownloadVideoService.ACTION_DOWNLOADING)
                .putExtra(DownloadVideoService.URL_KEY, "https://video/a.mp4")
                .putExtra(DownloadVideoService.PROGRESS_KEY, 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42%", ((TextView) dialog.findViewById(R.id.tvProgress)).getText().toString());
    }
}
