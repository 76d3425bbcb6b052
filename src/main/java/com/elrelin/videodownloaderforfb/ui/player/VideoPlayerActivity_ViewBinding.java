/*
 * Connects VideoPlayerActivity's view fields and button clicks to the views in a layout, and then
 * releases them in unbind. The first constructor uses the activity's decor view as the root. The
 * second looks up each required view by id, stores it in the activity, and attaches debounced
 * click listeners for the mute, full-screen and back buttons. unbind reverses all of this and can
 * run only once.
 */
package com.elrelin.videodownloaderforfb.ui.player;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.videodownloaderforfb.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
    private VideoPlayerActivity target;

    /**
     * References to the clickable views are kept here so that unbind can still detach their
     * listeners after the activity's fields have been nulled.
     */
    private View imgMuteView;
    private View imgFullScreenView;
    private View imgBackView;

    @UiThread
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
        // The search starts from the whole window, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the typed variants
        // also throw if the view has another class.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'",
                VideoView.class);
        view = Utils.findRequiredView(source, R.id.imgMute, "field 'imgMute' and method 'onSwitchVolumeClick'");
        target.imgMute = Utils.castView(view, R.id.imgMute,
                "field 'imgMute'", ImageView.class);
        imgMuteView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap toggles mute
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchVolumeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgFullScreen, "field 'imgFullScreen' and method 'onFullScreenClick'");
        target.imgFullScreen = Utils.castView(view, R.id.imgFullScreen,
                "field 'imgFullScreen'", ImageView.class);
        imgFullScreenView = view;
        // Routes taps to onFullScreenClick, which asks for the opposite orientation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScreenClick();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'",
                ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onBackClick'");
        target.imgBack = Utils.castView(view, R.id.imgBack,
                "field 'imgBack'", ImageView.class);
        imgBackView = view;
        // Routes taps to onBackClick, which goes through the activity's normal back handling.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerActivity target = this.target;
        // target is set to null on the first call, so a second unbind throws instead of running
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.videoView = null;
        target.imgMute = null;
        target.imgFullScreen = null;
        target.progressBar = null;
        target.imgBack = null;

        // Clearing the listeners drops the anonymous classes that capture target, so the views no
        // longer reference the activity.
        imgMuteView.setOnClickListener(null);
        imgMuteView = null;
        imgFullScreenView.setOnClickListener(null);
        imgFullScreenView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
