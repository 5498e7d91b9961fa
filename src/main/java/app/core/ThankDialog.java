/*
 * Builds a fixed-size themed alert with the app icon, name and thank-you text, whose one button
 * plays the click sound and closes it.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bridelio.tictactoe.R;

/**
 * Shown once, the first time the home screen opens.
 */
public class ThankDialog extends AlertDialog {
    public ThankDialog(Context context) {
        super(context, R.style.Theme_Base_AppCompat_Dialog_FixedSize);
        setIcon(R.drawable.dialog_icon);
        setTitle(R.string.app_name);
        setMessage(context.getText(R.string.thank_message));
        // Not cancelable, so back and outside touches leave it open until OK.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Sounds.playClick();
                dismiss();
            }
        });
    }
}
