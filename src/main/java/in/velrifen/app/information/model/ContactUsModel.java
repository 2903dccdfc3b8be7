/*
 * Holds one office contact entry as seven String fields, each with a plain getter and setter and
 * no validation. Values are stored exactly as given, null included. toString prints six of the
 * fields behind a "ClassPojo" prefix and leaves out googleLocation.
 */
package in.velrifen.app.information.model;

public class ContactUsModel {
    private String Email;

    private String OfficeAddress;

    private String OfficeName;

    private String Office;

    private String SrNo;

    private String OfficeCode;

    /**
     * Not included in toString, so log output built from that method will not show the location.
     */
    private String googleLocation;

    public String getGoogleLocation() {
        return googleLocation;
    }

    public void setGoogleLocation(String googleLocation) {
        this.googleLocation = googleLocation;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getOfficeAddress() {
        return OfficeAddress;
    }

    public void setOfficeAddress(String OfficeAddress) {
        this.OfficeAddress = OfficeAddress;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public void setOfficeName(String OfficeName) {
        this.OfficeName = OfficeName;
    }

    public String getOffice() {
        return Office;
    }

    public void setOffice(String Office) {
        this.Office = Office;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String SrNo) {
        this.SrNo = SrNo;
    }

    public String getOfficeCode() {
        return OfficeCode;
    }

    public void setOfficeCode(String OfficeCode) {
        this.OfficeCode = OfficeCode;
    }

    /**
     * Field values are concatenated as-is, so null fields appear as the text "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [Email = " + Email + ", OfficeAddress = " + OfficeAddress + ", OfficeName = " + OfficeName + ", Office = " + Office + ", SrNo = " + SrNo + ", OfficeCode = " + OfficeCode + "]";
    }
}
