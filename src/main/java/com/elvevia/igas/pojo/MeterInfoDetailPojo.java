/*
 * Keeps the current price and the cycle's volume as strings, as given, without parsing or checks.
 */
package com.elvevia.igas.pojo;

/**
 * An IOT meter's current price and usage this cycle.
 */
public class MeterInfoDetailPojo {

    private String curPrice;
    private String cycleTotalVolume;

    public String getCurPrice() { return curPrice; }
    public void setCurPrice(String curPrice) { this.curPrice = curPrice; }
    public String getCycleTotalVolume() { return cycleTotalVolume; }
    public void setCycleTotalVolume(String cycleTotalVolume) { this.cycleTotalVolume = cycleTotalVolume; }
}
