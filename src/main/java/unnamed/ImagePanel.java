package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePanel extends Button
{
	private Image		imageOff;
	private Image		imageOn;
	private Image		imageCurrent;
	
	public ImagePanel()
	{
		super();
		
		imageOff 		= null;
		imageOn  		= null;
		imageCurrent 	= null;
		
		setHidden(4);
	}

	protected final void paintSelection(Graphics g)
	{
		/*
		 * The button is in the on state.
		 */
		
		if(state == 1)
		{
			if(imageCurrent != null)
			{	
				int xPos = (getWidth()-imageCurrent.getWidth() > 0)?(getWidth()-imageCurrent.getWidth())/2:0;
				int yPos = (getHeight()-imageCurrent.getHeight() > 0)?(getHeight()-imageCurrent.getHeight())/2:0;
		
				g.drawImage(imageCurrent, xPos, yPos, Graphics.TOP|Graphics.LEFT);
				
				/*
				 * Outline the image border.
				 */
				
				if(isExtrasVisible())
				{
					int temp = g.getColor();
		
					g.setColor(0x000F64AF);
					g.drawRoundRect(xPos, yPos,
							imageCurrent.getWidth()-1, imageCurrent.getHeight()-1, 15, 15);
					g.drawRoundRect(xPos+1, yPos+1,
							imageCurrent.getWidth()-3, imageCurrent.getHeight()-3, 15, 15);
					g.setColor(temp);
				}
			}
			else if(imageOn != null)
			{
				int xPos = (getWidth()-imageOn.getWidth() > 0)?(getWidth()-imageOn.getWidth())/2:0;
				int yPos = (getHeight()-imageOn.getHeight() > 0)?(getHeight()-imageOn.getHeight())/2:0;
					
				g.drawImage(imageOn, xPos, yPos, Graphics.TOP|Graphics.LEFT);
			}
			
			g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
			g.drawString(caption, 2+(getWidth()-5-getFont().stringWidth(caption))/2, 
					2+(getHeight()-5-getFont().getHeight())/2, Graphics.TOP|Graphics.LEFT);
		}
		
		/*
		 * Base.
		 */
		
		super.paintSelection(g);
	}
	
	protected final void paintContent(Graphics g)
	{
		/*
		 * Draw the image matching the button's state.
		 */

		if(state == 1)
		{
			if(!isShown() && imageOn != null)
			{
				int xPos = (getWidth()-imageOn.getWidth() > 0)?(getWidth()-imageOn.getWidth())/2:0;
				int yPos = (getHeight()-imageOn.getHeight() > 0)?(getHeight()-imageOn.getHeight())/2:0;
				
				g.drawImage(imageOn, xPos, yPos, Graphics.TOP|Graphics.LEFT);
			}
		}
		else if(state == 0 && imageOff != null)
		{
			int xPos = (getWidth()-imageOff.getWidth() > 0)?(getWidth()-imageOff.getWidth())/2:0;
			int yPos = (getHeight()-imageOff.getHeight() > 0)?(getHeight()-imageOff.getHeight())/2:0;
			
			g.drawImage(imageOff, xPos, yPos, Graphics.TOP|Graphics.LEFT);
		}
		
		/*
		 * Base.
		 */
		
		super.paintContent(g);
	}
	
	public final void setImages(Image off, Image on, Image current)
	{
		imageOff	 = off;
		imageOn		 = on;
		imageCurrent = current;
		
		repaint();
	}
	
	public final void resizeToImage()
	{
		if(imageOff != null)
		{
			setSize(imageOff.getWidth(), imageOff.getHeight());
		}
	}
}
