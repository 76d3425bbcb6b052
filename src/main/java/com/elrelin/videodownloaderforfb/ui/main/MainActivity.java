/*
 * Home screen with a toolbar, a navigation drawer and two buttons that each show an interstitial
 * ad before moving on: one opens the Facebook screen for a result, the other the history list. On
 * startup it fetches Firebase Remote Config and pushes the exit-ad flag, the ad interval and the
 * dialog delay into the ExitAdState and InterstitialAdManager singletons, which onBackPressed and
 * the button handlers then consult. The drawer menu item at index 3 is shown or hidden from
 * AppSettings.isLoggedIn() at startup and on return from the Facebook screen, and is hidden after
 * logout.
 */
package com.elrelin.videodownloaderforfb.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import app.ads.InterstitialAdManager;
import app.util.AlertDialogHelper;
import app.util.AppSettings;
import app.util.ConfirmListener;
import app.util.ExitAdState;
import app.util.MediaUtils;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;
import com.elrelin.videodownloaderforfb.service.DownloadVideoService;
import com.elrelin.videodownloaderforfb.ui.facebook.FacebookActivity;
import com.elrelin.videodownloaderforfb.ui.guide.GuideActivity;
import com.elrelin.videodownloaderforfb.ui.history.HistoryActivity;
import com.elrelin.videodownloaderforfb.ui.settings.SettingsActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to refresh the drawer after FacebookActivity
     * returns.
     */
    private static final int REQUEST_CODE_FACEBOOK = 1000;
    @BindView(R.id.toolbarMain)
    public Toolbar toolbar;
    @BindView(R.id.drawerLayout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.navigationView)
    public NavigationView navigationView;
    @BindView(R.id.appBar)
    public AppBarLayout appBarLayout;

    /**
     * Closes the drawer first for any item. It returns true for the four handled ids, so the item
     * is shown as selected, and false for any other id.
     */
    private boolean onNavigationItemSelected(MenuItem menuItem) {
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()) {
            case R.id.howToNav:
                GuideActivity.startGuideActivity(MainActivity.this);
                return true;
            case R.id.historyNav:
                HistoryActivity.startHistoryActivity(MainActivity.this);
                return true;
            case R.id.settingNav:
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.logoutNav:
                showLogoutDialog();
                return true;
        }
        return false;
    }

    private void showLogoutDialog() {
        AlertDialogHelper.showAlert(this, getResources().getString(R.string.do_you_want_logout), getResources().getString(R.string.yes), getResources().getString(R.string.no), new ConfirmListener() {
            @Override
            public void onPositive() {
                // Clears the login flag and hides the index-3 menu item at once, without waiting
                // for a new initialize.
                AppSettings.setLoggedIn(false);
                showToast(R.string.you_logged_out);
                if (navigationView != null) {
                    navigationView.getMenu().getItem(3).setVisible(false);
                }
            }

            @Override
            public void onNegative() {

            }
        });
    }

    private void showExitDialog() {
        // The positive button carries the "no" label and only dismisses the dialog; the negative
        // button, labelled "exit", finishes the activity.
        new AlertDialog.Builder(MainActivity.this).setIcon(R.mipmap.ic_launcher)
                .setMessage(getString(R.string.do_you_want_to_exit))
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MainActivity.this.finish();
            }
        }).show();
    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Values from remote_config_defaults apply until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Passing the activity scopes the listener, which is removed when the activity stops. On
        // failure none of the setters run, and the singletons keep whatever values they held
        // before.
        remoteConfig.fetchAndActivate().addOnCompleteListener(MainActivity.this, task -> {
            if (task.isSuccessful()) {
                // Get exit ad config
                boolean showExitAds = remoteConfig.getBoolean("v11_download_video_fb_show_ads_exit");
                ExitAdState.getInstance().setShowExitAds(showExitAds);

                // The fetched numbers are passed on without conversion, so the values stored under
                // these keys must already be in the unit the setters expect.
                long showIntervalMillis = remoteConfig.getLong("download_video_fb_time_show_ads");
                InterstitialAdManager.getInstance().setShowIntervalMillis(showIntervalMillis);

                long dialogDelayMillis = remoteConfig.getLong("time_show_dialog");
                InterstitialAdManager.getInstance().setDialogDelayMillis(dialogDelayMillis);
            }
        });
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        // The download service is started here only when MediaUtils.isProcessChanged() returns
        // true.
        if (MediaUtils.isProcessChanged()) {
            startService(new Intent(this, DownloadVideoService.class));
        }
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_draw_open, R.string.nav_draw_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState, called after the listener is registered, sets the toolbar icon to match
        // whether the drawer is already open.
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        // Applied after syncState, tinting the drawer arrow icon white.
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        // The logout item is only shown while logged in
        if (navigationView != null) {
            navigationView.getMenu().getItem(3).setVisible(AppSettings.isLoggedIn());
        }
        fetchRemoteConfig();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; any return from FacebookActivity re-reads the login flag.
        if (requestCode == REQUEST_CODE_FACEBOOK) {
            if (navigationView != null) {
                navigationView.getMenu().getItem(3).setVisible(AppSettings.isLoggedIn());
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it lead to the exit
        // dialog.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (ExitAdState.getInstance().getShowExitAds()) {
                // With exit ads on, the dialog appears only when the ad manager invokes the close
                // callback.
                InterstitialAdManager.getInstance().showInterstitial(MainActivity.this, this::showExitDialog);
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @OnClick(R.id.tvVideoDownloader)
    public void onVideoDownloaderClick() {
        // Navigation happens only in onAdClosed, so FacebookActivity starts only when the ad
        // manager calls back.
        InterstitialAdManager.getInstance().showInterstitial(MainActivity.this, new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                startActivityForResult(new Intent(MainActivity.this, FacebookActivity.class), REQUEST_CODE_FACEBOOK);
            }
        });
    }

    @OnClick(R.id.tvYourVideo)
    public void onYourVideoClick() {
        InterstitialAdManager.getInstance().showInterstitial(MainActivity.this, new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                HistoryActivity.startHistoryActivity(MainActivity.this);
            }
        });
    }

}
