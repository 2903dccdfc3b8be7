/*
 * Wraps one boxed Integer rtoId, which is null until set and which toString prints as RTO [rtoId =
 * ...].
 */
package in.velrifen.app.grievance.model;

public class Rto {

    private Integer rtoId;

    public Integer getRtoId ()
    {
        return rtoId;
    }

    public void setRtoId (Integer rtoId)
    {
        this.rtoId = rtoId;
    }
    @Override
    public String toString()
    {
        return "RTO [rtoId = "+rtoId+"]";
    }
}
