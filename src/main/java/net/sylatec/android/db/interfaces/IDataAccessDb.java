/*
 * Declares the database operations the rest of the program uses: counts, entity and raw-SQL
 * queries, inserts, updates, deletes, raw statements, dropping a table and release. AbsDataDb
 * implements it over FinalDb. LockedDataDb overrides the write methods so they run while holding a
 * file lock. DbManager hands out and caches instances by this type.
 */
package net.sylatec.android.db.interfaces;

import java.util.List;

import net.sylatec.android.afinal.FinalDb;
import net.sylatec.android.afinal.db.sqlite.DbModel;

public interface IDataAccessDb {

	int queryCount(Class<?> clazz, String where) throws Exception;

	<T> DbModel queryBySql(Class<T> t, String strSelect, String strWhere) throws Exception;

	<T> T queryBySql(Class<T> clazz, String strSQL) throws Exception;

	int queryAllCount(Class<?> clazz) throws Exception;

	int queryAllCount(Class<?> clazz, String sqlWhere) throws Exception;

	<T> List<T> queryAllBySql(Class<T> clazz, String strSQL) throws Exception;

	void execSQL(String sql) throws Exception;

	void changeDiskIOException(FinalDb.DiskIOException diskIOException);

	// add function
	<T> void insert(List<T> t) throws Exception;

	<T> void insert(T t) throws Exception;

	<T> void insertList(List<T> t) throws Exception;

	<T> T queryEntity(int id, Class<T> t) throws Exception;

	<T> T queryEntity(Class<T> t, String strWhere) throws Exception;

	<T> List<T> queryAllEntity(Class<T> t, int limit) throws Exception;

	<T> List<T> queryAllEntity(Class<T> t) throws Exception;

	<T> List<T> queryAllEntity(Class<T> t, String strWhere) throws Exception;

	<T> List<T> queryAllOrderBy(Class<T> t, String orderBy) throws Exception;

	<T> List<T> queryAllByWhere(Class<T> clazz, String strWhere, String orderBy);

	/**
	 * Closes the underlying database. DbManager calls it before dropping an instance from its
	 * cache, so a released instance is not meant to be used again.
	 */
	void release();

	// delete function
	<T> void deleteEntity(T t) throws Exception;

	<T> void deleteEntities(List<T> t) throws Exception;

	<T> void deleteAllEntity(Class<T> t) throws Exception;

	<T> void updateByWhere(T t, String where) throws Exception;

	<T> void deleteEntityByWhere(Class<T> t, String strWhere) throws Exception;

	<T> void updateEntity(T t) throws Exception;

	<T> void dropTable(Class<T> cls);
}
