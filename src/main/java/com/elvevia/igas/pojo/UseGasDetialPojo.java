package com.elvevia.igas.pojo;

/**
 * One usage reading: the volume of its day or month.
 */
public class UseGasDetialPojo {

    private String readingTime;
    private String cycleTotalVolume;

    public String getReadingTime() { return readingTime; }
    public void setReadingTime(String readingTime) { this.readingTime = readingTime; }
    public String getCycleTotalVolume() { return cycleTotalVolume; }
    public void setCycleTotalVolume(String cycleTotalVolume) { this.cycleTotalVolume = cycleTotalVolume; }
}
