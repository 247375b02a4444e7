package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.Main;

/**
 * Draws the table as a grid. rows holds truncated copies parallel to table.rows, and rowCount
 * equals rows.length. scrollRow 0 is the header, and scrollRow k selects table row k - 1.
 */
public final class TableCanvas extends Canvas implements CommandListener {
	private int width, height;
	Database database;
	private Table table;
	
	Row[] rows;
	private String[] headers;
	private int columnWidth, rowHeight;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	int rowCount;
	private int maxScrollColumn, scrollRow, scrollColumn, offsetX, offsetY;
	private Command addRowCommand = new Command("Add", Command.OK, 0);
	private Command editCommand = new Command("Edit", Command.OK, 1);
	private Command deleteCommand = new Command("Delete", Command.OK, 2);
	
	public TableCanvas(Database database, Table table) {
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		this.database = database;
		this.table = table;
		rowHeight = Font.getDefaultFont().getHeight();
		// About two columns fit on screen, e.g. a width of 240 gives 100 px columns.
		columnWidth = (width / 2) - 20;
		Row[] rows = this.table.getRows();
		this.rows = new Row[rows.length];
		for (int index = 0; index < rows.length; index++) {
			this.rows[index] = new Row(new String[this.table.columns.length]);	
		}
		this.headers = this.table.getColumnNames();
		for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
			Row row = rows[rowIndex];
			for (int columnIndex = 0; columnIndex < row.values.length; columnIndex++) {
				this.rows[rowIndex].values[columnIndex] = fitText(row.values[columnIndex]);	
			}
			System.gc();
		}
		addCommand(addRowCommand);
		addCommand(deleteCommand);
		addCommand(editCommand);
		setCommandListener(this);
		rowCount = rows.length;
		// Scrolling stops once the last column is the leftmost one.
		maxScrollColumn = headers.length - 1;
	}

	protected final void paint(Graphics graphics) {
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(0x000000);
		graphics.setFont(font);
		// rowIndex -1 draws the header. Y is rowHeight * (rowIndex + 2), so the header sits one
		// row down, e.g. at 16 with a rowHeight of 16, and the first data row at 32. The loop
		// bound uses table.rows while the drawing indexes rows, so both must keep the same size.
		for (int rowIndex = -1; rowIndex < table.rows.size(); rowIndex++) {
			for (int columnIndex = 0; columnIndex < table.columns.length; columnIndex++) {
				graphics.drawRect(columnWidth * columnIndex - offsetX, rowHeight * (rowIndex + 2) - offsetY, columnWidth, rowHeight);
				if (rowIndex == -1) {
					graphics.drawRect(columnWidth * columnIndex - offsetX, rowHeight * (rowIndex + 2) - offsetY, columnWidth, rowHeight - 1);
					graphics.drawString(headers[columnIndex], columnIndex * columnWidth + 2 - offsetX, (rowIndex + 2) * rowHeight - offsetY , Graphics.TOP | Graphics.LEFT);
				}
				else {
					graphics.drawString(rows[rowIndex].values[columnIndex], columnIndex * columnWidth + 2 - offsetX, (rowIndex + 2) * rowHeight - offsetY , Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		graphics.setFont(Font.getDefaultFont());
		graphics.setColor(0xffffff);
		// The title band is painted last, hiding cells scrolled under it.
		graphics.fillRect(0, 0, width, rowHeight);
		graphics.setColor(0x000000);
		graphics.drawString(database.name, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
	}
	
	protected final void showNotify() {
		setFullScreenMode(true);
		this.repaint();
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == addRowCommand) {
			new AddRowForm(headers, table);
		}
		else if (command == editCommand && scrollRow != 0) {
			new AddRowForm(headers, table, scrollRow - 1);
		}
		else if (command == deleteCommand && scrollRow != 0) {
			table.rows.removeElementAt(scrollRow - 1);
			// Removes the same index from the table and from the fitted copy. E.g. with rowCount 5
			// and scrollRow 3, rows 0 and 1 are kept, and rows 3 and 4 move to 2 and 3.
			Row[] newRows = new Row[rowCount - 1];
			System.arraycopy(rows, 0, newRows, 0, scrollRow - 1);
			System.arraycopy(rows, scrollRow, newRows, scrollRow - 1, rowCount - scrollRow);
			rows = newRows;
			rowCount -= 1;
			// The selection clamps to the new last row. Deleting the only row leaves the header
			// selected.
			scrollRow = Math.min(scrollRow, rowCount);
			offsetY = scrollRow * rowHeight;
			save();
			repaint();
		}
	}

	/**
	 * Saves database, shows an alert before table when saving fails
	 */
	final void save() {
		try {
			database.save();
		} catch (Exception exception) {
			Main.display.setCurrent(new Alert("Not saved", exception.toString(), null, AlertType.ERROR), this);
		}
	}
	
	final String fitText(String text) { 
		String fittedText = text;
		// Drops two characters per pass until the text is narrower than the column minus its 2 px
		// left padding. Text that fits is returned unchanged.
		while (font.stringWidth(fittedText) >= columnWidth - 2) {
			fittedText = fittedText.substring(0, fittedText.length() - 2);	
		}
		if (fittedText.length() == text.length()) {
			return fittedText;
		}
		return new StringBuffer(61).append(fittedText.trim()).append("..").toString();
	}

	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_NUM5:
			if (scrollRow != 0) {
				new RowViewForm(table.getColumnNames(), table.getRows()[scrollRow - 1], table.name);
			}			
			break;
			
		case Canvas.KEY_NUM2:
			scrollRow -= (scrollRow == 0 ? 0 : 1);
			// With offsetY = scrollRow * rowHeight, the selected data row always lands at y =
			// rowHeight, right under the title.
			offsetY = scrollRow * rowHeight;
			break;

		case Canvas.KEY_NUM4:
			scrollColumn -= (scrollColumn == 0 ? 0 : 1);
			offsetX = scrollColumn * columnWidth;
			break;

		case Canvas.KEY_NUM6:
			scrollColumn += (scrollColumn == maxScrollColumn ? 0 : 1);
			offsetX = scrollColumn * columnWidth;
			break;
			
		case Canvas.KEY_NUM8:
			// scrollRow ranges from 0 to rowCount, one step per key.
			scrollRow += (scrollRow == rowCount ? 0 : 1);
			offsetY = scrollRow * rowHeight;
			break;
		}
		repaint();
	}
}
