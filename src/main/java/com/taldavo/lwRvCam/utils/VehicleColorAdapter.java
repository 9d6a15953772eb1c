package com.taldavo.lwRvCam.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.taldavo.lwRvCam.listener.ImageDownloadListener;
import com.taldavo.lwRvCam.services.models.VehicleColor;
import com.taldavo.lwRvCam.ui.fragment.VehicleColorFragment;

import java.util.List;

/**
 * One page per vehicle colour, each showing the colour's image. The pager position is the index in
 * the colour list.
 */
public class VehicleColorAdapter extends FragmentStatePagerAdapter {

    public List<VehicleColor> vehicleColors;
    public final ImageDownloadListener listener;

    public VehicleColorAdapter(FragmentManager fragmentManager, List<VehicleColor> vehicleColors,
                               ImageDownloadListener listener) {
        super(fragmentManager);
        this.vehicleColors = vehicleColors;
        this.listener = listener;
    }

    public void setVehicleColors(List<VehicleColor> vehicleColors) {
        this.vehicleColors = vehicleColors;
    }

    @Override
    public Fragment getItem(int position) {
        return VehicleColorFragment.newInstance(vehicleColors.get(position).getImageUrl(), listener);
    }

    @Override
    public int getCount() {
        return vehicleColors.size();
    }

    /**
     * A new colour list replaces every page, so no page is kept on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
