/*
 * One ladder step's number, usage bounds and price, all kept as strings, so callers must parse
 * them before doing arithmetic.
 */
package com.elvevia.igas.pojo;

/**
 * One step of a ladder price: from and to this usage, this price.
 */
public class LadderPriceInfoPojo {

    private String ladder;
    /**
     * Nothing here checks that min is below max.
     */
    private String minAmount;
    private String maxAmount;
    private String price;

    public String getLadder() { return ladder; }
    public void setLadder(String ladder) { this.ladder = ladder; }
    public String getMinAmount() { return minAmount; }
    public void setMinAmount(String minAmount) { this.minAmount = minAmount; }
    public String getMaxAmount() { return maxAmount; }
    public void setMaxAmount(String maxAmount) { this.maxAmount = maxAmount; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
