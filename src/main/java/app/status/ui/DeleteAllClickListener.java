/*
 * Dialog button listener that calls SavedVideoActivity.triggerDeleteAll for the given activity,
 * but only when it was built with the R.id.deleteall button id; the clicked button's which value
 * is ignored.
 */
package app.status.ui;

import android.content.DialogInterface;

import com.beldaro.videodownloader.R;
import com.beldaro.videodownloader.activity.SavedVideoActivity;

public class DeleteAllClickListener implements DialogInterface.OnClickListener {

    public final SavedVideoActivity activity;
    public final int buttonId;
    public DeleteAllClickListener(SavedVideoActivity activity,  int buttonId) {
        this.activity = activity;
        this.buttonId = buttonId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(buttonId == R.id.deleteall){
            SavedVideoActivity.triggerDeleteAll(activity);
        }
    }
}
