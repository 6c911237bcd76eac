/*
 * Runs the screen for composing a scene post: the user picks or shoots a photo, writes a
 * description of up to 116 characters, and the screen attaches the current location and weather. A
 * new post starts when the intent carries a "path" extra, which gets a fresh guid; otherwise the
 * screen restores the user's saved draft and reuses its guid. The guid names the compressed image
 * in the scene image directory and is the id of the upload or draft, so thumbFile, Uploading and
 * DraftUploading all point at the same file. Posting builds an Uploading and hands it to
 * PostController; leaving can save the same fields as a draft instead. Before either action
 * finishes, a one-time prompt may offer to add a home-screen shortcut.
 */
package com.ralrazo.scenelib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.MyLocation;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.TakePhotoHelper;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.scenelib.business.PostController;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.CommonUtils;
import com.ralrazo.scenelib.common.DraftHelper;
import com.ralrazo.scenelib.fragment.PostButtonFragment;
import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.utils.TakePhotoUtil;
import com.ralrazo.utils.photo.PhotoPickCallBack;
import com.ralrazo.utils.photo.PhotoPickParams;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.belnevio.mobomarket.download.util.FileUtils;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenePostActivity extends BaseSceneActivity implements View.OnClickListener {

    /**
     * Tapping the thumbnail opens ScenePostPrepareActivity on the compressed file for this guid.
     */
    public ImageView thumbView;
    public View postButton;
    public TextView lengthView;
    public EditText descInput;
    public TextView addressView;
    public ImageView refreshView;
    public View thumbShowView;
    public ImageView weatherIcon;
    public TextView temperatureView;
    public TextView topicView;
    /**
     * Its checked state becomes c_comment_on (1 or 0) in both the upload and the draft.
     */
    public CheckBox allowCommentBox;

    /**
     * Spins refreshView while a location lookup is running; it is cleared only when a non-null
     * location result arrives.
     */
    public Animation rotateAnimation;
    public LinearInterpolator interpolator;

    /**
     * Set only when the screen was opened without a "path" extra; if it is non-null, a successful
     * post deletes the saved draft.
     */
    public DraftUploading draft;

    public MyLocation locator;
    public TopicInfo topic;

    /**
     * Names the image file (guid + ".jpg") and is used as id and pic_guid of the upload or draft.
     */
    public String guid;
    /**
     * Filled by updateWeather from the located city, or from the first stored city; it selects the
     * weather that is shown and sent.
     */
    public String cityCode;

    public File thumbFile;
    /**
     * Source image last passed to loadImage, kept separate from thumbFile, which holds the
     * compressed copy.
     */
    public String imagePath;
    public Uri photoUri;
    public Bitmap thumbBitmap;
    /**
     * Cleared the first time the root layout shrinks by more than 100 px, which is taken to mean
     * the soft keyboard is showing.
     */
    public boolean keyboardPending = true;
    /**
     * True when coordinates are usable: a non-empty address, a city fallback, or a restored draft;
     * otherwise 0.0 is sent for both coordinates.
     */
    public boolean locationFound;
    /**
     * False while a location request is pending; submitPost refuses to post until it is true
     * again.
     */
    public boolean locationComplete;

    /**
     * Last usable coordinates, read only when locationFound is true.
     */
    public LocManager.Result location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.submitEvent(activityContext, 180501);

        setContentView(R.layout.scene_activity_post_v2);

        initView();

        CalendarContext.getInstance(this).checkViewOnDisplay(
                contentView, getWindowManager().getDefaultDisplay());


        CommitOperatorLog("ScenePostActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != thumbBitmap && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
        }
        // Cancels a pending location request so its callback does not touch this finished screen.
        if (locator != null) locator.cancel2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event opens the save/discard dialog; repeats from a held key
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4098 is the request code used by openImagePicker for the gallery pick.
        if (requestCode == 4098) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            if (data == null) {
                return;
            }

            Uri selected_photo_uri = data.getData();
            if (selected_photo_uri == null) {
                return;
            }

            String file_path = null;
            // A "file:" URI already holds the path; content URIs are resolved through the
            // MediaStore DATA column.
            if (selected_photo_uri.toString().startsWith("file:")) {
                file_path = selected_photo_uri.getPath();
            } else {
                Cursor c = null;
                try {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    c = getContentResolver().query(selected_photo_uri, proj, null, null, null);
                    // An empty cursor leaves file_path null, and the pick is then ignored.
                    if (c != null && c.moveToFirst()) {
                        int idx = c.getColumnIndex(proj[0]);
                        file_path = c.getString(idx);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            // loadImage runs only when a path was found; any exception while compressing or
            // decoding is shown as a pick failure toast.
            if (!TextUtils.isEmpty(file_path)) {
                try {
                    loadImage(file_path);
                } catch (Exception e) {
                    Log.e("com.nd.android.todo", "can't open image picker");
                    ToastUtil.makeTextRes(this, R.string.pick_image_fail, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Binds the views and listeners, decides between a new post and a restored draft, then loads
     * the image into the thumbnail.
     */
    public final void initView() {
        thumbView = (ImageView) findViewById(R.id.ivThumb);
        thumbView.setOnClickListener(this);
        postButton = findViewById(R.id.btnPost);
        refreshView = (ImageView) findViewById(R.id.ivRefresh);
        thumbShowView = findViewById(R.id.ivThumbShow);
        weatherIcon = (ImageView) findViewById(R.id.ivWeather);
        temperatureView = (TextView) findViewById(R.id.tvWeather);
        topicView = (TextView) findViewById(R.id.tvTopic);
        allowCommentBox = (CheckBox) findViewById(R.id.cbAllowComment);
        allowCommentBox.setOnClickListener(this);
        lengthView = (TextView) findViewById(R.id.tvLength);
        lengthView.setOnClickListener(this);
        addressView = (TextView) findViewById(R.id.tvAddress);

        findViewById(R.id.llAddress).setOnClickListener(this);
        postButton.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        descInput = (EditText) findViewById(R.id.etDesc);
        descInput.setOnClickListener(this);
        // Keeps the character counter and its color in step with the description text.
        descInput.addTextChangedListener(new DescTextWatcher());

        locator = new MyLocation(activityContext);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        interpolator = new LinearInterpolator();  //设置匀速旋转
        rotateAnimation.setInterpolator(interpolator);

        // This local shadows the imagePath field; loadImage later stores the chosen path in the
        // field.
        String imagePath = getIntent().getStringExtra("path");
        // New post: a fresh guid names the compressed copy, location lookup starts at once and the
        // topic comes from the intent.
        if (!TextUtils.isEmpty(imagePath)) {
            guid = UUID.randomUUID().toString();
            requestLocation(findViewById(R.id.llAddress));
            topic = IntentUtils.getObject(getIntent(), TopicInfo.class);
            thumbFile = new File(CalendarApp.getSceneImageDir(), guid + ".jpg");
        } else {
            // Draft: loadDraft sets guid and coordinates, so location counts as complete and no
            // lookup is started.
            loadDraft();
            locationComplete = true;
            thumbFile = new File(CalendarApp.getSceneImageDir(), guid + ".jpg");
            // For a draft the source is the draft's own compressed file, so loadImage compresses
            // that file into itself.
            imagePath = thumbFile.getAbsolutePath();
        }


        // The topic is shown as "#title#"; submitPost later prepends this text to the description.
        if (topic != null && !TextUtils.isEmpty(topic.title)) {
            topicView.setVisibility(View.VISIBLE);
            topicView.setText("#" + topic.title + "#");
        } else {
            topicView.setText(null);
            topicView.setVisibility(View.GONE);
        }

        loadImage(imagePath);

        // 显示并添加监听器
        thumbShowView.setVisibility(View.VISIBLE);
        thumbShowView.setOnClickListener(ScenePostActivity.this);


        final View rootLayout = findViewById(R.id.root_layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View rootView = rootLayout.getRootView();
                int screenHeight = rootView.getHeight();//屏幕高度

                int heightDifference = screenHeight - rootLayout.getHeight();//用于判断软键盘是否弹出
                // A height gap of more than 100 px between the window and the root layout is read
                // as the keyboard being open; the flag is cleared only once.
                if (heightDifference > 100 && keyboardPending) { //高度差>100判断键盘弹出
                    keyboardPending = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPost:
                // Posting waits until the shortcut prompt is answered, but only if that prompt has
                // not been shown before.
                if (!hasShortcut()) {
                    promptCreateShortcut(new OnCreateShortCutFinished() {
                        @Override
                        public void onComplete() {
                            submitPost();
                        }
                    });
                } else {
                    submitPost();
                }
                break;
            case R.id.btnBack:
                showExitDialog();
                break;
            case R.id.ivThumb:
                Intent intent = new Intent(ScenePostActivity.this, ScenePostPrepareActivity.class);
                intent.putExtra("path", thumbFile.getAbsolutePath());
                intent.putExtra("guid", guid);
                // Sends this screen's compressed file and guid to the prepare screen with request
                // code 4100.
                startActivityForResult(intent, 4100);
                break;
            case R.id.ivThumbShow:
                chooseImageSource();
                break;
            case R.id.llAddress:
                Analytics.submitEvent(view.getContext(), 188900);
                requestLocation(view);
                break;
            case R.id.etDesc:
                descInput.requestFocus();
                break;
            case R.id.cbAllowComment:
                // The analytics event is picked by the state after the click toggled the box.
                int val = allowCommentBox.isChecked() ? 188901 : 188902;
                Analytics.submitEvent(view.getContext(), val);
                break;
            case R.id.tvLength:
                // Tapping the counter clears the description.
                descInput.setText("");
                break;
        }
    }

    /**
     * Checks in order the length limit, a finished location lookup and network access, and stops
     * with a toast at the first failure. Otherwise it builds an Uploading from the screen state,
     * queues it with PostController and finishes with RESULT_OK.
     */
    public final void submitPost() {
        int length = descInput.getText().length();
        if (length > 116) {
            ToastUtil.makeText(activityContext, String.format("最高支持输入%d字", 116), Toast.LENGTH_LONG).show();
            return;
        }

        if (!locationComplete) {
            ToastUtil.makeTextRes(activityContext, R.string.scene_get_location_uncomplete, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (!HttpToolKit.isNetworkAvailable(activityContext)) {
            ToastUtil.makeTextRes(activityContext, R.string.please_connect_network, Toast.LENGTH_LONG).show();
            return;
        }

        // The button stays disabled to block double taps; the finally block enables it again 1000
        // ms later, even after a JSON error.
        postButton.setEnabled(false);
        try {
            File directory = CalendarApp.getSceneImageDir();
            File imgFile = new File(directory, guid + ".jpg");

            final Uploading uploading = new Uploading();
            uploading.id = guid;
            // cover and cache_path both point at the compressed file named by guid, which
            // loadImage wrote.
            uploading.cover = "file://" + imgFile.getAbsolutePath();
            uploading.pic_guid = guid;
            uploading.cache_path = imgFile.getAbsolutePath();
            if (locationFound) {
                uploading.longitude = location.longitude;
                uploading.latitude = location.latitude;
            } else {
                uploading.longitude = 0.0;
                uploading.latitude = 0.0;
            }
            uploading.citycode = cityCode;
            uploading.location = addressView.getText().toString();
            // The description sent is the topic text followed by the typed text, for example
            // "#walk#" + "sunny day" gives "#walk#sunny day".
            uploading.desc = topicView.getText().toString() + descInput.getText().toString();
            uploading.channel_id = 1L;
            uploading.creator = LoginSdk.getUserId();
            // The watermark flag is read from a static field of ScenePostPrepareActivity and
            // written below as "template" 1 or 0.
            uploading.mark = ScenePostPrepareActivity.firstLaunch;
            // Creation time is in whole seconds since the epoch.
            uploading.create_time = System.currentTimeMillis() / 1000;
            uploading.c_comment_on = allowCommentBox.isChecked() ? 1 : 0;
            uploading.weather_stat = 1;
            uploading.topic_id = (topic == null) ? 0 : topic.id;

            JSONObject weatherJson = new JSONObject();
            NewWeatherInfo weatherInfo = null;
            // Weather is attached only when cityCode is set and cached weather for it has a
            // result; otherwise weatherJson is left unset on the upload.
            if (!TextUtils.isEmpty(cityCode)) {
                weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
            }
            if (weatherInfo != null && weatherInfo.hasResult()) {
                CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
                weatherJson.put("nowweather", result.text);
                weatherJson.put("nowimg", result.weatherCode);
                weatherJson.put("temp", result.tempValue);
                weatherJson.put("sd", result.humidity);
                weatherJson.put("uv", result.uv);
                weatherJson.put("night", weatherInfo.isDaytime());
                // Wind text joins direction and grade of the daily entry at index 1. If it
                // contains the wind character, wd is the text before the first one with that
                // character added back, and ws is all its digits plus the level character. For
                // example, "东南风" + "3级" gives wd "东南风" and ws "3级".
                String winds = result.daily.get(1).winds.direction + result.daily.get(1).winds.grade;
                String wd = "";
                String ws = "";
                if (winds.contains("风") ){
                    String[] strsWd = winds.split("风");
                    if (strsWd.length > 0)
                        wd = strsWd[0] + "风";
                    String level = extractDigits(winds);
                    if (!level.equals("")) {
                        ws = level + "级";
                    }
                }
                weatherJson.put("wd", wd);
                weatherJson.put("ws", ws);

                uploading.weatherJson = weatherJson;
            }

            JSONObject markJson =  new JSONObject();
            markJson.put("template", uploading.mark ? 1 : 0);
            uploading.watermarkJson = markJson;

            PostController.getInstance(activityContext).upload(uploading);

            // A post started from PostButtonFragment moves on to UserSceneActivity; other callers
            // only get RESULT_OK.
            if (PostButtonFragment.class.getName().equals(getIntent().getStringExtra("from"))) {
                Intent scene = new Intent(this, UserSceneActivity.class);
                startActivity(scene);
            }
            if (null != draft) {
                // The saved draft is deleted only when this post came from it.
                DraftHelper.deleteDraft(getApplicationContext(), LoginSdk.getUserId());
            }

            setResult(Activity.RESULT_OK);
            finish();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        finally {
            postButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postButton.setEnabled(true);
                }
            }, 1000);
        }
    }

    /**
     * Restores the current user's draft: topic, text, guid, coordinates, comment flag and address.
     * The draft's coordinates always count as found. cityCode is not taken from the draft;
     * updateWeather derives it again.
     */
    public final void loadDraft() {
        draft = DraftHelper.loadDraft(getApplicationContext(), LoginSdk.getUserId());
        topic = draft.mTopicInfo;

        descInput.setText(draft.desc);
        guid = draft.id;
        location = new LocManager.Result();
        location.longitude = draft.longitude;
        location.latitude = draft.latitude;
        locationFound = true;
        allowCommentBox.setChecked(1 == draft.c_comment_on);
        addressView.setText(draft.location);

        updateWeather();
    }

    /**
     * Colors the counter by length: 0 for empty, 1 for 1 to 116 characters, 2 above 116, for
     * example the 117th character moves it from 1 to 2.
     */
    public class DescTextWatcher implements TextWatcher {

        /**
         * Starts at 0 so no color is set until the text first becomes non-empty.
         */
        public int lengthLevel = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int level;
            if (s.length() == 0) {
                level = 0;
            } else if (s.length() > 116) {
                level = 2;
            } else {
                level = 1;
            }

            // The color resource is looked up only when the level changes, while the count is
            // updated on every edit.
            if (level != lengthLevel) {
                lengthLevel = level;
                int color = 0;
                switch (level) {
                    case 0:
                        color = R.color.common_45_transparent_black;
                        break;
                    case 1:
                        color = R.color.post_desc_length_normal;
                        break;
                    case 2:
                        color = R.color.post_desc_length_wran;
                        break;
                }

                lengthView.setTextColor(getResources().getColor(color));
            }
            lengthView.setText(String.valueOf(s.length()));
            return;
        }
    }

    /**
     * Stores the same fields as submitPost in a DraftUploading. The description is saved without
     * the topic prefix, since the topic itself is kept in mTopicInfo. Weather is added only when
     * cached weather for cityCode has a result.
     */
    public final void saveDraft() {
        File directory = CalendarApp.getSceneImageDir();
        File imgFile = new File(directory, guid + ".jpg");

        DraftUploading draft = new DraftUploading();
        draft.mTopicInfo = topic;
        draft.id = guid;
        draft.cover = "file://" + imgFile.getAbsolutePath();
        draft.pic_guid = guid;
        draft.cache_path = imgFile.getAbsolutePath();

        if (locationFound) {
            draft.longitude = location.longitude;
            draft.latitude = location.latitude;
        } else {
            draft.longitude = 0.0;
            draft.latitude = 0.0;
        }
        draft.citycode = cityCode;
        draft.location = addressView.getText().toString();
        draft.desc = descInput.getText().toString();
        draft.channel_id = 1L;
        draft.creator = LoginSdk.getUserId();
        draft.mark = ScenePostPrepareActivity.firstLaunch;
        draft.create_time = System.currentTimeMillis() / 1000;
        draft.c_comment_on = allowCommentBox.isChecked() ? 1 : 0;
        draft.weather_stat = 1;
        draft.topic_id = (topic == null) ? 0 : topic.id;

        JSONObject weatherJson = new JSONObject();
        NewWeatherInfo weatherInfo = null;
        // Stays null if a JSONException is thrown before the watermark object is created, and is
        // then saved as null.
        JSONObject watermarkJson = null;
        try {if (!TextUtils.isEmpty(cityCode)) {
                weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
            }
            if (weatherInfo != null && weatherInfo.hasResult()) {
                CityWeatherInfoResult.Response.Result result = weatherInfo.getResult();
                weatherJson.put("nowweather", result.text);
                weatherJson.put("nowimg", result.weatherCode);
                weatherJson.put("temp", result.tempValue);
                weatherJson.put("sd", result.humidity);
                weatherJson.put("uv", result.uv);
                weatherJson.put("night", weatherInfo.isDaytime());
                // Same wind split as in submitPost: wd is the text before the first wind character
                // with that character added back, and ws is the digits plus the level character.
                String winds = result.daily.get(1).winds.direction + result.daily.get(1).winds.grade;
                String wd = "";
                String ws = "";
                if (winds.contains("风") ){
                    String[] strsWd = winds.split("风");
                    if (strsWd.length > 0)
                        wd = strsWd[0] + "风";
                    String level = extractDigits(winds);
                    if (!level.equals("")) {
                        ws = level + "级";
                    }
                }
                weatherJson.put("wd", wd);
                weatherJson.put("ws", ws);

                draft.weatherJson = weatherJson;
            }

            watermarkJson = new JSONObject();
            watermarkJson.put("template", draft.mark ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        draft.watermarkJson = watermarkJson;

        DraftHelper.saveDraft(getApplicationContext(), draft);
    }

    /**
     * Compresses the source image into thumbFile through ScenePro, then shows a subsampled bitmap
     * of the source. A null bitmap is reported as missing storage permission, the case in which
     * the file cannot be read.
     */
    public final void loadImage(String imagePath) {
        this.imagePath = imagePath;
        ScenePro.getInstance().compressImage(this.imagePath, activityContext, thumbFile.getAbsolutePath());

        // The old thumbBitmap is replaced without being recycled; only the last one is recycled in
        // onDestroy.
        thumbBitmap = decodeSampledBitmap(this.imagePath);
        thumbView.setImageBitmap(thumbBitmap);
        if (thumbBitmap == null) {
            ToastUtil.makeText(getApplicationContext(), "您没有允许读写手机存储，无法上传照片", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Opens the photo capture flow for one photo with request code 4097. The first returned path
     * is loaded only if the file exists, and cancelling does nothing.
     */
    public void startCamera() {
        Analytics.submitEvent(this, 180508);
        PhotoPickParams params = TakePhotoHelper.createPhotoPickParams(1);
        params.requestCode = 4097;
        TakePhotoUtil.show(this, params, new PhotoPickCallBack() {
            @Override
            public void onPicked(@NonNull List<String> paths) {
                if (paths == null || paths.size() == 0) return;
                File file = new File(paths.get(0));
                if (!file.exists()) {
                    return;
                }
                photoUri = Uri.parse(paths.get(0));
                loadImage(paths.get(0));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Offers camera or gallery as the image source; each item calls startCamera or
     * openImagePicker.
     */
    public final void showImageSourceSheet() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addItem(getString(R.string.scene_from_camera), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        startCamera();
                    }
                });

        dialog.addItem(getString(R.string.scene_from_media), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        openImagePicker();
                    }
                });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Without storage permission it shows the permission dialog and returns; otherwise it opens
     * the gallery with request code 4098. Any exception becomes a pick failure toast.
     */
    public final void openImagePicker() {
        try {
            Analytics.submitEvent(this, 180509);
            boolean storage = FileUtils.hasStoragePermission();
            if (!storage) {
                PermissionProcessor.getInstance().showStoragePermissionDialog(this);
                return;
            }
            Intent imagePick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imagePick, 4098);
        } catch (Exception e) {
            Log.e("BasePostSceneActivity", "can't open image picker");
            ToastUtil.makeTextRes(getApplicationContext(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
        }
    }

    public final void chooseImageSource() {
        // The config value "scene_image_flag" defaults to 1; only 0 skips the sheet and goes
        // straight to the camera.
        if (ConfigHelper.getInstance(getApplicationContext()).getInt("scene_image_flag", 1) == 0) {
            startCamera();
        } else {
            showImageSourceSheet();
        }
    }

    /**
     * Disables the tapped view and starts the spinner until the callback runs. Without a network
     * it shows the settings dialog and still tries. locationComplete stays false until a non-null
     * result arrives, and that blocks posting.
     */
    public final void requestLocation(final View view) {
        view.setEnabled(false);

        if (!HttpToolKit.isNetworkAvailable(this)) {
            CommonUI.showNetworkSettingsDialog(this);
        }
        refreshView.startAnimation(rotateAnimation);
        locationComplete = false;

        locator.getLocation(activityContext.getApplicationContext(), new MyLocation.LocationResult() {
            @Override
            public void onLocationResult(LocManager.Result loc) {
                view.setEnabled(true);
                // A null result re-enables the view but leaves the spinner running and
                // locationComplete false.
                if (loc != null) {
                    refreshView.clearAnimation();
                    locationComplete = true;
                    location = loc;
                    // A result counts as found only if it has an address; an empty address falls
                    // back to the located city below.
                    locationFound = !TextUtils.isEmpty(loc.address);
                    addressView.setText(loc.address);
                }

                // Fallback: use the located city's coordinates (0 if they cannot be parsed) and
                // show its name as the address.
                if (!locationFound) {
                    NewCityInfo cityInfo = CityManager.getInstance().getLocationCityInfo();
                    if (cityInfo != null) {
                        location = new LocManager.Result();
                        location.longitude = MathUtil.toDouble(cityInfo.getLng(), 0);
                        location.latitude = MathUtil.toDouble(cityInfo.getLat(), 0);
                        addressView.setText(cityInfo.getName());
                        locationFound = true;
                    }
                    updateWeather();
                } else {
                    updateWeather();
                }
            }
        });
    }

    /**
     * Chooses cityCode from the located city, or else from the city stored at index 0. It then
     * shows that city's weather icon and temperature only if cached weather with a result exists,
     * and otherwise leaves them unchanged.
     */
    public final void updateWeather() {
        NewCityInfo newCityInfo = CityManager.getInstance().getLocationCityInfo();
        if (newCityInfo == null) {
            cityCode = CityManager.getInstance().getCityCode(0);
        } else {
            cityCode = newCityInfo.getCode();
        }

        NewWeatherInfo weatherInfo = null;
        if (!TextUtils.isEmpty(cityCode)) {
            weatherInfo = CityWeatherManager.getInstance().getWeatherByCode(cityCode);
        }
        if (weatherInfo != null && weatherInfo.hasResult()) {
            weatherIcon.setImageResource(weatherInfo.getPlaceholderIcon());
            temperatureView.setText("" + weatherInfo.getResult().tempValue);
        }
    }

    /**
     * Keeps the ASCII digits 0 to 9 in their order and drops everything else, so "3级" gives "3";
     * null or empty input gives "".
     */
    public String extractDigits(String string) {
        if (string != null && !"".equals(string)) {
            String num = "";
            for (int i = 0; i < string.length(); i++) {
                if (string.charAt(i) >= '0' && string.charAt(i) <= '9') {
                    num = num + string.charAt(i);
                }
            }
            return num;
        } else {
            return "";
        }
    }

    public interface OnTopicSwitchSelected {
    }

    /**
     * Records the shortcut key as true before the dialog is shown, so hasShortcut returns true on
     * later calls whatever the user answers. Both buttons call finished.onComplete, and OK adds
     * the shortcut first. The return value is always false.
     */
    public final boolean promptCreateShortcut(final OnCreateShortCutFinished finished) {
        ScenePrefManager.getInstance(activityContext).putBoolean(activityContext, "KEY_HAS_SHORTCUT", true);
        final CommonAlertDialog dlg = new CommonAlertDialog(this);
        dlg.inflateDefaultLayout();
        dlg.setCancelable(false);
        dlg.setTitle("提示");
        dlg.setMessage("添加桌面快捷相机？");

        dlg.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.addShortcut(activityContext.getApplicationContext());
                finished.onComplete();
            }
        });

        dlg.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished.onComplete();
            }
        });

        dlg.show3();

        return false;
    }

    /**
     * Reads the flag that promptCreateShortcut sets; false until the prompt has been shown once.
     */
    public final boolean hasShortcut() {
        return ScenePrefManager.getInstance(activityContext).getBoolean(activityContext,
                "KEY_HAS_SHORTCUT", false);
    }

    public interface OnCreateShortCutFinished {
        void onComplete();
    }

    /**
     * Save stores a draft, may show the one-time shortcut prompt, then finishes with RESULT_OK.
     * Don't save finishes without setting a result. Because the dialog can be cancelled,
     * dismissing it keeps the user editing.
     */
    public final void showExitDialog() {
        Analytics.submitEvent(getApplicationContext(), 188899);
        CommonAlertDialog dlg = new CommonAlertDialog(activityContext);
        dlg.inflateDefaultLayout();
        dlg.setCancelable(true);
        dlg.setMessage("是否保存编辑信息？");
        dlg.setPositiveButton("保存草稿", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 188903);
                saveDraft();

                if (!hasShortcut()) {
                    ScenePostActivity.OnCreateShortCutFinished finished = new ScenePostActivity.OnCreateShortCutFinished() {
                        @Override
                        public void onComplete() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    };
                    promptCreateShortcut(finished);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        dlg.setNegativeButton("不保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 188904);
                finish();
            }
        });
        dlg.show3();
    }

    /**
     * Hides the soft keyboard before closing; any exception, for example when no view has focus,
     * is printed and ignored so the screen still finishes.
     */
    @Override
    public void finish() {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * First reads only the image bounds; -1 means the file could not be decoded, and null is
     * returned. The sample size is the longer side divided by 200, for example a 4000x3000 photo
     * gives 20, which BitmapFactory rounds down to 16. An image under 200 px gives 0, which
     * decodes at full size.
     */
    public final Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode bounds without Bitmap
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width == -1 || height == -1) return null;
        int max = height > width ? height : width;
        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        sampleOptions.inSampleSize = max / 200;
        return BitmapFactory.decodeFile(path, sampleOptions);
    }

}
