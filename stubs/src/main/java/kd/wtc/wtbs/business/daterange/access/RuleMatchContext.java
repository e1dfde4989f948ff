// Stand-in for the platform's RuleMatchContext: the date a rule is matched on and, per date, the admin orgs'
// ancestor paths (org id -> "rootId!...!orgId") used by "including subordinates" conditions.
package kd.wtc.wtbs.business.daterange.access;

import java.time.LocalDate;
import java.util.Map;

public class RuleMatchContext {
    private LocalDate useDate;
    private Map<LocalDate, Map<Long, String>> ruleMatchAdminOrgInfos;

    public LocalDate getUseDate() {
        return useDate;
    }

    public void setUseDate(LocalDate useDate) {
        this.useDate = useDate;
    }

    public Map<LocalDate, Map<Long, String>> getRuleMatchAdminOrgInfos() {
        return ruleMatchAdminOrgInfos;
    }

    public void setRuleMatchAdminOrgInfos(Map<LocalDate, Map<Long, String>> ruleMatchAdminOrgInfos) {
        this.ruleMatchAdminOrgInfos = ruleMatchAdminOrgInfos;
    }
}
