/*
 * Pairs an item number with its text, both stored as plain Strings behind getters and setters.
 */
package in.velrifen.app.information.model;

public class ListDataModel {
    String itemno, itemtext;

    public String getItemno() {
        return itemno;
    }

    public void setItemno(String itemno) {
        this.itemno = itemno;
    }

    public String getItemtext() {
        return itemtext;
    }

    public void setItemtext(String itemtext) {
        this.itemtext = itemtext;
    }
}
