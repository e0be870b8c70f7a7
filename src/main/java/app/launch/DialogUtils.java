/*
 * Builds and shows modal Android alert dialogs. showDialogOnUiThread checks that the context is a
 * live Activity and then posts showAlertDialog to that Activity's UI thread. showSimpleAlert
 * builds a one-button alert directly, so it must already be running on the UI thread. The lazily
 * created singleton holds no state.
 */
package app.launch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import app.helper.UserAppHelper;

import com.common.common.R;

/**
 * 弹出对话框工具
 */
public class DialogUtils {
    private DialogUtils() {}

    private static DialogUtils instance;
    public static DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    @TargetApi(21)
    public void showAlertDialog(Context context, String title,
                                String message, String positiveStr,
                                DialogInterface.OnClickListener okListener,
                                DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder;
        // On API 21 and above the Material light alert theme is applied; older devices get the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // Back press and outside taps cannot dismiss this dialog, so its buttons are the only way
        // to close it.
        builder.setCancelable(false);
        // The positive button needs both a non-empty message and a listener; a title-only dialog
        // gets no positive button even when okListener is given.
        if (!TextUtils.isEmpty(message) && okListener != null) {
            builder.setPositiveButton(positiveStr, okListener);
        }
        // The neutral button is added in every case with the app's cancel string, so every dialog
        // from here keeps a way out; a null cancelListener still closes the dialog on click.
        String cancelText = UserAppHelper.getApplication().getString(R.string.cancel);
        builder.setNeutralButton(cancelText, cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showDialogOnUiThread(final Context context, final String title,
                                     final String message, final String positiveStr,
                                     final DialogInterface.OnClickListener okListener,
                                     final DialogInterface.OnClickListener cancelListener) {
        // A null context, a non-Activity context or a finishing Activity has no usable window, so
        // the request is logged and dropped without showing anything.
        if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
            TagLogger.log("COM-MessageUtils", "");
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.this.showAlertDialog(context, title, message, positiveStr, okListener, cancelListener);
            }
        });
    }

    public void showSimpleAlert(Context context, String title, String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            b.setTitle(title);
        }
        b.setMessage(message);
        // The button only dismisses the dialog; the dialog stays cancelable by default, so back
        // press closes it too.
        b.setPositiveButton(
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        b.show();
    }

}
