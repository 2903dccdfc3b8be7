package in.velrifen.app.grievance.model;

/**
 * One remark of a desk officer asking the citizen for more information on a grievance. All
 * values are text as the server sends them; createDate reads "yyyy-MM-dd HH:mm:ss".
 */
public class DeskRemarkModel {

    private String id;
    private String appId;
    private String status;
    private String remark;
    private String createDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
