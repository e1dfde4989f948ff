/*
 * Serializable transfer object for one daily data source and its attendance items.
 * SchemaServiceHelper fills it from wtp_dailydetsource rows. Lists of sources carry every item
 * with a null value, while per-day home data keeps only the items that have a value that day.
 */
package kd.wtc.wtss.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// 日报数据来源：一个统计来源在某天的考勤项目值
public class DailySource implements Serializable {

    private long datasoureId;
    private String datasoureName;
    private String datasoureUnit;
    /**
     * Display order, copied from the source row's index field.
     */
    private int index;
    private String busClassifyNo;
    private String busClassify;
    private String busClassifyType;
    /**
     * Starts as an empty list, so a freshly built object returns a list, not null, before
     * setAttItems is called.
     */
    private List<AttItem> attItems = new ArrayList<>();

    public long getDatasoureId() {
        return datasoureId;
    }

    public void setDatasoureId(long datasoureId) {
        this.datasoureId = datasoureId;
    }

    public String getDatasoureName() {
        return datasoureName;
    }

    public void setDatasoureName(String datasoureName) {
        this.datasoureName = datasoureName;
    }

    public String getDatasoureUnit() {
        return datasoureUnit;
    }

    public void setDatasoureUnit(String datasoureUnit) {
        this.datasoureUnit = datasoureUnit;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBusClassifyNo() {
        return busClassifyNo;
    }

    public void setBusClassifyNo(String busClassifyNo) {
        this.busClassifyNo = busClassifyNo;
    }

    public String getBusClassify() {
        return busClassify;
    }

    public void setBusClassify(String busClassify) {
        this.busClassify = busClassify;
    }

    public String getBusClassifyType() {
        return busClassifyType;
    }

    public void setBusClassifyType(String busClassifyType) {
        this.busClassifyType = busClassifyType;
    }

    public List<AttItem> getAttItems() {
        return attItems;
    }

    public void setAttItems(List<AttItem> attItems) {
        this.attItems = attItems;
    }

    /**
     * One attendance item of the source, with its id, name, value and unit text; the value is null
     * when the item was listed without day data.
     */
    public static class AttItem implements Serializable {

        private Long attItemId;
        private String attItemName;
        private BigDecimal attItemValue;
        /**
         * Defaults to an empty string, and SchemaServiceHelper also maps unknown units to an empty
         * string, so callers see text instead of null unless setUnit is given null.
         */
        private String unit = "";

        public Long getAttItemId() {
            return attItemId;
        }

        public void setAttItemId(Long attItemId) {
            this.attItemId = attItemId;
        }

        public String getAttItemName() {
            return attItemName;
        }

        public void setAttItemName(String attItemName) {
            this.attItemName = attItemName;
        }

        public BigDecimal getAttItemValue() {
            return attItemValue;
        }

        public void setAttItemValue(BigDecimal attItemValue) {
            this.attItemValue = attItemValue;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
