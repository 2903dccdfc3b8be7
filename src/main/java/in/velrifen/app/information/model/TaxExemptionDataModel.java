/*
 * Holds one exemption row, the vehicle type and rate, which TaxExemptionDataAdapter renders
 * through Html.fromHtml. There the rate is prefixed with a label that depends on the language.
 */
package in.velrifen.app.information.model;

public class TaxExemptionDataModel {
    String typeOfVehicle;
    String rateOfExemption;

    public String getTypeOfVehicle() {
        return typeOfVehicle;
    }

    public void setTypeOfVehicle(String typeOfVehicle) {
        this.typeOfVehicle = typeOfVehicle;
    }

    public String getRateOfExemption() {
        return rateOfExemption;
    }

    public void setRateOfExemption(String rateOfExemption) {
        this.rateOfExemption = rateOfExemption;
    }
}
