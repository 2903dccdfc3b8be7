package in.velrifen.app.login.model;

/**
 * The home address of a profile: the office address's fields and the flat or block number; the
 * field names are the server's JSON keys (Gson).
 */
public class Home_address extends Office_address {
    String flat_block_no;

    public String getFlat_block_no() {
        return flat_block_no;
    }

    public void setFlat_block_no(String flat_block_no) {
        this.flat_block_no = flat_block_no;
    }
}
