/*
 * Wraps only the list of ladder steps, which is null until set.
 */
package com.elvevia.igas.pojo;

import java.util.List;

/**
 * Ladder prices of an IOT meter.
 */
public class IOTLadderPriceListPojo {

    private List<LadderPriceInfoPojo> ladderPriceInfoPojos;

    public List<LadderPriceInfoPojo> getLadderPriceInfoPojos() { return ladderPriceInfoPojos; }
    public void setLadderPriceInfoPojos(List<LadderPriceInfoPojo> ladderPriceInfoPojos) { this.ladderPriceInfoPojos = ladderPriceInfoPojos; }
}
