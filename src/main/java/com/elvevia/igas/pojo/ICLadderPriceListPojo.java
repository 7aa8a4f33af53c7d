/*
 * A data holder with plain getters and setters for an IC meter's ladder steps, limit, current
 * price and total usage.
 */
package com.elvevia.igas.pojo;

import java.util.List;

/**
 * Ladder prices of an IC meter with its limit, current price and usage.
 */
public class ICLadderPriceListPojo {

    private List<LadderPriceInfoPojo> ladderPirce;
    /**
     * The double fields read 0 when they were never set.
     */
    private double limitAmount;
    /**
     * A String flag rather than a boolean; this class does not restrict its values.
     */
    private String isUseLadder;
    private double curPrice;
    private double totalUsageAmount;

    public List<LadderPriceInfoPojo> getLadderPirce() { return ladderPirce; }
    public void setLadderPirce(List<LadderPriceInfoPojo> ladderPirce) { this.ladderPirce = ladderPirce; }
    public double getLimitAmount() { return limitAmount; }
    public void setLimitAmount(double limitAmount) { this.limitAmount = limitAmount; }
    public String getIsUseLadder() { return isUseLadder; }
    public void setIsUseLadder(String isUseLadder) { this.isUseLadder = isUseLadder; }
    public double getCurPrice() { return curPrice; }
    public void setCurPrice(double curPrice) { this.curPrice = curPrice; }
    public double getTotalUsageAmount() { return totalUsageAmount; }
    public void setTotalUsageAmount(double totalUsageAmount) { this.totalUsageAmount = totalUsageAmount; }
}
