/*
 * Checks Table on its own: how insertRow fills one column with running numbers, and how the
 * constructor and insertRow reject bad column modes or value counts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sql.exceptions.OverIndexedTableException;

public final class TableTest {
	/**
	 * Names the columns column0, column1 and so on, and gives each one the matching index mode.
	 */
	private static Column[] columns(int... indexModes) {
		Column[] columns = new Column[indexModes.length];
		for (int index = 0; index < columns.length; index++) {
			columns[index] = new Column("column" + index);
			columns[index].indexMode = indexModes[index];
		}
		return columns;
	}

	@Test
	public void insertRowNumbersIndexColumnFromOne() throws OverIndexedTableException {
		// With modes (1, 0), whatever is passed for the second column, text or null, is replaced
		// by "1" and then "2".
		Table table = new Table("numbered", columns(1, 0));
		table.insertRow(new String[] {"a", "typed"});
		table.insertRow(new String[] {"b", null});
		assertEquals("1", table.getRows()[0].values[1]);
		assertEquals("2", table.getRows()[1].values[1]);
		assertEquals("b", table.getRows()[1].values[0]);
	}

	@Test(expected = OverIndexedTableException.class)
	public void secondIndexColumnIsRefused() throws OverIndexedTableException {
		// Two columns with mode 0 make the constructor throw.
		new Table("overindexed", columns(0, 1, 0));
	}

	@Test(expected = IllegalArgumentException.class)
	public void insertRowRefusesWrongValueCount() throws OverIndexedTableException {
		// Two columns but only one value, so insertRow throws IllegalArgumentException.
		new Table("plain", columns(1, 1)).insertRow(new String[] {"only"});
	}
}
