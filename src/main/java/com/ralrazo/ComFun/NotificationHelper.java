/*
 * Wraps a Context to create and show notifications on a single channel with id "tianqi". On API 26
 * and above the constructor registers that channel, silent, without lights or vibration and with a
 * Do Not Disturb bypass requested. Below 26 no channel exists, and the builders set a default
 * priority instead. Callers add content to a returned builder, pass the built Notification to
 * showNotification with an id, and can later remove it with cancelNotification using that id.
 */
package com.ralrazo.ComFun;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.UI.R;
import com.nd.rj.common.util.ComfunHelp;

public class NotificationHelper extends ContextWrapper {

    public NotificationChannel channel;
    public NotificationManager nm;

    /**
     * Registers the notification channel, which can be used later by individual notifications.
     *
     * @param base The context
     */
    public NotificationHelper(Context base) {
        super(base);
        if(ComfunHelp.isApiAtLeast26()) {
            channel = new NotificationChannel("tianqi","通知栏天气", NotificationManager.IMPORTANCE_DEFAULT);
        }else {
            // Below API 26 the constructor stops here and channel stays null, since
            // NotificationChannel does not exist on older platforms.
            return;
        }

        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setBypassDnd(true);
        channel.setDescription("通知栏天气");//channel的描述
        // A null sound with null attributes makes the channel silent; an app cannot change most
        // channel settings once the channel is created, so these calls must come before
        // createNotificationChannel.
        channel.setSound(null,null);

        getNotificationManager().createNotificationChannel(channel);
    }

    public void cancelNotification(int id) {
        if(getNotificationManager() != null) {
            getNotificationManager().cancel(id);
        }
    }

    /**
     * 新建notification
     * @param tickerText 状态栏提示文字
     * @param when 时间
     */
    public NotificationCompat.Builder buildNotification(int smallIcon, CharSequence tickerText, long when) {
        NotificationCompat.Builder builder = null;
        // The channel id must match the one registered in the constructor, or the notification is
        // not shown on API 26 and above.
        if(ComfunHelp.isApiAtLeast26())
            builder = new NotificationCompat.Builder(this, "tianqi");
        else {
            // This is the pre-channel constructor; on these versions the priority takes the place
            // of channel importance.
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        builder.setGroup("default");

        builder.setSmallIcon(smallIcon)
                .setTicker(tickerText)
                .setWhen(when)
                .build();
        return builder;
    }

    public NotificationCompat.Builder buildDefaultNotification(CharSequence title) {
        return buildNotification(R.drawable.icon_small, title, System.currentTimeMillis());
    }

    public NotificationCompat.Builder buildWeatherNotification( String title, String content) {
        NotificationCompat.Builder builder = null;
        if(ComfunHelp.isApiAtLeast26())
            builder = new NotificationCompat.Builder(this, "tianqi");
        else {
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        // Uses a group separate from buildNotification's "default", so weather notifications are
        // grouped apart.
        builder.setGroup("weather_notification");
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.icon_small);
        builder.setAutoCancel(false);//点击后不自动清除
        return builder;
    }

    /**
     * Get the notification manager.
     *
     * Utility method as this helper works with it a lot.
     *
     * @return The system service NotificationManager
     */
    public final NotificationManager getNotificationManager() {
        // The manager is fetched lazily and cached in nm; callers still check for null because
        // getSystemService can return null.
        if (nm == null) {
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return nm;
    }

    /**
     * Posting with an id that is already in use replaces that notification.
     */
    public void showNotification(int id, Notification notification) {
        if (getNotificationManager() != null) {
            getNotificationManager().notify(id,notification);
        }
    }
}
