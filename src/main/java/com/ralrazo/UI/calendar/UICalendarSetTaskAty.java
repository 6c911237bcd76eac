/*
 * Runs the screen for creating or editing one calendar task: a date, text of up to 30 characters,
 * yearly or monthly repeat, an always-show flag and a lunar or Gregorian calendar type. onCreate
 * calls initView, then initTheme, then initData. initView binds widgets and listeners, initTheme
 * loads the colors that later hint and counter updates read, and initData fills the form from the
 * "task" or "time" intent extra. Each edit calls updateSaveButton, which compares the form with
 * the stored task through hasChanged. save copies the form into the task, submits it through
 * TaskModule, and returns the chosen day with RESULT_OK.
 */
package com.ralrazo.UI.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.CheckImageView;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.Widget.calendar.CalWidgetProvider;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.DateInfoUtil;
import com.ralrazo.utils.ResourceUtil;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * The form state lives in public fields shared by the listeners below, so every handler reads the
 * current widgets rather than keeping its own copy.
 */
public class UICalendarSetTaskAty extends UIBaseAty
{
    public TextView titleView;
    public Button backButton;
    public Button saveButton;
    public TextView dayView;
    public TextView almanacDayView;
    public EditText contentEdit;
    public CheckImageView alwaysCheck;
    public CheckImageView yearCheck;
    public CheckImageView monthCheck;
    public TextView yearHintView;
    public TextView monthHintView;
    /**
     * Null until initData runs; for a new task initData replaces it with a fresh Task, so later
     * handlers can call it without a null check.
     */
    public CalendarBusiness task = null;
    /**
     * 1 when an existing task arrived in the intent, 0 for a new one; hasChanged treats 0 as
     * always changed.
     */
    public int editMode;
    public TextView textCountView;
    /**
     * The date the form opened with, compared by day in isDateChanged to decide the "changeDate"
     * result flag.
     */
    public DateInfo initialDate;
    public DateInfo currentDate;
    /**
     * Created on the first showDatePopup call and reused afterwards.
     */
    public DateLunarPopupWindow datePopup = null;
    public CheckBox calendarTypeCheck;
    /**
     * These three colors stay at their defaults (0 or null) when the theme has no almanac page,
     * because only initTheme assigns them.
     */
    public int countTextColor;
    public int hintTextColor;
    /**
     * Kept as a string because updateRepeatHint embeds it in an HTML font tag.
     */
    public String normalTextColor;
    public ThemeConfig themeConfig;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Analytics.submitEvent(this, 170302);
        setContentView(R.layout.calendar_set_task);

        // initView must run first because both later steps look up and use the bound views.
        // initTheme must precede initData because setDate and the checkbox listeners read
        // normalTextColor, countTextColor and hintTextColor.
        initView();
        initTheme();
        initData();
        hideSoftKeyboard();

        WidgetUtils.refreshWidgets(this, 11);

        CalWidgetForStatistics();

