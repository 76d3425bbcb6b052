/*
 * Connects MainActivity's four view fields and its two click handlers to views under a root, and
 * undoes this in unbind. The one-argument constructor uses the window's decor view as root, so any
 * view in the activity's content can be found. The two clickable views are kept so that unbind can
 * remove their listeners.
 */
package com.elrelin.videodownloaderforfb.ui.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrelin.videodownloaderforfb.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View videoDownloaderView;

  private View yourVideoView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the named class, so layout mismatches
    // surface during binding.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarMain, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvVideoDownloader, "method 'onVideoDownloaderClick'");
    videoDownloaderView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on debounced views until the
    // main thread has processed the current one. A double tap therefore does not start two
    // interstitial flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoDownloaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvYourVideo, "method 'onYourVideoClick'");
    yourVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYourVideoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.appBarLayout = null;

    // Removing the listeners drops the references to the activity that the views hold through
    // them.
    videoDownloaderView.setOnClickListener(null);
    videoDownloaderView = null;
    yourVideoView.setOnClickListener(null);
    yourVideoView = null;
  }
}
