/*
 * Registers the two activity routes of the "wanzhou" group into the given map on each loadInto
 * call, keeping no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.seltaza.igas.ui.activity.MyMessagesActivity;
import com.seltaza.igas.ui.activity.NewsActivity;

import java.util.Map;

public class ARouter$$Group$$wanzhou implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps camel case while the path stored in the RouteMeta is lowercase, and this
    // route passes null instead of a parameter map.
    atlas.put("/wanzhou/leaveMsg", RouteMeta.build(RouteType.ACTIVITY, MyMessagesActivity.class, "/wanzhou/leavemsg", "wanzhou", null, -1, Integer.MIN_VALUE));
    atlas.put("/wanzhou/newsList", RouteMeta.build(RouteType.ACTIVITY, NewsActivity.class, "/wanzhou/newslist", "wanzhou", new java.util.HashMap<String, Integer>(){{put("menuId", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
