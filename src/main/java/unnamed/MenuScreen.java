/*
 * Shows the main menu, and one commandAction serves both that menu and the list of saved
 * databases, choosing by which screen fired. Create builds an in-memory example table with two
 * rows, shows it on a new TableCanvas published in Main.tableCanvas, then saves it. Open lists the
 * record stores; picking one reads that database and shows its first enumerated table.
 * Main.display must be set before this is constructed.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import main.Main;

import sql.exceptions.TableNameIsReservedException;

public final class MenuScreen implements CommandListener {
	private List menu = new List("Menu", Choice.IMPLICIT, new String[]{"Create", "Open", "About", "Exit"}, null);
	private List databases;
	
	public MenuScreen() {
		menu.setCommandListener(this);
		Main.display.setCurrent(menu);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// databases stays null until Open has been chosen, so before that every command is treated
		// as a menu choice.
		if (displayable == databases) {
			try {
				Database database = Database.open(databases.getString(databases.getSelectedIndex()));
				// Hashtable enumeration order is not defined, so which table opens first is not
				// fixed. A database with no tables makes nextElement throw, and the catch below
				// leaves the list on screen.
				Main.tableCanvas = new TableCanvas(database, (Table) database.tables.elements().nextElement());
				Main.display.setCurrent(Main.tableCanvas);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return;
		}
		// In an IMPLICIT list, selecting an entry fires the select command, so the highlighted
		// index (0 to 3) picks the action.
		switch (menu.getSelectedIndex()) {
		case 0:
			Database database = new Database("Example");
			Table table = null;
			try {
				Column[] columns = new Column[4];
				columns[0] = new Column("name");
				columns[1] = new Column("text");
				columns[2] = new Column("size");
				columns[3] = new Column("description");
				String tableName = "Sequense";
				if (database.tables.containsKey(tableName)) {
					throw new TableNameIsReservedException(new StringBuffer(34).append("Table with name ").append(tableName).append(" already exists").toString());
				}
				database.tables.put(tableName, table = new Table(tableName, columns));
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Every column keeps the default index mode 1, so the table has no index column and
			// insertRow stores all four values as given.
			table.insertRow(new String[]{"belka", "brown", "35", "Squirrels belong to a large family of small or medium-sized rodents called the Sciuridae. The family includes tree squirrels, ground squirrels, chipmunks, marmots (including woodchucks), flying squirrels, and prairie dogs. Squirrels are indigenous to the Americas, Eurasia, and Africa and have been introduced to Australia. Squirrels are first attested in the Eocene, about forty million years ago, and are most closely related to the mountain beaver and to dormice among living species."});
			table.insertRow(new String[]{"wolf", "black", "35", "The gray wolf or grey wolf (Canis lupus), often known simply as the wolf, is the largest wild member of the Canidae family. Though once abundant over much of Eurasia and North America, the gray wolf inhabits a reduced portion of its former range due to widespread destruction of its territory, human encroachment, and the resulting human-wolf encounters that sparked broad extirpation. Even so, the gray wolf is regarded as being of least concern for extinction by the International Union for Conservation of Nature, when the entire gray wolf population is considered as a whole. Today, wolves are protected in some areas, hunted for sport in others, or may be subject to population control or extermination as threats to livestock and pets."});
		    Main.tableCanvas = new TableCanvas(database, table);
		    Main.display.setCurrent(Main.tableCanvas);
			Main.tableCanvas.save();
			break;

		case 1:
			String[] names = RecordStore.listRecordStores();
			// MIDP returns null rather than an empty array when this suite owns no record stores.
			if (names == null) {
				// Passing the menu as the next displayable returns to it once the alert is
				// dismissed.
				Main.display.setCurrent(new Alert("Open", "No database is saved", null, AlertType.INFO), menu);
				break;
			}
			databases = new List("Open", Choice.IMPLICIT, names, null);
			databases.setCommandListener(this);
			Main.display.setCurrent(databases);
			break;

		case 2:
			Main.display.setCurrent(new Alert("About", "Shows and edits the tables of a database", null, AlertType.INFO), menu);
			break;
		
		case 3:
			Main.midlet.destroyApp(true);
			// notifyDestroyed tells the platform the MIDlet has entered the destroyed state; the
			// platform does not call destroyApp again.
			Main.midlet.notifyDestroyed();
			break;
		}
	}
}
