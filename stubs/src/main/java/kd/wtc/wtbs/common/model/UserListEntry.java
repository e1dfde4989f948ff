// Stand-in for the platform's UserListEntry: one selectable attendance file (file boid, person name, person id).
package kd.wtc.wtbs.common.model;

public class UserListEntry {
    private String boid;
    private String personName;
    private String personId;

    public String getBoid() {
        return boid;
    }

    public void setBoid(String boid) {
        this.boid = boid;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
