package in.velrifen.app.information.model;

/**
 * One section of an information page: its heading, subheading and paragraph, kept as the HTML
 * strings the server sends ("null" when the server sent a JSON null).
 */
public class DataModel {
    String heading, subheading, content;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubheading() {
        return subheading;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
