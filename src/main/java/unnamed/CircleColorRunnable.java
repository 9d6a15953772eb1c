package unnamed;

import com.taldavo.lightwaverearview.gridLines.CalibrateGridLines;

/**
 * Makes the grid's calibration circles blink: every 300 ms the circle colour swaps between the
 * two given colours, and the grid is redrawn while it is calibrating.
 */
public class CircleColorRunnable implements Runnable {
    public final CalibrateGridLines view;
    public final int colorPrimary;
    public final int colorPrimaryDark;

    public CircleColorRunnable(CalibrateGridLines view, int colorPrimary, int colorPrimaryDark) {
        this.view = view;
        this.colorPrimary = colorPrimary;
        this.colorPrimaryDark = colorPrimaryDark;
    }

    @Override
    public void run() {
        view.circleColor = view.circleColor == colorPrimary ? colorPrimaryDark : colorPrimary;
        // The circles are drawn only in calibration mode.
        if (view.isInCalibrationMode()) {
            view.invalidate();
        }
        view.postDelayed(this, 300L);
    }
}
