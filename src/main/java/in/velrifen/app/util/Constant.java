package in.velrifen.app.util;

/**
 * Addresses of the servers the app talks to. The two roots are settings: the Java system
 * properties "baseUrl" (the backend, without "/mvd-service") and "mahaBaseUrl" (the content
 * service, without a query), loopback by default. Every other URL is built from them.
 */
public class Constant {

    public static final String baseUrl = System.getProperty("baseUrl", "http://127.0.0.1:8080");

    public static final String mahaBaseUrl = System.getProperty("mahaBaseUrl", "http://127.0.0.1:8080/content/menu");

    // content service
    public static final String ACTS_AND_RULES_URL = mahaBaseUrl + "/actsrules";
    public static final String CONTACT_US_URL = mahaBaseUrl + "/contactus";
    public static final String DUPLICATE_LICENSE_URL = mahaBaseUrl + "?Menuid=1136";
    public static final String ROAD_SIGNS_URL = mahaBaseUrl + "/roadsigns";
    public static final String QUESTION_BANK_ENGLISH_URL = mahaBaseUrl + "/questionbank/Question-Bank-English.pdf";
    public static final String QUESTION_BANK_MARATHI_URL = mahaBaseUrl + "/questionbank/QB-MARATHI.pdf";

    // backend
    public static final String UPDATE_PROFILE_URL = baseUrl + "/mvd-service/user/profile";
    public static final String CHANGE_PASSWORD_URL = baseUrl + "/mvd-service/user/changepassword";
    public static final String RTO_FARE_URL = baseUrl + "/mvd-service/mastercache/rtofare";
    public static final String REGISTER_GRIEVANCE_URL = baseUrl + "/mvd-service/grievance";
    public static final String MY_GRIEVANCE_URL = baseUrl + "/mvd-service/grievance/mygrievances";
    public static final String GRIEVANCE_DETAILS_URL = baseUrl + "/mvd-service/grievance/details/";
    public static final String NEED_MORE_INFO_URL = baseUrl + "/mvd-service/grievance/deskremarks?";
    public static final String NEED_MORE_INFO_Submit_URL = baseUrl + "/mvd-service/grievance/deskremarks/reply?";
    public static final String REOPEN_COMPLAINT_URL = baseUrl + "/mvd-service/grievance/reopen?";
    public static final String COMPLAINT_FEEDBACK_URL = baseUrl + "/mvd-service/grievance/feedback?";

    // places-autocomplete and directions services
    public static final String PLACES_AUTOCOMPLETE_URL = baseUrl + "/maps/api/place/autocomplete/json";
    public static final String DIRECTIONS_URL = baseUrl + "/maps/api/directions/json";

    public static final String SHARE_APP_URL = "https://play.google.com/store/apps/details?id=in.velrifen.app";
}
