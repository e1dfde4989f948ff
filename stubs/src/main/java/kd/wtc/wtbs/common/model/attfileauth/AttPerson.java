// Stand-in for the platform's AttPerson: the person of an attendance file (boid = person id).
package kd.wtc.wtbs.common.model.attfileauth;

public class AttPerson {
    private final String name;
    private final String number;
    private final Long boid;

    public AttPerson(String name, String number, Long boid) {
        this.name = name;
        this.number = number;
        this.boid = boid;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Long getBoid() {
        return boid;
    }
}
