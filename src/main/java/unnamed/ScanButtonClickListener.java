package unnamed;

import android.view.View;

import com.aldafen.lightwaverearview.bluetooth.DeviceListActivity;

/**
 * OnClick listener for a DeviceListActivity button.
 */
public class ScanButtonClickListener implements View.OnClickListener
{
    public final DeviceListActivity activity;

    public ScanButtonClickListener(DeviceListActivity activity)
    {
        this.activity = activity;
    }
    /**
     * Each click starts the scan first, then disables the clicked view, so further taps do nothing
     * until re-enabled.
     */
    @Override public void onClick(View view)
    {
        DeviceListActivity.startScan(activity);
        // Disable the button so it cannot be pressed again.
        view.setEnabled(false);
    }
}