        CommitOperatorLog("CalendarSetTask");
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // A widget can re-open this running activity, so the widget report and widget refresh run
        // again here without reloading the form.
        super.onNewIntent(intent);
        CalWidgetForStatistics();
        WidgetUtils.refreshWidgets(this, 11);
    }

    public final void initView()
    {
        backButton = (Button) findViewById(R.id.btn_back);
        saveButton = (Button) findViewById(R.id.btn_save);
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton.setOnClickListener(backClickListener);
        saveButton.setOnClickListener(saveClickListener);

        ScrollView contentScroller = (ScrollView) findViewById(R.id.svContent);
        findViewById(R.id.layout_time).setOnClickListener(timeClickListener);
        almanacDayView = (TextView) findViewById(R.id.tvAlmanacDay);
        dayView = (TextView) findViewById(R.id.tvDay);
        contentEdit = (EditText) findViewById(R.id.etContent);
        textCountView = (TextView) findViewById(R.id.tvTextCount);
        contentEdit.addTextChangedListener(contentWatcher);

        yearHintView = (TextView) findViewById(R.id.tvYearHint);
        yearCheck = (CheckImageView) findViewById(R.id.cbYear);
        monthHintView = (TextView) findViewById(R.id.tvMonthHint);
        monthCheck = (CheckImageView) findViewById(R.id.cbMonth);
        alwaysCheck = (CheckImageView) findViewById(R.id.cbAlways);
        calendarTypeCheck = (CheckBox) findViewById(R.id.cbCalendarType);

        contentEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        // Shared by the three repeat checkboxes. The view id picks an index, 0 for year, 1 for
        // month and 2 for always, into the label array sent with the analytics event. A check or
        // an uncheck both refresh the save button.
        CheckImageView.OnCheckedChangeListener changeListener = new CheckImageView.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged2(CheckImageView buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    int ttype = 0;
                    switch (buttonView.getId())
                    {
                        case R.id.cbYear:
                            ttype = 0;
                            break;
                        case R.id.cbMonth:
                            ttype = 1;
                            break;
                        case R.id.cbAlways:
                            ttype = 2;
                            break;
                    }
                    String labels[] = {"\u5e74", "\u6708", "\u603b\u662f\u663e\u793a"};
                    Analytics.submitEvent(buttonView.getContext(), 162111, labels[ttype]);
                }

                updateSaveButton();
            }
        };

        yearCheck.setOnCheckedChangeListener(changeListener);
        monthCheck.setOnCheckedChangeListener(changeListener);
        alwaysCheck.setOnCheckedChangeListener(changeListener);

        calendarTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // checked = lunar calendar (0), unchecked = gregorian calendar (1)
                int ttype = !calendarTypeCheck.isChecked() ? 1 : 0;
                // Written into the task at once because updateRepeatHint reads the calendar type
                // from the task, not from the checkbox.
                task.setCalendarRepeatType(ttype);
                updateRepeatHint();
                updateSaveButton();
            }
        });
        // Tapping anywhere on a row toggles its checkbox, which in turn fires changeListener.
        View.OnClickListener toggleListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckImageView cb = null;
                switch (v.getId())
                {
                    case R.id.layoutYear:
                        cb = yearCheck;
                        break;
                    case R.id.layoutMonth:
                        cb = monthCheck;
                        break;
                    case R.id.layoutAlways:
                        cb = alwaysCheck;
                        break;
                }
                cb.toggle();
            }
        };
        findViewById(R.id.layoutYear).setOnClickListener(toggleListener);
        findViewById(R.id.layoutMonth).setOnClickListener(toggleListener);
        findViewById(R.id.layoutAlways).setOnClickListener(toggleListener);
    }

    /**
     * Leaves without saving and without setting a result.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    public View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            save();
        }
    };

    public View.OnClickListener timeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Hides the keyboard so it does not cover the popup anchored at the bottom.
            hideSoftKeyboard();
            showDatePopup(v);
        }
    };

    /**
     * Only the first call builds the popup and wires its confirm button. Each call resets the
     * popup to currentDate, so it opens on the date now shown rather than on the last date
     * scrolled to.
     */
    public final void showDatePopup(final View v)
    {
        Analytics.submitEvent(v.getContext(), 162110);
        if (datePopup == null)
        {
            datePopup = DateLunarPopupWindow.create(this, R.layout.datectrl, 2100);
            View view = datePopup.getContentView();
            datePopup.applyTheme(this, themeConfig);
            view.findViewById(R.id.setdateId).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DateInfo date = datePopup.getSelectedDate();
                    // An unsupported date shows a toast and keeps the popup open for another pick.
                    // A null selection skips the check and is passed on to setDate.
                    if (date != null && !DateInfoUtil.isSupportedDate(date))
                    {
                        ToastUtil.showToast("\u5bf9\u4e0d\u8d77\uff0c\u4e0d\u652f\u6301\u8be5\u65e5\u671f\u67e5\u8be2\uff01");
                    }
                    else
                    {
                        datePopup.dismiss();
                        setDate(date);
                        updateSaveButton();
                    }
                }
            });
        }
        datePopup.setDate(currentDate);
        datePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only afterTextChanged does work. The counter shows the trimmed length against 30 and is not
     * capped; for example "  abc " shows "3/30", and 35 characters show "35/30".
     */
    public TextWatcher contentWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String contents = s.toString().trim();
            int length = contents.length();

            updateSaveButton();
            textCountView.setText(String.format("%d/%d", length, 30));
        }
    };

    /**
     * Whether the selected date differs from the task's original date.
     */
    public final boolean isDateChanged()
    {
        // Only the day is compared, so a change of time alone does not count as a date change.
        if (currentDate == null && initialDate == null)
            return false;
        if (currentDate != null && initialDate != null)
        {
            int comparison = currentDate.compareByDay(initialDate);
            return (comparison != 0);
        }
        // When exactly one of the two dates is null the result is also false.
        return false;
    }

    /**
     * Accepts trimmed text of 1 to 30 characters and shows a toast otherwise. The limit matches
     * the counter and updateSaveButton.
     */
    public final boolean checkContent()
    {
        String text = contentEdit.getText().toString().trim();
        if (text.length() <= 0)
        {
            ToastUtil.makeToast(this, "\u4eb2\uff0c\u60a8\u8fd8\u6ca1\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (text.length() > 30)
        {
            ToastUtil.makeToast(this, "\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc730\u4e2a\u5b57", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Whether the form differs from the task being edited; a new task always counts as changed.
     */
    public final boolean hasChanged()
    {
        // A new task, or a missing one, always counts as changed, so its save button depends only
        // on the text length.
        if (editMode == 0 || task == null)
            return true;
        if (isDateChanged())
            return true;
        if (!contentEdit.getText().toString().trim().equals(task.getName()))
            return true;
        // Encodes the checkboxes as year 1 plus month 2; for example both checked gives 3, the
        // same encoding initData decodes and save stores.
        int repeatType = 0;
        if (yearCheck.isChecked())
            repeatType++;
        if (monthCheck.isChecked())
            repeatType += 2;
        // The stored value is always read from the almanac repeat field.
        if (repeatType != task.getAlmanacRepeatType())
            return true;
        // Any nonzero stored flag counts as checked.
        boolean saved = task.getShowAlways() != 0;
        boolean checked = alwaysCheck.isChecked();
        if (checked != saved)
            return true;
        saved = task.getCalendarRepeatType() != 0;
        checked = calendarTypeCheck.isChecked();
        if (checked != saved)
            return true;
        return false;
    }

    /**
     * The title bar is always themed. The body colors and backgrounds apply only when the config
     * has an almanac page, and the item backgrounds, icon, divider lines and counter colors also
     * need noteEvent.
     */
    public final void initTheme()
    {
        themeConfig = ProjectThemeManager.loadAlmanacThemeConfig(this);
        final CalendarTitleThemeProcess titleThemeProcess = new CalendarTitleThemeProcess(this, themeConfig);
        TextView textView = (TextView) findViewById(R.id.btn_back);
        titleThemeProcess.applyBackIcon(textView);

        titleThemeProcess.applyCardBg(findViewById(R.id.layoutTitle));
        titleThemeProcess.applyTabTextColor((TextView) findViewById(R.id.tvTitle));

        View taskBkView = findViewById(R.id.rlTaskBk);

        // Views are grouped by role. etContent sits in both the background group and the hint
        // group, so it gets the item background and the secondary text color.
        List<View> groups = new ArrayList<View>();
        groups.add(findViewById(R.id.layout_time));
        groups.add(findViewById(R.id.etContent));
        groups.add(findViewById(R.id.layoutAlways));
        groups.add(findViewById(R.id.layoutYear));
        groups.add(findViewById(R.id.layoutMonth));
        List<View> imgs = new ArrayList<View>();
        imgs.add(findViewById(R.id.ivToDay));
        List<View> texts = new ArrayList<View>();
        texts.add(findViewById(R.id.tvAlmanacDay));
        texts.add(findViewById(R.id.tvAlwaysTitle));
        texts.add(findViewById(R.id.tvYear));
        texts.add(findViewById(R.id.tvMonth));
        List<View> hints = new ArrayList<View>();
        hints.add(findViewById(R.id.tvTimeHint));
        hints.add(findViewById(R.id.tvDay));
        hints.add(findViewById(R.id.tvContentHint));
        hints.add(findViewById(R.id.tvAlwaysHint));
        hints.add(findViewById(R.id.tvRepeatHint));
        hints.add(findViewById(R.id.tvYearHint));
        hints.add(findViewById(R.id.tvMonthHint));
        hints.add(findViewById(R.id.etContent));

        List<View> lines = new ArrayList<View>();
        lines.add(findViewById(R.id.line_1));
        lines.add(findViewById(R.id.line_2));
        lines.add(findViewById(R.id.line_3));

        if (themeConfig != null && themeConfig.almanacPage != null)
        {
            final ThemeConfig.AlmanacPage.NoteEvent noteEvent = themeConfig.almanacPage.noteEvent;
            if (noteEvent != null)
            {
                saveButton.setTextColor(ResourceUtil.getColorStateList2(this, noteEvent.saveTextColor));
                taskBkView.setBackgroundColor(
                        android.graphics.Color.parseColor(themeConfig.almanacPage.noteEvent.bgColor));
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so each theme color must be a valid color string.
                countTextColor = android.graphics.Color.parseColor(themeConfig.almanacPage.noteEvent.countTextColor);
                hintTextColor = android.graphics.Color.parseColor(themeConfig.almanacPage.noteEvent.hintTextColor);
                contentEdit.setHintTextColor(hintTextColor);

                // Turns the drawable name from the theme into a resource id through ResourceUtil.
                int groupBg = ResourceUtil.getDrawableId(this, themeConfig.almanacPage.noteEvent.itemBg);
                for (int i = 0; i < groups.size(); i++)
                {
                    groups.get(i).setBackgroundResource(groupBg);
                }

                int imgBg = ResourceUtil.getDrawableId(this, themeConfig.almanacPage.noteEvent.iconRight);
                for (int i = 0; i < imgs.size(); i++)
                {
                    ((ImageView) imgs.get(i)).setImageResource(imgBg);
                }

                int lineColor = android.graphics.Color.parseColor(themeConfig.almanacPage.noteEvent.lineColor);
                for (int i = 0; i < lines.size(); i++)
                {
                    lines.get(i).setBackgroundColor(lineColor);
                }
            }

            normalTextColor = themeConfig.almanacPage.normalTextColor;
            int color = android.graphics.Color.parseColor(normalTextColor);
            for (int i = 0; i < texts.size(); i++)
            {
                ((TextView) texts.get(i)).setTextColor(color);
            }
            color = android.graphics.Color.parseColor(themeConfig.almanacPage.normalTextColor2);
            for (int i = 0; i < hints.size(); i++)
            {
                ((TextView) hints.get(i)).setTextColor(color);
            }
        }
    }

    /**
     * A serialized "task" extra means edit mode. Without it a new Task is created for the "time"
     * extra's date, or for now.
     */
    public final void initData()
    {
        Intent intent = getIntent();
        task = (CalendarBusiness) intent.getSerializableExtra("task");
        if (task != null)
        {
            editMode = 1;
            titleView.setText(R.string.edit_task);
            contentEdit.setText(task.getName());
            contentEdit.setSelection(contentEdit.getText().length());
            // Stored end times longer than 16 characters carry seconds and are parsed with
            // DATETIME_SECONDS. Anything up to 16 characters is parsed without seconds.
            if (task.getEndTime().length() > 16)
            {
                // DATETIME_SECONDS parses the longer end-time strings described above.
                initialDate = new DateInfo(task.getEndTime(), Const.DATETIME_FORMAT.DATETIME_SECONDS);
            }
            else
            {
                initialDate = new DateInfo(task.getEndTime(), Const.DATETIME_FORMAT.DATETIME_MINUTES);
            }
        }
        else
        {
            editMode = 0;

            // The new task's date is pushed to 23:59:59 so it ends at the close of the chosen day.
            initialDate = (DateInfo) intent.getSerializableExtra("time");
            if (initialDate == null)
                initialDate = CalendarInfo.now();
            initialDate.setHour(23);
            initialDate.setMinute(59);
            initialDate.setSecond(59);
            task = new Task();
            titleView.setText(R.string.add_task);
        }

        // The date is set before the checkboxes so the repeat hints already show this date when
        // the boxes change.
        setDate(initialDate);

        // gregorian tasks keep their repeat type in a separate field
        int calendarType = task.getCalendarRepeatType();
        int type = task.getAlmanacRepeatType();
        if (calendarType == 1)
            type = task.getGregorianRepeatType();
        // Uses the same encoding as hasChanged and save: 1 year, 2 month, 3 both, 0 neither. Any
        // other value leaves both boxes as they are.
        switch (type)
        {
            case 1:
                monthCheck.setChecked(false);
                yearCheck.setChecked(true);
                break;
            case 2:
                monthCheck.setChecked(true);
                yearCheck.setChecked(false);
                break;
            case 3:
                monthCheck.setChecked(true);
                yearCheck.setChecked(true);
                break;
            case 0:
                monthCheck.setChecked(false);
                yearCheck.setChecked(false);
                break;
        }

        // Only a stored value of exactly 1 checks the box.
        alwaysCheck.setChecked((1 == task.getShowAlways()) ? true : false);
        // Checked means lunar (0). A CheckBox fires its change listener when setChecked changes
        // its state, which rewrites the same type into the task and refreshes the hints.
        calendarTypeCheck.setChecked(task.getCalendarRepeatType() == 0);
    }

    /**
     * Keeps both date labels and the repeat hints in step with the chosen date. The lunar label
     * filled here is also read back by save.
     */
    public void setDate(DateInfo currentDate)
    {
        this.currentDate = currentDate;
        dayView.setText(DateInfoFormatterUtil.formatDisplayDate(this.currentDate));
        almanacDayView.setText(LunarUtil.getLunarDate(this.currentDate));
        updateRepeatHint();
    }

    /**
     * Refreshes the yearly and monthly reminder hints for the selected date and calendar type.
     */
    public final void updateRepeatHint()
    {
        // With no date the previous hint text stays.
        if (currentDate != null)
        {
            String date;
            String yearHint;
            String calString;
            // Gregorian type 1 uses the formatter's yearly and monthly dates. Otherwise the lunar
            // date is used, and its day part serves for the monthly hint. Html.fromHtml renders
            // the date in normalTextColor inside the fixed text.
            if (task.getCalendarRepeatType() == 1)
            {
                calString = "\u516c\u5386";
                date = DateInfoFormatterUtil.formatYearlyRepeatDate(currentDate);
                String monthDay = DateInfoFormatterUtil.formatMonthlyRepeatDate(currentDate);
                yearHint = String.format("\u6bcf\u5e74<font color='%s'>%s %s</font> \u63d0\u9192", normalTextColor, calString, date);
                String monthHint = String.format("\u6bcf\u6708<font color='%s'>%s %s</font> \u63d0\u9192", normalTextColor,
                        calString, monthDay);

                yearHintView.setText(Html.fromHtml(yearHint));
                monthHintView.setText(Html.fromHtml(monthHint));
            }
            else
            {
                calString = "\u519c\u5386";
                date = LunarUtil.getLunarDate(currentDate);
                String monthDay = LunarUtil.getLunarDay(date);

                yearHint = String.format("\u6bcf\u5e74<font color='%s'>%s %s</font> \u63d0\u9192", normalTextColor, calString, date);
                String monthHint = String.format("\u6bcf\u6708<font color='%s'>%s %s</font> \u63d0\u9192", normalTextColor,
                        calString, monthDay);
                yearHintView.setText(Html.fromHtml(yearHint));
                monthHintView.setText(Html.fromHtml(monthHint));
            }
        }
    }

    /**
     * Enables the save button and colors the character counter according to the content.
     */
    public final void updateSaveButton()
    {
        // The checks run in order. An unchanged form disables saving and leaves the counter color
        // alone. Empty text disables it with the hint color. Text of 1 to 30 characters enables it
        // with the count color. Longer text still enables it with the over-limit color, and
        // checkContent then rejects the save with a toast.
        int length = contentEdit.getText().toString().trim().length();
        if (!hasChanged())
        {
            saveButton.setEnabled(false);
        }
        else if (length == 0)
        {
            saveButton.setEnabled(false);
            textCountView.setTextColor(hintTextColor);
        }
        else if (length <= 30)
        {
            saveButton.setEnabled(true);
            textCountView.setTextColor(countTextColor);
        }
        else
        {
            saveButton.setEnabled(true);
            textCountView.setTextColor(getResources().getColor(R.color.text_calendar_set_task_count_more));
        }
    }

    public final void save()
    {
        // Invalid text stops the save before the task is modified.
        if (!checkContent())
            return;
        task.setName(contentEdit.getText().toString().trim());
        task.setEndTime(DateInfoFormatterUtil.formatDateTime(currentDate));
        // The create time is reset to now on every save, edits included.
        task.setTaskCreateTime(DateInfoFormatterUtil.formatDateTime(CalendarInfo.now()));

        // Read from the checkbox again rather than trusting the value the listener wrote.
        int ttype = !calendarTypeCheck.isChecked() ? 1 : 0;
        task.setCalendarRepeatType(ttype);
        // 1 = yearly, 2 = monthly, 3 = both
        int repeatType = 0;
        if (yearCheck.isChecked())
            repeatType++;
        if (monthCheck.isChecked())
            repeatType += 2;
        String dateString;
        // ttype is only ever 0 or 1 here, so the default branch never runs. Each branch fills its
        // own calendar's repeat fields and clears the other's. A repeat of 0 stores a null date.
        switch (ttype)
        {
            case 1:
                switch (repeatType)
                {
                    case 1:
                        // For Gregorian, only year alone stores the yearly date. Month alone or
                        // year plus month (3) stores the monthly date.
                        dateString = DateInfoFormatterUtil.formatYearlyRepeatDate(currentDate);
                        break;
                    case 2:
                    case 3:
                        dateString = DateInfoFormatterUtil.formatMonthlyRepeatDate(currentDate);
                        break;
                    default:
                        dateString = null;
                        break;
                }
                task.setCalendarRepeatType(1);
                task.setGregorianRepeatType(repeatType);
                task.setGregorianRepeatDate(dateString);
                task.setAlmanacRepeatType(0);
                task.setAlmanacRepeatDate("");
                break;
            case 0:
                switch (repeatType)
                {
                    case 1:
                        // The lunar dates come from the label setDate filled with
                        // LunarUtil.getLunarDate. The full text is used for yearly repeats, and
                        // getLunarDay extracts the day part for monthly ones.
                        dateString = almanacDayView.getText().toString();
                        break;
                    case 2:
                    case 3:
                        dateString = LunarUtil.getLunarDay(almanacDayView.getText().toString());
                        break;
                    default:
                        dateString = null;
                        break;
                }
                task.setCalendarRepeatType(0);
                task.setAlmanacRepeatType(repeatType);
                task.setAlmanacRepeatDate(dateString);
                task.setGregorianRepeatType(0);
                task.setGregorianRepeatDate("");
                break;
            default:
                break;
        }
        // The repeat variable is reused here to hold the always-show flag, 1 or 0.
        repeatType = alwaysCheck.isChecked() ? 1 : 0;
        task.setShowAlways(repeatType);

        // Only a true result from submitTask produces a result and closes the screen; on false the
        // form stays open for another try.
        if (TaskModule.getInstance().submitTask(this, task))
        {
            // For a new task initialDate is the day it opened with, so this is true only if the
            // user picked a different day.
            boolean changeDate = isDateChanged();
            Bundle pückBundle = new Bundle();
            pückBundle.putInt("year", currentDate.getYear());
            pückBundle.putInt("month", currentDate.getMonth());
            pückBundle.putInt("day", currentDate.getDay());
            pückBundle.putBoolean("changeDate", changeDate);
            CalendarTaskUtil.onTaskSaved(task);
            // The date extras are added to the launching intent, which is returned as the result
            // data.
            setResult(Activity.RESULT_OK, getIntent().putExtras(pückBundle));
            finish();
            // finish only schedules the close, so the analytics event and widget refresh still run
            // afterwards.
            Analytics.submitEvent(this, 162112);
            WidgetUtils.refreshWidgets(this, 11);

        }
        else
        {
            ToastUtil.makeToast(this, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports which widget action opened this screen.
     */
    public final void CalWidgetForStatistics()
    {
        // Without an action, such as an ordinary in-app launch, nothing is reported. Otherwise the
        // action is compared with four prefix and suffix combinations from CalWidgetProvider, each
        // with its own event, and an action matching none of them reports nothing.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null)
        {
            return;
        }

        if (action.equals(CalWidgetProvider.ACTION_PREFIX + CalWidgetProvider.ACTION_OVER + CalWidgetProvider.ACTION_SET_TASK))
        {
            Analytics.submitEvent(this, 420005);
        }
        else if (action.equals(CalWidgetProvider.ACTION_PREFIX + CalWidgetProvider.ACTION_SET_TASK))
        {
            Analytics.submitEvent(this, 420002);
        }
        else if (action.equals(CalWidgetProvider.ACTION_PREFIX + CalWidgetProvider.ACTION_OVER + CalWidgetProvider.ACTION_SET_TASK_NO_MOVE))
        {
            Analytics.submitEvent(this, 420105);
        }
        else if (action.equals(CalWidgetProvider.ACTION_PREFIX + CalWidgetProvider.ACTION_SET_TASK_NO_MOVE))
        {
            Analytics.submitEvent(this, 420102);
        }
    }

}
