/*
 * Posts three kinds of status-bar notifications built from custom RemoteViews layouts: a plain one
 * that opens an activity, a progress one that can be updated in place, and an install one that
 * opens an APK file. Each kind has its own fixed id, so posting again replaces the earlier
 * notification of that kind. The progress and install methods store the manager and the built
 * notification in static fields, which setProTitle and setProgress later change and post again.
 * hideProgressNotice and hideInstallNotice clear both fields.
 */
package me.zhouzhuo.zzandroidutils.notice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.zhouzhuo.zz_android_utils.R;

public class NoticeUtil {

    /**
     * Fixed ids; reusing an id makes the manager replace that notification rather than add
     * another.
     */
    private static int NOTICE = 0x111;
    private static int NOTICE_PROGRESS = 0x112;
    private static int NOTICE_INSTALL = 0x113;

    /**
     * Set by the progress and install methods and nulled by their hide methods; updates do nothing
     * while it is null.
     */
    private static NotificationManager nm;
    /**
     * Holds whichever of the progress or install notification was built last.
     */
    private static Notification notification;

    /**
     * show normal notice
     *
     * @param context context
     * @param logo app logo
     * @param title notice title
     * @param content notice content
     * @param clz when click notice, start activity
     * @param voice send notice with voice
     * @param vibrate send notice with vibrate
     */
    @SuppressWarnings("deprecation")
    public static void showNormalNotice(Context context, int logo,
                                        String title, String content, Class clz, boolean voice,
                                        boolean vibrate) {
        // Uses a local manager, so this method leaves the shared nm field untouched.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_normal);
        remoteViews.setImageViewResource(R.id.notice_logo, logo);
        remoteViews.setTextViewText(R.id.notice_title, title);
        remoteViews.setTextViewText(R.id.notice_content, content);
        // Time of posting in 24-hour form, for example 14:05.
        remoteViews.setTextViewText(R.id.notice_time, getStringByFormat(new Date(), "HH:mm"));
        Intent intent = new Intent(context, clz);
        // NEW_TASK is needed to start an activity from outside an activity; CLEAR_TOP brings an
        // existing instance of clz forward and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a repeat call reuse the same PendingIntent
        // and update its extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContent(remoteViews).setTicker(title)
                .setContentIntent(pi).setSmallIcon(logo);
        // The notice is removed when the user taps it.
        builder.setAutoCancel(true);
        if (voice) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            // A null sound, so the notice posts silently.
            builder.setSound(null);
        }
        if (vibrate) {
            // Vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
            builder.setVibrate(new long[] { 0, 100, 200, 300 });
        }
        nm.notify(NOTICE, builder.build());
    }

    /**
     * hide normal notice
     *
     * @param context context
     */
    public static void hideNormalNotice(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTICE);
    }

    /**
     * format date to string
     *
     * @param date date
     * @param format format
     * @return formatted date string
     */
    @SuppressLint("SimpleDateFormat")
    private static String getStringByFormat(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,
                Locale.CHINA);
        // Returned as null when formatting throws.
        String strDate = null;
        try {
            strDate = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * show progress notice
     *
     * @param context context
     * @param logo app logo
     * @param title progress notice title
     * @param progress progress
     * @param voice send notice with voice
     * @param vibrate send notice with vibrate
     */
    @SuppressWarnings("deprecation")
    public static void showProgressNotice(Context context, int logo,
                                          String title, int progress, boolean voice, boolean vibrate) {
        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_progress);
        remoteViews.setImageViewResource(R.id.notice_logo, logo);
        remoteViews.setTextViewText(R.id.notice_pro_title, title);
        // The bar maximum is 100, so progress is a percentage; for example 40 fills 40/100 of the
        // bar and shows 40%.
        remoteViews.setProgressBar(R.id.notice_pb_progress, 100, progress,
                false);
        remoteViews.setTextViewText(R.id.notice_tv_progress, progress + "%");
        builder.setContent(remoteViews).setTicker(title)
                .setSmallIcon(logo);
        builder.setAutoCancel(true);
        if (voice) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            builder.setSound(null);
        }
        if (vibrate) {
            builder.setVibrate(new long[] { 0, 100, 200, 300 });
        }
        // Kept so that setProTitle and setProgress can edit its views and post it again.
        notification = builder.build();
        nm.notify(NOTICE_PROGRESS, notification);
    }

    /**
     * show install notice
     *
     * @param context context
     * @param logo app logo
     * @param title install notice title
     * @param content install notice content
     * @param voice send notice with voice
     * @param vibrate send notice with vibrate
     * @param apkPath app path
     */
    @SuppressWarnings("deprecation")
    public static void showInstallNotice(Context context, int logo,
                                         String title, String content, boolean voice, boolean vibrate,
                                         String apkPath) {
        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_normal);
        remoteViews.setImageViewResource(R.id.notice_logo, logo);
        remoteViews.setTextViewText(R.id.notice_title, title);
        remoteViews.setTextViewText(R.id.notice_content, content);
        remoteViews.setTextViewText(R.id.notice_time, getStringByFormat(new Date(), "HH:mm"));
        // A tap action is attached only when the path is non-null and the file exists; otherwise
        // tapping opens nothing.
        if (apkPath != null) {
            File file = new File(apkPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This MIME type makes the view intent open the file as an APK to install.
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pi);
            }
        }
        builder.setContent(remoteViews).setTicker(title)
                .setSmallIcon(logo);
        builder.setAutoCancel(true);
        if (voice) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            builder.setSound(null);
        }
        if (vibrate) {
            builder.setVibrate(new long[] { 0, 100, 200, 300 });
        }
        notification = builder.build();
        nm.notify(NOTICE_INSTALL, notification);
    }

    /**
     * update progress notice title
     *
     * @param title
     */
    public static void setProTitle(String title) {
        if (notification == null) {
            return;
        }
        if (nm == null) {
            return;
        }
        // Changes the stored RemoteViews and posts again under the progress id, which replaces the
        // shown notice instead of adding a new one.
        notification.contentView.setTextViewText(R.id.notice_pro_title, title);
        nm.notify(NOTICE_PROGRESS, notification);
    }

    /**
     * update progress notice progress
     *
     * @param progress
     */
    public static void setProgress(int progress) {
        if (notification == null) {
            return;
        }
        if (nm == null) {
            return;
        }
        // Uses the same 0 to 100 scale as showProgressNotice; for example 75 gives a three-quarter
        // bar and the text 75%.
        notification.contentView.setProgressBar(R.id.notice_pb_progress, 100,
                progress, false);
        notification.contentView.setTextViewText(R.id.notice_tv_progress,
                progress + "%");
        nm.notify(NOTICE_PROGRESS, notification);
    }

    /**
     * hide progress notice
     *
     * @param context
     */
    @SuppressWarnings("unused")
    public static void hideProgressNotice(Context context) {
        if (nm != null) {
            nm.cancel(NOTICE_PROGRESS);
            // Nulling the shared fields makes later setProTitle and setProgress calls return at
            // once until a progress or install notice is shown again.
            nm = null;
        }
        if (notification != null) {
            notification = null;
        }
    }

    @SuppressWarnings("unused")
    public static void hideInstallNotice(Context context) {
        if (nm != null) {
            // Clears the same shared fields as hideProgressNotice, so progress updates stop after
            // this too.
            nm.cancel(NOTICE_INSTALL);
            nm = null;
        }
        if (notification != null) {
            notification = null;
        }
    }

}
