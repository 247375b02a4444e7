package unnamed;

/**
 * One value per column, in column order. The array is stored as given, not copied.
 */
public final class Row {
	public String[] values;
	
	/**
	 * Creates new row with cells
	 * @param values cell values
	 */
	public Row(String[] values) {
		this.values = values;
	}
}
