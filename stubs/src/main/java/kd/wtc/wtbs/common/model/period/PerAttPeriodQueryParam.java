// Stand-in for the platform's PerAttPeriodQueryParam: person ids and/or file boids of a period query (null = any).
package kd.wtc.wtbs.common.model.period;

import java.util.Set;

public class PerAttPeriodQueryParam {
    private Set<Long> attPersonIdSet;
    private Set<Long> attFileBoIdSet;

    public Set<Long> getAttPersonIdSet() {
        return attPersonIdSet;
    }

    public void setAttPersonIdSet(Set<Long> attPersonIdSet) {
        this.attPersonIdSet = attPersonIdSet;
    }

    public Set<Long> getAttFileBoIdSet() {
        return attFileBoIdSet;
    }

    public void setAttFileBoIdSet(Set<Long> attFileBoIdSet) {
        this.attFileBoIdSet = attFileBoIdSet;
    }
}
