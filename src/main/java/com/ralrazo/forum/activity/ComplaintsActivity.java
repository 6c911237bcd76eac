/*
 * Lets the user report another user, or one of their comments, with a chosen reason and free text.
 * The reason buttons come from CommunityConfigManager, and the first one starts checked. Pressing
 * commit goes through CommunityLoginModule.ensureLogin and then submitReport, which sends a
 * comment report when the intent holds a positive comment id and a user report otherwise. Both
 * requests show a loading state that either callback hides; on success a toast is shown and the
 * screen closes. A gesture detector fed from dispatchTouchEvent hides the keyboard when a tap
 * lands outside the focused text field.
 */
package com.ralrazo.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.forum.helper.CommunityConfigManager;
import com.ralrazo.request.CommunityReportUserCommentRequest.CommunityReportUserCommentRequest;
import com.ralrazo.request.CommunityReportUserCommentRequest.CommunityReportUserCommentRequestParams;
import com.ralrazo.request.CommunityReportUserCommentRequest.CommunityReportUserCommentResult;
import com.ralrazo.request.CommunityReportUserRequest.CommunityReportUserRequest;
import com.ralrazo.request.CommunityReportUserRequest.CommunityReportUserRequestParams;
import com.ralrazo.request.CommunityReportUserRequest.CommunityReportUserResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.scenelib.activity.BaseActivity;

import java.util.List;

public class ComplaintsActivity extends BaseActivity {

