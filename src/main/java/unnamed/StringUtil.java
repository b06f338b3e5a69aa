package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The string table of the current language: /res/lang/&lt;language&gt;.txt, lines key=value
 * (UTF-8; lines starting with # are comments).
 */
public final class StringUtil {
    /** Language code of the table; CHANGELANGUAGE sets it and calls reload(). */
    public static String language = "en";

    private static Hashtable table;

    private StringUtil() {
    }

    /**
     * The string for key in the current language, "???" for an unknown key.
     */
    public static String lookup(String key) {
        return lookupOr(key, "???");
    }

    /**
     * The string for key, or fallback when the table lacks it.
     */
    static synchronized String lookupOr(String key, String fallback) {
        if (table == null) {
            reload();
        }
        if (key == null) {
            return fallback;
        }
        String value = (String) table.get(key);
        return value == null ? fallback : value;
    }

    /**
     * Reads the table of the current language; a missing table leaves every key unknown.
     */
    public static synchronized void reload() {
        Hashtable loaded = new Hashtable();
        String content = read("/res/lang/" + language + ".txt");
        if (content != null) {
            int start = 0;
            while (start < content.length()) {
                int end = content.indexOf('\n', start);
                if (end == -1) {
                    end = content.length();
                }
                String line = content.substring(start, end).trim();
                start = end + 1;
                int equals = line.indexOf('=');
                if (line.length() == 0 || line.charAt(0) == '#' || equals <= 0) {
                    continue;
                }
                loaded.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
        table = loaded;
    }

    private static String read(String path) {
        try {
            InputStream in = StringUtil.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
