/*
 * Plain holder for one grievance record: a main category with three sub-category levels, Rto and
 * Bcp references, the creating User, and free-text, time and location values, each with a getter
 * and a setter. Nothing is checked or converted on set, so any field may be null or hold any text.
 * toString writes every field and delegates nested objects to their own toString.
 */
package in.velrifen.app.grievance.model;

public class Grievance {

    /**
     * subCategory1 to subCategory3 use the same key names the list screen reads from each record;
     * the list prefers the deepest level with a usable description.
     */
    private Category subCategory3;

    /**
     * Kept as one string; its structure is not parsed here.
     */
    private String dynamicInput;

    private Category subCategory2;

    private Category subCategory1;

    private String reason;

    private Rto rto;

    private Bcp bcp;

    private Category mainCategory;

    /**
     * Stored as given; nothing here fetches or checks the address.
     */
    private String attachmentUrl;

    /**
     * Date and time are separate strings, and no format is enforced for either.
     */
    private String incidentDate;

    private String incidentTime;

    private String source;

    private String description;

    /**
     * Coordinates stay strings, so no number parsing or range check happens here.
     */
    private String longitude;

    private String latitude;

    private User createdUser;

    public Category getSubCategory3 ()
    {
        return subCategory3;
    }

    public void setSubCategory3 (Category subCategory3)
    {
        this.subCategory3 = subCategory3;
    }

    public String getDynamicInput ()
    {
        return dynamicInput;
    }

    public void setDynamicInput (String dynamicInput)
    {
        this.dynamicInput = dynamicInput;
    }

    public Category getSubCategory2 ()
    {
        return subCategory2;
    }

    public void setSubCategory2 (Category subCategory2)
    {
        this.subCategory2 = subCategory2;
    }

    public Category getSubCategory1 ()
    {
        return subCategory1;
    }

    public void setSubCategory1 (Category subCategory1)
    {
        this.subCategory1 = subCategory1;
    }

    public String getReason ()
    {
        return reason;
    }

    public void setReason (String reason)
    {
        this.reason = reason;
    }

    public Rto getRto ()
    {
        return rto;
    }

    public void setRto (Rto rto)
    {
        this.rto = rto;
    }

    public Bcp getBcp ()
    {
        return bcp;
    }

    public void setBcp (Bcp bcp)
    {
        this.bcp = bcp;
    }

    public Category getMainCategory ()
    {
        return mainCategory;
    }

    public void setMainCategory (Category mainCategory)
    {
        this.mainCategory = mainCategory;
    }

    public String getAttachmentUrl ()
    {
        return attachmentUrl;
    }

    public void setAttachmentUrl (String attachmentUrl)
    {
        this.attachmentUrl = attachmentUrl;
    }

    public String getIncidentDate ()
    {
        return incidentDate;
    }

    public void setIncidentDate (String incidentDate)
    {
        this.incidentDate = incidentDate;
    }

    public String getIncidentTime ()
    {
        return incidentTime;
    }

    public void setIncidentTime (String incidentTime)
    {
        this.incidentTime = incidentTime;
    }

    public String getSource ()
    {
        return source;
    }

    public void setSource (String source)
    {
        this.source = source;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getLongitude ()
    {
        return longitude;
    }

    public void setLongitude (String longitude)
    {
        this.longitude = longitude;
    }

    public String getLatitude ()
    {
        return latitude;
    }

    public void setLatitude (String latitude)
    {
        this.latitude = latitude;
    }

    public User getCreatedUser ()
    {
        return createdUser;
    }

    public void setCreatedUser (User createdUser)
    {
        this.createdUser = createdUser;
    }

    @Override
    public String toString()
    {
        // Nested values print through their own toString, so an Rto with id 5 appears as "rto =
        // RTO [rtoId = 5]", and unset fields print as null.
        return "GRIEVANCE [subCategory3 = "+subCategory3+", dynamicInput = "+dynamicInput+", subCategory2 = "+subCategory2+", subCategory1 = "+subCategory1+", reason = "+reason+", rto = "+rto+", bcp = "+bcp+", mainCategory = "+mainCategory+", attachmentUrl = "+attachmentUrl+", incidentDate = "+incidentDate+", incidentTime = "+incidentTime+", source = "+source+", description = "+description+", longitude = "+longitude+", latitude = "+latitude+", createdUser = "+createdUser+"]";
    }
}
