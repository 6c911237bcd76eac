/*
 * Checks for, downloads and installs updates for the host application, either through a bound
 * background update service or by handing off to a market app, with all state held in static
 * fields shared by every caller. initChannel must succeed first, because fetchUpdateInfo,
 * downloadUpdate, openMarketDetail and bindAndUpdate all return without doing anything while
 * channel is empty. A typical flow is: requestUpdateInfo fills a Response from the server's JSON,
 * resolveOptions sets its promptType from the installed state of a hard-coded helper package, and
 * startUpdateForPackage then picks bindAndUpdate or openMarket depending on whether the service
 * action resolves. Downloads and upgrades report progress through a notification Handler built by
 * createNotificationHandler.
 */
package com.nd.android.smartupdate;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nd.android.smartupdate.aidl.IUpdateService;
import com.nd.android.smartupdate.util.AppInfoUtil;
import com.nd.android.smartupdate.util.DeviceInfoUtil;
import com.nd.android.smartupdate.util.HttpRequestUtil;
import com.nd.android.smartupdate.util.LogUtil;
import com.nd.android.smartupdate.util.ResourceUtil2;
import com.ralrazo.utils.FileProviderUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 升级引擎，负责渠道初始化、升级信息查询及下载升级
 */
public class UpdateEngine {
    /** 升级类型--下载 */
    public static int typeDownload = 0;
    /** 升级类型--更新 */
    public static int typeUpgrade = 1;
    /** 静默更新时的远程服务 */
    public static IUpdateService service;
    /*给外部监听apk安装情况的接口*/
    public static PackageInstallReceiver listener;
    /** 静默更新服务连接 */
    public static ServiceConnection conn = new UpdateServiceConnection();
    /* 渠道号，用于标记不同的应用分销 */
    public static String channel;
    /**
     * 初始化渠道号
     * 
     * @param channel 应用对应的渠道号
     * @return SDK初始化结果
     */
    public static boolean initChannel(Context context, String channel) {
        // An explicit non-empty channel argument wins; only an empty or null one falls back to the
        // manifest meta-data, and any exception while reading it leaves the method returning
        // false.
        try {
            // 获取渠道编号
            if (TextUtils.isEmpty(channel)) {
                // GET_META_DATA is required here, otherwise ApplicationInfo.metaData is not
                // populated.
                ApplicationInfo ai =
                        context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(),
                                        PackageManager.GET_META_DATA);
                UpdateEngine.channel = String.valueOf(ai.metaData
                        .get("91SMARTUPDATE_CHANNEL"));
                
            }
            else {
                UpdateEngine.channel = channel;
            }
            // 渠道号不能为空
            return !TextUtils.isEmpty(UpdateEngine.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reached only when an exception was caught, so a failed lookup reports an uninitialised
        // SDK.
        return false;
    }
    
    /**
     * 获取下载的安装包路径
     * 
     * @param context 上下文
     * @return 安装包的存放路径
     */
    public static String getApkPath(Context context) {
        // The file name is fixed, so every download goes to the same path and replaces the
        // previous file.
        String apkpath = "";
        // 如果有SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            
            // External storage is used only when its state is exactly MEDIA_MOUNTED; a read-only
            // mount falls through to the app's private files directory.
            apkpath =
                    Environment.getExternalStorageDirectory() + "/91assistant.apk";
            
        }
        else {
            // 在内置存储卡下
            apkpath = context.getFilesDir() + "/91assistant.apk";
        }
        return apkpath;
    }
    
    /**
     * 查询升级信息，结果通过监听器返回
     * 
     * @param context 上下文
     * @param listener 查询升级信息的结果监听器
     */
    public static void fetchUpdateInfo(Context context, CallbackListener listener) {
        // 未初始化渠道号
        if (TextUtils.isEmpty(channel)) {
            // No callback is made in this case, so a listener passed before initChannel succeeds
            // is never invoked.
            return;
        }
        Response response = new Response();
        // 该任务结束时会回调CallbackListener接口中的事件响应
        final ResponseInstallTask task =
                new ResponseInstallTask(context, response, listener);
        // The task receives an empty argument array; the context, response and listener it needs
        // are supplied through its constructor.
        task.execute(new String[0]);
    }
    
