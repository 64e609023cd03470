package mabeijianxi.camera.util;

/** Stand-in for mabeijianxi small-video-record's StringUtils: "null" counts as empty. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || s.equalsIgnoreCase("null");
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
