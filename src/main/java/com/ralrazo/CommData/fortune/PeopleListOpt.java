/*
 * Collects PeopleInfoOpt entries for one user, either from stored database rows through
 * addLocalData or from a server reply through SetJsonString. Each entry is stamped with the list's
 * uid at the moment it is added, so setUid must come before any entries are added. ToJsonObject
 * writes the local version and every entry back out. Both add paths append to mOptList and never
 * clear it, so repeated loads pile up duplicates.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.StringHelp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 某用户的人员列表及各项的操作状态，用于与服务器同步
 */
public class PeopleListOpt implements ICommData {
    public ArrayList<PeopleInfoOpt> mOptList = new ArrayList<PeopleInfoOpt>();
    /**
     * 服务器返回的最高版本号
     */
    public int miHightVersion;
    /**
     * 本地版本号
     */
    public int miVersion;
    private long lUid;

    public PeopleListOpt() {
    }

    public PeopleListOpt(int version) {
        miVersion = version;
    }

    public long getUid() {
        return lUid;
    }

    public void setUid(long uid) {
        lUid = uid;
    }

    /**
     * 加入一条数据库中保存的人员数据
     */
    public boolean addLocalData(int peopleId, String sData) {
        // Rows that PeopleInfoOpt cannot parse are rejected and the list is left unchanged;
        // accepted rows take the given people id and the current uid.
        PeopleInfoOpt opt = new PeopleInfoOpt();
        if (!opt.SetLocalData(sData)) {
            return false;
        }
        opt.iPeopleId = peopleId;
        opt.lUid = lUid;
        mOptList.add(opt);
        return true;
    }

    @Override
    public boolean SetJsonString(String aJsonValue) {
        try {
            JSONObject jo = StringHelp.parseJson(aJsonValue);
            // The server version goes into miHightVersion, not miVersion, so the version sent by
            // ToJsonObject stays the local one.
            miHightVersion = jo.optInt("iVersion");
            JSONArray array = jo.optJSONArray("pepList");
            // A reply with no pepList array still counts as success and adds nothing.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    PeopleInfoOpt opt = new PeopleInfoOpt();
                    // Entries that fail to parse are skipped quietly, but an element that is not
                    // an object throws, and the method returns false with the entries read so far
                    // still in the list.
                    if (opt.SetJson(array.getJSONObject(i))) {
                        opt.lUid = lUid;
                        mOptList.add(opt);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (PeopleInfoOpt opt : mOptList) {
                array.put(opt.ToJsonObject());
            }
            jo.put("iVersion", miVersion);
            jo.put("pepList", array);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building returns null rather than a partly filled object.
            return null;
        }
        return jo;
    }

    @Override
    public int GetType() {
        return PEP_INFO_TYPE;
    }
}
