package com.elvevia.igas.utils;

/**
 * Flags that tell the home page to reload, set when a card write ends.
 */
public class GoldUtil {

    private static final GoldUtil goldUtils = new GoldUtil();

    private boolean isNeedRefreshOrders;
    private boolean needRefresh;

    public static GoldUtil getGoldUtils() {
        return goldUtils;
    }

    public void setIsNeedRefreshOrders(boolean isNeedRefreshOrders) {
        this.isNeedRefreshOrders = isNeedRefreshOrders;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
