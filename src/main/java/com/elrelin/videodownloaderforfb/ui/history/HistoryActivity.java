/*
 * Hosts the download history screen and asks for a rating after a video played from the history
 * returns. onActivityResult sees HistoryFragment.REQUEST_PLAY_VIDEO and, while AppSettings reports
 * not rated, shows a ShareSheet. The sheet's action comes back through onSheetAction, which
 * dismisses the sheet and marks the app rated so the prompt stops appearing. Back and the toolbar
 * Up arrow both finish the screen only after the interstitial ad closes.
 */
package com.elrelin.videodownloaderforfb.ui.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.ads.InterstitialAdManager;

import app.util.AppSettings;

import app.sheet.dialog.ShareSheet;
import app.sheet.dialog.SheetEventSource;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;

public class HistoryActivity extends BaseActivity implements SheetEventSource.SheetCallback {

    /**
     * Created on first need by showShareSheet and reused for every later prompt.
     */
    private ShareSheet shareSheet;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public static void startHistoryActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, HistoryActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onSheetAction() {
        // Null when the callback fires before any sheet was shown from here.
        if (shareSheet != null) {
            shareSheet.dismiss();
        }
        // Once set, the check in onActivityResult never shows the sheet again.
        AppSettings.setRated(true);
    }

    private void showShareSheet() {
        if (shareSheet == null) {
            shareSheet = ShareSheet.newInstance();
        }
        // Shown through the activity's fragment manager and tagged with the class simple name.
        shareSheet.show(getSupportFragmentManager(), ShareSheet.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code belongs to HistoryFragment, which starts the player with it; all other
        // results are ignored here.
        if (requestCode == HistoryFragment.REQUEST_PLAY_VIDEO && !AppSettings.isRated()) {
            showShareSheet();
        }
    }

    @Override
    public void onBackPressed() {
        InterstitialAdManager.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
