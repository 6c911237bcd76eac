/*
 * Sends an activation report request when an app event matches a configured trigger, either by
 * numeric event ID or by name prefix. setTriggerNames splits the trigger list into those two
 * groups and lazily builds the request, its params and a listener that ignores results. reportById
 * and reportByName then call sendReport for each match. A first-report flag, loaded from Setting
 * at construction, is copied into each request's params and cleared after the first send. As a
 * result, once one request has carried true, later ones carry false.
 */
package com.ralrazo.UI.tools;

import android.text.TextUtils;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.UserActivationReportRequest.UserActivationReportRequest;
import com.ralrazo.request.UserActivationReportRequest.UserActivationReportRequestParams;
import com.ralrazo.request.UserActivationReportRequest.UserActivationReportResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活事件上报
 * 
 */
public class ReportActivationHelper {
    public UserActivationReportRequest request;
    public UserActivationReportRequestParams requestParams;
    public UserActivationReportRequest.UserActivationReportOnResponseListener listener;
	
	public String[] prefixes = null;
	/**
	 * Defaults to true and is reloaded from Setting only when the application context exists at
	 * construction.
	 */
	public boolean firstReport = true;
	
	public int[] eventIds = null;
	
	/**
	 * Unboxes in iteration order, so a list [3, 7] becomes the array {3, 7}; an empty list gives
	 * an empty array.
	 */
	public static int[] toIntArray(List<Integer> list) {
		int[] ret = new int[list.size()];
		int i = 0;
		for (Integer e : list)
			ret[i++] = e;
		return ret;
	}

    /**
     * Holder idiom: the single instance is built when InstanceHolder is first touched, which
     * happens on the first getInstance call.
     */
    public static class InstanceHolder {
        public static ReportActivationHelper instance = new ReportActivationHelper();

        public static ReportActivationHelper get() {
            return instance;
        }
    }

    public static ReportActivationHelper getInstance(){
        return InstanceHolder.get();
    }

    private ReportActivationHelper() {
        if (CalendarApp.appContext != null) {
            firstReport = Setting.getBoolean("hasFirstEventReport", true);
        }
    }

	public final void sendReport() {
		if(request == null) {
			return;
		}
		
		// Locking on the request keeps concurrent senders from both reading the flag as true.
		synchronized (request) {
            // Assignment, not comparison: the current flag is written into the post params and
            // then tested, so the first send carries true and flips both the field and the stored
            // setting to false.
            if (requestParams.jsonPostParams.firstReport = firstReport) {
                firstReport = false;
                Setting.setBoolean("hasFirstEventReport", false);
            }
		}

		requestParams.setUseNewCommonParamsAppend(true);
		
		// Each report goes out with Volley caching disabled, as a background request answered to
		// the listener built in initRequest.
		request.disableVolleyCache();
		request.requestBackground(requestParams, listener);
	}

    public boolean isFirstReport() {
        return firstReport;
    }

	public final void initRequest() {
		// Returns early once built, so repeated setTriggerNames calls reuse the same request,
		// params and listener.
		if(request != null) {
			return;
		}
		
		// Nothing is built unless at least one ID or prefix exists; with both empty, request stays
		// null and sendReport returns immediately.
		if (eventIds == null || eventIds.length <= 0) {
		    if (prefixes == null || prefixes.length <= 0) {
		        return;
            }
        }
				
		request = new UserActivationReportRequest();
        requestParams = new UserActivationReportRequestParams();
		listener = new UserActivationReportRequest.UserActivationReportOnResponseListener() {

			@Override
			public void onRequestSuccess(UserActivationReportResult result) {

			}

			@Override
			public void onRequestFail(UserActivationReportResult result) {
			}
		};
	}
	
	/**
	 * 初始化触发event
	 * @param names
	 */
	public void setTriggerNames(List<String> names) {
		// Previous triggers are dropped first, so a null list leaves no triggers at all.
		clearTriggers();
		if(names == null) {
			return;
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<String> prefixes = new ArrayList<String>();
		for(int i = 0; i < names.size(); ++i) {
			// Entries that parse as integers become event IDs and anything else becomes a name
			// prefix, so ["12", "home_"] yields IDs {12} and prefixes {"home_"}.
			try {
				int eid = Integer.parseInt(names.get(i)); 
				ids.add(eid);
			} catch (NumberFormatException e) {
				prefixes.add(names.get(i));
			}
		}
		this.eventIds = toIntArray(ids);
		this.prefixes = prefixes.toArray(new String[0]);
		initRequest();
		
	}
	
	/**
	 * 根据name前缀,来判断是否需要请求接口
	 * @param name
	 */
	public void reportByName(String name) {
		if(TextUtils.isEmpty(name)) {
			return;
		}
		if(prefixes == null || prefixes.length <= 0) {
			return;
		}
		// The loop does not stop at the first match, so a name matching two prefixes triggers two
		// sends.
		for(int i = 0; i < prefixes.length; ++i) {
			if(name.startsWith(prefixes[i])) {
				sendReport();
			}
		}
	}

    /**
     * 根据eventid,来判断是否需要请求接口
     * @param eventid
     */
    public void reportById(int eventid) {
        if(this.eventIds == null || eventIds.length <= 0) {
            return;
        }
        // Likewise, an ID listed twice in the triggers causes two sends for one event.
        for(int i = 0; i < eventIds.length; ++i) {
            if(eventIds[i] == eventid) {
                sendReport();
            }
        }
    }
	public final void clearTriggers() {
		eventIds = null;
		prefixes = null;
	}
}
