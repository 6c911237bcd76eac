/*
 * Shows, for one date, the directions of three gods on a compass, starting on the 财神 direction,
 * and lets the user switch between them by tapping their labels. The date arrives as a serialized
 * DateInfo under the date extra built by newIntent, or defaults to today, and the directions come
 * from a YjcInfo filled for that date. While resumed, accelerometer and magnetic readings rotate
 * the compass; a drag switches to manual mode and a tap with almost no turn switches back.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Ctrl.CompassView;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.calendar.util.CalendarInfo;

/**
 * 吉神方位：罗盘显示所选神（默认财神）的方位，随手机朝向转动，也可用手拖动
 */
public class UIWealthyDirectionAty extends BaseActivity implements CompassView.onActionUpListener, SensorEventListener {

    public CompassView compassView;
    public TextView dateText;
    public TextView xiText;
    public TextView caiText;
    public TextView fuText;
    public YjcInfo yjcInfo;
    public SensorManager sensorManager;
    // 拖动过罗盘后不再跟随手机朝向，轻点罗盘恢复
    public boolean manualMode = false;
    public final float[] gravity = new float[3];
    public final float[] geomagnetic = new float[3];

    /**
     * @param date 要查看的日期（yyyy-MM-dd），为空时为今天
     */
    public static Intent newIntent(Context context, String date) {
        Intent intent = new Intent(context, UIWealthyDirectionAty.class);
        if (!TextUtils.isEmpty(date)) {
            // The string is parsed here as yyyy-MM-dd; a null or empty date adds no extra, so
            // onCreate falls back to today.
            intent.putExtra("date", new DateInfo(date, "yyyy-MM-dd"));
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealthy_direction);
        dateText = (TextView) findViewById(R.id.date_textview);
        xiText = (TextView) findViewById(R.id.tv_xishen);
        caiText = (TextView) findViewById(R.id.tv_caishen);
        fuText = (TextView) findViewById(R.id.tv_fushen);
        compassView = (CompassView) findViewById(R.id.compass_view);
        compassView.init();
        compassView.setOnActionUpListener(this);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // The listeners read yjcInfo when tapped; it is filled later in onCreate, before the
        // activity can receive taps.
        xiText.setOnClickListener(v -> showGod("喜神", yjcInfo.getStrXiShen(), R.drawable.shen_xi));
        caiText.setOnClickListener(v -> showGod("财神", yjcInfo.getStrCaiShen(), R.drawable.shen_cai));
        fuText.setOnClickListener(v -> showGod("福神", yjcInfo.getStrFuShen(), R.drawable.shen_fu));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        DateInfo date = CalendarInfo.now();
        if (getIntent().hasExtra("date")) {
            date = (DateInfo) getIntent().getSerializableExtra("date");
        }
        yjcInfo = new YjcInfo();
        // Fills yjcInfo for the date; the labels and the first compass direction below all read
        // from it, so this must come first.
        CalendarContext.getInstance(this).getCoustoModule().isYiJiMatch(date, yjcInfo);
        dateText.setText(date.getYear() + "年" + date.getMonth() + "月" + date.getDay() + "日");
        xiText.setText("喜神 " + yjcInfo.getStrXiShen());
        caiText.setText("财神 " + yjcInfo.getStrCaiShen());
        fuText.setText("福神 " + yjcInfo.getStrFuShen());
        showGod("财神", yjcInfo.getStrCaiShen(), R.drawable.shen_cai);
    }

    public final void showGod(String god, String direction, int drawable) {
        compassView.setDirection(direction, drawable, god + "方位：" + direction, "您已面向" + god + "方位");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // Both sensors are needed for a rotation matrix; they are registered only while the
            // activity is in front and released in onPause.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onDestroy() {
        compassView.release();
        super.onDestroy();
    }

    @Override
    public void onDragStateChanged(boolean dragging) {
        if (dragging) {
            // Only the start of a drag changes the mode; the end of a drag leaves manual mode set
            // until onActionUp sees a tap.
            manualMode = true;
        }
    }

    /**
     * 几乎没有转动（轻点）时恢复跟随手机朝向
     */
    @Override
    public void onActionUp(float startDegree, float endDegree) {
        // Less than 1 degree of turn between press and release counts as a tap; e.g. 10.0 to 10.4
        // resumes sensor tracking, while 10 to 25 keeps manual mode.
        if (Math.abs(endDegree - startDegree) < 1) {
            manualMode = false;
        }
    }

    /**
     * 罗盘按手机朝向（方位角）反向转动，使表盘的北对准实际的北
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] target = event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ? gravity : geomagnetic;
        // Readings are stored before the manual-mode check, so both arrays are current when sensor
        // tracking resumes.
        System.arraycopy(event.values, 0, target, 0, 3);
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the stored readings give no usable matrix, e.g.
        // before the accelerometer has reported; the compass then keeps its angle.
        if (manualMode || !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians; negated and in degrees it turns the dial
        // against the phone's turn, e.g. facing east, azimuth 90, gives -90.
        compassView.setDegree((float) -Math.toDegrees(orientation[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
