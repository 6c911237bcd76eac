/*
 * Loads yearly holiday lists into a user store and reads them back by date range for calendar
 * display. After construction, initialize must set userInfo, and optionally a remote source,
 * before any load or fill call, because those methods call userInfo directly. loadHolidays uses
 * the remote source when one is set and the HTTP client otherwise, and updateHolidayData runs it
 * over up to three years, gated by two version numbers kept in ConfigHelper. The fill methods
 * build "yyyy-MM-dd" bounds, pass them with an empty list to userInfo, and index the list's
 * contents afterward by day or by date string.
 */
package com.nd.calendar.module;

import android.content.Context;
import android.util.SparseArray;

import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.utils.DateInfoUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpAppFunClient;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarModule
{
    /**
     * Alternative holiday source; when set, loadHolidays uses it in place of the HTTP fetch.
     */
    public interface CalendarRemoteInterface
    {
        List<HolidayInfo> getHolidays(int year);
    }

    public Context context;
    public CalendarRemoteInterface remoteInterface = null;
    public HttpAppFunClient httpClient = null;
    public IUserInfo userInfo = null;
    public ConfigHelper configHelper;

    public CalendarModule(Context tcontext)
    {
        context = ComfunHelp.getAppContext(tcontext);
        httpClient = new HttpAppFunClient(context);
        configHelper = ConfigHelper.getInstance(context);
    }

    public final boolean loadHolidays(int year)
    {
        if (null != remoteInterface)
            return loadHolidaysFromRemote(year);
        else
            return loadHolidaysFromHttp(year);
    }

    public final boolean loadHolidaysFromHttp(int year)
    {
        boolean success = false;
        StringBuffer retjson = new StringBuffer();
        // The response text in retjson is parsed as a JSON array of objects with dDate, sHoliday
        // and iRest fields; a failed fetch leaves success false.
        if (httpClient.fetchHolidays(year, retjson))
        {
            try
            {
                JSONArray jsonarray = new JSONArray(retjson.toString());
                int count = jsonarray.length();
                if (count > 0)
                    userInfo.hasHolidayYear(year);
                for (int i = 0; i < count; i++)
                {
                    JSONObject jsonobj = jsonarray.getJSONObject(i);
                    HolidayInfo holiday = new HolidayInfo(jsonobj.getString("dDate"), jsonobj.getString("sHoliday"), jsonobj.getInt("iRest"));
                    userInfo.saveHoliday(holiday);
                    // Success becomes true only after at least one record is saved, so an empty
                    // array returns false.
                    success = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A parse error on any element returns false even though the elements before it
                // were already saved.
                success = false;
            }
        }
        return success;
    }

    public final boolean loadHolidaysFromRemote(int year)
    {
        boolean success = false;
        List<HolidayInfo> list = remoteInterface.getHolidays(year);
        // A null or empty list saves nothing and returns false.
        if (null != list && list.size() > 0)
        {
            userInfo.hasHolidayYear(year);
            for (HolidayInfo holiday : list)
                userInfo.saveHoliday(holiday);
            success = true;
        }
        return success;
    }

    public boolean updateHolidayData()
    {
        boolean success = false;
        try
        {
            if (HttpToolKit.isNetworkAvailable(context))
            {
                int clientHolidayMaxVer = configHelper.getInt("clientHolidayMaxVer", 0);
                int serverHolidayMaxVer = configHelper.getInt("serverHolidayMaxVer", 0);
                // A stored client version of 0 forces a download even when the server version is
                // also 0; otherwise downloading happens only when the two versions differ.
                if (0 == clientHolidayMaxVer || clientHolidayMaxVer != serverHolidayMaxVer)
                {
                    int testyear = DateInfoUtil.currentYear();
                    boolean downbefore = false;
                    // With current year 2025, year 2024 is reloaded only when its stored version
                    // is 2 or lower, while 2025 and 2026 are always requested.
                    if (userInfo.getYearVersion(testyear - 1) <= 2)
                        downbefore = loadHolidays(testyear - 1);
                    boolean downcurr = loadHolidays(testyear);
                    boolean downnext = loadHolidays(testyear + 1);
                    // The client version is advanced only when the current year has a positive
                    // version afterward, so a failed download is retried on the next call.
                    if (userInfo.getYearVersion(testyear) > 0)
                    {
                        configHelper.putInt("clientHolidayMaxVer", serverHolidayMaxVer);
                        configHelper.commitEdits();
                    }
                    // True if any of the up to three loads saved data.
                    success = downbefore || downcurr || downnext;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public void initialize(Context tcontext, IDatabaseRef dbref, CalendarRemoteInterface refinterface)
    {
        userInfo = UserInfo.getInstance(context, dbref);
        remoteInterface = refinterface;
    }

    public IDatabaseRef getDatabaseRef()
    {
        if (null != userInfo)
            return userInfo.getDatabaseRef();
        return null;
    }

    public boolean fillHolidayArray(int year, int month, SparseArray<HolidayInfo> raySparse)
    {
        raySparse.clear();
        ArrayList<HolidayInfo> oriList = new ArrayList<HolidayInfo>();
        String beginstr;
        String endstr;
        // Month 3 of 2024 gives 2024-03-01 to 2024-03-31, and month 0 or below gives 2024-01-01 to
        // 2024-12-31; day 31 serves as the upper bound for every month.
        if (month > 0)
        {
            beginstr = year + "-" + String.format("%02d", month) + "-01";
            endstr = year + "-" + String.format("%02d", month) + "-31";
        }
        else
        {
            beginstr = year + "-01-01";
            endstr = year + "-12-31";
        }
        userInfo.saveHolidayList(beginstr, endstr, oriList);
        for (HolidayInfo holiday : oriList)
        {
            // Entries are keyed by getDay(), so when two holidays share a key only the later one
            // in the list is kept.
            raySparse.put(holiday.getDay(), holiday);
        }
        oriList.clear();

        return raySparse.size() > 0;
    }

    public boolean fillHolidayMap(int lyear, int lmonth, int ryear, int rmonth, HashMap<String, HolidayInfo> map)
    {
        map.clear();
        ArrayList<HolidayInfo> oriList = new ArrayList<HolidayInfo>();
        String beginstr;
        String endstr;
        beginstr = lyear + "-" + String.format("%02d", lmonth) + "-01";
        // From lyear 2023, lmonth 11 to ryear 2024, rmonth 2 this gives 2023-11-01 to 2024-02-31.
        endstr = ryear + "-" + String.format("%02d", rmonth) + "-31";
        userInfo.saveHolidays(beginstr, endstr, oriList);
        for (HolidayInfo holiday : oriList)
        {
            // Entries are keyed by getDate(); for duplicate dates the last one in the list is
            // kept.
            map.put(holiday.getDate(), holiday);
        }
        oriList.clear();

        return map.size() > 0;
    }

    public boolean loadHolidaysInRange(String beginstr, String endstr, ArrayList<HolidayInfo> oriList)
    {
        // The caller's list is cleared first, so the result reports only whether this lookup added
        // entries.
        oriList.clear();
        userInfo.saveHolidayList(beginstr, endstr, oriList);

        return oriList.size() > 0;
    }

    // Not implemented; always returns null.
    public static HuangLiExplainInfo explainHuangLi(String huangli)
    {
        return null;
    }
}
