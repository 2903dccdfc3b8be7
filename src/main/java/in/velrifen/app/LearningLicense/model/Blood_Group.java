/*
 * A mutable pair of a blood group's code and display name. The constructor sets both, code first
 * and then name, and setters can change either afterwards; no validation is done, so either value
 * may be null.
 */
package in.velrifen.app.LearningLicense.model;

public class Blood_Group {

    private String bloodGroup_code;
    private String bloodGroup_name;

    public Blood_Group(String bloodGroup_code, String bloodGroup_name) {
        this.bloodGroup_code = bloodGroup_code;
        this.bloodGroup_name = bloodGroup_name;
    }

    public String getBloodGroup_code() {
        return bloodGroup_code;
    }

    public void setBloodGroup_code(String bloodGroup_code) {
        this.bloodGroup_code = bloodGroup_code;
    }

    public String getBloodGroup_name() {
        return bloodGroup_name;
    }

    public void setBloodGroup_name(String bloodGroup_name) {
        this.bloodGroup_name = bloodGroup_name;
    }
}
