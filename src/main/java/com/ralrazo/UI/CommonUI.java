/*
 * Builds the app's shared dialogs and small view helpers. Upgrade handling always passes through
 * showForceUpdateDialog first. showNoticeDialog and showUpgradeDialog both store the server's
 * force flag under "force_update", then let the blocking force dialog take over when the installed
 * version is below the server minimum; otherwise they show a normal or an already-latest prompt.
 * showForceUpdate reads that stored flag, fetches fresh upgrade data on a worker thread and hands
 * it back through a Handler to showUpgradeDialog. The other helpers ellipsize TextViews after
 * layout, size ListViews to their content, slide a tab indicator, route error toasts and build
 * GradientDrawables.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.RootManager;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.UpdateModule;
import com.ralrazo.Widget.notify.CalendarWeatherNotifyView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.RequestResult;
import com.ralrazo.weather.CityManager;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.android.update.DowningTaskItem;
import com.nd.android.update.DownloadService;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.SysHelpFun;
import com.nd.rj.common.util.ComfunHelp;

import java.io.File;
import java.util.HashMap;

public class CommonUI
{
    static
    {
        new HashMap<>();
    }

    /**
     * Offers to open the system location settings. A missing settings screen is caught, so the tap
     * then does nothing instead of crashing.
     */
    public static void showLocationServiceDialog( Context context )
    {
        final CommonAlertDialog dlg = new CommonAlertDialog( context );
        dlg.inflateDefaultLayout();
        dlg.setTitle( "未开启定位服务" );
        dlg.setMessage( "请开启定位服务，以方便获得您所在位置的天气信息" );
        dlg.setPositiveButton( "打开定位服务", new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                try {
                    context.startActivity
                    (
                        new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS )
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } );
        dlg.setNegativeButton( "忽略", null );
        dlg.show3();
    }

    /**
     * Tries the wireless settings screen by explicit component first, then the general settings
     * screen, and only shows a toast when both launches throw.
     */
    public static void showNetworkSettingsDialog( final Activity activity )
    {
        CommonAlertDialog dlg = new CommonAlertDialog( activity );
        dlg.inflateDefaultLayout();
        dlg.setTitle( "没有可用的网络" );
        dlg.setMessage( "是否对网络进行设置？" );
        dlg.setPositiveButton( activity.getString( R.string.yes ), new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                final Intent intent = new Intent( "/" );
                intent.setComponent( new ComponentName( "com.android.settings",
                        "com.android.settings.WirelessSettings" ) );
                // This action replaces the one given to the constructor, and the explicit
                // component decides which screen opens.
                intent.setAction( Intent.ACTION_VIEW );
                try {
                    activity.startActivityForResult( intent, 2 );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        activity.startActivity( new Intent( Settings.ACTION_SETTINGS ) );
                    }
                    catch (Exception e1) {
                        e.printStackTrace();
                        ToastUtil.makeText( activity, "无法打开网络设置，请在系统的设置中进行设置。", Toast.LENGTH_LONG )
                                .show();
                    }
                }
            }
        } );
        dlg.setNegativeButton( activity.getString( R.string.no ), null );
        dlg.show3();
    }

    /**
     * Callback that DownloadClickListener fires when its view is clicked.
     */
    public interface IOnDownLoad
    {
        void onDownLoad();
    }

    /**
     * Records the server's force flag, then shows either the blocking force dialog or, when
     * withDialog is set, an already-latest notice. In the non-forced case any leftover file in the
     * update folder is removed.
     */
    public static void showNoticeDialog( final Context context, final UpgradeInfo newVerInfo, final boolean withDialog, boolean isForce )
    {


        final ConfigHelper configHelper = ConfigHelper.getInstance( context );
        // showForceUpdate reads this value back and only proceeds when it equals 1.
        configHelper.putInt( "force_update", newVerInfo.bUpdate );
        configHelper.commitEdits();


        // A true result means the force dialog is already showing, so no second dialog is stacked
        // on top of it.
        if ( showForceUpdateDialog( context, newVerInfo ) )
            return;
        else
        {
            if ( withDialog )
            {
                final CommonAlertDialog dialog = new CommonAlertDialog( context );
                dialog.inflateDefaultLayout();
                dialog.setUseActivity( true );
                dialog.setMessage( R.string.version_is_last );
                dialog.setTitle( R.string.update_msg );
                dialog.setPositiveButton( R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        Analytics.submitEvent( context, 480101, "取消－当前已是最新版本" );
                    }
                } );
                dialog.show3();
            }

            // Removes a leftover file from the update folder when no forced update is pending.
            File file = new File( "nd/91weather/update", "update.apk.apk" );
            if ( file.exists() )
                file.delete();
        }
    }


    /**
     * Shows the normal upgrade prompt when the server version is newer, unless the force dialog
     * takes over. Otherwise it may show the already-latest dialog and removes any leftover update
     * file.
     */
    public static void showUpgradeDialog( final Context context, final UpgradeInfo upgradeInfo,
                                          final boolean withDialog, final boolean hintDialog, Boolean bForceLocalMinVersion )
    {
        final ConfigHelper ch = ConfigHelper.getInstance( context );
        ch.putInt( "force_update", upgradeInfo.bUpdate );
        ch.commitEdits();

        boolean showUpdate = false;
        // bForceLocalMinVersion picks the baseline: the installed version number, or
        // SystemVal.channelType. Example: a server versionCode of 120 against a baseline of 118
        // shows the prompt, while 118 against 118 does not.
        if ( bForceLocalMinVersion )
            showUpdate = upgradeInfo.versionCode > SysHelpFun.getVersionNumber(context);
        else
            showUpdate = upgradeInfo.versionCode > SystemVal.channelType;

        // Because of short-circuit evaluation, showForceUpdateDialog runs only when showUpdate is
        // true. A true result from it sends control to the else branch, which then also deletes
        // the leftover file.
        if ( showUpdate && !showForceUpdateDialog( context, upgradeInfo ) )
        {
            if ( hintDialog )
            {
                // updateHintDate is written only by this dialog's cancel button. Example: a cancel
                // 3 days ago gives dateDiff 3, so the prompt is skipped until 7 whole days have
                // passed; 0 means it was never cancelled.
                long dateLong = ch.getLong( "updateHintDate", 0 );
                if ( dateLong > 0 )
                {
                    long dateDiff = System.currentTimeMillis() - dateLong;
                    dateDiff /= 86400000L;
                    if ( dateDiff < 7 )
                        return;
                }
            }

            CommonAlertDialog dialog = new CommonAlertDialog( context );
            dialog.inflateDefaultLayout();
            dialog.setMessage( R.string.update_new_version );
            dialog.setTitle( R.string.update_msg );
            dialog.disableAnimation();
            dialog.setUseActivity( true );

            // The smart-update button is added only when iSdkUpdate is 1 and iSmartUpdateType is
            // 5. The direct-update button below is set afterwards through the same
            // setPositiveButton call.
            if ( 1 == upgradeInfo.iSdkUpdate && ( 5 == upgradeInfo.iSmartUpdateType ) )
            {
                dialog.setPositiveButton( R.string.update_91sdk, new OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        Analytics.submitEvent( context, 480102, "智能升级" );
                        UpdateModule.getInstance( context ).checkUpdate( context, withDialog );
                    }
                } );
            }

            dialog.setPositiveButton( R.string.update_self, new OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    // Clears the app's notification before the update starts.
                    CalendarWeatherNotifyView.getInstance().cancelNotification( v.getContext() );

                    Analytics.submitEvent( context, 480102, "直接升级" );
                    // On API 23 and later, on devices that TelephoneUtil reports as Xiaomi,
                    // downUrl is handed to whatever app handles ACTION_VIEW. NEW_TASK is added
                    // because v.getContext() need not be an Activity.
                    if ( ComfunHelp.isApiAtLeast23() && TelephoneUtil.isXiaomi() )
                    {

                        Intent marketIntent = new Intent( Intent.ACTION_VIEW );
                        marketIntent.setData( Uri.parse( upgradeInfo.downUrl ) );
                        marketIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        v.getContext().startActivity( marketIntent );
                    }
                    else
                    {

                        // Everywhere else DownloadService fetches the package in-app into
                        // nd/91weather/update/update.apk. The URL comes from CalendarApp.getUrl,
                        // and the server's downUrl is used as the task title.
                        DowningTaskItem task = new DowningTaskItem();
                        task.setUrl( CalendarApp.getUrl( context ) );
                        task.setDirPath( "nd/91weather/update" );
                        task.setFileName( "update.apk" );
                        task.setTitle( upgradeInfo.downUrl );
                        task.setProgress( 3002 );

                        DownloadService.startDownload( context, task );
                    }
                }
            } );

            dialog.setNegativeButton( R.string.cancel, new OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    Analytics.submitEvent( context, 480102, "取消－用户点击" );
                    // Only cancels in hint mode start the 7-day quiet period that is checked
                    // above.
                    if ( hintDialog )
                    {
                        ch.putLong( "updateHintDate", System.currentTimeMillis() );
                        ch.commitEdits();
                    }
                }
            } );

            Analytics.submitEvent( context, 480103, "普通自升级弹窗展示" );
            dialog.show3();
        }
        else
        {
            if ( withDialog )
            {
                showAlreadyLatestDialog( context );
            }

            File file = new File( "nd/91weather/update", "update.apk.apk" );
            if ( file.exists() )
                file.delete();
        }
    }

    /**
     * Posts the work to the view's message queue so it runs after the pending layout, when
     * getLayout() and the width are normally set. A null view or a non-positive maxWidth does
     * nothing, and maxWidth is used as the indent reserved at the end of the last line.
     */
    public static void ellipsizeAfterLayout( final TextView textView, final int maxWidth )
    {
        if ( null != textView && maxWidth > 0 )
        {
            textView.post( new Runnable() {
                @Override public void run()
                {
                    ellipsize( textView, maxWidth );
                }
            });
        }
    }

    public static boolean ellipsize( TextView textView, int indent )
    {
        return ellipsizeLastLine( textView, indent );
    }

    /**
     * Trims only the last line so it fits the text width minus padding minus indent, appends an
     * ellipsis, and returns whether the text changed. A TextView with fewer lines than maxLines is
     * left alone.
     */
    public static boolean ellipsizeLastLine( TextView textView, int indent )
    {
        if ( textView.getLineCount() < textView.getMaxLines() )
        {
            return false;
        }
        else
        {
            int lastLineStart = textView.getLayout().getLineStart( textView.getLineCount() - 1 );
            String text = textView.getText().toString().substring( lastLineStart );
            // Example: a width of 300 with 12 px padding on each side and an indent of 40 leaves
            // 236 px for the last line.
            int trimmedWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight() - indent;
            TextPaint paint = textView.getPaint();
            CharSequence ellipsizedText = TextUtils.ellipsize( text, paint, trimmedWidth, TextUtils.TruncateAt.END );
            // Unchanged text means the line already fits, so nothing is rewritten. The false
            // result tells toggleVisibilityOnEllipsize to keep its view hidden.
            if ( ellipsizedText.toString().equals( text ) )
                return false;

            // Rebuilds the text from the untouched earlier lines plus the shortened last line.
            // Setting a String drops any spans the text had.
            text = textView.getText().toString().substring( 0, lastLineStart ) + ellipsizedText;
            textView.setText( text );
            return true;
        }
    }

    /**
     * Runs only when updates are not permanently disabled, the network is up and a previous dialog
     * stored force_update as 1. The no-argument Handler binds to the calling thread's Looper, so
     * this must be called from a thread that has one, normally the main thread.
     */
    public static synchronized void showForceUpdate( final Context context )
    {
        if ( AppConfig.GetInstance().DISABLE_UPDATE_FOREVER || !HttpToolKit.isNetworkAvailable( context ) )
            return;

        int check_force_update = ConfigHelper.getInstance( context ).getInt( "force_update", 0 );
        if ( 1 != check_force_update )
            return;

        final Handler handler = new Handler() {
            @Override
            public void handleMessage( Message msg )
            {
                try {
                    UpgradeInfo upgradeInfo = (UpgradeInfo) msg.obj;
                    // With every flag false there is no already-latest dialog and no 7-day hint
                    // check, and the version is compared against SystemVal.channelType.
                    showUpgradeDialog( context, upgradeInfo, false, false, false );
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage( msg );
            }
        };
        // The fetch runs off the calling thread. Only a successful result is posted back; failures
        // are dropped silently.
        Thread thread = new Thread( new Runnable() {
            @Override
            public void run()
            {
                Thread.currentThread().setName( "CommonUI#checkForceUpdate" );
                CalendarContext calendarContext = CalendarContext.getInstance( context );
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                boolean bSuc = calendarContext.getHttpModule().fetchUpgradeInfo
                (
                    ComDataDef.CalendarData.GET_APPID(),
                    CityManager.getInstance().getCityCode( 0 ),
                    upgradeInfo
                );
                if ( bSuc )
                {
                    // The empty Bundle carries nothing; the UpgradeInfo travels in msg.obj.
                    Bundle data = new Bundle();
                    Message msg = handler.obtainMessage( 0, upgradeInfo );
                    msg.setData( data );
                    handler.sendMessage( msg );
                }
            }
        } );
        thread.start();
    }

    /**
     * Decides whether the one-month update pause is over. Permanently disabled updates give false,
     * no pause gives true, and otherwise the result is true only after more than 30 whole days
     * since is_delay_date. Example: 31 days gives true and exactly 30 gives false; an unset date
     * of 0 yields a huge difference and so true.
     */
    public static synchronized boolean isUpdateDelayExpired( Context context )
    {
        if ( AppConfig.GetInstance().DISABLE_UPDATE_FOREVER )
            return false;

        if ( !AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH )
            return true;

        ConfigHelper ch = ConfigHelper.getInstance( context );
        long lastDate = ch.getLong( "is_delay_date", 0 );
        // A negative stored date acts as a pause with no end.
        if ( lastDate < 0 )
            return false;
        long dateDiff = System.currentTimeMillis() - lastDate;
        dateDiff /= 86400000L;

        return dateDiff > 30;
    }

    /**
     * Sets the list's layout height to its full content height: the measured rows plus the
     * dividers between them. With isSumItemSize every row is measured; otherwise the first row's
     * height is multiplied by the count, which assumes all rows are equal.
     */
    public static void adjustListViewHeight( ListView listView, boolean isSumItemSize )
    {

        ListAdapter listAdapter = listView.getAdapter();
        if ( listAdapter == null )
        {
            return;
        }

        int totalHeight = 0;

        final int count = listAdapter.getCount();

        try {

            if ( isSumItemSize )
            {
                for ( int i = 0; i < count; i++ )
                {
                    View listItem = listAdapter.getView( i, null, listView );
                    // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
                    // height whatever the list's width.
                    listItem.measure( 0, 0 );
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            else
            {

                if ( count > 0 )
                {
                    View listItem = listAdapter.getView( 0, null, listView );
                    listItem.measure( 0, 0 );
                    totalHeight += ( listItem.getMeasuredHeight() * count );
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if ( count > 0 )
            {
                // Dividers sit only between rows. Example: 3 rows of 50 px with 2 px dividers give
                // 150 + 2 * 2 = 154.
                params.height = totalHeight + ( listView.getDividerHeight() * ( count - 1 ) );
            }
            else
            {
                params.height = 0;
            }
            listView.setLayoutParams( params );
        }
        catch (Exception e) {
            // Errors from the adapter's getView are only logged, and the height is then left as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the app configuration into upgradeInfo. On success it stores the holiday version,
     * game stop flag, image flag, data source and check time. A failed request or any exception
     * returns false with nothing saved.
     */
    public static boolean fetchNoticeUpgrade( Context context, UpgradeInfo upgradeInfo )
    {
        try {
            CalendarContext calendarContext = CalendarContext.getInstance( context );
            boolean bSuc = calendarContext.getHttpModule().requestAppConfig
            (
                ComDataDef.CalendarData.GET_APPID(),
                CityManager.getInstance().getCityCode( 0 ),
                upgradeInfo
            );
            if ( bSuc )
            {
                ConfigHelper ch = ConfigHelper.getInstance( context );
                ch.putInt( "serverHolidayMaxVer", upgradeInfo.holidayVer );
                ch.putInt( "gamesoft_stop", upgradeInfo.isGameStop );
                ch.putInt( "scene_image_flag", upgradeInfo.iImageFlag );
                ch.putInt( "data_source", upgradeInfo.iDataSour );
                ch.putLong( "updateCheckDate", System.currentTimeMillis() );
                ch.commitEdits();
                return true;
            }
        }
        catch (Exception e) {
        }
        return false;
    }


    /**
     * Makes the same request as the worker thread in showForceUpdate, but on the caller's thread.
     * Exceptions are swallowed and reported as false.
     */
    public static boolean fetchUpgradeInfo( Context pContext, UpgradeInfo upgradeInfo )
    {
        try {
            CalendarContext calendarContext = CalendarContext.getInstance( pContext );
            boolean bSuc = calendarContext.getHttpModule().fetchUpgradeInfo
            (
                ComDataDef.CalendarData.GET_APPID(),
                CityManager.getInstance().getCityCode( 0 ),
                upgradeInfo
            );
            if ( bSuc )
                return true;
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows the blocking update dialog only when the server sets bUpdate to 1 and the installed
     * version is below lMinVer, and returns whether it did so that callers skip their own dialog.
     * Example: installed 110 against lMinVer 115 is forced; 115 is not.
     */
    public static boolean showForceUpdateDialog( final Context context, final UpgradeInfo upgradeInfo )
    {
        int nLocalVerNum = SysHelpFun.getVersionNumber( context );
        if ( upgradeInfo.bUpdate == 1 && nLocalVerNum < upgradeInfo.lMinVer )
        {
            CommonAlertDialog dialog = new CommonAlertDialog( context );
            dialog.inflateDefaultLayout();
            // The dialog cannot be cancelled, so the only ways out are the update buttons or
            // cancel, which ends the process.
            dialog.setCancelable( false );
            dialog.setUseActivity( true );

            // Server text is shown only when bShowInfo is 1 and sInfo is non-empty; otherwise the
            // built-in forced-update message is used.
            if ( 1 == upgradeInfo.bShowInfo && !TextUtils.isEmpty( upgradeInfo.sInfo ) )
            {
                dialog.setMessage( upgradeInfo.sInfo );
            }
            else
            {
                dialog.setMessage( R.string.force_update_new_version );
            }
            dialog.setTitle( R.string.update_msg );

            if ( 1 == upgradeInfo.iSdkUpdate && ( 5 == upgradeInfo.iSmartUpdateType ) )
            {
                dialog.setPositiveButton( R.string.update_91sdk, new OnClickListener() {
                    @Override public void onClick( View v )
                    {
                        UpdateModule.getInstance( context ).checkUpdate( context, false );
                    }
                });
            }

            dialog.setNeutralButton( R.string.update_self, new OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    DowningTaskItem task = new DowningTaskItem();
                    task.setUrl( CalendarApp.getUrl( context ) );
                    task.setDirPath( "nd/91weather/update" );
                    task.setFileName( "update.apk" );
                    task.setTitle( upgradeInfo.downUrl );
                    task.setProgress( 3002 );
                    DownloadService.startDownload( context, task );
                }
            } );
            dialog.setNegativeButton( R.string.cancel, new OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    // Declining ends the app's own process.
                    android.os.Process.killProcess( android.os.Process.myPid() );
                }
            } );

            dialog.show3();
            return true;
        }
        return false;
    }

    /**
     * Points the user to the app's system settings page; the other button stores
     * install_sdcard_hint as true.
     */
    public static void showSdCardHintDialog( final Context context )
    {
        final CommonAlertDialog dialog = new CommonAlertDialog( context );
        dialog.inflateDefaultLayout();
        dialog.setTitle( context.getString( R.string.dialog_title ) );
        dialog.setMessage( context.getString( R.string.install_sdcard_hint ) );
        dialog.setPositiveButton( context.getString( R.string.setting ), new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                com.nd.calendar.util.ComfunHelp.openAppSettings( context, context.getPackageName() );
            }
        } );
        dialog.setNegativeButton( context.getString( R.string.not_hint ), new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                ConfigHelper ch = ConfigHelper.getInstance( context );
                ch.putBoolean( "install_sdcard_hint", true );
                ch.commitEdits();
            }
        } );
        dialog.show3();
    }

    public static void showAlreadyLatestDialog( final Context context )
    {
        CommonAlertDialog dialog = new CommonAlertDialog( context );
        dialog.inflateDefaultLayout();
        dialog.setTitle( context.getString( R.string.update_msg ) );
        dialog.setMessage( context.getString( R.string.version_is_last ) );
        dialog.setUseActivity( true );
        dialog.setPositiveButton( context.getString( R.string.ok ), new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                Analytics.submitEvent( context, 480102, "取消－当前已是最新版本" );
            }
        } );
        dialog.getPositiveButton().setTextColor( context.getResources().getColor( R.color.common_almanac_item_golden ) );
        dialog.show3();
    }

    /**
     * Offers to re-enable receivers through RootManager. The neutral button stores
     * receiver_disabled_hint as true, and the negative button only closes the dialog.
     */
    public static void showRootDisabledDialog( final Context context )
    {
        final CommonAlertDialog dialog = new CommonAlertDialog( context );
        dialog.inflateDefaultLayout();
        dialog.setTitle( R.string.dialog_title );
        dialog.setMessage( R.string.disabled_hint );
        dialog.setPositiveButton( R.string.restore, new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                RootManager rootManager = new RootManager( context );
                rootManager.restoreReceivers( context );
            }
        } );
        dialog.setNegativeButton( R.string.next_hint, null );
        dialog.setNeutralButton( R.string.not_hint, new OnClickListener() {
            @Override
            public void onClick( View v )
            {
                ConfigHelper ch = ConfigHelper.getInstance( context );
                ch.putBoolean( "receiver_disabled_hint", true );
                ch.commitEdits();
            }
        } );
        dialog.show3();
    }

    /**
     * Slides the indicator under views[position], centring it when the tab is wider, then disables
     * the selected tab and enables the others. An out-of-range position or a null entry returns
     * without any change.
     */
    public static void moveSwitchLine( View mIndicator, View[] views, int position, Animation.AnimationListener animListener )
    {
        View target = null;
        try {
            target = views[ position ];
        }
        catch (Exception e) {
        }
        if ( null == target )
            return;

        // Example: a tab 120 px wide at left 240 with a 40 px indicator gives (120 - 40) >> 1 =
        // 40, then 280 after adding getLeft(). A narrower tab clamps the centring offset to 0.
        int targetIndent = target.getMeasuredWidth() - mIndicator.getMeasuredWidth();
        targetIndent >>= 1;
        if ( targetIndent <= 0 )
            targetIndent = 0;

        // The last target is kept in the indicator's tag. On the first call there is none, so the
        // animation starts from the centring offset alone, 40 in the example.
        int curIndent = null == mIndicator.getTag() ? targetIndent : (Integer) mIndicator.getTag();
        targetIndent += target.getLeft();
        mIndicator.setTag( Integer.valueOf( targetIndent ) );

        // TranslateAnimation moves only the drawing. fillAfter keeps the indicator shown at the
        // target while its layout position stays unchanged, which is why the tag, not the layout,
        // tracks the offset.
        Animation anim = new TranslateAnimation( curIndent, targetIndent, 0, 0 );
        anim.setFillEnabled( true );
        anim.setFillBefore( true );
        anim.setFillAfter( true );

        // Without a listener the move takes 0 ms, so the indicator jumps straight to the target.
        if ( null == animListener )
        {
            anim.setDuration( 0 );
        }
        else
        {
            anim.setDuration( 250 );
            anim.setAnimationListener( animListener );
        }
        mIndicator.startAnimation( anim );

        for ( View view : views )
        {
            view.setEnabled( view != target );
        }
    }

    /**
     * A null result or an empty server message falls back to the default handling in
     * showErrorToast.
     */
    public static void showRequestError( RequestResult result, String message )
    {
        String errorMsg = null != result ? result.getServerErrorMsg() : null;
        showErrorToast( errorMsg, message );
    }

    public static void showRequestFailToast( RequestResult result, String message )
    {
        showRequestError( result, message );
    }

    public static void showMessageOrDefault( String errorMsg, String defaultMsg )
    {
        showErrorToast( errorMsg, defaultMsg );
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on the isFinishing check alone.
     */
    public static boolean isActivityValid( Activity activity )
    {
        if ( activity == null || activity.isFinishing() )
            return false;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * A non-empty server message is shown as it is. Otherwise the default is shown when the
     * network is up, or a fixed no-network message when it is down.
     */
    public static void showErrorToast( String errorMsg, String defaultMsg )
    {
        if ( TextUtils.isEmpty( errorMsg ) )
        {
            Context context = CalendarApp.getInstance().getApplicationContext();
            errorMsg = HttpToolKit.isNetworkAvailable( context ) ? defaultMsg : "网络不给力";
        }
        ToastUtil.showToast( errorMsg );
    }

    /**
     * Shows view only when the last line of tv actually had to be shortened to make room for it.
     */
    public static void toggleVisibilityOnEllipsize( final TextView tv, final View view )
    {
        if ( null == tv || null == view )
            return;

        tv.post( new Runnable() {
            @Override public void run()
            {
                // INVISIBLE, unlike GONE, keeps the view's width, which is read next as the space
                // to reserve.
                view.setVisibility( View.INVISIBLE );
                int indent = view.getWidth();
                if ( ellipsize( tv, indent ) )
                    view.setVisibility( View.VISIBLE );
            }
        });
    }

    // ----------------------------------------------------------
    // 创建带边框的Drawable
    // ----------------------------------------------------------
    public static GradientDrawable createStrokedDrawable( int strokeColor, int strokeWidth, float radius )
    {
        // The fill is fully transparent, so only the border is drawn.
        int fillColor = Color.parseColor( "#00000000" );
        return createDrawable( fillColor, strokeColor, strokeWidth, radius );
    }

    // ----------------------------------------------------------
    // 创建带圆角的Drawable
    // ----------------------------------------------------------
    public static GradientDrawable createRoundedDrawable( int fillColor, float radius )
    {
        int strokeColor = fillColor;
        // A zero stroke width means no border is drawn, only the filled rounded shape.
        int strokeWidth = 0;
        return createDrawable( fillColor, strokeColor, strokeWidth, radius );
    }

    // ----------------------------------------------------------
    // 创建基本的Drawable
    // ----------------------------------------------------------
    public static GradientDrawable createDrawable( int fillColor, int strokeColor, int strokeWidth, float radius )
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor( fillColor );
        drawable.setStroke( strokeWidth, strokeColor );
        drawable.setCornerRadius( radius );
        return drawable;
    }

    public static final class DownloadClickListener
        implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // callback is a public field set after construction; a click before it is set does
            // nothing.
            if(callback != null)
                callback.onDownLoad();
        }

        public CommonUI.IOnDownLoad callback;
    }
}
