/*
 * Pairs an RTO code with its name, taking the code first in the constructor; setters can replace
 * either value later with no validation.
 */
package in.velrifen.app.LearningLicense.model;

public class Rtos {

    private String rto_code;
    private String rto_name;

    public Rtos(String rto_code, String rto_name) {
        this.rto_code = rto_code;
        this.rto_name = rto_name;
    }

    public String getRto_code() {
        return rto_code;
    }

    public void setRto_code(String rto_code) {
        this.rto_code = rto_code;
    }

    public String getRto_name() {
        return rto_name;
    }

    public void setRto_name(String rto_name) {
        this.rto_name = rto_name;
    }
}
