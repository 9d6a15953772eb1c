package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldafen.lightwaverearview.bluetooth.DeviceListActivity;

/**
 * A tap on a listed device stops discovery and returns the device's address, the last 17
 * characters of its "name\naddress" row, to the caller.
 */
public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    public final DeviceListActivity activity;

    public DeviceItemClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.bluetoothAdapter != null) {
            activity.bluetoothAdapter.cancelDiscovery();
        }
        String info = ((TextView) view).getText().toString();
        String address = info.substring(info.length() - 17);

        Intent intent = new Intent();
        intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
