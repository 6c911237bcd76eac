/*
 * Extends the person record with sync bookkeeping: where the data came from, the pending
 * operations, a synced flag and a version. SetJson marks data as coming from the server and
 * SetLocalData marks it as local. Both read an operation code from "iDelFlag" as an ordinal of
 * PEPDT_OPT. ToJsonObject adds iSynchronize, iDelFlag and iVersion to the parent's JSON.
 * Constructors either start every state at its NULL value or copy the states from another
 * instance.
 */
package com.ralrazo.CommData.fortune;

import com.nd.calendar.util.StringHelp;

import org.json.JSONObject;

/**
 * The Class PeopleInfoOpt. 缓存操作数据的改变
 */
public class PeopleInfoOpt extends PeopleInfo {

    public PeopleInfoOpt(PeopleInfo person) {
        super(person);
        euPepDtFrom = PEPDT_FROM.PEPDTF_NULL;
        iDataOpt = DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
        iSyn = 0;
        iVersion = 0;
    }

    /**
     * The Enum PEPDT_OPT.标志用户选项
     */
    public enum PEPDT_OPT {

        PEPDTO_ADD,
        PEPDTO_MOD,
        PEPDTO_DEL,
        PEPDTO_NULL
    }

    /**
     * The Enum PEPDT_FROM. 数据来源
     */
    public enum PEPDT_FROM {

        PEPDTF_SERVER,
        PEPDTF_LOCAL,
        PEPDTF_TEMP,
        PEPDTF_CONFLICT,
        PEPDTF_FILE,
        PEPDTF_NULL
    }

    /**
     * The Constant serialVersionUID. 用于对象序列化
     */
    private static final long serialVersionUID = -504279385815477934L;

    /**
     * 数据来源
     */
    public PEPDT_FROM euPepDtFrom;
    /**
     * 与服务器不同步的选项
     */
    public PEPDT_OPT DbDataOpt;
    /**
     * 逻辑操作后生成的结果（编辑或删除）
     */
    public PEPDT_OPT iDataOpt;

    /**
     * 是否同步过
     */
    public int iSyn;

    public int iVersion;

    /**
     * Takes profile data from person and the sync fields from opt, so the two sources may be
     * different objects.
     */
    public PeopleInfoOpt(PeopleInfo person, PeopleInfoOpt opt) {
        super(person);
        euPepDtFrom = opt.euPepDtFrom;
        DbDataOpt = opt.DbDataOpt;
        iDataOpt = opt.iDataOpt;
        iSyn = opt.iSyn;
        iVersion = opt.iVersion;
    }

    public PeopleInfoOpt(PeopleInfoOpt person) {
        super(person);
        euPepDtFrom = person.euPepDtFrom;
        DbDataOpt = person.DbDataOpt;
        iDataOpt = person.iDataOpt;
        iSyn = person.iSyn;
        iVersion = person.iVersion;
    }

    /**
     * 人员信息 构造函数
     */
    public PeopleInfoOpt() {
        super();
        euPepDtFrom = PEPDT_FROM.PEPDTF_NULL;
        iDataOpt = DbDataOpt = PEPDT_OPT.PEPDTO_NULL;
        iSyn = 0;
        iVersion = 0;
    }

    @Override
    public boolean SetJson(JSONObject jo) {
        try {
            euPepDtFrom = PEPDT_FROM.PEPDTF_SERVER;
            DbDataOpt = PEPDT_OPT.PEPDTO_NULL;

            // The parent's boolean result is not checked. The parent may read a nested "pepInfo"
            // object, while the next two keys are always read from the top level of jo.
            super.SetJson(jo);

            // The integer is used as an ordinal: 0 ADD, 1 MOD, 2 DEL, 3 NULL. A missing key or any
            // other value throws, and the method returns false.
            this.iDataOpt = PEPDT_OPT.values()[jo.getInt("iDelFlag")];

            this.iVersion = jo.getInt("iVersion");
            // Any data parsed here counts as synchronized.
            this.iSyn = 1;
        } catch (Exception je) {
            je.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean SetJsonString(String s) {
        JSONObject jo = StringHelp.parseJson(s);
        // A null parse result still reaches SetJson and ends as false through a caught exception.
        return SetJson(jo);
    }

    /**
     * Sets the local data.
     *
     * @param sData the s data
     * @return true, if successful
     */
    public boolean SetLocalData(String sData) {
        if (sData == null) {
            return false;
        }
        this.euPepDtFrom = PEPDT_FROM.PEPDTF_LOCAL;
        this.DbDataOpt = PEPDT_OPT.PEPDTO_NULL;

        boolean bRet = true;
        try {

            JSONObject jo = StringHelp.parseJson(sData);

            // optInt yields 0 when "iSynchronize" is missing, so such data is treated as not
            // synced.
            int k = jo.optInt("iSynchronize");
            this.iSyn = k;

            int m = jo.optInt("iDelFlag");

            // Out-of-range codes fall back to ADD, e.g. 7 or -1 becomes 0. A missing key already
            // gives 0.
            if ((m > PEPDT_OPT.PEPDTO_NULL.ordinal()) || (m < PEPDT_OPT.PEPDTO_ADD.ordinal())) {
                m = PEPDT_OPT.PEPDTO_ADD.ordinal();
            }

            this.iDataOpt = PEPDT_OPT.values()[m];

            // The result is ignored, so this method returns false only for null input or an
            // exception thrown in its own steps.
            super.SetJson(jo);

        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject json = null;
        try {
            // The parent returns its cached jsonPerson, so these three keys are written into that
            // object too. A null from the parent makes put throw, and this method returns null.
            json = super.ToJsonObject();
            json.put("iSynchronize", iSyn);
            json.put("iDelFlag", iDataOpt.ordinal());
            json.put("iVersion", iVersion);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public int GetType() {
        return 1;
    }

    @Override
    public String toString() {
        // PeopleInfo does not override toString, so the prefix is Object's class name and hex
        // hash, built from the overridden hashCode. A suffix such as " {f:PEPDTF_SERVER,
        // do:PEPDTO_MOD, ddo:PEPDTO_NULL, s:1, v:3}" follows.
        return super.toString()
                + String.format(" {f:%s, do:%s, ddo:%s, s:%d, v:%d}",
                        euPepDtFrom.toString(),
                        iDataOpt.toString(),
                        DbDataOpt.toString(),
                        iSyn, iVersion);
    }

}
