/*
 * Stand-in for the Afinal library's SQLite part (not available here): a small working replacement
 * with only the members this project calls.
 */
package net.sylatec.android.afinal.db.sqlite;

import java.util.HashMap;

/**
 * One result row of FinalDb.findDbModelBySQL, keyed by column name.
 */
public class DbModel extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
