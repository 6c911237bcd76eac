/*
 * Shows a swipeable pager of scenes taken from an Intent, opens it on a chosen scene, and fetches
 * more scenes as the user nears the end. handleIntent reads the list and extras, fills the adapter
 * and sets up the pager listeners. onPageChanged starts a hot-scene or city-scene task based on
 * `from`. Each task's onPostExecute advances the paging cursor (lastCreateTime, lastHotScore,
 * hasMore) and posts message 1 to the handler, which appends the batch and moves preloadIndex. The
 * shared fields loadingMore, hasMore and loadTask keep loads from overlapping, and an options
 * sheet saves the current image, toggles comments, deletes the user's own scene or reports
 * another's.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.ReportActivity;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.common.EmojiParser;
import com.ralrazo.scenelib.common.GlobalData;
import com.ralrazo.scenelib.common.SingleMediaScanner;
import com.ralrazo.scenelib.dbreposit.OperUserScene;
import com.ralrazo.scenelib.fragment.SceneCommentView;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.ActionSheetDialog;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.sdk.common.ThreadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class SceneDetailActivity extends BaseSceneActivity implements View.OnClickListener {
    /**
     * The handler is created during field initialisation, so it binds to the looper of the thread
     * that builds the activity. Message 1 carries one batch from a load task. It appends the batch
     * and sets preloadIndex ten pages before the new end, so the next load starts when the user
     * reaches that page.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A successful but empty batch still reaches this case. Nothing is added, but
                    // preloadIndex is recomputed and the adapter is still refreshed.
                    if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
                        adapter.addScenes((ArrayList<SceneInfo>) msg.obj);
                    }
                    // With 40 scenes loaded, preloadIndex becomes 30. With fewer than 10 it goes
                    // negative, so any page change qualifies for another load while hasMore is
                    // true.
                    preloadIndex = adapter.getCount() - 10;
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    public CustomViewPager pager;
    public SceneDetailPageAdapter adapter;
    public long likeId = 0;

    /**
     * Must run before handleIntent, which uses pager, adapter and screenWidth.
     */
    public final void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnOption).setOnClickListener(this);
        pager = (CustomViewPager) findViewById(R.id.scene_detail_pager);

        adapter = new SceneDetailPageAdapter(this.activityContext);
        // Measured once here and passed to the adapter in handleIntent, so a later width change
        // does not reach the adapter.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                hideSoftInput();
                finish();
                break;
            case R.id.btnOption:
                showOptionsSheet();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Steps run in order: layout, view lookup, then intent handling, because handleIntent
        // needs the pager and adapter that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_scene_detail);
        Analytics.submitEvent(this, 180102);
        initView();
        handleIntent(getIntent());
        CommitOperatorLog("SceneDetailActivity");
        Analytics.submitEvent(this, 460021);

        // Emoji data is loaded through ThreadUtil.execute instead of inline in onCreate, using the
        // application context, which does not reference this activity.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                EmojiParser.getInstance(getApplicationContext()).load(getApplicationContext());
            }
        });
    }

    /**
     * Removes null entries in place so the adapter and indexOf only see real scenes. A null list
     * is left untouched. Iterator.remove is used because removing through the list while iterating
     * would throw ConcurrentModificationException.
     */
    public final void removeNullItems(ArrayList<SceneInfo> scenes) {
        if (scenes == null) {
            return;
        }

        Iterator<SceneInfo> iterator = scenes.iterator();
        while (iterator.hasNext()) {
            SceneInfo scene = iterator.next();
            if (scene == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Called from both onCreate and onNewIntent. Each call replaces the adapter data, resets the
     * paging cursor and reinstalls both pager listeners.
     */
    public final void handleIntent(Intent intent) {
        ArrayList<SceneInfo> scenes = IntentUtils.getObjectList(intent, SceneInfo.class);
        removeNullItems(scenes);
        int pos = 0;
        SceneInfo scene = IntentUtils.getObject(intent, SceneInfo.class);
        if (scene != null) {
            // pos becomes the passed scene's index in the list. If the scene is not in the list,
            // it is appended at the end and pos points to it, so the pager opens on that scene.
            pos = scenes.indexOf(scene);
            if (pos < 0) {
                scenes.add(scene);
                pos = scenes.size() - 1;
            }
        }
        // For example, 25 scenes give preloadIndex 15 and 8 scenes give 3. With 3 scenes it is -2,
        // so the first page change may already trigger a load.
        if (scenes.size() > 10) {
            preloadIndex = scenes.size() - 10;
        } else {
            preloadIndex = scenes.size() - 5;
        }
        fromUid = intent.getLongExtra("PARAM_FROM_UID", 0);
        // The scale extra is read but its value is discarded.
        intent.getFloatExtra("PARAM_IMAGE_SCALE", 1);
        from = intent.getIntExtra("PARAM_FROM", 0);
        // When PARAM_LIKE_ID is absent, each of these fields keeps its current value, which is 0
        // on first creation or the value from an earlier intent.
        likeId = intent.getLongExtra("PARAM_LIKE_ID", likeId);
        initialLikeId = intent.getLongExtra("PARAM_LIKE_ID", initialLikeId);

        adapter.setData2(scenes, fromUid, screenWidth, likeId, initialLikeId);
        adapter.setShowComment2(intent.getBooleanExtra("PARAM_TO_COMMENT", false));
        // The focus position is given to the adapter before it is attached; then setCurrentItem
        // opens the pager on the passed scene.
        adapter.setFocusPosition(pos);
        pager.setAdapter(adapter);
        pager.setCurrentItem(pos);

        //最后一个更新时的时间戳
        if (adapter.getCount() > 0) {
            SceneInfo infoLast = adapter.getScene(adapter.getCount() - 1);
            lastCreateTime = infoLast.create_time;
            lastHotScore = infoLast.hotscore;
            hasMore = true;
        } else {
            hasMore = false;
        }

        // onPageChanged always hides the keyboard. It starts a load only when more data may exist,
        // none is in flight, and the new page has reached preloadIndex. For example, with
        // preloadIndex 15, moving to page 15 starts a load.
        pager.setOnPageChangeListener(new CustomViewPager.IOnPageChangeListener() {
            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onPageChanged(int lastIndex, int currentIndex) {
                hideSoftInput();
                if (!hasMore) {
                    return;
                }

                if (loadingMore) {
                    return;
                }

                if (currentIndex < preloadIndex) {
                    return;
                }
                // Set before the task starts so further swipes during the request do not start a
                // second one. The task's onPostExecute clears it again.
                loadingMore = true;

                // Any earlier task is cancelled, so only the newest request can deliver a batch.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }

                // 2: hot scenes, 1: city scenes
                switch (from) {
                    case 2:
                        loadTask = new GetMoreHotSceneTask(activityContext.getApplicationContext()).execute();
                        break;
                    case 1:
                        loadTask = new GetMoreCitySceneTask(activityContext.getApplicationContext()).execute();
                        break;
                }
            }
        });

        // By default the pager takes touch events for paging. It returns false only when the
        // current page's comment view shows its bottom emotion panel and the touch falls inside
        // the comment area, leaving that gesture to the comments. A missing page view or comment
        // view keeps the default.
        pager.setOnPageChangeLogic(new CustomViewPager.IOnPageChangeLogic() {
            @Override
            public boolean shouldIntercept(MotionEvent ev) {
                boolean result = true;
                SceneDetailView curView = adapter.getView3(pager.getCurrentPageIndex());
                if(curView != null){
                    SceneCommentView commentView = curView.getSceneCommentView();
                    if(commentView != null){
                        boolean bottomEmotionVisible = commentView.isBottomEmotionVisible();
                        Point point = new Point();
                        // Event coordinates are truncated to int to fit Point.
                        point.x = (int)ev.getX();
                        point.y = (int)ev.getY();
                        boolean isInCommentArea = commentView.isTouchInCommentArea(point);
                        if(bottomEmotionVisible && isInCommentArea){
                            result = false;
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Page index at or beyond which a page change requests more scenes. It is written by
     * handleIntent and by message 1 in the handler.
     */
    public int preloadIndex;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Puts only a single scene in the intent and launches with request code 4097, so the caller
     * gets the result in onActivityResult.
     */
    public static void start(Activity ctx, SceneInfo info) {
        Intent intent = new Intent(ctx, SceneDetailActivity.class);
        IntentUtils.putObject(intent, info);
        ctx.startActivityForResult(intent, 4097);
    }

    /**
     * loadingMore is true from the start of a request until its task finishes. hasMore turns false
     * when a load fails or returns an empty batch.
     */
    public boolean loadingMore = false;
    public boolean hasMore = true;
    /**
     * lastCreateTime and lastHotScore hold the paging cursor taken from the last loaded scene. The
     * hot loader sends both, while the city loader sends only lastCreateTime.
     */
    public long lastCreateTime;
    public long fromUid;
    public long initialLikeId = 0;
    public int lastHotScore;
    /**
     * From PARAM_FROM, defaulting to 0. Only 1 and 2 select a loader in onPageChanged.
     */
    public int from;
    public int screenWidth;

    /**
     * Fetches the next page of hot scenes after the current cursor and delivers it to the handler
     * as message 1.
     */
    public class GetMoreHotSceneTask extends AsyncTask<Void, Void, Integer> {
        public StringBuilder errorMessage = new StringBuilder();

        public Context context;
        public ArrayList<SceneInfo> results;

        public GetMoreHotSceneTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            results = new ArrayList<SceneInfo>();
        }

        /**
         * Runs on AsyncTask's worker thread and fills results in place. onPostExecute treats a
         * return of 0 as success, and 30 is passed along with the cursor.
         */
        @Override
        public Integer doInBackground(Void... params) {
            return ScenePro.getInstance().loadHotScenes(context, results, lastHotScore, lastCreateTime, 30, errorMessage);
        }

        @Override
        public void onPostExecute(Integer result) {
            // hasMore is cleared first and set back only on a successful, non-empty batch, so a
            // failure or an empty page stops further loading. A cancelled task gets onCancelled
            // instead of this method, so it never touches these fields.
            hasMore = false;
            loadingMore = false;
            if (result == 0) {
                if (!results.isEmpty()) {
                    hasMore = true;
                    SceneInfo info = results.get(results.size() - 1);
                    lastCreateTime = info.create_time;
                    lastHotScore = info.hotscore;
                }
                // Even an empty successful batch is posted, so the handler still recomputes
                // preloadIndex.
                handler.sendMessage(handler.obtainMessage(1, results));
            }
        }
    }

    /**
     * Fetches the next page of scenes for the city currently selected on the weather home screen.
     * The constructor's context is not kept; doInBackground uses the activity's application
     * context.
     */
    public class GetMoreCitySceneTask extends AsyncTask<Void, Void, Integer> {
        public StringBuilder errorMessage = new StringBuilder();

        public ArrayList<SceneInfo> results;

        public GetMoreCitySceneTask(Context context) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Repeats the flag that onPageChanged already set, so the task also marks a load in
            // progress when started another way.
            loadingMore = true;
            results = new ArrayList<SceneInfo>();
        }

        @Override
        public Integer doInBackground(Void... params) {
            String cityCode = CityManager.getInstance().getCityCode(UIWeatherHomeAty.getTargetCityIndex());
            return ScenePro.getInstance().loadCityScenes(getApplicationContext(), results, cityCode, 1, lastCreateTime, 30, errorMessage);
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                // loadingMore is cleared before the cancellation check, so a cancelled task still
                // releases the guard.
                loadingMore = false;
                if (isCancelled()) {
                    return;
                }

                hasMore = false;
                if (result == 0) {
                    if (!results.isEmpty()) {
                        hasMore = true;
                        // Only create_time advances here, because the city request takes no
                        // hot-score cursor.
                        lastCreateTime = results.get(results.size() - 1).create_time;
                    }
                    handler.sendMessage(handler.obtainMessage(1, results));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The most recent load task. It is cancelled before a new load starts and in onDestroy.
     */
    public AsyncTask loadTask;

    @Override
    public void onDestroy() {
        // Pending image loads and the image memory cache are released before the activity is torn
        // down.
        ImageUtil.with(this).clearAllTargets();
        ImageUtil.clearMemory2(this);

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        handler.removeCallbacks(null);
        super.onDestroy();
    }

    /**
     * Deletes the scene on the current page on the server, then removes the local record, shows a
     * toast and broadcasts com.ralrazo.scene.delete with the scene attached.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Integer> {
        public StringBuilder e = new StringBuilder();
        public SceneInfo sceneInfo;

        public DeleteTask() {
            // The scene is captured in the constructor, on the thread that creates the task, so
            // the page shown when deletion was confirmed is the one deleted, even though finish
            // follows right away.
            sceneInfo = adapter.getScene(pager.getCurrentItem());
        }

        @Override
        public Integer doInBackground(Void... params) {
            if (isCancelled()) {
                return 0;
            }

            // A result of 0 is the success value checked in onPostExecute.
            return ScenePro.getInstance().queryByToken(activityContext, sceneInfo.id, e);
        }

        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 0) {
                OperUserScene.deleteUserSceneById(sceneInfo.id);
                ToastUtil.makeTextRes(activityContext, R.string.scene_delete_success, Toast.LENGTH_LONG).show();
                Intent deleteIntent = new Intent("com.ralrazo.scene.delete");
                IntentUtils.putObject(deleteIntent, sceneInfo);
                activityContext.sendBroadcast(deleteIntent);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A repeated launch reprocesses the whole new intent, replacing the pager contents and
        // listeners.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public void showMoreOptions(){
        showOptionsSheet();
    }

    /**
     * Action codes: 0 saves the current image, 1 deletes the user's own scene or reports
     * another's, 2 reopens comments, 3 closes them, and any other value dismisses the dialog.
     * Sheet items call this directly with a null dialog.
     */
    public DialogInterface.OnClickListener sheetClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: {
                    // If storage permission is already granted, the image is saved at once.
                    // Otherwise the permission dialog is shown, and saving is retried in
                    // onDismiss2 only if the permission was granted there.
                    boolean hasStoragePermission = PermissionProcessor.
                            hasPermissionsForActivity(SceneDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasStoragePermission) {
                        if (writeBitmapToStorage()) {
                            ToastUtil.makeTextRes(activityContext, R.string.scene_save_img_success, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        PermissionProcessor.getInstance().showStoragePermissionDialogWithCallback(SceneDetailActivity.this, new PermissionProcessor.OnPermissionCallBack() {
                            @Override
                            public void onDismiss2() {
                                boolean isAgree = PermissionProcessor.
                                        hasPermissionsForActivity(SceneDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (isAgree) {
                                    if (writeBitmapToStorage()) {
                                        ToastUtil.makeTextRes(activityContext, R.string.scene_save_img_success, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
                break;
                case 1: {
                    SceneInfo info = adapter.getScene(pager.getCurrentItem());
                    // Ownership decides the path: the creator gets a delete confirmation, anyone
                    // else gets the report screen for this scene.
                    if (GlobalData.isCurrentUser(getApplicationContext(), info.creator)) {
                        final CommonAlertDialog dialog2 = new CommonAlertDialog(activityContext);
                        dialog2.inflateDefaultLayout();
                        dialog2.setMessage(getString(R.string.scene_delete_warning));
                        dialog2.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DeleteTask().execute();
                                // The activity closes right after the delete starts; the task
                                // already holds its scene.
                                finish();
                            }
                        });
                        dialog2.setNegativeButton("取消", null);
                        dialog2.show3();
                    } else {
                        Intent intent = new Intent(activityContext, ReportActivity.class);
                        IntentUtils.putObject(intent, info);
                        startActivity(intent);
                    }
                }
                break;
                case 2: {
                    // Code 2 is sent when comments are closed, so switchCommand(true) reopens
                    // them; code 3 closes them.
                    adapter.getView3(pager.getCurrentPageIndex()).switchCommand(true);
                }
                break;
                case 3: {
                    adapter.getView3(pager.getCurrentPageIndex()).switchCommand(false);
                }
                break;
                default:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Writes the current page's bitmap as a JPEG at quality 90 into CalendarScene under external
     * storage, named with a random UUID, and passes the file to the media scanner. Returns false
     * only when there is no bitmap or no storage path, so a file that cannot be opened still
     * returns true.
     */
    public final boolean writeBitmapToStorage() {
        Bitmap iconBitmap = adapter.getView3(pager.getCurrentPageIndex()).getBitmap();
        if (iconBitmap == null) {
            return false;
        }
        String path = Environment.getExternalStorageDirectory().toString();
        if (TextUtils.isEmpty(path)) {
            ToastUtil.makeText(activityContext, "未找到SD卡，无法保存！", Toast.LENGTH_LONG).show();
            return false;
        }
        String dir = path + "/CalendarScene";
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates only this last directory level.
            file.mkdir();
        }
        File myCaptureFile = new File(file, UUID.randomUUID() + ".jpg");
        try {
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            iconBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            new SingleMediaScanner(activityContext, myCaptureFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not writing succeeded.
            iconBitmap.recycle();
        }
        return true;
    }

    /**
     * Builds the options sheet. Save image always comes first. The scene's creator also gets a
     * comment toggle titled by the current comment state and a red delete item; anyone else gets a
     * gray report item. Each item forwards its action code to sheetClickListener.
     */
    public final void showOptionsSheet() {
        SceneInfo info = adapter.getScene(pager.getCurrentItem());
        boolean removable = false;
        if (GlobalData.isCurrentUser(getApplicationContext(), info.creator)) {
            removable = true;
        }
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.inflateDefaultLayout();
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(false);
        actionSheetDialog.addItem(this.getString(R.string.scene_save_img), ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sheetClickListener.onClick(null, 0);
            }
        });

        if (removable) {
            SceneDetailView detailView = adapter.getView3(pager.getCurrentPageIndex());
            boolean isCommentClose = detailView.isCommentClose();
            String title = "";
            if  (isCommentClose) {
                title = "开启评论功能";
            } else {
                title = "关闭评论功能";
            }
            actionSheetDialog.addItem(title, ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The comment state is read again at click time instead of reusing the value
                    // captured when the sheet was built, so the action matches the page's state at
                    // that moment.
                    SceneDetailView detailView = adapter.getView3(pager.getCurrentPageIndex());
                    boolean isCommentClose = detailView.isCommentClose();
                    // Closed comments map to code 2 (reopen) and open comments to code 3 (close).
                    int type = isCommentClose ? 2 : 3;
                    sheetClickListener.onClick(null, type);
                }
            });
            actionSheetDialog.setCanceledOnTouchOutside(true);
        }


        String title = "";
        if (removable) {
            title = getString(R.string.scene_delete);
        } else {
            title = getString(R.string.scene_report);
        }
        actionSheetDialog.addItem(title, removable ? ActionSheetDialog.SheetItemColor.Red : ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sheetClickListener.onClick(null, 1);
            }
        });
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.show();
    }

    /**
     * Confirm-delete handler held outside the activity. Its activity field must be set before a
     * click arrives. The negative button dismisses the dialog; the positive button starts
     * DeleteTask for the current page and closes the activity, as the delete sheet item does.
     */
    public static class DeleteConfirmDialogListener implements DialogInterface.OnClickListener {
        public SceneDetailActivity activity;

        @Override
        public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        activity.new DeleteTask().execute();
                        activity.finish();
                        break;
                }
        }
    }
}
