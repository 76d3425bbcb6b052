/*
 * Starts a fragment's download at once when write-storage permission is held; otherwise it asks
 * for the permission and parks the request in a static field until the result comes back. The
 * fragment must forward its permission results to onRequestPermissionsResult so the parked
 * callback can run. Only one request is parked at a time, and a second request replaces the first.
 * The callback holds the fragment weakly, so a fragment that is gone by the time permission is
 * granted is skipped.
 */
package app.ui.download;

import androidx.annotation.NonNull;

import com.elrelin.videodownloaderforfb.ui.facebook.FacebookFragment;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Starts the download for a fragment, first requesting write-storage permission when
 * PermissionUtils.hasSelfPermissions does not pass.
 */
public final class StoragePermissionHelper {

    private static final int STORAGE_REQUEST_CODE = 0;

    private static final String[] STORAGE_PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Set by requestStoragePermission and run, then cleared, by onRequestPermissionsResult.
     */
    private static GrantableRequest pendingCallback;

    private StoragePermissionHelper() {
    }

    /**
     * Used by the callback's proceed to repeat the same request.
     */
    public static String[] getPermissions() {
        return STORAGE_PERMISSIONS;
    }

    public static void requestStoragePermission(@NonNull FacebookFragment fragment,
                                                File outputFolder) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(),
                STORAGE_PERMISSIONS)) {
            fragment.startDownloadService(outputFolder);
        } else {
            pendingCallback = new DownloadPermissionCallback(fragment, outputFolder);
            fragment.requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * The pending callback runs only when PermissionUtils.verifyPermissions returns true for the results. It is cleared either
     * way.
     */
    public static void onRequestPermissionsResult(@NonNull FacebookFragment fragment,
                                                   int requestCode, int[] grantResults) {
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.grant();
                }
            }
            pendingCallback = null;
        }
    }

    public static final class DownloadPermissionCallback implements GrantableRequest {

        /**
         * Weak so a parked request does not keep the fragment in memory; grant and proceed do
         * nothing once it is cleared.
         */
        private final WeakReference<FacebookFragment> fragmentRef;

        private final File folder;

        private DownloadPermissionCallback(@NonNull FacebookFragment fragment, File folder) {
            fragmentRef = new WeakReference<>(fragment);
            this.folder = folder;
        }

        @Override
        public void grant() {
            FacebookFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.startDownloadService(folder);
        }

        @Override
        public void proceed() {
            FacebookFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Asks again with the same code, so the answer returns through
            // onRequestPermissionsResult.
            fragment.requestPermissions(getPermissions(), STORAGE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
        }
    }
}
