/*
 * Fills a caller-supplied map with the five activity routes of the "trans" group. Each route is
 * keyed by its path and built by RouteMeta.build with the same group name, -1 and
 * Integer.MIN_VALUE. loadInto keeps no state, so calling it again puts fresh RouteMeta objects
 * under the same keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.seltaza.igas.ui.activity.CodeMeterChargeActivity;
import com.seltaza.igas.ui.activity.IOTChargeActivity;
import com.seltaza.igas.ui.activity.MecPayActivity;
import com.seltaza.igas.ui.activity.OrderDetailActivity;
import com.seltaza.igas.ui.activity.ReadCardActivity;

import java.util.Map;

public class ARouter$$Group$$trans implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each parameter map is an anonymous HashMap subclass that adds its entries in an instance
    // initializer. The first four routes declare only appMeterId, with code 8.
    atlas.put("/trans/bill-charge", RouteMeta.build(RouteType.ACTIVITY, MecPayActivity.class, "/trans/bill-charge", "trans", new java.util.HashMap<String, Integer>(){{put("appMeterId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/trans/code-buy", RouteMeta.build(RouteType.ACTIVITY, CodeMeterChargeActivity.class, "/trans/code-buy", "trans", new java.util.HashMap<String, Integer>(){{put("appMeterId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/trans/eic-buy", RouteMeta.build(RouteType.ACTIVITY, ReadCardActivity.class, "/trans/eic-buy", "trans", new java.util.HashMap<String, Integer>(){{put("appMeterId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/trans/iot-charge", RouteMeta.build(RouteType.ACTIVITY, IOTChargeActivity.class, "/trans/iot-charge", "trans", new java.util.HashMap<String, Integer>(){{put("appMeterId", 8); }}, -1, Integer.MIN_VALUE));
    // transId and busiCode share code 8, while isFromSuccess and is2Write share code 0.
    atlas.put("/trans/order-detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/trans/order-detail", "trans", new java.util.HashMap<String, Integer>(){{put("transId", 8); put("busiCode", 8); put("isFromSuccess", 0); put("is2Write", 0); }}, -1, Integer.MIN_VALUE));
  }
}
