/*
 * Holds one person's profile (name, sex, solar birth date and hour, marital and occupation codes)
 * and converts it to and from org.json objects. SetJson reads the fields from a JSON object, or
 * from that object's nested "pepInfo" object, and keeps the object it read in jsonPerson.
 * ToJsonObject writes the current fields back into that cached object. When nothing is cached, it
 * writes into a fresh object that putDefault fills first. In both cases it adds lunar-date fields
 * computed through CalendarInfo. Because the cached object is reused, every caller of ToJsonObject
 * gets the same instance and sees later writes to it.
 */
package com.ralrazo.CommData.fortune;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.StringHelp;

import org.json.JSONObject;

public class PeopleInfo implements ICommData {
    public static final String[] MARITAL_ARRAY = { "单身", "有伴侣" };
    public static final String[] OCCUPATION_ARRAY = { "职员", "高管" };

    public long lUid; // 用户Id
    public int iPeopleId; // 默认为-1
    public String sGuid;
    public String sPersonName; // 用户姓名
    public String sSex;
    public boolean bHost;

    public int iYear; // 年
    public int iMonth; // 月
    public int iDay; // 日
    public int iHour; // 时
    public String sLlHour; // 时辰
    public int occupation = 0; // 职业
    public int marital = 0;    // 婚恋

    /**
     * These six values are copied by the copy constructor, but SetJson does not read them and
     * ToJsonObject does not write them.
     */
    public int iWorkStatus = 0; 
    public int iWorkFlag = 0;
    public int iLoveStatus = 0;
    public int iLoveFlag = 0;
    public int iFriendStatus = 0;
    public int iFriendFlag = 0;

    /**
     * Set by SetJson to the object it read, or by ToJsonObject to the object it built.
     * ToJsonObject writes into and returns this instance, so keys it does not set survive between
     * round trips.
     */
    public JSONObject jsonPerson;

    public PeopleInfo() {
        super();
        this.lUid = 0;
        this.iPeopleId = -1;
        this.sGuid = "";
        this.sPersonName = "";
        this.sSex = "";
        this.bHost = false;

        this.iYear = 0;
        this.iMonth = 0;
        this.iDay = 0;
        this.iHour = 0;

        this.sLlHour = "";
        this.occupation = 0;
        this.marital = 0;
        this.jsonPerson = null;
    }
    /**
     * Copies every field explicitly without running the default constructor. jsonPerson is copied
     * as a reference, so the copy and the source share one JSON object, and ToJsonObject on either
     * writes into it.
     */
    public PeopleInfo(PeopleInfo person) {
        this.iPeopleId = person.iPeopleId;
        this.sGuid = person.sGuid;
        this.sPersonName = person.sPersonName;
        this.sSex = person.sSex;
        this.iYear = person.iYear;
        this.iMonth = person.iMonth;
        this.iDay = person.iDay;
        this.iHour = person.iHour;
        this.sLlHour = person.sLlHour;
        this.bHost = person.bHost;
        this.lUid = person.lUid;
        this.jsonPerson = person.jsonPerson;
        this.iWorkStatus = person.iWorkStatus;
        this.iWorkFlag = person.iWorkFlag;
        this.iLoveStatus = person.iLoveStatus;
        this.iLoveFlag = person.iLoveFlag;
        this.iFriendStatus = person.iFriendStatus;
        this.iFriendFlag = person.iFriendFlag;
        this.occupation = person.occupation;
        this.marital = person.marital;
    }