    /**
     * 开始执行升级
     * 
     * @param context 上下文
     * @param callback 结果回调接口，非静默升级时不需要实现
     */
    public static void startUpdate(final Context context,
            final IUpdateCallback callback) {
        // Targets the calling app's own package, so the service or market page is asked to update
        // this app.
        startUpdateForPackage(context, context.getPackageName(), callback);
    }
    
    /**
     * 开始下载升级当前应用
     * 
     * @param context 上下文对象
     * @param callback 回调接口
     * @param callback1 下载过程的回调接口
     */
    public static void startDownload(final Context context,
            final IUpdateCallback callback, final IUpdateCallback callback1) {
        downloadUpdate(context, context.getPackageName(), callback,callback1);
    }
    
    /**
     * 下载91助手安装包
     * 
     * @param context 上下文
     * @param packageName 需要升级的包名
     * @param callback 回调接口
     * @param callback1 下载过程的回调接口
     */
    public static void downloadUpdate(Context context, String packageName,
            IUpdateCallback callback, IUpdateCallback callback1) {
        // Same channel gate as fetchUpdateInfo: nothing is downloaded and no callback fires until
        // initChannel has set a channel.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        String apkPath = getApkPath(context);
        // The channel is appended unencoded as the last query parameter.
        String url = "http://stats.example/stat.ashx?act=110&appid=YOUR_APP_ID&appchl=" + channel;
        // May be null if any of the notification resources are missing from the host app; the task
        // receives it as is.
        Handler notifyHandler = createNotificationHandler(context, typeDownload);
        // callback1 is passed both wrapped in a CallbackHandler and directly to the task, which
        // receives both forms.
        CallbackHandler callbackWrapper = new CallbackHandler(callback1);
        new AssistantDownloadTask(context, url, apkPath, notifyHandler, callbackWrapper,
                packageName, callback, callback1).execute(new String[0]);
    }
    
    /**
     * 响应升级结果，用于重新设置Response的message及响应CallbackListener
     * 
     * @param context 上下文
     * @param response 服务器返回升级消息
     * @param listener 查询升级信息监听器
     */
    public static void notifyResult(Context context, Response response,
            CallbackListener listener) {
        // 根据用户是否安装了91助手给出不同的提示
        resolveOptions(context, response, listener);
    }
    
    /**
     * 查询可更新应用的信息，用于向服务器请求升级信息
     * 
     * @param context 上下文
     * @param resp 升级消息的响应
     * @param packageName 需要升级的包名
     * @param versionName 该软件的版本号
     * @param versionCode 版本编号
     */
    public static void queryUpdateInfo(final Context context, Response resp,
            String packageName, String versionName, int versionCode) {
        // 请求分析升级信息
        requestUpdateInfo(context, resp, packageName, versionName, versionCode);
    }
    
