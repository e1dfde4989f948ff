// Stand-in for the platform's AttFileAuthBase: id and name of a base data an attendance file refers to.
package kd.wtc.wtbs.common.model.attfileauth;

public class AttFileAuthBase {
    private final Long id;
    private final String name;

    public AttFileAuthBase(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AttFileAuthBase{id=" + id + ", name=" + name + "}";
    }
}
