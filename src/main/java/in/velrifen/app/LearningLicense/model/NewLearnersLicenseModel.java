/*
 * Carries every field of a new learner's licence application as a mutable bean: applicant and
 * relative names, identity numbers, contact details, present and permanent addresses, the chosen
 * vehicle class, any prior licence, driving school training, declarations and agent session
 * values. There is no constructor, so a new instance starts with ints at 0, booleans false and
 * String and Integer fields null. Callers fill it through setters and read it back through
 * getters, which store and return values unchanged with no validation or cross-field checks.
 */
package in.velrifen.app.LearningLicense.model;

public class NewLearnersLicenseModel {
    /**
     * Licence type and the state and RTO codes are kept as free-form strings; nothing ties rtoCode
     * to stCode, so callers must keep the two consistent.
     */
    private String licenseType;
    private String stCode;
    private String rtoCode;

    // Applicant Details
    private String applFirstName, applMiddleName, applLastName;
    /**
     * The relation type and the relative's name parts are independent strings; the model does not
     * require the name to be set when a relation type is.
     */
    private String relationType;
    private String relFirstName, relMiddleName, relLastName;

    /**
     * Aadhaar and NPR numbers are stored as strings, which keeps any leading zeros and formatting
     * that the caller supplies.
     */
    private String aadhaarNumber;
    private String nprNumber;
    /**
     * applFullName is stored on its own and is not built from the first, middle and last name
     * fields, so updating those leaves it unchanged.
     */
    private String applFullName;
    /**
     * Gender is a primitive int, so an unset value reads as 0 rather than null and cannot be told
     * apart from an explicit 0.
     */
    private int gender;
    private String applDateOfBirth;
    private String applBirthPlace;
    private String applBirthCountry;
    /**
     * eduQual is a boxed Integer and may be null; assigning getEduQual() to an int without a check
     * throws NullPointerException on unboxing.
     */
    private Integer eduQual;
    private String bloodGroup;

    private String phoneNumber;
    /**
     * The field name is capitalised; setEmail writes it without this., which works only because
     * its parameter is lowercase.
     */
    private String Email;
    private String mobileNumber;
    private String altMobileNumber;

    private String idMarks1, idMarks2;

    // Present Address
    private String presState;
    /**
     * District and sub-district are int codes that default to 0, while the village and town fields
     * below are Integer and start null, so the two kinds of unset value must be checked
     * differently.
     */
    private int presDistrict;
    private int presSubDistrict;
    private Integer presVillageName;
    private Integer presTownName;
    /**
     * Holds village-or-town text alongside the numeric village and town codes; the model does not
     * keep the text and the codes in agreement.
     */
    private String presVillageOrTown;
    private String presHouseNo;
    private String presStreet;
    /**
     * The pincode is an int, so a pincode held as a string has to be parsed before it is set, and
     * the stored value is numeric, not text.
     */
    private int presPincode;
    /**
     * Length of stay at the present address is split into years and months with no normalisation,
     * so 14 months is kept as 14, not as 1 year 2 months.
     */
    private int presAddrDurYears;
    private int presAddrDurMonths;

    // Permanent Address
    private String perState;
    /**
     * The permanent address mirrors the present one, except that its village and town codes are
     * primitive ints (an unset value reads 0) and it has no duration of stay.
     */
    private int perDistrict;
    private int perSubDistrict;
    private int perVillageName; // village Name
    private int perTownName; // town name
    /**
     * Named permVillageOrTown rather than perVillageOrTown, so its accessors are
     * getPermVillageOrTown and setPermVillageOrTown.
     */
    private String permVillageOrTown;
    private String perHouseNo;
    private String perStreet;
    private int perPincode;

    /**
     * Holds a single int value, not a list or array, and defaults to 0.
     */
    private int selectedCovsList;

