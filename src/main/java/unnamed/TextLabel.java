package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A simple text-element. If the text doesn't fit in one line, it is
 * broken at spaces into several lines.
 */

public final class TextLabel
	extends Widget {
	
	/**
	 * The label text.
	 */
	private String label = ""; // The label text.
	
	/**
	 * Default constructor
	 */
	
	public TextLabel() {
		// create a new empty label
		this.setClearBeforePaint(true);
		// Labels do not keep the selection, so it moves on past them.
		this.setSelectable(false);
	}
	
	/** Paints the content of this label */
	
	protected final void paintContent(Graphics g) {
		// paint the text aligned to the right or left (default is left)
		
		super.paintContent(g);
		
		// The text is drawn in the background color.
		g.setColor(this.getBackground().getRed(), 
			this.getBackground().getGreen(), 
			this.getBackground().getBlue());
				
		int anchor, xOffset;
		
		// if read right to left, start rendering with width
		if (Settings.getInstance().containsKey("READ_RIGHT_TO_LEFT") &&
				Settings.getInstance().getBoolean("READ_RIGHT_TO_LEFT")) {
			// With the right-top anchor the text's right edge sits at the widget width.
			xOffset = getWidth();
			anchor = Graphics.RIGHT | Graphics.TOP;
		} else  { // read left to right, x position = 0
			xOffset = 0;
			anchor = 0;
		}
		
		if(g.getFont().stringWidth(label) <= this.getWidth()){ // small text
			// Centered vertically; height 30 and font height 14 give y 8.
			g.drawString(label, xOffset, (this.getHeight() - g.getFont().getHeight())/2, anchor);
		}
		else {
			Tokenizer token = new Tokenizer(label, " ", true);
			String temp = token.nextToken();
			int sumWidth = g.getFont().stringWidth(temp);
			int length = g.getFont().stringWidth(label);
			StringBuffer line = new StringBuffer();
			
			// Tokens are added while the total fits; the token that overflows is carried into the
			// next line.
			while(sumWidth <= this.getWidth()){
				line.append(temp);
				temp = token.nextToken();
				sumWidth += g.getFont().stringWidth(temp);			
			}
			//print first line
			g.drawString(line.toString(), xOffset, (this.getHeight() - g.getFont().getHeight())/2 + (0-length/this.getWidth()/2) * g.getFont().getHeight(), anchor);
			
			String newToken = temp;
			
			// If just one token is left after the first line, it is drawn on the second line.
			if(!token.hasMoreTokens()&&!newToken.equals("")){
				g.drawString(newToken, xOffset, (this.getHeight() - g.getFont().getHeight())/2 + g.getFont().getHeight(), anchor);
			}else{
				// print lines 2 to n
				int counter = 0;
				while(token.hasMoreTokens()){
					line = new StringBuffer(newToken);
					sumWidth = g.getFont().stringWidth(newToken);				
					newToken = token.nextToken();
					
					while(token.hasMoreTokens() && sumWidth <= this.getWidth()){
						line.append(newToken);
						newToken = token.nextToken();
						sumWidth += g.getFont().stringWidth(newToken);			
					}		
					counter++;
					if(!token.hasMoreTokens()){
						line.append(newToken);
					}
					// The first line is raised by length / width / 2 lines, e.g. 300 / 100 / 2 =
					// 1, and counter moves each later line down one font height.
					g.drawString(line.toString(), xOffset, (this.getHeight() - g.getFont().getHeight())/2 + ( counter-length/this.getWidth()/2) * g.getFont().getHeight(), anchor);
				}
			}
		}
	}
	
	/**
	 * Sets the label text and repaints the widget.
	 * 
	 * @param l the new string to display
	 */
	
	public final void setLabel(String l) {
		// set the new label of the node
		
		this.label = l;
		this.repaint();
	}
	
	/**
	 * Sets an exact fit of the label's dimensions to its contents.
	 * If the content of the label is changed later, this has to be
	 * called again.
	 */
	
	public final void fitToText() {
		// set an exact fit of the widget to the content
		// (by setting the right size)
		
		this.setSize(this.getFont().stringWidth(this.label) + 2, // add a pixel on each side
			this.getFont().getHeight() + 2);
	}
	
	/** Don't draw extra content */
	
	protected final void paintExtras(Graphics g) {
		// a label has no extra content
	}
}
