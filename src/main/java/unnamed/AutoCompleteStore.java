package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The AutoCompleteStore class keeps the words used for auto completion.
 */
public final class AutoCompleteStore {
    /**
     * The internal data.
     */
    private Vector words = new Vector();

    /**
     * Adds a word to list.
     *
     * @param word the given word
     */
    public final void addWord(String word) {
        // Words are kept in upper case so that prefix matching in findWords ignores case.
        String uc = word.toUpperCase();
        // Re-adding a word moves it to the end, so each word is kept once and the latest addition
        // is last.
        if (words.contains(uc)) {
            words.removeElement(uc);
        }
        words.addElement(uc);
    }

    /**
     * Gets the stored words that start with the given prefix.
     *
     * @param word the provided word
     * @return string's list
     */
    public final Vector findWords(String word) {
        Vector list = new Vector();
        // A blank or whitespace-only prefix returns an empty list, not every word.
        if (word.trim().length() > 0) {
            String ucWord = word.toUpperCase();
            for (int i = 0; i < words.size(); i++) {
                String w = (String) words.elementAt(i);
                if (w.startsWith(ucWord)) {
                    // Matches are returned in lower case, whatever case was typed.
                    list.addElement(w.toLowerCase());
                }
            }
        }
        return list;
    }

    /**
     * Loads the words from the record store.
     */
    public final void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("MAutoComplete", true);
            // Each record holds words separated by spaces.
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            for (int i = 0; i < records.numRecords(); i++) {
                int id = records.nextRecordId();
                String line = new String(store.getRecord(id));
                Tokenizer tok = new Tokenizer(line, " ", false);
                while (tok.hasMoreTokens()) {
                    String word = tok.nextToken();
                    // Empty tokens from repeated spaces are skipped.
                    if (!word.equals("")) {
                        words.addElement(word);
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

}
