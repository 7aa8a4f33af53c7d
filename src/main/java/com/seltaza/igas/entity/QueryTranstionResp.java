package com.seltaza.igas.entity;

/**
 * A page of transactions with the statistics text ("|" between its parts).
 */
public class QueryTranstionResp {

    private TranstionResp tradeList;
    private String totalInfoStr;

    public TranstionResp getTradeList() { return tradeList; }
    public void setTradeList(TranstionResp tradeList) { this.tradeList = tradeList; }
    public String getTotalInfoStr() { return totalInfoStr; }
    public void setTotalInfoStr(String totalInfoStr) { this.totalInfoStr = totalInfoStr; }
}
