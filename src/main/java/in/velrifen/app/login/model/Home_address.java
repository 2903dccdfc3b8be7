package in.velrifen.app.login.model;

/**
 * The home address of a profile; the field names are the server's JSON keys (Gson).
 */
public class Home_address {
    String flat_block_no;
    String pincode;
    String address_line1;
    String address_line2;
    String address_line3;
    String state_code;
    String district_code;
    String subdistrict_code;
    String village_code;
    String town_code;

    public String getFlat_block_no() {
        return flat_block_no;
    }

    public void setFlat_block_no(String flat_block_no) {
        this.flat_block_no = flat_block_no;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getAddress_line1() {
        return address_line1;
    }

    public void setAddress_line1(String address_line1) {
        this.address_line1 = address_line1;
    }

    public String getAddress_line2() {
        return address_line2;
    }

    public void setAddress_line2(String address_line2) {
        this.address_line2 = address_line2;
    }

    public String getAddress_line3() {
        return address_line3;
    }

    public void setAddress_line3(String address_line3) {
        this.address_line3 = address_line3;
    }

    public String getState_code() {
        return state_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public String getSubdistrict_code() {
        return subdistrict_code;
    }

    public void setSubdistrict_code(String subdistrict_code) {
        this.subdistrict_code = subdistrict_code;
    }

    public String getVillage_code() {
        return village_code;
    }

    public void setVillage_code(String village_code) {
        this.village_code = village_code;
    }

    public String getTown_code() {
        return town_code;
    }

    public void setTown_code(String town_code) {
        this.town_code = town_code;
    }
}
