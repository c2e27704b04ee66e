/*
 * Screen view titled "ToMobile" with its controls disabled. It shows a top label, a full-width
 * progress bar centred vertically, and a bottom label placed just above the bar. Callers drive
 * progress through getProgressBar and change the lower text with setBottomText.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class MobileForm extends ScreenView
{
	private ProgressBar progressBar;
	
	private TextLabel topLabel;
	private TextLabel bottomLabel;
	
	public MobileForm(AppDisplay display)
	{
		super(display);
		
		progressBar 		= new ProgressBar();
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
		
		progressBar.setHighlighted(false);
		progressBar.setSize(getWidth(), Font.getDefaultFont().getHeight()+15);
		progressBar.setPosition(0, (getHeight()-progressBar.getHeight())/2);
		addItem(progressBar);
		
		bottomLabel.setHighlighted(false);
		bottomLabel.setLabel(" ");
		bottomLabel.fitToText();
		bottomLabel.setSize(getWidth(), bottomLabel.getHeight());
		// Depends on the bar's position set above; the label ends one pixel above the bar.
		bottomLabel.setPosition(0, progressBar.getY()-bottomLabel.getHeight()-1);
		addItem(bottomLabel);
	}
	
	public final ProgressBar getProgressBar()
	{
		return progressBar;
	}

	public final void setBottomText(String text)
	{
		bottomLabel.setLabel(text);
	}
}
