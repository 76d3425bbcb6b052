/*
 * Connects GuideActivity's seven public view fields to views in its layout and releases them
 * again. The one-argument constructor searches the window's decor view, and the two-argument one
 * searches a given root. unbind clears its own target reference first, so a second call throws; it
 * then nulls each field so the activity no longer holds the views.
 */
package com.elrelin.videodownloaderforfb.ui.guide;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.videodownloaderforfb.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the declared type. ButterKnife fails with
    // an exception naming the field if the view is missing or of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgStep2 = Utils.findRequiredViewAsType(source, R.id.imgStep2, "field 'imgStep2'", ImageView.class);
    target.imgStep3 = Utils.findRequiredViewAsType(source, R.id.imgStep3, "field 'imgStep3'", ImageView.class);
    target.imgStep4 = Utils.findRequiredViewAsType(source, R.id.imgStep4, "field 'imgStep4'", ImageView.class);
    target.txtTitleTwo = Utils.findRequiredViewAsType(source, R.id.txtTitleStepTwo, "field 'txtTitleTwo'", TextView.class);
    target.txtTitleThree = Utils.findRequiredViewAsType(source, R.id.txtTitleStepThree, "field 'txtTitleThree'", TextView.class);
    target.txtTitleFour = Utils.findRequiredViewAsType(source, R.id.txtTitleStepFour, "field 'txtTitleFour'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imgStep2 = null;
    target.imgStep3 = null;
    target.imgStep4 = null;
    target.txtTitleTwo = null;
    target.txtTitleThree = null;
    target.txtTitleFour = null;
  }
}
