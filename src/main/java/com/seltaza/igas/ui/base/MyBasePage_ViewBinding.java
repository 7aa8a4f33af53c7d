/*
 * Finds the topbar view and assigns it to the page's mTopBar when constructed, and nulls that
 * field on unbind.
 */
package com.seltaza.igas.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.seltaza.igas.R;

/**
 * Binds MyBasePage's top bar. The page bindings extend it and call its unbind last.
 */
public class MyBasePage_ViewBinding implements Unbinder {
  private MyBasePage target;

  @UiThread
  public MyBasePage_ViewBinding(MyBasePage target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBasePage_ViewBinding(MyBasePage target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBasePage target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