    public EditText contentEditText;
    public RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complaints);

        initViews();
    }

    /**
     * Built in initViews during onCreate, and dispatchTouchEvent dereferences it for every touch,
     * so it exists before the first event arrives.
     */
    public GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fed before normal dispatch so taps are seen even when a child view consumes them; the
        // detector's return value is ignored and dispatch always continues.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public final void initViews() {
        View commitTxt = findViewById(R.id.tv_commit);
        commitTxt.setOnClickListener(view -> onCommitClicked(view));

        initRadioGroup();

        initMessageInput();
        initGestureDetector();

        findViewById(com.dalneno.ad.R.id.back).setOnClickListener(view -> onBackClicked(view));

    }

    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }


            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Only a focused EditText matters here: the tap is tested against that field's
                // bounds, and a tap inside it leaves the keyboard and focus as they are.
                View view = getCurrentFocus();
                if (view instanceof EditText) {
                    if (isTouchOutside(view, event)) {
                        KeyboardUtils.hideSoftInput(view);
                        view.clearFocus();
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public final void initMessageInput() {
        contentEditText = findViewById(R.id.et_message);
        contentEditText.setOnTouchListener(new EditViewTouchListener());
    }

    public final void initRadioGroup() {
        // 添加RadioButton
        radioGroup = findViewById(R.id.rg_complain);
        // A null or empty list leaves the group without buttons, and getSelectedType then falls
        // back to "其他".
        List<String> reportTypeNames = CommunityConfigManager.getInstance().getReportTypeNames();
        if (reportTypeNames == null || reportTypeNames.isEmpty()) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < reportTypeNames.size(); i++) {
            String type = reportTypeNames.get(i);

            // Inflated with attachToRoot false so inflate returns the button itself rather than
            // the group, and addView attaches it once.
            RadioButton mRadioButton = (RadioButton)layoutInflater.inflate(R.layout.view_complaints_item, radioGroup, false);
            radioGroup.addView(mRadioButton);
            mRadioButton.setText(type);
        }

        if(reportTypeNames.size() > 0) {
            // 默认选择第一个
            View childAt = radioGroup.getChildAt(0);
            ((RadioButton)childAt).setChecked(true);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCommitClicked(View view) {
        submitWithLogin();
    }

    /**
     * submitReport runs only from the success callback; on a login error nothing is sent and the
     * screen stays open.
     */
    public final void submitWithLogin() {
        CommunityLoginModule.ensureLogin(new CommunityLoginModule.LoginCallBack() {
            @Override
            public void onSuccess() {
                submitReport();
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    public final void submitReport() {
        // getCommentId defaults to 0 when the extra is missing, so intents from
        // createUserReportIntent take the user-report path.
        if (hasCommentId()) {
            submitCommentReport();
        } else {
            submitUserReport();
        }
    }

    public final void submitCommentReport() {
        showLoading("请稍等...");

        // The comment report carries the user id, comment id, text and reason but not the scene
        // id. The description is sent as typed, even when it is empty.
        CommunityReportUserCommentRequestParams params = new CommunityReportUserCommentRequestParams();
        params.jsonPostParams.userId = getReportedUserId();
        params.jsonPostParams.commentId = getCommentId();
        params.jsonPostParams.description = contentEditText.getText().toString();
        params.jsonPostParams.typeName = getSelectedType();

        new CommunityReportUserCommentRequest().requestBackground(params, new CommunityReportUserCommentRequest.CommunityReportUserCommentOnResponseListener() {
            @Override
            public void onRequestFail(CommunityReportUserCommentResult requestError) {
                showReportError(requestError);
            }

            @Override
            public void onRequestSuccess(CommunityReportUserCommentResult requestResultMessage) {
                showReportSuccess();
            }
        });
    }

    public final void showReportError(RequestResult requestError) {
        hideLoading();

        // Hides the loading state started by either submit method before showing the failure
        // message, and the screen stays open.
        CommonUI.showRequestError(requestError, "举报内容提交失败");
    }

    public final void showReportSuccess() {
        hideLoading();
        ToastUtil.showToast("举报内容提交成功");
        finish();
    }

    public final String getSelectedType() {
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = radioGroup.findViewById(checkedRadioButtonId);

        // getCheckedRadioButtonId returns -1 when nothing is checked, findViewById then finds no
        // button, and the label falls back to "其他".
        return radioButton != null ? radioButton.getText().toString() : "其他";
    }

    public final boolean hasCommentId() {
        return getCommentId() > 0;
    }

    public final void submitUserReport() {
        showLoading("请稍等...");

        // The user report carries sceneId instead of a comment id.
        CommunityReportUserRequestParams params = new CommunityReportUserRequestParams();
        params.jsonPostParams.userId = getReportedUserId();
        params.jsonPostParams.sceneId = getSceneId();
        params.jsonPostParams.description = contentEditText.getText().toString();
        params.jsonPostParams.typeName = getSelectedType();

        new CommunityReportUserRequest().requestBackground(params, new CommunityReportUserRequest.CommunityReportUserOnResponseListener() {
            @Override
            public void onRequestFail(CommunityReportUserResult requestError) {
                showReportError(requestError);
            }

            @Override
            public void onRequestSuccess(CommunityReportUserResult requestResultMessage) {
                showReportSuccess();
            }
        });
    }

    /**
     * Compares the view's window position with the coordinates of the event passed on from
     * dispatchTouchEvent. The bounds are exclusive: for a field at left 100 with width 200, an x
     * of 150 is inside, while an x of 100 or 300 counts as outside.
     */
    public final boolean isTouchOutside(View view, MotionEvent event) {
        int[] l = {0, 0};
        view.getLocationInWindow(l);
        int left = l[0];
        int top = l[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        boolean isInnerWidth = (event.getX() > left) && (event.getX() < right);
        boolean isInnerHeight = (event.getY() > top) && (event.getY() < bottom);
        return !(isInnerWidth && isInnerHeight);
    }

    public final long getReportedUserId() {
        return getIntent().getLongExtra(PARAM_KEY_USER_ID, 0);
    }

    public final long getCommentId() {
        return getIntent().getLongExtra(PARAM_KEY_COMMENT_ID, 0);
    }

    public final long getSceneId() {
        return getIntent().getLongExtra(PARAM_KEY_SCENE_ID, 0);
    }

    /**
     * Returns null when either id is not positive, so callers check the result before starting the
     * activity.
     */
    public static Intent createUserReportIntent(Context context, long userId, long sceneId) {
        if (userId <= 0 || sceneId <= 0) {
            return null;
        }
        Intent intent = new Intent(context, ComplaintsActivity.class);
        intent.putExtra(PARAM_KEY_USER_ID, userId);
        intent.putExtra(PARAM_KEY_SCENE_ID, sceneId);
        return intent;
    }

    /**
     * Only userId and commentId are checked; sceneId is stored as given.
     */
    public static Intent createCommentReportIntent(Context context, long userId, long sceneId, long commentId) {
        if (userId <= 0 || commentId <= 0) {
            return null;
        }
        Intent intent = new Intent(context, ComplaintsActivity.class);
        intent.putExtra(PARAM_KEY_USER_ID, userId);
        intent.putExtra(PARAM_KEY_COMMENT_ID, commentId);
        intent.putExtra(PARAM_KEY_SCENE_ID, sceneId);
        return intent;
    }

    /**
     * The factory methods and the getters above share these keys, and the getters default each one
     * to 0 when it is absent.
     */
    private static final String PARAM_KEY_USER_ID = "userId";
    private static final String PARAM_KEY_COMMENT_ID = "commentId";
    private static final String PARAM_KEY_SCENE_ID = "sceneID";


    /**
     * While the text field can scroll, it asks the parent not to take over the touch stream so
     * that dragging scrolls the text, and it releases the parent again on ACTION_UP. Returning
     * false lets the EditText handle the event as usual. The private constructor limits creation
     * to ComplaintsActivity.
     */
    public static class EditViewTouchListener implements View.OnTouchListener {
        private EditViewTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            EditText editText = (EditText) v;
            if (canScrollText(editText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        }

        public final boolean canScrollText(EditText editText) {
            int currentScrollPosition = editText.getScrollY();
            // maxScroll is the text layout height minus the visible content height. Example: a
            // layout of 500, a view of 300 and paddings of 20 and 20 leave 260 visible, so
            // maxScroll is 240 and the method returns true when scrollY is above 0 or below 239.
            // Short text gives a negative value, and with scrollY at 0 both tests fail.
            int maxScroll = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
            if (maxScroll == 0) {
                return false;
            }
            return (currentScrollPosition > 0 || currentScrollPosition < maxScroll - 1);
        }
    }
}
