/*
 * Splits a string once, at construction, into a queue of tokens, where any character found in
 * delimiter ends a token and can optionally be kept as a token of its own. nextToken then consumes
 * the queue from the front and returns null once it is empty.
 */
package unnamed;

import java.util.Vector;

public final class Tokenizer
{
	Vector			tokens;
	
	private String 	current = "";
	
	public Tokenizer(String string, String delimiter, boolean withDelim)
	{
		tokens = new Vector();
		
	    for(int i=0; i<string.length(); i++)
	    {
	    	/*
	    	 * A delimiter was found.
	    	 */
	    	
			if(delimiter.indexOf(string.charAt(i)) >= 0)
			{
				// Leading or adjacent delimiters give empty tokens: "a,,b" with "," gives "a", "",
				// "b". A trailing empty token is dropped by the check after the loop.
				tokens.addElement(current);
				current = "";
				
				if(withDelim)
				{
					tokens.addElement(string.charAt(i)+"");
				}
			}
			else
			{
				current += string.charAt(i);
			}
	    }
	    
	    if(current.length() > 0)
	    {
	    	tokens.addElement(current);
	    }
	}
	
	public final String nextToken()
	{
		if(tokens.isEmpty())
		{
			return null;
		}
		else
		{
			String token = (String)tokens.firstElement();
			tokens.removeElementAt(0);
			return token;
		}
	}
	
	public final boolean hasMoreTokens()
	{
		if(!tokens.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
