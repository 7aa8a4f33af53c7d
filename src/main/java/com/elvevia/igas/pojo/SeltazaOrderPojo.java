/*
 * A paid order's id and money figures, kept as strings as received, with no arithmetic or
 * cross-checks between them.
 */
package com.elvevia.igas.pojo;

/**
 * A paid order: the gas (or money) bought, its cost, coupon, account spend, total and balance.
 */
public class SeltazaOrderPojo {

    private String orderId;
    private String purchaseGas;
    private String totalCost;
    private String feeCoupon;
    private String accountExpenditure;
    private String feeTotal;
    /**
     * Kept as strings, so no binary rounding enters; any arithmetic on these figures needs parsing
     * first, for example through BigDecimal.
     */
    private String accountBalance;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getPurchaseGas() { return purchaseGas; }
    public void setPurchaseGas(String purchaseGas) { this.purchaseGas = purchaseGas; }
    public String getTotalCost() { return totalCost; }
    public void setTotalCost(String totalCost) { this.totalCost = totalCost; }
    public String getFeeCoupon() { return feeCoupon; }
    public void setFeeCoupon(String feeCoupon) { this.feeCoupon = feeCoupon; }
    public String getAccountExpenditure() { return accountExpenditure; }
    public void setAccountExpenditure(String accountExpenditure) { this.accountExpenditure = accountExpenditure; }
    public String getFeeTotal() { return feeTotal; }
    public void setFeeTotal(String feeTotal) { this.feeTotal = feeTotal; }
    public String getAccountBalance() { return accountBalance; }
    public void setAccountBalance(String accountBalance) { this.accountBalance = accountBalance; }
}
