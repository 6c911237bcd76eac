/*
 * Collects a report about one scene: the user picks one of eight reason buttons, may add a
 * description, and submits. Submit checks, in order, that a reason is set, the network is up and
 * the user is logged in, then runs ReportTask, which calls ScenePro.submitRequest off the main
 * thread. A result of 0 shows a success toast and closes the screen; any other code goes to
 * GlobalData.showError with the text collected in resultBuffer. A layout listener scrolls the form
 * to its bottom while the soft keyboard is up.
 */
package com.ralrazo.scenelib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.nd.calendar.communication.http.HttpToolKit;

public class ReportActivity extends BaseSceneActivity implements View.OnClickListener {

    /**
     * Holds rb1 to rb8 in order, filled in onCreate; onClick walks exactly these 8 slots.
     */
    public RadioButton[] arrayRb;
    public SceneInfo sceneInfo;
    public Button submitButton;
    /**
     * Label text of the checked button; onCreate seeds it from rb1, so the empty check on submit
     * only trips if that label is empty.
     */
    public String reason;
    public EditText descriptionEdit;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb1:
            case R.id.rb2:
            case R.id.rb3:
            case R.id.rb4:
            case R.id.rb5:
            case R.id.rb6:
            case R.id.rb7:
            case R.id.rb8:
                // Unchecks all eight and then checks the tapped one, so exactly one stays checked
                // whatever grouping the layout gives them; reason ends as the tapped button's
                // label.
                RadioButton tappedButton = (RadioButton) v;
                for (int i = 0; i < 8; i++) {
                    reason = tappedButton.getText().toString();
                    arrayRb[i].setChecked(false);
                }
                tappedButton.setChecked(true);
                return;

            case R.id.btnSubmit:
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.makeTextById(this.activityContext, R.string.scene_report_reason_type_need, Toast.LENGTH_LONG).show();
                } else if (!HttpToolKit.isNetworkAvailable(this)) {
                    ToastUtil.makeTextById(this, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
                } else if (!LoginSdk.isLogin()) {
                    ToastUtil.makeTextById(this, R.string.scene_not_login_yet, Toast.LENGTH_SHORT).show();
                } else {
                    // Stays disabled until onPostExecute turns it back on, so repeated taps cannot
                    // start a second report while one is in flight.
                    submitButton.setEnabled(false);
                    ReportTask reportTask = new ReportTask();
                    reportTask.setDescription(descriptionEdit.getText().toString());
                    reportTask.execute();
                }
                break;
            case R.id.btnBack:
                finish();
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_report);
        this.submitButton = (Button) findViewById(R.id.btnSubmit);
        this.descriptionEdit = ((EditText) findViewById(R.id.etDesc));
        // Comes from the launching intent; ReportTask reads its id, so the screen expects to be
        // opened with one.
        this.sceneInfo = IntentUtils.getObject(getIntent(), SceneInfo.class);
        findViewById(R.id.btnBack).setOnClickListener(this);

        this.arrayRb = new RadioButton[8];
        this.arrayRb[0] = ((RadioButton) findViewById(R.id.rb1));
        this.arrayRb[1] = ((RadioButton) findViewById(R.id.rb2));
        this.arrayRb[2] = ((RadioButton) findViewById(R.id.rb3));
        this.arrayRb[3] = ((RadioButton) findViewById(R.id.rb4));
        this.arrayRb[4] = ((RadioButton) findViewById(R.id.rb5));
        this.arrayRb[5] = ((RadioButton) findViewById(R.id.rb6));
        this.arrayRb[6] = ((RadioButton) findViewById(R.id.rb7));
        this.arrayRb[7] = ((RadioButton) findViewById(R.id.rb8));
        this.submitButton.setOnClickListener(this);
        for (int i = 0; i < 8; i++) {
            this.arrayRb[i].setOnClickListener(this);
        }
        this.arrayRb[0].setChecked(true);
        this.reason = this.arrayRb[0].getText().toString();

        CalendarContext.getInstance(this).checkViewOnDisplay(contentView, getWindowManager().getDefaultDisplay());

        final View rootView = findViewById(R.id.rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // keyboard shown: scroll the content to its bottom
                if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
                    View contentLayout = ReportActivity.this.findViewById(R.id.llContent);
                    View scrollView = ReportActivity.this.findViewById(R.id.slContent);
                    // For example, content measured at 1500 px inside a 900 px scroll view gives
                    // 600, the offset that shows its bottom; shorter content clamps to 0.
                    int scrollY = contentLayout.getMeasuredHeight() - scrollView.getHeight();
                    if (scrollY < 0)
                        scrollY = 0;
                    scrollView.scrollTo(0, scrollY);
                }
            }
        });
        CommitOperatorLog("ReportActivity");
    }

    /**
     * Sends one report; a new instance is made per submit, since an AsyncTask can execute only
     * once.
     */
    public class ReportTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Filled by submitRequest and handed to showError when the result is not 0.
         */
        public StringBuilder resultBuffer = new StringBuilder();
        public String description = "";


        public ReportTask setDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Reads reason and sceneInfo from the activity when this runs in the background, not
            // when the task was built.
            return ScenePro.getInstance().submitRequest(ReportActivity.this.activityContext,
                    ReportActivity.this.sceneInfo.id, ReportActivity.this.reason, description, resultBuffer);
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Re-enabled on both success and failure, before either branch runs.
            ReportActivity.this.submitButton.setEnabled(true);
            if (result == 0) {
                ToastUtil.makeTextById(ReportActivity.this.activityContext, R.string.scene_report_success, Toast.LENGTH_LONG).show();
                ReportActivity.this.finish();
            } else {
                GlobalData.showError(ReportActivity.this.activityContext, result, resultBuffer);
            }


        }

    }

}
