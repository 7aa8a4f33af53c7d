package com.elvevia.igas.utils;

import com.elvevia.igas.pojo.GasDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the usage pages shown, so each page fragment finds its own by id, and whether their bars
 * grow in when first shown.
 */
public class GasDataSetUtil {

    private static final GasDataSetUtil utils = new GasDataSetUtil();

    private static List<GasDataBean> gasDataList = new ArrayList<>();

    private boolean useAnimation;

    public static GasDataSetUtil getUtils() {
        return utils;
    }

    public boolean isUseAnimation() {
        return useAnimation;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public static void setGasDataList(List<GasDataBean> list) {
        gasDataList = list;
    }

    public static GasDataBean getGasData(UUID gasId) {
        for (GasDataBean bean : gasDataList) {
            if (bean.getGasId().equals(gasId)) {
                return bean;
            }
        }
        return null;
    }
}
