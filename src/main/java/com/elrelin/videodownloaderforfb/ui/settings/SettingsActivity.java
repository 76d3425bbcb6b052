/*
 * A settings screen that shows where downloads are saved, toggles two switches, and opens email,
 * the policy page, or a language placeholder. initialize sets up the toolbar, fills in the folder
 * labels, and routes each row's clicks to a private handler. Leaving by back or by the toolbar's
 * up arrow first goes through InterstitialAdManager, which receives finish as the action to run
 * afterward.
 */
package com.elrelin.videodownloaderforfb.ui.settings;

import androidx.annotation.NonNull;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.ads.InterstitialAdManager;
import app.util.MediaFileHelper;
import app.util.MediaUtils;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;
import com.elrelin.videodownloaderforfb.ui.policy.PolicyActivity;

import java.io.File;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbarSetting)
    public Toolbar toolbar;
    @BindView(R.id.btnDownloadLocation)
    public LinearLayout btnDownloadLocation;
    @BindView(R.id.btnDownloadAccount)
    public LinearLayout btnDownloadAccount;
    @BindView(R.id.btnDownloadImage)
    public LinearLayout btnDownloadImage;
    @BindView(R.id.btnLanguage)
    public LinearLayout btnLanguage;
    @BindView(R.id.btnFeedback)
    public LinearLayout btnFeedback;
    @BindView(R.id.btnRequest)
    public LinearLayout btnRequest;
    @BindView(R.id.btnPolicy)
    public LinearLayout btnPolicy;
    @BindView(R.id.switchAccount)
    public Switch switchAccount;
    @BindView(R.id.switchImage)
    public Switch switchImage;
    @BindView(R.id.txtFolderSaveVideo)
    public TextView txtFolderSaveVideo;
    @BindView(R.id.txtFolderSaveAudio)
    public TextView txtFolderSaveAudio;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        setupToolbar();

        btnDownloadLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Update folder save in Android 10
        String folderSave = "";

        // On Android 10 and later, separate audio and video folders are shown, each as a localized
        // label, a space, and a path that ends in DownloadFacebookVideos.
        if (MediaUtils.isAndroid10OrLater()) {
            txtFolderSaveAudio.setVisibility(View.VISIBLE);

            // Audio folder
            File file = new File(Environment.DIRECTORY_MUSIC);
            folderSave = getString(R.string.audio) + " " + file.getAbsolutePath() + File.separator + "DownloadFacebookVideos";
            txtFolderSaveAudio.setText(folderSave);

            // Video folder
            file = new File(Environment.DIRECTORY_MOVIES);
            folderSave = getString(R.string.video) + " " + file.getAbsolutePath() + File.separator + "DownloadFacebookVideos";
        } else {
            txtFolderSaveAudio.setVisibility(View.GONE);
            // On older versions only one download folder is shown; if getDownloadDirectory returns
            // null, the video label stays empty.
            if (MediaFileHelper.getDownloadDirectory() != null) {
                folderSave = MediaFileHelper.getDownloadDirectory().getAbsolutePath();
            }
        }

        txtFolderSaveVideo.setText(folderSave);

        // Tapping anywhere on the row flips its switch, not only tapping the switch itself.
        btnDownloadAccount.setOnClickListener(this::toggleAccountSwitch);
        btnDownloadImage.setOnClickListener(this::toggleImageSwitch);
        btnLanguage.setOnClickListener(this::onLanguageClick);
        btnFeedback.setOnClickListener(this::onFeedbackClick);
        btnRequest.setOnClickListener(this::onRequestClick);
        btnPolicy.setOnClickListener(this::onPolicyClick);

    }

    @Override
    public void onBackPressed() {
        // finish is passed to the ad manager as a callback, so the screen closes only when that
        // callback is invoked.
        InterstitialAdManager.getInstance().showInterstitial(this, this::finish);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow uses the same ad-then-finish path as the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    private void toggleAccountSwitch(View v) {
        // Only the switch's checked state changes here; nothing in this file saves it.
        switchAccount.setChecked(!switchAccount.isChecked());
    }

    private void toggleImageSwitch(View v) {
        switchImage.setChecked(!switchImage.isChecked());
    }

    private void onLanguageClick(View v){
        // A short toast appears, and nothing else happens.
        Toast.makeText(this, "Language", Toast.LENGTH_SHORT).show();
    }
    private void onFeedbackClick(View v){
        sendEmail(getString(R.string.feedback_about_app));
    }
    private void onRequestClick(View v){
        sendEmail(getString(R.string.request_new_feature_for_app));
    }
    private void onPolicyClick(View v){
        startActivity(new Intent(this, PolicyActivity.class));
    }
    /**
     * Opens a chooser of email apps with a fixed recipient and a subject built as the given text,
     * a space, and the app name.
     */
    private void sendEmail(String subject) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that can send email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                subject + " " + getString(R.string.app_name));

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
        } catch (ActivityNotFoundException ex) {
            // If no app can handle the Intent, a toast is shown instead of letting the exception
            // crash the screen.
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }

    }
}
