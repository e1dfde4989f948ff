/*
 * Holds one row of a summary configuration: the source id, a name, whether the row is shown and
 * adjustable, its data type and unit, and the attendance item ids tied to it. attItems is a Set,
 * so an id added twice is kept once, and it stays null until set.
 */
package kd.wtc.wtss.common.dto.summaryconf;

import java.util.Set;

// 汇总配置的一行：datatype "0" 次数，"1" 时长
public class SummaryConfDetail {

    private long sourceId;
    private String name;
    private boolean display;
    private boolean adjustment;
    /**
     * Kept as a string code, so compare it with "0" or "1" using equals, not as a number.
     */
    private String datatype;
    private String unit;
    private Set<Long> attItems;
    private String attItemValue;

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

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isAdjustment() {
        return adjustment;
    }

    public void setAdjustment(boolean adjustment) {
        this.adjustment = adjustment;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Set<Long> getAttItems() {
        return attItems;
    }

    public void setAttItems(Set<Long> attItems) {
        this.attItems = attItems;
    }

    public String getAttItemValue() {
        return attItemValue;
    }

    public void setAttItemValue(String attItemValue) {
        this.attItemValue = attItemValue;
    }
}
