/*
 * Draws a rear-view camera overlay of red, yellow and green slanted lines on each side, joined by
 * dashed cross lines, and lets the user drag the left and right lines while calibration is on.
 * Each onDraw clears the canvas and draws the grid rotated about per-side centre points. In
 * portrait it falls back to an unrotated default grid when the two sides cross. It then draws the
 * dashed joins from endpoint fields the grid drawing just filled, and re-reads the calibration
 * flag. The geometry lives in shared public fields: touch handling moves gridLeft or gridRight and
 * recomputes the slanted x positions, and the draw methods read them. Positions, angle, offset,
 * extent and rotation centres are kept in SharedPreferences files named after the camera serial.
 */
package com.taldavo.lightwaverearview.gridLines;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.aldafen.lwRvCam.R;

import unnamed.CircleColorRunnable;

/**
 * Overlay view that draws the parking grid lines (red, yellow and green on each side).
 * In calibration mode the user can drag the left and right lines; the grid positions are
 * stored per camera serial number.
 * */
public class CalibrateGridLines extends View
{
    //the numbers which define the lines; changes according to where user moves grid lines
    public int viewWidth;
    /**
     * View size in pixels, taken from the canvas clip bounds in loadGridFromPrefs and
     * drawDefaultGrid; saveSettings divides by these and onTouchEvent scales its limits by them,
     * so both rely on a draw having set them.
     */
    public int viewHeight;
    public int gridLeft;
    public int gridRight;
    public int gridBottom;
    /**
     * The y values of the tops of the red, yellow and green segments; a smaller y is higher on
     * screen, and the defaults keep safeY above warningY above dangerousY above gridBottom.
     */
    public int dangerousY;
    public int dangerLeftX;
    public int dangerRightX;
    public int warningY;
    public int warningLeftX;
    public int warningRightX;
    public int safeY;
    public int safeLeftX;
    public int safeRightX;


    //locations of the calibration circles at the bottom of the red lines:
    public int leftCircleX;
    /**
     * Each circle sits at the drawn bottom end of its red line, rotated or not, and is painted
     * only in calibration mode.
     */
    public int leftCircleY;
    public int rightCircleX;
    public int rightCircleY;
    public int circleColor;
    public Paint circlePaint;

    //*********************************
    //Grid line angle adjustments:
    public int angleDegrees;              //rotation angle of the grid lines
    public float centerLeftX;                           //the center of the turning for left
    public float centerLeftY;
    public float centerRightX;
    public float centerRightY;
    /**
     * Pixels added to each slanted line along its own direction and to the length of each
     * horizontal tick; drawRotatedGrid forces it to 0 when the angle is 0.
     */
    public int lineExtent;             //extra length added to the rotated lines
    public int moveOffset;         //vertical offset of the rotated grid lines
    public Paint linePaint = new Paint();
    public boolean calibrationMode=false;
    /**
     * Inner x ends of the left and right green ticks; onDraw compares them to detect crossed
     * sides, and onTouchEvent uses them to widen a drag by 50 px.
     */
    public int rightEndX=0, leftEndX=0, midX=0;
    /**
     * One-shot counters: initDone lets the first calibration draw reset the grid to defaults, and
     * sizedOnce lets the first draw outside that case load it from preferences.
     */
    public int sizedOnce = 0;
    public int initDone = 0;
    /**
     * Endpoints of the three dashed guide lines, filled by drawRotatedGrid or drawDefaultGrid;
     * drawGuideLines must run after one of them in the same draw.
     */
    public int redStartX = 0;
    public int redStartY = 0;
    public int redEndX = 0;
    public int redEndY = 0;
    public int yellowStartX = 0;
    public int yellowStartY = 0;
    public int yellowEndX = 0;
    public int yellowEndY = 0;
    public int greenStartX = 0;
    public int greenStartY = 0;
    public int greenEndX = 0;
    public int greenEndY = 0;
    /**
     * When set, the next onDraw only clears the canvas and resets the flag, without drawing the
     * grid or re-reading the calibration flag.
     */
    public boolean skipNextDraw=false;

    /**
     * 0 means no drag, 1 the left line and 2 the right line; it is set on ACTION_DOWN and cleared
     * on ACTION_UP.
     */
    public int dragTarget=0;
    /**
     * Base name of the per-camera preference files: the serial alone, plus "prefMotion",
     * "prefAngles" and "prefRotate"; when no serial is stored, every camera uses the "serial not
     * found" files.
     */
    public String cameraSerial;

