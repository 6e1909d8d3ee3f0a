/*
 * Drives RxSubscribe with RxJava 1 observables under Robolectric. The Recorder subclass copies
 * each item and each error message into the test's lists, and the progress dialog is read back
 * through DialogUtil.getProgressDialog. Observable.just and Observable.error deliver
 * synchronously, so the lists are complete as soon as subscribe returns, and their order follows
 * the order of the subscribe calls.
 */
package me.zhouzhuo.zzandroidutils.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zz_android_utils.R;
import me.zhouzhuo.zzandroidutils.dialog.DialogUtil;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxSubscribeTest {

    private Activity activity;
    private final List<String> items = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private class Recorder extends RxSubscribe<String> {
        Recorder(Context context) {
            super(context);
        }

        @Override
        protected void _onNext(String s) {
            items.add(s);
        }

        @Override
        protected void _onError(String message) {
            errors.add(message);
        }
    }

    @Before
    public void setUp() {
        // A set-up activity serves as the context, so a progress dialog can be shown and the app's
        // strings and ConnectivityManager can be read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void itemsReachOnNext() {
        Observable.just("a", "b").subscribe(new Recorder(activity));
        assertEquals(2, items.size());
        assertEquals("b", items.get(1));
    }

    @Test
    public void errorsBecomeReadableMessages() {
        // A ServerException's message reaches _onError unchanged, while any other exception is
        // replaced by the fail_request_str text.
        Observable.<String>error(new ServerException("user not found"))
                .subscribe(new Recorder(activity));
        Observable.<String>error(new IllegalStateException("boom"))
                .subscribe(new Recorder(activity));

        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the no_net_str text replaces even a ServerException message, so
        // the network check comes before the exception type is looked at.
        shadowOf(cm).setActiveNetworkInfo(null);
        Observable.<String>error(new ServerException("user not found"))
                .subscribe(new Recorder(activity));

        assertEquals("user not found", errors.get(0));
        assertEquals(activity.getString(R.string.fail_request_str), errors.get(1));
        assertEquals(activity.getString(R.string.no_net_str), errors.get(2));
    }

    @Test
    public void dialogShowsDuringRequestAndHidesAfterCompletionOrError() {
        Recorder pending = new Recorder(activity);
        pending.setShowDialog(true);
        // never() emits nothing and never ends, so the dialog stays up until onCompleted is called
        // by hand.
        Observable.<String>never().subscribe(pending);
        ProgressDialog dialog = DialogUtil.getProgressDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.wait_str),
                shadowOf(dialog).getMessage().toString());

        pending.onCompleted();
        assertFalse(dialog.isShowing());

        // An error must hide the dialog too. setShowDialog returns the subscriber, which lets it
        // be chained straight into subscribe.
        Observable.<String>error(new ServerException("x"))
                .subscribe(new Recorder(activity).setShowDialog(true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheDialogUnsubscribes() {
        Recorder pending = new Recorder(activity);
        Observable.<String>never().subscribe(pending.setShowDialog(true));
        // Cancelling the dialog is expected to unsubscribe the pending request. Dialog.cancel
        // delivers its cancel message through the main looper, so idle() has to run it before the
        // check.
        DialogUtil.getProgressDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pending.isUnsubscribed());
    }
}
