/*
 * Implements IDataAccessDb by delegating each call to one FinalDb, opened either as the app's
 * default database or at a given directory and file name. The query helpers add small steps on top
 * of FinalDb: building a SELECT from a column list and a where clause, and returning the first row
 * of a list result, or null when the list is empty. release closes the FinalDb and sets the field
 * to null. After that, only the methods that check the field keep working, and they return 0, null
 * or nothing.
 */
package net.sylatec.android.db.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.sylatec.android.afinal.FinalDb;
import net.sylatec.android.afinal.db.sqlite.DbModel;
import net.sylatec.android.afinal.db.table.TableInfo;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.util.IoUtil;

public class AbsDataDb implements IDataAccessDb {
	private FinalDb mFinalDb;

	public AbsDataDb(Context context) {
		mFinalDb = FinalDb.create(context);
	}

	public AbsDataDb(Context context, String targetDirectory, String dbName) {

		// A failure to create the directory is only printed. FinalDb.create still runs with
		// targetDirectory + "/" + dbName; for example "/sdcard/app" and "a.db" give
		// "/sdcard/app/a.db".
		try {
			IoUtil.createDirectory(targetDirectory);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mFinalDb = FinalDb.create(context, targetDirectory + "/" + dbName);
	}

	@Override
	public int queryCount(Class<?> clazz, String where) throws Exception {
		int count = 0;
		// Returns 0 without querying when the instance was released or clazz is null.
		if (mFinalDb != null && clazz != null) {
			count = mFinalDb.findCount(clazz, where);
		}
		return count;
	}

	@Override
	public <T> DbModel queryBySql(Class<T> t, String strSelect, String strWhere) throws Exception {
		DbModel model = null;
		// Returns null when t is null or strSelect is empty. With strSelect "count(*)" and
		// strWhere "age > 3", the built text is "SELECT count(*) FROM <table>  WHERE age > 3",
		// where the table name comes from TableInfo for t. An empty strWhere leaves out the WHERE
		// part.
		if (t != null && !TextUtils.isEmpty(strSelect)) {
			TableInfo table = TableInfo.get(t);
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("SELECT ");
			strSQL.append(strSelect);
			strSQL.append(" FROM ");
			strSQL.append(table.getTableName());
			strSQL.append(" ");
			if (!TextUtils.isEmpty(strWhere)) {
				strSQL.append(" WHERE ");
				strSQL.append(strWhere);
			}
			model = mFinalDb.findDbModelBySQL(strSQL.toString());
		}
		return model;
	}

	@Override
	public <T> List<T> queryAllBySql(Class<T> clazz, String strSQL) throws Exception {
		return mFinalDb.findAllBySql(clazz, strSQL.toString());
	}

	@Override
	public <T> T queryBySql(Class<T> clazz, String strSQL) throws Exception {

		// Runs the full query and keeps only the first row, so a query that matches many rows
		// still loads all of them.
		List<T> list = queryAllBySql(clazz, strSQL);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;

	}

	@Override
	public int queryAllCount(Class<?> clazz, String sqlWhere) throws Exception {
		int count = 0;
		if (mFinalDb != null && clazz != null) {
			count = mFinalDb.findCount(clazz, sqlWhere);
		}
		return count;
	}

	@Override
	public int queryAllCount(Class<?> clazz) throws Exception {

		int count = 0;
		if (mFinalDb != null && clazz != null) {
			count = mFinalDb.findCount(clazz, null);
		}
		return count;
	}

	@Override
	public void execSQL(String sql) throws Exception {
		if (mFinalDb != null) {
			mFinalDb.execSQL(sql);
		}
	}

	@Override
	public void changeDiskIOException(FinalDb.DiskIOException diskIOException) {
		if (mFinalDb != null) {
			mFinalDb.changeDiskIOException(diskIOException);
		}
	}

	@Override
	public <T> void insert(List<T> t) throws Exception {
		// Goes through insertList rather than saving directly, so a subclass that overrides
		// insertList, as LockedDataDb does, also covers this overload.
		insertList(t);

	}

	@Override
	public <T> void insert(T t) throws Exception {
		mFinalDb.save(t);
	}

	@Override
	public <T> void insertList(List<T> t) throws Exception {

		// Each entry is saved by its own call. When one save fails, the exception ends the loop,
		// and this code does not undo the entries already saved.
		if (t != null && !t.isEmpty()) {
			for (T entry : t) {
				mFinalDb.save(entry);
			}
		}
	}

	@Override
	public <T> T queryEntity(int id, Class<T> t) throws Exception {
		return mFinalDb.findById(id, t);
	}

	@Override
	public <T> T queryEntity(Class<T> t, String strWhere) throws Exception {
		List<T> entites = queryAllEntity(t, strWhere);
		if (entites != null && !entites.isEmpty()) {
			return entites.get(0);
		}
		return null;
	}

	@Override
	public <T> List<T> queryAllEntity(Class<T> t) throws Exception {
		return mFinalDb.findAll(t);
	}

	@Override
	public <T> void deleteEntity(T t) throws Exception {
		mFinalDb.delete(t);
	}

	@Override
	public <T> void deleteEntities(List<T> t) throws Exception {
		if (t != null && !t.isEmpty()) {
			for (T entry : t) {
				mFinalDb.delete(entry);
			}
		}
	}

	@Override
	public <T> void deleteAllEntity(Class<T> t) throws Exception {
		mFinalDb.deleteAll(t);
	}

	@Override
	public <T> void updateEntity(T t) throws Exception {
		mFinalDb.update(t);
	}

	@Override
	public <T> List<T> queryAllEntity(Class<T> t, String strWhere) throws Exception {
		return mFinalDb.findAllByWhere(t, strWhere);
	}

	public <T> T queryOne(Class<T> t, String strWhere) throws Exception {

		List<T> data = queryAllEntity(t, strWhere);
		if (data != null && !data.isEmpty()) {
			return data.get(0);
		}
		return null;
	}

	@Override
	public <T> List<T> queryAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		// Returns null, not an empty list, once the instance has been released.
		if (mFinalDb != null) {
			return mFinalDb.findAllByWhere(clazz, strWhere, orderBy);
		}
		return null;
	}

	@Override
	public <T> void updateByWhere(T t, String where) throws Exception {
		mFinalDb.update(t, where);
	}

	@Override
	public <T> void deleteEntityByWhere(Class<T> t, String strWhere) throws Exception {
		mFinalDb.deleteByWhere(t, strWhere);
	}

	@Override
	public <T> void dropTable(Class<T> cls) {
		mFinalDb.dropTable(cls);
	}

	/**
	 * Gives subclasses the FinalDb itself. LockedDataDb uses it to run writes without going back
	 * through its own overridden methods.
	 */
	public FinalDb getBaseDb() {
		return mFinalDb;
	}

	@Override
	public <T> List<T> queryAllEntity(Class<T> t, int limit) throws Exception {
		return mFinalDb.findAll(t, limit);
	}

	@Override
	public void release() {

		try {
			if (mFinalDb != null) {
				// After this the field is null, so the methods that use mFinalDb without a check
				// need to be called before release. An exception from removeDb or close is only
				// printed and leaves the field set.
				mFinalDb.removeDb();
				mFinalDb.close();
				mFinalDb = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public <T> List<T> queryAllOrderBy(Class<T> t, String orderBy) throws Exception {

		return mFinalDb.findAll(t, orderBy);
	}

}
