/*
 * A status panel that swaps a background image and a title according to a SystemInformationTypes
 * value. init inflates the layout and looks up the image, title and warning label once.
 * refreshWithInformationType then reconfigures those three views on each call. Portrait shows the
 * title, plus the warning label for the two warning types; landscape hides both and leaves only
 * the background image.
 */
package com.taldavo.lwRvCam.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;

public class SystemInformationView extends LinearLayout {

    public ImageView backgroundImage;
    public TextView informationTitle;
    public TextView warningLabel;

    public SystemInformationView(Context context) {
        super(context);
        init();
    }

    public SystemInformationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SystemInformationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        inflate(getContext(), R.layout.system_information_view, this);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        informationTitle = (TextView) findViewById(R.id.information_title);
        warningLabel = (TextView) findViewById(R.id.warning_label);
    }

    /**
     * Reads the orientation on each call, so calling it again after a rotation re-applies the
     * matching visibility. The layout params built in each case are assigned only in portrait; in
     * landscape the title keeps whatever params an earlier call set. A null type throws
     * NullPointerException from the switch, and the default branch leaves the views untouched.
     */
    public void refreshWithInformationType(SystemInformationTypes informationType){
        int orientation = getResources().getConfiguration().orientation;
        switch (informationType){
            case SYSTEM_OK:
                backgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_system_ok));
                informationTitle.setText(getContext().getString(R.string.system_information_everything_ok));
                // Anchors the title to the bottom edge of the background image with a 45-pixel
                // bottom margin, so the text sits over the image. These are RelativeLayout params,
                // so they take effect only when the title's parent is a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.background_image);
                layoutParams.setMargins(0, 0, 0, 45);

                // Set before the orientation check, so SYSTEM_OK hides the warning label in both
                // orientations.
                warningLabel.setVisibility(View.GONE);

                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    informationTitle.setVisibility(View.VISIBLE);
                    informationTitle.setLayoutParams(layoutParams);
                    // Text size differs per type: 17sp here, 15sp for the camera warning and 14sp
                    // for the transmitter warning.
                    informationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }else{
                    informationTitle.setVisibility(View.GONE);
                }

                break;

            case LOW_BATTERY_CAM:
                backgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_warning_low_battery_camera));
                informationTitle.setText(getContext().getString(R.string.system_information_low_battery_camera));
                RelativeLayout.LayoutParams layoutParamsCam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsCam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsCam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.background_image);
                layoutParamsCam.setMargins(0, 0, 0, 45);

                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    warningLabel.setVisibility(View.VISIBLE);
                    informationTitle.setVisibility(View.VISIBLE);
                    informationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    informationTitle.setLayoutParams(layoutParamsCam);
                }else{
                    warningLabel.setVisibility(View.GONE);
                    informationTitle.setVisibility(View.GONE);
                }

                break;

            case LOW_BATTERY_TRANSMITTER:
                backgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_warning_low_batt_transmitter));
                informationTitle.setText(getContext().getString(R.string.system_information_low_battery_transmitter));
                RelativeLayout.LayoutParams layoutParamsTransmitter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Unlike the other two cases, the transmitter title is pinned to the parent's
                // bottom edge with no margin.
                layoutParamsTransmitter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                    warningLabel.setVisibility(View.VISIBLE);
                    informationTitle.setVisibility(View.VISIBLE);
                    informationTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    informationTitle.setLayoutParams(layoutParamsTransmitter);
                }else{
                    warningLabel.setVisibility(View.GONE);
                    informationTitle.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each constant carries an int value of 0, 1 or 2. refreshWithInformationType switches on the
     * constant itself, not on value.
     */
    public enum SystemInformationTypes{
        LOW_BATTERY_CAM(0),
        LOW_BATTERY_TRANSMITTER(1),
        SYSTEM_OK(2);

        public int value;

        SystemInformationTypes(int value) {
            this.value = value;
        }
    }

}
