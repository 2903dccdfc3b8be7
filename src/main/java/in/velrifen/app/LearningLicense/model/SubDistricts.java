/*
 * Holds one sub-district's name and code as strings, with the name first in the constructor and
 * plain getters and setters that neither check nor change the values.
 */
package in.velrifen.app.LearningLicense.model;

public class SubDistricts {

    private String subDist_name;
    private String subDist_code;

    public SubDistricts(String subDist_name, String subDist_code) {
        this.subDist_name = subDist_name;
        this.subDist_code = subDist_code;
    }

    public String getSubDist_name() {
        return subDist_name;
    }

    public void setSubDist_name(String subDist_name) {
        this.subDist_name = subDist_name;
    }

    public String getSubDist_code() {
        return subDist_code;
    }

    public void setSubDist_code(String subDist_code) {
        this.subDist_code = subDist_code;
    }
}
