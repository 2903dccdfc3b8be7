package in.velrifen.app.grievance.model;

/**
 * Holds only the id of the user who registers a grievance. A null id prints as "null" in
 * toString.
 */
public class User {

    private Integer userId;

    public Integer getUserId ()
    {
        return userId;
    }

    public void setUserId (Integer userId)
    {
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        return "USER [userId = "+userId+"]";
    }
}
