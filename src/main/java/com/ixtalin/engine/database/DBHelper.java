/*
 * Wraps one SQLite database and at most one query cursor per instance. openOrCreateDB puts the
 * file under the app's external Downloads files directory when DesignData reports writable
 * external storage, else under internal files; isExist and deleteDB check the same places plus the
 * default database list. query replaces the held cursor and leaves it on the first row; the
 * getXResult methods read that row, advanced with moveToNext. Update, insert, count, query and
 * transaction calls check dbOpened and return false or -1 rather than throwing.
 */
package com.ixtalin.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;

import java.io.File;

public class DBHelper {
	private SQLiteDatabase db = null;
	private Context context = null;
	private boolean dbOpened = false;
	
	/**
	 * Cursor of the latest query that matched rows; null when none is active, when the last query
	 * matched nothing, or after closeCursor.
	 */
	private Cursor cursor = null;
	
	/**
	 * Makes the query return a single row whose first column is the row count.
	 */
	private static final String[] countProjection = { "count(*)" };
			
	public DBHelper(Context context) {
		this.context = context;
	}
	
	public boolean isExist(String dbName) {
		if(context == null) {
			LogUtil.error("DBHelper: context is null");
			return false;
		}
		
		File dbFile;
		// Checks the path openOrCreateDB would use, then the app's default database names, so a
		// database created either way counts as existing.
		if (DesignData.isExternalStorageWritable()) {
			dbFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dbName);
		} else {
			dbFile = new File(context.getFilesDir(), dbName);
		}
		if(dbFile.exists()) {
			return true;
		}
		
		String[] dbNames = context.databaseList();
		
		if(dbNames == null) {
			return false;
		}
		
		for(String name : dbNames) {
			if(name.equals(dbName)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Deletes the file from the external directory openOrCreateDB uses when storage is writable,
	 * else from the internal files directory, else from the default database location.
	 */
	public boolean deleteDB(String name) {
		
		if(context == null) {
			LogUtil.error("DBHelper: context is null");
			return false;
		}
		
		File dbFile;
		if (DesignData.isExternalStorageWritable()) {
			dbFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
			if (dbFile.exists()) {
				return dbFile.delete();
			}
		}
		dbFile = new File(context.getFilesDir(), name);
		if (dbFile.exists()) {
			return dbFile.delete();
		}
		
		return context.deleteDatabase(name);
	}

	public boolean openOrCreateDB(String dbName) {
		try {
			if (context == null) {
				LogUtil.error("DBHelper(openOrCreateDB): context is null");
				return false;
			}
			// A second call closes the previous database before opening the new one.
			closeDB();
			File file;
			if (DesignData.isExternalStorageWritable()) {
				file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dbName);
			} else {
				file = new File(context.getFilesDir(), dbName);
			}
			// Creates the file if missing; a failure throws and is reported as false with dbOpened
			// still false.
			db = SQLiteDatabase.openOrCreateDatabase(file, null);

			dbOpened = true;
		} catch(Exception e) {
			LogUtil.error("openOrCreateDB error: " + e);
			return false;
		}
		
		return true;
	}
	
	public boolean executeUpdate(String sql) {
		if (!dbOpened) {
			LogUtil.error("db is not open!");
			return false;
		}
		
		try {
			// The statement text runs as given, with no parameter binding; SQL errors are logged
			// and give false.
			db.execSQL(sql);
		} catch (SQLException e) {
			LogUtil.error("Execute Update Error: "+ e);
			return false;
		}
		return true;
	}
	
	public boolean insert(String table, ContentValues values) {
		if (!dbOpened) {
			LogUtil.error("db is not open!");
			return false;
		}
		
		try {
			// The new row id is not returned; only an exception reaching here yields false.
			db.insert(table, null, values);
		} catch (Exception e) {
			LogUtil.error("Execute insert Error: "+ e);
			return false;
		}

		return true;
	}
	
	public long count(String tableName, String condition){
		if(!dbOpened){
			return -1;
		}
		// query leaves the cursor on its single row, so column 0 is the count; count("items",
		// "level > 3") runs SELECT count(*) FROM items WHERE level > 3.
		if (query(tableName, countProjection, condition, null, null, null, null, null) && cursor != null) {
			long result = cursor.getLong(0);
			closeCursor();
			return result;
		}
		return -1;
	}

	public boolean query(String table, String condition) {
		return query(table, condition, null);
	}
	
	public boolean query(String table, String condition, String orderBy) {
		return query(table, null, condition, null, null, null, orderBy, null);
	}
	
	public boolean query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		if (!dbOpened) {
			cursor = null;
			return false;
		}
		try {
			// Only one cursor is held, so any earlier one is closed first.
			closeCursor();
			cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			if (cursor == null) {
				return false;
			}
			
			// True only when at least one row matched; an empty result closes the cursor, so
			// hasResult and the getters then see null.
			boolean rest = cursor.moveToFirst();
			
			if (!rest) {
				closeCursor();
			}
			
			return rest;
		} catch(Exception e) {
			LogUtil.error("Query DB Error : "+ e);
			cursor = null;
			return false;
		}
	}
	
