package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A singleton class storing the internal application settings,
 * which can be loaded from or saved to a byte stream.
 */

public final class Settings {
	/** The instance of the settings class */
	private static final Settings instance = new Settings();
	
	/**
	 * Returns the unique settings object of this application
	 * 
	 * @return the default settings object of the application
	 */
	
	public static Settings getInstance() {
		// return the settings singleton
		return Settings.instance;
	}
	
	/** The real values stored as key-value pairs */
	private Hashtable values = new Hashtable();
	
	/**
	 * The listener list informed whenever something is set
	 */
	private ListenerList listeners = new ListenerList();
	
	/** Checks whether this key is known or not */
	
	public final boolean containsKey(String key) {
		// return whether an entry with this name exists
		// and returns a valid element
		
		if(values.get(key) != null)
			return true;
		
		return false;
	}
	
	/**
	 * Returns the integer value of the option with the given name,
	 * if no such value exists, a NullPointerException is thrown.
	 * 
	 * @param item the name of the item
	 */
	
	public final int getInt(String item) {
		// return the integer element, if possible
		
		return ((Integer)values.get(item)).intValue(); // forces a null pointer exception (theoretically)
	}
	
	/**
	 * Returns the string value of the option with the given name,
	 * if no such value exists, null is returned.
	 * 
	 * @param item the name of the item
	 */
	
	public final String getString(String item) {
		// return the string element
		
		return (String)values.get(item);
	}
	
	/**
	 * Returns the boolean value of the option with the given name,
	 * if no such value exists, a NullPointerException is thrown.
	 * 
	 * @param item the name of the item
	 */
	
	public final boolean getBoolean(String item) {
		// return the boolean element
		
		return ((Boolean)values.get(item)).booleanValue(); // force a nullpointer error if necessary
	}
	
	/**
	 * Puts any element in the settings, if a value with this
	 * key already exists, it is replaced by the new given value.
	 * 
	 * @param key the key of the new item
	 * @param value the value of the new item
	 * 
	 * @return the old value of the item if there was any, null on error
	 */
	
	private Object putValue(String key, Object value) {
		// put a value in the hashtable
		
		Object oldValue = null;
		
		// Listener exceptions are caught here, so null is returned although the value is already
		// stored.
		try {
			// put in the new object and dispatch a change message
			// holding the key and the old value
			
			oldValue = values.put(key, value);
			
			Vector items = new Vector();
			items.addElement(key);
			// Items are the key, then the old value, which may be null.
			items.addElement(oldValue);
			
			// create the new notification message object
			SimpleMessage message = new SimpleMessage(this, 1);
			message.setItems(items);
			
			// dispatch it
			listeners.dispatch(message);
		}
		catch(Exception ex) {
			oldValue = null;
		}
		
		return oldValue;
	}
	
	/**
	 * Sets the values of the element with the given key to the given
	 * integer value.
	 * 
	 * @param key the key of the new value
	 * @param value the new value to store
	 * 
	 * @return the old value, if there was any
	 */
	
	public final Object putInt(String key, int value) {
		// put a new integer value to the hashtable
		
		return putValue(key, new Integer(value));
	}
	
	/**
	 * Puts any string in the settings, null is stored as an
	 * empty string
	 * 
	 * @param key the key of the new value
	 * @param value the value to store with this key
	 * 
	 * @return the old value, if there was any
	 */
	
	public final Object putString(String key, String value) {
		// put a new string value in the hashtable
		
		if(value == null) value = "";
		return putValue(key, value);
	}
	
	/**
	 * Sets the value of the element with the given key to the
	 * new given boolean value.
	 * 
	 * @param key the key of the new value
	 * @param value the value to store
	 * 
	 * @return the old value, if there was any
	 */
	
	public final Object putBoolean(String key, boolean value) {
		// put a new boolean value in the hashtable
		
		return putValue(key, new Boolean(value));
	}
	
	/**
	 * Converts a string into a list of tokens separated by
	 * the '|' char which is the standard representation for lists.
	 * The contents are converted according to the given type code,
	 * the first element of the list is a default value of that type.
	 * 
	 * @param type the type of all list items
	 * @param text the source text string
	 * @return the vector initialized with the parsed list items
	 */
	
