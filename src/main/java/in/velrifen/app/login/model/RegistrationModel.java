/*
 * Carries a user's account and profile between the server's JSON and the app. Login saves the
 * response's user_detail as JSON under user_profile, and CustomSharedPreference.getUserProfile
 * parses that text back into this class with Gson. The two addresses nest as their own objects,
 * each with its own class.
 */
package in.velrifen.app.login.model;

/**
 * A user's account and profile; the field names are the server's JSON keys (Gson).
 */
public class RegistrationModel {
    /**
     * username and mobile are separate keys; login stores the typed mobile number as user_name,
     * apart from this field.
     */
    String username;
    /**
     * password, facebook_id and google_id have setters but no getters; Gson reads and writes
     * fields directly, so they still take part in the JSON whenever set.
     */
    String password;
    String first_name;
    String middle_name;
    String surname;
    String mobile;
    String email;
    String gender;
    /**
     * The four emergency contacts map to four separate keys rather than a list, so a fifth contact
     * would need a new field and its accessors.
     */
    String emergency_contact1;
    String emergency_contact2;
    String emergency_contact3;
    String emergency_contact4;
    String organisation_name;
    String uid_number;
    String facebook_id;
    String google_id;
    /**
     * Typed as Home_address so the flat or block number is parsed for the home address only;
     * office_address has no such field. Either stays null when its key is absent from the JSON.
     */
    Home_address home_address;
    Office_address office_address;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmergency_contact1() {
        return emergency_contact1;
    }

    public void setEmergency_contact1(String emergency_contact1) {
        this.emergency_contact1 = emergency_contact1;
    }

    public String getEmergency_contact2() {
        return emergency_contact2;
    }

    public void setEmergency_contact2(String emergency_contact2) {
        this.emergency_contact2 = emergency_contact2;
    }

    public String getEmergency_contact3() {
        return emergency_contact3;
    }

    public void setEmergency_contact3(String emergency_contact3) {
        this.emergency_contact3 = emergency_contact3;
    }

    public String getEmergency_contact4() {
        return emergency_contact4;
    }

    public void setEmergency_contact4(String emergency_contact4) {
        this.emergency_contact4 = emergency_contact4;
    }

    public String getOrganisation_name() {
        return organisation_name;
    }

    public void setOrganisation_name(String organisation_name) {
        this.organisation_name = organisation_name;
    }

    public String getUid_number() {
        return uid_number;
    }

    public void setUid_number(String uid_number) {
        this.uid_number = uid_number;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public Home_address getHome_address() {
        return home_address;
    }

    public void setHome_address(Home_address home_address) {
        this.home_address = home_address;
    }

    public Office_address getOffice_address() {
        return office_address;
    }

    public void setOffice_address(Office_address office_address) {
        this.office_address = office_address;
    }
}
