package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextBuffer {

	private Vector lines;

	private Vector lineStyles;

	private TextStyle styles[];

	private int maxWidth;

	private String lastWord;

	private String lastWordStyle;

	private String textBefore;

	private String separators;

	protected String textAfter;

	protected int lineIndex;

	protected int columnIndex;

	protected int cursorLine;

	private int savedColumn;

	private int cachedWidth;

	public TextBuffer() {
		lines = new Vector();
		lineStyles = new Vector();

		styles = new TextStyle[16];
		maxWidth = 0;

		lastWord = "";
		lastWordStyle = "";
		textBefore = "";
		separators = " \n";
		textAfter = "";
		lineIndex = 0;
		columnIndex = -1;
		cursorLine = 0;
		savedColumn = -1;
		cachedWidth = 0;

		for (int i = 0; i < styles.length; i++) {
			styles[i] = new TextStyle(Font.getDefaultFont(), Color.BLACK, Color.WHITE, false);
		}

	}

	/**
	 * Add the text at the end
	 * @param text the text
	 * @param style not used, the appended text gets style 0
	 */
	public final void append(String text, int style) {
		if (text == null || text.length() <= 0) {
			return;
		}

		String newLine = text;

		String newLineStyle = repeatChar(0, text.length());

		Vector[] result = new Vector[2];

		result[0] = new Vector();
		result[0].addElement(newLine);
		result[1] = new Vector();
		result[1].addElement(newLineStyle);

		lines.addElement(result[0].elementAt(0));
		lineStyles.addElement(result[1].elementAt(0));
		result[0].removeAllElements();
		result[1].removeAllElements();

		textBefore += textAfter + text;
		textAfter = "";
		lineIndex = cursorLine = lines.size() - 1;
		savedColumn = columnIndex = text.length() - 1;
	}

	/**
	 * Insert text at the cursor, or delete the character before the cursor
	 * when the text starts with a backspace
	 * @param text the text
	 * @param style the style
	 */
	public final void insert(String text, int style) {
		if (text == null || text.length() <= 0 || style < 0
				|| style >= styles.length) {
			return;
		}

		// a leading backspace deletes the character before the cursor
		if (text.charAt(0) == 8) {
			int back = -1;
			if (lineIndex != 0) {
				back = columnIndex
						- ((String) lines.elementAt(lineIndex - 1)).length();
			}
			
			int lastBack = back;

			if (lines.size() > 0 && columnIndex != -1) {
				String line = (String) lines.elementAt(lineIndex);
				String lineStyle = (String) lineStyles.elementAt(lineIndex);

				if (line.length() > 0) {
					String rest = line.substring(columnIndex + 1);
					String restStyle = lineStyle.substring(columnIndex + 1);

					line = line.substring(0, columnIndex) + rest;
					lineStyle = lineStyle.substring(0, columnIndex) + restStyle;

					if (lineIndex > 0) {
						String prevLine = (String) lines.elementAt(lineIndex - 1);
								line = prevLine + line;
						String prevLineStyle = (String) lineStyles.elementAt(lineIndex - 1);
								lineStyle = prevLineStyle + lineStyle;

						Vector[] result = wrapText(line, lineStyle);

						lines.removeElementAt(lineIndex - 1);
						lines.removeElementAt(lineIndex - 1);
						lineStyles.removeElementAt(lineIndex - 1);
						lineStyles.removeElementAt(lineIndex - 1);

						for (int i = 0; i < result[0].size(); i++) {
							lines.insertElementAt(result[0].elementAt(i), lineIndex
									- 1 + i);

							lineStyles.insertElementAt(result[1].elementAt(i), lineIndex
									- 1 + i);
						}

						result[0].removeAllElements();
						result[1].removeAllElements();

					} else {
						lines.removeElementAt(lineIndex);
						if (line.length() > 0) {
							lines.insertElementAt(line, lineIndex);
						}
						lineStyles.removeElementAt(lineIndex);
						if (lineStyle.length() > 0) {
							lineStyles.insertElementAt(lineStyle, lineIndex);
						}
					}

					if (lines.size() > lineIndex + 1) {
						line = (String) lines.elementAt(lineIndex);

						lineStyle = (String) lineStyles.elementAt(lineIndex);

						String nextLine = (String) lines.elementAt(lineIndex + 1);

						String nextLineStyle = (String) lineStyles.elementAt(lineIndex + 1);

						Vector[] result = wrapText(line + nextLine, lineStyle + nextLineStyle);

						lines.removeElementAt(lineIndex);

						lineStyles.removeElementAt(lineIndex);

						lines.insertElementAt(result[0].elementAt(0), lineIndex);

						lineStyles.insertElementAt(result[1].elementAt(0), lineIndex);
						int i = lineIndex + 1;
						for (; lines.size() > i + 1
								&& result[0].size() > 1; i++) {
							String second = (String) result[0].elementAt(1);
									String secondStyle = (String) result[1].elementAt(1);
											result[0].removeAllElements();
									result[1].removeAllElements();
									nextLine = (String) lines.elementAt(i + 1);

									nextLineStyle = (String) lineStyles.elementAt(i + 1);

									result = wrapText(second + nextLine, secondStyle + nextLineStyle);

									lines.removeElementAt(i);
									lineStyles.removeElementAt(i);

									lines.insertElementAt(result[0].elementAt(0), i);

									lineStyles.insertElementAt(result[1].elementAt(0), i);
						}
							lines.removeElementAt(i);
						lineStyles.removeElementAt(i);
						if (result[0].size() > 1) {
							lines.insertElementAt(result[0].elementAt(1), i);
							lineStyles.insertElementAt(result[1].elementAt(1), i);
						}
						result[0].removeAllElements();
						result[1].removeAllElements();
					}
				} else {
					lines.removeElementAt(lineIndex);
					lineStyles.removeElementAt(lineIndex);

					if (lineIndex > 0) {
						String prevLine = (String) lines.elementAt(lineIndex - 1);
						if (separators.indexOf("\n") >= 0) {
							if (prevLine.charAt(prevLine.length() - 1) == '\n'
									|| prevLine.charAt(prevLine.length() - 1) == '\r') {
								prevLine = prevLine.substring(0, prevLine.length() - 1);
							}
						}
						String prevLineStyle = (String) lineStyles.elementAt(lineIndex - 1);
						if (prevLineStyle.length() > prevLine.length()) {
							prevLineStyle = prevLineStyle.substring(0, prevLine.length());
						}
						Vector[] result = wrapText(prevLine + line, prevLineStyle + lineStyle);

						lines.removeElementAt(lineIndex - 1);
						lineStyles.removeElementAt(lineIndex - 1);

						for (int i = 0; i < result[0].size(); i++) {
							lines.insertElementAt(result[0].elementAt(i), lineIndex
									- 1 + i);

							lineStyles.insertElementAt(result[1].elementAt(i), lineIndex
									- 1 + i);
						}

						result[0].removeAllElements();
						result[1].removeAllElements();
					}

					if (lines.size() > lineIndex + 1) {
						line = (String) lines.elementAt(lineIndex);

						lineStyle = (String) lineStyles.elementAt(lineIndex);

						String nextLine = (String) lines.elementAt(lineIndex + 1);

						String nextLineStyle = (String) lineStyles.elementAt(lineIndex + 1);

						Vector[] result = wrapText(line + nextLine, lineStyle + nextLineStyle);

						lines.removeElementAt(lineIndex);

						lineStyles.removeElementAt(lineIndex);

						lines.insertElementAt(result[0].elementAt(0), lineIndex);

						lineStyles.insertElementAt(result[1].elementAt(0), lineIndex);
						int i = lineIndex + 1;
						for (; lines.size() > i + 1
								&& result[0].size() > 1; i++) {
							String second = (String) result[0].elementAt(1);
									String secondStyle = (String) result[1].elementAt(1);
											result[0].removeAllElements();
									result[1].removeAllElements();
									nextLine = (String) lines.elementAt(i + 1);

									nextLineStyle = (String) lineStyles.elementAt(i + 1);

									result = wrapText(second + nextLine, secondStyle + nextLineStyle);

									lines.removeElementAt(i);
									lineStyles.removeElementAt(i);

									lines.insertElementAt(result[0].elementAt(0), i);

									lineStyles.insertElementAt(result[1].elementAt(0), i);
						}
							lines.removeElementAt(i);
						lineStyles.removeElementAt(i);
						if (result[0].size() > 1) {
							lines.insertElementAt(result[0].elementAt(1), i);
							lineStyles.insertElementAt(result[1].elementAt(1), i);
						}
						result[0].removeAllElements();
						result[1].removeAllElements();
					}
				}
			}
			if (textBefore.length() > 0) {
				textBefore = textBefore.substring(0, textBefore.length() - 1);
			}
			back = -1;
			if (lineIndex != 0) {
				back = columnIndex
						- ((String) lines.elementAt(lineIndex - 1)).length();
			}
			if (columnIndex >= 0) {
				columnIndex += back - lastBack - 1;
			}
			if (columnIndex < 0 && lineIndex != 0) {
				lineIndex--;
				columnIndex = ((String) lines.elementAt(lineIndex)).length()
						+ columnIndex;
			}
			if (textBefore.length() > 0) {
				String lastChar = textBefore.substring(textBefore.length() - 1);
				if (lastChar.equals("\n")) {
					cursorLine = lineIndex + 1;
				} else {
					cursorLine = lineIndex;
				}
			} else {
				cursorLine = 0;
			}
			savedColumn = columnIndex;

			
		} else {
			
			String line;
			String lineStyle;
			if (lines.size() > 0) {
				line = (String) lines.elementAt(lineIndex);
				lineStyle = (String) lineStyles.elementAt(lineIndex);

				if (textAfter.length() > 0) {
					String rest = line.substring(columnIndex + 1);
					String restStyle = lineStyle.substring(columnIndex + 1);

					line = line.substring(0, columnIndex + 1);
					lineStyle = lineStyle.substring(0, columnIndex + 1);

					line += text + rest;
					lineStyle += repeatChar(style, text.length()) + restStyle;
				} else {
					line += text;
					lineStyle += repeatChar(style, text.length());
				}
			} else {
				line = text;
				lineStyle = repeatChar(style, text.length());
			}

			if (lineIndex > 0) {
				String prevLine = (String) lines.elementAt(lineIndex - 1);
						line = prevLine + line;
				String prevLineStyle = (String) lineStyles.elementAt(lineIndex - 1);
						lineStyle = prevLineStyle + lineStyle;

				Vector[] result = wrapText(line, lineStyle);

				lines.removeElementAt(lineIndex - 1);
				lines.removeElementAt(lineIndex - 1);
				lineStyles.removeElementAt(lineIndex - 1);
				lineStyles.removeElementAt(lineIndex - 1);

				for (int i = 0; i < result[0].size(); i++) {
					lines.insertElementAt(result[0].elementAt(i), lineIndex
							- 1 + i);

					lineStyles.insertElementAt(result[1].elementAt(i), lineIndex
							- 1 + i);
				}

				result[0].removeAllElements();
				result[1].removeAllElements();
			} else {
				Vector[] result = wrapText(line, lineStyle);

				if (lines.size() > 0) {
					lines.removeElementAt(lineIndex);
					lineStyles.removeElementAt(lineIndex);
				}

				for (int i = 0; i < result[0].size(); i++) {
					lines.insertElementAt(result[0].elementAt(i), lineIndex + i);

					lineStyles.insertElementAt(result[1].elementAt(i), lineIndex + i);
				}

				result[0].removeAllElements();
				result[1].removeAllElements();
			}

			if (lines.size() > lineIndex + 1) {
				line = (String) lines.elementAt(lineIndex);

				lineStyle = (String) lineStyles.elementAt(lineIndex);

				String nextLine = (String) lines.elementAt(lineIndex + 1);

				String nextLineStyle = (String) lineStyles.elementAt(lineIndex + 1);

				Vector[] result = wrapText(line + nextLine, lineStyle + nextLineStyle);

				lines.removeElementAt(lineIndex);

				lineStyles.removeElementAt(lineIndex);

				lines.insertElementAt(result[0].elementAt(0), lineIndex);

				lineStyles.insertElementAt(result[1].elementAt(0), lineIndex);
				int i = lineIndex + 1;
				for (; lines.size() > i + 1
						&& result[0].size() > 1; i++) {
					String second = (String) result[0].elementAt(1);
							String secondStyle = (String) result[1].elementAt(1);
									result[0].removeAllElements();
							result[1].removeAllElements();
							nextLine = (String) lines.elementAt(i + 1);

							nextLineStyle = (String) lineStyles.elementAt(i + 1);

							result = wrapText(second + nextLine, secondStyle + nextLineStyle);

							lines.removeElementAt(i);
							lineStyles.removeElementAt(i);

							lines.insertElementAt(result[0].elementAt(0), i);

							lineStyles.insertElementAt(result[1].elementAt(0), i);
				}
					lines.removeElementAt(i);
				lineStyles.removeElementAt(i);
				if (result[0].size() > 1) {
					lines.insertElementAt(result[0].elementAt(1), i);
					lineStyles.insertElementAt(result[1].elementAt(1), i);
				}
				result[0].removeAllElements();
				result[1].removeAllElements();
			}
			textBefore += text;
			int length = textAfter.length();
			int i = lines.size() - 1;
			while (length + textBefore.length() > 0
					&& (length >= ((String) lines.elementAt(i)).length())
					&& i >= 0) {
				length -= ((String) lines.elementAt(i)).length();
				i--;
			}
			lineIndex = i;
			cursorLine = i;
			columnIndex = ((String) lines.elementAt(i)).length() - length
					- 1;
			savedColumn = columnIndex;
			if (length == 0 && i != lines.size() - 1) {
				cursorLine++;
			} else if (((String) lines.elementAt(i)).endsWith("\n")
					&& columnIndex == ((String) lines.elementAt(lineIndex))
							.length() - 1) {
				cursorLine++;
			}
		}
		if (lines.size() > 0) {
			String lastLine = (String) lines.elementAt(lines.size() - 1);
			if (lastLine.length() > 0 && "\n\r".indexOf(lastLine
					.charAt(lastLine.length() - 1)) >= 0) {
				lines.addElement("");
				lineStyles.addElement("");
			}
		}
		updateLastWord();
	}

	private static String repeatChar(int c, int number) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < number; i++) {
			buffer.append((char) c);
		}
		return buffer.toString();
	}

	private Vector[] wrapText(String text, String style) {
		int widthOfLine;
		int widthOfString;
		char currentCharacter;
		String newLine;
		String newLineStyle;
		Tokenizer st;

		String token;

		String tokenStyle;
		int index;
		widthOfLine = 0;
		widthOfString = 0;
		newLine = "";
		newLineStyle = "";
		token = "";
		tokenStyle = "";
		index = 0;
		Vector[] result = new Vector[2];

		st = new Tokenizer(text, separators, true);
		result[0] = new Vector();
		result[1] = new Vector();


		for (; st.hasMoreTokens() || token.length() > 0;) {
			if (token.length() == 0) {
				token = st.nextToken();
				tokenStyle = style.substring(index, index + token.length());
				index += token.length();
			}
			widthOfString = 0;
			for (int i = 0; i < token.length(); i++) {
				currentCharacter = token.charAt(i);
				widthOfString += styles[tokenStyle.charAt(i)].getFont().charWidth(currentCharacter);
					}
			if (widthOfLine == 0) {
				if (widthOfString > maxWidth) {
					int charWidth = 0;
					int c = 0;
					while (c < token.length()) {
						charWidth += styles[tokenStyle.charAt(c)].getFont().charWidth(
								token.charAt(c));
						if (charWidth > maxWidth && c > 0) {
							break;
						}
						c++;
					}
					result[0].addElement(token.substring(0, c));
					result[1].addElement(tokenStyle.substring(0, c));
					if (separators.indexOf('\u0004') >= 0) {
						token = "";
						tokenStyle = "";
					} else {
						token = token.substring(c);
						tokenStyle = tokenStyle.substring(c);
					}
					continue;
				}
			}
			widthOfString = 0;
			for (int i = 0; i < token.length(); i++) {
				currentCharacter = token.charAt(i);
				widthOfString += styles[tokenStyle.charAt(i)].getFont().charWidth(currentCharacter);
					}
			if (widthOfLine + widthOfString > maxWidth) {
				result[0].addElement(newLine);
				result[1].addElement(newLineStyle);
				newLine = "";
				newLineStyle = "";
				widthOfLine = 0;
				continue;
			}
			widthOfLine += widthOfString;
			newLine += token;
			newLineStyle += tokenStyle;
			if (separators.indexOf("\n") >= 0 && token.equals("\n")) {
				result[0].addElement(newLine);
				result[1].addElement(newLineStyle);
				newLine = "";
				newLineStyle = "";
				widthOfLine = 0;
			}
			token = "";
			tokenStyle = "";
				}

		if (newLine.length() > 0) {
			result[0].addElement(newLine);
			result[1].addElement(newLineStyle);
		}
		return result;
	}

	// accesses

	/**
	 * Set the width
	 * @param width the maximum width
	 * @param height not used
	 */
	public final void setWidth(int width, int height) {
		maxWidth = width;
	}

	public final Vector getLines() {
		return lines;
	}

	public final Vector getLineStyles() {
		return lineStyles;
	}

	public final void setStyle(int id, TextStyle style) {
		if (id >= 0 && id < styles.length && style != null) {
			styles[id] = style;
		}
	}

	public final TextStyle getStyle(int id) {
		if (id >= 0 && id < styles.length) {
			return styles[id];
		}
		return null;
	}

	public final int getLineHeight() {
		int biggest = 0;
		for (int i = 0; i < styles.length; i++) {
			if (styles[i].getFont().getHeight() > biggest) {
				biggest = styles[i].getFont().getHeight();
			}
		}
		return biggest;
	}

	public final void clear() {
		lines = new Vector();

		lineStyles = new Vector();

		textBefore = "";
		lastWord = "";
		lastWordStyle = "";
		columnIndex = -1;
		lineIndex = 0;
		cursorLine = 0;
		textAfter = "";
	}

	public final String getLastWord() {
		return lastWord;
	}

	public final String getTextBefore() {
		return textBefore;
	}

	public final void setSeparators(String separators) {
		this.separators = separators;
	}
	
	public final boolean moveLeft() {
		if (columnIndex == -1 && lineIndex == 0) {
			return false;
		}

		textAfter = textBefore.charAt(textBefore.length() - 1) + textAfter;
				textBefore = textBefore.substring(0, textBefore.length() - 1);
				columnIndex--;
				if (columnIndex == -1 && lineIndex != 0) {
					lineIndex--;
					columnIndex = ((String) lines.elementAt(lineIndex)).length() - 1;
				}
		if (textBefore.length() > 0) {

			cursorLine = textBefore.charAt(textBefore.length() - 1) == '\n' ? lineIndex + 1
					: lineIndex;
		} else {
			cursorLine = 0;
		}
		savedColumn = columnIndex;
		updateLastWord();
		return true;
	}

	/**
	 * Move the cursor right
	 * @return true if the cursor has moved
	 */
	public final boolean moveRight() {

		if (textAfter.length() > 0) {
			char nextChar = textAfter.charAt(0);
			columnIndex++;
			if (columnIndex + 1 > ((String) lines.elementAt(lineIndex)).length()
					&& lineIndex < lines.size()) {
				lineIndex++;
				columnIndex = 0;
			}
			cursorLine = nextChar == '\n' ? lineIndex + 1 : lineIndex;
			textBefore += String.valueOf(nextChar);
			textAfter = textAfter.substring(1);
			savedColumn = columnIndex;
			if (nextChar != ' ' && nextChar !='\n') {
				lastWord += String.valueOf(nextChar);
				lastWordStyle += ((String)lineStyles.elementAt(lineIndex)).charAt(columnIndex);
			} else {
				lastWord = "";
				lastWordStyle = "";
			}
			return true;
		}
		return false;
	}

	public final boolean moveUp() {
		if (cursorLine != 0) {
			int firstCusorWidth = 0;
			if (lineIndex == cursorLine) {
				firstCusorWidth = measureCursorWidth(firstCusorWidth);
				lineIndex--;
				cursorLine--;
				moveCursorToWidth(firstCusorWidth);

			} else if (savedColumn == columnIndex) {
				cursorLine--;
				if (lineIndex > 0) {
					lineIndex--;
					savedColumn = columnIndex = ((String) lines.elementAt(lineIndex)).length() - 1;
				} else {
					columnIndex = -1;
					savedColumn = -1;
				}
			} else {
				cursorLine--;
				moveCursorToWidth(firstCusorWidth);

			}
			textBefore = splitAtCursor();
			updateLastWord();
			return true;
		}
		return false;
	}

	public final boolean moveDown() {
		if (cursorLine + 1 < lines.size() && lines.size() > 0) {
			if (columnIndex != -1 && cursorLine == lineIndex) {
				int firstCusorWidth = 0;
				firstCusorWidth = measureCursorWidth(firstCusorWidth);
				lineIndex++;
				cursorLine++;
				moveCursorToWidth(firstCusorWidth);

			} else if (savedColumn == columnIndex) {
				if (lineIndex != cursorLine) {
					lineIndex++;
				}
				savedColumn = columnIndex = ((String) lines.elementAt(lineIndex)).length() - 1;
				cursorLine++;
			} else {
				lineIndex += 2;
				cursorLine++;
				moveCursorToWidth(0);
			}

			textBefore = splitAtCursor();
			updateLastWord();
			return true;
		} else if (lines.size() > 0) {
			if (((String) lines.elementAt(lineIndex)).endsWith("\n")) {
				columnIndex = ((String) lines.elementAt(lineIndex)).length() - 1;
				return true;
			}
		}
		return false;
	}

	private int measureCursorWidth(int firstCusorWidth) {
		String lineStyle = (String) lineStyles.elementAt(cursorLine);
		String line = (String) lines.elementAt(cursorLine);
		for (int i = 0; i <= savedColumn; i++) {
			firstCusorWidth += styles[lineStyle.charAt(i)].getFont().charWidth(
					line.charAt(i));
			if (i == line.length() - 1) {
				break;
			}
		}
		if (savedColumn != columnIndex) {
			firstCusorWidth = cachedWidth;
		} else {
			cachedWidth = firstCusorWidth;
		}
		return firstCusorWidth;
	}

	private void moveCursorToWidth(int firstCusorWidth) {
		int beforeBeforeCursor = 0;
		int beforeCursor = 0;
		int i = 0;
		String lineStyle = (String) lineStyles.elementAt(lineIndex);
		String line = (String) lines.elementAt(lineIndex);
		boolean containsEndlLast = line.endsWith("\n");
		int lastDiff = cachedWidth;
		if (line.length() == 0 && lineIndex > 0) {
			lineIndex--;
			columnIndex = ((String) lines.elementAt(lineIndex)).length() - 1;
			return;
		}
		while (i < cachedWidth) {
			char ch = line.charAt(beforeCursor);
			int charWidth = styles[lineStyle.charAt(beforeCursor)].getFont().charWidth(
					ch);
			i += charWidth;
			if (Math.abs(cachedWidth - i) < lastDiff) {
				lastDiff = cachedWidth - i;
				beforeBeforeCursor++;
			}
			beforeCursor++;

			if (beforeCursor >= lineStyle.length()) {
				columnIndex = beforeCursor - 1 - (containsEndlLast ? 1 : 0);
				if (columnIndex == -1 && lineIndex > 0) {
					lineIndex--;
					columnIndex = ((String) lines.elementAt(lineIndex)).length() - 1;
				}
				break;
			}

			if (i >= firstCusorWidth) {
				savedColumn = columnIndex = beforeBeforeCursor - 1;
			}
		}
	}

	private String splitAtCursor() {
		String textBefore = "";

		StringBuffer textBeforeCursor = new StringBuffer();

		StringBuffer textAfterCursor = new StringBuffer();
		if (columnIndex == -1) {
			textAfter = "";
			int i = 0;
			for (; i < lines.size(); i++) {
				textAfterCursor.append(lines.elementAt(i));
			}
			textAfter = textAfterCursor.toString();
			return textBefore;
		}
		int i = 0;
		for (; i < lineIndex; i++) {
			textBeforeCursor.append(lines.elementAt(i));
		}
		textBeforeCursor.append(((String) lines.elementAt(i)).substring(0,
				columnIndex + 1));

		textAfterCursor.append(((String) lines.elementAt(i)).substring(
				columnIndex + 1));
		i++;
		for (; i < lines.size(); i++) {
			textAfterCursor.append(lines.elementAt(i));
		}
		textAfter = textAfterCursor.toString();
		textBefore = textBeforeCursor.toString();

		return textBefore;

	}

	private void updateLastWord() {
		Tokenizer st;

		String before = this.textBefore;
		StringBuffer beforeStyle = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
		beforeStyle.append(lineStyles.elementAt(i));
		}

		String tmp = beforeStyle.toString();
		if (tmp.length() > before.length()) {
			tmp = tmp.substring(0, before.length());
		}
		
		st = new Tokenizer(before, separators, true);
		String word = null;
		if (!st.tokens.isEmpty()) {
			word = (String) st.tokens.lastElement();
			st.tokens.removeElementAt(st.tokens.size() - 1);
		}
		if (word != null && separators.indexOf(word) < 0) {
			lastWord = word;
			lastWordStyle = tmp.substring(tmp.length()
					- word.length());
		} else {
			lastWord = "";
			lastWordStyle = "";
		}
	}

}
