/*
 * Edits the current user's fortune profile on one screen: name, double-surname flag, birthday,
 * birth hour, sex, marital status and occupation. onCreate themes the views, binds them, then
 * loads the stored PeopleInfo from FortuneModule, or starts a new one dated today. The picker
 * popups (lunar date, hour wheel, one shared list popup) write only into activity fields, and
 * nothing reaches peopleInfo until the finish button runs savePersonalInfo. That method validates
 * and hyphenates the name, copies the fields, saves and selects the person, and on a change clears
 * the fortune cache and posts PersonInfoChangeEvent. After a save or a delete confirmation a
 * background report request is sent, and the activity finishes when it completes.
 */
package com.ralrazo.UI.fortune;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.SyncProgressBar;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.CalendarPickerThemeProcess;
import com.ralrazo.UI.calendar.CalendarTitleThemeProcess;
import com.ralrazo.UI.eventbus.PersonInfoChangeEvent;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.model.almanac.fortune.TodayFortuneProcessor;
import com.ralrazo.model.almanac.fortune.UpdateUserInfoRequestParams;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.ReportUserInfoRequest.ReportUserInfoRequest;
import com.ralrazo.request.ReportUserInfoRequest.ReportUserInfoRequestParams;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.module.FortuneModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.WheelView;

