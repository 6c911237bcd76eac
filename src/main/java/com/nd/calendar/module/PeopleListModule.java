/*
 * Keeps a user's list of people in step between a local database and a server. syncPeople sets the
 * order: fetchPeopleList downloads the server list, the local list is read, and then, inside one
 * database transaction, bumpVersion picks the new sync number. After that, mergeServerChanges
 * applies server entries and strips the matched ones from the local list, and syncLocalChanges
 * turns what is left into an upload list sent with requestInfo. The shared field version carries
 * the sync number between these calls and is stamped on entries they save and on entries saved by
 * insertPeople. Each entry has iDataOpt for the server side, DbDataOpt for how its row is written,
 * and iSyn, which is 0 for local inserts and set to 1 as sync handles them.
 */
package com.nd.calendar.module;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleInfoOpt;
import com.ralrazo.CommData.fortune.PeopleInfoOpt.PEPDT_FROM;
import com.ralrazo.CommData.fortune.PeopleInfoOpt.PEPDT_OPT;
import com.ralrazo.CommData.fortune.PeopleListOpt;
import com.nd.calendar.dbrepoist.FortuneDatabase;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.util.RandomGUID;

import java.util.ArrayList;

public class PeopleListModule implements IPeopleListModule{
	/**
	 * init creates this only while it is still null, so a database assigned beforehand is kept;
	 * init always hands it the new reference.
	 */
	public FortuneDatabase database = null;
	public IHttpModle httpModule = null;
	/**
	 * Holds the current sync number: loadVersion sets it, bumpVersion raises it, and merge, local
	 * sync and insert copy it into entries. It stays 0 until loadVersion runs with a non-zero uid.
	 */
	public int version = 0;

	public PeopleListModule(){
	}

	/**
	 * The stored number is loaded first so the request carries it; the boolean from requestData
	 * decides whether syncPeople goes on or returns -2.
	 */
	public final boolean fetchPeopleList(String token, PeopleListOpt opt){
		loadVersion(opt.getUid());
		return httpModule.requestData(token, opt, version);
	}

    /**
     * A uid of 0 skips the database and resets the number to 0.
     */
    public final void loadVersion(long uid) {
        if (uid != 0)
            version = database.getVersion(uid);
        else
            version = 0;
    }

    /**
     * Picks the new sync number from the local list and the server's highest version, then saves
     * it. The scan stops at the first entry that is not both ADD and iSyn 1, so i == size means
     * nothing is pending. Pending entries with server 0 add one to the stored number, and pending
     * entries with server n give n+1 (local 4, server 7, one MOD entry gives 8). When nothing is
     * pending, the server number is copied. An empty list with server 0 returns false, so
     * syncPeople returns -3 without merging.
     */
    public final boolean bumpVersion(PeopleListOpt opt, int httpVersion){
       int size = opt.mOptList.size();
       
       int i = 0;
       for(;i < size; ++i){
    	   PeopleInfoOpt entry = opt.mOptList.get(i);
    	   if (entry.iDataOpt != PEPDT_OPT.PEPDTO_ADD || entry.iSyn != 1){
    		   break;
    	   }
       }
       
       // 如果列表中的所有的 信息都是 已经同步了的 并且服务器版本为0，则不更新版本号
       if (i == size && httpVersion == 0)
    	   return false;
       else if (i == size)
    	   version = httpVersion;
       else if (httpVersion == 0)
    	   version = ++version;
       else
    	   version = httpVersion + 1;
       
      // The boolean from saveVersion is the result, so a failed save also stops syncPeople.
      return database.saveVersion(opt.getUid(), version);
    }

	/**
	 * Returns false unless updatePeopleUid reports exactly one row, and also when the list for the
	 * uid cannot be loaded. Each non-null entry not yet flagged bHost is then given the uid,
	 * flagged host, marked as a local ADD and saved again.
	 */
	@Override
	public boolean deletePeople(long lUid){
		int rowCount = database.updatePeopleUid(lUid);
		if (rowCount != 1)
			return false;
		PeopleListOpt opt = new PeopleListOpt();
		opt.setUid(lUid);
		boolean filled = database.fillPeopleListByUid(lUid, opt);
		if(!filled)
			return false;
		for (PeopleInfoOpt info: opt.mOptList){
			if (info == null || info.bHost)
				continue;
		
			info.bHost = true;
			info.lUid = lUid;
			info.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
			info.euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
			info.iDataOpt = PEPDT_OPT.PEPDTO_ADD;			
			
			rowCount = database.savePeopleInfo(info);
			// The loop stops at the first save that does not report one row, yet true is still
			// returned and later entries keep their old values.
			if (rowCount != 1)
				break;
		}
		return true;
	}