    /**
     * partdCheck is a boolean flag, and the strings that follow are separate values; setting the
     * flag neither requires those values nor clears them.
     */
    private boolean partdCheck;
    private String partdDLNo;
    /**
     * Dates in this model are plain strings with no enforced format, so parsing and validation are
     * up to whoever fills or reads them.
     */
    private String partdIssueDate;
    private String partdStatus;
    private String fromDate;
    private String toDate;
    private String issueAuth;

    // from driving school
    private boolean fromDschool;
    /**
     * The trained vehicle class and dsName are int codes rather than text; both default to 0.
     */
    private int dsTrainedCovsDetails;
    private int dsName;
    private String enrolmentNo;
    private String enrolmentDate;
    private String certificateNo;
    private String certificateDate;
    private String dsTrainedFromDate;
    private String dsTrainedToDate;

    /**
     * Defaults to false when it is never set.
     */
    private boolean organsDonation;

    // Self Declration
    private boolean candidateAcceptance;

    /**
     * Agent and session values (id, password, IP address, token, kiosk and service name) travel in
     * the same object as the applicant data, so anything that serialises the whole model includes
     * them.
     */
    private String agentId;
    private String agentPwd;
    private String agentIpAddress;
    private String tokenId;
    private String kioskId;
    private String agentServiceName;




    /**
     * The accessors below are plain field reads and writes in declaration order, except that the
     * village-or-town pairs and agent fields are grouped at the end; none of them copy, trim or
     * validate.
     */
    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getStCode() {
        return stCode;
    }

    public void setStCode(String stCode) {
        this.stCode = stCode;
    }

    public String getRtoCode() {
        return rtoCode;
    }

    public void setRtoCode(String rtoCode) {
        this.rtoCode = rtoCode;
    }

    public String getApplFirstName() {
        return applFirstName;
    }

    public void setApplFirstName(String applFirstName) {
        this.applFirstName = applFirstName;
    }

    public String getApplMiddleName() {
        return applMiddleName;
    }

    public void setApplMiddleName(String applMiddleName) {
        this.applMiddleName = applMiddleName;
    }

    public String getApplLastName() {
        return applLastName;
    }

