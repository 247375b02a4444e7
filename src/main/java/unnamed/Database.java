package unnamed;

import java.util.Hashtable;

public final class Database {
	public Hashtable tables;
	public String name;

	/**
	 * Creates new database with name
	 * @param name name of database
	 */
	public Database(String name) {
		this.name = name;
		tables = new Hashtable();
	}
}
