/*
 * Holds one tracked-location record as two plain strings, a date-time text and a location-values
 * text, both set by the constructor and replaceable through the setters.
 */
package in.velrifen.app.mylocations.model;

public class TrackedLocations {
    String dateTime;

    String locationValues;

    public TrackedLocations(String dateTime, String locationValues) {
        this.dateTime = dateTime;
        this.locationValues = locationValues;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocationValues() {
        return locationValues;
    }

    public void setLocationValues(String locationValues) {
        this.locationValues = locationValues;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes; a null field prints as the word null inside
        // them.
        return "TrackedLocations{" +
                "dateTime='" + dateTime + '\'' +
                ", locationValues='" + locationValues + '\'' +
                '}';
    }
}