	private static Vector parseList(String type, String text) {
		// parse string representations of lists
		
		// create a new vector to hold the contents
		Vector items = new Vector();
		
		// hold the current token in a string
		String token = "";
		
		// add a default item of the list type first
		try {
			Object item = null;
			
			// Element 0 is always a default item of the list type; toText skips it. An unknown
			// code adds null.
			if(type.equals("AI")) item = new Integer(0);
			else if(type.equals("AS")) item = "";
			else if(type.equals("AF")) item = new Float(0);
			else if(type.equals("AB")) item = new Boolean(false);
				
			items.addElement(item);
		}
			catch(Exception ex) { }
		
		// for each char in the string do the following:
		for(int ctr = 0; ctr < text.length(); ctr++) {
			// a '|' character stands for an item delimiter, so if there is
			// stored data, add this item to the vector
			if(text.charAt(ctr) != '|') {
				token = token + text.charAt(ctr);
			}
			else {
				try {
					Object item = null;
					
					// Tokens that fail to parse are dropped, so the list can be shorter than the
					// text.
					if(type.equals("AI")) item = new Integer(Integer.parseInt(token));
					else if(type.equals("AS")) item = token;
					else if(type.equals("AF")) item = new Float(Float.parseFloat(token));
					else if(type.equals("AB")) item = new Boolean(token.trim().toUpperCase().equals("TRUE") || token.trim().toUpperCase().equals("1"));
						
					items.addElement(item);
				}
					catch(Exception ex) { }
				
				// "1||2" as AI drops the empty token; as AS it yields "".
				token = "";
			}
		}
		
		// for the last list item there is no closing bar, so check the string
		// AFTER the loop again
		try {
			Object item = null;
			
			// The last token has no closing bar; empty text still gives one "" item for AS.
			if(type.equals("AI")) item = new Integer(Integer.parseInt(token));
			else if(type.equals("AS")) item = token;
			else if(type.equals("AF")) item = new Float(Float.parseFloat(token));
			else if(type.equals("AB")) item = new Boolean(token.trim().toUpperCase().equals("TRUE") || token.trim().toUpperCase().equals("1"));
				
			items.addElement(item);
		}
			catch(Exception ex) { }
	
		// return the vector with all its items
		return items;
	}
	
	/**
	 * Parses the given value according to the type code and returns
	 * the parsed representation, or null if parsing a number or
	 * boolean fails.
	 * 
	 * @param type the code of the datatype
	 * @param text the source user value-text
	 */
	
	private static Object parseValue(String type, String text) {
		// parse string-representations of values
		
		Object result;
		
		// Type codes are case-insensitive here.
		type = type.toUpperCase();
		
		// integers
		if(type.equals("I")) {
			try { result = new Integer(Integer.parseInt(text));	 }
				catch(Exception ex) { result = null; }
		}
		
		// strings
		else if(type.equals("S")) {
			result = text;
		}
		
		// boolean values, true for "TRUE" or "1" (case insensitive)
		else if(type.equals("B")) {
			try { result = new Boolean(text.trim().toUpperCase().equals("TRUE") || text.trim().toUpperCase().equals("1")); }
				catch(Exception ex) { result = null; }
		}
		
		// numeric floating point values
		else if(type.equals("F")) {
			try { result = new Float(Float.parseFloat(text)); }
				catch(Exception ex) { result = null; }
		}
		
		// convert to colors
		else if(type.equals("CL")) {
			// use a simple default vector list to parse the user text
			Vector rv = parseList("AI", text);
			
			// Indices 1 to 3 because 0 is the default item; "255|0|128" gives Color(255,0,128).
			// Fewer than three numbers throws.
			result = new Color(
				((Integer)rv.elementAt(1)).intValue(),
				((Integer)rv.elementAt(2)).intValue(),
				((Integer)rv.elementAt(3)).intValue());
		}
		
		// strings
		else if(type.equals("")) {
			result = text;
		}
		
		// vectorlists (= all other types)
		else {
			// Any other code, e.g. "AI", goes to parseList.
			result = parseList(type, text);
		}
		
		return result;
	}
	
	/**
	 * Loads a new set of parameters from a parameter stream
	 * 
	 * @param res the ressource ready to load from
	 * @param append whether to append the loaded settings or to
	 * 	replace the current settings with the new values
	 */
	
	private void load(InputStream res, boolean append) {
		// load the parameters from the config ressource
		
		// create a new configmap and load the stuff from the ressource given
		ConfigMap config = new ConfigMap();
		// Read errors are ignored inside ConfigMap, so a broken stream loads only part of its
		// values.
		config.load(res);
		
		// if no settings should be appended, clear the setting table
		if(! append) {
			// Cleared before parsing, so replacing with an empty stream loses all values.
			values.clear();
		}
		
		// for all elements in the hashtable:
		for(Enumeration hElements = config.keys(); hElements.hasMoreElements(); ) {
			// get the key from the enumeration
			String key = (String)hElements.nextElement();
			
			String typeCode = "";
			boolean found = false;
			
			// search for a '#' symbol backwards from the end of the key
			for(int ctr = key.length() - 1; ctr >= 0; ctr--) {
				// add the current char to the type string
				if((key.charAt(ctr)) == '#') {
					// The last '#' splits the key; "a#b#I" gives name "a#b" and type "I".
					found = true;
					break;
					}
				else typeCode = key.charAt(ctr) + typeCode;
			}
			
			// if no typecode is found, the collected chars are part of
			// the name, so the type string is cleared
			if(! found) typeCode = "";
			
			// the new key is the old one, without the typecode
			String name = key.substring(0, key.length() - (typeCode.length() > 0 ? typeCode.length() + 1 : 0));
			
			// Values that fail to parse are skipped, so any older value stays.
			Object value;
			
			// if a new object has been parsed, set it in the settings list
			if((value = parseValue(typeCode, config.getString(key))) != null)
				values.put(name, value);
		}
	}
	
