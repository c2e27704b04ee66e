/*
 * Loads a tab-separated key/value text resource into a table of localized strings and answers
 * lookups with a default supplied by the caller. The single instance holds nothing until load is
 * called, so get returns the defaults before then.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class LocalStrings {

    private static final LocalStrings INSTANCE = new LocalStrings("/sp.txt");

    private Hashtable entries = new Hashtable();

    private String resourcePath;

    private static Class resourceClass;

    private LocalStrings(final String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * Each entry line holds a key, a tab and a value. A line without a tab is joined to the next
     * one, so "C" followed by "D\tz" stores key "CD". A chunk's last line stays in msg until the
     * next read or the final step, so a pair split across reads is rebuilt.
     */
    public final void load() {
        try {
            InputStream in;
            // The resource is looked up through the Class object of java.lang.Class, which is
            // cached in resourceClass. If the resource is missing, load returns and the table
            // stays empty.
            if ((in = (resourceClass == null ? (resourceClass = classForName("java.lang.Class")) : resourceClass)
                    .getResourceAsStream(resourcePath)) == null) {
                return;
            }
            if (in.available() == 0) {
                in.close();
            }
            String msg = "";
            String label;
            byte tmp[] = new byte[in.available()];
            int count;
            while ((count = in.read(tmp)) > 0) {
                try {
                    // Falls back to the platform default charset if this encoding is not
                    // supported.
                    label = new String(tmp, 0, count, "ISO-8859-15");
                } catch (Exception e) {
                    label = new String(tmp, 0, count);
                }

                Tokenizer tok = new Tokenizer(label, "\n", false);
                while (tok.hasMoreTokens()) {
                    msg += tok.nextToken();
                    Tokenizer fieldTok = new Tokenizer(msg, "\t", false);
                    label = "";
                    if (fieldTok.hasMoreTokens())
                        label = fieldTok.nextToken();
                    if (fieldTok.hasMoreTokens()) {
                        // A pair is stored only when another line follows, which keeps the last
                        // line pending. For "A\tx\nB\ty", A is stored here and B after the loop.
                        if (tok.hasMoreTokens()) {
                            msg = fieldTok.nextToken();
                            entries.put(label, msg.replace('\n', ' ').replace(
                                    '\r', ' ').trim());
                            msg = "";
                        }
                    }
                }
            }
            // the last pair is stored under its key; trailing text without a key is stored under a
            // generated key
            if (msg.length() != 0) {
                Tokenizer fieldTok = new Tokenizer(msg, "\t", false);
                label = fieldTok.nextToken();
                if (fieldTok.hasMoreTokens())
                    entries.put(label, fieldTok.nextToken().replace('\n', ' ').replace('\r', ' ').trim());
                else
                    entries.put("SF00000" + (entries.size() - 1), msg);
            }

            in.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static LocalStrings getInstance() {
        return INSTANCE;
    }

    /**
     * Returns def when the key is absent, including before load or when the resource was not
     * found.
     */
    public final String get(String key, String def) {
        String string = ((String) entries.get(key));
        return (string == null) ? def : string;
    }

    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
