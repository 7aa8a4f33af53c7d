/*
 * Holds one news item's title and publish date as plain strings; APIHelper builds a list of these
 * from the news reply.
 */
package com.seltaza.igas.entity;

/**
 * One news item.
 */
public class NewsBean {

    private String title;
    private String publishDate;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPublishDate() { return publishDate; }
    public void setPublishDate(String publishDate) { this.publishDate = publishDate; }
}
