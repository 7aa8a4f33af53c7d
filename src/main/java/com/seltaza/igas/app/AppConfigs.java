package com.seltaza.igas.app;

public class AppConfigs {

    /** The gas company's merchant code, sent with account requests. */
    public static final String MERCHANT_CODE = "SELTAZA";

    /** Setting of the backend's base URL. */
    public static final String BASE_URL_PROPERTY = "igas.base.url";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/igas/");
    }
}
