/*
 * Composes and publishes a forum post made of text (up to 500 characters), images uploaded through
 * a nine-grid adapter, and an optional place. onCreate wires views, then listeners, then intent
 * data. The post button leads through publishPost and a login check to submitPost, which builds
 * the request with buildPostParams and opens the new post's detail screen on success. The place is
 * held in two shared fields: a located address object filled by requestLocation, or a city key
 * taken from the intent. buildPostParams sends the located object if it is set and the city key
 * otherwise, and clearLocationState resets both.
 */
package com.ralrazo.forum.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RomUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.MyLocation;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.PublishHelper;
import com.ralrazo.forum.view.nineGridLayout.NineGridView;
import com.ralrazo.forum.view.nineGridLayout.UploadImageNineGridViewAdapter;
import com.ralrazo.request.PostPublishRequest.PostPublishRequest;
import com.ralrazo.request.PostPublishRequest.PostPublishRequestParams;
import com.ralrazo.request.PostPublishRequest.PostPublishResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.DebounceClickUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.jalveDex.util.EditTextHelper;
import com.jalveDex.util.ListUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PostUploadActivity extends BaseActivity {
    public int channelId;
    public EditText contentEdit;
    public TextView addressView;
    public TextView lengthView;
    public ImageView clearLocationView;
    public View postButton;
    public NineGridView imageGrid;
    public UploadImageNineGridViewAdapter imageAdapter;
    public MyLocation locator;
    /**
     * City key from the intent extra, resolved for display through CityManager; it is sent only
     * while location is null.
     */
    public String situs;
    /**
     * Filled only by a successful requestLocation callback; null means no located address is
     * attached.
     */
    public PostPublishRequestParams.JsonPostParams.Location location;
    /**
     * True while a location request is pending, so repeated taps do not start a second one; the
     * result callback resets it.
     */
    public boolean isLocating;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.upload_post_activity);
        // Order matters: initListener and loadIntentData use the view fields found here, and
        // loadIntentData's setText relies on the text watcher that initListener has already
        // registered.
        initView();
        initListener();
        loadIntentData();
        KeyboardUtils.fixAndroidBug5497(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        findViewById(android.R.id.content).setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideSoftInput(contentEdit);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The adapter is created in loadIntentData, so it can still be null if finishing happens
        // before that.
        if(imageAdapter != null) {
            imageAdapter.destroy();
        }
        super.finish();
    }

    /**
     * 发送动态
     */
    private void submitPost() {
        // Blocks a second submission while the request is in flight; both callbacks re-enable it,
        // including the success path just before finishing.
        postButton.setEnabled(false);
        PostPublishRequest request = new PostPublishRequest();
        PostPublishRequestParams params = buildPostParams();
        request.requestBackground(params, new PostPublishRequest.PostPublishOnResponseListener() {
            @Override
            public void onRequestFail(PostPublishResult result) {
                postButton.setEnabled(true);
                // Shows the server's error text when present, otherwise the default failure
                // message.
                String error = result != null && result.response != null ? result.response.error : null;
                ToastUtil.showError(TextUtils.isEmpty(error) ? "发布动态失败" : error);
            }

            @Override
            public void onRequestSuccess(PostPublishResult result) {
                postButton.setEnabled(true);
                // A success callback without a result body is handled as a failure, so the user
                // sees the same error toast.
                if (result == null || result.response == null || result.response.result == null) {
                    onRequestFail(result);
                } else {
                    Intent intent = PostDetailsActivity.createIntentFromResult(PostUploadActivity.this, result.response.result);
                    startActivity(intent);
                    // Shown at most once, because the flag is written false after the first
                    // display.
                    showMyPostToast();
                    PostUploadActivity.this.finish();
                }
            }
        });
    }

    public final PostPublishRequestParams buildPostParams() {
        PostPublishRequestParams params = new PostPublishRequestParams();
        params.jsonPostParams.channelId = channelId;
        params.jsonPostParams.content = PublishHelper.trimContent(contentEdit.getText().toString());
        // Location and city key are mutually exclusive in the request, and the located address
        // takes precedence.
        if(this.location == null){
            params.jsonPostParams.situs = this.situs;
        }else{
            params.jsonPostParams.location = this.location;
        }
        params.jsonPostParams.fileIds = new ArrayList<>();
        // Reads indices 0 through getUploadedCount()-1, skips null items and sends each serverId
        // as a string. For example, 3 uploaded items give indices 0, 1 and 2 and up to three ids.
        for (int i = 0; i < imageAdapter.getUploadedCount(); i++) {
            UploadImageNineGridViewAdapter.UploadImageItem item = imageAdapter.getItem(i);
            if (item != null) {
                params.jsonPostParams.fileIds.add(item.serverId + "");
            }
        }
        return params;
    }

    public final void showMyPostToast() {
        if (Setting.getBoolean("TOAST_TO_MY_POST_LIST", true)) {
            ToastUtil.makeText(mContext, "点击头像进入“我的动态”可查看已发布的动态", Toast.LENGTH_LONG).show();
            Setting.putBoolean("TOAST_TO_MY_POST_LIST", false);
        }
    }

    public final void requestLocation() {
        // Created lazily once and then reused for later requests.
        if (locator == null) {
            locator = new MyLocation(this);
        }
        if (isLocating)
            return;
        isLocating = true;
        locator.getLocation(this, new MyLocation.LocationResult() {
            @Override
            public void onLocationResult(LocManager.Result result) {
                isLocating = false;

                if (result != null) {
                    // Copies the result by round-tripping through a Gson JSON tree, so only fields
                    // whose serialized names match the Location class carry over.
                    location = new Gson().fromJson(new Gson().toJsonTree(result), PostPublishRequestParams.JsonPostParams.Location.class);
                    // Must run before the address is displayed so the view shows the shortened
                    // text.
                    updateAddress();
                    addressView.setText(location.address);
                    clearLocationView.setVisibility(View.VISIBLE);
                    addressView.setHint("");
                } else {
                    addressView.setText(null);
                    addressView.setHint("定位失败，点击重试");
                    // A failed fix also drops any city key taken from the intent, so neither place
                    // is sent.
                    clearLocationState();
                    showLocationError();
                }
            }

            public final void updateAddress() {
                // Removes the first occurrence of country, province, city and area, in that order,
                // from the address; empty parts are skipped. For example, address "XYStreet" with
                // province "X" and city "Y" becomes "Street". An empty address is left untouched.
                if (!TextUtils.isEmpty(location.address)) {
                    ArrayList<String> regions = new ArrayList<String>();
                    regions.add(location.country);
                    regions.add(location.province);
                    regions.add(location.city);
                    regions.add(location.area);
                    StringBuilder sb = new StringBuilder(location.address);
                    for (String region : regions) {
                        if (TextUtils.isEmpty(region)) {
                            continue;
                        }
                        int index = sb.indexOf(region);
                        if (index >= 0) {
                            sb.delete(index, index + region.length());
                        }
                    }
                    location.address = sb.toString();
                }
            }

            public final void showLocationError() {
                // Blames the failure on location permission when the permission is missing or the
                // RomUtils ROM check is true, and otherwise asks for a retry.
                if (PermissionProcessor.hasPermissionsForActivity(PostUploadActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) && !RomUtils.isMeizu()) {
                    ToastUtil.show("定位失败，请重试");
                } else {
                    ToastUtil.show("需先开启定位权限，才可自动定位");
                }
            }
        });
    }

    public final void initView() {
        postButton = findViewById(R.id.btnPost);
        contentEdit =  findViewById(R.id.edContent);
        addressView =  findViewById(R.id.tvAddress);
        lengthView = findViewById(R.id.tvLength);
        clearLocationView =  findViewById(R.id.ivClose);
        imageGrid =  findViewById(R.id.nineGrid);
        imageGrid.setGridSpacing(ScreenUtil.dip2px(5.0F));
        imageGrid.setLayoutMode(0);

        // Deferred 100 ms through the view's message queue rather than being called directly
        // during onCreate.
        contentEdit.postDelayed(this::showContentKeyboard, 100);
    }

    public final void initListener() {
        DebounceClickUtil.setDebouncedClickListener(findViewById(R.id.btnBack), this::onBackClicked);
        // btnPost is the same view held in postButton, so the enabled state set elsewhere also
        // gates this listener.
        DebounceClickUtil.setDebouncedClickListener(findViewById(R.id.btnPost), this::onPostButtonClicked);
        DebounceClickUtil.setDebouncedClickListener(findViewById(R.id.tvAddress), this::onAddressClicked);
        DebounceClickUtil.setDebouncedClickListener(findViewById(R.id.layoutContent), this::onContentAreaClicked);
        DebounceClickUtil.setDebouncedClickListener(clearLocationView, this::onClearLocationClicked);
        // The 500 limit matches the counter shown by TextLengthWatcher.
        EditTextHelper.setMaxLength(contentEdit, 500);
        contentEdit.addTextChangedListener(new TextLengthWatcher());
    }

    private void onClearLocationClicked(View view) {
        clearLocationState();
        // After clearing, the prompt is set as the text itself, not as the hint.
        addressView.setText("你在哪里？");
    }

    private void onBackClicked(View view) {
        showExitConfirm();
    }

    private void onAddressClicked(View view) {
        // A different analytics event is sent depending on whether a located address is already
        // attached.
        if (location == null) {
            Analytics.submitEvent(view.getContext(), 163125);
        } else {
            Analytics.submitEvent(view.getContext(), 163126);
        }
        // Locates immediately only if permission is already usable; otherwise the permission
        // callback may start locating later.
        if (ensureLocationPermission()) {
            requestLocation();
        }
    }

    private void onContentAreaClicked(View view) {
        KeyboardUtils.showSoftInput(contentEdit);
    }

    private void onPostButtonClicked(View view) {
        Analytics.submitEvent(view.getContext(), 163127);
        KeyboardUtils.hideSoftInput(contentEdit);
        publishPost();
    }

    public final void loadIntentData() {
        // Defaults to 0 when the extra is absent.
        channelId = getIntent().getIntExtra("channelId", 0);
        imageAdapter = new UploadImageNineGridViewAdapter(imageGrid);
        imageGrid.setAdapter(imageAdapter);
        // Keeps the post button in sync as images are added or finish uploading.
        imageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updatePostButtonState();
            }
        });
        // When autoLocation is set, any situs extra is ignored.
        if (getIntent().getBooleanExtra("autoLocation", false)) {
            requestLocation();
        } else {
            situs = getIntent().getStringExtra("situs");
            showSitusCity();
        }
        String text = getIntent().getStringExtra("text");
        // Fires TextLengthWatcher, so the counter and post button reflect the prefilled text.
        contentEdit.setText(text);
        ArrayList<String> urlList = getIntent().getStringArrayListExtra("imageUrls");
        if(ListUtil.isNotEmpty(urlList)) {
            for (String url : urlList) {
                // All URLs are queued first, the grid is refreshed once, and then uploading of the
                // queued images starts.
                imageAdapter.addPendingItem(url);
            }
            imageAdapter.notifyDataSetChanged();
            imageAdapter.uploadNextImage();
        }
    }

    public final void showSitusCity() {
        if (TextUtils.isEmpty(situs)) {
            return;
        }
        // If no city matches, the address view keeps its current text and the clear icon stays
        // hidden.
        NewCityInfo city = CityManager.getInstance().findCity(situs);
        if (city != null) {
            addressView.setText(city.getName());
            clearLocationView.setVisibility(View.VISIBLE);
            addressView.setHint("");
        }
    }

    public final void clearLocationState() {
        location = null;
        situs = null;
        // INVISIBLE rather than GONE, so the row keeps its layout space.
        clearLocationView.setVisibility(View.INVISIBLE);
    }

    public static Intent createIntent(Context context, int channelId, boolean autoLocation) {
        // Passes a null city key.
        return createIntentWithSitus(context, channelId, autoLocation, null);
    }

    public static Intent createIntentWithSitus(Context context, int channelId, boolean autoLocation, String situs) {
        Intent intent = new Intent(context, PostUploadActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("autoLocation", autoLocation);
        intent.putExtra("situs", situs);
        return intent;
    }

    public static Intent createIntentWithText(Context context, String text, ArrayList<String> uriList) {
        // Shared-text posts always use channel 1 with automatic location and no city key.
        Intent intent = createIntent(context, 1, true);
        intent.putExtra("text", text);
        intent.putExtra("imageUrls", uriList);
        return intent;
    }

    /**
     * Returns true only when the permission is granted and RomUtils.isMeizu() is false. Otherwise it
     * either shows a toast or asks for the permission and returns false. In the second case,
     * location is requested from onDismiss2, and only if the permission was granted.
     */
    public final boolean ensureLocationPermission() {
        if (PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.ACCESS_FINE_LOCATION) && !RomUtils.isMeizu()) {//正常校验权限
            return true;
        }
        if (RomUtils.isMeizu() || PermissionProcessor.getInstance().shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ToastUtil.show("需先开启定位权限，才可自动定位");
            return false;
        }
        PermissionProcessor.getInstance().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this, new PermissionProcessor.OnPermissionCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onDismiss2() {
                if (PermissionProcessor.hasPermissionsForActivity(PostUploadActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestLocation();
                }
            }

        });
        return false;
    }

    private void showContentKeyboard() {
        KeyboardUtils.showSoftInput(contentEdit);
    }

    public final void showExitConfirm() {
        Analytics.submitEvent(contentEdit.getContext(), 163128);
        // Exits without a dialog only when the text is empty and nothing has been uploaded. This
        // test does not trim, so whitespace-only text still triggers the confirmation.
        if (TextUtils.isEmpty(contentEdit.getText().toString())
                && imageAdapter.getUploadedCount() == 0) {
            finish();
            return;
        }
        final CommonAlertDialog dialog = new CommonAlertDialog(PostUploadActivity.this);
        dialog.inflateDefaultLayout();
        dialog.setTitle("提示");
        dialog.setMessage("是否要退出当前编辑？\n退出之后，输入的内容将自动清空。");
        dialog.setPositiveButton("退出", this::onExitClicked);
        dialog.setNegativeButton("取消", v-> Analytics.submitEvent(v.getContext(), 163161));
        dialog.show3();
    }

    private void onExitClicked(View view) {
        Analytics.submitEvent(view.getContext(), 163160);
        finish();
    }

    public class TextLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, but both refer to the same text.
            int length = contentEdit.getText().length();
            lengthView.setText(length + "/500");
            // The counter is disabled exactly at the 500 limit: 499 keeps it enabled, 500 disables
            // it.
            lengthView.setEnabled(length < 500);
            updatePostButtonState();
        }
    }

    public final void updatePostButtonState() {
        // Whitespace-only text does not count; the button is enabled by non-blank text or by at
        // least one uploaded image.
        if (contentEdit.getText().toString().trim().length() > 0) {
            postButton.setEnabled(true);
        } else if (imageAdapter.getUploadedCount() > 0) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    public final void publishPost() {
        // Publishing continues only when hasNoImages() returns true; otherwise a wait toast is
        // shown and nothing is sent.
        if(!imageAdapter.hasNoImages()) {
            ToastUtil.show("图片正在上传,请稍后发布");
            return;
        }
        // submitPost runs only after PublishHelper's login check.
        PublishHelper.checkLoginAndRun(this::submitPost);
    }
}
