// Stand-in for the platform's RuleMatchAdminOrgParam: which admin orgs to look up, as of which date, for which rules.
package kd.wtc.wtbs.business.daterange.access;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

public class RuleMatchAdminOrgParam {
    private LocalDate effectDate;
    private List<AccessDto> accessDtoList;
    private Set<Long> targetAdminOrgBoIds;

    public LocalDate getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(LocalDate effectDate) {
        this.effectDate = effectDate;
    }

    public void setAccessDtoList(List<AccessDto> accessDtoList) {
        this.accessDtoList = accessDtoList;
    }

    public Set<Long> getTargetAdminOrgBoIds() {
        return targetAdminOrgBoIds;
    }

    public void setTargetAdminOrgBoIds(Set<Long> targetAdminOrgBoIds) {
        this.targetAdminOrgBoIds = targetAdminOrgBoIds;
    }
}
