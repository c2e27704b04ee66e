/*
 * Button that draws images centred in its bounds and picks one by state. In state 1, selection
 * painting draws the selected image, framed when extras are visible, or else the released image,
 * and then the caption. In state 0, content painting draws the pressed image. Any image may be
 * null and is then skipped. setImages replaces all three images at once and repaints, and
 * resizeToImage sizes the panel to the pressed image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePanel extends Button
{
	private Image		pressedImage;
	private Image		releasedImage;
	private Image		selectedImage;
	
	public ImagePanel()
	{
		super();
		
		pressedImage = null;
		releasedImage = null;
		selectedImage = null;
		
		setHidden(4);
	}

	protected final void paintSelection(Graphics g)
	{
		/*
		 * The button is in the on state.
		 */
		
		if(state == 1)
		{
			if(selectedImage != null)
			{	
				// Centres the image and clamps to 0 when it is wider or taller than the panel: a
				// 40-wide image in a 100-wide panel lands at x = 30, and a 120-wide one at x = 0.
				int xPos = (getWidth()-selectedImage.getWidth() > 0)?(getWidth()-selectedImage.getWidth())/2:0;
				int yPos = (getHeight()-selectedImage.getHeight() > 0)?(getHeight()-selectedImage.getHeight())/2:0;
		
				g.drawImage(selectedImage, xPos, yPos, Graphics.TOP|Graphics.LEFT);
				
				/*
				 * Outline the image border.
				 */
				
				if(isExtrasVisible())
				{
					// The current colour is saved and restored after the outline, so the caption
					// and base painting are not drawn in the outline colour.
					int temp = g.getColor();
		
					g.setColor(0x000F64AF);
					// Two rounded rectangles, the second inset by one pixel on each side, give a
					// two-pixel frame around the selected image.
					g.drawRoundRect(xPos, yPos,
							selectedImage.getWidth()-1, selectedImage.getHeight()-1, 15, 15);
					g.drawRoundRect(xPos+1, yPos+1,
							selectedImage.getWidth()-3, selectedImage.getHeight()-3, 15, 15);
					g.setColor(temp);
				}
			}
			else if(releasedImage != null)
			{
				int xPos = (getWidth()-releasedImage.getWidth() > 0)?(getWidth()-releasedImage.getWidth())/2:0;
				int yPos = (getHeight()-releasedImage.getHeight() > 0)?(getHeight()-releasedImage.getHeight())/2:0;
					
				g.drawImage(releasedImage, xPos, yPos, Graphics.TOP|Graphics.LEFT);
			}
			
			// The caption is drawn in the background colour, centred inside a 2-pixel inset.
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
			// In state 1 this draws the released image only while isShown() is false.
			if(!isShown() && releasedImage != null)
			{
				int xPos = (getWidth()-releasedImage.getWidth() > 0)?(getWidth()-releasedImage.getWidth())/2:0;
				int yPos = (getHeight()-releasedImage.getHeight() > 0)?(getHeight()-releasedImage.getHeight())/2:0;
				
				g.drawImage(releasedImage, xPos, yPos, Graphics.TOP|Graphics.LEFT);
			}
		}
		else if(state == 0 && pressedImage != null)
		{
			int xPos = (getWidth()-pressedImage.getWidth() > 0)?(getWidth()-pressedImage.getWidth())/2:0;
			int yPos = (getHeight()-pressedImage.getHeight() > 0)?(getHeight()-pressedImage.getHeight())/2:0;
			
			g.drawImage(pressedImage, xPos, yPos, Graphics.TOP|Graphics.LEFT);
		}
		
		/*
		 * Base.
		 */
		
		super.paintContent(g);
	}
	
	public final void setImages(Image pressed, Image released, Image selected)
	{
		pressedImage = pressed;
		releasedImage = released;
		selectedImage = selected;
		
		repaint();
	}
	
	/**
	 * Only the pressed image sets the size, so nothing changes while it is null.
	 */
	public final void resizeToImage()
	{
		if(pressedImage != null)
		{
			setSize(pressedImage.getWidth(), pressedImage.getHeight());
		}
	}
}
