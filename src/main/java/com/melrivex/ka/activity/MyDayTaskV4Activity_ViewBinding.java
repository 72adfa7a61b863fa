/*
 * Connects the activity's @BindView fields to the views in its layout and clears them again on
 * unbind. The constructor looks up each view id under the given root view and casts it to the
 * field's type. unbind first drops the stored target, then nulls every bound field, so the
 * activity no longer holds those views.
 */
package com.melrivex.ka.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrivex.ka.R;
import com.melrivex.ka.view.NoAutoSlideScrollView;
import com.common.sns.view.MediumBoldTextView;

public class MyDayTaskV4Activity_ViewBinding implements Unbinder {
  private MyDayTaskV4Activity target;

  @UiThread
  public MyDayTaskV4Activity_ViewBinding(MyDayTaskV4Activity target, View source) {
    this.target = target;

    // Each lookup is required; the quoted field name goes into the error that is raised if the id
    // is missing or the view has a different type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", MediumBoldTextView.class);
    target.tvSigninNums = Utils.findRequiredViewAsType(source, R.id.tv_signin_nums, "field 'tvSigninNums'", MediumBoldTextView.class);
    target.tvSignin = Utils.findRequiredViewAsType(source, R.id.tv_signin, "field 'tvSignin'", TextView.class);
    target.llSigninTop = Utils.findRequiredViewAsType(source, R.id.ll_signin_top, "field 'llSigninTop'", LinearLayout.class);
    target.rcySignin = Utils.findRequiredViewAsType(source, R.id.rcy_signin, "field 'rcySignin'", RecyclerView.class);
    target.rllySignin = Utils.findRequiredViewAsType(source, R.id.rlly_signin, "field 'rllySignin'", RelativeLayout.class);
    target.recyclerViewNew = Utils.findRequiredViewAsType(source, R.id.recyclerView_new, "field 'recyclerViewNew'", RecyclerView.class);
    target.recyclerViewDay = Utils.findRequiredViewAsType(source, R.id.recyclerView_day, "field 'recyclerViewDay'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NoAutoSlideScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDayTaskV4Activity target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call to unbind hits the check above.
    this.target = null;

    target.ivBack = null;
    target.tvTitleName = null;
    target.tvSigninNums = null;
    target.tvSignin = null;
    target.llSigninTop = null;
    target.rcySignin = null;
    target.rllySignin = null;
    target.recyclerViewNew = null;
    target.recyclerViewDay = null;
    target.scrollView = null;
  }
}
