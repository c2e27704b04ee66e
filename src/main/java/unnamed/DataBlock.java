package unnamed;

import java.util.Vector;

/**
 * Represents data encapsulated by an UmpPacket
 */
public final class DataBlock {
    /**
     * The list of entries
     */
    protected Vector items = new Vector();

    /**
     * Adds a new String entry with associated key and value to the data block.
     * @param key The key of the entry to add.
     * @param value The value of the new entry.
     * @return Reference to the added entry.
     */
    public final synchronized Object addEntry(String key, String value) {
        // Duplicate keys are allowed; getValue returns the first match.
        KeyValue entry = new KeyValue(key, value);
        items.addElement(entry);
        return entry;
    }

    /**
     * Gets a reference to an entry by its numeric index.
     * @param index The index of the entry to return.
     * @return The entry corresponding to given index.
     */
    public final synchronized Object getEntry(int index) {
        // Throws if index is out of range; no bounds check is done here.
        return items.elementAt(index);
    }

    /**
     * Returns the value of the entry corresponding to the given key.
     * @param key The key to lookup.
     * @return The String value of the entry; null if the specified key
     *         matches no entry.
     */
    public final synchronized String getValue(String key) {
        String value = null;

        // Entries that are not KeyValue, or have a null key, throw inside the try and are skipped.
        for (int i = 0; i < items.size(); i++) {
            try {
                KeyValue entry = (KeyValue) items.elementAt(i);

                if (entry.getName().equals(key)) {
                    return entry.getValue();
                }
            } catch (Exception e) {}
        }

        // Still null here: the loop returns as soon as a key matches.
        return value;
    }

    /**
     * Returns the number of entries contained within the data block.
     * @return The number of entries contained within the data block.
     */
    public final synchronized int size() {
        return items.size();
    }

    /**
     * Not synchronized, so a concurrent addEntry can change the size mid-loop.
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer("UMPDataBlock{");

        for (int i = 0; i < items.size(); i++) {
            String tmp = "}";

            // KeyValue entries match none of these branches and are printed with their own
            // toString and no closing brace.
            if (items.elementAt(i) instanceof String) {
                buffer.append("UMPString{");
            } else if (items.elementAt(i) instanceof Boolean) {
                buffer.append("UMPBoolean{");
            } else if (items.elementAt(i) instanceof Integer) {
                buffer.append("UMPInteger{");
            } else tmp = "";

            // A separator is added after every entry except the last, e.g. "UMPDataBlock{a, b}".
            buffer.append(items.elementAt(i).toString() + tmp + (i == items.size() - 1 ? "" : ", "));
        }

        buffer.append("}");
        return buffer.toString();
    }
}
