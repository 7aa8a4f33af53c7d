package com.seltaza.igas.entity;

/**
 * The account a phone number is bound to.
 */
public class LoginResp {

    private String accountNo;
    private String userId;

    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
