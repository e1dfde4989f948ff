// Stand-in for the platform's PersonInfoDto: display data of one team member in a team quota query.
package kd.wtc.wtp.common.model.teamhome;

public class PersonInfoDto {
    private String personName;
    private String number;
    private String cmpAge;
    private String position;
    private String headSculpture;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCmpAge() {
        return cmpAge;
    }

    public void setCmpAge(String cmpAge) {
        this.cmpAge = cmpAge;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHeadSculpture() {
        return headSculpture;
    }

    public void setHeadSculpture(String headSculpture) {
        this.headSculpture = headSculpture;
    }
}
