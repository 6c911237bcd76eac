/*
 * Bridges the common UI module to the app's zodiac and constellation data. Read methods return the
 * stored choice as a JSON string with index and name keys, or the current user's person record as
 * JSON. Selection methods open a picker window on the UI thread. Once the user picks, they store
 * the index, post a change event on the default EventBus and then run the caller's Runnable.
 * Several interface methods are aliases that delegate to these.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.eventbus.ConstellationChangeEvent;
import com.ralrazo.UI.eventbus.ZodiacChangeEvent;
import com.ralrazo.UI.fortune.ZodiacSelectWindow;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationProcessor;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacProcessor;
import com.ralrazo.utils.MainThreadUtil;
import com.jalveDex.CUIProxy;
import com.jalveDex.module.CUIFortune;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CUIFortuneImpl implements CUIFortune {

    @Override
    public String getZodiacName() {
        int zodiac = ZodiacProcessor.getTargetIndex();
        String zodiacName = ZodiacProcessor.getZodiacName(CUIProxy.getContext(), zodiac);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("index", zodiac);
            jsonObject.put("name", zodiacName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void loadFortune(final Context context, final Runnable runnable) {
        // Opens the constellation picker. The chosen index is saved before the event is posted, so
        // subscribers reading ConstellationProcessor see the new value.
        showConstellationSelector(context, new SelectZodiacListener() {
            @Override
            public void onZodiacSelected(int index, String name) {
                // 存储到本地
                ConstellationProcessor.setTargetIndex(index);
                // 各模块星座发生变化
                EventBus.getDefault().post(new ConstellationChangeEvent(index));
                // The Runnable may be null; the selection is still stored and announced.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }


    @Override
    public void selectZodiac(final Context context, final SelectZodiacListener listener) {
        // Showing the window is handed to MainThreadUtil.runOnUiThread, and the listener fires
        // only when the user picks an entry.
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index from the window is turned into a name with ZodiacProcessor before the
                // listener is called; with no listener, the pick is dropped.
                ZodiacSelectWindow.showZodiacSelect(findContentView(context), new ZodiacSelectWindow.ZodiacSelectListener() {
                    @Override
                    public void onSelectZodia(int index) {
                        if (listener != null) {
                            String name = ZodiacProcessor.getZodiacName(CUIProxy.getContext(), index);
                            listener.onZodiacSelected(index, name);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getFortuneText() {
        int constellation = ConstellationProcessor.getTargetIndex();
        String constellationName = ConstellationProcessor.getConstellationName(constellation);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("index", constellation);
            jsonObject.put("name", constellationName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void refreshFortune(final Context context, final Runnable runnable) {
        // Same flow as loadFortune but for the zodiac: selectZodiac supplies the name from
        // ZodiacProcessor, and the index is stored there.
        selectZodiac(context, new SelectZodiacListener() {
            @Override
            public void onZodiacSelected(int index, String name) {
                // 存储到本地
                ZodiacProcessor.setTargetIndex(index);
                // 各模块生肖发生变化
                EventBus.getDefault().post(new ZodiacChangeEvent(index));
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public String getFortuneDate() {
        long uid = LoginSdk.getCurrentUserId();
        // The record is looked up by the logged-in user's id; null is returned when the fortune
        // module has no person for that id.
        PeopleInfo peopleInfo = CalendarContext.getInstance(CalendarApp.appContext).getFortuneModule().getPeople(uid);
        return peopleInfo != null ? peopleInfo.ToJsonObject().toString() : null;
    }

    /** 星座的index和name */
    @Override
    public String getConstellationName() {
        return getFortuneText();
    }

    /** 当前用户的个人信息 */
    @Override
    public String getPersonalInfo() {
        return getFortuneDate();
    }

    @Override
    public void loadConstellation(Context context, Runnable runnable) {
        loadFortune(context, runnable);
    }

    @Override
    public void loadZodiac(Context context, Runnable runnable) {
        refreshFortune(context, runnable);
    }

    public final View findContentView(Context context) {
        Activity activity = null;

        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }

        // Non-Activity contexts, such as the application context, give null.
        if (activity != null) {
            return activity.findViewById(android.R.id.content);
        }

        return null;
    }

    public void showConstellationSelector(final Context context, final SelectZodiacListener listener) {
        MainThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZodiacSelectWindow.showConstellationSelect(findContentView(context), new ZodiacSelectWindow.ZodiacSelectListener() {
                    @Override
                    public void onSelectZodia(int index) {
                        if (listener != null) {
                            // Names here come from ConstellationProcessor, matching the
                            // constellation picker shown.
                            String name = ConstellationProcessor.getConstellationName(index);
                            listener.onZodiacSelected(index, name);
                        }
                    }
                });
            }
        });
    }
}
