/*
 * Holds one page's parallel lists, with the volume string and its date label at the same index,
 * plus whether the page is by day or by month.
 */
package com.elvevia.igas.pojo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One page of usage: the volumes and their dates, by day or by month.
 */
public class GasDataBean {

    public enum GasType { DAY, MONTH }

    /**
     * A fresh random id for each instance; it is final, so it never changes.
     */
    private final UUID gasId = UUID.randomUUID();
    private ArrayList<String> dataList;
    private ArrayList<String> dateList;
    private GasType gasType;

    public UUID getGasId() { return gasId; }
    public ArrayList<String> getDataList() { return dataList; }
    public void setDataList(ArrayList<String> dataList) { this.dataList = dataList; }
    public ArrayList<String> getDateList() { return dateList; }
    public void setDateList(ArrayList<String> dateList) { this.dateList = dateList; }
    public GasType getGasType() { return gasType; }
    public void setGasType(GasType gasType) { this.gasType = gasType; }
}
