/*
 * Helpers for the mobile person-selection page. One restyles the org control. The others turn a
 * list of UserListEntry rows into attendance file business ids, person names, or a map from
 * business id to person id, each returning null for a null or empty list.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.IFormView;
import kd.wtc.wtbs.common.model.UserListEntry;
import kd.wtc.wtbs.common.util.third.util.CollectionUtils;

/**
 * app选人页面ServiceHelper
 */
public class MobileSelPersonHelper {

    /**
     * Pushes new metadata onto the view's control keyed "org": when flag is true, font colour
     * #276FF5 and the cstyles value held in select; otherwise the cstyles value held in unSelect.
     */
    public static void setOrgSelectColor(Boolean flag, IFormView view) {
        String select = "eyJ0eXBlIjowLCJjb250ZW50IjoiJCAuXzJMenlucXdpe1xubWF4LXdpZHRoOjE4MHB4O1xufVxuJCAua2Rmb250LWppbnJ1e1xuIGNvbG9yOiMyNzZGRjU7XG59XG4kIC5rZGZvbnQtamlucnU6YmVmb3Jle1xuIGNvbnRlbnQ6XCJcXGVkODZcIiAhaW1wb3J0YW50O1xufSJ9";
        String unSelect = "eyJ0eXBlIjowLCJjb250ZW50IjoiJCAuXzJMenlucXdpe1xubWF4LXdpZHRoOjE4MHB4O1xufVxuJCAua2Rmb250LWppbnJ1OmJlZm9yZXtcbiBjb250ZW50OlwiXFxlZDg2XCIgIWltcG9ydGFudDtcbn0ifQ==";
        HashMap<String, Object> fieldMap = new HashMap<>(16);
        if (Boolean.TRUE.equals(flag)) {
            fieldMap.put("fc", "#276FF5");
            fieldMap.put("cstyles", select);
        } else {
            fieldMap.put("cstyles", unSelect);
        }
        view.updateControlMetadata("org", fieldMap);
    }


    /**
     * Each boid is parsed with Long.parseLong, so a non-numeric boid throws NumberFormatException.
     * A null or empty list returns null rather than an empty list.
     */
    public static List<Long> getAttFileBoIdList(List<UserListEntry> attFileList) {
        if (CollectionUtils.isEmpty(attFileList)) {
            return null;
        }
        return attFileList.stream().map(attfile -> Long.parseLong(attfile.getBoid())).collect(Collectors.toList());
    }

    public static List<String> getAttFileNameList(List<UserListEntry> attFileList) {
        if (CollectionUtils.isEmpty(attFileList)) {
            return null;
        }
        return attFileList.stream().map(UserListEntry::getPersonName).collect(Collectors.toList());
    }

    public static Map<Long,Long> getAttFileMap(List<UserListEntry> attFileList) {
        if (CollectionUtils.isEmpty(attFileList)) {
            return null;
        }
        // When boids are duplicated, the first entry's person id is kept because the merge
        // function returns o1. A non-numeric boid or person id throws NumberFormatException.
        return attFileList.stream()
                .collect(Collectors.toMap(attfile -> Long.parseLong(attfile.getBoid()), attfile -> Long.parseLong(attfile.getPersonId()), (o1, o2) -> o1));
    }

}
