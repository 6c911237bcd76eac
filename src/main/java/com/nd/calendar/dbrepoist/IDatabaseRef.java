/*
 * Abstracts a SQL database for the repository classes: transactions, table checks, parameterised
 * and raw SQL, cursor queries, and installing or opening a database file.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import java.io.InputStream;

public interface IDatabaseRef 
{
	public void beginTransaction();
	public void setTransactionSuccessful();
	public void endTransaction();
    public boolean tableExists(String tableName);
    public boolean executeUpdate(String sql, Object[] varList); 
	public boolean executeSql(String sql);
	public void close();
	public Cursor rawQueryCursor(String sql);
	public Cursor rawQuery(String sql, String[] params);
	
	public boolean copyDatabaseFile(InputStream stream, String fileName,int version);
	public boolean openDatabase(String pathName, String factory, String flags,int version);
	public Object getDatabase();
	
}
