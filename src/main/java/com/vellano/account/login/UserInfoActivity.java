/*
 * Lets the user set a nickname, a gender and an avatar, and hands loading, saving and uploading to
 * `UserInfoPresenter`. The presenter reports back through `showProgress`, `hideProgress` and
 * `showUserInfo`, which post their view work through `handler`. For a new avatar, a camera result
 * (1001) or a picked image (1002) is sent to `CropActivity`. A successful crop (1003) uploads a
 * fixed file, and `onAvatarUploaded` stores the returned URL. That URL is later sent by
 * `saveUserInfo` together with the name and gender. The back key and both top-panel buttons all
 * route to `finishUserInfo`.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellano.account.login.crop.CropActivity;
import com.vellano.account.login.crop.HeadDialog;
import com.vellano.account.login.model.LoginHandler;
import com.vellano.account.login.presenter.UserInfoPresenter;
import com.vellano.account.login.util.StatusBarUtil;
import com.vellano.account.login.viewInterface.IUserInfoActivity;
import com.dian91.account.R;

import java.io.File;

public class UserInfoActivity extends Activity implements IUserInfoActivity, View.OnClickListener {

    public TextView changeHeaderView;
    public EditText nameEdit;
    public TextView manView;
    public TextView womanView;
    public UserInfoPresenter presenter;
    /**
     * Created while the activity is constructed, so posted work runs on the thread that owns the
     * views.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    public HeadDialog headDialog;
    /**
     * Gender code: 1 selects the man view and 2 the woman view, and it starts at 1.
     */
    public int gender = 1;
    /**
     * Stays empty until an upload succeeds, so saving without a new avatar sends an empty URL.
     */
    public String headImageUrl = "";
    /**
     * Read from the launch intent once in onCreate; only showUserInfo consults it.
     */
    public boolean showChangeHeader = false;

    /**
     * Makes onResume load the avatar once per instance, not on every return from the crop screen
     * or the dialog.
     */
    public boolean firstResume = true;

    @Override
    public void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    @Override
    public void hideProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void showUserInfo(final String nickname, String account, String userName, final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A bitmap takes priority; the change-header label is touched only when there is
                // no bitmap and the extra asked for it.
                if (null != bitmap) {
                    ((ImageView) findViewById(R.id.user_header)).setImageBitmap(bitmap);
                } else if (showChangeHeader) {
                    changeHeaderView.setVisibility(View.VISIBLE);
                }

                // The nickname is filled only into an empty field, so text the user already typed
                // is not overwritten by a late load.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    nameEdit.setText(nickname);
                }
            }
        });
    }

    @Override
    public void onAvatarUploaded(String url, final Bitmap bitmap) {
        // Keeps the URL for the next save; this sets the image directly without the handler, so it
        // must be called on the main thread.
        headImageUrl = url;
        if (null != bitmap) {
            ((ImageView) findViewById(R.id.user_header)).setImageBitmap(bitmap);
        }
    }

    public void startCrop(Uri imageUri) {
        Intent intent = new Intent(this, CropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CUSTOM_URI", imageUri);
        intent.putExtras(bundle);
        // The cropped result comes back to onActivityResult under request code 1003.
        startActivityForResult(intent, 1003);
    }

    // 1001: camera capture, 1002: picked image, 1003: cropped image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result, including a crop screen that finished early, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001: {
                // The capture is read from a fixed file name in the account directory, so the
                // directory must exist before the path is built.
                LoginHandler.ensureLoginDirectory();
                startCrop(Uri.fromFile(new File(LoginManager.accountDir, "personal_head_img_capture.png")));
                break;
            }
            case 1002: {
                // A picker may return no intent or no URI; then nothing happens.
                if (null != data && data.getData() != null) {
                    startCrop(data.getData());
                }
                break;
            }
            case 1003: {
                LoginHandler.ensureLoginDirectory();
                // The crop screen returns only RESULT_OK with no data, so the upload reads the
                // fixed custom file that the crop step saves.
                presenter.uploadAvatar(handler, LoginManager.accountDir + "/personal_head_img_custom.png");
                break;
            }
        }
    }

    /**
     * Pressing back does not close the screen directly; the presenter receives the dialog so it
     * can dismiss it when loading ends.
     */
    public final void finishUserInfo() {
        progressDialog.show();
        presenter.loadUserInfo(handler, progressDialog);
    }

    @Override
    public void onBackPressed() {
        finishUserInfo();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only updates getIntent(); showChangeHeader is not re-read, because that happens in
        // onCreate alone.
        setIntent(intent);
    }

    public final void updateGenderView() {
        // Any value other than 1 or 2 leaves both backgrounds unchanged.
        if (gender == 1) {
            manView.setBackgroundResource(R.drawable.login_man_select);
            womanView.setBackgroundResource(R.drawable.login_women_unselect);
        } else if (gender == 2) {
            manView.setBackgroundResource(R.drawable.login_man_unselect);
            womanView.setBackgroundResource(R.drawable.login_women_select);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.enter_po == id) {
            // Sends the raw, untrimmed name text with the current avatar URL and gender code.
            presenter.saveUserInfo(this, handler, progressDialog, headImageUrl, nameEdit.getText().toString(), gender);
        } else if (R.id.user_man == id) {
            gender = 1;
            updateGenderView();
        } else if (R.id.user_women == id) {
            gender = 2;
            updateGenderView();
        } else if (R.id.top_pannel_skip == id) {
            finishUserInfo();
        } else if (R.id.top_pannel_back == id) {
            finishUserInfo();
        } else if (R.id.change_user_header == id) {
            // A new dialog is built on every tap.
            headDialog = new HeadDialog(this);
            headDialog.show();
        } else if (R.id.user_name == id) {
            // Tapping the name field forces the soft keyboard up.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(nameEdit, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_activity);
        StatusBarUtil.applyStatusBarStyleSafe(this);

        presenter = new UserInfoPresenter(this);
        showChangeHeader = getIntent().getBooleanExtra("isShowChangeUserHeader", false);
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.account_loading));
        progressDialog.setCancelable(true);

        nameEdit = (EditText) findViewById(R.id.user_name);
        changeHeaderView = (TextView) findViewById(R.id.change_user_header);

        // Shown regardless of the extra; showUserInfo can only make it visible, never hide it.
        changeHeaderView.setVisibility(View.VISIBLE);

        manView = (TextView) findViewById(R.id.user_man);
        womanView = (TextView) findViewById(R.id.user_women);

        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);
        changeHeaderView.setOnClickListener(this);
        nameEdit.setOnClickListener(this);

        findViewById(R.id.enter_po).setOnClickListener(this);
        findViewById(R.id.top_pannel_skip).setOnClickListener(this);
        findViewById(R.id.top_pannel_back).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Passes the application context rather than the activity.
            presenter.loadAvatar(getApplicationContext());
        }
    }
}
