// Stand-in for the platform's WTCAttFileService: person and assignment of attendance files, read from the current
// (else newest by bsed) wtp_attfilebase version of each boid (person_id/attperson {id,name,number}, position, job,
// adminorg {id,name}, bsed, iscurrentversion).
package kd.wtc.wtbs.business.web;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.wtc.wtbs.common.model.attfileauth.Assign;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.model.attfileauth.AttPerson;
import kd.wtc.wtp.business.attfile.AttFileHelper;

public class WTCAttFileService {
    public static List<AttFileInfo> queryAttFileInfoByIds(List<Long> attFileBoids) {
        List<AttFileInfo> infos = new ArrayList<>();
        if (attFileBoids == null) {
            return infos;
        }
        for (Long boid : attFileBoids) {
            List<DynamicObject> versions = DataStore.query("wtp_attfilebase", new QFilter("boid", "=", boid));
            if (versions.isEmpty()) {
                continue;
            }
            AttFileHelper.sortAttFileList(versions, "bsed", true);
            DynamicObject file = versions.stream().filter(v -> v.getBoolean("iscurrentversion")).findFirst().orElse(versions.get(0));
            AttPerson person = new AttPerson(file.getString("attperson.name"), file.getString("attperson.number"),
                    file.get("person_id") != null ? file.getLong("person_id") : file.getLong("attperson"));
            AttFileAuthBase position = base(file, "position");
            AttFileAuthBase job = base(file, "job");
            AttFileAuthBase adminOrg = base(file, "adminorg");
            infos.add(new AttFileInfo(person, position == null && job == null && adminOrg == null ? null
                    : new Assign(position, job, adminOrg)));
        }
        return infos;
    }

    private static AttFileAuthBase base(DynamicObject file, String property) {
        return file.get(property) == null ? null : new AttFileAuthBase(file.getLong(property), file.getString(property + ".name"));
    }
}
