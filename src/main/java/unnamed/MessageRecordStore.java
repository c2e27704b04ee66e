/*
 * Keeps the message list in a single record of the "IACLIENT_Messages" record store. The shared
 * instance loads that record when it is built, and saveMessages replaces the whole store with one
 * record holding the current list.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class MessageRecordStore {
    private MessageStore messages = new MessageStore();
    private static final MessageRecordStore instance = new MessageRecordStore();

    private MessageRecordStore() {
        this.loadMessages();
    }

    public static MessageRecordStore getInstance() {
        return instance;
    }

    /**
     * Only the first record is read; the store is created empty if missing. Errors are ignored, so
     * the list may stay as it was; the store is closed in any case.
     */
    public final void loadMessages() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IACLIENT_Messages", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            // The enumeration is rebuilt before it is read, so hasNextElement reflects the records
            // now in the store.
            enumeration.rebuild();
            if (enumeration.hasNextElement()) {
                byte[] data = store.getRecord(enumeration.nextRecordId());
                this.messages.loadFrom(data, false);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            try { store.closeRecordStore(); } catch (Exception e2) { }
        }

    }

    public final void saveMessages() {
        try {
            // The store is deleted first so that after addRecord it holds exactly one record,
            // which loadMessages reads back. If no store exists yet, the exception is ignored.
            RecordStore.deleteRecordStore("IACLIENT_Messages");
        } catch (Exception e) {
        }

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IACLIENT_Messages", true);
            byte[] data = this.messages.toBytes();
            // If toBytes or addRecord throws, the store stays empty after the delete above and the
            // error is dropped.
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            // If openRecordStore failed, store is still null; the inner catch absorbs the error
            // that follows.
            try { store.closeRecordStore(); } catch (Exception e2) { }
        }

    }

    /**
     * Changes made to the returned list reach the record store only when saveMessages is called.
     */
    public final MessageStore getMessages() {
        return this.messages;
    }
}