	/**
	 * Adds the parameters stored in the given bytes to the settings.
	 * The bytes hold data as created by <code>toBytes()</code>. The
	 * loaded values are always appended, the second argument is ignored.
	 * 
	 * @param res the parameter bytes to read from
	 */
	
	public final boolean loadFrom(byte[] res, boolean append) {
		// load the parameters from a byte set (as returned by toBytes)
		
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(res);
			
			// Always appends, whatever the argument says.
			load(stream, true);
			stream.close();
		}
		catch(Exception ex) {
			// ends here if an error occurs
			return false;
		}
		
		return true;
	}
	
	/**
	 * Creates a string representation of the object, if the type
	 * is not supported, an empty string is returned
	 * 
	 * @param obj the source object
	 * @return its string representation
	 */
	
	private static String toText(Object obj) {
		// return a string representation of the object which can be used
		// to export data
		
		String text = "";
		
		// integers - easiest to convert
		if(obj instanceof Integer)
			text = obj.toString();
		
		// strings
		else if(obj instanceof String)
			text = (String)obj;
		
		// boolean
		else if(obj instanceof Boolean)
			text = obj.toString();
		
		// floating point data
		else if(obj instanceof Float)
			text = obj.toString();
		
		// colors
		else if(obj instanceof Color) {
			// store it as RGB vector
			Color color = (Color)obj;
			// Matches the CL parsing, which adds its own leading default item.
			text = 
				color.getRed() + "|" + color.getGreen() + "|" +
				color.getBlue();
		}
		
		// vectorlists (= all other types)
		else if(! (obj instanceof VectorList) && obj instanceof Vector) {
			Vector vector = (Vector)obj;
			
			if(vector.size() > 0) {
				StringBuffer builder = new StringBuffer(text);
				
				// save each element after the leading default item
				for(int ctr = 1; ctr < vector.size(); ctr++) {
					// Index 0 is the default item and is skipped; [0,5,7] gives "5|7".
					builder.append(vector.elementAt(ctr));
					
					// append a list delimiter
					if(ctr != vector.size() - 1) builder.append("|");
				}
				
				text = builder.toString();
			}
		}
		
		return text;
	}
	
	/**
	 * Saves the settings out into a byte stream, no additional
	 * configuration information is provided, just the key / value
	 * mapping given by the class's hashtable
	 * 
	 * @param res the app's storage output stream
	 * 
	 * @throws IOException if the stream errors
	 */
	
	private void save(OutputStream res)
		throws IOException {
		// save the parameters to the config ressource
		
		DataOutputStream bin = new DataOutputStream(res);
		
		// for each parameter in the settings hashtable:
		for(Enumeration hElements = values.keys(); hElements.hasMoreElements(); ) {
			// get its name and value
			String key = (String)hElements.nextElement();
			Object o = values.get(key); 
			
			String typeCode = "";

			// get the corresponding string representation and the
			// corresponding type code
			String value;
			
			// VectorList and other unknown types get no code and are not written.
			if(o instanceof Integer) typeCode = "I";
			else if(o instanceof String) typeCode = "S";
			else if(o instanceof Boolean) typeCode = "B";
			else if(o instanceof Float) typeCode = "F";
			else if(o instanceof Color) typeCode = "CL";
			
			// vectorlists (= all other types)
			else if(! (o instanceof VectorList) && o instanceof Vector) {
				Vector vector = (Vector)o;
				
				// Empty lists get "AS", but toText gives "" for them, so they are not written.
				if(vector.size() > 0) {
					if(vector.elementAt(0) instanceof Integer) typeCode = "AI";
					else if(vector.elementAt(0) instanceof String) typeCode = "AS";
					else if(vector.elementAt(0) instanceof Boolean) typeCode = "AB";
					else if(vector.elementAt(0) instanceof Float) typeCode = "AF";
				}
				else {
					// empty lists are stored as string lists
					typeCode = "AS";
				}
			}
			
			value = toText(o);
			
			// only entries with a typecode and a non-empty value
			// are written, one per line
			if(! typeCode.equals("") && ! value.equals("")) {
				// Written with the platform default encoding; a value holding a newline would be
				// read back as two lines.
				bin.write((key + "#" + typeCode + "=" + value + "\n").getBytes());
			}
		}
		
		bin.flush();
	}
	
	/**
	 * Creates a byte array out of the entries stored in the
	 * settings object.
	 * 
	 * @return the byte set as streamed into the storage for later
	 * 	reloading this settings, or null on error
	 */
	
	public final byte[] toBytes() {
		// return this settings as a byte set
		
		byte[] buf = null;
		
		try {
			// write the settings into a byte array
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			save(out);
			
			// save the result
			buf = out.toByteArray();
			out.close();
		}
		catch(Exception ex) {
			// no data on error
			buf = null;
		}
		
		// null when writing failed.
		return buf;
	}
}
