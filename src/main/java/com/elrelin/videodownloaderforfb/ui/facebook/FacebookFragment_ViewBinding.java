/*
 * Connects FacebookFragment's @BindView fields and @OnClick methods to the inflated views: the
 * constructor looks up each view by id, casts it, stores it in the fragment, and sets a debouncing
 * click listener that calls the matching handler. It keeps its own references to the clicked views
 * so unbind can detach their listeners later. unbind works once: it nulls the fragment's view
 * fields and its own references, and a second call throws IllegalStateException.
 */
package com.elrelin.videodownloaderforfb.ui.facebook;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.view.ObservableWebView;

public class FacebookFragment_ViewBinding implements Unbinder {
    private FacebookFragment target;
    private View backwardButton;
    private View forwardButton;
    private View reloadButton;
    private View facebookButton;
    private View exitButton;

    /**
     * findRequiredView fails when source has no view with the id; the description string names the
     * field or method for that error message.
     */
    @UiThread
    public FacebookFragment_ViewBinding(final FacebookFragment target, View source) {
        this.target = target;
        target.webView = Utils.findRequiredViewAsType(source, R.id.webViewFacebook, "field 'webView'", ObservableWebView.class);
        View view = Utils.findRequiredView(source, R.id.btnBackward, "field 'btnBackWard' and method 'onBackwardButtonClick'");
        target.btnBackWard = Utils.castView(view, R.id.btnBackward, "field 'btnBackWard'", ImageView.class);
        backwardButton = view;
        // DebouncingOnClickListener collapses rapid repeated clicks before doClick forwards to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackwardButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnForward, "field 'btnForWard' and method 'onForwardButtonClick'");
        target.btnForWard = Utils.castView(view, R.id.btnForward, "field 'btnForWard'", ImageView.class);
        forwardButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onForwardButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnReload, "field 'btnReload' and method 'onReloadButtonClick'");
        target.btnReload = Utils.castView(view, R.id.btnReload, "field 'btnReload'", ImageView.class);
        reloadButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReloadButtonClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onFacebookButtonClick'");
        target.btnFacebook = Utils.castView(view, R.id.btnFacebook, "field 'btnFacebook'", ImageView.class);
        facebookButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFacebookButtonClick();
            }
        });
        // tvExit has a click handler but no field, so nothing is stored in the fragment for it.
        view = Utils.findRequiredView(source, R.id.tvExit, "method 'onExitClick'");
        exitButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExitClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local first because the field is nulled before the fragment's view
        // fields are cleared.
        FacebookFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.webView = null;
            target.btnBackWard = null;
            target.btnForWard = null;
            target.btnReload = null;
            target.btnFacebook = null;
            // Removing each listener drops the anonymous class and its hold on the fragment, not
            // only this object's reference.
            backwardButton.setOnClickListener(null);
            backwardButton = null;
            forwardButton.setOnClickListener(null);
            forwardButton = null;
            reloadButton.setOnClickListener(null);
            reloadButton = null;
            facebookButton.setOnClickListener(null);
            facebookButton = null;
            exitButton.setOnClickListener(null);
            exitButton = null;
        }
    }
}
