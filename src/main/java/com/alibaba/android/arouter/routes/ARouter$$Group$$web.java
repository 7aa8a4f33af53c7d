/*
 * On each loadInto call, puts the single "/web/webview" route for WebviewActivity into the given
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.seltaza.igas.ui.activity.WebviewActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // sysNoticeBean is declared with code 10, and shareType and url with code 8.
    atlas.put("/web/webview", RouteMeta.build(RouteType.ACTIVITY, WebviewActivity.class, "/web/webview", "web", new java.util.HashMap<String, Integer>(){{put("sysNoticeBean", 10); put("shareType", 8); put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
