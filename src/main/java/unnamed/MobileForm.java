package unnamed;

import javax.microedition.lcdui.Font;

public final class MobileForm extends ScreenView
{
	private ProgressBar titleBar;
	
	private TextLabel topLabel;
	private TextLabel bottomLabel;
	
	public MobileForm(AppDisplay display)
	{
		super(display);
		
		titleBar 		= new ProgressBar();
		topLabel		= new TextLabel();
		bottomLabel 	= new TextLabel();
		
		/*
		 * Setup view.
		 */
		
		setCommands("", "");
		showTitleBar(true);
		enableBottomBar(true);
		setControlsEnabled(false);
		setTitle("ToMobile");
		
		topLabel.setLabel(" ");
		topLabel.fitToText();
		topLabel.setHighlighted(true);
		addItem(topLabel);
		
		titleBar.setHighlighted(false);
		titleBar.setSize(getWidth(), Font.getDefaultFont().getHeight()+15);
		titleBar.setPosition(0, (getHeight()-titleBar.getHeight())/2);
		addItem(titleBar);
		
		bottomLabel.setHighlighted(false);
		bottomLabel.setLabel(" ");
		bottomLabel.fitToText();
		bottomLabel.setSize(getWidth(), bottomLabel.getHeight());
		bottomLabel.setPosition(0, titleBar.getY()-bottomLabel.getHeight()-1);
		addItem(bottomLabel);
	}
	
	public final ProgressBar getTitleBar()
	{
		return titleBar;
	}

	public final void setBottomText(String text)
	{
		bottomLabel.setLabel(text);
	}
}
