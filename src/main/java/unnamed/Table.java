package unnamed;

import java.util.Vector;

import sql.exceptions.OverIndexedTableException;

public final class Table {
	public Column[] columns;
	public String name;
	public Vector rows = new Vector();
	/**
	 * -1 means no primary index column.
	 */
	private int indexColumn = -1;

	/**
	 * Creates new table with name and columns. Other parameters by default.
	 * @param name name of table
	 * @param columns array of columns
	 * @throws OverIndexedTableException if more than one column is a primary index
	 */
	public Table(String name, Column[] columns) throws OverIndexedTableException {
		this.name = name;
		this.columns = columns;
		for (int index = 0; index < columns.length; index++) {
			// index mode 0 marks a primary index column
			if (columns[index].indexMode == 0) {
				if (indexColumn == -1) {
					indexColumn = index;
				}
				else {
					throw new OverIndexedTableException("More than one index");
				}
			}
		}
	}
	
	/**
	 * Creates and inserts new row into rows
	 * @param data cell values, one per column
	 */
	public final void insertRow(Object[] data) {
		// Any length other than the column count throws, too many as well as too few.
		if (data.length != columns.length) {
			throw new IllegalArgumentException("Input data is less then a number of fields in the table");
		}
		if (indexColumn != -1) {
			// The index cell is overwritten in the caller's array with the row's 1-based position,
			// e.g. "3" for a table that held 2 rows.
			data[indexColumn] = new StringBuffer(24).append(rows.size() + 1).toString();
		}
		// data must be a String[] at runtime, or the cast throws ClassCastException.
		rows.addElement(new Row((String[]) data));
	}
	
	/**
	 * Returns all columns names of current table
	 */
	public final String[] getColumnNames() {
		String[] result = new String[columns.length];
		for (int index = 0; index < result.length; index++) {
			result[index] = columns[index].columnName;
		}
		return result;
	}
	
	/**
	 * Snapshot array: later Vector changes are not reflected, but the Row objects are shared.
	 */
	public final Row[] getRows() {
		Row[] result = new Row[rows.size()];
		for (int index = 0; index < result.length; index++) {
			result[index] = (Row) rows.elementAt(index);
		}
		return result;
	}
}
