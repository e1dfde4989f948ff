/*
 * Singleton with two team home helpers: one computes a reporting window ending just before today,
 * the other picks the team rule that matches an attendance file. getRuleId loads every
 * wtp_teamrule id with its access condition, and lets MobileSchemeServiceHelper choose among them
 * for today's date.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.daterange.access.RuleMatchContext;
import kd.wtc.wtbs.business.mobile.MobileSchemeServiceHelper;

public class MobileTeamHomeBusiness {

    private static final MobileTeamHomeBusiness INSTANCE = new MobileTeamHomeBusiness();

    private MobileTeamHomeBusiness() {
    }

    public static MobileTeamHomeBusiness getInstance() {
        return INSTANCE;
    }

    // {三个月前当天 00:00:00, 昨天 23:59:59}
    public Date[] getLatestThreeMonthStartAndEndDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Subtracting one second from today's midnight gives the last whole second of yesterday,
        // fixed before cal is moved back.
        Date end = new Date(cal.getTimeInMillis() - 1000L);
        // Calendar clamps the day of month, so when the target month is shorter the start falls on
        // its last day, as the 31st going back to a 30th.
        cal.add(Calendar.MONTH, -3);
        return new Date[]{cal.getTime(), end};
    }

    // 考勤档案匹配的团队规则 wtp_teamrule（按授权条件），无则 0
    public long getRuleId(Map<String, String> attFile) {
        // A null or empty file skips the rule query and returns 0.
        if (attFile == null || attFile.isEmpty()) {
            return 0L;
        }
        LinkedHashMap<Long, String> rules = new LinkedHashMap<>(16);
        for (DynamicObject rule : new HRBaseServiceHelper("wtp_teamrule").query("id,access", null)) {
            rules.put(rule.getLong("id"), rule.getString("access"));
        }
        RuleMatchContext context = new RuleMatchContext();
        context.setUseDate(LocalDate.now());
        return MobileSchemeServiceHelper.getSchemeIdWithWorkspace(attFile, rules, context);
    }
}
