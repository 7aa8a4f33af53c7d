/*
 * Assigns the fragment's pager, tab labels, underline views and title bar from views found under
 * the given root when constructed, and clears the same fields on unbind. Every lookup is required,
 * so a layout missing any of these ids fails at bind time with the field's name in the error. The
 * typed lookups also check each view's class.
 */
package com.seltaza.igas.ui.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltaza.igas.R;

/**
 * Binds NewsMainFragment's pager, its four tab labels and underlines, and the title bar.
 */
public class NewsMainFragment_ViewBinding implements Unbinder {
  private NewsMainFragment target;

  @UiThread
  public NewsMainFragment_ViewBinding(NewsMainFragment target, View source) {
    // Every lookup below searches under source, the view passed in.
    this.target = target;

    target.mPaper = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPaper'", ViewPager.class);
    target.orderRecord = Utils.findRequiredViewAsType(source, R.id.orderRecord, "field 'orderRecord'", TextView.class);
    target.repairRecord = Utils.findRequiredViewAsType(source, R.id.repairRecord, "field 'repairRecord'", TextView.class);
    target.installRecord = Utils.findRequiredViewAsType(source, R.id.installRecord, "field 'installRecord'", TextView.class);
    target.feedbackRecord = Utils.findRequiredViewAsType(source, R.id.feedbackRecord, "field 'feedbackRecord'", TextView.class);
    // The underline views are bound as plain View, so no class check applies to them.
    target.orderLine = Utils.findRequiredView(source, R.id.orderLine, "field 'orderLine'");
    target.repairLine = Utils.findRequiredView(source, R.id.repairLine, "field 'repairLine'");
    target.installLine = Utils.findRequiredView(source, R.id.installLine, "field 'installLine'");
    target.feedbackLine = Utils.findRequiredView(source, R.id.feedbackLine, "field 'feedbackLine'");
    target.frameTitleRl = Utils.findRequiredViewAsType(source, R.id.frame_title, "field 'frameTitleRl'", RelativeLayout.class);
    target.frameTitleTv = Utils.findRequiredViewAsType(source, R.id.f_title_name_tv, "field 'frameTitleTv'", TextView.class);
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewsMainFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, so the fragment holds no view
    // references after unbind.
    target.mPaper = null;
    target.orderRecord = null;
    target.repairRecord = null;
    target.installRecord = null;
    target.feedbackRecord = null;
    target.orderLine = null;
    target.repairLine = null;
    target.installLine = null;
    target.feedbackLine = null;
    target.frameTitleRl = null;
    target.frameTitleTv = null;
  }
}
