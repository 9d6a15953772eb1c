/*
 * A compound button that inflates an icon-and-title layout into this LinearLayout and configures
 * it from XML attributes. Every constructor ends in init, which reads the styled attributes,
 * applies the icon, text and orientation, and paints a theme color. Later, setEnabled switches the
 * background between the stored enabled color and the theme's disabled color.
 */
package com.taldavo.lwRvCam.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.CameraActionButtonListener;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

public class CameraActionButton extends LinearLayout {
    public ImageView icon;
    public TextView mSettingTitle;
    public CameraActionButtonListener listener;
    /**
     * Color painted by setEnabled(true). init reads it from actionBackgroundColor and falls back
     * to the malibu color resource.
     */
    public int enabledBackgroundColor;

    public CameraActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public CameraActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CameraActionButton(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Inflation must come first, because it creates the icon and title views that setIcon and
     * setTitle write to. The one-argument constructor passes null attrs, so no XML values apply.
     */
    public void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.camera_action_button, this);
        icon = (ImageView) findViewById(R.id.action_icon);
        mSettingTitle = (TextView) findViewById(R.id.action_title);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CameraActionButton, defStyle, 0);
        try {
            String actionText = typedArray.getString(R.styleable.CameraActionButton_actionText);
            Drawable iconDrawable = null;

            // The hasValue guard keeps iconDrawable null when the attribute is absent, and a null
            // drawable clears the image view.
            if (typedArray.hasValue(R.styleable.CameraActionButton_actionIcon)) {
                iconDrawable = typedArray.getDrawable(R.styleable.CameraActionButton_actionIcon);
            }

            // The value is one of LinearLayout's VERTICAL or HORIZONTAL constants, and defaults to
            // vertical.
            int orientation = typedArray.getInt(R.styleable.CameraActionButton_actionOrientation, VERTICAL);
            enabledBackgroundColor = typedArray.getColor(R.styleable.CameraActionButton_actionBackgroundColor, getResources().getColor(R.color.malibu));

            setIcon(iconDrawable);
            setTitle(actionText);
            setWidgetOrientation(orientation);

            // This theme color shows only until setEnabled is first called, which replaces it with
            // enabledBackgroundColor or the disabled color.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getCameraActionButtonBackground());
            }else{
                setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getImageFilter());
            }

        } finally {
            // Recycled in finally, so the array is returned even if a setter throws.
            typedArray.recycle();
        }
    }

    private void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    private void setTitle(String title) {
        mSettingTitle.setText(title);
    }

    /**
     * Only the horizontal case changes the title: it gets 20sp text and a 25-pixel left margin
     * that spaces it from the icon. The vertical case keeps the inflated layout's values.
     */
    private void setWidgetOrientation(int orientation) {
        setOrientation(orientation);
        if (orientation == HORIZONTAL) {
            mSettingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(25, 0, 0, 0);
            mSettingTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Calls super first so the enabled state is recorded, then repaints. The disabled color is
     * read from the current theme on each call, so a theme change shows only on the next call.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled){
            setBackgroundColor(enabledBackgroundColor);
        }else{
            setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonDisabledBackgroundColor());
        }
    }

    public void setListener(CameraActionButtonListener listener){
        this.listener = listener;
    }

}
