/*
 * Converts column values to Java objects and back: Date to epoch-millisecond Long and back, with
 * null staying null, and string lists to JSON text and back through Gson.
 */
package fortune.lovediary.mylovediary.Database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

public class Converters {

    /**
     * The subclass keeps ArrayList<String> as Gson's target type, so elements come back as
     * strings.
     */
    static class StringListTypeToken extends TypeToken<ArrayList<String>> {
    }

    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static ArrayList<String> fromJson(String value) {
        return new Gson().fromJson(value, new StringListTypeToken().getType());
    }

    public static String toJson(ArrayList<String> value) {
        return new Gson().toJson(value);
    }
}
