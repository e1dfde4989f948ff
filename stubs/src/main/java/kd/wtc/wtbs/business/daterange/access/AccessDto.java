// Stand-in for the platform's AccessDto: a rule's access conditions, stored as JSON text, e.g.
// {"conditions":[{"key":"attfilebase.wtp_attfilebase.affiliateadminorg.number","values":["100"],"containsSub":true}]}.
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Condition> conditions = new ArrayList<>();

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    /** 一个条件：属性路径、允许的 id、是否含下级 */
    public static class Condition implements Serializable {
        private static final long serialVersionUID = 1L;

        private String key;
        private List<String> values = new ArrayList<>();
        private boolean containsSub;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        public boolean isContainsSub() {
            return containsSub;
        }

        public void setContainsSub(boolean containsSub) {
            this.containsSub = containsSub;
        }
    }
}
