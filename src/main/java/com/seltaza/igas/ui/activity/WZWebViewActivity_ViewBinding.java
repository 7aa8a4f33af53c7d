/*
 * Assigns WZWebViewActivity's three view fields from the given root after the base binding has
 * done its part, and clears them on unbind. The one-argument constructor uses the window's decor
 * view as the root.
 */
package com.seltaza.igas.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.seltaza.igas.R;
import com.seltaza.igas.ui.base.MyBasePage_ViewBinding;

/**
 * Binds WZWebViewActivity's error page, WebView and root view.
 */
public class WZWebViewActivity_ViewBinding extends MyBasePage_ViewBinding {
  private WZWebViewActivity target;

  @UiThread
  public WZWebViewActivity_ViewBinding(WZWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WZWebViewActivity_ViewBinding(WZWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or belongs to another view
    // type, so a layout change fails at bind time.
    target.errorPageLayout = Utils.findRequiredViewAsType(source, R.id.errorPageLayout, "field 'errorPageLayout'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.web_rootview, "field 'rootview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WZWebViewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorPageLayout = null;
    target.webView = null;
    target.rootview = null;

    super.unbind();
  }
}
