package in.velrifen.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time; hiding it is safe whether or not it shows.
 */
public class CustomProgressDialog {

    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context, String title, String message) {
        hideProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window is already gone with its activity
            }
            progressDialog = null;
        }
    }
}
