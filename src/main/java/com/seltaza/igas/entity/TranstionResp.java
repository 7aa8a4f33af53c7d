package com.seltaza.igas.entity;

import java.util.List;

/**
 * One page of transactions and the number of pages.
 */
public class TranstionResp {

    private int pages;
    private List<OrderBean> list;

    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public List<OrderBean> getList() { return list; }
    public void setList(List<OrderBean> list) { this.list = list; }
}
