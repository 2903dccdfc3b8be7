/*
 * Wraps one boxed Integer bcpId, which is null until set and which toString prints as BCP [bcpId =
 * ...].
 */
package in.velrifen.app.grievance.model;

public class Bcp {

    private Integer bcpId;

    public Integer getBcpId ()
    {
        return bcpId;
    }

    public void setBcpId (Integer bcpId)
    {
        this.bcpId = bcpId;
    }

    @Override
    public String toString()
    {
        return "BCP [bcpId = "+bcpId+"]";
    }
}
