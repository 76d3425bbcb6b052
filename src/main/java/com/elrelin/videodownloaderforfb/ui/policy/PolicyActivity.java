/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView, under a toolbar
 * whose up arrow closes the screen. The title is set on the action bar, but title display is
 * turned off.
 */
package com.elrelin.videodownloaderforfb.ui.policy;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.base.BaseActivity;

public class PolicyActivity extends BaseActivity {

    @Override
    public void initialize(Bundle savedInstanceState) {
        final Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.privacy_policy));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        final WebView aboutWebView = findViewById(R.id.webView);
        aboutWebView.loadUrl("file:///android_asset/policy.html");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                // The up arrow just finishes this activity and does not navigate to a parent
                // screen.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
