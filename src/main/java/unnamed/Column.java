/*
 * Names a column; index mode 0 marks the primary index, and the default is 1.
 */
package unnamed;

public final class Column {
	String columnName;
	int indexMode = 1;		// 0 - primary index
	
	public Column(String columnName) {
		this.columnName = columnName;
	}
}
