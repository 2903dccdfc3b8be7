package in.velrifen.app.grievance.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Rewrites a date from one pattern to another for display.
 */
public class DateFormatter {

    /**
     * Parses value with fromPattern (text after the pattern, such as a time, is ignored) and
     * formats it with toPattern. A value that does not parse is returned as it is.
     */
    public static String formatDate(String value, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value));
        } catch (Exception e) {
            return value;
        }
    }
}
