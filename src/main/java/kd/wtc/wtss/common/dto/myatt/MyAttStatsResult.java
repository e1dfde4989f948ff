/*
 * Holds one personal attendance statistic: its source id, a name, the value and its unit as both
 * text and code. BigDecimal keeps values such as 7.5 exact. stats is null until set, so readers
 * must check it before doing arithmetic.
 */
package kd.wtc.wtss.common.dto.myatt;

import java.math.BigDecimal;

public class MyAttStatsResult {

    private long sourceId;
    private String name;
    private BigDecimal stats;
    private String unit;
    private String unitCode;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getStats() {
        return stats;
    }

    public void setStats(BigDecimal stats) {
        this.stats = stats;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }
}
