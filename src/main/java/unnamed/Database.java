/*
 * Keeps tables in a Hashtable keyed by name and stores them in a record store named after the
 * database, one record per table. save writes each record as the table name, column count, each
 * column's name and index mode, row count, then every cell row by row; open reads that same layout
 * in that same order, so the two must be changed together. save first maps each existing record to
 * its table name so that it can overwrite records instead of adding duplicates.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import sql.exceptions.OverIndexedTableException;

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

	/**
	 * Reads database saved by save from record store with its name
	 * @param name name of database
	 * @return database with its tables and rows
	 */
	public static final Database open(String name) throws RecordStoreException, IOException, OverIndexedTableException {
		Database database = new Database(name);
		// Because createIfNecessary is false, a name with no saved store makes this throw instead
		// of creating an empty store.
		RecordStore store = RecordStore.openRecordStore(name, false);
		RecordEnumeration records = store.enumerateRecords(null, null, false);
		while (records.hasNextElement()) {
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
			String tableName = input.readUTF();
			Column[] columns = new Column[input.readInt()];
			for (int index = 0; index < columns.length; index++) {
				columns[index] = new Column(input.readUTF());
				columns[index].indexMode = input.readInt();
			}
			// The Table constructor throws OverIndexedTableException if the stored modes mark more
			// than one column as index 0.
			Table table = new Table(tableName, columns);
			for (int rowCount = input.readInt(); rowCount > 0; rowCount--) {
				String[] values = new String[columns.length];
				for (int index = 0; index < values.length; index++) {
					values[index] = input.readUTF();
				}
				// Rows are added directly rather than through insertRow, so stored index column
				// values are kept and not renumbered.
				table.rows.addElement(new Row(values));
			}
			// If two records hold the same table name, the later record read replaces the earlier
			// one in the map.
			database.tables.put(tableName, table);
		}
		store.closeRecordStore();
		return database;
	}

	/**
	 * Writes all tables into record store with name of database, one record per table,
	 * each over the record of the table with its name, so that a failed write keeps it
	 */
	public final void save() throws RecordStoreException, IOException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		Hashtable recordIds = new Hashtable();
		for (RecordEnumeration records = store.enumerateRecords(null, null, false); records.hasNextElement();) {
			int recordId = records.nextRecordId();
			// Only the leading UTF name of each record is read, since every record written by save
			// starts with its table name.
			recordIds.put(new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId))).readUTF(), new Integer(recordId));
		}
		for (Enumeration elements = tables.elements(); elements.hasMoreElements();) {
			Table table = (Table) elements.nextElement();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bytes);
			output.writeUTF(table.name);
			output.writeInt(table.columns.length);
			for (int index = 0; index < table.columns.length; index++) {
				output.writeUTF(table.columns[index].columnName);
				output.writeInt(table.columns[index].indexMode);
			}
			Row[] rows = table.getRows();
			output.writeInt(rows.length);
			for (int rowIndex = 0; rowIndex < rows.length; rowIndex++) {
				for (int index = 0; index < rows[rowIndex].values.length; index++) {
					output.writeUTF(rows[rowIndex].values[index]);
				}
			}
			byte[] data = bytes.toByteArray();
			Integer recordId = (Integer) recordIds.get(table.name);
			// A table with no earlier record gets a new one; otherwise its old record is replaced
			// in place.
			if (recordId == null) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recordId.intValue(), data, 0, data.length);
			}
		}
		store.closeRecordStore();
	}
}
