package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.Main;

/**
 * Form for adding a row, or for editing one when rowIndex is not -1. OK writes the values to the
 * table and to the canvas's fitted copy, then saves.
 */
public final class AddRowForm implements CommandListener {
	private Form form;
	private Command okCommand = new Command("OK", Command.OK, 0);
	private int fieldCount;
	private Table table;
	private int rowIndex;
	
	/**
	 * Creates form for new row of table
	 * @param fields column names
	 * @param table table to add row to
	 */
	public AddRowForm(String[] fields, Table table) {
		this(fields, table, -1);
	}

	/**
	 * Creates form for row of table, filled with its values
	 * @param fields column names
	 * @param table table of row
	 * @param rowIndex index of row to edit, -1 for new row
	 */
	public AddRowForm(String[] fields, Table table, int rowIndex) {
		form = new Form(table.name);
		this.rowIndex = rowIndex;
		this.fieldCount = fields.length;
		this.table = table;
		form.addCommand(okCommand);
		for (int index = 0; index < fieldCount; index++) {
			// Editing prefills each field from the stored row; a new row starts empty. Each field
			// takes up to 999 characters.
			form.append(new TextField(fields[index], rowIndex == -1 ? "" : table.getRows()[rowIndex].values[index], 999, TextField.ANY));
		}
		form.setCommandListener(this);
		Main.display.setCurrent(form);
	}

	public final void commandAction(Command command, Displayable displayable) {
		String[] fields = new String[fieldCount];
		for (int index = 0; index < fieldCount; index++) {
			fields[index] = ((TextField) form.get(index)).getString();
		}
		// The edited row gets the new array, and the canvas cell at the same index is refitted, so
		// both stay parallel.
		if (rowIndex != -1) {
			((Row) table.rows.elementAt(rowIndex)).values = fields;
			for (int index = 0; index < fieldCount; index++) {
				Main.tableCanvas.rows[rowIndex].values[index] = Main.tableCanvas.fitText(fields[index]);
			}
			Main.display.setCurrent(Main.tableCanvas);
			Main.tableCanvas.save();
			return;
		}
		// insertRow runs before fitting because it may write the generated index number into
		// fields, and the canvas must show that number.
		table.insertRow(fields);
		TableCanvas tableCanvas = Main.tableCanvas;
		// The canvas copy grows by one at the end, matching where insertRow appends to the Vector.
		Row[] newRows = new Row[tableCanvas.rows.length + 1];
		Row newRow = new Row(new String[fields.length]);
		System.arraycopy(tableCanvas.rows, 0, newRows, 0, tableCanvas.rows.length);
		for (int index = 0; index < fields.length; index++) {
			newRow.values[index] = tableCanvas.fitText(fields[index]);	
		}
		newRows[newRows.length - 1] = newRow;
		tableCanvas.rows = newRows;
		// rowCount must follow the array, or NUM8 cannot reach the new row.
		tableCanvas.rowCount += 1;
		Main.display.setCurrent(Main.tableCanvas);
		tableCanvas.save();
	}

}
