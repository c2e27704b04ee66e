package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Process-wide singleton. The saved settings are read once, when the class initialises.
 */
public final class SettingsRecordStore {
    private Settings settings;
    private static final SettingsRecordStore instance = new SettingsRecordStore();

    private SettingsRecordStore() {
        super();
        // Must exist before loadSettings, which fills it in place; with no saved record it keeps
        // the values a new Settings starts with.
        this.settings = new Settings();
        this.loadSettings();
    }

    public static SettingsRecordStore getInstance() {
        return SettingsRecordStore.instance;
    }

    /**
     * Reads only the first record. The store is created if absent, and any exception leaves the
     * current settings unchanged and closes the store.
     */
    public final void loadSettings() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("IACLIENT_Settings", true);
            final RecordEnumeration re = rs.enumerateRecords(null, null, false);
            re.rebuild();
            if (re.hasNextElement()) {
                final byte[] b = rs.getRecord(re.nextRecordId());
                this.settings.loadFrom(b, true);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            // rs is still null when opening failed; the inner catch then absorbs the
            // NullPointerException.
            try { rs.closeRecordStore(); } catch (Exception ex2) { }
        }
    }

    /**
     * Deleting and recreating the store keeps exactly one record. Errors are ignored, so a failure
     * after the delete leaves nothing saved; the store is closed in any case.
     */
    public final void saveSettings() {
        try {
            // Throws when no store exists yet, as on the first save; that is ignored.
            RecordStore.deleteRecordStore("IACLIENT_Settings");
        } catch (Exception ex) {
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("IACLIENT_Settings", true);
            final byte[] b = this.settings.toBytes();
            rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
        } catch (Exception ex2) {
            try { rs.closeRecordStore(); } catch (Exception ex3) { }
        }
    }

    /**
     * Returns the shared object, not a copy; saveSettings writes changes made through it.
     */
    public final Settings getSettings() {
        return this.settings;
    }
}
