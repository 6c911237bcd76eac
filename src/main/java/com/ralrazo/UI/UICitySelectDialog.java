/*
 * Full-screen city picker dialog. On create it builds its view, then asks the server for hot
 * cities and shows them as expandable groups, with an automatic-location entry always placed
 * first. Typing in the search box posts a delayed message, so a search starts only after the text
 * has been unchanged for 300 ms. performSearch shows a status row right away, and a background
 * request then replaces the result list. Tapping a search result passes the city to
 * dialogClickListener and closes the dialog. Back first clears an open search, and it refuses to
 * close the picker while CityManager reports no non-default city.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ListViewAdapter;
import com.ralrazo.Control.OnMyDialogClickListener;
import com.ralrazo.UI.ViewHolder.auto_view_holder.AddCityViewViewHolder;
import com.ralrazo.UIBase.BaseDialog;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.qatool.QAToolActivity;
import com.ralrazo.request.HotCityRequest.HotCityRequest;
import com.ralrazo.request.HotCityRequest.HotCityRequestParams;
import com.ralrazo.request.HotCityRequest.HotCityResult;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequest;
import com.ralrazo.request.SearchCityListRequest.SearchCityListRequestParams;
import com.ralrazo.request.SearchCityListRequest.SearchCityListResult;
import com.ralrazo.weather.CityManager;
import com.dalneno.common.test.TestControl;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.ICoustoModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UICitySelectDialog extends BaseDialog {
    /**
     * 搜索功能开关，默认开启
     */
    public static boolean searchEnabled = true;

    public Display display;
    public Context context;
    public ChooseCityAdapter chooseAdapter;
    public AddCityViewViewHolder viewHolder;

    /**
     * Set true in onCreate and cleared the first time showCityGroups runs, on success or failure.
     * onStart uses it so it does not repeat the request onCreate has just made.
     */
    public boolean initializing = false;

    public List<SearchInfo> searchInfos;
    public ListViewAdapter searchAdapter;

    public ICoustoModule coustoModule;

    // 输入停顿后再执行搜索
    public Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String key = (String) msg.obj;
            performSearch(key);
            return false;
        }
    });
    public int searchMessageWhat = 1;
    public boolean searchStarted = false;

    /**
     * Returns true when the back action was handled here and the dialog must stay open. Otherwise
     * the caller closes it. When the search list is shown, back only clears the search. With no
     * non-default city, it shows a toast and keeps the dialog open.
     */
    public final boolean handleBackPressed() {
        if (viewHolder.citySearchList.isShown()) {
            clearSearchText();
            return true;
        } else {
            if (!CityManager.getInstance().hasNonDefaultCity()) {
                ToastUtil.showToast("请添加一个城市");
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key are ignored, so a long press triggers this handling only
        // once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (handleBackPressed()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Becomes true only after a successful response that has a non-null item list. A failed or
     * empty load leaves it false, so the next onStart tries again.
     */
    public boolean hotCityLoaded = false;

    public final void loadHotCities() {
        HotCityRequestParams params = new HotCityRequestParams();
        new HotCityRequest().requestBackground(params,new HotCityRequest.HotCityOnResponseListener() {
            @Override
            public void onRequestFail(HotCityResult result) {
                // On failure the picker still shows one group with an empty title, containing only
                // the automatic-location entry.
                Log.d("UICitySelectDialog",result != null ? result.toString() : "onRequestFail");
                List<Pair<String, List<CityStruct>>> data = new ArrayList<>();
                List<CityStruct> hotList = new ArrayList<>();
                CityStruct auto = new CityStruct("自动定位", "000000000");
                auto.setSelected(true);
                hotList.add(auto);
                data.add(new Pair<>("", hotList));
                showCityGroups(data);
            }

            @Override
            public void onRequestSuccess(HotCityResult result) {
                // Nothing is shown when any link in the response chain is null. The list stays as
                // it was.
                if (result != null && result.response != null && result.response.result != null) {//请求成功
                    if (result.response.result.items != null) {
                        hotCityLoaded = true;
                        List<Pair<String, List<CityStruct>>> data = new ArrayList<>();
                        List<CityStruct> hotList = new ArrayList<>();
                        CityStruct auto = new CityStruct("自动定位", "000000000");
                        auto.setSelected(true);
                        hotList.add(auto);
                        data.add(new Pair<>("", hotList));
                        // Each server item becomes one group, titled with item.title, that holds
                        // its cities with their names and situs codes. All of these come after the
                        // automatic-location group.
                        for (HotCityResult.Response.Result.Items item : result.response.result.items) {
                            List<CityStruct> sections = new ArrayList<>();
                            for(HotCityResult.Response.Result.Items.Cities items: item.cities){
                                sections.add(new CityStruct(items.name,items.situs));
                            }
                            data.add(new Pair<>(item.title, sections));
                        }
                        showCityGroups(data);
                    }
                }
            }
        });
    }

    public final void initData() {
        new Vector<>();
        new Vector<>();
        coustoModule = CalendarContext.getInstance(getContext()).getCoustoModule();
        ConfigHelper.getInstance(getContext().getApplicationContext());
        loadHotCities();
    }

    public void setViewListeners() {
        viewHolder
                .setListener(new AddCityViewViewHolder.OnViewsClickListener() {

                    @Override
                    public void onSearchClick(View v) {
                        Analytics.submitEvent(v.getContext(), 7000025);
                    }

                    @Override
                    public void onBackClick(View v) {
                        if (!handleBackPressed()) {
                            dismiss();
                        }
                    }

                });
    }

    public final void setFullScreen() {
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attrs);
    }

    /**
     * Must run after viewHolder is created, because initListeners attaches to its views.
     */
    public void initAdapter() {
        searchInfos = new ArrayList<>();
        searchAdapter = new ListViewAdapter(getContext(), searchInfos);
        searchAdapter.setDisplayFlags(2);
        initListeners();
    }

    public UICitySelectDialog(Context context, int theme, Display d) {
        super(context, theme);
        this.context = context;
        this.display = d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initData starts the hot-city request. The response handler is what clears it.
        initializing = true;
        setFullScreen();
        viewHolder = new AddCityViewViewHolder();
        setContentView(viewHolder.createView(getContext()));
        initAdapter();
        setViewListeners();
        initData();
        setCanceledOnTouchOutside(true);

        viewHolder.titleBar
                .setOnClickListener(new QAToolActivity.QARecognizer());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads hot cities when the dialog starts again after its first creation and no earlier
        // load has succeeded.
        if(!initializing && !hotCityLoaded){
            loadHotCities();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void show() {
        try {
            super.show();
            // The view is fitted to the supplied display only after super.show() succeeds. Any
            // exception from either step is printed and swallowed.
            CalendarContext.getInstance(getContext()).adjustViewToDisplay(getWindow().getDecorView(), display);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void initListeners() {
        viewHolder.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the 300 ms wait. For example, typing three characters 100 ms
                // apart produces a single search for the full text, 300 ms after the last key.
                scheduleSearch(s.toString());
                // The raw text is also handed to the test-mode switch.
                TestControl.getInstance().toggleTestMode(getContext(), s.toString());
            }
        });

        viewHolder.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN handles each Enter press once. Enter skips the delay,
                // and performSearch also drops any search still queued.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch(viewHolder.searchEdit.getText().toString());
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        viewHolder.citySearchList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Analytics.submitEvent(view.getContext(), 7000027);
                        // position indexes searchInfos, which the adapter shows. Status rows such
                        // as "searching" or "failed" are built without setTag, so a null tag skips
                        // them.
                        SearchInfo info = searchInfos.get(position);
                        CityStruct data = (CityStruct) info.getTag();
                        if (data != null) {
                            selectCity(data);
                        }
                    }
                });
    }

    public void cancelPendingSearch() {
        searchHandler.removeMessages(searchMessageWhat);
    }

    public void scheduleSearch(final String text) {
        // Called on every change, so an empty box also cancels a queued search. It does not hide
        // the result list, though.
        cancelPendingSearch();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        Message m = new Message();
        m.what = searchMessageWhat;
        m.obj = text;
        searchHandler.sendMessageDelayed(m, 300);
    }

    public void selectCity(CityStruct selected) {
        OnMyDialogClickListener listener = dialogClickListener;
        if (listener != null) {
            listener.onCitySelected(selected);
        }
        // Closes the dialog even when no listener is set.
        dismiss();
    }

    public void searchCities(final String key) {
        SearchCityListRequestParams params = new SearchCityListRequestParams();
        String input = key;
        try {
            // Falls back to the raw text if encoding throws.
            input = UrlCoder.encode(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setPrefix(input);
        new SearchCityListRequest().requestBackground(params,new SearchCityListRequest.SearchCityListOnResponseListener() {
            @Override
            public void onRequestFail(SearchCityListResult result) {
                Log.d("UICitySelectDialog",result != null ? result.toString() : "onRequestFail");
                SearchInfo rs = new SearchInfo();
                rs.setText("城市搜索数据请求失败，请稍后再试");
                // A failed request replaces the "searching" row with a single error row. Setting
                // the adapter again refreshes the list.
                searchInfos.clear();
                searchInfos.add(rs);
                viewHolder.citySearchList.setAdapter(searchAdapter);
            }

            @Override
            public void onRequestSuccess(SearchCityListResult result) {
                if (result != null && result.response != null && result.response.result != null) {//请求成功
                    if (result.response.result.items != null) {
                        // The "searching" placeholder is cleared only when the item list is
                        // non-null. Otherwise the placeholder stays visible.
                        searchInfos.clear();
                        for (SearchCityListResult.Response.Result.Items item : result.response.result.items) {
                            CityStruct cs = new CityStruct();
                            cs.setName(item.name);
                            cs.setCode(item.situs);
                            SearchInfo rs = new SearchInfo();
                            rs.setRecent(false);
                            rs.setText(item.name);
                            rs.setNote(item.descript);
                            rs.setTag(cs);
                            searchInfos.add(rs);
                        }
                        viewHolder.citySearchList.setAdapter(searchAdapter);
                    }
                }
            }
        });
    }

    public void clearSearchText() {
        viewHolder.searchEdit.setText("");
        viewHolder.citySearchList.setVisibility(View.GONE);
    }

    public void performSearch(String key) {
        cancelPendingSearch();

        if (key != null && key.length() > 0) {
            viewHolder.citySearchList.setVisibility(View.VISIBLE);

            if (!searchStarted) {
                searchStarted = true;
            }

            searchInfos.clear();
            // Shows the network-failure row, without sending a request, when the network is down
            // or search is switched off.
            if (!HttpToolKit.isNetworkAvailable(context) || !searchEnabled) {
                SearchInfo rs = new SearchInfo();
                rs.setText("网络请求失败，请确认当前网络状态");
                searchInfos.add(rs);
            } else {
                SearchInfo rs = new SearchInfo();
                rs.setText("正在搜索地点");
                searchInfos.add(rs);
                // Runs after the placeholder row is added. The asynchronous callback later clears
                // that row and refills the list.
                searchCities(key);
            }

            viewHolder.citySearchList.setAdapter(searchAdapter);
        } else {
            // Null or empty text hides the result list, which shows the hot-city groups again.
            viewHolder.citySearchList.setVisibility(View.GONE);
        }
    }

    public void showCityGroups(List<Pair<String, List<CityStruct>>> data) {
        if (initializing) {
            initializing = false;
        }
        // A new adapter is built for every load, so the groups always match the latest data.
        chooseAdapter = new ChooseCityAdapter(getContext(), data, this);
        viewHolder.listView.setAdapter(chooseAdapter);
        viewHolder.listView.setGroupIndicator(null); //去掉默认带的箭头

        // 默认展开所有的组
        for (int i = 0, length = chooseAdapter.getGroupCount(); i < length; i++) {
            viewHolder.listView.expandGroup(i);
        }

    }
}
