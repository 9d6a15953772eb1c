/*
 * Draws a horizontal bar: a gray background as tall as the canvas, a green fill scaled to progress
 * out of max, and a red tick 10 pixels wide at the marker position. setProgress stores both values
 * and invalidates the view, so onDraw repaints with them.
 */
package com.aldafen.lightwaverearview.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BitRateView extends View {

	/**
	 * This is the scale for both progress and marker. It must be non-zero, because onDraw divides
	 * by it.
	 */
	public int max = 600;
	public int width;
	public int progress = 1;
	public int marker = 1;
	public BitRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitRateView(Context context) {
		super(context);
	}
	@SuppressWarnings("unused")
	private void getLength(){
		width = this.getLayoutParams().width; 
	}
	@Override
	public void onDraw(Canvas canvas) {
		width = canvas.getWidth();
		Paint paint = new Paint();
		paint.setStrokeWidth(canvas.getHeight());
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, 0, width, 0, paint);
		paint.setStrokeWidth(canvas.getHeight()-8);
		paint.setColor(Color.GREEN);
		// The scaling is done in integers, with the multiplication first. With max 600, width 1200
		// and progress 300, the fill ends at x = 300*1200/600 = 600.
		canvas.drawLine(0, 4, progress*width/max, 4, paint);
		paint.setColor(Color.RED);
		canvas.drawLine(marker*width/max, 4, marker*width/max+10, 4, paint);
	}
	public void setMax(int max){
		this.max = max;
	}
	public void setProgress(int progress, int marker){
		this.progress = progress;
		this.marker = marker;
		invalidate();
	}
}
