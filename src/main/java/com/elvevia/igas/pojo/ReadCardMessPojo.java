package com.elvevia.igas.pojo;

/**
 * What the server read from a card: its type, number, purchases written and gas bought in all.
 */
public class ReadCardMessPojo {

    private String cardLx;
    private String cardNo;
    private int purchaseTimes;
    private String totalGas;

    public String getCardLx() { return cardLx; }
    public void setCardLx(String cardLx) { this.cardLx = cardLx; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public int getPurchaseTimes() { return purchaseTimes; }
    public void setPurchaseTimes(int purchaseTimes) { this.purchaseTimes = purchaseTimes; }
    public String getTotalGas() { return totalGas; }
    public void setTotalGas(String totalGas) { this.totalGas = totalGas; }
}
