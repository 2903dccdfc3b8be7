/*
 * One display row of the fare chart, holding the distance, day fare and night fare. All three are
 * stored as ready-formatted strings, which the adapter places directly into its TextViews.
 */
package in.velrifen.app.autotaxifair.model;

public class FareChartModel {

    String strKM;
    String strDay;
    String strNight;

    public String getStrKM() {
        return strKM;
    }

    public void setStrKM(String strKM) {
        this.strKM = strKM;
    }

    public String getStrDay() {
        return strDay;
    }

    public void setStrDay(String strDay) {
        this.strDay = strDay;
    }

    public String getStrNight() {
        return strNight;
    }

    public void setStrNight(String strNight) {
        this.strNight = strNight;
    }
}
