/*
 * Dialog button listener that simply dismisses the dialog; the activity passed in is not kept.
 */
package app.status.ui;

import android.content.DialogInterface;

import com.beldaro.videodownloader.activity.SavedVideoActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(SavedVideoActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
