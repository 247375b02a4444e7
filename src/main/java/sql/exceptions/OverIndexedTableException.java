package sql.exceptions;

/**
 * This exception must be thrown when user trying to create table with many primaryIndex columns
 */
public class OverIndexedTableException extends Exception {
	/**
	 * Returned alone by toString, so the text carries no class name.
	 */
	private String message;
	
	/**
	 * Creates new exception with informational message
	 * @param message text returned by toString
	 */
	public OverIndexedTableException(String message) {
		this.message = message;
	}
	
	public String toString() {
		return message;
	}
}
