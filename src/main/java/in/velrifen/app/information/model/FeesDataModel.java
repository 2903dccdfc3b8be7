/*
 * Holds one row of a fee table as six Strings: serial number, nature of service, form number,
 * documents, class of vehicle and fee. There is no validation or conversion. The fields are
 * package-private, so code in the same package can read them without the getters.
 */
package in.velrifen.app.information.model;

public class FeesDataModel {
    String srNo;
    String natureOfService;
    String formNo;
    String documents;
    String classOfVehicle;
    /**
     * Kept as text, so any arithmetic or sorting by amount needs the caller to parse it.
     */
    String fee;

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getNatureOfService() {
        return natureOfService;
    }

    public void setNatureOfService(String natureOfService) {
        this.natureOfService = natureOfService;
    }

    public String getFormNo() {
        return formNo;
    }

    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public String getClassOfVehicle() {
        return classOfVehicle;
    }

    public void setClassOfVehicle(String classOfVehicle) {
        this.classOfVehicle = classOfVehicle;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
