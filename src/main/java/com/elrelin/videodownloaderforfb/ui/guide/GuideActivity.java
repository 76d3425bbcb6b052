/*
 * Shows a help screen of guide steps, with three titles that carry highlighted labels and three
 * step images, and leaves through an interstitial ad. getLayoutId names the layout. initialize, an
 * override of BaseActivity, sets the toolbar up as action bar and then fills the steps through
 * loadGuideSteps; both use the bound view fields, so those must be set first. The system back key
 * and the toolbar Up arrow both go to onBackPressed, so the screen closes only from the ad's close
 * callback.
 */
package com.elrelin.videodownloaderforfb.ui.guide;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.ads.InterstitialAdManager;

import com.bumptech.glide.Glide;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.imgStep2)
    public ImageView imgStep2;
    @BindView(R.id.imgStep3)
    public ImageView imgStep3;
    @BindView(R.id.imgStep4)
    public ImageView imgStep4;
    @BindView(R.id.txtTitleStepTwo)
    public TextView txtTitleTwo;
    @BindView(R.id.txtTitleStepThree)
    public TextView txtTitleThree;
    @BindView(R.id.txtTitleStepFour)
    public TextView txtTitleFour;

    /**
     * Builds each title as a small HTML string. The step text keeps the default color, and steps
     * two and four add a quoted label in color #3b5998, giving step text + ' "' + label + '"'.
     * Html.fromHtml turns these into styled text, and Glide then loads the three step drawables
     * into their image views.
     */
    private void loadGuideSteps() {
        String stepTwoTitle = "<font>" + getResources().getString(R.string._2_click) + "</font>" + " " + "<font color=#3b5998>" + "\"" + getResources().getString(R.string.log_in) + "\"" + "</font>";
        String stepThreeTitle = "<font>" + getResources().getString(R.string._3_click) + "</font>";
        String stepFourTitle = "<font>" + getResources().getString(R.string._4_click) + "</font>" + " " + "<font color=#3b5998>" + "\"" + getResources().getString(R.string.download) + "\"" + "</font>";

        txtTitleTwo.setText(Html.fromHtml(stepTwoTitle));
        txtTitleThree.setText(Html.fromHtml(stepThreeTitle));
        txtTitleFour.setText(Html.fromHtml(stepFourTitle));

        Glide.with(this).load(R.drawable.guide_2).into(imgStep2);
        Glide.with(this).load(R.drawable.guide_3).into(imgStep3);
        Glide.with(this).load(R.drawable.guide_4).into(imgStep4);
    }

    /**
     * Static launcher so callers need not build the Intent; it adds no extras.
     */
    public static void startGuideActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, GuideActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The action bar can be null, hence the check. Home-as-up shows the back arrow, whose
        // press arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // SRC_ATOP tints the visible pixels of the navigation icon white and keeps its shape; the
        // step is skipped when no icon is set.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        loadGuideSteps();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; finish runs only when the interstitial manager reports the
        // ad closed.
        InterstitialAdManager.getInstance().showInterstitial(this, new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up is routed to onBackPressed so it takes the same ad-then-finish path. Returning true
        // marks the event handled, and other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