    /**
     * For each server entry, finds local entries with the same GUID (ignoring case) and resolves
     * each pair. Server entries without a local match are saved as new synced rows unless the
     * server marks them deleted. Returns false only when either list is null.
     */
    public final boolean  mergeServerChanges(PeopleListOpt remoteListOpt, PeopleListOpt localListOpt, PeopleListOpt outUpdateListOpt){
     
        if (remoteListOpt == null || localListOpt == null)
            return false;

        //本地和服务器可以对应起来的，按照本地增量同步的原则，我们把可以对应的删除掉，
        //不能对应的分别作为删除，或者新建。这样对于服务器来说，每个对象都是明确的
        for (PeopleInfoOpt remoteOpt: remoteListOpt.mOptList) {
            boolean bFound = false;

            // Matches are collected here and removed after the scan, because removing inside the
            // indexed loop would shift later indexes and skip entries.
            ArrayList<PeopleInfoOpt> deleteList = new ArrayList<PeopleInfoOpt>();
            int localSize = localListOpt.mOptList.size();
            for(int i =0; i < localSize; ++i){
                PeopleInfoOpt localOpt =  localListOpt.mOptList.get(i);                
                if (!localOpt.sGuid.equalsIgnoreCase(remoteOpt.sGuid)){
                    continue;
                }

                //本地和服务器数据合并

                //在这个过程中，清除已经同步过的数据，同步更新本地数据

                //如果再次期间，如果本地数据被修改过了，并且版本号发生递增，

                //那么将本地数据替换服务器的数据，并且将本地数据更新为"ADD", mark one sych as dirty;

                //注意，本地数据为 data opt,  标记为 db delete
                PeopleInfoOpt info = localOpt;
                // A local edit wins only when its version is strictly above the server's. Its copy
                // goes to the upload list as MOD with the current sync number, and the local row
                // is rewritten as ADD with db MOD. Equal versions, such as 5 and 5, fall through
                // to the server copy unless the server deleted the entry.
                if (localOpt.iDataOpt == PEPDT_OPT.PEPDTO_MOD && localOpt.iVersion > remoteOpt.iVersion){
                	// 如果本地的数据被修改过，并且版本号发生递增
                    //如果本地版本调大了，那么本地数据使用本地的数据
                    PeopleInfoOpt newOpt = new PeopleInfoOpt(localOpt);
                    newOpt.iDataOpt = PEPDT_OPT.PEPDTO_MOD;
                    newOpt.iVersion = version;
                    newOpt.iSyn = 1;
                    outUpdateListOpt.mOptList.add(newOpt);
                    localOpt.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
                    localOpt.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
                }
                else if (remoteOpt.iDataOpt == PEPDT_OPT.PEPDTO_DEL){
                    //如果服务器要删掉，那么本地也删掉
                    info.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
                }
                else{
                    //如果本地版本调小了，或者一致，那么本地数据就使用服务器的数据
                    //保存到本地，标记为ADD
                	
                    PeopleInfoOpt serverCopy = new PeopleInfoOpt(remoteOpt);                    
                    serverCopy.iSyn = 1;
                    serverCopy.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
                    serverCopy.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
                    serverCopy.euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
                    info = serverCopy;
                }
                // info is the local entry in the first two branches and the server copy in the
                // third, so the save writes whichever side won.
                Log.d("people", "[con<-svr] "+info.toString());
                database.savePeopleInfo(info);

                deleteList.add(localListOpt.mOptList.get(i));
                bFound = true;

            }
            // Dropping matched entries from the caller's list leaves syncLocalChanges only the
            // entries the server did not list.
            for(PeopleInfoOpt opt: deleteList){
                localListOpt.mOptList.remove(opt);
            }

            // Unmatched server entries get the current sync number and iSyn 1 with ADD, so a later
            // syncLocalChanges neither deletes nor uploads them.
            if (!bFound){
                //如果本地没有的数据，那就新增,iSyn标记为一致的
                //将服务器的数据应用到本地数据库中，标记为ADD
                if (remoteOpt.iDataOpt == PEPDT_OPT.PEPDTO_DEL)
                    continue;

                //把新建的数据加入到本地的数据库中，内部使用"add", 数据库存储"add"

                PeopleInfoOpt serverCopy = new PeopleInfoOpt(remoteOpt);
                Log.d("people", "[add<-svr] "+serverCopy.toString());
                serverCopy.euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
                serverCopy.iDataOpt = serverCopy.DbDataOpt = PEPDT_OPT.PEPDTO_ADD;
                serverCopy.iVersion = version;
                serverCopy.iSyn = 1;
                database.savePeopleInfo(serverCopy);
            }
        }

        return true;
    }
    
