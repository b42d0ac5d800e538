/*
 * Posts notifications that, when tapped, send a broadcast to MainActivity.NotificationReceiver
 * carrying the caller's showWhich tag. One lazily created instance keeps the context and
 * NotificationManager. show builds each notification and takes an ID from getNotifyId, using it
 * both as the PendingIntent request code and as the notification ID, so each notification keeps
 * its own pending intent instead of replacing an earlier one.
 */
package net.weldara.flowleifeng.model.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import net.weldara.flowleifeng.MainActivity;
import net.weldara.flowleifeng.R;

public class NotificationUtils {


    private Context mContext;
    private NotificationManager mNotificationManager = null;

    private static NotificationUtils mNotification;
    /**
     * Starts at -1 so the first ID can be 0; getNotifyId makes it rise on every call.
     */
    private int mLastNotifyId = -1;

    /**
     * Only the first call's context is kept; later arguments are ignored once the instance exists.
     */
    public static NotificationUtils getIntance(Context mContext){
        if(mNotification == null){
            synchronized (NotificationUtils.class){
                if(mNotification == null){
                    mNotification = new NotificationUtils(mContext);
                }
            }
        }
        return  mNotification;
    }

    private NotificationUtils(Context mContext) {
        this.mContext = mContext;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /***
     * 显示通知
     *
     * @param title       --> 标题
     * @param content     --> 内容
     * @param hintText    --> 提示语
     * @param showWhich    --> 显示那条广播
     */
    public void show(String title, String content, String hintText, String showWhich) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        Intent intent = new Intent(mContext, MainActivity.NotificationReceiver.class);
        intent.setAction(AttributeUtils.NOTIFY_INTETNFILTER);
        intent.putExtra(AttributeUtils.NOTIFICATION_KEY,showWhich);
        int notifyId = getNotifyId();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
                notifyId, intent,PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(hintText).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.icon);
        mNotificationManager.notify(notifyId,mBuilder.build());
    }

    /****
     * 消息id,取当前时间的后7位.
     * @return
     */
    private int getNotifyId(){
        // The last 7 digits of the millisecond clock, e.g. 1432889123456 gives 9123456; when that
        // is not above the last ID given, the last ID plus one, so no ID is given twice.
        long time = System.currentTimeMillis();
        String timeValue = new StringBuilder(time+"").toString();
        // Current millisecond times have more than seven digits, so the substring start is not
        // negative, and seven digits are at most 9999999, well within int range.
        String idValue = timeValue.substring(timeValue.length() - 7 , timeValue.length());
        mLastNotifyId = Math.max(Integer.parseInt(idValue), mLastNotifyId + 1);
        return mLastNotifyId;

    }

}
