/*
 * Shows one row read-only as labelled items, one for each column name, and any command returns to
 * the shared table canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import main.Main;

public final class RowViewForm implements CommandListener {
	private Form form;
	private Command backCommand = new Command("Back", Command.CANCEL, 0);

	public RowViewForm(String[] columnNames, Row row, String tableName) {
		form = new Form(tableName);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		for (int index = 0; index < columnNames.length; index++) {
			// row.values must have at least as many entries as columnNames, or this throws
			// ArrayIndexOutOfBoundsException.
			form.append(new StringItem(columnNames[index], row.values[index]));	
		}
		Main.display.setCurrent(form);
	}

	public final void commandAction(Command command, Displayable displayable) {
		Main.display.setCurrent(Main.tableCanvas);
	}

}
