/*
 * A multi-line text input widget: it filters typed characters, stores them in a TextBuffer, draws
 * the visible lines left-to-right or right-to-left, and shows an auto-complete popup beside the
 * caret. setSize lays out the text area and the number of visible lines. appendText and
 * replaceText go through insertText, which filters, inserts, scrolls and dispatches action events.
 * paintContent draws the text (recording the caret position), then the popup, then the scroll bar.
 * Key and pointer handlers send input to the popup while it has suggestions, and otherwise to
 * caret movement and scrolling. firstLine is the scroll offset, kept next to editor.cursorLine.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SuggestTextField extends Widget
{

	private int marginLeft;
	private int marginTop;
	private int textRight;
	private int textBottom;
	private int textWidth;
	private int textHeight;
	private int visibleLines;
	private boolean upPressed;
	private boolean downPressed;
	private int scrollBarWidth;
	/**
	 * Popup list. paintSuggestions fills and paints it, and key and pointer events go to it while
	 * suggestionList is non-empty.
	 */
	private ScrollList suggestions;

	public TextBuffer editor;

	private boolean suggestionsEnabled;
	private String longestSuggestion;
	/**
	 * Words matching the word before the caret, fetched again on every paint; its size decides
	 * where keys and pointer events go.
	 */
	private Vector suggestionList;
	private String scrollTitle;
	private boolean scrollBarVisible;
	private boolean passwordMode;
	/**
	 * caretDrawX/Y are the pen while drawing; caretX/Y hold the caret spot recorded during
	 * painting, used by paintFrame and popup placement.
	 */
	private int caretDrawX;
	private int caretDrawY;
	private int caretX;
	private int caretY;
	private boolean busy;
	/**
	 * Index into editor.getLines() of the first row drawn.
	 */
	private int firstLine;
	private int lineHeight;
	/**
	 * Unless acceptAll is set, a character must also appear here to pass isAcceptedChar.
	 */
	private String allowedChars;
	private boolean acceptAll;
	private boolean caretVisible;

	public SuggestTextField()
	{
		marginLeft = 0;
		marginTop = 0;
		textRight = 0;
		textBottom = 0;
		textWidth = 0;
		textHeight = 0;
		visibleLines = 0;
		upPressed = false;
		downPressed = false;
		scrollBarWidth = 16;
		suggestions = new ScrollList();
		editor = new TextBuffer();
		suggestionsEnabled = true;
		longestSuggestion = "";
		suggestionList = new Vector();
		scrollTitle = "";
		scrollBarVisible = true;
		passwordMode = false;
		caretDrawX = 0;
		caretDrawY = 0;
		caretX = 0;
		caretY = 0;
		busy = false;
		firstLine = 0;
		lineHeight = 0;
		allowedChars = "1234567890 qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM ¬!\"£$%^&*()_+=-[]{};:'@#~<>,./?\\|\n\b";
		acceptAll = false;
		caretVisible = true;
		Font font = Font.getDefaultFont();
		int fontSize = font.getHeight();
		// The arrow images are loaded into ImageCache at the default font height; setSize later
		// takes the scroll bar width from the height of /up_p.png.
		if(!ImageCache.getInstance().isCached("/up_r.png"))
		{
			ImageCache.getInstance().loadImage("/up_r.png", fontSize, fontSize, true);
		}
		if(!ImageCache.getInstance().isCached("/up_p.png"))
		{
			ImageCache.getInstance().loadImage("/up_p.png", fontSize, fontSize, true);
		}
		if(!ImageCache.getInstance().isCached("/down_r.png"))
		{
			ImageCache.getInstance().loadImage("/down_r.png", fontSize, fontSize, true);
		}
		if(!ImageCache.getInstance().isCached("/down_p.png"))
		{
			ImageCache.getInstance().loadImage("/down_p.png", fontSize, fontSize, true);
		}
		setClearBeforePaint(true);
		setForeground(Color.WHITE);
	}

	public final void setSize(int w, int h)
	{
		super.setSize(w, h);
		scrollBarWidth = ImageCache.getInstance().loadImageDirect("/up_p.png").getHeight();
		marginLeft = 5;
		marginTop = 5;
		// Example: w 200, h 100, bar 16 and visible gives textRight 177, textWidth 172, textHeight
		// 90; with lineHeight 15 that is 6 visible lines. editor.getLineHeight must be non-zero
		// here.
		textRight = (w - marginLeft) - (scrollBarVisible ? scrollBarWidth : 0) - 2;
		textBottom = h - marginTop;
		textWidth = textRight - marginLeft;
		textHeight = textBottom - marginTop;
		editor.setWidth(textWidth, textHeight);
		lineHeight = editor.getLineHeight();
		visibleLines = textHeight / lineHeight;
		refreshScroll();
	}

	/**
	 * With acceptAll, every code passes. Otherwise a code must lie in 32–254 or 1569–1756, or be
	 * 8, 10 or 13, and also appear in allowedChars. Example: '\r' (13) passes the range test, but
	 * the default allowedChars holds only \n and \b, so it is rejected. Negative key codes always
	 * fail.
	 */
	private boolean isAcceptedChar(int charNum)
	{
		boolean isAccepted = false;
		if(acceptAll)
		{
			isAccepted = true;
		} else
		if((charNum >= 32 && charNum <= 254 || charNum >= 1569 && charNum <= 1756 || charNum == 8 || charNum == 10 || charNum == 13) && allowedChars.indexOf(charNum) >= 0)
		{
			isAccepted = true;
		}
		return isAccepted;
	}

	/**
	 * The text is also kept as the title after the percentage label that paintContent writes into
	 * text.
	 */
	public final void setText(String txt)
	{
		super.setText(txt);
		scrollTitle = txt;
	}

	/**
	 * Moves firstLine at most one row per call toward the cursor line. Example: visibleLines 6,
	 * firstLine 0, cursorLine 6 gives 7 > 6, so firstLine becomes 1. A jump of several rows takes
	 * several calls.
	 */
	private void refreshScroll()
	{
		if(editor.cursorLine + 1 > visibleLines + firstLine)
		{
			firstLine++;
		} else
		if(editor.cursorLine < firstLine)
		{
			firstLine--;
		}
		repaint();
	}

	/**
	 * Moves the view up one row, never below 0, and repaints.
	 */
	private void scrollUpLine(int lines)
	{
		if(firstLine - 1 >= 0)
		{
			firstLine--;
			repaint();
		} else
		{
			firstLine = 0;
			repaint();
		}
	}

	/**
	 * Scrolls down one row only while firstLine stays at most cursorLine + 1 − visibleLines, so
	 * the cursor row stays in view. Example: cursorLine 9 and 6 visible rows allow firstLine up to
	 * 4. Otherwise refreshScroll runs instead.
	 */
	private void scrollDownLine(int lines)
	{
		if(firstLine + 1 <= (editor.cursorLine + 1) - visibleLines)
		{
			firstLine++;
			repaint();
		} else
		{
			refreshScroll();
		}
	}

	/**
	 * Dispatches event 800 with the filtered text and the style. appendText and replaceText then
	 * dispatch their own event with the unfiltered text.
	 */
	private void insertText(String txt, int style)
	{

		StringBuffer newText = new StringBuffer();

		// A space or newline ends a word, so the word before the caret is passed to the
		// auto-complete store, whose findWords is queried when painting.
		if(txt.equals(" ") || txt.equals("\n"))
		{
			screen.getAutoCompleteStore().addWord(editor.getLastWord());
		}

		for(int i = 0; i < txt.length(); i++)
		{

			char currentChar = txt.charAt(i);

			if(isAcceptedChar(currentChar))
			{

				// An accepted carriage return is stored as a newline.
				if(currentChar == '\r')
				{
					currentChar = '\n';
				}

				newText.append(currentChar);

			}

		}

		String finalText = newText.toString();

		editor.insert(finalText, style);

		refreshScroll();

		ActionTask action = new ActionTask(this, 800);
		Vector parameters = new Vector();
		parameters.addElement(finalText);
		parameters.addElement(new Integer(style));
		action.setItems(parameters);
		listeners.dispatch(action);

	}

	private void paintText(Graphics graphics)
	{

		// Row count, capped at visibleLines. Example: 10 lines, firstLine 7 and 6 visible rows
		// draw 3.
		int currentLine = editor.getLines().size() - firstLine > visibleLines ? visibleLines : editor.getLines().size() - firstLine;

		caretDrawX = marginLeft;
		caretDrawY = marginTop;
		caretX = caretDrawX;
		caretY = caretDrawY;

		for(int i = firstLine; i < firstLine + currentLine; i++)
		{

			String line = (String)editor.getLines().elementAt(i);
			String styleLine = (String)editor.getLineStyles().elementAt(i);

			for(int j = 0; j < line.length(); j++)
			{

				TextStyle textStyle = editor.getStyle(styleLine.charAt(j));

				graphics.setFont(textStyle.getFont());
				graphics.setColor(textStyle.getColor().getRed(), textStyle.getColor().getGreen(), textStyle.getColor().getBlue());

				if(!passwordMode)
				{

					// The glyph is moved down by lineHeight minus its font height, so smaller
					// fonts sit at the bottom of the row. Example: 18 − 14 = 4 px.
					graphics.drawChar(line.charAt(j), caretDrawX, caretDrawY + (lineHeight - graphics.getFont().getHeight()), 0);
					caretDrawX += graphics.getFont().charWidth(line.charAt(j));

					if(editor.columnIndex == j && editor.lineIndex == i)
					{
						caretX = caretDrawX;
						caretY = caretDrawY;
					}

				} else
				{

					// In password mode every character becomes '*' and advances by the width of
					// '*', so the caret follows the masked text.
					graphics.drawChar('*', caretDrawX, caretDrawY + (lineHeight - graphics.getFont().getHeight()), 0);
					caretDrawX += graphics.getFont().charWidth('*');

					if(editor.columnIndex == j && editor.lineIndex == i)
					{
						caretX = caretDrawX;
						caretY = caretDrawY;
					}
				}

			}

			// After every row but the last, the pen goes to the next row's start. When the caret
			// column is at or past this line's end on this row or a later one, the caret is put
			// there too; a later match overrides it.
			if(i != (firstLine + currentLine) - 1)
			{

				caretDrawX = marginLeft;
				caretDrawY += lineHeight;

				if(editor.columnIndex + 1 >= line.length() && editor.lineIndex >= i)
				{
					caretX = caretDrawX;
					caretY = caretDrawY;
				}

			}

		}

	}

	/**
	 * Each paint queries the screen's store for the last word and keeps the longest match. If the
	 * widget is shown and there is room for one font row plus 10 px, it tries popups of 3, 2 and 1
	 * rows. The first size that fits on some side of the caret is filled, painted in its own clip,
	 * and ends the loop.
	 */
	private void paintSuggestions(Graphics graphics)
	{

		if(suggestionsEnabled)
		{

			graphics.setColor(255, 255, 180);
			graphics.setFont(Font.getDefaultFont());

			suggestionList = screen.getAutoCompleteStore().findWords(editor.getLastWord());
			// Only a strictly longer word replaces the current one, so on a tie the first word
			// wins.
			int maximum = 0;

			for(int i = 0; i < suggestionList.size(); i++)
			{
				if(maximum < ((String)suggestionList.elementAt(i)).length())
				{
					maximum = ((String)suggestionList.elementAt(i)).length();
					// longestSuggestion sets the popup width.
					longestSuggestion = (String)screen.getAutoCompleteStore().findWords(editor.getLastWord()).elementAt(i);
				}
			}

			if(isShown() && suggestionList.size() > 0 && graphics.getFont().getHeight() + 10 < getHeight())
			{

				suggestions.shown = true;

				int rows = suggestionList.size();

				// try 3, 2, then 1 visible rows until the popup fits
				for(int i = 3; i > 0; i--)
				{

					// Width is the longest word plus one button, or two buttons when there is more
					// than one suggestion. Example: 60 + 2·16 = 92. Only the height changes
					// between tries.
					int popupWidth = graphics.getFont().stringWidth(longestSuggestion) + (suggestionList.size() > 1 ? 2 : 1) * suggestions.buttonSize;
					// Example: 5 suggestions, font 14, i = 3 gives 10 + 3·14 = 52.
					int popupHeight = 10 + (rows > i ? i : rows) * graphics.getFont().getHeight();
					int[] drawXY = null;

					// The popup must first fit inside the whole widget.
					if(isRectInside(getWidth(), getHeight(), popupWidth, popupHeight))
					{

						suggestions.height = popupHeight;
						suggestions.width = popupWidth;
						int x = caretX;
						int y = caretY;
						int scrollSize = scrollBarVisible ? scrollBarWidth : 0;
						int[] position = new int[2];
						int topY = getY();
						// The right-of-caret test uses the width to the right of the caret, less
						// the scroll bar, and the full height.
						int freeSpace = getWidth() - x - scrollSize;
						int freeY = getHeight();
						suggestions.setPosition(x, y);

						// place the popup right of, below, above or left of the caret, in that order
						if(isRectInside(freeSpace, freeY, suggestions.getWidth(), suggestions.getHeight()))
						{
							// When canPlacePopup rejects the spot, y is pulled inside. Example: y
							// 80, height 52, freeY 100 gives 48.
							if(!canPlacePopup(suggestions, x, y))
							{
								y = chooseCoordinate(y, suggestions.getHeight(), topY, freeY);
							}
							position[0] = x;
							position[1] = y;
							drawXY = position;
						} else
						{
							int topX = getX();
							// The below-caret test uses the full width less the bar and 5 px, and
							// the height under the caret row.
							freeSpace = (getWidth() - scrollSize) - 5;
							freeY = getHeight() - y - graphics.getFont().getHeight();
							if(isRectInside(freeSpace, freeY, suggestions.getWidth(), suggestions.getHeight()))
							{
								if(!canPlacePopup(suggestions, x, y))
								{
									x = chooseCoordinate(x, suggestions.getWidth(), topX, freeSpace);
									y += graphics.getFont().getHeight();
								}
								position[0] = x;
								position[1] = y;
								drawXY = position;
							} else
							{
								topX = getX();
								freeSpace = (getWidth() - scrollSize) - 5;
								// The above-caret test uses the caret's y as the room above it.
								freeY = y;
								if(isRectInside(freeSpace, freeY, suggestions.getWidth(), suggestions.getHeight()))
								{
									if(!canPlacePopup(suggestions, x, y))
									{
										// The popup's bottom edge is put at the caret's y.
										y -= suggestions.getHeight();
										x = chooseCoordinate(x, suggestions.getWidth(), topX, freeSpace);
									}
									position[0] = x;
									position[1] = y;
									drawXY = position;
								} else
								{
									topY = getY();
									// The left-of-caret test keeps a 10 px gap, and the popup is
									// moved so its right edge sits 10 px left of the caret.
									freeSpace = x - 10;
									freeY = getHeight();
									if(isRectInside(freeSpace, freeY, suggestions.getWidth(), suggestions.getHeight()))
									{
										if(!canPlacePopup(suggestions, x, y))
										{
											x -= suggestions.getWidth() + 10;
											y = chooseCoordinate(y, suggestions.getHeight(), topY, freeY);
										}
										position[0] = x;
										position[1] = y;
										drawXY = position;
									}
								}
							}
						}

					}

					// If no side fit, drawXY stays null and the next, shorter size is tried.
					if(drawXY != null)
					{

						suggestions.clearItems();
						// The stored position becomes absolute by adding the widget origin.
						suggestions.setPosition(drawXY[0] + getX(), drawXY[1] + getY());
						suggestions.setScreen(screen);
						suggestions.shown = true;

						if(suggestionList.size() == 1)
						{
							suggestions.setScrollbarVisible(false);
						} else
						{
							suggestions.setScrollbarVisible(true);
						}

						suggestions.setSize(popupWidth, popupHeight);

						for(int j = 0; j < suggestionList.size(); j++)
						{
							suggestions.addItem((String)suggestionList.elementAt(j));
						}

						// The translation is reset to 0,0, then moved to the popup's origin and
						// clipped to its size, so the list paints from its own corner. The
						// widget's translation and clip are restored afterwards.
						graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
						graphics.setClip(0, 0, getWidth(), getHeight());
						graphics.translate(getX() + suggestions.getX(), getY() + suggestions.getY());
						graphics.setClip(0, 0, suggestions.getWidth(), suggestions.getHeight());
						// Moves the list's top row one step per paint toward keeping the selection
						// in view.
						if(suggestions.getSelectedIndex() >= suggestions.visibleRows + suggestions.topIndex)
						{
							suggestions.topIndex++;
						} else
						if(suggestions.getSelectedIndex() < suggestions.topIndex)
						{
							suggestions.topIndex--;
						}
						suggestions.paint(graphics);
						graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
						graphics.setClip(0, 0, getWidth(), getHeight());
						graphics.translate(getX(), getY());
						graphics.setClip(0, 0, getWidth(), getHeight());

						break;

					}

				}

			}

		}

	}

	protected final void paintSelection(Graphics graphics)
	{

		if(shown && screen != null)
		{

			PageCanvas.drawFrame(graphics, 0, 0, width - 1, height - 1);

		}

	}

	protected final void paintExtras(Graphics graphics)
	{

		graphics.setColor(0, 0, 0);
		graphics.drawRect(2, 2, width - 5, height - 5);

	}

	/**
	 * Draws the caret from caretX/caretY as last set while painting content, inset 2 px at the top
	 * and bottom of the row.
	 */
	protected final void paintFrame(Graphics graphics)
	{

		if(caretVisible && shown)
		{
			graphics.setColor(Palette.caretColor.getRed(), Palette.caretColor.getGreen(), Palette.caretColor.getBlue());
			graphics.drawLine(caretX, caretY + 2, caretX, (caretY + lineHeight - 2));
		}

	}

	/**
	 * If the READ_RIGHT_TO_LEFT setting is present and true, rows are laid out from textRight
	 * leftward. Runs of characters with the same style are drawn as one right-anchored string when
	 * the style changes, while the caret is tracked by single-character widths.
	 */
	protected final void paintContent(Graphics graphics)
	{

		if(Settings.getInstance().containsKey("READ_RIGHT_TO_LEFT") && Settings.getInstance().getBoolean("READ_RIGHT_TO_LEFT"))
		{

			int currentLine = editor.getLines().size() - firstLine > visibleLines ? visibleLines : editor.getLines().size() - firstLine;

			caretDrawX = textRight;
			caretDrawY = marginTop;
			caretX = caretDrawX;
			caretY = caretDrawY;

			for(int i = firstLine; i < firstLine + currentLine;)
			{

				String line = (String)editor.getLines().elementAt(i);
				String styleLine = (String)editor.getLineStyles().elementAt(i);
				StringBuffer lineText = new StringBuffer();
				int startX = caretDrawX;

				for(int j = 0; j < line.length(); j++)
				{

					TextStyle textStyle = editor.getStyle(styleLine.charAt(j));

					graphics.setFont(textStyle.getFont());
					graphics.setColor(textStyle.getColor().getRed(), textStyle.getColor().getGreen(), textStyle.getColor().getBlue());

					if(!passwordMode)
					{

						char stringType = styleLine.charAt(j);

						lineText.append(line.charAt(j));
						caretDrawX -= graphics.getFont().charWidth(line.charAt(j));

						if(j < line.length() - 1)
						{

							if(j < line.length() - 1)
							{

								// flush the run when the style changes
								if(stringType != styleLine.charAt(j + 1))
								{
									graphics.drawString(lineText.toString(), startX, caretDrawY + (lineHeight - graphics.getFont().getHeight()), Graphics.TOP | Graphics.RIGHT);
									// After a run is flushed, the pen is placed by the run's
									// string width, replacing the summed character widths.
									caretDrawX = startX - graphics.getFont().stringWidth(lineText.toString());
									startX = caretDrawX;
									lineText.delete(0, lineText.length());
								}

							}

						}

						if(editor.columnIndex == j && editor.lineIndex == i)
						{
							caretX = caretDrawX;
							caretY = caretDrawY;
						}

					} else
					{

						graphics.drawChar('*', caretDrawX, caretDrawY + (lineHeight - graphics.getFont().getHeight()), Graphics.TOP | Graphics.RIGHT);
						caretDrawX -= graphics.getFont().charWidth('*');

						if(editor.columnIndex == j && editor.lineIndex == i)
						{
							caretX = caretDrawX;
							caretY = caretDrawY;
						}

					}

				}

				if(!passwordMode)
				{
					// The pen moves to the left end of the last unflushed run, as for a flushed run.
					caretDrawX = startX - graphics.getFont().stringWidth(lineText.toString());
					graphics.drawString(lineText.toString(), startX, caretDrawY + (lineHeight - graphics.getFont().getHeight()), Graphics.TOP | Graphics.RIGHT);
				}

				if(i != (firstLine + currentLine) - 1)
				{

					caretDrawX = textRight;
					caretDrawY += lineHeight;

					if(editor.columnIndex + 1 >= line.length() && editor.lineIndex >= i)
					{
						caretX = caretDrawX;
						caretY = caretDrawY;
					}

				}

				i++;

			}
		} else
		{
			paintText(graphics);
		}
		// The popup is painted after the text so it uses this paint's caret position; the scroll
		// bar comes last.
		paintSuggestions(graphics);

		if(scrollBarWidth > 0 && scrollBarVisible)
		{

			graphics.setColor(Palette.scrollbarColor.getRed(), Palette.scrollbarColor.getGreen(), Palette.scrollbarColor.getBlue());
			graphics.fillRect(width - 4 - scrollBarWidth, 3, scrollBarWidth + 1, height - 6);

			// Rows hidden beyond one screen. The percentage works out to
			// 100·firstLine/linesToShow. Example: 16 lines and 6 visible give 10; firstLine 4
			// gives 100 − 10·6 = 40.
			int linesToShow = editor.getLines().size() - visibleLines > 0 ? editor.getLines().size() - visibleLines : 0;
			// Track length between the arrows minus the thumb: h − 3·bar − 7. Example: 100 − 48 −
			// 7 = 45, so a 40% thumb sits at 3 + 16 + 18.
			int fullSpace = (getHeight() - scrollBarWidth - 4) - (3 + scrollBarWidth) - scrollBarWidth;

			if(linesToShow > 0)
			{

				int percentage = 100 - (int)((100D / linesToShow) * (linesToShow - firstLine));

				// The widget's text label is rewritten on every paint.
				text = (new StringBuffer()).append("[").append(percentage).append("%] ").append(scrollTitle).toString();
				graphics.drawImage(ImageCache.getInstance().loadImageDirect("/empty_r.png"), width - 4 - scrollBarWidth, (int)(3 + scrollBarWidth + fullSpace * (percentage / 100D)), 0);

			} else
			{
				text = (new StringBuffer()).append("[100%] ").append(scrollTitle).toString();
				graphics.drawImage(ImageCache.getInstance().loadImageDirect("/empty_r.png"), width - 4 - scrollBarWidth, 3 + scrollBarWidth + fullSpace, 0);
			}

			if(upPressed)
			{
				graphics.drawImage(ImageCache.getInstance().loadImageDirect("/up_p.png"), width - 4 - scrollBarWidth, 3, 0);
			} else
			{
				graphics.drawImage(ImageCache.getInstance().loadImageDirect("/up_r.png"), width - 4 - scrollBarWidth, 3, 0);
			}

			if(downPressed)
			{
				graphics.drawImage(ImageCache.getInstance().loadImageDirect("/down_p.png"), width - 4 - scrollBarWidth, getHeight() - scrollBarWidth - 4, 0);
			} else
			{
				graphics.drawImage(ImageCache.getInstance().loadImageDirect("/down_r.png"), width - 4 - scrollBarWidth, getHeight() - scrollBarWidth - 4, 0);
			}

		}

	}

	/**
	 * Codes −1 to −4 move the caret: −4 right, −3 left, −1 up, −2 down. While suggestions show, up
	 * and down go to the popup, except that up on the first entry also moves the caret up. With no
	 * suggestions, moving past the buffer's edge hands focus to the screen's neighbouring widget.
	 * Navigation returns early and skips the selection reset at the end.
	 */
	protected final void onKeyPressed(int key)
	{

		if(key < 0 && key >= -4)
		{
			if(suggestionList.size() != 0)
			{
				if(key == -4 || key == -3)
				{
					if(key == -4)
					{
						navigateRight();
					}
					if(key == -3)
					{
						navigateLeft();
					}
					repaint();
				} else
				{
					if(key == -1 && suggestions.getSelectedIndex() == 0)
					{
						if(editor.moveUp())
						{
							scrollUpLine(1);
							repaint();
						}
					}
					suggestions.onKeyPressed(key);
				}
			} else
			{

				if(key == -5 || key == 13 || key == -8)
				{
					key = 10;
				}

				if(key == -4 || key == 5)
				{

					if(screen != null)
					{
						if(suggestionList.size() == 0)
						{
							navigateRight();
							repaint();
						}
					}

				} else
				if(key == -3 || key == 2)
				{

					if(screen != null)
					{
						if(suggestionList.size() == 0)
						{
							navigateLeft();
							repaint();
						}
					}

				} else
				if(key == -1 || key == 1)
				{

					if(editor.moveUp())
					{
						scrollUpLine(1);
						repaint();
						return;
					}

					if(screen != null)
					{
						screen.selectAbove();
						repaint();
					}

				} else
				if(key == -2 || key == 6)
				{

					if(editor.moveDown())
					{
						scrollDownLine(1);
						repaint();
						return;
					}

					if(screen != null)
					{
						screen.selectBelow();
						repaint();
					}

				}

			}
			return;
		} else
		if(key == -8)
		{
			replaceText(String.valueOf('\b'));
			repaint();
		} else
		if(isAcceptedChar(key))
		{

			// Enter with suggestions inserts the rest of the selected word plus a space. Example:
			// typed "hel", selected "hello" inserts "lo ".
			if(key == 10)
			{
				if(suggestionList.size() != 0)
				{
					if(((String)suggestionList.elementAt(suggestions.getSelectedIndex())).length() > 0)
					{
						replaceText((new StringBuffer()).append(((String)suggestionList.elementAt(suggestions.getSelectedIndex())).substring(editor.getLastWord().length())).append(" ").toString());
					} else
					{
						replaceText(String.valueOf((char)key));
					}
				} else
				{
					replaceText(String.valueOf((char)key));
				}
			} else
			{
				replaceText(String.valueOf((char)key));
			}
			repaint();

		} else
		if(key == 10 && suggestionList.size() != 0)
		{
			if(((String)suggestionList.elementAt(suggestions.getSelectedIndex())).length() > 0)
			{
				replaceText((new StringBuffer()).append(((String)suggestionList.elementAt(suggestions.getSelectedIndex())).substring(editor.getLastWord().length())).append(" ").toString());
			}
		}
		// Any other key puts the popup selection back on its first entry.
		suggestions.resetSelection(0);

	}

	protected final void onPointerPressed(int x, int y)
	{
		super.onPointerPressed(x, y);

		// While suggestions exist, the popup takes every press; otherwise a press inside the
		// widget selects it on the screen.
		if(isShown() && suggestionList.size() != 0)
		{
			suggestions.onPointerPressed(x, y);
			return;
		}
		if(containsPoint(x, y))
		{
			if(screen != null)
			{
				screen.selectItem(this);
			}

			repaint();
		}

	}

	protected final void onPointerReleased(int x, int y)
	{
		super.onPointerReleased(x, y);

		if(isShown() && suggestionList.size() != 0)
		{
			suggestions.onPointerReleased(x, y);
			return;
		}

		// The pressed flags are set and cleared inside this handler; a release on an arrow scrolls
		// one row.
		upPressed = isScrollUpArea(x, y);
		downPressed = isScrollDownArea(x, y);

		if(isScrollUpArea(x, y) && upPressed)
		{
			scrollUpLine(1);
		} else
		if(isScrollDownArea(x, y) && downPressed)
		{
			scrollDownLine(1);
		}

		downPressed = false;
		upPressed = false;

		repaint();

	}

	/**
	 * Up-arrow square in screen coordinates: the bar column, from 3 to 3 + bar px below the
	 * widget's top.
	 */
	private boolean isScrollUpArea(int x, int y)
	{

		boolean result = false;

		if(x >= (getX() + width) - 4 - scrollBarWidth && x <= (getX() + width) - 4)
		{
			if(y >= getY() + 3 && y <= (getY() + 3) + scrollBarWidth)
			{
				result = true;
			}
		}

		return result;

	}

	/**
	 * Down-arrow square: the bar column, in the bar-sized band ending 4 px above the widget's
	 * bottom.
	 */
	private boolean isScrollDownArea(int x, int y)
	{

		boolean result = false;

		if(x >= (getX() + width) - 4 - scrollBarWidth && x <= (getX() + width) - 4)
		{

			if(y >= (getY() + getHeight()) - scrollBarWidth - 4 && y <= (getY() + getHeight()) - 4)
			{
				result = true;
			}

		}

		return result;

	}

	public final void appendText(String text)
	{

		// Style 1 is what appendText passes to editor.insert, and replaceText passes 2. How each
		// value is read is up to the editor.
		insertText(text, 1);
		// Events go out in order: 800 from insertText, then 500 with the raw text.
		Vector parameters = new Vector();
		ActionTask action = new ActionTask(this, 500);
		parameters.addElement(text);
		action.setItems(parameters);
		listeners.dispatch(action);

	}

	/**
	 * Typed keys all come through here, with style 2 and event 501 after 800.
	 */
	public final void replaceText(String text)
	{

		insertText(text, 2);
		Vector parameters = new Vector();
		ActionTask action = new ActionTask(this, 501);
		parameters.addElement(text);
		action.setItems(parameters);
		listeners.dispatch(action);

	}

	public final void setCaretVisible(boolean visible)
	{
		caretVisible = visible;
		repaint();
	}

	public final boolean isCaretVisible()
	{
		return caretVisible;
	}

	public final void setAcceptAll(boolean acceptAll)
	{
		this.acceptAll = acceptAll;
	}

	public final void setAllowedChars(String allowedCharsToSet)
	{
		allowedChars = allowedCharsToSet;
	}

	/**
	 * A style's font can change the row height, so the line metrics and scroll are recomputed.
	 */
	public final void setCharStyle(int style, TextStyle textStyle)
	{
		editor.setStyle(style, textStyle);
		lineHeight = editor.getLineHeight();
		visibleLines = textHeight / lineHeight;
		refreshScroll();
	}

	public final void disableSuggestions(boolean suggestionsDisabled)
	{
		suggestionsEnabled = !suggestionsDisabled;
	}

	/**
	 * Painting uses the flag at once, but textRight only changes at the next setSize.
	 */
	public final void setScrollBarVisible(boolean scrollVisible)
	{
		scrollBarVisible = scrollVisible;
	}

	/**
	 * The whole text is the editor's text before the caret followed by its textAfter.
	 */
	public final String getInputText()
	{
		return (new StringBuffer()).append(editor.getTextBefore()).append(editor.textAfter).toString();
	}

	public final void setPasswordMode(boolean passwordModeToSet)
	{
		passwordMode = passwordModeToSet;
	}

	/**
	 * When columnIndex is −1 or moveLeft fails, focus moves to the previous widget.
	 */
	private void navigateLeft()
	{
		if(editor.columnIndex != -1)
		{
			if(editor.moveLeft())
			{
				refreshScroll();
			} else
			{
				screen.selectPrevious();
			}
		} else
		{
			screen.selectPrevious();
		}
	}

	/**
	 * When moveRight fails, focus moves to the next widget.
	 */
	private void navigateRight()
	{
		if(editor.moveRight())
		{
			refreshScroll();
		} else
		{
			screen.selectNext();
		}
	}

	/**
	 * The getX and getY terms cancel, so the first four tests reject a popup whose widget-relative
	 * rectangle goes past the left, top, right or bottom edge. The last test also rejects it when
	 * the combined x and y bounds all hold.
	 */
	private boolean canPlacePopup(ScrollList scrolList, int x, int y)
	{
		boolean result = true;
		int scrollSize = scrollBarVisible ? scrollBarWidth : 0;
		if(getX() > getX() + scrolList.getX())
		{
			result = false;
		}
		if(getY() > getY() + scrolList.getY())
		{
			result = false;
		}
		if(getX() + getWidth() - scrollSize < ((getX() + scrolList.getX()) + scrolList.getWidth()) - scrollSize)
		{
			result = false;
		}
		if(getY() + getHeight() < (getY() + scrolList.getY()) + scrolList.getHeight())
		{
			result = false;
		}
		if(x < ((getX() + scrolList.getX()) + scrolList.getWidth()) - scrollSize && x > scrolList.getWidth() - scrollSize && y < (getY() + scrolList.getY()) + scrolList.getHeight() && y > scrolList.getHeight())
		{
			result = false;
		}
		return result;
	}

	private boolean isRectInside(int freeX, int freeY, int rectWidth, int rectHeight)
	{
		if(!isValidRange(freeY, rectHeight))
		{
			return false;
		}

		if(!isValidRange(freeX, rectWidth))
		{
			return false;
		}
		return true;
	}

	/**
	 * Example: (100, 52) is true; (50, 52) and (0, 0) are false.
	 */
	private static boolean isValidRange(int free, int size)
	{
		boolean result = true;
		if(free < size || free <= 0 || size < 0)
		{
			result = false;
		}
		return result;
	}

	/**
	 * A negative coordinate becomes topX; one that overflows past freeX is pulled back to freeX −
	 * size. Example: 80, 52, freeX 100 gives 48.
	 */
	private static int chooseCoordinate(int x, int size, int topX, int freeX)
	{
		int newX = x;
		if(x < 0)
		{
			newX = topX;
		} else
		if(freeX < x + size)
		{
			newX = freeX - size;
		}
		return newX;
	}
}
