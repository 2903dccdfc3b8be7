/*
 * Holds one row of a two/three-wheeler tax table: serial number, vehicle type, type of ownership,
 * cost of vehicle, one-time tax, mainCount and subCount. Every field is a String with a plain
 * getter and setter. No field is parsed or validated, and there is no annual-tax field.
 * Package-private fields can also be read directly by same-package code.
 */
package in.velrifen.app.information.model;

public class RateOfTaxTwoThreeWheelerDataModel {
    String srNo;
    String vehicleType;
    String typeOfOwnership;
    /**
     * Cost is stored as text, so comparing it against price bands needs parsing by the caller.
     */
    String costOfVehicle;
    String oneTimeTax;
    /**
     * mainCount and subCount are kept as Strings, and this class places no rule on how they
     * relate.
     */
    String mainCount;
    String subCount;

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getTypeOfOwnership() {
        return typeOfOwnership;
    }

    public void setTypeOfOwnership(String typeOfOwnership) {
        this.typeOfOwnership = typeOfOwnership;
    }

    public String getCostOfVehicle() {
        return costOfVehicle;
    }

    public void setCostOfVehicle(String costOfVehicle) {
        this.costOfVehicle = costOfVehicle;
    }

    public String getOneTimeTax() {
        return oneTimeTax;
    }

    public void setOneTimeTax(String oneTimeTax) {
        this.oneTimeTax = oneTimeTax;
    }


    public String getMainCount() {
        return mainCount;
    }

    public void setMainCount(String mainCount) {
        this.mainCount = mainCount;
    }

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }
}
