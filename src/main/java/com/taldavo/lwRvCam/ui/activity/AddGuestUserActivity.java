/*
 * Gives the invitation slides a pager and three actions: go to the next slide, leave, and
 * reconnect to the camera over BLE. The camera is read from the intent once, in onCreate. The BLE
 * service is released in onStop, so the link has to be set up again after the screen comes back.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage0Fragment;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage1Fragment;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage2Fragment;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage4Fragment;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage5Fragment;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage6Fragment;

/**
 * Slides that invite a guest phone to the camera passed as the "camera" extra. Each slide gets
 * its own index as "pageNumber"; its Next button moves to the slide after it.
 */
public class AddGuestUserActivity extends LookitActivity {

    /**
     * This must match the switch in getItem, which covers positions 0 to 6 and reaches 6 through
     * default.
     */
    public static final int PAGE_COUNT = 7;

    /**
     * This is a deserialized copy of the intent extra, and checkLWRvcLeServiceConnectivity reads
     * its serial number.
     */
    public Camera camera;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_guest_user);

        camera = (Camera) getIntent().getSerializableExtra("camera");

        viewPager = (ViewPager) findViewById(R.id.add_guest_view_pager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // runs only for a slide that has no fragment yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment page;
                switch (position) {
                    case 0:
                        page = new AddGuestPage0Fragment();
                        break;
                    case 1:
                        page = new AddGuestPage1Fragment();
                        break;
                    case 2:
                        page = new AddGuestPage2Fragment();
                        break;
                    case 3:
                        page = new AddGuestPage3Fragment();
                        break;
                    case 4:
                        page = new AddGuestPage4Fragment();
                        break;
                    case 5:
                        page = new AddGuestPage5Fragment();
                        break;
                    // Position 6, and any value past it, lands here.
                    default:
                        page = new AddGuestPage6Fragment();
                        break;
                }
                // The arguments are set before the fragment is returned, so the slide can read
                // pageNumber during its own lifecycle.
                Bundle args = new Bundle();
                args.putInt("pageNumber", position);
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The service is released each time the screen stops, so it has to be registered again
        // before the camera can be used.
        unregisterBleService();
    }

    /**
     * Connects to the camera when the service is not bound or not connected.
     */
    public void checkLWRvcLeServiceConnectivity() {
        // Reconnects only when the service is unbound or its state is not STATE_CONNECTED; a link
        // that is already connected is left alone.
        if (leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            registerBleService();
            connectToCamera(camera.getSerialNumber(), false);
        }
    }

    /**
     * From slide 2 this shows slide 3; from the last slide (6) it asks for 7, which ViewPager
     * clamps to the last slide.
     */
    public void goToNextPage(int pageNumber) {
        viewPager.setCurrentItem(pageNumber + 1);
    }

    public void cancelActivity() {
        finish();
    }
}