    /**
     * 从指定文件起逐级向上修改权限，直到应用数据目录
     * 
     * @param context 上下文
     * @param path 文件路径
     */
    public static void chmodPathTree(Context context, String path) {
        try {
            // Only paths under getFilesDir() are touched; any other path, including null, does
            // nothing.
            if (isInternalFile(context, path)) {
                String parent = new File(context.getFilesDir().getAbsolutePath()).getParent();
                // Walks upward one directory at a time and stops before the parent of the files
                // directory; e.g. with files dir /data/data/p/files and path
                // /data/data/p/files/a.apk it changes a.apk, then files, and stops at
                // /data/data/p.
                for (; !path.equals(parent); path = new File(path).getParent()) {
                    chmodFile(path);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 升级指定包名的软件
     * 
     * @param context 上下文
     * @param packageName 应用包名
     * @param updateCallback 回调接口
     */
    public static void startUpdateForPackage(Context context, String packageName,
            IUpdateCallback updateCallback) {
        //根据是否可以接入静默服务决定是否能否在后台
        if (isServiceAvailable(context, "com.nd.android.smartupdate.aidl.UpdateService")) {
            // The service check resolves the intent action only; it does not bind or confirm that
            // the service answers.
            LogUtil.log("后台升级");
            
            //服务可用，
            startBackgroundUpdate(context, packageName, updateCallback);
        }
        else {
            LogUtil.log("前台升级");
            //服务不可用，打开市场
            openMarket(context, packageName);
        }
    }
    
    public static PackageInstallReceiver getListener()
    {
        return listener;
    }
    
    public static IUpdateService getService()
    {
        return service;
    }
    
    public static void openMarketDetail(Context context, String packageName) {
        //如果渠道无效的直接不升级
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Uses a custom URI scheme rather than a standard market link, so only an app that
        // registers that scheme can open it.
        Uri uri = Uri.parse("91market://details?id=" + packageName);
        
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // 标记为自动下载
        marketIntent.putExtra("AUTODOWNLOAD", true);
        // 标记为升级下载
        marketIntent.putExtra("FROMUPDATE", true);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(marketIntent);
    }
    
    /**
     * 设置安装器回调
     * 
     * @param listener 安装结果监听器
     */
    public static void setListener(PackageInstallReceiver listener) {
        // Stored in a static field, so the last listener set is shared by all callers until
        // replaced.
        UpdateEngine.listener = listener;
    }
    
    /**
     * 设置静默升级连接器接口
     * 
     * @param service
     *            静默更新服务
     */
    public static void setService(IUpdateService service) {
        // A non-null value makes bindAndUpdate skip bindService and use the existing connection.
        UpdateEngine.service = service;
    }
    
    /**
     * 把文件权限修改为777
     * 
     * @param path 文件路径
     */
    public static void chmodFile(String path) {
        try {
            String[] arr = { "chmod", "777", path };
            
            // exec starts the process and returns its Process without waiting, so the permission
            // change may not be complete when this method returns.
            Runtime.getRuntime().exec(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 是否为应用内部存储中的文件
     * 
     * @return
     */
    public static boolean isInternalFile(Context context, String apkPath) {
        boolean flag = false;
        
        if (apkPath != null) {
            // A plain string prefix test on the absolute files-dir path; no path normalisation is
            // done, so relative paths never match.
            flag = apkPath.startsWith(context.getFilesDir().getAbsolutePath());
        }
        return flag;
    }
    
    public static boolean isInternalApk(Context context, String apkPath) {
        return isInternalFile(context, apkPath);
    }
    
    public static void installDownloadedApk(Context context, String apkPath) {
        installApk(context, apkPath);
    }
    
    /**
     * 打开系统安装界面安装apk
     * 
     * @param context
     * @param apkUrl
     *            App安装包路径
     */
    public static void installApk(Context context, String apkUrl) {
        try {
            File file = new File(apkUrl);
            // A missing file returns silently without opening any installer.
            if (!file.exists()) {
                return;
            }
            
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProviderUtil.getUriForFile(context, file) : Uri.fromFile(file);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            // addFlags ORs onto the flags already set; the read grant lets the installer open the
            // content URI on N and later.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 创建通知事件
     * 
     * @return 通知任务
     */
    public static Handler createNotificationHandler(final Context context,
            int type) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        
        // 提示软件的图标/layout
        int iconId = ResourceUtil2.getDrawableId(context, "nd_icon_notify");
        int layoutId =
                ResourceUtil2.getLayoutId(context, "nd_assistant_noitifyview");
        int textId = ResourceUtil2.getViewId(context, "nd_assistant_textview");
        int progressId = ResourceUtil2.getViewId(context, "nd_assistant_progress");
        
        // 如果任何资源不存在则直接置空
        if (iconId == 0 || layoutId == 0 || textId == 0 || progressId == 0) {
            return null;
        }
        
        Intent updateIntent = new Intent();
        // The wrapped Intent is empty, so tapping the notification has no target;
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0.
        PendingIntent updatePendingIntent =
                PendingIntent.getActivity(context, 0,
                        updateIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new Notification();
        notification.icon = iconId;
        String titleName = "";
        // Any type other than typeDownload or typeUpgrade leaves the ticker title empty.
        if (type == typeDownload) {
            titleName = "下载91助手";
        }
        else if (type == typeUpgrade) {
            titleName = "升级";
        }
        notification.tickerText = titleName;
        notification.contentView =
                new RemoteViews(context.getPackageName(), layoutId);
        // 设置关联的Activity
        notification.contentIntent = updatePendingIntent;
        // The Handler receives the notification, manager and view ids so that it can refresh the
        // text and progress views as progress messages arrive.
        return new NotificationProgressHandler(type, notification, textId,
                        titleName,
                        progressId, manager, layoutId);
    }
    
    /**
     * 打开市场的应用详情页
     * 
     * @param context 上下文
     * @param packageName 应用包名
     */
    public static void openMarket(Context context, String packageName) {
        openMarketDetail(context, packageName);
    }
    
    /**
     * Maps the three flags from queryPandaStatus to promptType: 0 when the helper package is
     * absent, 1 when its version code is below 45, 2 when the version is high enough but the
     * service action does not resolve, and 3 when all checks pass.
     */
    public static void resolveOptions(final Context context,
            Response response, final CallbackListener callbackListener) {
        
        // 查询91助手的安装状态
        boolean[] assistantStatus = queryPandaStatus(context);
        //已安装91助手
        if (assistantStatus[0]) {
            //版本支持智能升级
            if (assistantStatus[1]) {
                //静默服务可用
                if (assistantStatus[2]) {
                    response.promptType = 3;
                }
                else {
                    response.promptType = 2;
                }
            }
            //版本过低
            else {
                response.promptType = 1;
            }
        }
        //未安装91助手
        else {
            response.promptType = 0;
        }
        //生成升级提示消息
        response.buildMessage();
        // The listener is optional; the response is still updated when it is null.
        if (callbackListener != null) {
            callbackListener.onCallback(response);
        }
    }
    
    /**
     * 向服务器请求升级信息
     * 
     * @param context
     */
    public static void requestUpdateInfo(Context context, Response resp,
            String packageName, String versionName, int versionCode) {
        try {
            
            // The channel is appended last, so initChannel must run first or the request carries
            // the value null.
            String url =
                    "http://update.example/service.ashx?act=208&iv=7&increment=2&mt=4&osv=" +
                            DeviceInfoUtil.getOsVersion() + "&imei=" +
                            DeviceInfoUtil.getImei(context) +
                            "&imsi=" + DeviceInfoUtil.getImsi(context)
                            + "&updateChannel=" + channel;
            
            // 本机应用的信息
            if (packageName == null) {
                // A null packageName means "this app"; versionCode 1 and an empty versionName are
                // used only if getPackageInfo returns null.
                packageName = context.getPackageName();
                versionName = "";
                versionCode = 1;// 取不到包信息时使用的版本号
                PackageManager packageManager =
                        context.getPackageManager();
                PackageInfo packageInfo =
                        packageManager
                                .getPackageInfo(packageName,
                                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                }
            }
            
            StringBuffer buffer = new StringBuffer();
            buffer.append(packageName + ",");
            buffer.append(versionCode + ",");
            buffer.append(versionName + ",");
            buffer.append(AppInfoUtil.getPackageExtra(context, packageName) + ";");
            
            // The loop-free buffer always ends in one ";", which substring removes; e.g.
            // "com.a,3,1.2,x;" becomes "installedSofts=com.a,3,1.2,x".
            String args =
                    "installedSofts=" + buffer.substring(0, buffer.length() - 1);
            
            JSONObject object =
                    HttpRequestUtil.requestJson(context, url, args);
            
            // A null reply leaves resp untouched, so its state keeps whatever value it had before.
            if (object == null) {
                return;
            }
            
            JSONArray array = object.optJSONArray("Result");
            
            // A missing or empty Result array is treated as "no update available".
            if (array == null || array.length() == 0) {
                resp.state = 0;
            }
            else {
                object = array.getJSONObject(0);
                
                resp.incrementSize = object.optLong("fincSize");
                resp.totalSize = object.optLong("fsize");
                
                // Only the first array entry is read; an incremental size of 0 marks a full
                // download (state 1), anything else an incremental one (state 2).
                if (resp.incrementSize == 0) {
                    resp.state = 1;
                }
                else {
                    resp.state = 2;
                    // E.g. fsize 10000000 and fincSize 4000000 give savedSize 6000000 bytes saved
                    // by the incremental package.
                    resp.savedSize =
                            resp.totalSize - resp.incrementSize;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 轮询应用是否在前台，再决定升级方式
     * 
     * @param context 上下文对象
     * @param packageName 要升级的应用包名
     * @param updateCallback 升级过程回调接口
     */
    public static void pollForeground(Context context, String packageName,
            IUpdateCallback updateCallback) {
        // 处理升级过程回调
        Handler handler =
                new UpdateMessageHandler(context, packageName, updateCallback);
        
        // 轮询判断是否在前台
        final Timer timer = new Timer();
        // The first check runs after 2000 ms and then every 1000 ms; the timer itself is passed to
        // the task, which holds the only other reference to it.
        timer.schedule(
                new ForegroundPollTask(context, timer, handler),
                2000, 1000);
    }
    
    /**
     * Returns three flags: index 0 installed, index 1 version code at least 45, index 2 service
     * action resolvable; later flags are only set when earlier ones are true.
     */
    public static boolean[] queryPandaStatus(Context context) {
        // 1.检查91助手是否存在
        // 2.检查91助手版本号是否支持静默升级
        boolean[] status = new boolean[3];
        PackageManager packageManager = context.getPackageManager();
        final String packageName = "com.belnevio.android.pandaspace";
        
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // lands in the catch and returns all three flags false.
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES);
            // 安装了91助手
            if (packageInfo != null) {
                // 检查版本号
                status[0] = true;
                // 91助手支持静默升级则版本号必须为Versioncode>=45及静默服务存在
                if (packageInfo.versionCode >= 45) {
                    status[1] = true;
                    // 静默升级服务是否存在
                    if (isServiceAvailable(context, "com.nd.android.smartupdate.aidl.UpdateService")) {
                        status[2] = true;
                    }
                }
                else {
                    status[1] = false;
                }
            }
            else {
                
                status[0] = false;
                status[1] = false;
            }
            return status;
        } catch (Exception e) {
            
        }
        // Reached only after an exception, returning whatever flags were set before it was thrown.
        return status;
        
    }
    
    public static int getDownloadType() {
        return typeDownload;
    }
    
    public static int getUpgradeType() {
        return typeUpgrade;
    }
    
    /**
     * 启动服务下载升级包
     * 
     * @param context 上下文
     */
    public static void startBackgroundUpdate(Context context,
            String packageName, IUpdateCallback updateCallBack) {
        bindAndUpdate(context, packageName, updateCallBack);
    }
    
    /**
     * Returns true if at least one installed service declares a filter for the action; any
     * exception from the package manager counts as unavailable.
     */
    public static boolean isServiceAvailable(Context context, String action) {
        PackageManager pm = context.getPackageManager();
        try {
            List<ResolveInfo> lisActivityInfo =
                    pm.queryIntentServices(
                            new Intent(action), 0);
            return !lisActivityInfo.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 是否指定包名的软件在前台显示
     * 
     * @param context 上下文对象
     * @param packageName 应用程序包名
     * @return 是否在前台显示
     */
    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager mActivityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        // Looks only at the single most recent task and compares its top activity's package with
        // the one given.
        List<ActivityManager.RunningTaskInfo> projectsInfo = mActivityManager.getRunningTasks(1);
        
        return !projectsInfo.isEmpty() &&
                projectsInfo.get(0).topActivity.getPackageName().equals(
                        packageName);
    }
    
    /**
     * 服务可用时绑定服务及升级
     * 
     * @param context 上下文
     * @param packageName 需要升级的包名
     * @param updateCallBack 升级的回调接口
     */
    public static void bindAndUpdate(final Context context,
            String packageName, IUpdateCallback updateCallBack) {
        // Checked before anything else, so no notification Handler is built and no binding is
        // attempted without a channel.
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        
        // 当前线程的处理器
        Handler handler = new Handler();
        
        // 前台通知栏提示处理器
        Handler notifyHandle =
                createNotificationHandler(context, getUpgradeType());
        
        // 接口未绑定则先绑定，绑定失败进入有界面升级
        if (UpdateEngine.getService() == null) {
            // The service is bound once through the shared static connection; a false return from
            // bindService means no connection will ever arrive, so the user is sent to the market
            // page instead.
            Intent intent = new Intent("com.nd.android.smartupdate.aidl.UpdateService");
            if (context.bindService(intent, UpdateEngine.conn,
                    Context.BIND_AUTO_CREATE)) {
                LogUtil.log("绑定成功");
            }
            else {
                LogUtil.log("绑定失败，进入有界面升级");
                openMarket(context, packageName);
                return;
            }
        }
        else {
            LogUtil.log("已经绑定");
        }
        
        // The stub is built whether the service was just bound or already bound; it carries both
        // Handlers so service callbacks can reach the caller's thread and the notification.
        UpdateCallbackStub callback =
                new UpdateCallbackStub(handler, notifyHandle, updateCallBack,
                        context, packageName);
        
        // bindService connects asynchronously, so the launcher is posted 1000 ms later on this
        // thread's Handler rather than run immediately; new Handler() here requires the calling
        // thread to have a Looper.
        handler.postDelayed(
                new DownloadLauncher(packageName, callback, updateCallBack)
                , 1000);
    }
    
}