    /**
     * Writes back each local entry the server did not list and appends to the upload list whatever
     * the server must apply. Returns false only for a null list.
     */
    public final boolean syncLocalChanges(PeopleListOpt outAppendToUpdateListRef, PeopleListOpt localListOpt){
        if (localListOpt == null || outAppendToUpdateListRef == null)
            return false;

        for(PeopleInfoOpt info:localListOpt.mOptList){
            // For entries never synced, a local delete is written only as a database delete and is
            // never uploaded. Any other entry is stamped with the current number, sent as ADD, and
            // stored as ADD with db MOD.
            if (info.iSyn == 0){//本地新建或者被删除
                info.iSyn = 1;
                if (info.iDataOpt == PEPDT_OPT.PEPDTO_DEL){
                    //如果本地操作是删除的，就要到服务器上去删除
                	info.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
                	Log.d("people", "[del<-loc][s] "+info.toString());
                	database.savePeopleInfo(info);
                }
                else{
                	info.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
                	info.iVersion = version;
                    //如果本地是新增，就到服务器上去新增
                    outAppendToUpdateListRef.mOptList.add(new PeopleInfoOpt(info));

                    info.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
                    Log.d("people", "[nor<-loc][s] "+info.toString());
                    database.savePeopleInfo(info);
                }
            }
            else{
                // Entries already synced get the current number. A DEL is sent with name and sex
                // blanked and then deleted locally, and a MOD is copied for upload before being
                // rewritten locally as ADD. ADD entries are only restamped in memory, without a
                // save.
                info.iVersion = version; //更新和服务器同步的同步号
                if (info.iDataOpt == PEPDT_OPT.PEPDTO_DEL){
                    //如果是删除，告诉服务器这个信息被删除，要求服务器执行删除操作。
                	PeopleInfoOpt deleteCopy = new PeopleInfoOpt(info);
                    deleteCopy.iSyn = 1;
                    deleteCopy.sPersonName = "";
                    deleteCopy.sSex = "";
                    outAppendToUpdateListRef.mOptList.add(deleteCopy);
                    info.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
                    Log.d("people", "[del<-loc][d] "+info.toString());
                    database.savePeopleInfo(info);
                }
                else if (info.iDataOpt == PEPDT_OPT.PEPDTO_MOD){
                    //如果是MOD,告诉服务器这个信息被修改
                	outAppendToUpdateListRef.mOptList.add(new PeopleInfoOpt(info));
                    info.iDataOpt = PEPDT_OPT.PEPDTO_ADD;
                    info.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
                    Log.d("people", "[mod<-loc] "+info.toString());
                    database.savePeopleInfo(info);
                }
            }
        }

        return true;

    }

	/**
	 * Must run before the other methods, since they use database and httpModule; a second call
	 * keeps the existing database and replaces only its reference and the HTTP module.
	 */
	@Override
	public void init(IDatabaseRef ref, IHttpModle httpModle) {
		if (database == null){
			database = new FortuneDatabase();
		}
		httpModule = httpModle;
		database.setDatabaseRef(ref);
	}
	/**
	 * Returns 1 on success, -2 when the download fails and -4 when the upload fails. It returns -3
	 * when bumpVersion returns false or when an exception is caught before -4 is set. If progress
	 * is given, it receives steps 1, 2, 4 and 5 of 5.
	 */
	@Override
	public int syncPeople(long uid, String sToken, IOnSyncProgress progress) {
		PeopleListOpt opt = new PeopleListOpt();
		opt.setUid(uid);


		if (progress != null)
			progress.onProgress(1, 5, "下载个人信息列表...");

		//1 http 到服务器， 获取所有的列表
		boolean ok = fetchPeopleList(sToken, opt);
		if (!ok)
			return -2;

		//2 数据库中找到本地列表的PeopleListOpt
		PeopleListOpt localListOpt = new PeopleListOpt(version);
		localListOpt.setUid(uid);
		// The local list is built with the number loaded by fetchPeopleList; the fill result is
		// ignored, so a failed read goes on with whatever entries the list holds.
		database.fillPeopleListByUid(uid, localListOpt);


		if (progress != null)
			progress.onProgress(2, 5, "同步个人信息...");

		//3 算法
		//3/1 如果有数据的操作 and 没有同步的数据， 数据的版本号就更新
		//3/2 mergeServerChanges
		//3/3 syncLocalChanges

		int result = -3;
		// All writes from bumpVersion, the merge and the local sync share this transaction. It is
		// marked successful only after any upload succeeds, so a failed upload or a caught
		// exception ends it without that mark.
		database.beginTransaction();
		try
		{
			ok = bumpVersion(localListOpt, opt.miHightVersion);

			if (ok)
			{
				ok = true;
				//合并服务器端的改变到本地的数据中去(服务器能操作的有 ADD, DELETE）
				PeopleListOpt updateList = new PeopleListOpt();

				//同步本地数据到服务器
				//（本地可能会有DELETE, ADD, MOD, PEPDT_OPT.MOD的需要等待服务器的确认，所以等待下次同步的时候处理的，所以这些数据可以放到服务器上去的）会有一个update 的list的数据
				mergeServerChanges(opt, localListOpt, updateList);

				syncLocalChanges(updateList, localListOpt);
				Log.i("UploadPeop", "==============");
				if (updateList.mOptList.size() > 0){
					if (progress != null)
						progress.onProgress(4, 5, "上传个人信息...");

					ok = httpModule.requestInfo(sToken, updateList);
					if (!ok){
						ok = false;
						result = -4;
					}

				}

				if (ok){
					
					database.setTransactionSuccessful();
					result = 1;
				}
			}
			else{
				result = -3;
			}
		}catch (Exception e){
			
		}finally{
			database.endTransaction();
		}
		
		// Step 5 is reported on every outcome, failures included.
		if (progress != null)
			progress.onProgress(5, 5, "同步完成");
		
		return result;
	}

