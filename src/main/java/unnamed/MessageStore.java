/*
 * Keeps an ordered list of text messages and converts it to and from bytes as lines of
 * "MSG<index>=<text>", with indexes counting from 0. toBytes writes that format and loadFrom reads
 * it back through ConfigMap, replacing the list. The index-based accessors ignore indexes out of
 * range instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public final class MessageStore {

    private Vector messages = new Vector();

    // loads messages from an inputstream
    private void loadMessages(InputStream stream, boolean append) {
        ConfigMap config = new ConfigMap();
        config.load(stream);

        // The list is cleared when append is false, and loadFrom always passes false, so loading
        // replaces the contents.
        if (!append) {
            this.messages.removeAllElements();
        }

        // The number of keys only decides how many indexes are read. With two keys in the data,
        // MSG0 and MSG1 are looked up in order, whatever the keys are named.
        int ctr = 0;
        Enumeration e = config.keys();
        while (e.hasMoreElements()) {
            this.messages.addElement(config.getString("MSG" + ctr));
            ctr++;

            e.nextElement(); // avoid endless loop
        }
    }

    public final boolean loadFrom(byte[] bytes, boolean append) {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
            this.loadMessages(stream, false);
            stream.close();
        } catch (Exception e) {
            // Any exception while loading makes loadFrom return false.
            return false;
        }
        return true;
    }

    private void writeMessages(OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        for (int i = 0; i < this.messages.size(); i++) {
            String message = (String) messages.elementAt(i);
            // write line
            out.write(("MSG" + i + "=" + message + "\n").getBytes());
        }
        out.flush();
    }

    public final byte[] toBytes() {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            this.writeMessages(stream);
            bytes = stream.toByteArray();
            stream.close();

        } catch (Exception e) {
            // Any failure while writing gives null instead of a partial array.
            return null;
        }
        return bytes;
    }

    public final void add(String message) {
        if (message != null) {
            this.messages.addElement(message);
        }
    }

    /**
     * An index out of range is swallowed, leaving the list unchanged, and set does the same.
     */
    public final void remove(int index) {
        try {
            this.messages.removeElementAt(index);
        } catch (Exception e) {
        }
    }

    public final void set(int index, String message) {
        if (message != null) {
            try {
                this.messages.setElementAt(message, index);
            } catch (Exception e) {
            }
        }
    }

    public final int size() {
        return messages.size();
    }

    /**
     * Returns null for an index outside the list.
     */
    public final String get(int index) {
        try {
            return (String) messages.elementAt(index);
        } catch (Exception e) {
            return null;
        }
    }

}
