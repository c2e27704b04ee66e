/*
 * Holds one red, green and blue triple that is set in the constructor, with named colour constants
 * and a bracketed text form.
 */
package unnamed;

public final class Color
{
	public static final Color WHITE = new Color( 255 , 255 , 255 );

	public static final Color BLACK = new Color( 0 , 0 , 0 );

	public static final Color RED = new Color( 255 , 0 , 0 );

	public static final Color BLUE = new Color( 0 , 0 , 255 );

	public static final Color YELLOW = new Color( 255 , 255 , 0 );

	public static final Color MAGENTA = new Color( 255 , 0 , 255 );

	public static final Color ORANGE = new Color( 255 , 128 , 0 );

	public static final Color CYAN = new Color( 0 , 255 , 255 );

	public static final Color BROWN = new Color( 128 , 64 , 0 );

	public static final Color GRAY = new Color( 128 , 128 , 128 );

	private int red;

	private int green;

	private int blue;

	public int getRed()
	{
		return this.red;
	}

	public int getGreen()
	{
		return this.green;
	}

	public int getBlue()
	{
		return this.blue;
	}

	/**
	 * The values are stored as given, with no range check; the constants all use values from 0 to
	 * 255.
	 */
	public Color( int r , int g , int b )
	{
		this.red = r;
		this.green = g;
		this.blue = b;
	}

	public String toString()
	{
		// For example, WHITE prints as [255,255,255].
		return "[" + this.red + "," + this.green + "," + this.blue + "]";
	}

}