	/**
	 * Returns -1 for null input, 0 when no stored entry has the GUID, and otherwise the save
	 * result. The saved entry is built from info and the stored entry, with both operation flags
	 * set to MOD.
	 */
	@Override
	public int updatePeople(String sGuid, PeopleInfo info) {
		if (sGuid == null ||info == null)
			return -1;
		PeopleInfoOpt oldOpt = new PeopleInfoOpt();
		if(!database.loadPeopleOptByGuid(sGuid, oldOpt))
			return 0;
		
		PeopleInfoOpt newInfo = new PeopleInfoOpt(info, oldOpt);
		newInfo.sGuid = sGuid;
		newInfo.iDataOpt = newInfo.DbDataOpt = PEPDT_OPT.PEPDTO_MOD;
		return database.savePeopleInfo(newInfo);
	}

	@Override
	public int insertPeople(PeopleInfo info) {
		if (info == null)
			return -1;
		// A fresh GUID is written into the caller's info before copying, so the caller can read
		// back the id the row is saved under.
		info.sGuid = new RandomGUID().toString();

		PeopleInfoOpt opt = new PeopleInfoOpt(info);
		opt.euPepDtFrom = PEPDT_FROM.PEPDTF_TEMP;
		opt.iDataOpt = opt.DbDataOpt = PEPDT_OPT.PEPDTO_ADD;
		opt.iVersion = version;
		// iSyn 0 with ADD makes the next syncLocalChanges upload the entry as new, stamped with
		// the sync number current at that time.
		opt.iSyn = 0;

		return database.savePeopleInfo(opt);
	}

	/**
	 * Marks the entry with this id, loaded with its uid, as deleted rather than only testing for
	 * it. Returns -1 for an empty id, 0 when nothing is found, and otherwise the save result.
	 */
	@Override
	public int checkPeopleExists(String id) {
		if (TextUtils.isEmpty(id))
			return -1;

		PeopleInfoOpt opt = new PeopleInfoOpt();
		if (!database.loadPeopleOptByGuidWithUid(id, opt))
			return 0;
		
		int result = 0;
		switch (opt.euPepDtFrom) {
		case PEPDTF_SERVER: 
		case PEPDTF_LOCAL: 
			// Server and local entries get a source tied to iSyn, LOCAL when unsynced and SERVER
			// otherwise; file, temp and unset sources become LOCAL. With both flags set to DEL,
			// syncLocalChanges sends synced entries to the server as deletes and drops unsynced
			// ones only locally.
			opt.euPepDtFrom = opt.iSyn == 0 ? PEPDT_FROM.PEPDTF_LOCAL : PEPDT_FROM.PEPDTF_SERVER;
			opt.iDataOpt = opt.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
			result = database.savePeopleInfo(opt);
			break;
		case PEPDTF_FILE: 
		case PEPDTF_TEMP: 
		case PEPDTF_NULL:
			opt.euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
			opt.iDataOpt = opt.DbDataOpt = PEPDT_OPT.PEPDTO_DEL;
			result = database.savePeopleInfo(opt);
			break;
		}
		
		return result;
	}
	
}
