/*
 * A mutable code-and-name pair for an RTO, built code first. Its fields match Rtos one for one,
 * yet the two are distinct types and one cannot be used where the other is expected without
 * copying the values.
 */
package in.velrifen.app.LearningLicense.model;

public class PincodeRto {

    private String rto_code;
    private String rto_name;

    public PincodeRto(String rto_code, String rto_name) {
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
