/*
 * Collects, per thread, the rows that triggers report as added or removed. A caller opens a
 * collection with begin(), runs its statements and takes the list with end(). Triggers append to
 * the list through add().
 */
package ru.selvotro.grossbuch.client.database.triggers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Строки, добавленные и удаленные триггерами в текущем потоке между begin() и end(). Так
 * исполнитель плана узнает, какие счета, категории и операции изменились, в том числе каскадом.
 */
public class ChangeLog {

	/**
	 * Each thread has its own list, so changes made on other threads never mix in; null means no
	 * collection is open.
	 */
	private static final ThreadLocal<List<ChangeLog>> current = new ThreadLocal<List<ChangeLog>>();

	private final String table;
	private final boolean deleted;
	private final Map<String, Object> row;

	private ChangeLog(String table, boolean deleted, Map<String, Object> row) {
		this.table = table;
		this.deleted = deleted;
		// The row map is stored as given, not copied.
		this.row = row;
	}

	public static void begin() {
		// Calling begin() again before end() replaces the list, and what was collected so far is
		// dropped.
		current.set(new ArrayList<ChangeLog>());
	}

	public static List<ChangeLog> end() {
		List<ChangeLog> res = current.get();
		// Removing the value closes the collection, so later add() calls are ignored. end()
		// without begin() yields an empty immutable list.
		current.remove();
		return res == null ? Collections.<ChangeLog>emptyList() : res;
	}

	static void add(String table, boolean deleted, Map<String, Object> row) {
		List<ChangeLog> list = current.get();
		// Changes made outside begin()/end() are not recorded.
		if (list != null)
			list.add(new ChangeLog(table, deleted, row));
	}

	public String getTable() {
		return table;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/** значения столбцов строки по именам */
	public Map<String, Object> getRow() {
		return row;
	}
}
