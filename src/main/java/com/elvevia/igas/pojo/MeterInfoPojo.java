/*
 * One of the user's meters: its identifiers, names and company, all as plain strings with getters
 * and setters.
 */
package com.elvevia.igas.pojo;

/**
 * One meter of the signed-in user.
 */
public class MeterInfoPojo {

    private String appMeterId;
    private String archivesCode;
    private String name;
    /**
     * Null until set, like every field here; nothing falls back to name.
     */
    private String nickName;
    /**
     * The meter type code; the codes "1" to "4" of MeterTypeEnum are the matching strings.
     */
    private String gasmeterType;
    private String companyCode;
    private String companyId;

    public String getAppMeterId() { return appMeterId; }
    public void setAppMeterId(String appMeterId) { this.appMeterId = appMeterId; }
    public String getArchivesCode() { return archivesCode; }
    public void setArchivesCode(String archivesCode) { this.archivesCode = archivesCode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getGasmeterType() { return gasmeterType; }
    public void setGasmeterType(String gasmeterType) { this.gasmeterType = gasmeterType; }
    public String getCompanyCode() { return companyCode; }
    public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }
    public String getCompanyId() { return companyId; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
}
