/*
 * Describes one way to handle an attendance exception as an id and a display value. Two static
 * maps share the same four preset ids: one gives the display name, the other the PC self-service
 * form. setAbnormalMethodMethod uses the name map to fill value from id.
 */
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// 异常处理方式：id 为预置处理方式 id 或单据类型编码，value 为名称
public class AbnormalDealMethodModel implements Serializable {

    // 预置处理方式 id -> 名称
    public static final Map<String, String> APPLY_ID_NAME_MAP = new HashMap<>(4);
    // 预置处理方式 id -> PC 端申请表单
    public static final Map<String, String> APPLY_ID_MAP_PC = new HashMap<>(4);

    static {
        APPLY_ID_NAME_MAP.put("1010_S", "出差申请");
        APPLY_ID_NAME_MAP.put("1020_S", "休假申请");
        APPLY_ID_NAME_MAP.put("1030_S", "加班申请");
        APPLY_ID_NAME_MAP.put("1050_S", "补签申请");
        APPLY_ID_MAP_PC.put("1010_S", "wtam_busitripselfbill");
        APPLY_ID_MAP_PC.put("1020_S", "wtabm_vaapplyself");
        APPLY_ID_MAP_PC.put("1030_S", "wtom_otbillself");
        APPLY_ID_MAP_PC.put("1050_S", "wtpm_supsignself");
    }

    private String id;
    private String value;

    /**
     * Ids outside the four preset keys, such as a bill type number, leave value null; setId alone
     * does not touch value.
     */
    public void setAbnormalMethodMethod(String id) {
        this.id = id;
        this.value = APPLY_ID_NAME_MAP.get(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
