/*
 * Wraps the list of usage readings; the list is null until set, so callers must check it before
 * iterating.
 */
package com.elvevia.igas.pojo;

import java.util.List;

/**
 * A meter's usage readings.
 */
public class UseGasInfoPojo {

    private List<UseGasDetialPojo> usageDetail;

    public List<UseGasDetialPojo> getUsageDetail() { return usageDetail; }
    public void setUsageDetail(List<UseGasDetialPojo> usageDetail) { this.usageDetail = usageDetail; }
}
