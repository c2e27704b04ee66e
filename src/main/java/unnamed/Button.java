/*
 * A push button widget that paints itself in one of three border styles and turns key and pointer
 * input into listener events. A pointer press sets state to 0 (pressed), a release puts it back to
 * 1, and every painting method picks its colours from that state, so the pressed look shows
 * between press and release. Keys are first reported to listeners, then either move the screen's
 * selection or are replayed as a press and release at the button's own corner. A completed click
 * goes to the screen's listeners and then to the button's own.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Button extends Widget {
	/**
	 * 1 means released and 0 pressed; for any other value the painting methods draw nothing
	 * state-specific.
	 */
	protected int state = 1;
	/**
	 * 0 draws a bevel, 1 a plain rectangle and 2 a rounded rectangle; setHidden sets 4, which
	 * matches no branch, so only the caption is drawn.
	 */
	private int style = 2;
	protected String caption = "";
	private int flags = 0;

	public Button() {
		setClearBeforePaint(true);

		setForeground(Palette.paleGrayColor);
		// Height is the font height plus 15 pixels of padding, e.g. a 14-pixel font gives 29.
		setSize(-1, getFont().getHeight() + 15);
	}

	protected final void onKeyPressed(int key) {
		ActionTask task = new ActionTask(this, 200);
		Vector args = new Vector();
		args.addElement(new Integer(key));
		task.setItems(args);
		// Every key is reported first, with the key code as the only item, before any navigation
		// or click below, including keys that do nothing else.
		this.listeners.dispatch(task);

		if (key == -1) {
			if (this.screen != null) {
				this.screen.selectAbove();
				repaint();
			}
			return;
		}
		if (key == -2) {
			if (this.screen != null) {
				this.screen.selectBelow();
				repaint();
			}
			return;
		}
		if (key == -4) {
			if (this.screen != null) {
				this.screen.selectNext();
				repaint();
			}
			return;
		}
		if (key == -3) {
			if (this.screen != null) {
				this.screen.selectPrevious();
				repaint();
			}
			return;
		}
		// These keys replay a click one pixel inside the button's corner, so the release finds the
		// pressed state and dispatches the click event.
		if ((key == -5) || (key == 10) || (key == -8)) {
			onPointerPressed(this.x + 1, this.y + 1);
			onPointerReleased(this.x + 1, this.y + 1);
		}
	}

	protected void fillBackground(Graphics graphics) {
		graphics.setColor(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue());
		// The fill is inset two pixels and shrunk by five, leaving room for the border lines that
		// paintExtras draws at the inset edges.
		graphics.fillRect(2, 2, this.width - 5, this.height - 5);
	}

	protected void fillRoundedBackground(Graphics graphics) {
		if (this.state == 1) {
			graphics.setColor(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue());
			// Corner arcs are half the inner height, so the ends come out round: a 29-pixel button
			// gives an inner height of 24 and arcs of 12.
			graphics.fillRoundRect(2, 2, this.width - 5, this.height - 5, (this.height - 5) / 2,
					(this.height - 5) / 2);
		} else if (this.state == 0) {
			graphics.setColor(Palette.selectionColor.getRed(), Palette.selectionColor.getGreen(),
					Palette.selectionColor.getBlue());
			graphics.fillRoundRect(2, 2, this.width - 5, this.height - 5, (this.height - 5) / 2,
					(this.height - 5) / 2);
		}
	}

	protected void fillRectBackground(Graphics graphics) {
		if (this.state == 1) {
			graphics.setColor(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue());
			graphics.fillRect(2, 2, this.width - 5, this.height - 5);
		} else if (this.state == 0) {
			graphics.setColor(Palette.selectionColor.getRed(), Palette.selectionColor.getGreen(),
					Palette.selectionColor.getBlue());
			graphics.fillRect(2, 2, this.width - 5, this.height - 5);
		}
	}

	protected final void paintExtras(Graphics graphics) {
		Button button = this;

		if (button.style == 0) {
			Graphics gfx = graphics;
			Button btn = this;

			// Released: shadow on the right and bottom edges and white on the top and left, a
			// raised look; the pressed branch swaps the colours for a sunken look.
			if (btn.state == 1) {
				gfx.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(),
						Palette.shadowColor.getBlue());
				gfx.drawLine(btn.width - 3, 2, btn.width - 3, btn.height - 3);
				gfx.drawLine(2, btn.height - 3, btn.width - 3, btn.height - 3);
				gfx.setColor(Palette.whiteColor.getRed(), Palette.whiteColor.getGreen(), Palette.whiteColor.getBlue());
				gfx.drawLine(2, 2, btn.width - 3, 2);
				gfx.drawLine(2, 2, 2, btn.height - 3);
			} else if (btn.state == 0) {
				gfx.setColor(Palette.whiteColor.getRed(), Palette.whiteColor.getGreen(), Palette.whiteColor.getBlue());
				gfx.drawLine(btn.width - 3, 2, btn.width - 3, btn.height - 3);
				gfx.drawLine(2, btn.height - 3, btn.width - 3, btn.height - 3);
				gfx.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(),
						Palette.shadowColor.getBlue());
				gfx.drawLine(2, 2, btn.width - 3, 2);
				gfx.drawLine(2, 2, 2, btn.height - 3);
			}
		} else if (button.style == 2) {
			Graphics gfx = graphics;
			Button btn = this;

			if (btn.state == 1) {
				gfx.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(),
						Palette.shadowColor.getBlue());
				gfx.drawRoundRect(2, 2, btn.width - 5, btn.height - 5, (btn.height - 5) / 2, (btn.height - 5) / 2);
			} else if (btn.state == 0) {
				gfx.setColor(Palette.whiteColor.getRed(), Palette.whiteColor.getGreen(), Palette.whiteColor.getBlue());
				gfx.drawRoundRect(2, 2, btn.width - 5, btn.height - 5, (btn.height - 5) / 2, (btn.height - 5) / 2);
			}
		} else if (button.style == 1) {
			Graphics gfx = graphics;
			Button btn = this;

			if (btn.state == 1) {
				gfx.setColor(Palette.shadowColor.getRed(), Palette.shadowColor.getGreen(),
						Palette.shadowColor.getBlue());
				gfx.drawRect(2, 2, btn.width - 5, btn.height - 5);
			} else if (btn.state == 0) {
				gfx.setColor(Palette.whiteColor.getRed(), Palette.whiteColor.getGreen(), Palette.whiteColor.getBlue());
				gfx.drawRect(2, 2, btn.width - 5, btn.height - 5);
			}
		}
	}

	protected void paintSelection(Graphics graphics) {
		Button button = this;

		if (button.style == 0) {
			Graphics gfx = graphics;
			Button btn = this;

			// The bevel style frames the selection only when the button sits on a screen.
			if (btn.screen != null) {
				PageCanvas.drawFrame(gfx, 0, 0, btn.width - 1, btn.height - 1);
			}
		} else if (button.style == 2) {
			Graphics gfx = graphics;
			Button btn = this;

			gfx.setColor(Palette.selectionFrameColor.getRed(), Palette.selectionFrameColor.getGreen(), Palette.selectionFrameColor.getBlue());
			// Drawn at the outer edge, two pixels outside the border from paintExtras, so both
			// stay visible.
			gfx.drawRoundRect(0, 0, btn.width - 1, btn.height - 1, (btn.height - 1) / 2, (btn.height - 1) / 2);
		} else if (button.style == 1) {
			Graphics gfx = graphics;
			Button btn = this;
			PageCanvas.drawFrame(gfx, 0, 0, btn.width - 1, btn.height - 1);
		}
	}

	protected void paintContent(Graphics graphics) {
		Button button = this;

		if (button.style == 0) {
			fillBackground(graphics);
		} else if (button.style == 2) {
			fillRoundedBackground(graphics);
		} else if (button.style == 1) {
			fillRectBackground(graphics);
		}

		Graphics gfx = graphics;
		Button btn = this;

		int textX = 0;
		int textY = (btn.height - btn.font.getHeight()) / 2;
		// The caption is centred: a 100-pixel-wide button with a 40-pixel caption gives textX 30.
		textX = (btn.width - btn.font.stringWidth(btn.caption)) / 2;

		if (btn.state == 1) {
			// Released text uses the background colour, because the fill already took the
			// foreground colour.
			gfx.setColor(btn.getBackground().getRed(), btn.getBackground().getGreen(), btn.getBackground().getBlue());
			gfx.drawString(btn.caption, textX, textY, 0);
		} else if (btn.state == 0) {
			gfx.setColor(Palette.selectionTextColor.getRed(), Palette.selectionTextColor.getGreen(),
					Palette.selectionTextColor.getBlue());
			// Pressed text shifts two pixels right and down to look pushed in.
			gfx.drawString(btn.caption, textX + 2, textY + 2, 0);
		}
	}

	protected final void onPointerPressed(int x, int y) {
		// A disabled button is not painted, and takes no press either.
		if (isEnabled() && containsPoint(x, y)) {
			this.state = 0;

			this.screen.selectItem(this);
			repaint();
		} else {
			// A press outside the button, or on a disabled one, clears any pressed state, so a
			// later release inside does not count as a click.
			this.state = 1;
		}
	}

	protected final void onPointerReleased(int x, int y) {
		// A click needs both a release inside the bounds and an earlier press that set state 0.
		if ((containsPoint(x, y)) && (this.state == 0)) {
			ActionTask task = new ActionTask(this, 100);

			if (this.screen != null) {
				// The same task object goes to the screen's listeners first, then to the button's
				// own.
				this.screen.listeners.dispatch(task);
			}

			this.listeners.dispatch(task);
		}

		// Repaint happens only when leaving the pressed look; the state is reset to 1 in every
		// case.
		if (this.state == 0) {
			repaint();
		}

		this.state = 1;
	}

	public final void setCaption(String text) {
		this.caption = text;
		repaint();
	}

	public final void setHidden(int visible) {
		// From here on, only the caption is painted.
		this.style = 4;
		repaint();
	}
}