    public void setApplLastName(String applLastName) {
        this.applLastName = applLastName;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelFirstName() {
        return relFirstName;
    }

    public void setRelFirstName(String relFirstName) {
        this.relFirstName = relFirstName;
    }

    public String getRelMiddleName() {
        return relMiddleName;
    }

    public void setRelMiddleName(String relMiddleName) {
        this.relMiddleName = relMiddleName;
    }

    public String getRelLastName() {
        return relLastName;
    }

    public void setRelLastName(String relLastName) {
        this.relLastName = relLastName;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public String getNprNumber() {
        return nprNumber;
    }

    public void setNprNumber(String nprNumber) {
        this.nprNumber = nprNumber;
    }

    public String getApplFullName() {
        return applFullName;
    }

    public void setApplFullName(String applFullName) {
        this.applFullName = applFullName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getApplDateOfBirth() {
        return applDateOfBirth;
    }

    public void setApplDateOfBirth(String applDateOfBirth) {
        this.applDateOfBirth = applDateOfBirth;
    }

    public String getApplBirthPlace() {
        return applBirthPlace;
    }

    public void setApplBirthPlace(String applBirthPlace) {
        this.applBirthPlace = applBirthPlace;
    }

    public String getApplBirthCountry() {
        return applBirthCountry;
    }

    public void setApplBirthCountry(String applBirthCountry) {
        this.applBirthCountry = applBirthCountry;
    }

    public Integer getEduQual() {
        return eduQual;
    }

    public void setEduQual(Integer eduQual) {
        this.eduQual = eduQual;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAltMobileNumber() {
        return altMobileNumber;
    }

    public void setAltMobileNumber(String altMobileNumber) {
        this.altMobileNumber = altMobileNumber;
    }

    public String getIdMarks1() {
        return idMarks1;
    }

    public void setIdMarks1(String idMarks1) {
        this.idMarks1 = idMarks1;
    }

    public String getIdMarks2() {
        return idMarks2;
    }

    public void setIdMarks2(String idMarks2) {
        this.idMarks2 = idMarks2;
    }

    public String getPresState() {
        return presState;
    }

    public void setPresState(String presState) {
        this.presState = presState;
    }

    public int getPresDistrict() {
        return presDistrict;
    }

    public void setPresDistrict(int presDistrict) {
        this.presDistrict = presDistrict;
    }

    public int getPresSubDistrict() {
        return presSubDistrict;
    }

    public void setPresSubDistrict(int presSubDistrict) {
        this.presSubDistrict = presSubDistrict;
    }

    /**
     * Returns an Integer, where null means never set, unlike getPerVillageName, which returns 0 in
     * that case.
     */
    public Integer getPresVillageName() {
        return presVillageName;
    }

    public void setPresVillageName(Integer presVillageName) {
        this.presVillageName = presVillageName;
    }

    public Integer getPresTownName() {
        return presTownName;
    }

    public void setPresTownName(Integer presTownName) {
        this.presTownName = presTownName;
    }

    public String getPresHouseNo() {
        return presHouseNo;
    }

    public void setPresHouseNo(String presHouseNo) {
        this.presHouseNo = presHouseNo;
    }

    public String getPresStreet() {
        return presStreet;
    }

    public void setPresStreet(String presStreet) {
        this.presStreet = presStreet;
    }

    public int getPresPincode() {
        return presPincode;
    }

    public void setPresPincode(int presPincode) {
        this.presPincode = presPincode;
    }

    public int getPresAddrDurYears() {
        return presAddrDurYears;
    }

    public void setPresAddrDurYears(int presAddrDurYears) {
        this.presAddrDurYears = presAddrDurYears;
    }

    public int getPresAddrDurMonths() {
        return presAddrDurMonths;
    }

    public void setPresAddrDurMonths(int presAddrDurMonths) {
        this.presAddrDurMonths = presAddrDurMonths;
    }

    public String getPerState() {
        return perState;
    }

    public void setPerState(String perState) {
        this.perState = perState;
    }

    public int getPerDistrict() {
        return perDistrict;
    }

    public void setPerDistrict(int perDistrict) {
        this.perDistrict = perDistrict;
    }

    public int getPerSubDistrict() {
        return perSubDistrict;
    }

    public void setPerSubDistrict(int perSubDistrict) {
        this.perSubDistrict = perSubDistrict;
    }

    /**
     * Returns an int, so 0 means either never set or explicitly set to 0.
     */
    public int getPerVillageName() {
        return perVillageName;
    }

    public void setPerVillageName(int perVillageName) {
        this.perVillageName = perVillageName;
    }

    public int getPerTownName() {
        return perTownName;
    }

    public void setPerTownName(int perTownName) {
        this.perTownName = perTownName;
    }

    public String getPerHouseNo() {
        return perHouseNo;
    }

    public void setPerHouseNo(String perHouseNo) {
        this.perHouseNo = perHouseNo;
    }

    public String getPerStreet() {
        return perStreet;
    }

    public void setPerStreet(String perStreet) {
        this.perStreet = perStreet;
    }

    public int getPerPincode() {
        return perPincode;
    }

    public void setPerPincode(int perPincode) {
        this.perPincode = perPincode;
    }

    public int getSelectedCovsList() {
        return selectedCovsList;
    }

    public void setSelectedCovsList(int selectedCovsList) {
        this.selectedCovsList = selectedCovsList;
    }

    /**
     * Boolean getters use the is prefix, which JavaBeans-style tools rely on to expose them as
     * properties named partdCheck, fromDschool and so on.
     */
    public boolean isPartdCheck() {
        return partdCheck;
    }

    public void setPartdCheck(boolean partdCheck) {
        this.partdCheck = partdCheck;
    }

    public String getPartdDLNo() {
        return partdDLNo;
    }

    public void setPartdDLNo(String partdDLNo) {
        this.partdDLNo = partdDLNo;
    }

    public String getPartdIssueDate() {
        return partdIssueDate;
    }

    public void setPartdIssueDate(String partdIssueDate) {
        this.partdIssueDate = partdIssueDate;
    }

    public String getPartdStatus() {
        return partdStatus;
    }

    public void setPartdStatus(String partdStatus) {
        this.partdStatus = partdStatus;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getIssueAuth() {
        return issueAuth;
    }

    public void setIssueAuth(String issueAuth) {
        this.issueAuth = issueAuth;
    }

    /**
     * fromDschool only records a flag; the driving-school fields keep their values whether it is
     * true or false.
     */
    public boolean isFromDschool() {
        return fromDschool;
    }

    public void setFromDschool(boolean fromDschool) {
        this.fromDschool = fromDschool;
    }

    public int getDsTrainedCovsDetails() {
        return dsTrainedCovsDetails;
    }

    public void setDsTrainedCovsDetails(int dsTrainedCovsDetails) {
        this.dsTrainedCovsDetails = dsTrainedCovsDetails;
    }

    public int getDsName() {
        return dsName;
    }

    public void setDsName(int dsName) {
        this.dsName = dsName;
    }

    public String getEnrolmentNo() {
        return enrolmentNo;
    }

    public void setEnrolmentNo(String enrolmentNo) {
        this.enrolmentNo = enrolmentNo;
    }

    public String getEnrolmentDate() {
        return enrolmentDate;
    }

    public void setEnrolmentDate(String enrolmentDate) {
        this.enrolmentDate = enrolmentDate;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateDate() {
        return certificateDate;
    }

    public void setCertificateDate(String certificateDate) {
        this.certificateDate = certificateDate;
    }

    public String getDsTrainedFromDate() {
        return dsTrainedFromDate;
    }

    public void setDsTrainedFromDate(String dsTrainedFromDate) {
        this.dsTrainedFromDate = dsTrainedFromDate;
    }

    public String getDsTrainedToDate() {
        return dsTrainedToDate;
    }

    public void setDsTrainedToDate(String dsTrainedToDate) {
        this.dsTrainedToDate = dsTrainedToDate;
    }

    public boolean isOrgansDonation() {
        return organsDonation;
    }

    public void setOrgansDonation(boolean organsDonation) {
        this.organsDonation = organsDonation;
    }

    public boolean isCandidateAcceptance() {
        return candidateAcceptance;
    }

    public void setCandidateAcceptance(boolean candidateAcceptance) {
        this.candidateAcceptance = candidateAcceptance;
    }

    /**
     * Returns the present address text, independent of the Integer village and town codes.
     */
    public String getPresVillageOrTown() {
        return presVillageOrTown;
    }

    public void setPresVillageOrTown(String presVillageOrTown) {
        this.presVillageOrTown = presVillageOrTown;
    }

    public String getPermVillageOrTown() {
        return permVillageOrTown;
    }

    public void setPermVillageOrTown(String permVillageOrTown) {
        this.permVillageOrTown = permVillageOrTown;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentPwd() {
        return agentPwd;
    }

    public void setAgentPwd(String agentPwd) {
        this.agentPwd = agentPwd;
    }

    public String getAgentIpAddress() {
        return agentIpAddress;
    }

    public void setAgentIpAddress(String agentIpAddress) {
        this.agentIpAddress = agentIpAddress;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getKioskId() {
        return kioskId;
    }

    public void setKioskId(String kioskId) {
        this.kioskId = kioskId;
    }

    public String getAgentServiceName() {
        return agentServiceName;
    }

    public void setAgentServiceName(String agentServiceName) {
        this.agentServiceName = agentServiceName;
    }
}
