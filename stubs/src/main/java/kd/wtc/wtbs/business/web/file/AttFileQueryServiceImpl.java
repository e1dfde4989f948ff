// Stand-in for the platform's AttFileQueryServiceImpl: attendance files are the wtp_attfilebase rows matching every
// condition set on the AttFileQueryParam (reads person_id/attperson, employee, org, affiliateadminorg, startdate,
// enddate, iscurrentversion); person photos from hrpi_person.headsculpture. authCheck and properties are ignored.
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtp.business.attfile.AttFileHelper;

public class AttFileQueryServiceImpl {
    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<DynamicObject> files = DataStore.rows("wtp_attfilebase").stream().filter(row -> matches(row, param))
                .map(DynamicObject::copy).collect(Collectors.toCollection(ArrayList::new));
        if (param.getOrderBy() != null) {
            // "f1 desc,f2 asc": 稳定排序，从最后一个字段排起
            String[] parts = param.getOrderBy().trim().split("\\s*,\\s*");
            for (int i = parts.length - 1; i >= 0; i--) {
                String[] words = parts[i].split("\\s+");
                AttFileHelper.sortAttFileList(files, words[0], words.length > 1 && "desc".equalsIgnoreCase(words[1]));
            }
        }
        return files;
    }

    public DynamicObject queryOneAttFiles(AttFileQueryParam param) {
        List<DynamicObject> files = queryAttFiles(param);
        return files.isEmpty() ? null : files.get(0);
    }

    public Map<Long, String> queryPersonImgMap(List<Long> personIds) {
        Map<Long, String> images = new HashMap<>();
        for (Long personId : personIds) {
            DynamicObject person = DataStore.queryById("hrpi_person", personId);
            images.put(personId, person == null ? null : person.getString("headsculpture"));
        }
        return images;
    }

    private static boolean matches(DynamicObject row, AttFileQueryParam p) {
        long person = row.get("person_id") != null ? row.getLong("person_id") : row.getLong("attperson");
        Date start = row.getDate("startdate");
        Date end = row.getDate("enddate");
        Date query = p.getQueryDate();
        return (p.getAttPersonId() == null || p.getAttPersonId() == person)
                && in(p.getPersonSetIds(), person)
                && in(p.getEmpPersonSetIds(), row.getLong("employee"))
                && in(p.getOrgSetIds(), row.getLong("org"))
                && in(p.getAffiliateAdminOrgSetIds(), row.getLong("affiliateadminorg"))
                && (p.getAffiliateAdminOrgId() == null || p.getAffiliateAdminOrgId() == row.getLong("affiliateadminorg"))
                // 档案有效期与查询区间相交；空日期视为不限
                && (p.getStartDate() == null || end == null || !end.before(p.getStartDate()))
                && (p.getEndDate() == null || start == null || !start.after(p.getEndDate()))
                && (query == null || (start == null || !start.after(query)) && (end == null || !end.before(query)))
                && (!Boolean.TRUE.equals(p.getBeCurrent()) || row.getBoolean("iscurrentversion"))
                && (p.getqFilter() == null || p.getqFilter().test(row));
    }

    private static boolean in(Set<Long> ids, long id) {
        return ids == null || ids.contains(id);
    }
}
