/*
 * Checks the three notices NoticeUtil posts: a normal one, a progress one and an install one. Each
 * is posted under its own id (0x111, 0x112 and 0x113), and each is removed again by its hide
 * method. The notices are read from Robolectric's ShadowNotificationManager. Their custom
 * contentView is inflated with apply, so the test can read the TextViews and the ProgressBar by
 * id. The contentIntent is unwrapped to the Intent it was built from.
 */
package me.zhouzhuo.zzandroidutils.notice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import me.zhouzhuo.zz_android_utils.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's NotificationManager, which records posted notices by id.
     */
    private final ShadowNotificationManager notices = shadowOf(
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Reads the text of the TextView with the given id in an inflated notice layout.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void normalNoticeShowsTextsAndStartsTheActivity() {
        NoticeUtil.showNormalNotice(ctx, android.R.drawable.ic_dialog_info, "Hello", "Body",
                Activity.class, false, true);
        Notification n = notices.getNotification(0x111);
        View view = n.contentView.apply(ctx, null);
        assertEquals("Hello", text(view, R.id.notice_title));
        assertEquals("Body", text(view, R.id.notice_content));
        // The time view is expected to show two digits, a colon and two digits, such as 09:05.
        assertTrue(text(view, R.id.notice_time).matches("\\d\\d:\\d\\d"));
        // Tapping the notice is expected to open the activity class that was passed in.
        assertEquals(Activity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        NoticeUtil.hideNormalNotice(ctx);
        assertNull(notices.getNotification(0x111));
    }

    @Test
    public void progressNoticeUpdatesAndHides() {
        NoticeUtil.showProgressNotice(ctx, android.R.drawable.ic_dialog_info, "Download", 10,
                false, false);
        // setProTitle and setProgress take no context, so they work on static state kept from
        // showProgressNotice. The test expects both changes to show on the notice posted under
        // 0x112.
        NoticeUtil.setProTitle("Downloading");
        NoticeUtil.setProgress(45);
        View view = notices.getNotification(0x112).contentView.apply(ctx, null);
        assertEquals("Downloading", text(view, R.id.notice_pro_title));
        // A progress of 45 shows as the text 45% and on a bar whose maximum is 100.
        assertEquals("45%", text(view, R.id.notice_tv_progress));
        ProgressBar bar = view.findViewById(R.id.notice_pb_progress);
        assertEquals(45, bar.getProgress());
        assertEquals(100, bar.getMax());

        NoticeUtil.hideProgressNotice(ctx);
        assertNull(notices.getNotification(0x112));
    }

    @Test
    public void installNoticeOpensAnExistingApkOnly() throws Exception {
        File apk = tmp.newFile("app.apk");
        NoticeUtil.showInstallNotice(ctx, android.R.drawable.ic_dialog_info, "Update", "Tap",
                true, false, apk.getPath());
        Notification n = notices.getNotification(0x113);
        assertEquals("Update", text(n.contentView.apply(ctx, null), R.id.notice_title));
        // The intent asks the system to view the apk path as a package archive, which is how an
        // install is started.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
        assertEquals(apk.getPath(), open.getData().getPath());

        NoticeUtil.hideInstallNotice(ctx);
        assertNull(notices.getNotification(0x113));

        // When the file at the path is missing, the notice is still posted but has no
        // contentIntent, so tapping it opens nothing.
        NoticeUtil.showInstallNotice(ctx, android.R.drawable.ic_dialog_info, "Update", "Tap",
                false, false, new File(tmp.getRoot(), "gone.apk").getPath());
        assertNull(notices.getNotification(0x113).contentIntent);
    }
}