    public boolean SetJson(JSONObject json) {
        boolean bRet = true;
        try {
            JSONObject person = json;

            // Accepts either a bare person object or a wrapper holding it under "pepInfo". If
            // "pepInfo" is present but is not an object, optJSONObject gives null, the next reads
            // throw, and the method returns false.
            if (json.has("pepInfo")) {
                person = json.optJSONObject("pepInfo");
            }
            // jsonPerson is replaced before any field is read. On a failed parse it therefore
            // already points at the new object, and fields set before the failing key keep their
            // new values.
            this.jsonPerson = person;

            // getString and getInt throw when a key is missing, so each of these nine keys is
            // required. The GUID is read from "dGuid".
            this.sGuid = person.getString("dGuid");
            this.sPersonName = person.getString("sPersonName");
            this.sSex = person.getString("sSex");
            this.sLlHour = person.getString("sLlHour");

            this.iYear = person.getInt("iYear");
            this.iMonth = person.getInt("iMonth");
            this.iDay = person.getInt("iDay");
            this.iHour = person.getInt("iHour");
            // Only the integer 1 marks the host; 0 or any other number gives false.
            this.bHost = (person.getInt("bIsHost") == 1);

            // marital and occupation are optional; when absent, the values already in this object
            // are kept.
            if (person.has("marital")) {
                this.marital = person.getInt("marital");
            }
            if (person.has("occupation")) {
                this.occupation = person.getInt("occupation");
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    @Override
    public boolean SetJsonString(String jsonString) {
        boolean bRet = false;
        // If StringHelp.parseJson yields null, SetJson is skipped and false is returned.
        JSONObject json = StringHelp.parseJson(jsonString);
        if (json != null) {
            bRet = SetJson(json);
        }
        return bRet;
    }

    @Override
    public JSONObject ToJsonObject() {
        JSONObject json = null;
        try {
            // The first call without a parsed source builds a new object with defaults and caches
            // it; later calls reuse it.
            if (this.jsonPerson == null) {
                json = new JSONObject();
                putDefault(json);
                this.jsonPerson = json;
            } else {
                json = this.jsonPerson;
                // Lunar year, month and day are recomputed from the current solar fields on each
                // call, so they follow any edits to iYear, iMonth or iDay.
                DateInfo llDate = CalendarInfo.toLunarDate(new DateInfo(this.iYear, this.iMonth, this.iDay));
                json.put("iLlYear", llDate.year);
                json.put("iLlMonth", llDate.month);
                json.put("iLlDay", llDate.day);
            }            
            json.put("dGuid", this.sGuid);
            json.put("sPersonName", this.sPersonName);
            json.put("sSex", this.sSex);
            // Only the exact string "男" yields "先生"; an empty or any other sex value yields "女士".
            json.put("sPersonTitle", (this.sSex.equals("男") ? "先生" : "女士"));
            json.put("iYear", this.iYear);
            json.put("iMonth", this.iMonth);
            json.put("iDay", this.iDay);
            json.put("sLlHour", this.sLlHour);
            json.put("iHour", this.iHour);
            json.put("bIsHost", this.bHost ? 1 : 0);
            // optInt returns 0 for a missing key, so only a stored -1 is rewritten to 0; other
            // minute values are left as read.
            if(json.optInt("iMinute") == -1) {
                json.put("iMinute", 0);
            }            
            // Written after putDefault, so the fields' values replace the 0 it placed under these
            // keys.
            json.put("marital", this.marital);
            json.put("occupation", this.occupation);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Fills a fixed set of birthplace, coordinate, time-zone and display defaults, plus a lunar
     * date computed from the current solar fields. ToJsonObject calls this before writing the
     * person fields, which then override the overlapping keys.
     */
    public final void putDefault(JSONObject json) throws Exception {
        json.put("sBirthplace", "否|A|北京|市中心");
        json.put("bLeap", 0);
        json.put("iMinute", 0);
        DateInfo llDate = CalendarInfo.toLunarDate(new DateInfo(this.iYear, this.iMonth, this.iDay));
        json.put("iLlYear", llDate.year);
        json.put("iLlMonth", llDate.month);
        json.put("iLlDay", llDate.day);
        json.put("sTimeZone", "E");
        json.put("sWdZone", "N");
        json.put("iLongitude", 116);
        json.put("iLongitude_ex", 27);
        json.put("iLatitude", 39);
        json.put("iLatitude_ex", 55);
        json.put("iTimeZone", -8);
        json.put("iDifRealTime", 0);
        json.put("sSaveUserInput", "");
        json.put("iGroupId", 0);
        json.put("sHeadPor", "000-1.png");
        json.put("iVerType", 0);
        json.put("marital", 0);
        json.put("occupation", 0);
    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public int hashCode() {
        String key = "";
        key += this.sPersonName + this.sSex + this.iYear + this.iMonth + this.iDay + this.iHour;
        key += this.marital;
        key += this.occupation;
        return key.hashCode();
    }

}
