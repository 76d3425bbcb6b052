/*
 * Robolectric tests for three UI helpers: BaseViewHolder's shared click throttle,
 * DownloadProgressDialog's state changes, and StoragePermissionHelper's permission step before a
 * download. The throttle test sets the static lastClickTime field by reflection instead of waiting
 * a second. The permission test drives FacebookActivity and its fragment, and listens on
 * LocalBroadcastManager for the download request the helper sends. System answers to permission
 * requests are fed in through answer.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.base.BaseViewHolder;
import app.ui.download.DownloadProgressDialog;
import app.ui.download.StoragePermissionHelper;
import app.util.DownloadType;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.TestSupport;
import com.elrelin.videodownloaderforfb.ui.facebook.FacebookActivity;
import com.elrelin.videodownloaderforfb.ui.facebook.FacebookFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Job 15: the click throttle, the download progress dialog and the storage-permission step.
 */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    /**
     * Counts accepted clicks so the test can see which clicks the throttle let through.
     */
    private static final class CountingHolder extends BaseViewHolder {
        int clicks;

        CountingHolder(Context context) {
            super(new View(context));
        }

        @Override
        public void onViewClick(View root) {
            clicks++;
        }
    }

    @Test
    public void clicksWithinASecondOfTheLastAcceptedOneAreDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountingHolder first = new CountingHolder(activity);
        CountingHolder second = new CountingHolder(activity);
        // Setting the last accepted click a full second back lets the next click pass. The field
        // is static, so one throttle covers every holder.
        ReflectionHelpers.setStaticField(BaseViewHolder.class, "lastClickTime", System.currentTimeMillis() - 1000);

        // The first click is accepted and restarts the clock. The repeat and the click on the
        // other holder both fall within one second and are dropped.
        first.itemView.performClick();
        first.itemView.performClick();
        second.itemView.performClick();
        assertEquals(1, first.clicks);
        assertEquals(0, second.clicks);

        ReflectionHelpers.setStaticField(BaseViewHolder.class, "lastClickTime", System.currentTimeMillis() - 1000);
        second.itemView.performClick();
        assertEquals(1, second.clicks);
    }

    @Test
    public void progressDialogStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
        List<String> cancels = new ArrayList<>();
        // The listener records whether the dialog was still showing when it ran, which pins down
        // the order of callback and dismiss.
        dialog.setCancelListener(() -> cancels.add("cancel:" + dialog.isShowing()));
        dialog.show();
        TextView status = dialog.findViewById(R.id.tvStatus);
        TextView progress = dialog.findViewById(R.id.tvProgress);
        ProgressBar bar = dialog.findViewById(R.id.progressBar);
        View ok = dialog.findViewById(R.id.btnOk);
        View cancel = dialog.findViewById(R.id.btnCancel);
        View background = dialog.findViewById(R.id.btnBackground);
        assertEquals(0, bar.getProgress());
        // The dialog starts not cancelable; only the error state below makes it cancelable.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.showDownloading();
        // updateProgress sets both the percent label and the bar, so 42 shows as "42%" and bar
        // progress 42.
        dialog.updateProgress(42);
        assertEquals(activity.getString(R.string.downloading), status.getText().toString());
        assertEquals("42%", progress.getText().toString());
        assertEquals(42, bar.getProgress());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.GONE, ok.getVisibility());

        dialog.showError();
        assertEquals(activity.getString(R.string.download_error), status.getText().toString());
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
        // The error state swaps Cancel for OK and makes the dialog cancelable.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.showCompleted();
        assertEquals(activity.getString(R.string.download_completed), status.getText().toString());
        assertEquals(100, bar.getProgress());
        // OK dismisses the dialog and restores the downloading button layout, so the next show
        // starts from that state.
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.GONE, ok.getVisibility());

        dialog.show();
        // Showing again resets the bar to 0 after the completed state left it at 100.
        assertEquals(0, bar.getProgress());
        // The background button dismisses without calling the cancel listener; cancels gets its
        // one entry only from the cancel click below.
        background.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        cancel.performClick();
        // "cancel:true" shows the listener runs before the dialog is dismissed.
        assertEquals(List.of("cancel:true"), cancels);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storagePermissionRunsPendingDownloadOnlyWhenGranted() {
        FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        FacebookFragment fragment = (FacebookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContain);
        // Seeds the pending download that the helper starts once permission is granted.
        FacebookFragment.setDownloadType(fragment, DownloadType.SD_URL);
        FacebookFragment.setDownloadUrl(fragment, "https://video/a.mp4");
        List<String> requests = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the file path carried by each download-request broadcast.
                requests.add(intent.getBundleExtra("send_bundle_service").getString("send_path_service"));
            }
        }, new IntentFilter("action_send_bundle_service"));
        File folder = activity.getCacheDir();
        // A granted result that the test passes straight to the helper, bypassing the activity.
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        // Permission is denied first, so requestStoragePermission has to ask the system.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoragePermissionHelper.requestStoragePermission(fragment, folder);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Neither the system's denial nor a later direct granted result under code 0 starts a
        // download.
        answer(activity, PackageManager.PERMISSION_DENIED);
        StoragePermissionHelper.onRequestPermissionsResult(fragment, 0, granted);
        assertTrue(requests.isEmpty());

        StoragePermissionHelper.requestStoragePermission(fragment, folder);
        // A granted result under code 1 also starts nothing; only the system's answer routed
        // through the activity does.
        StoragePermissionHelper.onRequestPermissionsResult(fragment, 1, granted);
        assertTrue(requests.isEmpty());
        // The system's grant reaches the helper and starts exactly one download.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, requests.size());
        // The path is the given folder plus a generated MediaFile_ name, which is the video prefix
        // that SD_URL gets.
        assertTrue(requests.get(0).startsWith(folder + File.separator + "MediaFile_"));
        // Replaying a granted result after the download started adds no second request, so the
        // pending download runs only once.
        StoragePermissionHelper.onRequestPermissionsResult(fragment, 0, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests.size());

        // With permission already held, the request skips the system prompt and starts the
        // download once the main looper runs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoragePermissionHelper.requestStoragePermission(fragment, folder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests.size());
    }

    /** Android's part: the system's answer to the last permission request reaches the activity. */
    private static void answer(Activity activity, int result) {
        // Builds the same result intent the system would deliver: the requested names and one
        // result code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Calls Activity's non-public dispatcher by reflection, so the answer travels through the
        // activity to the fragment as it would on a device.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        // Running the main looper lets work posted by the answer, such as the download broadcast,
        // finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
