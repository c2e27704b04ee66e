/*
 * Maps a touch point on the owning board to a cell of a 10-by-5 key grid and either highlights
 * that cell or fires its key. Callers set the touch point and action, then call paint, which reads
 * and updates the owner's selectedCol and selectedRow. Action 0 highlights; action 1 fires only on
 * the cell already highlighted, so firing a key takes a highlighting pass followed by a matching
 * action-1 pass.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class GridSelector extends MessageCodec {
	private int touchX;
	private int touchY;
	private int action;
	private final BoardScreen owner;

	public GridSelector(BoardScreen owner) {
		super(2);
		this.owner = owner;
		this.touchX = 0;
		this.touchY = 0;
		this.action = 0;
	}

	public final void setTouchPoint(int x, int y) {
		this.touchX = x;
		this.touchY = y;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final void paint(Graphics graphics) {
		int cellWidth = (owner.width - 6) / 10;
		int cellHeight = (owner.height - 6) / 5;
		int maxX = owner.width - 3;
		int maxY = owner.height - 2;

		if (touchX <= 1 || touchX >= maxX || touchY <= 2 || touchY >= maxY) {
			owner.selectedCol = -1;
			owner.selectedRow = -1;
			return;
		}

		// Each cell is followed by a one-pixel gap, which this subtracts: with cellWidth 20,
		// touchX 45 gives (44 - 2) / 20 = column 2.
		int col = (touchX - 1 - (touchX - 1) / cellWidth) / cellWidth;
		int row = (touchY - 2 - (touchY - 2) / cellHeight) / cellHeight;

		// The wide key on the bottom row spans columns 3 to 6
		if (col >= 3 && col <= 6 && row == 4) {
			col = 3;
		}

		// The cell is drawn one pixel inside its gap: column 2 with cellWidth 20 starts at 1 + 40
		// + 2 + 1 = 44.
		int cellX = 1 + col * cellWidth + col + 1;
		int cellY = 2 + row * cellHeight + row + 1;
		// Cells at the right or bottom edge are clipped to the drawing limit.
		int cellW = (maxX - cellX > cellWidth) ? cellWidth : (maxX - cellX + 1);
		int cellH = (maxY - cellY > cellHeight) ? cellHeight : (maxY - cellY + 1);

		if (col == 3 && row == 4) {
			// Four cells plus the three gaps between them: cellWidth 20 gives 83.
			cellW = (cellWidth << 2) + 3;
		}

		graphics.setFont(owner.font);

		if (action != 0) {
			if (action == 1 && owner.selectedCol == col && owner.selectedRow == row) {
				owner.selectedCol = -1;
				owner.selectedRow = -1;

				// The owner gets the first chance; only a key it does not handle is dispatched, to
				// the screen's listeners and then to the owner's.
				if (!owner.handleCommand(owner.keys[row][col])) {
					ActionTask task = new ActionTask(this, 300);
					Vector args = new Vector();
					args.addElement(owner.keys[row][col]);
					task.setItems(args);

					if (owner.screen != null) {
						owner.screen.listeners.dispatch(task);
					}
					owner.listeners.dispatch(task);
				}
			}
		} else {
			owner.selectedCol = col;
			owner.selectedRow = row;

			String[] key = BoardScreen.parseCommand(owner.keys[row][col]);
			// Entries that parseCommand can parse show their third part. Other entries show the raw
			// text.
			String label = (key == null) ? owner.keys[row][col] : key[2];

			int textX = 1 + col * cellWidth + col + (cellWidth - graphics.getFont().stringWidth(label)) / 2;
			int textY = 2 + row * cellHeight + row + (cellHeight - graphics.getFont().getHeight()) / 2;

			graphics.setColor(Palette.selectionColor.getRed(),
			                  Palette.selectionColor.getGreen(),
			                  Palette.selectionColor.getBlue());
			graphics.fillRect(cellX, cellY, cellW, cellH);

			graphics.setColor(Palette.selectionTextColor.getRed(),
			                  Palette.selectionTextColor.getGreen(),
			                  Palette.selectionTextColor.getBlue());
			graphics.drawString(label, textX, textY, 0);
		}
	}
}
