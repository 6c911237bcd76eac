/*
 * Gathers what the astro widgets display: date lines, festival and solar-term text, current and
 * next hour luck, yi/ji lists, era text and a personal fortune line, and renders clock and
 * luck-curve bitmaps into private files whose paths it returns. loadCurrentPeople resolves the
 * current person and sets luckKeyword, isMale and peopleHash, which the simple getters later
 * return, so those getters reflect the last load. Fortune text is read only from
 * TodayFortuneRequest's cache, while refreshFortune, scheduleFortuneRequest and requestFortune
 * start background fetches throttled by lastAttemptTime and lastRequestTime. Most getters catch
 * exceptions and return placeholder text instead of failing.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuck;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.FortuneInfo;
import com.ralrazo.model.almanac.fortune.TodayFortuneProcessor;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.FortuneModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.CalendarUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarJieQi;
import com.nd.calendar.util.LunarUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class WidgetDataProvider {
    public FortuneModule fortuneModule;
    /**
     * hashCode of the last loaded person, or 0 after a load that threw.
     */
    public int peopleHash;
    /**
     * The person's name with every '-' removed; it is cleared to "" only when loading throws.
     */
    public String luckKeyword;
    public Context context;
    /**
     * Defaults to true until a person is loaded. It is passed to ClockView and LuckCurveView to
     * choose their drawing style.
     */
    public boolean isMale = true;
    public TodayFortuneRequest fortuneRequest;

    public ICalendarContext calendarContext;

    /**
     * Whitelist for filterFestival: any holiday name not in this list is shown as empty text.
     */
    public String[] festivalNames = new String[]{"春节", "元宵节", "寒食节", "端午节", "中元节", "中秋节", "重阳节", "苗年", "下元节", "腊八节", "小年", "除夕"};

    /**
     * Assigned only in the constructor; getFortuneInfo copies it but never reads the copy.
     */
    public DateInfo todayInfo;
    /**
     * Set only when a fortune request fails; requestFortune compares it with a 30-minute window.
     */
    public long lastRequestTime = 0L;
    public long lastAttemptTime = 0L;
    /**
     * 0 means no offset has been chosen yet. Once chosen, it stays fixed for this instance.
     */
    public long randomOffset = 0L;

    public WidgetDataProvider(Context context) {
        this.context = ComfunHelp.getAppContext(context);
        this.calendarContext = CalendarContext.getInstance(this.context);
        this.fortuneRequest = new TodayFortuneRequest();

        this.fortuneModule = calendarContext.getFortuneModule();
        calendarContext.getWeatherModule();
        this.todayInfo = CalendarInfo.now();
        ConfigHelper.getInstance(context);

    }

    /**
     * Appends the current milliseconds and ".png" to name, then writes a full-quality PNG into the
     * app's private files. Returns that bare file name, not a path, or null on any exception; the
     * stream is closed in every case.
     */
    public String saveBitmap(String name,Bitmap bm){
        FileOutputStream outStream = null;
        try {
            name+=System.currentTimeMillis()+".png";
            outStream = context.openFileOutput(name,Context.MODE_PRIVATE);
            bm.compress(Bitmap.CompressFormat.PNG,100,outStream);
            outStream.flush();
            return name;
        }catch (Exception ex){
            return null;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Preconditions: todayHuang has at least two characters and strLucks has at least three slots.
     * Slot 0 and slot 2 become "吉" when the first or second string contains that character and "凶"
     * otherwise; slot 1 takes the first two characters of the first string.
     */
    public final void fillLuckInfo(String todayHuang,String tomorrowHuang,String[] strLucks) {
        String strCurTodayJi;
        String strCurTomorrowJi;
        String strCurHourJi;
        if (todayHuang.indexOf("吉") == -1) {
            strCurTodayJi = "凶";
        } else {
            strCurTodayJi = "吉";
        }

        if (tomorrowHuang.indexOf("吉") == -1) {
            strCurTomorrowJi = "凶";
        } else {
            strCurTomorrowJi = "吉";
        }
        strCurHourJi = todayHuang.substring(0, 2);
        strLucks[0] = strCurTodayJi;
        strLucks[1] = strCurHourJi;
        strLucks[2] = strCurTomorrowJi;
    }

    public final void scheduleFortuneRequest(PeopleInfo people) {

        long curTime = System.currentTimeMillis();

        if (randomOffset == 0L) {
            // nextInt(30) gives 0..29 whole minutes; for example, 17 gives 17 * 60000 = 1,020,000
            // ms. A draw of 0 leaves the field at 0, so the next call draws again.
            randomOffset = new Random().nextInt(30) * 1000 * 60; // random offset below 30 minutes
        }
        // The cache is checked for a moment up to 29 minutes ahead, so near midnight the shifted
        // date falls on the next day.
        Date reqDate = new Date(curTime + randomOffset);
        if (TextUtils.isEmpty(getCachedFortune(people, reqDate))) {
            requestFortune(people, reqDate);
        }
    }

    /**
     * Only text with more than three space-separated words is cut. Example: "a b c d" becomes "a b
     * c", and if that three-word join is longer than 10 characters, only the first two words are
     * kept.
     */
    public final String shortenDate(String date) {
        String[] dateArray = date.split(" ");
        if (dateArray != null && dateArray.length > 3) {
            date = dateArray[0] + " " + dateArray[1] + " " + dateArray[2];
            if (date.length() > 10) {
                date = dateArray[0] + " " + dateArray[1];
            }
        }
        return date;
    }

    /**
     * A null or unlisted name returns "", so getFestivalText shows only the listed traditional
     * festivals.
     */
    public final String filterFestival(String festivalName) {
        if (!Arrays.asList(this.festivalNames).contains(festivalName)) {
            return "";
        }
        return festivalName;
    }

    /**
     * Keeps the term only when LunarJieQi recognises it, which it signals with a non-negative
     * index.
     */
    public final String filterJieQi(String jieQi) {
        if (LunarJieQi.getJieQiIndex(jieQi) < 0) {
            return "";
        }
        return jieQi;
    }

    /**
     * Builds holiday lists for yesterday, today and tomorrow, all at hour 0, and draws them with
     * ClockView. The bitmap is saved, recycled, and its absolute file path returned; null comes
     * back when drawing yields no bitmap or anything throws.
     */
    public String buildClockImagePath() {
        try {
            ClockView curve=new ClockView(this.context);
            DateInfo h=CalendarInfo.now(); h.setHour(0);
            DateInfo yes=new  DateInfo(h); ComfunHelp.addDays(-1,yes);
            DateInfo tom=new  DateInfo(h); ComfunHelp.addDays(1, tom);
            ArrayList<String> todays=CalendarInfo.getLunarHolidays(h);
            ArrayList<String> yestores=CalendarInfo.getLunarHolidays(yes);
            ArrayList<String> toms=CalendarInfo.getLunarHolidays(tom);

            curve.setData(todays,yestores,toms);
            Bitmap bm=curve.createClockBitmap(this.isMale);
            if(bm!=null) {
                String p=saveBitmap("astro_clock_",bm);
                bm.recycle();
                return context.getFileStreamPath(p).getAbsolutePath();

            }
        }catch (Exception ex){

            Log.e("xxx",ex.toString());
        }
        return null;
    }

    public PeopleInfo loadCurrentPeople() {
        PeopleInfo people;
        try {
            // The person is looked up first by the last sync time and then by the login timestamp
            // if the first lookup finds nothing. If neither finds a person, the cached name, sex
            // and hash fields keep their previous values.
            long cid = LoginSdk.getLastSyncTime();
            people = this.fortuneModule.getPeople(cid);

            if(people==null){
                cid = LoginSdk.getLoginTimestamp();
                people = this.fortuneModule.getPeople(cid);

            }
            // Called for its side effect; the returned date is not used here.
            this.fortuneModule.getServerDate();
            if (people != null) {
                this.luckKeyword = people.sPersonName.replace("-", "");
                this.isMale = "男".equals(people.sSex);
                this.peopleHash = people.hashCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
            people = null;
            this.luckKeyword = "";
            this.peopleHash = 0;
        }
        return people;
    }

    /**
     * Form 0 yields "M月D日 " with the long week name, and form 1 yields "M/D" with the short week
     * name; for example, March 5 in form 1 gives "3/5". Any other form leaves the first two
     * entries null, while the lunar date in slot 2 is always filled.
     */
    public String[] getDateLines(int form) {
        String[] res = new String[3];
        DateInfo today = CalendarInfo.now();
        if (form == 0) {
            res[0] = today.month + "月" + today.day + "日 ";
            res[1] = CalendarInfo.getLongWeekName(today);
        } else if (form == 1) {
            res[0] = today.month + "/" + today.day;
            res[1] = CalendarInfo.getShortWeekName(today);
        }
        res[2] = LunarUtil.getLunarDateName(today);
        return res;
    }

    public String getFestivalText() {
        DateInfo today = CalendarInfo.now();
        String jieRi = JieRiManager.getJieRiName(today);
        String jieQi = getLunarText(today);
        String festival = filterFestival(jieRi);
        String night = filterJieQi(jieQi);
        // Both parts are joined with a space even when empty, so a plain day gives " ".
        return festival + " " + night;
    }

    public String getShortJieRi(DateInfo today) {
        String jieRi = JieRiManager.getJieRiName(today);
        // Names over 10 characters are cut to their first 8 characters plus "...", for 11
        // characters in total.
        if (jieRi.length() > 10) {
            jieRi = jieRi.substring(0, 8) + "...";
        }
        return jieRi;
    }

    /**
     * Synchronized on the same monitor as requestFortune. It returns placeholder text for each
     * missing stage: module unavailable, no person, no server date, or no cached fortune. Only a
     * cache hit supplies the real description.
     */
    public final synchronized FortuneInfo getFortuneInfo() {
        FortuneInfo info = new FortuneInfo();
        new DateInfo(this.todayInfo);
        if (!this.fortuneModule.isAvailable()) {
            info.text = "正在获取个人运势...";
            return info;
        }
        try {
            Resources rs = this.context.getResources();
            PeopleInfo people = loadCurrentPeople();
            if (people == null) {
                info.text = "想知道今日的运势？点击获取吧";
                rs.getString(R.string.need_network);
                return info;
            }
            Date qDate = this.fortuneModule.getSavedServerDate();
            boolean isOline = HttpToolKit.isNetworkAvailable(this.context);
            // With no saved server date, being online means a fetch is expected, so a loading text
            // is shown. Offline, it asks the module for the server date and, if that is also null,
            // falls back to a prompt containing today's formatted date.
            if (qDate == null) {
                if (isOline) {
                    info.text = "正在获取个人运势...";
                    return info;
                }
                qDate = this.fortuneModule.getServerDate();
                if (qDate == null) {
                    info.text = "查看 " + ComfunHelp.formatDate(new Date(System.currentTimeMillis())) + " 运势";
                    if (isOline) {
                        rs.getString(R.string.network_failure);
                    }
                    return info;
                }
            }
            Calendar.getInstance().setTime(qDate);
            info.text = "正在获取个人运势...";
            String fortune = getCachedFortune(people, qDate);
            if (!TextUtils.isEmpty(fortune)) {
                info.text = fortune;
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getPersonName() {
        return this.luckKeyword;
    }

    /**
     * Maps hours into the twelve 0..11 periods. For example, 1 gives 1 and 22 gives 11, while 23
     * and 24 are forced to 0, unlike getHourName where 23 gives 12.
     */
    public final int getHourIndex(int hour) {
        if (hour == 23 || hour == 24) {
            hour = 0;
        }
        return (hour + 1) / 2;
    }

    public String getLunarText(DateInfo date) {
        String solarTerm =LunarUtil.getTermName(date);
        if (!TextUtils.isEmpty(solarTerm)) {
            return solarTerm;
        }
        return "";
    }

    /**
     * Draws the current person's weekly luck as a curve and saves it like the clock image. Callers
     * must handle two failure values: null when no bitmap was produced, and "" when an exception
     * was caught.
     */
    public String buildCurveImagePath(){
            try {
                LuckCurveView  curve=new LuckCurveView(this.context);
                WeeklyLuck luck = getHourLuckWeekly();
                curve.setUseRects(isMale);
                Bitmap bm=curve.buildCurveBitmap(luck);
                curve.getTodayLuck();
                if(bm!=null) {
                    String p=saveBitmap("astro_curve_",bm);
                    bm.recycle();
                    return context.getFileStreamPath(p).getAbsolutePath();

                }
                return null;
            }catch (Exception ex){

                ex.printStackTrace();
            }
        return "";
    }

    public int getPeopleHash() {
        return this.peopleHash;
    }

    public String getShenxiao2() {
        return CalendarInfo.getLunarInfoOf(CalendarInfo.now()).getShenxiao();
    }

    public String[] getHourLuckTexts() {
        // Full-width space placeholders keep the layout width when the lookup fails; the exception
        // is swallowed and these values are returned.
        String[] strLucks = new String[]{"　", "　　", "　"};
        try {
            DateInfo today = CalendarInfo.now();
            int hour = today.hour;
            int idx = getHourIndex(hour);

            ArrayList<String> list = CalendarInfo.getLunarHolidays(today);
            ArrayList<String> nextList = list;
            // Hours 21 and 22 give period 11, so the next period comes from tomorrow's list. With
            // twelve entries, (11 + 1) % 12 = 0 selects tomorrow's first period; at other hours
            // the next entry comes from today's list.
            if (hour == 21 || hour == 22) {
                DateInfo today2 = new DateInfo(today);
                ComfunHelp.addDays(1, today2);
                today2.setHour(0);
                nextList = CalendarInfo.getLunarHolidays(today2);
            }
            fillLuckInfo(list.get(idx), nextList.get((idx + 1) % nextList.size()), strLucks);
        } catch (Exception e) {
        }

        return strLucks;
    }

    /**
     * Reads only the request cache and never fetches. A missing, failed or malformed cached result
     * all give "".
     */
    public String getCachedFortune(PeopleInfo people, Date reqDate) {
        RequestResult result = this.fortuneRequest.getCacheResult(TodayFortuneProcessor.buildParamsForDate(people, reqDate));
        if (result != null) {
            try {
                if (result.isRequestSuccess()) {
                    return ((TodayFortuneResult) result).response.result.basic.describe;
                }

            } catch (Exception ex) {
                Log.e("xxx", ex.toString());
                return "";
            }
        }
        return "";
    }


    /**
     * The default result has iErrType 999 and a prompt text. A module result replaces it only when
     * it is non-null and either has iErrType 999 or carries vecJxValue; otherwise a
     * network-failure text is returned.
     */
    public WeeklyLuck getHourLuckWeekly() {
        WeeklyLuck luck = new WeeklyLuck();
        PeopleInfo people = loadCurrentPeople();
        luck.iErrType = 999;
        if (people == null || people.iPeopleId == -1) {
            luck.sCause = "输入命造查看运势";
        } else {
            DateInfo weekStart = CalendarUtil.getWeekStartDate(CalendarInfo.now());
            WeeklyLuck res = this.fortuneModule.getWeeklyLuck(people, weekStart.toDate());
            if (res == null || (res.iErrType != 999 && res.vecJxValue == null)) {
                luck.iErrType = 999;
                luck.sCause = "获取数据失败(需要联网)";
            } else {
                luck = res;
            }
        }
        return luck;
    }

    public String[] getYiJi() {
        String[] strYiJi = new String[]{"正在加载...", "正在加载...", "正在加载..."};
        YjcInfo info = new YjcInfo();

        try {
            calendarContext.getCoustoModule().isYiJiMatch(CalendarInfo.now(), info);
            strYiJi[0] = info.getStrYi();
            strYiJi[1] = info.getStrJi();
            strYiJi[2] = info.getStrChong();
        }catch (Exception ex){

        }
        return strYiJi;
    }

    /**
     * Same lookup as getYiJi, but the yi and ji lists pass through shortenDate; the clash text is
     * kept whole.
     */
    public String[] getYiJiFormatted() {
        String[] strYiJi = new String[]{"正在加载...", "正在加载...", "正在加载..."};
        YjcInfo info = new YjcInfo();
        try {
            calendarContext.getCoustoModule().isYiJiMatch(CalendarInfo.now(), info);
            strYiJi[0] = shortenDate(info.getStrYi());
            strYiJi[1] = shortenDate(info.getStrJi());
            strYiJi[2] = info.getStrChong();
        } catch (Exception e) {

        }
        return strYiJi;
    }

    public String[] getChineseEra() {
        YjcInfo info = new YjcInfo();
        String res[] =new String[0];
        try {

            this.calendarContext.getCoustoModule().isYiJiMatch(CalendarInfo.now(), info);
            // Year, month and day stem-branch from LunarCalendar, as the almanac builds its era
            // text (the era string's separators are blank). Returns an empty array on failure.
            DateInfo now = CalendarInfo.now();
            res = new String[]{LunarCalendar.getEraYearText(now), LunarCalendar.getLunarYearText(now), LunarCalendar.getLunarDateString(now)};
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return res;
    }

    public boolean isMaleFlag() {
        return this.isMale;
    }

    /**
     * Does nothing while offline or without a server date. On a cache miss it requests the fortune
     * for the server date; on a hit it checks the randomly offset time and fetches that one if
     * uncached.
     */
    public void refreshFortune() {
        if (HttpToolKit.isNetworkAvailable(this.context)) {
            Date date = this.fortuneModule.getServerDate();
            if (date != null) {
                PeopleInfo people = loadCurrentPeople();
                if (people != null) {
                    if (TextUtils.isEmpty(getCachedFortune(people, date))) {
                        requestFortune(people, date);
                    } else {
                        Log.e("xxx", "has cache...");
                        scheduleFortuneRequest(people);
                    }
                }
            }
        }
    }

    public final synchronized void requestFortune(PeopleInfo people, Date reqDate) {
        // Proceeds when either 30 minutes have passed since the last failure or 10 seconds since
        // the last attempt. Example: attempt at t and failure at t+2s; a call at t+5s is skipped,
        // but one at t+11s is sent. The initial 0 values let the first call through.
        if (System.currentTimeMillis() - this.lastRequestTime >= 1800000 || System.currentTimeMillis() - this.lastAttemptTime >= 10000) {
            lastAttemptTime = System.currentTimeMillis();
            this.fortuneRequest.requestBackground(TodayFortuneProcessor.buildParamsForDate(people, reqDate), new TodayFortuneRequest.TodayFortuneOnResponseListener() {
                @Override
                public void onRequestSuccess(TodayFortuneResult result) {
                    Log.e("xxx", "request success ...");
                }

                @Override
                public void onRequestFail(TodayFortuneResult result) {
                    // Records the failure time, which the throttle in requestFortune compares
                    // against its 30-minute window.
                    Log.e("xxx", "request fail ...");
                    WidgetDataProvider.this.lastRequestTime = System.currentTimeMillis();
                }
            });
        }
    }


}
