/*
 * A mutable holder for a vehicle class's name and code. Unlike the code-first models, the
 * constructor takes the name first, so swapping the arguments would silently store the two values
 * crosswise.
 */
package in.velrifen.app.LearningLicense.model;

public class ClassOfVehicle {

    private String cov_name;
    private String cov_code;

    public ClassOfVehicle(String cov_name, String cov_code) {
        this.cov_name = cov_name;
        this.cov_code = cov_code;
    }

    public String getCov_name() {
        return cov_name;
    }

    public void setCov_name(String cov_name) {
        this.cov_name = cov_name;
    }

    public String getCov_code() {
        return cov_code;
    }

    public void setCov_code(String cov_code) {
        this.cov_code = cov_code;
    }
}
