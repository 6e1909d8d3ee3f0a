/*
 * Base RxJava subscriber that can show a progress dialog while a request runs and turns any error
 * into one user-facing message. Subclasses handle results in _onNext and messages in _onError. The
 * dialog is shown in onStart and hidden on completion or error, and cancelling it unsubscribes.
 */
package me.zhouzhuo.zzandroidutils.network;

import android.content.Context;
import android.content.DialogInterface;

import me.zhouzhuo.zz_android_utils.R;
import me.zhouzhuo.zzandroidutils.dialog.DialogUtil;

import rx.Subscriber;

public abstract class RxSubscribe<T> extends Subscriber<T> {

    private Context mContext;
    private String msg;
    /**
     * False by default; setShowDialog must be called before subscribing, since onStart reads it.
     */
    private boolean showDialog;
    protected abstract void _onNext(T t);
    protected abstract void _onError(String message);

    protected boolean showDialog() {
        return showDialog;
    }

    /**
     * set whether this request need a dialog
     * @param showDialog whether this request need a dialog
     * @return this RxSubscribe instance
     */
    public RxSubscribe<T> setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    /**
     * create RxSubscribe instance
     * @param context context
     * @param msg dialog message
     */
    public RxSubscribe(Context context, String msg) {
        this.mContext = context;
        this.msg = msg;
    }

    /**
     * create RxSubscribe instance
     * @param context context
     */
    public RxSubscribe(Context context) {
        // Uses the string resource wait_str as the dialog message.
        this(context, context.getString(R.string.wait_str));
    }

    @Override
    public void onCompleted() {
        if (showDialog()) {
            DialogUtil.hideProgressDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog()) {
            DialogUtil.showProgressDialog(mContext, msg, false);
            DialogUtil.getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog unsubscribes, unless that has already happened.
                    if (!isUnsubscribed()) {
                        unsubscribe();
                    }
                }
            });
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The network check comes first, so when offline the no_net_str message wins even over a
        // ServerException. Otherwise a ServerException passes on its own message, and any other
        // error gets fail_request_str.
        if (NetWorkUtils.getNetworkTypeName(mContext).equals("disconnect")) {
            _onError(mContext.getString(R.string.no_net_str));
        } else if (e instanceof ServerException) {
            _onError(e.getMessage());
        } else {
            _onError(mContext.getString(R.string.fail_request_str));
        }
        if (showDialog()) {
            DialogUtil.hideProgressDialog();
        }
    }
}
