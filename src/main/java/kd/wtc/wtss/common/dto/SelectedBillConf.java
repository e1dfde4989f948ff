/*
 * Plain holder for one bill type configuration row, filled by
 * StaffPCAppConfigService.loadBillTypeConfList.
 */
package kd.wtc.wtss.common.dto;

// 单据类型配置（wtss_billtypeconf）
public class SelectedBillConf {

    /**
     * The row id as text, since StaffPCAppConfigService reads it with getString.
     */
    private String id;
    private String number;
    private String name;
    /**
     * Kept as the text read from the row, not as a boolean, unlike issupportex below.
     */
    private String enable;
    private boolean issupportex;
    /**
     * Text of the row's expagepc field, copied unchanged.
     */
    private String expagepc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public boolean isIssupportex() {
        return issupportex;
    }

    public void setIssupportex(boolean issupportex) {
        this.issupportex = issupportex;
    }

    public String getExpagepc() {
        return expagepc;
    }

    public void setExpagepc(String expagepc) {
        this.expagepc = expagepc;
    }
}
