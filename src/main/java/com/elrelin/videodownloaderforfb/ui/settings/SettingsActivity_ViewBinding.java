/*
 * Looks up each view field that SettingsActivity needs in a layout and assigns it, then sets the
 * fields back to null in unbind. No click listeners are attached here; SettingsActivity registers
 * its own in initialize. The first constructor searches the activity's decor view, and the second
 * searches any given root view. unbind can run only once: after it clears target, a second call
 * throws.
 */
package com.elrelin.videodownloaderforfb.ui.settings;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.videodownloaderforfb.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // Starting from the decor view means the search covers every view in the activity's
        // window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        // The target is kept so that unbind can null its fields later.
        this.target = target;

        // Each lookup throws if the id is absent or of another view type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarSetting, "field 'toolbar'", Toolbar.class);
        target.btnDownloadLocation = Utils.findRequiredViewAsType(source, R.id.btnDownloadLocation, "field 'btnDownloadLocation'", LinearLayout.class);
        target.btnDownloadAccount = Utils.findRequiredViewAsType(source, R.id.btnDownloadAccount, "field 'btnDownloadAccount'", LinearLayout.class);
        target.btnDownloadImage = Utils.findRequiredViewAsType(source, R.id.btnDownloadImage, "field 'btnDownloadImage'", LinearLayout.class);
        target.btnLanguage = Utils.findRequiredViewAsType(source, R.id.btnLanguage, "field 'btnLanguage'", LinearLayout.class);
        target.btnFeedback = Utils.findRequiredViewAsType(source, R.id.btnFeedback, "field 'btnFeedback'", LinearLayout.class);
        target.btnRequest = Utils.findRequiredViewAsType(source, R.id.btnRequest, "field 'btnRequest'", LinearLayout.class);
        target.btnPolicy = Utils.findRequiredViewAsType(source, R.id.btnPolicy, "field 'btnPolicy'", LinearLayout.class);
        target.switchAccount = Utils.findRequiredViewAsType(source, R.id.switchAccount, "field 'switchAccount'", Switch.class);
        target.switchImage = Utils.findRequiredViewAsType(source, R.id.switchImage, "field 'switchImage'", Switch.class);
        target.txtFolderSaveVideo = Utils.findRequiredViewAsType(source, R.id.txtFolderSaveVideo, "field 'txtFolderSaveVideo'", TextView.class);
        target.txtFolderSaveAudio = Utils.findRequiredViewAsType(source, R.id.txtFolderSaveAudio, "field 'txtFolderSaveAudio'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // A null target means unbind already ran, so the second call fails fast.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the activity's references to these views.
        target.toolbar = null;
        target.btnDownloadLocation = null;
        target.btnDownloadAccount = null;
        target.btnDownloadImage = null;
        target.btnLanguage = null;
        target.btnFeedback = null;
        target.btnRequest = null;
        target.btnPolicy = null;
        target.switchAccount = null;
        target.switchImage = null;
        target.txtFolderSaveVideo = null;
        target.txtFolderSaveAudio = null;
    }
}
