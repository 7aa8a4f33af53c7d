/*
 * Holds a shareable page's title, description and target link as plain strings with getters and
 * setters and no checks, so any field may be null.
 */
package com.seltaza.igas.entity;

/**
 * A page to share: its title, description and link.
 */
public class SysNoticeBean {

    private String title;
    private String fdesc;
    private String targetUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getFdesc() { return fdesc; }
    public void setFdesc(String fdesc) { this.fdesc = fdesc; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
}
