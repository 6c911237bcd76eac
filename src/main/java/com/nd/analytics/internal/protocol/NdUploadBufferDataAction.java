/*
 * Gathers all four buffered analytics record kinds (sessions, events, accumulated event totals and
 * exception logs) into one JSON upload body, then clears the uploaded rows once a response
 * arrives. buildBody reads each buffer through NdBufferData and records the highest row id it
 * received in the public max-id fields. It also flags truncated when a batch is large. onResult
 * later reads those same fields to decide what to delete, so buildBody must run before onResult on
 * the same instance. isComplete exposes the truncation flag to the caller.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.PhoneProperty;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.ExceptionStack;
import com.nd.analytics.internal.entity.Session;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdUploadBufferDataAction extends NdProtocol
{

    /**
     * Highest row id included in the last body for each buffer; -1 means that buffer added
     * nothing, so onResult leaves it untouched.
     */
    public long sessionMaxId = -1;
    public long exceptionMaxId = -1;
    public long eventMaxId = -1;
    public long eventAccMaxId = -1;
    /**
     * Set when a loaded batch passes its size threshold (more than 900 rows, or at least 100
     * exceptions), so more rows may still be waiting in the buffer.
     */
    public boolean truncated = false;

    public NdUploadBufferDataAction(Context context)
    {
        super(context);
        this.action = 6;
        this.maxRetry = 3;
        this.url = "https://stats.example/api2.ashx";
    }

    @Override
    public String buildBody()
    {
        JSONObject jsBody = new JSONObject();
        // Only produce a body when at least one buffer contributed data
        boolean retVal = false;
        try {
            // Device and app identity is written into every body; CUID and Channel are added only
            // when they are non-empty.
            String imei = PhoneProperty.getImei();
            jsBody.put("IMEI", imei);
            String cuid = PhoneProperty.getCuid();
            if (!TextUtils.isEmpty(cuid)) {
                jsBody.put("CUID", cuid);
            }
            String appVer = PhoneProperty.getAppVersionName();
            jsBody.put("AppVersion", appVer);

            String channel = Constant.customParamBuilder.getChannel();
            // A channel from the custom parameter builder wins, and Constant.channel is the
            // fallback; if both are empty the Channel key is left out.
            if (TextUtils.isEmpty(channel)) {
                channel = Constant.channel;
            }
            if (!TextUtils.isEmpty(channel)) {
                jsBody.put("Channel", channel);
            }

            jsBody.put("SendTime", System.currentTimeMillis());
            
            jsBody.put("TimeZone", PhoneProperty.getTimezoneOffsetMinutes());

            DbList<Session> sessions = NdBufferData.loadSessions();
            List<Session> sessionList = sessions.items;
            // A null or empty list leaves sessionMaxId at -1 and adds no Sessions key.
            if (sessionList != null && sessionList.size() > 0) {
                sessionMaxId = sessions.maxId;
                // Build Json Session Array
                JSONArray jsSessions = new JSONArray();
                for (Session session : sessionList) {
                    JSONObject jsSession = new JSONObject();
                    if (!TextUtils.isEmpty(session.uid)) {
                        jsSession.put("Uid", session.uid);
                    }
                    JSONArray jsSessionTimes = new JSONArray();
                    // Times is always a two-element array in the order [beginTime, endTime].
                    jsSessionTimes.put(session.beginTime);
                    jsSessionTimes.put(session.endTime);
                    jsSession.put("Times", jsSessionTimes);

                    jsSessions.put(jsSession);
                }
                jsBody.put("Sessions", jsSessions);
                // More than 900 sessions marks the upload as partial, so isComplete will report
                // false.
                if (sessionList.size() > 900) {
                    truncated = true;
                }
                retVal = true;
            }

            DbList<Event> events = NdBufferData.loadEvents();
            List<Event> eventsList = events.items;
            if (eventsList != null && eventsList.size() > 0) {
                eventMaxId = events.maxId;
                // Build Json event Array
                JSONArray jsEvents = new JSONArray();
                for (Event event : eventsList) {
                    JSONObject jsEvent = new JSONObject();
                    jsEvent.put("EventID", event.id);
                    if (event.module > 0) {
                        jsEvent.put("ModuleID", event.module);
                    }

                    if (!TextUtils.isEmpty(event.uid)) {
                        // Uid is capped at 200 characters; a 250-character uid is sent as its
                        // first 200.
                        if (event.uid.length() > 200) {
                            jsEvent.put("Uid", event.uid.substring(0, 200));
                        }
                        else {
                            jsEvent.put("Uid", event.uid);
                        }
                    }
                    
                    jsEvent.put("Time", event.millis);
                    // Only the remainder of the session value modulo 86400000 is sent; for example
                    // 90000000 becomes 3600000.
                    jsEvent.put("Session", event.session % 86400000L);
                    if (!TextUtils.isEmpty(event.label)) {
                    	// Labels are capped at 50 characters; a 60-character label is sent as its
                    	// first 50.
                    	if (event.label.length() > 50) {
                    		jsEvent.put("Label", event.label.substring(0, 50));
                    	}
                    	else {
                    		jsEvent.put("Label", event.label);
                    	}
                        
                    }
                    if (!TextUtils.isEmpty(event.params)) {
                    	// params must hold JSON object text; if parsing fails, the JSONException
                    	// jumps straight to the catch below and skips the remaining records.
                    	JSONObject jsParams = new JSONObject(event.params);
                        jsEvent.put("Params", jsParams);
                    }

                    if (!TextUtils.isEmpty(event.extentData)) {
                    	// ExtentData uses the same 200-character cap as Uid.
                    	if (event.extentData.length() > 200) {
                    		jsEvent.put("ExtentData", event.extentData.substring(0, 200));
                    	}
                    	else {
                    		jsEvent.put("ExtentData", event.extentData);
                    	}
                    }
                    
                    jsEvents.put(jsEvent);
                }
                jsBody.put("Events", jsEvents);

                if (eventsList.size() > 900) {
                    truncated = true;
                }
                retVal = true;
            }

            // Build Json eventTotal Array
            DbList<EventAcc> eventTotals = NdBufferData.loadEventAccs();
            List<EventAcc> eventTotalList = eventTotals.items;
            if (eventTotalList != null && eventTotalList.size() > 0) {
                eventAccMaxId = eventTotals.maxId;
                JSONArray jsEventTotals = new JSONArray();
                for (EventAcc eventTotal : eventTotalList) {

                    JSONObject jsEventTotal = new JSONObject();
                    // Totals carry a Count field instead of Uid, Session, Params or ExtentData.
                    jsEventTotal.put("EventID", eventTotal.id);

                    if (eventTotal.module > 0) {
                        jsEventTotal.put("ModuleID", eventTotal.module);
                    }
                    
                    jsEventTotal.put("Time", eventTotal.millis);
                    if (!TextUtils.isEmpty(eventTotal.label)) {
                    	if (eventTotal.label.length() > 50) {
                    		jsEventTotal.put("Label", eventTotal.label.substring(0, 50));
                    	}
                    	else {
                    		jsEventTotal.put("Label", eventTotal.label);
                    	}
                    }
                    jsEventTotal.put("Count", eventTotal.count);

                    jsEventTotals.put(jsEventTotal);
                }
                jsBody.put("EventTotal", jsEventTotals);

                if (eventTotalList.size() > 900) {
                    truncated = true;
                }
                retVal = true;
            }

            // Build Json Exception Array
            DbList<ExceptionStack> exceptionLogs = NdBufferData.loadExceptions();
            List<ExceptionStack> exceptionList = exceptionLogs.items;
            if (exceptionList != null && exceptionList.size() > 0) {
                exceptionMaxId = exceptionLogs.maxId;
                JSONArray jsExceptionLogArray = new JSONArray();
                for (ExceptionStack log : exceptionList) {
                    JSONObject jsLog = new JSONObject();
                    // Stack logs are cut to their first 2000 characters.
                    if (log.log.length() > 2000) {
                        jsLog.put("Log", log.log.substring(0, 2000));
                    } else {
                        jsLog.put("Log", log.log);
                    }
                    jsLog.put("Time", log.millis);
                    if (!TextUtils.isEmpty(log.versionName)) {
                        jsLog.put("AppVersion", log.versionName);
                    }
                    jsExceptionLogArray.put(jsLog);
                }
                jsBody.put("Exceptions", jsExceptionLogArray);

                retVal = true;
                // Exceptions use a lower threshold and >= rather than >, so exactly 100 loaded
                // logs already sets truncated.
                if (exceptionList.size() >= 100) {
                    truncated = true;
                }
            }

            // Device ids are added after all record arrays have been built.
            NdProtocolExtension.putDeviceIds(jsBody);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Returns null when every buffer was empty, so a body with only the device header is never
        // produced.
        return (retVal ? jsBody.toString() : null);
    }

    @Override
    public void onResult(String response)
    {
        super.onResult(response);

        // Each buffer is cleared only if buildBody recorded a max id for it, and each delete gets
        // the id captured at build time.
        if (sessionMaxId >= 0) {
            NdBufferData.deleteSessions(sessionMaxId);
        }
        if (eventMaxId >= 0) {
            NdBufferData.deleteEvents(eventMaxId);
        }
        if (eventAccMaxId >= 0) {
            NdBufferData.deleteEventAccs(eventAccMaxId);
        }
        if (exceptionMaxId >= 0) {
            NdBufferData.deleteExceptions(exceptionMaxId);
        }
    }

    public boolean isComplete()
    {
        // False whenever any batch hit its threshold during buildBody.
        return !truncated;
    }
}
