/*
 * Despite the class name, it holds only a driving school's name and code, and the setters can
 * replace each of them without any checks.
 */
package in.velrifen.app.LearningLicense.model;

public class DrivingLicenseDetails {

    private String drivingSchool_name;
    private String drivingSchool_code;

    /**
     * Arguments go name first, then code; both are stored as given, including null or empty
     * strings.
     */
    public DrivingLicenseDetails(String drivingSchool_name, String drivingSchool_code) {
        this.drivingSchool_name = drivingSchool_name;
        this.drivingSchool_code = drivingSchool_code;
    }

    public String getDrivingSchool_name() {
        return drivingSchool_name;
    }

    public void setDrivingSchool_name(String drivingSchool_name) {
        this.drivingSchool_name = drivingSchool_name;
    }

    public String getDrivingSchool_code() {
        return drivingSchool_code;
    }

    public void setDrivingSchool_code(String drivingSchool_code) {
        this.drivingSchool_code = drivingSchool_code;
    }
}
