/*
 * Item click listener for an alert dialog list that reports the tapped position, together with the
 * dialog, to the dialog's click listener.
 */
package unnamed;

import android.support.v7.app.AlertController;
import android.view.View;
import android.widget.AdapterView;

public class AlertItemClickListener implements AdapterView.OnItemClickListener
{
    public final AlertController.AlertParams params;
    public final AlertController controller;

    public AlertItemClickListener(AlertController.AlertParams params, AlertController controller)
    {
        this.params = params;
        this.controller = controller;
    }
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        params.mOnClickListener.onClick(controller.mDialog, position);
        // Single-choice lists leave the dialog open after a tap; every other list closes it right
        // after the listener runs.
        if (!params.mIsSingleChoice)
        {
            controller.mDialog.dismiss();
        }
    }
}
