/*
 * Connects ThirdFrament's annotated fields and click handlers to views in the inflated layout, and
 * undoes this on unbind. The constructor looks up each view by id and assigns it to the fragment's
 * field. It wraps the two click handlers in DebouncingOnClickListener so that rapid repeat taps
 * are ignored. unbind may run only once: it nulls the fragment's fields and removes both
 * listeners.
 */
package com.seltaza.igas.ui.frament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltaza.igas.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ThirdFrament_ViewBinding implements Unbinder {
  private ThirdFrament target;

  private View screeningTvView;
  private View monthTvView;

  @UiThread
  public ThirdFrament_ViewBinding(final ThirdFrament target, View source) {
    this.target = target;

    View view;
    target.frameTitleRl = Utils.findRequiredViewAsType(source, R.id.frame_title, "field 'frameTitleRl'", RelativeLayout.class);
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.screening_tv, "field 'screeningTv' and method 'onOptionSelectClick'");
    target.screeningTv = Utils.castView(view, R.id.screening_tv, "field 'screeningTv'", TextView.class);
    // The view is kept so that unbind can detach its listener after the fragment's field is
    // nulled.
    screeningTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionSelectClick(p0);
      }
    });
    target.frameTitleTv = Utils.findRequiredViewAsType(source, R.id.f_title_name_tv, "field 'frameTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.statistics_month_tv, "field 'monthTv' and method 'onDatePickerClick'");
    target.monthTv = Utils.castView(view, R.id.statistics_month_tv, "field 'monthTv'", TextView.class);
    monthTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDatePickerClick(p0);
      }
    });
    target.transTotalDescTv = Utils.findRequiredViewAsType(source, R.id.finished_count_tv, "field 'transTotalDescTv'", TextView.class);
    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.order_prv, "field 'refreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdFrament target = this.target;
    // A second call throws, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameTitleRl = null;
    target.screeningTv = null;
    target.frameTitleTv = null;
    target.monthTv = null;
    target.transTotalDescTv = null;
    target.refreshListView = null;

    screeningTvView.setOnClickListener(null);
    screeningTvView = null;
    monthTvView.setOnClickListener(null);
    monthTvView = null;
  }
}
