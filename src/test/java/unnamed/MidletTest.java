/*
 * Starts the MIDlet on MicroEmulator's headless device before each test, drives it with key
 * presses and command actions sent through the display access, and then checks both the screens
 * and the static state held in Main (midlet, display, tableCanvas). Each helper sends its events
 * and then calls current(), which queues a marker with callSerially and waits for it, so
 * assertions see a screen only after the phone has handled those events. The only wait is poll,
 * which gives up after sixty seconds. Tests that need a table begin with create(), which picks the
 * first menu item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import main.Main;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the MIDlet on MicroEmulator's headless device and drives it as the phone does.
 */
public final class MidletTest {
	/**
	 * Opening words of the first row's description; tests check both the fitted text on the canvas
	 * and the full text on the form against it.
	 */
	private static final String DESCRIPTION = "Squirrels belong to a large family";

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Checks the condition before every 10 ms sleep, so a condition already true returns at once;
	 * after 60000 ms the test fails instead of hanging.
	 */
	private static void poll(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("the screen did not come");
			}
		}
	}

	/** Waits until the phone has handled every event sent before, and returns the current screen. */
	private static Displayable current() throws InterruptedException {
		// A one-element array lets the lambda set the flag, since a captured local cannot be
		// assigned.
		boolean[] done = new boolean[1];
		// MIDP runs callSerially runnables in order with the event stream, so the flag is set only
		// after every earlier key and command has been processed.
		Main.display.callSerially(() -> done[0] = true);
		poll(() -> done[0]);
		return display().getCurrent();
	}

	/**
	 * Marks the item and sends the list's implicit SELECT_COMMAND, as a press of the select key
	 * would, then returns whatever screen that leads to.
	 */
	private static Displayable select(int index) throws InterruptedException {
		List list = (List) current();
		list.setSelectedIndex(index, true);
		display().commandAction(List.SELECT_COMMAND, list);
		return current();
	}

	/**
	 * Each code is sent as a press followed by a release, in the given order, and the wait happens
	 * once, after all of them.
	 */
	private static Displayable keys(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			display().keyPressed(keyCode);
			display().keyReleased(keyCode);
		}
		return current();
	}

	/**
	 * Only the first command whose label matches is fired; if none matches, the AssertionError
	 * names the label and fails the test.
	 */
	private static Displayable command(String label) throws InterruptedException {
		for (Object commandUI : display().getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) commandUI).getCommand();
			if (command.getLabel().equals(label)) {
				display().commandAction(command, display().getCurrent());
				return current();
			}
		}
		throw new AssertionError("no command " + label);
	}

	private static String[] values(Form form) {
		String[] values = new String[form.size()];
		for (int index = 0; index < values.length; index++) {
			// Every item is taken to be either a TextField or a StringItem; any other item type
			// would throw ClassCastException here.
			values[index] = form.get(index) instanceof TextField ? ((TextField) form.get(index)).getString() : ((StringItem) form.get(index)).getText();
		}
		return values;
	}

	@Before
	public void start() throws InterruptedException {
		// Cleared so that the poll below waits for the instance made by this launch and not one
		// left over from an earlier test.
		Main.midlet = null;
		// The system class loader lets the test cast the MIDlet's screens and read Main's static
		// fields directly.
		Headless.main(new String[] {"--usesystemclassloader", "main.Main"});
		poll(() -> Main.midlet != null && display().getCurrent() instanceof List);
	}

	/**
	 * Fails unless the first menu item opens the table canvas, then returns the table stored under
	 * "Sequense".
	 */
	private static Table create() throws InterruptedException {
		assertTrue(select(0) instanceof TableCanvas);
		return (Table) Main.tableCanvas.database.tables.get("Sequense");
	}

	@Test
	public void startShowsMenu() throws InterruptedException {
		List menu = (List) current();
		assertEquals("Menu", menu.getTitle());
		assertEquals(4, menu.size());
		assertEquals("Create Open About Exit", menu.getString(0) + " " + menu.getString(1) + " " + menu.getString(2) + " " + menu.getString(3));
	}

	@Test
	public void createShowsExampleTableFitted() throws InterruptedException {
		Table table = create();
		assertEquals("Example", Main.tableCanvas.database.name);
		assertEquals(2, table.rows.size());
		assertEquals(2, Main.tableCanvas.rowCount);
		assertEquals("wolf", Main.tableCanvas.rows[1].values[0]);
		// The canvas shortens long text: the shown value must end in ".." and everything before
		// the dots must be a prefix of DESCRIPTION.
		String fitted = Main.tableCanvas.rows[0].values[3];
		assertTrue(fitted, fitted.endsWith("..") && DESCRIPTION.startsWith(fitted.substring(0, fitted.length() - 2)));
	}

	@Test
	public void rowViewOpensSelectedRowAndReturns() throws InterruptedException {
		create();
		// The first KEY_NUM8 selects row 0, the second selects wolf in row 1, and the third stays
		// on that last row; KEY_NUM5 then opens the selected row as a form.
		Form form = (Form) keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals("Sequense", form.getTitle());
		assertEquals("name", form.get(0).getLabel());
		assertEquals("wolf", values(form)[0]);
		assertSame(Main.tableCanvas, command("Back"));
		form = (Form) keys(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		assertTrue(values(form)[3].startsWith(DESCRIPTION) && values(form)[3].endsWith("species."));
		command("Back");
		// Two KEY_NUM2 presses from row 0 leave no row selected, so KEY_NUM5 opens nothing and the
		// canvas stays current.
		assertSame(Main.tableCanvas, keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5));
	}

	@Test
	public void addPutsRowIntoTableAndScreen() throws InterruptedException {
		Table table = create();
		Form form = (Form) command("Add");
		assertEquals(4, form.size());
		String[] row = {"fox", "red", "20", "A fox"};
		for (int index = 0; index < row.length; index++) {
			((TextField) form.get(index)).setString(row[index]);
		}
		// The new row is appended after the two example rows, at index 2, in both the table and
		// the canvas copy.
		assertSame(Main.tableCanvas, command("OK"));
		assertEquals("fox", ((Row) table.rows.elementAt(2)).values[0]);
		assertEquals(3, Main.tableCanvas.rowCount);
		assertEquals("A fox", Main.tableCanvas.rows[2].values[3]);
	}

	@Test
	public void editStoresValuesIntoRow() throws InterruptedException {
		Table table = create();
		keys(Canvas.KEY_NUM8);
		Form form = (Form) command("Edit");
		assertEquals("belka", values(form)[0]);
		assertTrue(values(form)[3].endsWith("species."));
		((TextField) form.get(2)).setString("40");
		assertSame(Main.tableCanvas, command("OK"));
		assertEquals("40", ((Row) table.rows.elementAt(0)).values[2]);
		assertEquals("40", Main.tableCanvas.rows[0].values[2]);
		assertEquals(2, table.rows.size());
	}

	@Test
	public void deleteRemovesSelectedRow() throws InterruptedException {
		Table table = create();
		keys(Canvas.KEY_NUM8);
		assertSame(Main.tableCanvas, command("Delete"));
		assertEquals(1, table.rows.size());
		assertEquals("wolf", ((Row) table.rows.elementAt(0)).values[0]);
		assertEquals(1, Main.tableCanvas.rowCount);
		assertEquals("wolf", Main.tableCanvas.rows[0].values[0]);
		assertEquals("wolf", values((Form) keys(Canvas.KEY_NUM5))[0]);
	}

	@Test
	public void editAndDeleteKeepToSelectedRows() throws InterruptedException {
		Table table = create();
		// No row is selected yet, so Edit stays on the canvas and Delete leaves both rows in
		// place.
		assertSame(Main.tableCanvas, command("Edit"));
		command("Delete");
		assertEquals(2, table.rows.size());
		assertEquals(2, Main.tableCanvas.rowCount);
		// This selects wolf, so the delete leaves belka as the only row.
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
		command("Delete");
		assertEquals("belka", values((Form) keys(Canvas.KEY_NUM5))[0]);
	}

	@Test
	public void aboutShowsAlertThenMenu() throws InterruptedException {
		Alert alert = (Alert) select(2);
		assertEquals("About", alert.getTitle());
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		assertEquals("Menu", current().getTitle());
	}

	@Test
	public void exitDestroysMidlet() throws InterruptedException {
		Main midlet = Main.midlet;
		List menu = (List) current();
		menu.setSelectedIndex(3, true);
		display().commandAction(List.SELECT_COMMAND, menu);
		// Exit passes once the bridge no longer reports the instance captured before the command.
		poll(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void openReadsSavedDatabase() throws Exception {
		create();
		Form form = (Form) command("Add");
		((TextField) form.get(0)).setString("fox");
		command("OK");
		// Brings back the menu so that select can again cast the current screen to a List.
		MIDletBridge.getMIDletAccess().startApp();
		List databases = (List) select(1);
		assertEquals("Example", databases.getString(0));
		Database created = Main.tableCanvas.database;
		assertTrue(select(0) instanceof TableCanvas);
		// Opening reads the database into a new object rather than reusing the one create made.
		assertTrue(created != Main.tableCanvas.database);
		Table table = (Table) Main.tableCanvas.database.tables.get("Sequense");
		assertEquals("name text size description", String.join(" ", table.getColumnNames()));
		assertEquals(3, table.rows.size());
		assertTrue(table.getRows()[1].values[3].endsWith("pets."));
		assertEquals("fox", table.getRows()[2].values[0]);
		assertEquals(3, Main.tableCanvas.rowCount);
		// Fills the in-memory description with 40000 NUL characters; the delete that follows is
		// expected to show an Alert, while the stored database still holds all three rows.
		table.getRows()[0].values[3] = new String(new char[40000]);
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
		command("Delete");
		poll(() -> display().getCurrent() instanceof Alert);
		assertEquals(3, ((Table) Database.open("Example").tables.get("Sequense")).rows.size());
	}

	@Test
	public void openWithNothingSavedStaysInMenu() throws InterruptedException {
		// With nothing saved, Open shows an Alert, and dismissing it goes back to the menu.
		Alert alert = (Alert) select(1);
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		assertEquals("Menu", current().getTitle());
	}
}
