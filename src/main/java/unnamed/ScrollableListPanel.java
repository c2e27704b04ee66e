/*
 * Single-line selectable widget that shows one string of a list at a time, with up and down arrow
 * images at its right edge that step the selected index. A pointer press on an arrow marks it
 * pressed, and the step happens on release over that same arrow. Keys either step through the
 * entries or move focus across the screen. Every step and every accepted setIndex repaints and
 * dispatches an ActionTask of type 100, first to the screen's listeners when attached and then to
 * the widget's own. arrowWidth is only learned while painting, so hit tests assume a prior paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollableListPanel extends Widget
{
	/**
	 * Holds only strings, because addItem drops anything else.
	 */
	protected Vector items;
	
    /**
     * Index of the displayed entry; it stays 0 for an empty list.
     */
    private int index;
    /**
     * Width of the up arrow image, set in paintContent; while it is still 0 the arrow hit areas
     * collapse to a single column.
     */
    protected int arrowWidth;
    
    /**
     * Set by a pointer press on an arrow and cleared on any release; it picks the pressed or
     * released arrow image.
     */
    private boolean upPressed;
    private boolean downPressed;
	
    public ScrollableListPanel()
    {
    	super();
    	
    	items 		= new Vector();
        index 		= 0;
        arrowWidth  = 0;
        
        upPressed	 = false;
        downPressed	 = false;
        
        setClearBeforePaint(true);
        setSelectable(true);
        // Height fits one line of the font plus 10 pixels of padding.
        setSize(-1, getFont().getHeight()+10);
    }
    
    /**
     * Non-String items are ignored without any error.
     */
    public void addItem(Object item)
    {
    	if(item instanceof String)
    	{
    		items.addElement(item);
    	}
    }
    
    protected final void paintExtras(Graphics g)
    {
    	g.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(), Palette.shadowColor.getBlue());
        g.drawRect(2, 2, getWidth()-5, getHeight()-5);
    }
    
    protected final void paintSelection(Graphics g)
    {
    	/*
		 * Draw the widget's frame when it is attached to a screen.
		 */
    	
		if(screen != null)
		{
			PageCanvas.drawFrame(g, 0, 0, getWidth()-1, getHeight()-1);
		}
    }
    
    private boolean isUpArrowHit(int px, int py)
    {
    	// Uses parent coordinates through getX and getY. For a width of 100 and arrowWidth 16, the
    	// up arrow spans getX()+62 to getX()+78 and is centred vertically.
    	if((px >= getX()+getWidth()-6-2*arrowWidth && px <= getX()+getWidth()-6-arrowWidth) && 
    			(py >= getY()+(getHeight()-arrowWidth)/2 && py <= getY()+(getHeight()-arrowWidth)/2+arrowWidth))
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean isDownArrowHit(int px, int py)
    {
    	// Same example: the down arrow spans getX()+79 to getX()+95, matching where paintContent
    	// draws it.
    	if((px >= getX()+getWidth()-5-arrowWidth && px <= getX()+getWidth()-5) && 
    			py >= getY()+(getHeight()-arrowWidth)/2 && py <= getY()+(getHeight()-arrowWidth)/2+arrowWidth)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    private void selectPrevious(int dir)
    {
    	// Clamps at the first entry; the notification below is sent even when the index did not
    	// change.
    	if(index-1 < 0)
        {
        	index = 0;
			repaint();
        }
        else
        {
        	index--;
			repaint();
        }
    	
		// Notify the screen and the listener of the selection change.
		ActionTask t = new ActionTask(this, 100);
		
		if(screen != null)
		{
			screen.listeners.dispatch(t);
		}
		listeners.dispatch(t);
    }
    
    private void selectNext(int dir)
    {
    	if(index+1 > items.size()-1)
        {
        	// Math.max keeps the index at 0 rather than -1 when the list is empty.
        	index = Math.max(0, items.size()-1);
			repaint();
        }
        else
        {
        	index++;
			repaint();
        }
    	
		// Notify the screen and the listener of the selection change.
		ActionTask t = new ActionTask(this, 100);
		
		if(screen != null)
		{
			screen.listeners.dispatch(t);
		}
		listeners.dispatch(t);
    }
    
    protected void paintItemText(Graphics g)
    {
    	// Guards the empty list, where index 0 has no entry.
    	if(index < 0 || index >= items.size())
    	{
    		return;
    	}
    	
		String stringToDraw = items.elementAt(index)+"";
		String partial = null;
		
		// Room left after a 15-pixel margin and both arrows.
		int maxTextWidth = getWidth()-15-2*arrowWidth;
		int currentX = 0;
		int dotLength = getFont().stringWidth("...");
		
		// Builds the longest prefix whose width plus "..." still fits, then appends "...". For a
		// 60-pixel limit, 6-pixel characters and a 12-pixel ellipsis, 8 characters are kept.
		if(getFont().stringWidth(stringToDraw) > maxTextWidth)
		{
			partial 		= new StringBuffer().toString();
			
			for(int i=0; i<stringToDraw.length(); i++)
			{
				currentX += getFont().charWidth(stringToDraw.charAt(i));
				
				if(currentX+dotLength > maxTextWidth)
				{
					break;
				}
				
				partial += stringToDraw.charAt(i);
			}
			
			partial += "...";
		}
		
		if(partial != null)
		{
			stringToDraw = partial;
		}
    	
		/*
		 * Render the string which is in the current selected entry.
		 */
		
		g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
    	// RIGHT anchoring puts the text's right edge at the left edge of the arrow area, in the
    	// background colour.
    	g.drawString(stringToDraw, getWidth()-15-2*arrowWidth, (getHeight()-getFont().getHeight())/2, Graphics.TOP|Graphics.RIGHT);
    }
    
    protected final void paintContent(Graphics g)
    {
    	/*
    	 * Draw the arrow buttons and the current selected entry.
    	 */
    	
    	Image upArrow	= null;
    	Image downArrow = null;
    	
		if(upPressed)
		{
			upArrow = ImageCache.getInstance().loadImageDirect("/up_p.png");
		}
		else
		{
			upArrow = ImageCache.getInstance().loadImageDirect("/up_r.png");
		}
		if(downPressed)
		{
			downArrow = ImageCache.getInstance().loadImageDirect("/down_p.png");
		}
		else
		{
			downArrow = ImageCache.getInstance().loadImageDirect("/down_r.png");
		}

		// If either arrow image fails to load, no arrows are drawn and arrowWidth keeps its
		// previous value.
		if(upArrow != null && downArrow != null)
		{
			arrowWidth = upArrow.getWidth();
			
			g.setColor(Palette.scrollbarColor.getRed(), Palette.scrollbarColor.getGreen(), Palette.scrollbarColor.getBlue());
	        // Fills the strip behind both arrows before they are drawn over it.
	        g.fillRect(getWidth()-8-2*arrowWidth, 2, 2*arrowWidth+5, getHeight()-5);
	    	g.drawImage(upArrow, getWidth()-6-2*arrowWidth, (getHeight()-arrowWidth)/2, Graphics.TOP|Graphics.LEFT);
	    	g.drawImage(downArrow, getWidth()-5-arrowWidth, (getHeight()-arrowWidth)/2, Graphics.TOP|Graphics.LEFT);
		}
    	
		paintItemText(g);
    }
    
    protected final void onPointerPressed(int px, int py)
    {
    	if(containsPoint(px, py))
    	{
    		if(screen != null)
    		{
    			screen.selectItem(this);
    		}
    		
    		// Both flags are recomputed on every press inside the widget, so a press away from the
    		// arrows clears them.
    		downPressed	= isDownArrowHit(px, py);
    		upPressed	= isUpArrowHit(px, py);
    		
			repaint();
    	}
    }
    
    protected final void onPointerReleased(int px, int py)
    {
    	// A step needs both the press and the release on the same arrow; dragging off an arrow
    	// cancels it.
    	if(isUpArrowHit(px, py) && upPressed)
    	{
    		selectPrevious(1);
    	}
    	else if(isDownArrowHit(px, py) && downPressed)
    	{
    		selectNext(1);
    	}
    	
    	upPressed 	= false;
    	downPressed = false;
    	
		repaint();
    }
    
    protected final void onKeyPressed(int keyCode)
    {
		/*
		 * Right and left move the focus on the screen, up and down (or keys 2 and 8)
		 * rotate through the entries.
		 */
		
		if(keyCode == -4 || keyCode == 5)
		{
			// Focus moves only when the widget is on a screen; the other branches step entries
			// whatever the screen is.
			if(screen != null)
			{
				screen.selectNext();
				repaint();
			}
		}
		else if(keyCode == -3 || keyCode == 2)
		{
			if(screen != null)
			{
				screen.selectPrevious();
				repaint();
			}
		}
		else if(keyCode == -1 || keyCode == Canvas.KEY_NUM2 || keyCode == 1)
		{
			selectPrevious(1);
		}
		else if(keyCode == -2 || keyCode == Canvas.KEY_NUM8 || keyCode == 6)
		{
			selectNext(1);
		}
    }

	public final int getIndex()
	{
		return index;
	}

	/**
	 * Out-of-range values are ignored, with no repaint and no notification.
	 */
	public final void setIndex(int index)
	{
		if(index >= 0 && index < items.size())
		{
			this.index = index;
			repaint();
			
			ActionTask t = new ActionTask(this, 100);
			
			if(screen != null)
			{
				screen.listeners.dispatch(t);
			}
			listeners.dispatch(t);
		}
	}
}
