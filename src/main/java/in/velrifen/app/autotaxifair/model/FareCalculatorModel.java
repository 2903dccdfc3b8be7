/*
 * One fare rule for a single RTO and vehicle type. FareChartActivity matches rows by the English
 * or Marathi RTO name, picks between them by type ("Auto" or "Taxi"), and reads the three fare
 * values.
 */
package in.velrifen.app.autotaxifair.model;

public class FareCalculatorModel {

    public int rtoId;
    public String rtoCode;

    public String rto_Name_Mr;
    public String rto_Name_Eng;
    public String type;
    /**
     * The fields are public as well as having accessors, and a new instance starts with every fare
     * at 0.
     */
    public float first_Km_Fare;
    /**
     * This is the fare charged per km beyond 1.5 km.
     */
    public float sub_Km_Fare;
    /**
     * This value is a percentage added on top of the day fare.
     */
    public float night_Fare_Per_Incr;

    public int getRtoId() {
        return rtoId;
    }

    public void setRtoId(int rtoId) {
        this.rtoId = rtoId;
    }

    public String getRto_Name_Mr() {
        return rto_Name_Mr;
    }

    public String getRtoCode() {
        return rtoCode;
    }

    public void setRtoCode(String rtoCode) {
        this.rtoCode = rtoCode;
    }

    public void setRto_Name_Mr(String rto_Name_Mr) {
        this.rto_Name_Mr = rto_Name_Mr;
    }

    public String getRto_Name_Eng() {
        return rto_Name_Eng;
    }

    public void setRto_Name_Eng(String rto_Name_Eng) {
        this.rto_Name_Eng = rto_Name_Eng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getFirst_Km_Fare() {
        return first_Km_Fare;
    }

    public void setFirst_Km_Fare(float first_Km_Fare) {
        this.first_Km_Fare = first_Km_Fare;
    }

    public float getSub_Km_Fare() {
        return sub_Km_Fare;
    }

    public void setSub_Km_Fare(float sub_Km_Fare) {
        this.sub_Km_Fare = sub_Km_Fare;
    }

    public float getNight_Fare_Per_Incr() {
        return night_Fare_Per_Incr;
    }

    public void setNight_Fare_Per_Incr(float night_Fare_Per_Incr) {
        this.night_Fare_Per_Incr = night_Fare_Per_Incr;
    }
}
