package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One shared Gson for the SDK's models.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Parses a server reply. Returns null for a null or empty body and for a body that is not
     * JSON of that shape (an HTML error page, "Not Found", an array), so callers only check for
     * null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.logWarn("fromJson " + classOfT.getSimpleName() + ": " + e.getLocalizedMessage());
            return null;
        }
    }
}
