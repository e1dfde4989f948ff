// Stand-in for the platform's WTCProperties: switches read from DataStore entity wtc_properties (rows {key, value}).
package kd.wtc.wtbs.common.param;

import kd.bos.stub.DataStore;

public class WTCProperties {
    /** 配置行的值（"true"/"1"/布尔），无该行时取默认值 */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return DataStore.rows("wtc_properties").stream()
                .filter(row -> key.equals(row.getString("key")) && row.get("value") != null)
                .findFirst().map(row -> row.getBoolean("value")).orElse(defaultValue);
    }
}
