/*
 * List adapter that shows AlarmInfo rows and writes on/off changes straight back to storage.
 * getView fills a cached Holder for each row, toggling its checkbox runs saveAlarmState through
 * the CalendarContext user module, and tapping a row opens UIAlarmSetAty with that alarm attached.
 * setData must be called before the list renders, since the count is 0 while alarms is null. The
 * isWorking codes used here are "0" for off, "1" for on with repeat days, and "2" for on with no
 * repeat days.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.UI.Alarm.UIAlarmSetAty;
import com.ralrazo.UI.R;
import com.ralrazo.combase.MyBaseAdapter;

import java.util.List;

public class AlarmAdapter extends MyBaseAdapter {
    /**
     * Held by reference from setData; the list is not copied, so changes made by the caller show
     * up on the next redraw.
     */
    public List<AlarmInfo> alarms;
    public Context context;
    public CalendarContext calendarContext = null;

    /**
     * 列表项的视图缓存
     */
    public static class Holder {
        public CheckBox checkBox;
        public TextView timeView;
        public TextView weekDayView;
        public TextView methodView;
        public TextView fiveView;

        private Holder() {}
    }

    public AlarmAdapter(Context context){
        this.context = context;
    }

    /**
     * Static accessor used by the row click listener to reach the adapter's context.
     */
    public static Context getContext(AlarmAdapter adapter) {
        return adapter.context;
    }

    public void setData(List<AlarmInfo> alarms){
        this.alarms = alarms;
    }

    /**
     * 保存闹钟开关状态
     */
    public void saveAlarmState(AlarmInfo bean, boolean isChecked) {
        calendarContext = CalendarContext.getInstance(context);
        // The code depends on whether the alarm has repeat days. A checked alarm with an empty
        // week string is stored as "2", which getView shows as the no-repeat label. A checked
        // alarm with days is stored as "1", and an unchecked one as "0". getWeek must not return
        // null here.
        if (isChecked) {
            if (bean.getWeek().equals("")) {
                bean.setIsWorking("2");
            } else {
                bean.setIsWorking("1");
            }
        } else {
            bean.setIsWorking("0");
        }
        calendarContext.getUserModule().updateAlarm(bean);
    }

    @Override
    public int getCount() {
        if(alarms != null){
            return alarms.size();
        }else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position at or past the end.
        if(alarms != null && position < alarms.size()){
            return alarms.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlarmInfo info = (AlarmInfo) getItem(position);
        Holder holder = null;
        // Inflation and the findViewById lookups run only for new rows; recycled rows reuse the
        // Holder stored in the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_alarm_setting, parent, false);
            holder = new Holder();
            holder.weekDayView = (TextView) convertView.findViewById(R.id.tvAlarmWeekDay);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbAlarm);
            holder.methodView = (TextView) convertView.findViewById(R.id.tvAlarmMethod);
            holder.fiveView = (TextView) convertView.findViewById(R.id.tvFive);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Hour and minute are stored as strings, parsed, and zero-padded, so "7" and "5" become
        // "07:05". A string that is not numeric throws NumberFormatException.
        holder.timeView.setText(String.format("%02d:%02d", Integer.parseInt(info.getHourTime()), Integer.parseInt(info.getMinTime())));
        // The old listener is removed before setChecked runs. Otherwise, binding a recycled row
        // would fire the previous row's listener and save its alarm with this row's state.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Any value other than "0", including "1" and "2", shows as checked.
        if (!info.getIsWorking().equals("0")) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        if (info.getIsVibrate().equals("1")) {
            holder.methodView.setVisibility(View.VISIBLE);
        } else {
            holder.methodView.setVisibility(View.GONE);
        }

        if (info.getIsFiveModel().equals("1")) {
            holder.fiveView.setVisibility(View.VISIBLE);
        } else {
            holder.fiveView.setVisibility(View.GONE);
        }
        if (info.getIsWorking().equals("2")) {
            holder.weekDayView.setText("不重复");
        } else {
            // The formatter is called with an empty prefix and the stored week string.
            String week = UIAlarmSetAty.formatWeekDays("", info.getWeek());
            holder.weekDayView.setText(week);
        }
        // This listener is attached only after the checked state is set, so only user toggles
        // reach saveAlarmState, and it always refers to the alarm bound to this row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                saveAlarmState(info, isChecked);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlarmAdapter.getContext(AlarmAdapter.this), UIAlarmSetAty.class);
                Bundle bundle = new Bundle();
                // isnew false and the serialized alarm under "item" open the settings screen on
                // this existing alarm rather than a new one.
                bundle.putBoolean("isnew", false);
                bundle.putSerializable("item", info);
                intent.putExtras(bundle);
                // Required because the stored context may not be an Activity, and starting an
                // activity from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmAdapter.getContext(AlarmAdapter.this).startActivity(intent);
            }
        });
        return convertView;
    }
}
