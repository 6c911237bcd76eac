/*
 * Dialog for choosing a profile photo. One button launches the camera, with output to a fixed PNG
 * in the account directory; one opens an image picker; one closes the dialog. Results return to
 * the host Activity's onActivityResult, with request code 1001 for the camera and 1002 for the
 * picker, so the context passed in must be an Activity. onCreate sets up the window, inflates the
 * layout and then wires the buttons through initViews.
 */
package com.vellano.account.login.crop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.config.LoginConfig;
import com.vellano.account.login.model.LoginHandler;
import com.dian91.account.R;

import java.io.File;

/**
 * 选择头像弹窗
 */
public class HeadDialog extends Dialog {
    public Button pickButton, takePhotoButton, cancelButton;
    public Activity activity;

    /**
     * The cast throws ClassCastException for a context that is not an Activity.
     */
    public HeadDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    /**
     * Each call returns a new drawable, one per button: white fill with a one-pixel border in the
     * theme colour.
     */
    public final GradientDrawable createButtonBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, getContext().getResources().getColor(R.color.theme_shop_personal_content_color));
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    /**
     * Must follow setContentView, since findViews looks the buttons up in the inflated layout.
     */
    public void initViews() {
        findViews();
        bindListeners();
    }

    public void bindListeners() {

        takePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without camera permission on Android 6.0+, permission is requested with code 100
                // and the dialog stays open, so the user must tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 无权限，请求权限
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                } else {
                    try {
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            LoginHandler.ensureLoginDirectory();
                            File out = new File(LoginManager.accountDir, "personal_head_img_capture.png");
                            // Creates the folder if missing so the camera app can write the file.
                            if (!out.getParentFile().exists()) {
                                out.getParentFile().mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // On 6.0+ a content URI from the configured FileProvider authority is
                            // used when one is set; otherwise the plain file URI is passed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(LoginConfig.headPhotoFileProvider)) {
                                Uri uri = FileProvider.getUriForFile(getContext(), LoginConfig.headPhotoFileProvider, out);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                            }
                            activity.startActivityForResult(intent, 1001);

                        } else {
                            // With no mounted external storage a message is shown and the method
                            // returns without dismissing.
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.state_no_space_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after a launch or a caught failure, so the dialog closes either way.
                    dismiss();
                }
            }
        });

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用图片选择器
                try {
                    // From 4.4 the picker uses ACTION_PICK on the external image store, before
                    // that the generic ACTION_GET_CONTENT; launch failures are ignored and the
                    // dialog closes in both cases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickIntent.setType("image/*");
                        activity.startActivityForResult(pickIntent, 1002);
                    } else {
                        Intent pickIntent = new Intent();
                        pickIntent.setType("image/*");
                        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        activity.startActivityForResult(pickIntent, 1002);
                    }
                } catch (Exception e) {
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void findViews() {
        pickButton = (Button) findViewById(R.id.current_img);
        takePhotoButton = (Button) findViewById(R.id.take_photo);
        cancelButton = (Button) findViewById(R.id.cancel);

        pickButton.setBackgroundDrawable(createButtonBackground());
        takePhotoButton.setBackgroundDrawable(createButtonBackground());
        cancelButton.setBackgroundDrawable(createButtonBackground());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personal_info_head);
        initViews();
    }
}
