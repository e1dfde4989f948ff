// Stand-in for the platform's AttFileF7Utils: file boids of attendance-file versions (wtp_attfilebase id, boid).
package kd.wtc.wtbs.business.util.attfilef7;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class AttFileF7Utils {
    public static List<Long> batchQueryAttFileBoidByVid(List<Long> versionIds) {
        return DataStore.query("wtp_attfilebase", new QFilter("id", "in", versionIds)).stream()
                .map(file -> file.getLong("boid")).collect(Collectors.toList());
    }
}