	/**
	 * Loop test for walking rows: after query returns true, read columns, call moveToNext, repeat
	 * while this is true.
	 */
	public boolean hasResult() {
		return (cursor != null) && !cursor.isAfterLast();
	}
	
	public boolean moveToFirst() {
		return (cursor == null) ? false : cursor.moveToFirst();
	}
	
	public boolean moveToNext() {
		return (cursor == null) ? false : cursor.moveToNext();
	}
	
	public void closeCursor() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
	
	public void beginTransaction() {
		if (dbOpened) {
			db.beginTransaction();
		}
	}
	
	/**
	 * Marking success before ending keeps the changes made since beginTransaction.
	 */
	public void commit() {
		if (dbOpened) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	public void closeDB() {
		if (dbOpened) {
			try {
				// Errors from close are only logged; the helper counts as closed either way.
				db.close();
			} catch (Exception e) {
				LogUtil.error("Close DB Error : "+ e);
			}
			
			dbOpened = false;
			db = null;
		}
	}
	
	public int getIntResult(String columnName) {
		return getIntResult(columnName, 0);
	}
	
	/**
	 * Reads the held cursor's current row; with no cursor held the default comes back.
	 */
	public int getIntResult(String columnName, int defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getInt(index);
		}
		return defaultValue;
	}
	
	
	public float getFloatResult(String columnName) {
		return getFloatResult(columnName, 0.0f);
	}
	
	public float getFloatResult(String columnName, float defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getFloat(index);
		}
		return defaultValue;
	}
	

	public long getLongResult(String columnName) {
		return getLongResult(columnName, 0L);
	}
	
	public long getLongResult(String columnName, long defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getLong(index);
		}
		return defaultValue;
	}
	
	public String getStringResult(String columnName) {
		return getStringResult(columnName, null);
	}
	
	public String getStringResult(String columnName, String defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		
		return getStringResult(index, defaultValue);
	}
	
	public String getStringResult(int index) {
		return getStringResult(index, null);
	}
	
	/**
	 * Any negative index, such as the -2 from getColumnIndex, gives the default.
	 */
	public String getStringResult(int index,String defaultValue) {
		if (index >= 0) {
			return cursor.getString(index);
		}
		
		return defaultValue;
	}
	
	public byte[] getBytesResult(String columnName) {
		return getBytesResult(columnName, null);
	}
	
	public byte[] getBytesResult(String columnName, byte[] defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getBlob(index);
		}
		
		return defaultValue;
	}
	
	/**
	 * Returns -2 for a null cursor or name so callers fall back to defaults; a name missing from
	 * the result throws IllegalArgumentException instead.
	 */
	public static int getColumnIndex(Cursor cursor, String columnName) {
		if (cursor == null || columnName == null) {
			return -2;
		}
		
		return cursor.getColumnIndexOrThrow(columnName);
	}

	
	/**
	 * Works on a cursor the caller supplies, apart from the one this instance holds.
	 */
	public static int getIntResult(Cursor cursor, String columnName) {
		return getIntResult(cursor, columnName, 0);
	}
	
	public static int getIntResult(Cursor cursor, String columnName, int defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getInt(index);
		}
		return defaultValue;
	}
	
	public static long getLongResult(Cursor cursor, String columnName) {
		return getLongResult(cursor, columnName, 0L);
	}
	
	public static long getLongResult(Cursor cursor, String columnName, long defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getLong(index);
		}
		return defaultValue;
	}
	
	public static String getStringResult(Cursor cursor, String columnName) {
		return getStringResult(cursor, columnName, null);
	}
	
	public static String getStringResult(Cursor cursor, String columnName, String defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getString(index);
		}
		
		return defaultValue;
	}
	
	public static byte[] getBytesResult(Cursor cursor, String columnName) {
		return getBytesResult(cursor, columnName, null);
	}
	
	public static byte[] getBytesResult(Cursor cursor, String columnName, byte[] defaultValue) {
		int index = getColumnIndex(cursor, columnName);
		if (index >= 0) {
			return cursor.getBlob(index);
		}
		
		return defaultValue;
	}

	/**
	 * Reads by position; 0 when no cursor is held.
	 */
	public int getIntResult(int index) {
		return cursor == null ? 0 : cursor.getInt(index);
	}

}
