/*
 * Hosts the browsing fragment in the R.id.flContain container and shows a centered toast when the
 * download service broadcasts completion or an error. initialize adds a new FacebookFragment only
 * on first creation, then registers the receiver with LocalBroadcastManager; onDestroy unregisters
 * it. Back presses go to the fragment, which steps back in its web history or finishes the
 * activity.
 */
package com.elrelin.videodownloaderforfb.ui.facebook;

import androidx.fragment.app.FragmentTransaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;
import com.elrelin.videodownloaderforfb.service.DownloadVideoService;

public class FacebookActivity extends BaseActivity {
    private FacebookFragment fragment;
    private DownloadVideoCompletedReceiver downloadCompletedReceiver;

    @Override
    public void initialize(Bundle savedInstanceState) {
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null) {
            fragment = (FacebookFragment) getSupportFragmentManager().findFragmentById(R.id.flContain);
        } else {
            fragment = FacebookFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.flContain, fragment);
            transaction.commit();
        }
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity.
        downloadCompletedReceiver = new DownloadVideoCompletedReceiver();
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction(DownloadVideoService.ACTION_COMPLETED);
        statusIntentFilter.addAction(DownloadVideoService.ACTION_ERROR);
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadCompletedReceiver, statusIntentFilter);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity here directly; with no
        // fragment it does nothing at all.
        if (fragment != null) {
            fragment.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadCompletedReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_facebook;
    }

    /**
     * An inner, non-static class, so it can call the activity's isFinishing, isDestroyed and
     * showCenteredToast.
     */
    public class DownloadVideoCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(DownloadVideoService.ACTION_COMPLETED)) {
                    // A broadcast can arrive while the activity is closing; the check skips the
                    // toast in that case.
                    if (!isFinishing() && !isDestroyed()) {
                        showCenteredToast(R.string.download_completed, true);
                    }
                } else if (intent.getAction().equals(DownloadVideoService.ACTION_ERROR)) {
                    if (!isFinishing() && !isDestroyed()) {
                        showCenteredToast(R.string.download_error, true);
                    }
                }
            }
        }
    }
}
