package me.zhouzhuo.zzandroidutils.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows one progress dialog at a time and keeps it, so that it can be reached and hidden later.
 */
public class DialogUtil {

    private static ProgressDialog progressDialog;

    /**
     * show a progress dialog and keep it
     *
     * @param context context the dialog shows in
     * @param msg dialog message
     * @param cancelOnTouchOutside whether a touch outside the dialog cancels it; the back key
     *                             always does
     */
    public static void showProgressDialog(Context context, String msg,
                                          boolean cancelOnTouchOutside) {
        // The kept reference is overwritten; an earlier dialog is not dismissed here, so
        // hideProgressDialog and getProgressDialog reach only the newest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        progressDialog.show();
    }

    /**
     * @return the progress dialog shown last, or null
     */
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * hide the progress dialog shown last
     */
    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismissing, so a second hide does nothing and getProgressDialog
            // returns null until the next show.
            progressDialog = null;
        }
    }

}