    public CalibrateGridLines(Context context) {
        super(context);
        // The serial is read once here, so a later change of current camera needs a new view.
        cameraSerial = context.getSharedPreferences("\"LookitPreferences\"", Activity.MODE_PRIVATE).getString("currentCameraSerialNumber", "serial not found");
        initColors();
    }
    public CalibrateGridLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraSerial = context.getSharedPreferences("\"LookitPreferences\"", Activity.MODE_PRIVATE).getString("currentCameraSerialNumber", "serial not found");
        initColors();
    }
    public static int getScreenWidth() {
        // System display metrics give the whole screen size, not this view's size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Called from setInCalibrationMode when calibration is turned off after a draw left a save
     * pending.
     */
    public final void saveSettings()
    {
        // Positions are stored as rounded integer percentages of the view size, so a save and
        // reload cycle does not drift. This needs viewWidth and viewHeight set by a previous draw;
        // with a zero size the stored bottom is 0 or out of range and reloads as the defaults.
        // With gridLeft 230 on a 1920 px width, 11.98 stores 12, which reloads as 230.
        SharedPreferences.Editor prefs = getContext().getSharedPreferences(cameraSerial, Activity.MODE_PRIVATE).edit();
        prefs.putInt(getContext().getString(R.string.grid_left), Math.round(gridLeft * 100f / viewWidth));
        prefs.putInt(getContext().getString(R.string.grid_right), Math.round(gridRight * 100f / viewWidth));
        prefs.putInt(getContext().getString(R.string.grid_bottom), Math.round(gridBottom * 100f / viewHeight));
        prefs.putInt(getContext().getString(R.string.grid_dangerous), Math.round(dangerousY * 100f / viewHeight));
        prefs.putInt(getContext().getString(R.string.grid_warning), Math.round(warningY * 100f / viewHeight));
        prefs.putInt(getContext().getString(R.string.grid_safe), Math.round(safeY * 100f / viewHeight));
        // Offset, angle and extent are stored raw rather than as percentages; drawRotatedGrid
        // reads "angle", "lineLength" and "move" back from this same per-serial file outside
        // calibration mode.
        prefs.putInt("move", moveOffset);
        prefs.putInt("angle", angleDegrees);
        prefs.putInt("lineLength", lineExtent);
        prefs.apply();
    }

    /**
     * Sets the initial circle color and posts the color task with both circle colors after 300 ms
     * */
    public final void initColors() {
        int colorPrimary = Color.parseColor("#3399ff");
        int colorPrimaryDark = Color.parseColor("#84c1ff");
        // The draw methods paint both calibration circles with circleColor.
        circleColor = colorPrimary;
        postDelayed(new CircleColorRunnable(this, colorPrimary, colorPrimaryDark), 300L);
    }
    
    /**
     * Each side goes up in three slopes: the red part leans 20 degrees from gridBottom to
     * dangerousY, then yellow starts 30 px higher and leans 25 degrees to warningY, then green
     * leans 30 degrees to safeY. With gridBottom 950, dangerousY 700, warningY 500 and safeY 300,
     * the offsets are 90, then 101 plus 79, then plus 115, so dangerLeftX is gridLeft+90,
     * warningLeftX gridLeft+180 and safeLeftX gridLeft+295, mirrored on the right.
     */
    public final void computeLinePoints() {
        //DANGER LEFT LINE
        dangerLeftX = gridLeft + (int) ((gridBottom - dangerousY) * Math.tan(Math.toRadians(20)));
        //DANGER RIGHT LINE
        dangerRightX = gridRight - (int) ((gridBottom - dangerousY) * Math.tan(Math.toRadians(20)));
        //WARNING LEFT LINE
        warningLeftX = gridLeft + (int) ((gridBottom - (dangerousY-30)) * Math.tan(Math.toRadians(20))) +
                (int) ((dangerousY - 30 - warningY) * Math.tan(Math.toRadians(25)));
        //WARNING RIGHT LINE
        warningRightX = gridRight - (int) ((gridBottom - (dangerousY - 30)) * Math.tan(Math.toRadians(20))) -
                (int) ((dangerousY - 30 - warningY) * Math.tan(Math.toRadians(25)));
        //SAFE LEFT LINE
        safeLeftX = gridLeft + (int) ((gridBottom - (dangerousY-30)) * Math.tan(Math.toRadians(20))) +
                (int) ((dangerousY - 30 - warningY) * Math.tan(Math.toRadians(25))) +
                (int) ((warningY - safeY) * Math.tan(Math.toRadians(30)));
        //SAFE RIGHT LINE
        safeRightX = gridRight - (int) ((gridBottom - (dangerousY - 30)) * Math.tan(Math.toRadians(20))) -
                (int) ((dangerousY - 30 - warningY) * Math.tan(Math.toRadians(25))) -
                (int) ((warningY - safeY) * Math.tan(Math.toRadians(30)));
    }

    /**
     * Sets the view size from the canvas, then loads the grid from stored percentages of that
     * size. With width 1920 and a stored left of 12, gridLeft becomes 230; missing keys fall back
     * to the defaults passed to getInt.
     */
    public final void loadGridFromPrefs(Canvas canvas) {
        viewHeight = canvas.getClipBounds().height();
        viewWidth = canvas.getClipBounds().width();
        SharedPreferences prefs = getContext().getSharedPreferences(cameraSerial, Activity.MODE_PRIVATE);
        gridBottom = prefs.getInt(getContext().getString(R.string.grid_bottom), 0);
        // A stored bottom of 0 or above 100 is treated as no saved grid, so the fixed default
        // layout is used.
        if (gridBottom > 100 || gridBottom == 0) { //default values
            gridLeft = viewWidth * 12 / 100;
            gridRight = viewWidth * 88 / 100;
            gridBottom = viewHeight * 95 / 100;
            safeY = viewHeight * 30 / 100;
            warningY = viewHeight * 50 / 100;
            dangerousY = viewHeight * 70 / 100;
        } else //else saved stored values
        {
            gridLeft = prefs.getInt(getContext().getString(R.string.grid_left), 12) * viewWidth / 100;
            gridRight = prefs.getInt(getContext().getString(R.string.grid_right), 88) * viewWidth / 100;
            gridBottom = prefs.getInt(getContext().getString(R.string.grid_bottom), 95) * viewHeight / 100;
            safeY = prefs.getInt(getContext().getString(R.string.grid_safe), 50) * viewHeight / 100;
            dangerousY = prefs.getInt(getContext().getString(R.string.grid_dangerous), 80) * viewHeight / 100;
            warningY = prefs.getInt(getContext().getString(R.string.grid_warning), 65) * viewHeight / 100;
        }
        // Slanted x positions depend on all six values, so they are recomputed after any load.
        computeLinePoints();
    }
    public int getGridLeftPoint() {
        return gridLeft;
    }
    public int getGridRightPoint()
    {
        return gridRight;
    }
    public boolean isInCalibrationMode() {
        return calibrationMode;
    }
    /**
     * Last accepted drag positions for each side; savePending marks that a draw happened since the
     * last save.
     */
    public int gridLeftPrev=0;
    public int gridRightPrev=0;
    public boolean savePending = false;

    /*************************************************************************************************************************************
     * onDraw - draws the rotated grid, falls back to the default grid when the left and right ends cross in portrait,
     * then draws the dashed guide lines and updates the calibration mode from the preferences.
     * */
    @Override
    public void onDraw(Canvas canvas) {
        // onDraw clears savePending before calling setInCalibrationMode, so that call always takes
        // its else branch, sets savePending again and requests another draw. A save therefore only
        // happens when setInCalibrationMode(false) is called from elsewhere after a draw.
        savePending = false;
        if (skipNextDraw){ canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR); skipNextDraw=false; }
        else {
            canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawRotatedGrid(canvas);
            // If the rotated left end reaches or passes the right end in portrait, the rotated
            // grid is cleared and the unrotated default grid drawn in its place. This also resets
            // all grid fields to the defaults.
            if (leftEndX >= rightEndX && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawDefaultGrid(canvas);
            }
            // The guide lines join whichever grid was drawn last, since both draw methods fill the
            // same endpoint fields.
            drawGuideLines(canvas);
            // The calibration flag lives in the shared app preferences rather than the per-camera
            // file, and it is read on every draw.
            boolean isCalibrating = getContext().getSharedPreferences("\"LookitPreferences\"", Activity.MODE_PRIVATE).getBoolean("mustCalibrate", false);
            setInCalibrationMode(isCalibrating);
        }
    }

    /************************************************************************************************************************************
     * touch events to move lines:
     * only in calibration mode
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside calibration mode every event is declined, so it reaches views underneath.
        float leftLimit;
        if (!isInCalibrationMode() ) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Drags must stay within 7% to 93% of the width; on a 1920 px view that is 134.4 to 1785.6
        // px.
        leftLimit = viewWidth * 7.0f / 100.0f;
        float rightLimit = viewWidth * 93.0f / 100.0f;
        Log.d("CalibrateGridLines", "-------------------------" + x + ":" + y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("CalibrateGridLines", x + ":" + y);
                if (calibrationMode) {
                    Log.d("CalibrateGridLines", "*" + safeLeftX + ":" + safeRightX + ":" + safeY);
                    // A press picks a side by which half of the view it falls in, leaving a 40 px
                    // dead band around the centre and 20 px at each edge. On 1920 px, the left
                    // target is x 20 to 919 and the right target is 961 to 1899.
                    if (x >= 20 && x < (viewWidth / 2) - 40) dragTarget = 1; //left
                    else if (x > (viewWidth / 2) + 40 && x < viewWidth  - 20) dragTarget = 2; //right

                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("CalibrateGridLines", "TOUCH MOVE");
                if (dragTarget == 1) // left center
                {
                    Log.d("CalibrateGridLines", "^^^ touch: " + x);
                    // The left line may only move between the 7% limit and 100 px short of the
                    // centre; a move outside that is ignored and gridLeft keeps its last value.
                    if(x>=leftLimit && x<(viewWidth/2)-100) {
                        // When the drawn green ends are within 50 px of each other or crossed, the
                        // line is placed 50 px further out than the finger, pushing the sides
                        // apart.
                        if (rightEndX > leftEndX + 50) {
                            gridLeft = (int) x;
                        } else {
                            gridLeft = ((int) x - 50);
                        }
                        gridLeftPrev = gridLeft;
                    }
                    Log.d("CalibrateGridLines", "^^^ gridLeftPoint: " + gridLeft);
                }

                else if (dragTarget == 2) //right center
                {
                    // Mirrors the left rule: between 100 px past the centre and the 93% limit, and
                    // 50 px further right when the ends are close.
                    if (x < rightLimit && x > (viewWidth / 2) + 100) {
                        if (rightEndX > leftEndX + 50) {
                            gridRight = (int) x;
                        } else {
                            gridRight = (int) x + 50;
                        }
                    }
                    gridRightPrev = gridRight;
                }

                else if (dragTarget == 3) //danger grid line
                    dangerousY = (int) y;

                else if (dragTarget == 4) //warning grid line
                    warningY = (int) y;

                else if (dragTarget == 5) //safe grid line
                    safeY = (int) y;
                // Recomputes the slanted x positions so the next draw and saveSettings see the
                // moved line.
                computeLinePoints();
                break;

            case MotionEvent.ACTION_UP:
                dragTarget = 0;
                break;

            default:
                // Any action other than down, move or up, such as cancel, returns here and leaves
                // dragTarget as it was.
                return false;
        }
        // Handled events trigger a redraw and are consumed; since early return already covers
        // non-calibration, this branch is taken whenever calibration was on at entry.
        if (calibrationMode) {
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Turning calibration off saves the grid only if a draw set savePending since the last save;
     * any other call marks a save pending and requests a redraw.
     */
    public void setInCalibrationMode(boolean mode) {
        calibrationMode = mode;
        if (!mode && savePending) {
            savePending = false;
            saveSettings();
        } else {
            savePending = true;
            invalidate();
        }
    }

    /**
     * Draws the grid lines rotated by the stored angle around the stored center points
     * and stores the new center points.
     * */
    public final void drawRotatedGrid(Canvas canvas) {
        // Each pass reads the offset, angle, extent and rotation centres, sets up the grid fields
        // once, then draws the left red, yellow and green lines rotated about the left centre. It
        // draws the right ones rotated the opposite way about the right centre. Finally it stores
        // new centres for the next pass and draws the circles when calibrating.
        Paint paint;
        SharedPreferences prefs = getContext().getSharedPreferences(cameraSerial + "prefMotion", Activity.MODE_PRIVATE);
        // The vertical offset comes from the "prefMotion" file; the same file's editor collects
        // gridbottom, leftX and rightX and is applied at the end.
        moveOffset = prefs.getInt("move", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gridbottom", gridBottom);
        // While calibrating, the angle and extent come from the "prefAngles" file with defaults 17
        // and -17. Otherwise they come from the main per-serial file, which saveSettings writes.
        if (calibrationMode) {
            prefs = getContext().getSharedPreferences(cameraSerial + "prefAngles", Activity.MODE_PRIVATE);
            angleDegrees = prefs.getInt("angle", 17);
            lineExtent = prefs.getInt("lineLength", -17);
        } else {
            prefs = getContext().getSharedPreferences(cameraSerial, Activity.MODE_PRIVATE);
            angleDegrees = prefs.getInt("angle", -17);
            lineExtent = prefs.getInt("lineLength", 17);
            // Outside calibration the stored angle is negated and the extent is set to its
            // negation, so a stored angle of 10 gives angleDegrees -10 and lineExtent 10. The
            // stored "lineLength" read above is not used on this path.
            angleDegrees *= -1;
            lineExtent = angleDegrees * -1;
            moveOffset = prefs.getInt("move", 0);
        }
        // In portrait the vertical offset is halved with integer division, so 7 becomes 3.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            moveOffset=moveOffset/2;
        }
        // With no rotation there is no extension, so the lines keep their computed lengths.
        if (angleDegrees == 0) lineExtent = 0;
        // The first calibration draw resets to the default layout using the current view size. Any
        // other first draw loads the saved grid and sets the view size from the canvas.
        if (initDone == 0 && calibrationMode) {
            gridLeft = viewWidth * 12 / 100;
            gridRight = viewWidth * 88 / 100;
            gridBottom = viewHeight * 95 / 100;
            safeY = viewHeight * 30 / 100;
            warningY = viewHeight * 50 / 100;
            dangerousY = viewHeight * 70 / 100;
            computeLinePoints();
            initDone++;
        }
        else {
            if (sizedOnce == 0) {
                loadGridFromPrefs(canvas);
                sizedOnce++;
            }
        }

        paint = new Paint();
        paint.setStrokeWidth(10);
        double angle = Math.toRadians(angleDegrees);
        prefs = getContext().getSharedPreferences(cameraSerial + "prefRotate", Activity.MODE_PRIVATE);
        // The centre is the one stored by the previous pass, or 0,0 before any pass has run.
        centerLeftX = prefs.getFloat("centerPointLeftX", 0);
        centerLeftY = prefs.getFloat("centerPointLeftY", 0);

        //LEFT RED LINE
        int startX, startY, endX, endY;
        paint.setColor(Color.RED);
        // The offset shifts the red line's bottom and top down by the same amount before rotation,
        // so its slant is unchanged.
        int rotY1=dangerousY + moveOffset;
        int rotY2=gridBottom + moveOffset;
        // Standard rotation about (centerLeftX, centerLeftY): x' = (x-cx)cos - (y-cy)sin + cx and
        // y' = (x-cx)sin + (y-cy)cos + cy, written out term by term; every rotated point below
        // uses the same form.
        startX = (int) (gridLeft * Math.cos(angle) - rotY2 * Math.sin(angle) - centerLeftX * Math.cos(angle) + centerLeftY * Math.sin(angle) + centerLeftX);
        startY = (int) (gridLeft * Math.sin(angle) + rotY2 * Math.cos(angle) - centerLeftX * Math.sin(angle) - centerLeftY * Math.cos(angle) + centerLeftY);
        // The unrotated top of the red line lies at gridLeft plus the 20-degree slant over its
        // height, the same offset computeLinePoints gives dangerLeftX, since the offset cancels in
        // rotY2 - rotY1.
        endX = (int) ((gridLeft + (int) ((rotY2 - rotY1) * Math.tan(Math.toRadians(20)))) * Math.cos(angle) - rotY1 * Math.sin(angle) - centerLeftX * Math.cos(angle) + centerLeftY * Math.sin(angle) + centerLeftX);
        endY = (int) ((gridLeft + (int) ((rotY2 - rotY1) * Math.tan(Math.toRadians(20)))) * Math.sin(angle) + rotY1 * Math.cos(angle) - centerLeftX * Math.sin(angle) - centerLeftY * Math.cos(angle) + centerLeftY);
        leftCircleX = startX;
        leftCircleY = startY;

        // lengthen each line by lineExtent along its direction
        float deltaX, deltaY;
        deltaX = endX - startX;
        deltaY = endY - startY;
        // Lengthens the line by lineExtent from its start. Straight vertical or horizontal lines
        // just shift the end. Otherwise the direction is scaled: a delta of (30, 40) has length
        // 50, so an extent of 10 gives factor 1.2 and a new delta of (36, 48).
        if (deltaX == 0) {
            if (endY < startY) endY -= lineExtent;
            else endY += lineExtent;
        } else if (deltaY == 0) {
            if (endX < startX) endX -= lineExtent;
            else endX += lineExtent;
        } else {
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float factor = (lineExtent + length) / length;
            endX = startX + (int) (deltaX * factor);
            endY = (int) (deltaY * factor) + startY;
        }
        canvas.drawLine(startX, startY, endX, endY, paint);
        // A horizontal tick of 50 plus lineExtent pixels points inward from the line's top; its
        // inner end starts the dashed red guide line.
        canvas.drawLine(endX, endY, endX + 50 + lineExtent, endY, paint);
        redStartX = endX + 50 + lineExtent;
        redStartY = endY;

        //LEFT YELLOW LINE
        int yellowBaseY = rotY1 - 30;
        // Yellow starts 30 px above the red top, moved 10 px inward (30 times tan 20 truncated) so
        // it continues the red slope.
        int yellowBaseX = dangerLeftX + (int) (Math.tan(Math.toRadians(20)) * 30);
        int yellowTopY = warningY + moveOffset;
        paint.setColor(Color.YELLOW);
        int startX1 = (int) (yellowBaseX * Math.cos(angle) - yellowBaseY * Math.sin(angle) - centerLeftX * Math.cos(angle) + centerLeftY * Math.sin(angle) + centerLeftX);
        int startY1 = (int) (yellowBaseX * Math.sin(angle) + yellowBaseY * Math.cos(angle) - centerLeftX * Math.sin(angle) - centerLeftY * Math.cos(angle) + centerLeftY);
        // The yellow top lies 25 degrees in from its base over its height, before rotation.
        int yellowTopX = yellowBaseX + (int) ((yellowBaseY - yellowTopY) * Math.tan(Math.toRadians(25)));
        int endX1 = (int) (yellowTopX * Math.cos(angle) - yellowTopY * Math.sin(angle) - centerLeftX * Math.cos(angle) + centerLeftY * Math.sin(angle) + centerLeftX);
        int endY1 = (int) (yellowTopX * Math.sin(angle) + yellowTopY * Math.cos(angle) - centerLeftX * Math.sin(angle) - centerLeftY * Math.cos(angle) + centerLeftY);

        deltaX = endX1 - startX1;
        deltaY = endY1 - startY1;
        if (deltaX == 0) {
            if (endY1 < startY1) endY1 -= lineExtent;
            else endY1 += lineExtent;
        } else if (deltaY == 0) {
            if (endX1 < startX1) endX1 -= lineExtent;
            else endX1 += lineExtent;
        } else {
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float factor = (lineExtent + length) / length;
            endY1 = (int) (deltaY * factor) + startY1;
            endX1 = startX1 + (int) (deltaX * factor);
        }
        canvas.drawLine(startX1, startY1, endX1, endY1, paint);
        canvas.drawLine(endX1, endY1, endX1 + 50 + lineExtent, endY1, paint);
        yellowStartX = endX1 + 50 + lineExtent;
        yellowStartY = endY1;

        //LEFT GREEN LINE
        int greenBaseY = yellowTopY - 30;
        // Green likewise starts 30 px above the yellow top, moved 13 px inward (30 times tan 25
        // truncated).
        int greenBaseX = yellowTopX + (int) (Math.tan(Math.toRadians(25)) * 30);
        int greenTopY = safeY + moveOffset;
        paint.setColor(Color.GREEN);
        int startX2 = (int) (greenBaseX * Math.cos(angle) - greenBaseY * Math.sin(angle) - centerLeftX * Math.cos(angle) + centerLeftY * Math.sin(angle) + centerLeftX);
        int startY2 = (int) (greenBaseX * Math.sin(angle) + greenBaseY * Math.cos(angle) - centerLeftX * Math.sin(angle) - centerLeftY * Math.cos(angle) + centerLeftY);
        int greenTopX = greenBaseX + (int) ((greenBaseY - greenTopY) * Math.tan(Math.toRadians(30)));
        int endX2 = (int) (greenTopX * Math.cos(angle) - greenTopY * Math.sin(angle) - centerLeftX * Math.cos(angle) + centerLeftY * Math.sin(angle) + centerLeftX);
        int endY2 = (int) (greenTopX * Math.sin(angle) + greenTopY * Math.cos(angle) - centerLeftX * Math.sin(angle) - centerLeftY * Math.cos(angle) + centerLeftY);

        deltaX = endX2 - startX2;
        deltaY = endY2 - startY2;
        if (deltaX == 0) {
            if (endY2 < startY2) endY2 -= lineExtent;
            else endY2 += lineExtent;
        } else if (deltaY == 0) {
            if (endX2 < startX2) endX2 -= lineExtent;
            else endX2 += lineExtent;
        } else {
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float factor = (lineExtent + length) / length;
            endX2 = (int) (deltaX * factor) + startX2;
            endY2 = (int) (deltaY * factor) + startY2;
        }
        canvas.drawLine(startX2, startY2, endX2, endY2, paint);
        canvas.drawLine(endX2, endY2, endX2 + 50 + lineExtent, endY2, paint);
        greenStartX = endX2 + 50 + lineExtent;
        greenStartY = endY2;
        // leftX is stored 50 px further in than the green tick's inner end.
        editor.putInt("leftX", endX2 + 100 + lineExtent);
        leftEndX = endX2 + 50 + lineExtent;

        // The next pass rotates the left side about the midpoint between gridLeft,gridBottom and
        // that leftX point at the green top's height, so the pivot depends on the line just drawn.
        centerLeftX = (gridLeft + endX2 + 100 + lineExtent) / 2.0f;
        centerLeftY = (gridBottom + endY2) / 2.0f;

        SharedPreferences.Editor rotateEditor = getContext().getSharedPreferences(cameraSerial + "prefRotate", Activity.MODE_PRIVATE).edit();
        rotateEditor.putFloat("centerPointLeftX", centerLeftX);
        rotateEditor.putFloat("centerPointLeftY", centerLeftY);

        // At this point prefs holds the "prefRotate" file, so these are the right centre from the
        // previous pass.
        centerRightX = prefs.getFloat("centerPointRightX", 0);
        centerRightY = prefs.getFloat("centerPointRightY", 0);

        //RIGHT RED LINE
        angleDegrees *= -1;
        angle = Math.toRadians(angleDegrees);
        paint.setColor(Color.RED);
        rotY1 = dangerousY + moveOffset;
        rotY2 = gridBottom + moveOffset;
        startX = (int) (gridRight * Math.cos(angle) - rotY2 * Math.sin(angle) - centerRightX * Math.cos(angle) + centerRightY * Math.sin(angle) + centerRightX);
        startY = (int) (gridRight * Math.sin(angle) + rotY2 * Math.cos(angle) - centerRightX * Math.sin(angle) - centerRightY * Math.cos(angle) + centerRightY);
        endX = (int) ((gridRight - (int) ((rotY2 - rotY1) * Math.tan(Math.toRadians(20)))) * Math.cos(angle) - rotY1 * Math.sin(angle) - centerRightX * Math.cos(angle) + centerRightY * Math.sin(angle) + centerRightX);
        endY = (int) ((gridRight - ((int) ((rotY2 - rotY1) * Math.tan(Math.toRadians(20))))) * Math.sin(angle) + rotY1 * Math.cos(angle) - centerRightX * Math.sin(angle) - centerRightY * Math.cos(angle) + centerRightY);
        rightCircleX = startX;
        rightCircleY = startY;

        deltaX = endX - startX;
        deltaY = endY - startY;
        if (deltaX == 0) {
            if (endY < startY) endY -= lineExtent;
            else endY += lineExtent;
        } else if (deltaY == 0) {
            if (endX < startX) endX -= lineExtent;
            else endX += lineExtent;
        } else {
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float factor = (lineExtent + length) / length;
            endX = startX + (int) (deltaX * factor);
            endY = (int) (deltaY * factor) + startY;
        }
        canvas.drawLine(startX, startY, endX, endY, paint);
        // On the right, the ticks point left, toward the centre.
        canvas.drawLine(endX, endY, endX - 50 - lineExtent, endY, paint);
        redEndX = endX - 50 - lineExtent;
        redEndY = endY;

        //RIGHT YELLOW LINE
        yellowBaseY = rotY1 - 30;
        yellowBaseX = dangerRightX - (int) (Math.tan(Math.toRadians(20)) * 30);
        yellowTopY = warningY + moveOffset;
        paint.setColor(Color.YELLOW);
        startX1 = (int) (yellowBaseX * Math.cos(angle) - yellowBaseY * Math.sin(angle) - centerRightX * Math.cos(angle) + centerRightY * Math.sin(angle) + centerRightX);
        startY1 = (int) (yellowBaseX * Math.sin(angle) + yellowBaseY * Math.cos(angle) - centerRightX * Math.sin(angle) - centerRightY * Math.cos(angle) + centerRightY);
        yellowTopX = yellowBaseX - (int) ((yellowBaseY - yellowTopY) * Math.tan(Math.toRadians(25)));
        endX1 = (int) (yellowTopX * Math.cos(angle) - yellowTopY * Math.sin(angle) - centerRightX * Math.cos(angle) + centerRightY * Math.sin(angle) + centerRightX);
        endY1 = (int) (yellowTopX * Math.sin(angle) + yellowTopY * Math.cos(angle) - centerRightX * Math.sin(angle) - centerRightY * Math.cos(angle) + centerRightY);

        deltaX = endX1 - startX1;
        deltaY = endY1 - startY1;
        if (deltaX == 0) {
            if (endY1 < startY1) endY1 -= lineExtent;
            else endY1 += lineExtent;
        } else if (deltaY == 0) {
            if (endX1 < startX1) endX1 -= lineExtent;
            else endX1 += lineExtent;
        } else {
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float factor = (lineExtent + length) / length;
            endY1 = (int) (deltaY * factor) + startY1;
            endX1 = startX1 + (int) (deltaX * factor);
        }
        canvas.drawLine(startX1, startY1, endX1, endY1, paint);
        canvas.drawLine(endX1, endY1, endX1 - 50 - lineExtent, endY1, paint);
        yellowEndX = endX1 - 50 - lineExtent;
        yellowEndY = endY1;

        //RIGHT GREEN LINE
        greenBaseY = yellowTopY - 30;
        greenBaseX = yellowTopX - (int) (Math.tan(Math.toRadians(25)) * 30);
        greenTopY = safeY + moveOffset;
        paint.setColor(Color.GREEN);
        startX2 = (int) (greenBaseX * Math.cos(angle) - greenBaseY * Math.sin(angle) - centerRightX * Math.cos(angle) + centerRightY * Math.sin(angle) + centerRightX);
        startY2 = (int) (greenBaseX * Math.sin(angle) + greenBaseY * Math.cos(angle) - centerRightX * Math.sin(angle) - centerRightY * Math.cos(angle) + centerRightY);
        greenTopX = greenBaseX - (int) ((greenBaseY - greenTopY) * Math.tan(Math.toRadians(30)));
        endX2 = (int) (greenTopX * Math.cos(angle) - greenTopY * Math.sin(angle) - centerRightX * Math.cos(angle) + centerRightY * Math.sin(angle) + centerRightX);
        endY2 = (int) (greenTopX * Math.sin(angle) + greenTopY * Math.cos(angle) - centerRightX * Math.sin(angle) - centerRightY * Math.cos(angle) + centerRightY);
        deltaX = endX2 - startX2;
        deltaY = endY2 - startY2;
        if (deltaX == 0) {
            if (endY2 < startY2) endY2 -= lineExtent;
            else endY2 += lineExtent;
        } else if (deltaY == 0) {
            if (endX2 < startX2) endX2 -= lineExtent;
            else endX2 += lineExtent;
        } else {
            float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            float factor = (lineExtent + length) / length;
            endX2 = (int) (deltaX * factor) + startX2;
            endY2 = (int) (deltaY * factor) + startY2;
        }
        canvas.drawLine(startX2, startY2, endX2, endY2, paint);
        canvas.drawLine(endX2, endY2, endX2 - 50 - lineExtent, endY2, paint);
        greenEndX = endX2 - 50 - lineExtent;
        greenEndY = endY2;
        editor.putInt("rightX", endX2 - 100 - lineExtent);
        rightEndX = endX2 - 50 - lineExtent;
        // Both ends are non-negative in normal layouts, so midX is the plain midpoint of the two
        // green tick ends.
        midX = Math.abs((rightEndX + leftEndX) / 2);

        centerRightX = (gridRight + (endX2 - 100 - lineExtent)) / 2.0f;
        centerRightY = (gridBottom + endY2) / 2.0f;
        rotateEditor.putFloat("centerPointRightX", centerRightX);
        rotateEditor.putFloat("centerPointRightY", centerRightY);
        // Both editors are applied only once all values are known, so the stored centres and ends
        // come from one pass.
        rotateEditor.apply();
        editor.apply();
        if (calibrationMode) {
            circlePaint = new Paint();
            circlePaint.setColor(circleColor);
            canvas.drawCircle(leftCircleX, leftCircleY, 25, circlePaint);
            canvas.drawCircle(rightCircleX, rightCircleY, 25, circlePaint);
            // Puts the view in a software layer on every calibrating draw.
            setLayerType(LAYER_TYPE_SOFTWARE, circlePaint);
        }
    }

    /**
     * Resets the grid to the default positions and draws it without rotation.
     * In calibration mode the calibration circles are drawn too.
     * */
    public final void drawDefaultGrid(Canvas canvas) {
        // Overwrites the view size and every grid position with the default layout, so after a
        // fallback the dragged positions are lost. The next save writes the defaults.
        Paint paint = new Paint();
        viewHeight = canvas.getClipBounds().height();
        viewWidth = canvas.getClipBounds().width();
        gridLeft = viewWidth * 12 / 100;
        gridRight = viewWidth * 88 / 100;
        gridBottom = viewHeight * 95 / 100;
        safeY = viewHeight * 30 / 100;
        warningY = viewHeight * 50 / 100;
        dangerousY = viewHeight * 70 / 100;
        computeLinePoints();

        SharedPreferences prefs = getContext().getSharedPreferences(cameraSerial + "prefMotion", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Keeps "prefMotion" in step with the default bottom, as drawRotatedGrid does.
        editor.putInt("gridbottom", gridBottom);
        editor.apply();

        paint.setStrokeWidth(10);

        //LEFT RED LINE
        paint.setColor(Color.RED);
        // The top x here equals dangerLeftX, since it uses the same formula as computeLinePoints.
        canvas.drawLine(gridLeft, gridBottom, gridLeft + (int) ((gridBottom - dangerousY) * Math.tan(Math.toRadians(20))), dangerousY, paint);
        leftCircleX = gridLeft;
        leftCircleY = gridBottom;
        canvas.drawLine(dangerLeftX, dangerousY, dangerLeftX + 50, dangerousY, paint);
        redStartX = dangerLeftX + 50;
        redStartY = dangerousY;

        //YELLOW LINE LEFT
        int yellowBaseY = dangerousY - 30;
        // Yellow and green follow the same stepped layout as in the rotated grid, but without
        // offset, rotation or extension.
        int yellowBaseX = dangerLeftX + (int) (Math.tan(Math.toRadians(20)) * 30);
        paint.setColor(Color.YELLOW);
        int yellowTopX = yellowBaseX + (int) ((yellowBaseY - warningY) * Math.tan(Math.toRadians(25)));
        canvas.drawLine(yellowBaseX, yellowBaseY, yellowTopX, warningY, paint);
        canvas.drawLine(yellowTopX, warningY, yellowTopX + 50, warningY, paint);
        yellowStartX = yellowTopX + 50;
        yellowStartY = warningY;

        //GREEN LINE LEFT
        int greenBaseY = warningY - 30;
        int greenBaseX = yellowTopX + (int) (Math.tan(Math.toRadians(25)) * 30);
        paint.setColor(Color.GREEN);
        int greenTopX = greenBaseX + (int) ((greenBaseY - safeY) * Math.tan(Math.toRadians(30)));
        canvas.drawLine(greenBaseX, greenBaseY, greenTopX, safeY, paint);
        canvas.drawLine(greenTopX, safeY, greenTopX + 50, safeY, paint);
        greenStartX = greenTopX + 50;
        greenStartY = safeY;
        // leftEndX is set here so onDraw's crossed-sides check sees the default ends on the next
        // draw.
        leftEndX = greenTopX + 50;

        //RIGHT RED LINE
        paint.setColor(Color.RED);
        canvas.drawLine(gridRight, gridBottom, gridRight - (int) ((gridBottom - dangerousY) * Math.tan(Math.toRadians(20))), dangerousY, paint);
        rightCircleX = gridRight;
        rightCircleY = gridBottom;
        canvas.drawLine(dangerRightX, dangerousY, dangerRightX - 50, dangerousY, paint);
        redEndX = dangerRightX - 50;
        redEndY = dangerousY;

        //YELLOW LINE RIGHT
        yellowBaseY = dangerousY - 30;
        yellowBaseX = dangerRightX - (int) (Math.tan(Math.toRadians(20)) * 30);
        paint.setColor(Color.YELLOW);
        yellowTopX = yellowBaseX - (int) ((yellowBaseY - warningY) * Math.tan(Math.toRadians(25)));
        canvas.drawLine(yellowBaseX, yellowBaseY, yellowTopX, warningY, paint);
        canvas.drawLine(yellowTopX, warningY, yellowTopX - 50, warningY, paint);
        yellowEndX = yellowTopX - 50;
        yellowEndY = warningY;

        //GREEN LINE RIGHT
        greenBaseY = warningY - 30;
        greenBaseX = yellowTopX - (int) (Math.tan(Math.toRadians(25)) * 30);
        paint.setColor(Color.GREEN);
        greenTopX = greenBaseX - (int) ((greenBaseY - safeY) * Math.tan(Math.toRadians(30)));
        canvas.drawLine(greenBaseX, greenBaseY, greenTopX, safeY, paint);
        canvas.drawLine(greenTopX, safeY, greenTopX - 50, safeY, paint);
        greenEndX = greenTopX - 50;
        greenEndY = safeY;
        rightEndX = greenTopX - 50;
        // Completes the same end and midpoint fields the rotated draw sets.
        midX = Math.abs((rightEndX + leftEndX) / 2);
        if (calibrationMode) {
            circlePaint = new Paint();
            circlePaint.setColor(circleColor);
            canvas.drawCircle(leftCircleX, leftCircleY, 25, circlePaint);
            canvas.drawCircle(rightCircleX, rightCircleY, 25, circlePaint);
            setLayerType(LAYER_TYPE_SOFTWARE, circlePaint);
        }
    }

    /**
     * Draws the dashed lines that join the left and right ends of the red, yellow and green lines
     * */
    public final void drawGuideLines(Canvas canvas) {
        // Each dashed line joins the inner ends of the left and right ticks of one colour, using
        // endpoints the grid draw just stored.
        Paint paint;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        // Dashes are 30 px drawn and 30 px gap, starting 5 px into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{30, 30}, 5));
        setLayerType(LAYER_TYPE_SOFTWARE, paint);

        // These colours carry a CC alpha byte, so the dashed lines are partly transparent over the
        // camera image.
        paint.setColor(Color.parseColor("#CCFF0000"));
        canvas.drawLine(redStartX, redStartY, redEndX, redEndY, paint);

        paint.setColor(Color.parseColor("#CCFFFF00"));
        canvas.drawLine(yellowStartX, yellowStartY, yellowEndX, yellowEndY, paint);

        paint.setColor(Color.parseColor("#CC00FF00"));
        canvas.drawLine(greenStartX, greenStartY, greenEndX, greenEndY, paint);
    }
}
