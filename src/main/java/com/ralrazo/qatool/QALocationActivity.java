/*
 * QA screen that lists preset cities and, on a tap, writes the chosen one as JSON to an override
 * file. buildLocationList parses two string-array resources into QALocationBean entries.
 * LocationAdapter renders each entry as a centred text row, and the item click passes the bean to
 * writeLocationFile. QAToolActivity also reads and deletes the file at getLocationFilePath, so
 * both screens share it.
 */
package com.ralrazo.qatool;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ActivityQaLocationViewHolder;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.qatool.bean.QALocationBean;
import com.google.gson.Gson;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 通过选择城市列表 设置自定义定位城市
 *
 */

public class QALocationActivity extends UIBaseAty {

    /**
     * Renders each location as a plain TextView that shows only its city; a null list behaves as
     * empty.
     */
    public static class LocationAdapter extends BaseAdapter {

        public ArrayList<QALocationBean> locations;

        public LocationAdapter(ArrayList<QALocationBean> locations) {
            this.locations = locations;
        }

        @Override
        public int getCount() {
            if (locations != null) {
                return locations.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end give null instead of throwing.
            if (locations != null && position < locations.size()) {
                return locations.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code, with no layout resource; recycled views skip this setup and
            // only get new text.
            if (convertView == null) {
                TextView textView = new TextView(parent.getContext());
                convertView = textView;

                convertView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setTextSize(20);
                int padding = ScreenUtil.statusBarHeight(10);
                convertView.setPadding(0, padding, 0, padding);

            }
            if (convertView instanceof TextView) {
                QALocationBean locationBean = (QALocationBean) getItem(position);
                TextView tv = (TextView) convertView;
                tv.setText(locationBean.getCity());
            }
            return convertView;
        }
    }

    public LocationAdapter adapter;

    /**
     * Each entry must hold exactly three comma-separated fields or it is skipped: "a,b,c" becomes
     * QALocationBean("a","b","c"), while "a,b" and "a,b,c,d" are dropped. Because split discards
     * trailing empty strings, "a,b," also has only two parts and is dropped. Entries from
     * qa_location_list come before those from qa_fz_location_list.
     */
    public final ArrayList<QALocationBean> buildLocationList() {
        ArrayList<QALocationBean> locations = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.qa_location_list);
        for (int i = 0; i < stringArray.length; i++) {
            String locationString = stringArray[i];
            String[] split = locationString.split(",");
            if (split.length != 3) {
                continue;
            }
            locations.add(new QALocationBean(split[0], split[1], split[2]));
        }

        String[] fzStringArray = getResources().getStringArray(R.array.qa_fz_location_list);
        for (int i = 0; i < fzStringArray.length; i++) {
            String locationString = fzStringArray[i];
            String[] split = locationString.split(",");
            if (split.length != 3) {
                continue;
            }
            locations.add(new QALocationBean(split[0], split[1], split[2]));
        }

        return locations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityQaLocationViewHolder viewHolder = new ActivityQaLocationViewHolder();
        setContentView(viewHolder.createView(this));
        adapter = new LocationAdapter(buildLocationList());
        viewHolder.locationList.setAdapter(adapter);
        viewHolder.locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the adapter's list directly, so the tapped position maps to the same
                // bean that the row shows.
                QALocationBean qaLocationBean = adapter.locations.get(position);
                writeLocationFile(qaLocationBean);
            }
        });
    }

    /**
     * Shared with QAToolActivity, which reads this file for its report and deletes it to undo the
     * override.
     */
    public static String getLocationFilePath() {
        return FileHelp.getBaseDir()+"/location.txt";
    }

    public final void writeLocationFile(QALocationBean qaLocationBean) {
        Gson gson = new Gson();
        String filePath = getLocationFilePath();
        String json = gson.toJson(qaLocationBean);
        try {
            // A new FileOutputStream without append truncates, so each tap replaces the previous
            // override instead of adding to it.
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath));
            fileOutputStream.write(json.getBytes("UTF-8"));
            // The toast appears only after a successful write; on either exception the trace is
            // printed and no toast is shown.
            ToastUtil.makeText(this,"定位配置写入成功,请将时间向后2小时，或者重制应用数据触发定位刷新",Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
