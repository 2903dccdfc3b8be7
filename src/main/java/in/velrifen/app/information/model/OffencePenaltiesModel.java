/*
 * Holds one offence record. OffencePenaltiesAdapter renders its description and compounding fees
 * as HTML and passes description, section, imprisonment/fine and fees to the activity popup. SrNo
 * is stored but not read by that adapter. Values are kept unmodified.
 */
package in.velrifen.app.information.model;

public class OffencePenaltiesModel {

    private String Description_of_offence;

    private String Section_Rule;

    private String SrNo;

    /**
     * May contain <p> paragraph markup, which the adapter splits into lines. The adapter calls
     * contains on this value, so it must not be null when a row is bound.
     */
    private String Compounding_fees;

    private String Imprisonment_Fine;

    public String getImprisonment_Fine() {
        return Imprisonment_Fine;
    }

    public void setImprisonment_Fine(String imprisonment_Fine) {
        Imprisonment_Fine = imprisonment_Fine;
    }

    public String getCompounding_fees() {
        return Compounding_fees;
    }

    public void setCompounding_fees(String Compounding_fees) {
        this.Compounding_fees = Compounding_fees;
    }

    public String getSection_Rule() {
        return Section_Rule;
    }

    public void setSection_Rule(String Section_Rule) {
        this.Section_Rule = Section_Rule;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String SrNo) {
        this.SrNo = SrNo;
    }

    public String getDescription_of_offence() {
        return Description_of_offence;
    }

    public void setDescription_of_offence(String Description_of_offence) {
        this.Description_of_offence = Description_of_offence;
    }

    /**
     * The fee field is labelled "Compounding_fees_Under_Section_200" in this output, not by its
     * field name, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "ClassPojo [Imprisonment_Fine = " + Imprisonment_Fine + ", Compounding_fees_Under_Section_200 = " + Compounding_fees + ", Section_Rule = " + Section_Rule + ", SrNo = " + SrNo + ", Description_of_offence = " + Description_of_offence + "]";
    }
}
