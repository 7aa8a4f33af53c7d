/*
 * The user's id and meter list, the type App stores through setUserRelatedInfo; both fields are
 * null until set.
 */
package com.elvevia.igas.pojo;

import java.util.List;

/**
 * The signed-in user and the meters.
 */
public class UserRelatedInfoPojo {

    private String userId;
    private List<MeterInfoPojo> meterInfo;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public List<MeterInfoPojo> getMeterInfo() { return meterInfo; }
    public void setMeterInfo(List<MeterInfoPojo> meterInfo) { this.meterInfo = meterInfo; }
}
