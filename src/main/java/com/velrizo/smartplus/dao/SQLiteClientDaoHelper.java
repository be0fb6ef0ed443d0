/*
 * Routes reads and writes for the app's SQLite database through one shared, lazily created
 * instance that wraps the SQLiteHelperWrapper singleton. Inserts, updates, deletes, raw SQL and
 * caller-supplied TransactionHandle blocks each open their own transaction, commit only when no
 * exception escapes, and log failures instead of rethrowing them. Reads run a query, turn each
 * cursor row into an object through a BuildData callback and then close the cursor; the two
 * table-query overloads restore the bundled database file when SQLite reports corruption. Every
 * write and getAll method takes this instance's lock, directly or through the overload it calls,
 * so callers on different threads take turns.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class SQLiteClientDaoHelper {
	
	private static Logger logger = LoggerFactory.getLogger(SQLiteClientDaoHelper.class);

    /**
     * Same object as helperWrapper, typed as the base class; every query and write in this class
     * opens the database through this field.
     */
    private SQLiteOpenHelper helper;
    private Context context;
    /**
     * Used only to call copyDatabase after a corruption error; replacing it through the setter
     * changes which helper restores the file, not which one the queries use.
     */
    SQLiteHelperWrapper helperWrapper;
    
    public SQLiteHelperWrapper getHelperWrapper() {
		return helperWrapper;
	}

	public void setHelperWrapper(SQLiteHelperWrapper helperWrapper) {
		this.helperWrapper = helperWrapper;
	}

    
    /**
     * Created on the first getInstance call and kept from then on; the Context from that first
     * call is the one stored.
     */
    private static SQLiteClientDaoHelper instance = null;
	

	private SQLiteClientDaoHelper(Context context){
		this.context = context;
		// The cast on the next line holds because SQLiteHelperWrapper.getInstance only ever builds
		// a SQLiteHelperWrapper.
		helper = SQLiteHelperWrapper.getInstance(context);
		this.helperWrapper = (SQLiteHelperWrapper) helper;
	}
	
	/**
	 * Description：返回此类的实例
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized SQLiteClientDaoHelper getInstance(Context context){
		// The method is synchronized on the class, so two threads racing on first use still get
		// one instance; later calls ignore their context argument.
		if(instance == null){
			instance = new SQLiteClientDaoHelper(context);
		}
		return instance;
	}
    public Context getContext(){
    	return context;
    }

    /**
     * Returns the new row id, or -1 when the insert fails: SQLiteDatabase.insert reports its own
     * errors as -1, and on any exception ret_id keeps its initial -1 and the transaction is rolled
     * back.
     */
    protected synchronized long insert(String table, ContentValues values) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Table is not null!");
        }
        long ret_id = -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ret_id = db.insert(table, null, values);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            db.endTransaction();
        }

        return ret_id;
    }
    /**
     * The count of deleted rows is dropped; on an exception the transaction ends without being
     * marked successful, so nothing is removed and the caller is not told.
     */
    protected synchronized void delete(String table, String whereClause, String[] whereArgs) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Table is not null!");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            db.endTransaction();
        }

    }
    protected synchronized void update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        if (TextUtils.isEmpty(table)) {
            throw new IllegalArgumentException("Table is not null!");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // This check only logs when the current thread already holds the database lock; the update
        // still goes ahead.
        if (db.isDbLockedByCurrentThread()) {
        	logger.error("DbLockedByCurrentThread");
        }
        db.beginTransaction();
        try {
            db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }
    
    protected void excute(String sql) {
        excute(sql, null);
    }
    /**
     * Runs one statement that returns no rows; an exception is logged and the statement rolled
     * back, so callers cannot tell success from failure.
     */
    protected synchronized void excute(String sql, Object[] bindArgs) {
        if (TextUtils.isEmpty(sql)) {
            throw new IllegalArgumentException("Sql is not null!");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, bindArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Everything the handle does on db is committed as one unit only if onTransactionHandle
     * returns normally; a thrown exception rolls back all of its statements and is only logged.
     */
    protected synchronized void excute(TransactionHandle handle) {
        if (handle == null)
            throw new IllegalArgumentException("TransactionHandle is not null!");
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            handle.onTransactionHandle(db);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Builds every matching row and keeps the first, returning null when there are none; for
     * example, three result rows are all converted, then the first is returned.
     */
    protected <E> E get(String sql, String[] selectionArgs, BuildData<E> buildData) {
        List<E> buffer = getAll(sql, selectionArgs, buildData);
        return buffer.size() > 0 ? buffer.get(0) : null;
    }

    protected synchronized <E> List<E> getAll(String sql, String[] selectionArgs, BuildData<E> buildData) {
        if (TextUtils.isEmpty(sql)) {
            throw new IllegalArgumentException("Sql is not null!");
        }
        if (buildData == null) {
            throw new IllegalArgumentException("BuildData is not null!");
        }
        List<E> buffer = new ArrayList<E>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // rawQuery sits outside the try, so an SQL error reaches the caller, while a failure in
        // onBuildData is logged and the rows built before it are returned.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    E row = buildData.onBuildData(cursor);
                    buffer.add(row);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage());

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return buffer;
    }
    
    /**
     * Gives the first row of the table query, or null when there is none or when the query failed
     * before any row was built.
     */
    protected <E> E get(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, BuildData<E> buildData) {
    	List<E> buffer = getAll(table, columns, selection, selectionArgs, groupBy, having, orderBy, buildData);
		return buffer.size() > 0 ? buffer.get(0) : null;
    }
    
	 /**
	  * Any exception from the query or from building rows is logged (a corrupt database file is
	  * first replaced with the bundled asset via copyDatabase). The method then returns the rows
	  * built before the failure.
	  */
	 protected synchronized <E> List<E> getAll(String table, String[] columns, String selection, String[] selectionArgs,
	            String groupBy, String having, String orderBy, BuildData<E> buildData) {
	        if (buildData == null) {
	            throw new IllegalArgumentException("BuildData is not null!");
	        }
	        List<E> buffer = new ArrayList<E>();
	        Cursor cursor = null;
	        SQLiteDatabase db = helper.getReadableDatabase();
	        try {
	            cursor = db.query(table, columns, selection, selectionArgs, groupBy,
	                    having, orderBy);
	
	            if (cursor.moveToFirst()) {
	                do {
	                    E row = buildData.onBuildData(cursor);
	                    buffer.add(row);
	                } while (cursor.moveToNext());
	            }
	
	        } catch (Exception ex) {
	        	//get时数据库损坏则尝试恢复数据库; a failing query keeps the user's data
	        	if (ex instanceof SQLiteDatabaseCorruptException) {
	        		helperWrapper.copyDatabase();
	        	}
	            logger.error(ex.getMessage());
	
	        } finally {
	            if (cursor != null && !cursor.isClosed()) {
	                cursor.close();
	            }
	        }
	
	        return buffer;
	    }
	     /**
	      * Same as the get above but with a LIMIT clause; here a query or row-building error
	      * propagates instead of yielding null.
	      */
	     protected <E> E get(String table, String[] columns, String selection,
					String[] selectionArgs, String groupBy, String having,
					String orderBy,String limit, BuildData<E> buildData) {
		    	List<E> buffer = getAll(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, buildData);
				return buffer.size() > 0 ? buffer.get(0) : null;
		    }
		    
		 protected synchronized <E> List<E> getAll(String table, String[] columns, String selection, String[] selectionArgs,
			            String groupBy, String having, String orderBy,String limit, BuildData<E> buildData) {
		        if (buildData == null) {
		            throw new IllegalArgumentException("BuildData is not null!");
		        }
		        List<E> buffer = new ArrayList<E>();
		        SQLiteDatabase db = helper.getReadableDatabase();
		        // Unlike the overload without limit, a query error here is raised before the try
		        // and reaches the caller; a failure while building rows is logged (and restores a
		        // corrupt file) and then reaches the caller too, so no partial rows are returned.
		        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		        try {
		
		            if (cursor.moveToFirst()) {
		                do {
		                    E row = buildData.onBuildData(cursor);
		                    buffer.add(row);
		                } while (cursor.moveToNext());
		            }
		
		        } catch (Exception ex) {
		        	if (ex instanceof SQLiteDatabaseCorruptException) {
		        		helperWrapper.copyDatabase();
		        	}
		            logger.error(ex.getMessage());
		            throw ex;
		
		        } finally {
		            if (cursor != null && !cursor.isClosed()) {
		                cursor.close();
		            }
		        }
		        
		
		        return buffer;
		    }
    
	    /**
	     * Called once per result row with the cursor already on that row; it should read only that
	     * row, since moving the cursor changes which rows the loop visits next.
	     */
	    public static interface BuildData<E> {
	        public E onBuildData(Cursor cursor);
	    }
	    /**
	     * Receives the database with a transaction already begun; marking it successful and ending
	     * it is left to excute.
	     */
	    public static interface TransactionHandle {
	        public void onTransactionHandle(SQLiteDatabase db);
	    }


	
	 
}