public class UIPersonalInfoAty extends UIBaseAty implements View.OnClickListener
        ,SyncProgressBar.IOnSync {
    /**
     * Created lazily on the first birthday tap and reused afterwards, so its theme and OK listener
     * are attached only once.
     */
    public DateLunarPopupWindow dateLunarPopup;
    public PopupWindow yujiPopup;
    public WheelView yearWheel;
    public EditText nameEdit;
    public TextView sexState;
    public TextView birthdayState;
    public TextView birthHourState;
    public TextView hyphenatedState;
    public View deleteLayout;
    public Button syncButton;
    public uiselect_popwindow selectPopup;
    public View background;
    /**
     * Whether the first two characters form the surname. It decides the allowed name lengths and
     * where formatName inserts the hyphen, so it must be set before the name is saved.
     */
    public boolean doubleSurname = false;

    public boolean isMale = true;
    /**
     * Set while the finish click runs savePersonalInfo, so a second click during that call returns
     * early.
     */
    public boolean submitting = false;
    /**
     * Indexes into PeopleInfo.MARITAL_ARRAY and are shown through showMaritalAndOccupation. They
     * are copied into peopleInfo only on save.
     */
    public int maritalIndex = 0;
    public int occupationIndex = 0;

    public PeopleInfo peopleInfo;
    public FortuneModule fortuneModule;
    public View backButton;
    public View finishButton;
    /**
     * Stays null for an existing person until the date picker confirms a date, so savePersonalInfo
     * keeps the stored birthday unless the user picked a new one. A new person gets today's date
     * here.
     */
    public DateInfo birthDate = null;

    /**
     * Loaded from the fortune_time array resource. savePersonalInfo and findHourOption both parse
     * the hour out of these strings, so their format must stay stable.
     */
    public String[] hourOptions = null;
    /**
     * Index into hourOptions, with -1 meaning none chosen. savePersonalInfo saves only when it is
     * 0 or more; otherwise it shows the empty-birthday toast.
     */
    public int hourIndex = -1;
    /**
     * Chooses the report request method on finish: 1 for a new record, 2 for an existing one.
     */
    public boolean isNewPerson = false;

    public ThemeConfig themeConfig;

    public String[] sexOptions = {"男", "女"};
    public String[] yesNoOptions = {"是", "否"};
    /**
     * Set by each list-row click just before the shared select popup opens. The popup's single
     * finish listener reads it at click time to decide which field to update.
     */
    public int pickerType = 0; // 0:性别 1:是否复姓 2:婚姻 3:职业

    /**
     * Strips line breaks from the name as it is typed or pasted.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Calling setText from inside afterTextChanged fires this watcher again. The second
            // pass finds no newline and stops, so there is no loop.
            String value = s.toString();
            //去掉输入中的换行符
            if (value.indexOf("\n") >= 0) {
                value = value.replace("\n", "");
                nameEdit.setText(value);
                // Moves the cursor to the end, because setText would otherwise reset it.
                nameEdit.setSelection(value.length());
            }
        }
    };

    /**
     * Needs the views from bindViews, because loadPersonalInfo writes into nameEdit, syncButton
     * and the state labels.
     */
    public final void initFortuneData() {
        hourOptions = getResources().getStringArray(R.array.fortune_time);
        fortuneModule = CalendarContext.getInstance(this).getFortuneModule();
        loadPersonalInfo();
    }

    /**
     * A birthday counts as complete only when year, month and day are all positive. A fresh
     * PeopleInfo fails this until a date is copied in.
     */
    public final boolean isBirthdayComplete() {
        return peopleInfo.iYear > 0 && peopleInfo.iMonth > 0 && peopleInfo.iDay > 0;
    }

    /**
     * Derives the flag from the stored hyphenated name. For example, "XY-Z" gives a part before
     * the hyphen of length 2, so the flag is true, while "X-YZ" gives false.
     */
    public final void updateDoubleSurname() {
        doubleSurname = peopleInfo.sPersonName.split("-")[0].length() > 1;
    }

    /**
     * Reads the almanac theme and colours the title bar, the row backgrounds, arrows, divider
     * lines and text. Color.parseColor throws on a malformed colour string.
     */
    public final void applyTheme() {
        themeConfig = ProjectThemeManager.loadAlmanacThemeConfig(this);
        CalendarTitleThemeProcess titleThemeProcess = new CalendarTitleThemeProcess(this, themeConfig);
        TextView titleText = (TextView) findViewById(R.id.btn_back);
        titleThemeProcess.applyBackIcon(titleText);
        titleThemeProcess.applyCardBg(findViewById(R.id.layoutTitle));
        titleThemeProcess.applyTabTextColor((TextView) findViewById(R.id.tv_title));
        titleThemeProcess.applyTitleRightColor((TextView) findViewById(R.id.btn_finish));
        titleThemeProcess.applyLineColor(findViewById(R.id.viewLine));

        View bkView =  findViewById(R.id.viewbkId);
        List<View> itemLLs = new ArrayList<View>();
        itemLLs.add(findViewById(R.id.personal_name));
        itemLLs.add(findViewById(R.id.personal_hyphenated_ll));
        itemLLs.add(findViewById(R.id.personal_birthday_ll));
        itemLLs.add(findViewById(R.id.personal_birthday_hour_ll));
        itemLLs.add(findViewById(R.id.personal_sex_ll));
        itemLLs.add(findViewById(R.id.personal_marital));

        itemLLs.add(findViewById(R.id.personal_occupation));


        List<ImageView> itemArrows = new ArrayList<ImageView>();
        itemArrows.add((ImageView) findViewById(R.id.personal_hyphenated_right));
        itemArrows.add((ImageView) findViewById(R.id.personal_birthday_right));
        itemArrows.add((ImageView) findViewById(R.id.personal_birthday_hour_right));
        itemArrows.add((ImageView) findViewById(R.id.personal_birthday_hour_right));
        itemArrows.add((ImageView) findViewById(R.id.personal_sex_right));
        itemArrows.add((ImageView) findViewById(R.id.personal_marital_right));
        itemArrows.add((ImageView) findViewById(R.id.personal_occupation_right));

        List<TextView> textStyles = new ArrayList<TextView>();
        textStyles.add((TextView) findViewById(R.id.personal_name_hint));
        textStyles.add((TextView) findViewById(R.id.personal_hyphenated_hint));
        textStyles.add((TextView) findViewById(R.id.personal_birthday_hint));
        textStyles.add((TextView) findViewById(R.id.personal_birthday_hour_hint));
        textStyles.add((TextView) findViewById(R.id.personal_sex_hint));
        textStyles.add((TextView) findViewById(R.id.personal_marital_hint));

        textStyles.add((TextView) findViewById(R.id.personal_occupation_hint));

        List<TextView> hintStyles = new ArrayList<TextView>();
        hintStyles.add((TextView) findViewById(R.id.personal_name_edit));
        textStyles.add((TextView) findViewById(R.id.personal_hyphenated_name_hint));
        hintStyles.add((TextView) findViewById(R.id.personal_hyphenated_state));
        hintStyles.add((TextView) findViewById(R.id.personal_birthday_state));
        hintStyles.add((TextView) findViewById(R.id.personal_bhour_state));
        hintStyles.add((TextView) findViewById(R.id.personal_sex_state));
        hintStyles.add((TextView) findViewById(R.id.personal_marital_state));
        hintStyles.add((TextView) findViewById(R.id.personal_occupation_state));

        List<View> lineStyles = new ArrayList<View>();
        lineStyles.add(findViewById(R.id.line_1));
        lineStyles.add(findViewById(R.id.line_2));
        lineStyles.add(findViewById(R.id.line_3));
        lineStyles.add(findViewById(R.id.line_4));
        lineStyles.add(findViewById(R.id.line_5));
        lineStyles.add(findViewById(R.id.line_6));


        // Row backgrounds, arrows and divider lines change only when a personInfo section exists.
        // The two text colours are applied whenever almanacPage is present.
        if(themeConfig != null && themeConfig.almanacPage != null) {
            if(themeConfig.almanacPage.personInfo != null) {
                bkView.setBackgroundColor(Color.parseColor(themeConfig.almanacPage.personInfo.bgColor));
                int bgItem = ResourceUtil.getDrawableId(this, themeConfig.almanacPage.personInfo.itemBg);
                for (int i = 0; i < itemLLs.size(); i++) {
                    itemLLs.get(i).setBackgroundResource(bgItem);
                }
                int icon = ResourceUtil.getDrawableId(this, themeConfig.almanacPage.personInfo.iconRight);
                for (int i = 0; i < itemArrows.size(); i++) {
                    itemArrows.get(i).setImageResource(icon);
                }
                int lineColor = Color.parseColor(themeConfig.almanacPage.personInfo.lineColor);
                for (int i = 0; i < lineStyles.size(); i++) {
                    lineStyles.get(i).setBackgroundColor(lineColor);
                }
            }
            int textColor = Color.parseColor(themeConfig.almanacPage.normalTextColor);
            for (int i = 0; i < textStyles.size(); i++) {
                textStyles.get(i).setTextColor(textColor);
            }
            int hintColor = Color.parseColor(themeConfig.almanacPage.normalTextColor2);
            for (int i = 0; i < hintStyles.size(); i++) {
                hintStyles.get(i).setTextColor(hintColor);
            }
        }
    }

    /**
     * Derived from isMale and compared with peopleInfo.sSex on save. It must match the strings
     * loadPersonalInfo tests against.
     */
    public final String getSexString() {
        return isMale ? "男" : "女";
    }

    /**
     * A user id of 0 is mapped to -1, so the value used for loading and saving is either a real id
     * or -1.
     */
    public final long getCurrentUid() {
        long uid = LoginSdk.getCurrentUserId();
        if(0 == uid) {
            uid = -1;
        }

        return uid;
    }

    /**
     * Returns true only when the name is valid, the birthday is complete, a birth hour is chosen,
     * and both savePeople and setCurrentPerson succeed. The finish handler reports to the server
     * and closes the screen only on true.
     */
    public final boolean savePersonalInfo() {
        String name = nameEdit.getText().toString();
        if(null != name) {
            name = name.trim();
        }
        // formatName shows its own toast and returns null for a bad name. The empty check below
        // then stops the save.
        name = formatName(name);

        boolean hasPersonDataChanged = false;
        // Both names are in hyphenated form, so entering the same characters with an unchanged
        // surname flag leaves the cache alone. For example, a stored "X-YZ" that is now re-marked
        // as a double surname becomes "XY-Z", which counts as a change and clears the cache.
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(peopleInfo.sPersonName) && !name.equals(peopleInfo.sPersonName)) {
            TodayFortuneProcessor.clearCache(new TodayFortuneRequest(), peopleInfo);
        }
        peopleInfo.sPersonName = name;

        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // Copies the birthday only when the picker produced a date that differs from the stored
        // one. The change flag then forces a cache clear and an event after saving.
        if(null != birthDate &&
                (peopleInfo.iYear != birthDate.year || peopleInfo.iMonth != birthDate.month || peopleInfo.iDay != birthDate.day)) {
            peopleInfo.iYear = birthDate.year;
            peopleInfo.iMonth = birthDate.month;
            peopleInfo.iDay = birthDate.day;
            hasPersonDataChanged = true;
        }

        // The hour, sex, marital and occupation fields are copied only in this branch. An
        // incomplete birthday or an unchosen hour therefore saves nothing and shows the birthday
        // error.
        if (isBirthdayComplete() && hourIndex >= 0) {
            String timeOption = hourOptions[hourIndex];
            String[] bornTime = timeOption.split(" ");

            // The first character of the option becomes sLlHour. The hour is the first two
            // characters of the second space-separated token, so an option without a space, or
            // with a non-numeric start there, throws.
            String llhour = timeOption.substring(0, 1);
            int hour = Integer.parseInt(bornTime[1].substring(0, 2));
            if (!llhour.equals(peopleInfo.sLlHour) || peopleInfo.iHour != hour) {
                peopleInfo.sLlHour = llhour;
                peopleInfo.iHour = hour;
                hasPersonDataChanged = true;
            }

            String sex = getSexString();
            if (!sex.equals(peopleInfo.sSex)) {
                peopleInfo.sSex = sex;
                hasPersonDataChanged = true;
            }

            if (peopleInfo.marital != maritalIndex) {
                peopleInfo.marital = maritalIndex;
                hasPersonDataChanged = true;
            }
            if (peopleInfo.occupation != occupationIndex) {
                peopleInfo.occupation = occupationIndex;
                hasPersonDataChanged = true;
            }
            Log.d("personal","changed = " + hasPersonDataChanged);
            // The record is tied to the signed-in user, or to -1 when nobody is signed in, so
            // getPeople(uid) finds it on the next load.
            peopleInfo.lUid = getCurrentUid();
            if (fortuneModule.savePeople(peopleInfo)
             && fortuneModule.setCurrentPerson(peopleInfo.sGuid)) {
                // An unchanged save still returns true, but it skips the cache clear and the
                // PersonInfoChangeEvent, so listeners are not woken without a reason.
                if(hasPersonDataChanged) {
                    fortuneModule.isReady();
                    TodayFortuneProcessor.clearCache(new TodayFortuneRequest(), peopleInfo);
                    EventBus.getDefault().post(new PersonInfoChangeEvent());
                }
                return true;
            }
        } else {
            ToastUtil.makeText(this, R.string.error_empty_birthday_12, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Updates the pending date and its label together. For example, year 1990, month 3 and day 7
     * are shown as "1990-03-07".
     */
    public final void setBirthDate(DateInfo date) {
        birthDate = date;
        birthdayState.setText(String.format("%d-%02d-%02d",date.year, date.month, date.day));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyTheme and bindViews both call findViewById, so the layout must be set first.
        setContentView(R.layout.fortune_personal_info);

        applyTheme();
        bindViews();

        // onCreate already runs on the UI thread, so Activity.runOnUiThread runs this at once. It
        // therefore still comes after bindViews.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFortuneData();
            }
        });
    }

    /**
     * Binds the views that later code reads and routes every tappable row to this activity's
     * onClick. The ids used here are the cases onClick switches on.
     */
    public final void bindViews() {
        nameEdit = (EditText)findViewById(R.id.personal_name_edit);
        sexState = (TextView)findViewById(R.id.personal_sex_state);
        birthdayState = (TextView)findViewById(R.id.personal_birthday_state);
        birthHourState = (TextView)findViewById(R.id.personal_bhour_state);
        hyphenatedState =(TextView)findViewById(R.id.personal_hyphenated_state);

        TextView deleteTv = (TextView) findViewById(R.id.btn_delete);
        deleteLayout =  findViewById(R.id.ly_delete);
        syncButton = (Button)findViewById(R.id.btn_sync);
        background = findViewById(R.id.fpi_background);
        backButton = findViewById(R.id.btn_back);
        finishButton = findViewById(R.id.btn_finish);

        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.personal_sex_ll).setOnClickListener(this);
        findViewById(R.id.personal_marital).setOnClickListener(this);
        findViewById(R.id.personal_occupation).setOnClickListener(this);
        findViewById(R.id.personal_hyphenated_ll).setOnClickListener(this);
        findViewById(R.id.personal_birthday_ll).setOnClickListener(this);
        findViewById(R.id.personal_birthday_hour_ll).setOnClickListener(this);
        syncButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        nameEdit .addTextChangedListener(nameWatcher);
    }

    /**
     * Also reruns after a successful sync through onSuccess, so it rebuilds every label from the
     * record found for the current user id.
     */
    public final void loadPersonalInfo() {
        long uid = getCurrentUid();
        CurrentUserInfo passport = LoginSdk.getCurrentUserInfo();
        if (uid > 0 && passport != null && !TextUtils.isEmpty(passport.password)) {
        }
        // The sync button label depends only on whether LoginSdk reports an account mismatch.
        if(LoginSdk.isAccountMismatch()) {
            syncButton.setText("同步更新");
        } else {
            syncButton.setText("登录");
        }

        peopleInfo = fortuneModule.getPeople(uid);
        if (peopleInfo != null) {
            isNewPerson = false; 
            if (!TextUtils.isEmpty(peopleInfo.sPersonName)) {
                // Stored names carry a hyphen after the surname. It is removed for editing, so
                // "X-YZ" is shown as "XYZ", and formatName adds it back on save.
                String name = peopleInfo.sPersonName.replace("-", "");
                nameEdit.setText(name);
            }
            // Only the label is set and birthDate stays null, so the stored date is kept unless
            // the user picks a new one.
            birthdayState.setText(String.format("%d-%02d-%02d", peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay));

            if (!TextUtils.isEmpty(peopleInfo.sSex)) {
                sexState.setText(peopleInfo.sSex);
                isMale = peopleInfo.sSex.equals("男");
            }
            occupationIndex = peopleInfo.occupation;
            maritalIndex = peopleInfo.marital;
            // findHourOption also sets hourIndex when an option matches. Otherwise the first
            // option is shown and hourIndex keeps its current value.
            birthHourState.setText(findHourOption());

     
            // The flag is read from the stored name before the name is edited, so the surname
            // choice survives a reload.
            updateDoubleSurname();
            hyphenatedState.setText(doubleSurname?"是":"否");
            
            deleteLayout.setVisibility(View.VISIBLE);
            showMaritalAndOccupation();
        } else {
            isNewPerson = true;
            // A new person starts with today's date and the first hour option, so the save
            // conditions can be met without opening either picker. The delete row is hidden
            // because there is nothing to delete yet.
            peopleInfo = new PeopleInfo();
            setBirthDate(new DateInfo(new Date(System.currentTimeMillis())));
            hourIndex = 0;
            birthHourState.setText(hourOptions[0]);
            deleteLayout.setVisibility(View.GONE);
        }
    }


    //选择生日
    public final void showDatePicker() {
        // Only one popup is open at a time, and the dim background is shown until the dismiss
        // listener hides it again.
        dismissAllPopups();
        background.setVisibility(View.VISIBLE);
        if (dateLunarPopup == null) {
            dateLunarPopup = DateLunarPopupWindow.createWithLayout(this, R.layout.datectrl);
            dateLunarPopup.applyTheme(getApplicationContext(),themeConfig);
            View datectrl = dateLunarPopup.getContentView();
            Button setdate = (Button) datectrl.findViewById(R.id.setdateId);
            setdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateLunarPopup.dismiss();
                    DateInfo date = dateLunarPopup.getSelectedDate();
                    if (date != null) {
                        setBirthDate(date);
                    }
                }
            });
            dateLunarPopup.setOnDismissListener(dismissListener);
        }

        // The wheel is preset in this order: the pending picked date, then the stored complete
        // birthday, then the wheel's own current selection.
        if(null != birthDate) {
            dateLunarPopup.setDate(birthDate);
        } else if(null != peopleInfo && isBirthdayComplete()) {
            DateInfo date = new DateInfo(peopleInfo.iYear, peopleInfo.iMonth, peopleInfo.iDay);
            dateLunarPopup.setDate(date);
        } else {
            dateLunarPopup.setDate(dateLunarPopup.getSelectedDate());
        }

        dateLunarPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * On confirmation it calls existsPeople on the current record, notifies listeners and widgets,
     * and then sends a report that carries only the user id, with request method 3. The activity
     * finishes when that request completes, whether or not it succeeded.
     */
    public final void showDeleteConfirm() {
        CommonAlertDialog alert = new CommonAlertDialog(this);
        alert.inflateDefaultLayout();
        alert.setTitle(R.string.delete_text);
        alert.setMessage("确定要删除个人信息吗？");
        alert.setPositiveButton(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fortuneModule.existsPeople(peopleInfo);
                EventBus.getDefault().post(new PersonInfoChangeEvent());
                WidgetGlobal.updateWidgets(getApplicationContext());//更新widget
                ReportUserInfoRequestParams reportparams = new UpdateUserInfoRequestParams();
                ReportUserInfoRequestParams.JsonPostParams jlog = new ReportUserInfoRequestParams.JsonPostParams();
                jlog.userId = peopleInfo.lUid + "";
                reportparams.jsonPostParams = jlog;
                BaseRequest onReportRequst = new ReportUserInfoRequest();
                onReportRequst.setRequestMethod(3);
                onReportRequst.requestBackground(reportparams, new OnResponseListener() {
                    @Override
                    public <Result extends RequestResult> void onComplete(boolean success, Result result) {
                        finish();
                    }
                });
            }
        });
        alert.setNegativeButton(R.string.no, null);
        alert.show3();
    }

    /**
     * Shared by all three popups, so closing any of them by button, back key or outside tap hides
     * the dim background.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            background.setVisibility(View.GONE);
        }
    };

    /**
     * 关闭已显示的弹窗
     */
    public final void dismissAllPopups() {
        // selectPopup is also held here as a PopupWindow. Any of the three that is null because it
        // was never opened is skipped.
        PopupWindow[] popups = {dateLunarPopup, yujiPopup, selectPopup};
        for (PopupWindow popup : popups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Requires initSelectPopup and setItems to have run first, as each list-row case in onClick
     * does.
     */
    public void showSelectPopup() {
        dismissAllPopups();

        background.setVisibility(View.VISIBLE);
        selectPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //显示职业和婚姻
    public final void showMaritalAndOccupation() {
        //婚姻
        TextView textView = (TextView) findViewById(R.id.personal_marital_state);
        // Both indexes are used directly as array positions, so a stored value outside the array
        // bounds throws here.
        textView.setText(PeopleInfo.MARITAL_ARRAY[maritalIndex]);
        //职业
        textView = (TextView) findViewById(R.id.personal_occupation_state);
        textView.setText(PeopleInfo.OCCUPATION_ARRAY[occupationIndex]);
    }
    
    /**
     * Each option is split on runs of non-digits. Because the option starts with a non-digit, the
     * array begins with an empty entry, so positions 1 and 3 hold its first and third numbers. A
     * stored hour equal to either one selects that option and records its index.
     */
    public final String findHourOption() {
        for (int i = 0; i < hourOptions.length; i++) {
            String timeOption = hourOptions[i];
            String[] hourRangeArray = timeOption.split("\\D+"); // 正则表达式split(\\D+或\\D),
                                                            // + 表示按照多个分隔。其中"\"用于符号转义
            if (peopleInfo.iHour == Integer.parseInt(hourRangeArray[1]) || peopleInfo.iHour == Integer.parseInt(hourRangeArray[3])) {
                hourIndex = i;
                return hourOptions[i];
            }
        }
        // With no match the first option is returned for display, but hourIndex is left as it was.
        return hourOptions[0];
    }

    public final void showHourPicker() {
        dismissAllPopups();
        background.setVisibility(View.VISIBLE);

        // Built once: the wheel shows hourOptions, does not wrap, and shows 8 rows. Later calls
        // only reposition and show it.
        if (yujiPopup == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.yujiselect, null, false);

            yujiPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            yujiPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
            yujiPopup.setFocusable(true);
            yujiPopup.setAnimationStyle(R.style.PopupAnimation); 

            CalendarPickerThemeProcess pickerThemeProcess = new CalendarPickerThemeProcess(this, themeConfig);

            pickerThemeProcess.applyPickerBg(layout);
            pickerThemeProcess.applyTitleBg(layout.findViewById(R.id.layoutTitle));
            pickerThemeProcess.applyPickerMask(layout.findViewById(R.id.layoutMask));

            yearWheel = (WheelView) layout.findViewById(R.id.dateYearId);
            
            ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(this, hourOptions);
            pickerThemeProcess.applyPickerTextColor(timeAdapter);
            pickerThemeProcess.applyWheelBg(yearWheel);

            yearWheel.setViewAdapter(timeAdapter);
            yearWheel.setCyclic(false);
            yearWheel.setVisibleItems(8);
            yearWheel.setShadowsScale(0.2F);

            // Shared by OK and cancel. Both close the popup, but only OK copies the wheel position
            // into hourIndex and the label.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yujiPopup.dismiss();
                    if(v.getId() == R.id.buttonok) {
                        hourIndex = yearWheel.getCurrentItem();
                        birthHourState.setText(hourOptions[hourIndex]);
                    }
                }
            };

            layout.findViewById(R.id.buttonok).setOnClickListener(clickListener);
            TextView button = (TextView)layout.findViewById(R.id.buttonca);
            pickerThemeProcess.applyCancelTextColor(button);
            button.setOnClickListener(clickListener);

            yujiPopup.setOnDismissListener(dismissListener);
        }
        if (peopleInfo != null) {
            // Posting to the wheel defers the selection until queued view work has run. A
            // hourIndex of -1 selects the first row.
            yearWheel.post(new Runnable() {
                @Override
                public void run() {
                    yearWheel.setCurrentItem((hourIndex < 0 ? 0 : hourIndex));
                }
            });
        }
        yujiPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Returns the hyphenated name, or null after showing a toast. A single surname allows 2 to 4
     * characters and a double surname 3 to 5, and every character must be a CJK ideograph. For
     * example, a three-character name "XYZ" becomes "X-YZ", or "XY-Z" when the double-surname flag
     * is set.
     */
    public String formatName(String name) {
        if (null != name && !name.isEmpty()) {
            int length = name.length();
            if (!doubleSurname && (length > 4 || length < 2)) {
                ToastUtil.makeText(this, R.string.error_wrong_name_2, Toast.LENGTH_SHORT).show();
                return null;
            } else if (doubleSurname && (length > 5 || length < 3)) {
                ToastUtil.makeText(this, R.string.error_wrong_name_3, Toast.LENGTH_SHORT).show();
                return null;
            } else {
                if (null != name && name.length() >= 2) {
                    if (name.length() == 2 && doubleSurname) {//复姓并且长度为2：表示只输入复姓
                        ToastUtil.makeText(this, R.string.error_wrong_name_lengh_fuxing, Toast.LENGTH_SHORT).show();
                        return null;
                    } else {
                        // 检查中文是否合法,并保证中间不加"-"
                        Pattern pt = Pattern.compile("[\\u4e00-\\u9fa5]");
                        Matcher match = pt.matcher(name);
                        int chineseCount = 0;
                        while (match.find()) {
                            for (int i = 0; i <= match.groupCount(); i++) {
                                chineseCount++;
                            }
                        }

                        if(chineseCount != name.length()){
                            ToastUtil.makeText(this, R.string.error_wrong_name_character_11, Toast.LENGTH_SHORT).show();
                            return null;
                        }
                        
                        // max length for name is 4(except for 2-words surname) 
                        if (length > 4) {
                        	if( doubleSurname ){
                                name = name.substring(0, 5);
                                if (length > 5){
                                    ToastUtil.makeText(this, R.string.hint_maxlengh5, Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                name = name.substring(0, 4);
                                if (length > 4){
                                    ToastUtil.makeText(this, R.string.hint_maxlengh4, Toast.LENGTH_SHORT).show();
                                }
                            }
                        	
                        }

                        // The hyphen marks where the surname ends. updateDoubleSurname later reads
                        // the flag back from the length of the part before it.
                        if (doubleSurname) {
                            name = name.substring(0, 2) + "-" + name.substring(2);
                        } else {
                            name = name.substring(0, 1) + "-" + name.substring(1);
                        }

                        return name;
                    }
                } else {
                    ToastUtil.makeText(this, R.string.error_wrong_name_lengh_10, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        } else {
            ToastUtil.makeText(this, R.string.error_wrong_name, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Runs before the surname flag is flipped, so it checks the name against the rules of the
     * state being switched to. For example, if the flag is off, a 2-character name fails the 3 to
     * 5 check and the flag stays off.
     */
    public Boolean validateNameLength() {
        Boolean succ = !doubleSurname;

        //没有保存前输入时，获取姓名检测长度是否合法。
        String peopleName= nameEdit.getText().toString();
        int length = (null != peopleName ? peopleName.trim().length() : 0);

        if (!succ && (length > 4 || length < 2)) {
            ToastUtil.makeText(this, R.string.error_wrong_name_2, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (succ && (length > 5 || length < 3)) {
            ToastUtil.makeText(this, R.string.error_wrong_name_3, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Creates the shared list popup once. Its single finish listener branches on pickerType, so
     * the same instance serves the sex, double-surname, marital and occupation pickers.
     */
    public void initSelectPopup() {
        if (selectPopup == null) {

            selectPopup = new uiselect_popwindow(this.getWindow().getDecorView().getContext());
            selectPopup.applyTheme(this,themeConfig);
            selectPopup.setOnDismissListener(dismissListener);
            selectPopup.setFinishListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes unless the selection moved. For the two-option sex and
                    // surname lists, any move means the other option, so those cases simply flip
                    // the boolean.
                    if (selectPopup.hasIndexChanged()) {
                        switch (pickerType) {
                            case 0: {
                                isMale = !isMale;
                                sexState.setText(getSexString());
                            } break;

                            case 1: {
                                // 校验名字正确性
                                if(validateNameLength()) {
                                    doubleSurname = !doubleSurname;
                                    hyphenatedState.setText(doubleSurname ? "是" : "否");
                                }
                            } break;

                            case 2: {
                                maritalIndex = selectPopup.getCurrentIndex();
                                showMaritalAndOccupation();
                            } break;

                            case 3: {
                                occupationIndex = selectPopup.getCurrentIndex();
                                showMaritalAndOccupation();
                            } break;
                        }
                    }
                    selectPopup.dismiss();
                }
            });
        }
    }

    public final void onDeleteClick() {
        showDeleteConfirm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                // The flag is cleared again right after the save call returns, so it blocks only
                // clicks that arrive while that call is running.
                if (submitting)
                    return;
                submitting = true;

                // On a failed save the toasts from savePersonalInfo have already explained the
                // reason, and the screen stays open for correction.
                if(savePersonalInfo()) {
                    WidgetGlobal.updateWidgets(getApplicationContext());//更新widget

                    UpdateUserInfoRequestParams reportparams = new UpdateUserInfoRequestParams(peopleInfo);
                    BaseRequest onReportRequst = new ReportUserInfoRequest();
                    if(isNewPerson){
                        onReportRequst.setRequestMethod(1);
                    }else{
                        onReportRequst.setRequestMethod(2);
                    }
                    onReportRequst.requestBackground(reportparams, new OnResponseListener() {
                        @Override
                        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
                            // The activity closes when the report completes, whatever its result.
                            // The local save has already happened by then.
                            finish();
                        }
                    });
                }
                submitting = false;
                break;
            case R.id.ly_delete:
                onDeleteClick();
                break;
            case R.id.btn_sync:
                // This activity is passed as the IOnSync callback, so a successful sync reloads
                // the profile through onSuccess.
                LoginSdk.syncPersonalData(this, this);
                break;
            case R.id.personal_sex_ll: {
                pickerType = 0;
                initSelectPopup();
                // The list is preset to the current state: 0 selects the first option for male,
                // and 1 the second for female.
                selectPopup.setItems(sexOptions, (isMale ? 0 : 1));
                showSelectPopup();
            } break;
            case R.id.personal_hyphenated_ll: {
                pickerType = 1;
                initSelectPopup();
                // Yes is the first option, so a double surname preselects index 0.
                selectPopup.setItems(yesNoOptions, (doubleSurname ? 0 : 1));
                showSelectPopup();
            } break;
            case R.id.personal_marital: {
                pickerType = 2;
                initSelectPopup();
                selectPopup.setItems(PeopleInfo.MARITAL_ARRAY, maritalIndex);
                showSelectPopup();
            } break;
            case R.id.personal_occupation: {
                pickerType = 3;
                initSelectPopup();
                selectPopup.setItems(PeopleInfo.OCCUPATION_ARRAY, occupationIndex);
                showSelectPopup();
            } break;
            case R.id.personal_birthday_hour_ll: {
                showHourPicker();
            } break;
            case R.id.personal_birthday_ll: {
                showDatePicker();
            } break;

            // Tapping the dim backdrop closes only the list popup. Its dismiss listener then hides
            // the backdrop.
            case R.id.fpi_background: {
                if(selectPopup != null)
                    selectPopup.dismiss();
            }
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a visit to this screen under the key "PersonalInfo" each time the activity starts.
        CommitOperatorLog("PersonalInfo");//统计日志
    }

    @Override
    public void onSuccess() {
        // A completed sync may have changed the stored profile or the account state, so the record
        // and the sync button label are reloaded.
        loadPersonalInfo();
    }

    @Override
    public void onFailure() {
    }

}
