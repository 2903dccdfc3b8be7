/*
 * Holds one row of a goods-vehicle tax table: serial number, type, gvwKgs, uwKgs, one-time tax,
 * annual tax, mainCount and subCount. Every field is a String with a plain getter and setter.
 * There is no parsing, validation or link between fields. The fields are package-private, so
 * same-package code can read them directly.
 */
package in.velrifen.app.information.model;

public class RateOfTaxGoodsVehicleDataModel {
    String srNo;
    String type;
    /**
     * The two weight values are held as text, so range checks or comparisons need the caller to
     * parse them first.
     */
    String gvwKgs;
    String uwKgs;
    String oneTimeTax;
    String annualTax;
    /**
     * mainCount and subCount are Strings too, and nothing in this class relates them to each other
     * or to srNo.
     */
    String mainCount;
    String subCount;

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGvwKgs() {
        return gvwKgs;
    }

    public void setGvwKgs(String gvwKgs) {
        this.gvwKgs = gvwKgs;
    }

    public String getUwKgs() {
        return uwKgs;
    }

    public void setUwKgs(String uwKgs) {
        this.uwKgs = uwKgs;
    }

    public String getOneTimeTax() {
        return oneTimeTax;
    }

    public void setOneTimeTax(String oneTimeTax) {
        this.oneTimeTax = oneTimeTax;
    }

    public String getAnnualTax() {
        return annualTax;
    }

    public void setAnnualTax(String annualTax) {
        this.annualTax = annualTax;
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
