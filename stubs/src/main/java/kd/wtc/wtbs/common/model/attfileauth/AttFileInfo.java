// Stand-in for the platform's AttFileInfo: person and assignment of one attendance file.
package kd.wtc.wtbs.common.model.attfileauth;

public class AttFileInfo {
    private final AttPerson attPerson;
    private final Assign assign;

    public AttFileInfo(AttPerson attPerson, Assign assign) {
        this.attPerson = attPerson;
        this.assign = assign;
    }

    public AttPerson getAttPerson() {
        return attPerson;
    }

    public Assign getAssign() {
        return assign;
    }
}
