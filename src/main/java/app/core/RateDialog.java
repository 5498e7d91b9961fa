/*
 * Shows a dialog asking the user to rate the app. The positive button opens the store page for
 * this package, stores is_reviewed as true in game.prefs and logs the choice. The negative button
 * only logs the choice. Both buttons play a click and close the dialog.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.bridelio.tictactoe.R;

public class RateDialog extends AlertDialog {
    @SuppressLint("NewApi")
    public RateDialog(final Context context) {
        super(context, R.style.Theme_Base_AppCompat_Dialog_FixedSize);
        setIcon(R.drawable.dialog_icon);
        setTitle(R.string.app_name);
        setMessage(context.getText(R.string.review_message));
        // Back presses do not close it, so one of the two buttons must be pressed.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "Rate Us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Sounds.playClick();
                Graphics.openStoreLink(context, 0, context.getPackageName());
                // commit() writes synchronously, so the flag is stored before the dialog closes.
                SharedPreferences.Editor editor = context.getSharedPreferences("game.prefs",
                        Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_reviewed", true);
                editor.commit();
                Analytics.logFlagEvent("game_review", true);
                dismiss();
            }
        });
        setButton(BUTTON_NEGATIVE, "Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Sounds.playClick();
                Analytics.logFlagEvent("game_review", false);
                dismiss();
            }
        });
    }
}
