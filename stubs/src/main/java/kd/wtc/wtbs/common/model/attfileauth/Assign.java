// Stand-in for the platform's Assign: the position, job and admin org of an attendance file.
package kd.wtc.wtbs.common.model.attfileauth;

public class Assign {
    private final AttFileAuthBase position;
    private final AttFileAuthBase job;
    private final AttFileAuthBase adminOrg;

    public Assign(AttFileAuthBase position, AttFileAuthBase job, AttFileAuthBase adminOrg) {
        this.position = position;
        this.job = job;
        this.adminOrg = adminOrg;
    }

    public AttFileAuthBase getPosition() {
        return position;
    }

    public AttFileAuthBase getJob() {
        return job;
    }

    public AttFileAuthBase getAdminOrg() {
        return adminOrg;
    }
}
