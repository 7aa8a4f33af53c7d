/*
 * Carries one transaction's fields, every one kept as a string, including amount and time, so
 * values reach the screen exactly as the backend sent them, with no number or date parsing.
 * APIHelper fills it from the detail reply and from each row of a transaction page, and
 * OrderDetailActivity and OrderListAdapter read it into formatted text.
 */
package com.seltaza.igas.entity;

/**
 * One transaction of the user's.
 */
public class OrderBean {

    private String transactionBatchNum;
    private String businessCode;
    private String typeCode;
    private String statusStr;
    private String userNo;
    private String userName;
    /**
     * Kept as text, so this class applies no rounding or currency formatting.
     */
    private String amount;
    private String transTime;

    public String getTransactionBatchNum() { return transactionBatchNum; }
    public void setTransactionBatchNum(String transactionBatchNum) { this.transactionBatchNum = transactionBatchNum; }
    public String getBusinessCode() { return businessCode; }
    public void setBusinessCode(String businessCode) { this.businessCode = businessCode; }
    public String getTypeCode() { return typeCode; }
    public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
    public String getStatusStr() { return statusStr; }
    public void setStatusStr(String statusStr) { this.statusStr = statusStr; }
    public String getUserNo() { return userNo; }
    public void setUserNo(String userNo) { this.userNo = userNo; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTransTime() { return transTime; }
    public void setTransTime(String transTime) { this.transTime = transTime; }
}
