package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * A map holding pairs of Strings which are loaded from a
 * parameter file. Parameter files have the following format:
 * 		Parameter1=Value1
 * 		Parameter2:Value2
 * 		...
 * Everything left of the first "=" or ":" will be interpreted as
 * parameter name, everything right of it as value.
 * 
 */
public final class ConfigMap extends Hashtable {

	public final String getString(String key) {
		
		// Entries from load are always Strings; a missing key gives null.
		return (String)this.get(key);
	}
	
	/**
	 * Loads the configuration out of the given (pre-opened)
	 * InputStream. The stream is read to the end; read errors
	 * are ignored.
	 * 
	 * @param ressource the stream to load the values from  
	 */
	
	public final void load(InputStream ressource) {
		// load a configuration map from a ressource
		
		String tmpLine = "";
		// A separator must be at position 1 or later, so lines with an empty name are skipped.
		int equalsPos = 0;
		int colonPos = 0;				
		
		try 
		{
			// Each byte becomes one char, so multibyte characters are not decoded.
			int tmp;
		
			// read in all chars until end of stream, and once more at its end for a last line
			// with no closing newline
			while((tmp = ressource.read()) >= 0 || tmpLine.length() > 0) 
			{
				// eol
				if(tmp == '\n' || tmp < 0) 
				{					
					// a Windows line ending leaves its carriage return on the line
					if(tmpLine.endsWith("\r"))
						tmpLine = tmpLine.substring(0, tmpLine.length() - 1);
					
					// find out position of the "="
					// check both possible separators for
					// first position in the line  
					
					equalsPos = tmpLine.indexOf("=");
					colonPos = tmpLine.indexOf(":");
					
					// determine which one's left
					int actual = -1;
					
					// The earlier of the two separators wins; "a=b:c" gives key "a" and value
					// "b:c".
					if(equalsPos > 0 && colonPos > 0)
						actual = Math.min(equalsPos, colonPos);
					
					else if(equalsPos > 0)
						actual = equalsPos;
					
					else if(colonPos > 0)
						actual = colonPos;
					
					// Lines without a separator are dropped.
					if(actual >= 0)
						this.put(tmpLine.substring(0, actual), 
								tmpLine.substring(actual + 1));
					
					// reset current line
					tmpLine = "";
				}
				else 
				{
					// append char to line
					tmpLine += (char)tmp;
				}
			}
			
		}
		catch (Exception e) 
		{
			// readerror
		}
	}
	
}
