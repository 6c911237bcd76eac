/*
 * Stores people records, per-type cached results and per-user version numbers in three SQLite
 * tables, running all SQL through an injected IDatabaseRef. createTables is static and builds
 * whichever tables the reference reports missing. The instance methods need setDatabaseRef to have
 * been called first, because only savePeopleInfo checks for a missing reference. People rows are
 * found by guid or by user id, and a delete either removes the row or marks it iOpt=2, which
 * getPeopleInfo then skips. Local data rows are matched by iDataType, updated in place when one
 * exists and inserted otherwise.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;
import android.text.TextUtils;

import com.ralrazo.CommData.fortune.LocalData;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleInfoOpt;
import com.ralrazo.CommData.fortune.PeopleListOpt;

import org.json.JSONObject;

public class FortuneDatabase 
{
	/**
	 * Backing store for every query, update and transaction call made by the instance methods.
	 */
	public IDatabaseRef databaseRef = null;
	public FortuneDatabase()
	{
		
	}
	public void setDatabaseRef(IDatabaseRef ref)
	{
		databaseRef = ref;
	}
	
	public IDatabaseRef getDatabaseRef()
	{
		return databaseRef;
	}
	
	/**
	 * The transaction methods only forward to databaseRef, so their behaviour is whatever the
	 * reference implements.
	 */
	public void beginTransaction()
	{
		databaseRef.beginTransaction();
	}
	
	public void setTransactionSuccessful()
	{
		databaseRef.setTransactionSuccessful();
	}
	
	public void endTransaction()
	{
		databaseRef.endTransaction();
	}
	
	/**
	 * Each of the three tables is created only when tableExists reports it absent, so a second
	 * call leaves existing tables and their rows alone.
	 */
	public static void createTables(IDatabaseRef ref)
	{
		if(!ref.tableExists("PeopInfo"))
		{
			createPeopleTable(ref);
		}
		if(!ref.tableExists("LocalData"))
		{
			String sql = "CREATE TABLE [LocalData] " +
					"([Id] integer PRIMARY KEY AUTOINCREMENT UNIQUE, " +
					"[iDataType] integer, " +
					"[sResult] varchar(2048), " +
					"[sCustomInfo] varchar(64)," +
					"[SaveTime] datetime" +
					");";
			ref.executeSql(sql);
		}
		if(!ref.tableExists("PersonInfoVersion"))
		{
			createPersonInfoVersionTable(ref);
		}
	}
	
	public static boolean createPeopleTable(IDatabaseRef ref)
	{
		String sql="CREATE TABLE [PeopInfo] ([ipeopleId] INTEGER PRIMARY KEY AUTOINCREMENT, [sGuid] varchar(50),[sPersonName] varchar(20),[sPersonJson] varchar,[iOpt] integer,[iSyn] integer,[lUid] integer);";
		return ref.executeSql(sql);
	}
	/**
	 * Drops PeopInfo with all its rows and builds it again empty; the result of the create is not
	 * returned.
	 */
	public static void recreatePeopleTable(IDatabaseRef ref){
		String sql = "drop table if exists PeopInfo;" ;
		ref.executeSql(sql) ;
		createPeopleTable(ref) ;
	}
	
	public static boolean createPersonInfoVersionTable(IDatabaseRef ref)
	{
		// uid is the primary key, so each user has at most one version row, which lets
		// saveVersion's REPLACE overwrite it.
		String sql="Create  TABLE PersonInfoVersion(" +
				"[uid] bigInt PRIMARY KEY NOT NULL, " +
				"[ver] int );";
		return ref.executeSql(sql);
	}
	
	/**
	 * Matches the guid exactly, without NOCASE, and returns the first row's id; returns -1 when
	 * nothing matches or the query gave no cursor. The finally block closes the cursor even on the
	 * early return.
	 */
	public int getPeopleId(String sGuid)
	{
		String sql="SELECT ipeopleId FROM PeopInfo WHERE sGuid=?;";
		String[] args = new String[1];
		args[0]=sGuid;
		Cursor cursor=databaseRef.rawQuery(sql,args);
		if(cursor!=null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					return cursor.getInt(0);
				}
			}finally
			{
				cursor.close();
			}
		}
		return -1;
	}

	public boolean loadPeopleOptByGuid(String sGuid,PeopleInfoOpt pInfoOpt)
	{
		// COLLATE NOCASE lets "AbC" match a stored "abc". The method returns true whether or not a
		// row matched; with no match, pInfoOpt is left as it was.
		String sql="SELECT ipeopleId,sPersonJson,lUid FROM PeopInfo WHERE sGuid=? COLLATE NOCASE;";
		String[] args=new String[1];
		args[0]=sGuid;
		Cursor cursor = databaseRef.rawQuery(sql,args);
		
		if(cursor!=null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					pInfoOpt.iPeopleId=cursor.getInt(0);
					pInfoOpt.SetLocalData(cursor.getString(1));
					pInfoOpt.lUid=cursor.getInt(2);
				}
			}finally
			{
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * Same query and fields as loadPeopleOptByGuid, except that lUid is assigned before
	 * SetLocalData runs rather than after.
	 */
	public boolean loadPeopleOptByGuidWithUid(String sGuid,PeopleInfoOpt pInfoOpt)
	{
		String sql="SELECT ipeopleId,sPersonJson,lUid FROM PeopInfo WHERE sGuid=? COLLATE NOCASE;";
		String[] args=new String[1];
		args[0]=sGuid;
		Cursor cursor = databaseRef.rawQuery(sql,args);
		
		if(cursor!=null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					pInfoOpt.iPeopleId=cursor.getInt(0);
					pInfoOpt.lUid=cursor.getInt(2);
					pInfoOpt.SetLocalData(cursor.getString(1));
				}
			}finally
			{
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * Returns 0 when the uid has no row or the query failed.
	 */
	public int getVersion(long uid)
	{
		String sql="SELECT ver FROM PersonInfoVersion WHERE uid=?;";
		int version = 0;
		Cursor cur = databaseRef.rawQuery(sql, new String[] {Long.toString(uid)});
		if(cur != null)
		{
			try
			{
				if(cur.moveToNext())
				{
					version = cur.getInt(0);
				}
			}
			finally
			{
				cur.close();
			}
		}
		return version;
	}
	
	public boolean saveVersion(long uid, int version)
	{
		// REPLACE on the uid key: saving uid 5 with ver 3 and then with ver 4 leaves one row
		// holding 4.
		String sql="replace into PersonInfoVersion(uid, ver) values(?,?) ";
		return databaseRef.executeUpdate(sql, new Object[] {uid, version});
	}
	
	/**
	 * Rejects null data and an empty sCustomInfo. An existing row is looked up by iDataType alone,
	 * so this method keeps one row per type. The found Id is written into data because
	 * updateLocalData refuses Id below 1. When the lookup returns no cursor, the data is inserted.
	 */
	public boolean saveLocalData(LocalData data)
	{
		if(data==null)
			return false;
		if(TextUtils.isEmpty(data.sCustomInfo))
			return false;
		String sql = "";
		Cursor cursor = null;
		sql="SELECT Id FROM LocalData WHERE iDataType="+data.iDataType;
		cursor = databaseRef.rawQuery(sql, null);
		boolean bResult=false;
		if(cursor==null)
		{
			bResult=insertLocalData(data);
		}
		else
		{
			try
			{
				if(cursor.moveToNext())
				{
					data.Id=cursor.getInt(0);
					bResult = updateLocalData(data);
				}
				else
				{
					bResult = insertLocalData(data);
				}
			}
			finally
			{
				cursor.close();
			}
		}
		return bResult;
	}
	
	/**
	 * iDataType must be positive. When sCustomInfo is set, both type and custom info must match;
	 * otherwise only the type is used and the stored custom info is copied back into data. Returns
	 * true only when a row was read.
	 */
	public boolean loadLocalData(LocalData data)
	{
		if(data==null||data.iDataType<=0)
			return false;
		String sql = "";
		String[] args = null;
		Cursor cursor = null;
		boolean bCustomInfoEmpty=TextUtils.isEmpty(data.sCustomInfo);
		if(!bCustomInfoEmpty)
		{
			sql = "SELECT sResult,sCustomInfo,SaveTime FROM LocalData WHERE iDataType=%d"+
					" AND sCustomInfo=?";
			args = new String[]{data.sCustomInfo};
		}
		else
		{
			sql = "SELECT sResult,sCustomInfo,SaveTime FROM LocalData WHERE iDataType=%d";
		}
		// The %d placeholder takes the type; for iDataType=3 the query ends "WHERE iDataType=3",
		// and sCustomInfo, if set, stays a bound ? argument.
		sql =String.format(sql,data.iDataType);
		cursor = databaseRef.rawQuery(sql,args);
		if(cursor==null)
		{
			return false;
		}
		try
		{
			if(cursor.moveToNext())
			{
				data.sResult=cursor.getString(0);
				data.sSaveDate=cursor.getString(2);
				if(bCustomInfoEmpty)
				{
					data.sCustomInfo=cursor.getString(1);
				}
				return true;
			}
			else
				return false;
		}
		finally
		{
			cursor.close();
		}
	}
	
	/**
	 * Returns false only when addLocalData rejects a row. No match and a failed query both give
	 * true.
	 */
	public boolean fillPeopleListByUid(long lUid,PeopleListOpt pepListOpt)
	{
		int ipeopleId;
		Cursor cursor=null;
		String sql="SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE lUid="+lUid;
		cursor=databaseRef.rawQuery(sql,null);
		if(cursor!=null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					ipeopleId=cursor.getInt(0);
					if(!pepListOpt.addLocalData(ipeopleId, cursor.getString(1)))
						return false;
				}
			}finally
			{
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * A uid of 0 also matches rows whose lUid is -1 or NULL, the same rows updatePeopleUid
	 * reassigns. Rows soft-deleted by savePeopleInfo (iOpt=2) are excluded. Returns the first
	 * match with its id and JSON, or null.
	 */
	public PeopleInfo getPeopleInfo(long lUid)
	{
		String sql="";
		if(lUid==0)
		{
			sql="SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE iOpt!=2 AND (lUid="+lUid+" OR lUid=-1 OR lUid is null)";
		}
		else
		{
			sql="SELECT ipeopleId,sPersonJson FROM PeopInfo WHERE iOpt!=2 AND lUid="+lUid;
		}
		Cursor cursor=databaseRef.rawQuery(sql,null);
		if(cursor!=null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					PeopleInfo pInfo=new PeopleInfo();
					pInfo.SetJsonString(cursor.getString(1));
					pInfo.iPeopleId=cursor.getInt(0);
					return pInfo;
				}
			}finally
			{
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * For lUid=42, every row whose lUid is 0, -1 or NULL becomes 42. Returns 1 when executeSql
	 * succeeds and 0 otherwise.
	 */
	public int updatePeopleUid(long lUid)
	{
		String sql = String.format("update PeopInfo set lUid=%d where lUid=0 or lUid=-1 or lUid is null;",lUid);
		if(databaseRef.executeSql(sql))
			return 1;
		return 0;
	}
	
	public boolean clearLocalData()
	{
		String sql = "DELETE FROM LocalData";
		if(databaseRef.executeSql(sql))
			return true;
		return false;
	}
	
	/**
	 * Returns -1 for null input or no database reference, 1 when the write succeeds, and 0
	 * otherwise, including any DbDataOpt with no case below.
	 */
	public int savePeopleInfo(PeopleInfoOpt pInfoOpt)
	{
		if((pInfoOpt==null)||(databaseRef==null))
			return -1;
		int result = 0;
		long lUid=pInfoOpt.lUid;
		switch(pInfoOpt.DbDataOpt)
		{
			case PEPDTO_ADD:
			{
				String sql="INSERT INTO PeopInfo(sGuid,sPersonName,sPersonJson,iOpt,iSyn,lUid) VALUES(?,?,?,?,?,?);";
				// A null ToJsonObject makes sjson null, so the write is skipped and the result
				// stays 0.
				String sjson=jsonToString(pInfoOpt.ToJsonObject());
				if(sjson!=null)
				{
					// iOpt stores the ordinal of iDataOpt, so reordering that enum changes what
					// existing rows mean.
					if(databaseRef.executeUpdate(sql,new Object[]{pInfoOpt.sGuid,pInfoOpt.sPersonName,sjson,pInfoOpt.iDataOpt.ordinal(),pInfoOpt.iSyn,lUid}))
					{
						result = 1;
					}
				}	
				break;
			}
			case PEPDTO_MOD:
			{
				// Matched by sGuid only, not lUid, and the row's lUid is left unchanged.
				String sql="UPDATE PeopInfo SET sPersonName=?,sPersonJson=?,iOpt=?,iSyn=? WHERE sGuid=?;";
				String sjson=jsonToString(pInfoOpt.ToJsonObject());
				if(sjson!=null)
				{
					if(databaseRef.executeUpdate(sql,new Object[]{pInfoOpt.sPersonName,sjson,pInfoOpt.iDataOpt.ordinal(),pInfoOpt.iSyn,pInfoOpt.sGuid}))
					{
						result = 1;
					}	
				}
				break;
			}	
			case PEPDTO_DEL:
			{
				String sql="";
				String sjson="";
				// Rows that came from local data are removed outright. Others keep their row,
				// refreshed with the current JSON and marked iOpt=2 so that getPeopleInfo skips
				// them. Both paths match on guid and uid together.
				if(pInfoOpt.euPepDtFrom == PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL)
				{
					sql="DELETE FROM PeopInfo WHERE sGuid=? AND lUid=?;";
					if(databaseRef.executeUpdate(sql,new Object[]{pInfoOpt.sGuid,lUid}))
					{
						result = 1;
					}
				}
				else
				{
					sql="UPDATE PeopInfo SET iOpt=2,sPersonJson=? WHERE sGuid=? AND lUid=?;";
					sjson=jsonToString(pInfoOpt.ToJsonObject());
					if(sjson!=null)
					{
						if(databaseRef.executeUpdate(sql,new Object[]{sjson,pInfoOpt.sGuid,lUid}))
						{
							result = 1;
						}
					}
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Id comes from AUTOINCREMENT; data.Id is not filled in by this call.
	 */
	public boolean insertLocalData(LocalData data)
	{
		String sql="INSERT INTO LocalData (iDataType,sResult,sCustomInfo,SaveTime) VALUES (?,?,?,?)";
		return databaseRef.executeUpdate(sql, new Object[]{data.iDataType,data.sResult,data.sCustomInfo,data.sSaveDate});
	}
	
	/**
	 * Needs a row id of at least 1, as set by saveLocalData's lookup, and a non-empty sCustomInfo;
	 * the row is matched by id only.
	 */
	public boolean updateLocalData(LocalData data)
	{
		if(data==null)
			return false;
		if(data.Id<1)
			return false;
		if(TextUtils.isEmpty(data.sCustomInfo))
			return false;
		String sql="UPDATE LocalData SET sResult=?,sCustomInfo=?,SaveTime=? WHERE id=?;";
		return databaseRef.executeUpdate(sql, new Object[]{data.sResult,data.sCustomInfo,data.sSaveDate,data.Id});
	}
	
	/**
	 * Returns null for a null object; savePeopleInfo treats that as a reason not to write.
	 */
	public final String jsonToString(JSONObject obj)
	{
		if(obj!=null)
		{
			return obj.toString();
		}
		return null;
	}
}
