/*
 * Implements IDatabaseRef over an Android SQLiteDatabase kept in the database field. The database
 * is opened either by copyDatabaseFile, which writes a stream once to a versioned file name and
 * then opens it, or directly through openDatabase. The query, execute and transaction methods all
 * use that field, so one of these must succeed first. Failures are logged and returned as false or
 * null, and errorMessage records the last copy or open failure.
 */
package com.nd.calendar.dbrepoist;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteHelper implements IDatabaseRef
{
	public Context context;
	public static String TAG = "SqliteHelper";
	public SQLiteDatabase database = null;
	public String errorMessage = "";
	public SqliteHelper(Context context)
	{
		this.context = ComfunHelp.getAppContext(context);
	}

	/**
	 * Synchronized; an SQLException is logged and swallowed, so the caller is not told that the
	 * begin failed.
	 */
	@Override
	public synchronized void beginTransaction()
	{
		try
		{
			database.beginTransaction();
		}
		catch (SQLException e)
		{
			Log.v(TAG, e.getMessage() + " BeginTransaction");
			e.printStackTrace();
		}
	}

	@Override
	public void setTransactionSuccessful()
	{

	}

	@Override
	public synchronized void endTransaction()
	{
		try
		{
			database.endTransaction();
		}
		catch (SQLException e)
		{
			Log.v(TAG, e.getMessage()+" CommitTrans");
			e.printStackTrace();
		}
	}
	
	/**
	 * Safe to call before any database was opened, because of the null check.
	 */
	@Override
	public void close()
	{
		if(database!=null)
		{
			database.close();
		}
	}

	@Override
	public boolean tableExists(String tableName){
		return false;
	}
	
	// Removes CustomResult database files of other versions
	private void deleteOldCustomDbFiles() {
		try {
			String dbDir=getDbPath("");
			File dbDirFile=new File(dbDir);
			// Any file whose name contains CustomResult and differs from the name built for
			// version 39 is deleted. Exceptions, including a null directory listing, are caught
			// and printed.
			String[] dbFiles=dbDirFile.list();
			String currentCustomDb=FileHelp.getVersionedFileName("CustomResult.db", 39);
			for(String dbFile:dbFiles) {
				if(dbFile.indexOf("CustomResult")>-1&&!dbFile.equals(currentCustomDb)) {
					File f=new File(getDbPath(dbFile));
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized boolean copyDatabaseFile(InputStream inputStream, String fileName,int version)
	{
		// The version is folded into the file name, so each version gets its own file.
		fileName = FileHelp.getVersionedFileName(fileName, version);
		final String distPath = FileHelp.getDatabaseFilePath(context, fileName);
		try
		{
			File file = new File(distPath);
			// When the versioned file already exists, the copy is skipped and the file is only
			// opened.
			if(!file.exists())
			{
				// Writing to a .tmp file and renaming it means the final name only appears once
				// the copy is complete.
				File tmpFile = new File(distPath + ".tmp");
				FileOutputStream out = new FileOutputStream(tmpFile);
				int size = 400000;
				byte[] buffer = new byte[size];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = inputStream.read(buffer)) > 0)
				{
					out.write(buffer, 0, len);
				}
				out.close();
				if(!tmpFile.renameTo(file))
				{
					throw new IOException("rename db file failed");
				}
				deleteOldCustomDbFiles();
			}
		}
		catch (FileNotFoundException e)
		{
			errorMessage = "copy db file error";
			Log.e(TAG, "open database error, File not found");
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			errorMessage = "open IOException";
			Log.e(TAG, "open database error, IO exception");
			e.printStackTrace();
			return false;
		}
		finally
		{
			// The input stream is closed on every path, including when no copy was needed.
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The method's result is the open result.
		return openDatabase(distPath, "", "",version);
	}
	
	/**
	 * factory, flags and version are not used; the file is opened read-write and created if
	 * absent.
	 */
	@Override
	public synchronized boolean openDatabase(String pathName, String factory, String flags,int version)
	{
		try
		{
			database = context.openOrCreateDatabase(pathName, SQLiteDatabase.OPEN_READWRITE, null);
		}
		catch (SQLException e)
		{
			errorMessage = "openOrCreateDatabase SQLException";
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public Object getDatabase()
	{
		return (Object)database;
	}

	/**
	 * Returns true unless execSQL throws an SQLException, which is logged with the statement.
	 */
	@Override
	public boolean executeSql(String pInString)
	{
		int nRet = 0;
		try
		{
			database.execSQL(pInString);
		}
		catch (SQLException e)
		{
			Log.v(TAG, e.getMessage() + " sqlcmd=" + pInString);
			e.printStackTrace();
			nRet = -1;
		}
		return (nRet == 0) ? true : false;
	}

	/**
	 * Returns null when the query throws any Exception or an UnsatisfiedLinkError.
	 */
	@Override
	public Cursor rawQueryCursor(String pInString)
	{
		Cursor cursor = null;
		try
		{
			cursor = database.rawQuery(pInString, null);
		}
		catch (Exception e)
		{
			Log.v(TAG, e.getMessage() + " sqlcmd=" + pInString);
			e.printStackTrace();
		}catch (UnsatisfiedLinkError e) {
			
		}
		return cursor;
	}

	@Override
	public boolean executeUpdate(String pInString, Object[] VarList)
	{
		return false;
	}

	/**
	 * Returns null on failure instead of throwing, which is why FortuneDatabase checks each cursor
	 * for null.
	 */
	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) 
	{
		try
		{
			return database.rawQuery(sql, selectionArgs);
		}
		catch (Exception e)
		{
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sql);
			return null;
		}
	}

	/**
	 * With an empty name this returns the database directory, which deleteOldCustomDbFiles lists.
	 */
	public String getDbPath(String fileName)
	{
		return FileHelp.getDatabaseFilePath(context, fileName);
	}
}
