/*
 * One row of the grievance list, built by the list fragment from each JSON record, with every
 * value kept as the text received. The constructor sets all nine string values together, and the
 * setters replace single values afterwards. The isopen flag is not a constructor argument and
 * stays false unless setIsopen is called.
 */
package in.velrifen.app.grievance.model;

public class MyGrievanceModel {

    private String grievancePK;

    /**
     * Holds the value the fragment reads from grievanceId, kept separate from grievancePK.
     */
    private String complaint_id;
    private String status;
    private String grievanceType;
    private String reportedOn;
    /**
     * Defaults to false and is independent of reOpen.
     */
    private boolean isopen;
    private String statusId;
    /**
     * Text form of the record's integer isReopen, such as "1".
     */
    private String reOpen;
    private String disposeDate;
    private String feedbackRating;

    public String getFeedbackRating() {
        return feedbackRating;
    }

    public void setFeedbackRating(String feedbackRating) {
        this.feedbackRating = feedbackRating;
    }

    public String getDisposeDate() {
        return disposeDate;
    }

    public void setDisposeDate(String disposeDate) {
        this.disposeDate = disposeDate;
    }

    public String getReOpen() {
        return reOpen;
    }

    public void setReOpen(String reOpen) {
        this.reOpen = reOpen;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    /**
     * All nine parameters are Strings, so a swapped pair still compiles. The fragment passes
     * grievancePk, grievanceId, status text, type, createdOn, status id, reopen, disposedDate and
     * feedBackRating in this order.
     */
    public MyGrievanceModel(String grievancePK, String complaint_id, String status, String grievanceType, String reportedOn, String statusId, String reOpen, String disposeDate, String feedbackRating) {
        this.grievancePK = grievancePK;
        this.complaint_id = complaint_id;
        this.status = status;
        this.grievanceType = grievanceType;
        this.reportedOn = reportedOn;
        this.statusId = statusId;
        this.reOpen = reOpen;
        this.disposeDate = disposeDate;
        this.feedbackRating = feedbackRating;
    }

    public String getGrievancePK() {
        return grievancePK;
    }

    public void setGrievancePK(String grievancePK) {
        this.grievancePK = grievancePK;
    }

    public String getGrievanceType() {
        return grievanceType;
    }

    public void setGrievanceType(String grievanceType) {
        this.grievanceType = grievanceType;
    }

    public String getReportedOn() {
        return reportedOn;
    }

    public void setReportedOn(String reportedOn) {
        this.reportedOn = reportedOn;
    }

    public boolean isopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public String getComplaint_id() {
        return complaint_id;
    }

    public void setComplaint_id(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves out statusId, reOpen, disposeDate and feedbackRating.
     */
    @Override
    public String toString() {
        return "MyGrievanceModel{" +
                "grievancePK='" + grievancePK + '\'' +
                ", complaint_id='" + complaint_id + '\'' +
                ", status='" + status + '\'' +
                ", grievanceType='" + grievanceType + '\'' +
                ", reportedOn='" + reportedOn + '\'' +
                ", isopen=" + isopen +
                '}';
    }
}
