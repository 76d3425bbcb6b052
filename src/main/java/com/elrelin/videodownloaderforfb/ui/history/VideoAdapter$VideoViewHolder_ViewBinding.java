/*
 * Wires a VideoAdapter.VideoViewHolder's eight view fields to the child views of its item layout,
 * and clears them again. ButterKnife.bind(this, itemView) in the holder's constructor finds this
 * class by name and calls the two-argument constructor; unbind reverses the wiring.
 */
package com.elrelin.videodownloaderforfb.ui.history;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrelin.videodownloaderforfb.R;

public class VideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which relies on null here to detect a second call.
   */
  private VideoAdapter.VideoViewHolder target;

  @UiThread
  public VideoAdapter$VideoViewHolder_ViewBinding(VideoAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // A layout change therefore fails when the holder is built, not when the field is first used.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.flMusic = Utils.findRequiredViewAsType(source, R.id.flMusic, "field 'flMusic'", FrameLayout.class);
    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind hits the exception above.
    this.target = null;

    target.img = null;
    target.tvDuration = null;
    target.tvName = null;
    target.tvSize = null;
    target.tvTime = null;
    target.imgMore = null;
    target.flMusic = null;
    target.imgVideo = null;
  }
}
