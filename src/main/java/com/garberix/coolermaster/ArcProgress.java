/*
 * A custom view that draws a grey track arc, then a blue fill arc for the clamped progress, then
 * the percentage text centred in the arc. setProgress only stores the value and calls invalidate.
 * onDraw works every size out from the smaller padded side on each pass, so the drawing follows
 * layout changes.
 */
package com.garberix.coolermaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (270 degrees, gap at the bottom) filled to the progress share, with the
 * percentage written in the middle. Values above 100 draw a full arc.
 */
public class ArcProgress extends View {

	/**
	 * Canvas angles run clockwise from three o'clock. Starting at 135 and sweeping 270 ends at 45,
	 * which leaves a 90-degree gap centred at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int progress;

	public ArcProgress(Context context) {
		this(context, null);
	}

	public ArcProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setColor(Color.parseColor("#DDDDDD"));
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setColor(Color.parseColor("#2196F3"));
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the percentage shown and redraws; call it on the UI thread. */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// A view with no room inside its padding draws nothing, not even the track.
		if (size <= 0) {
			return;
		}
		// The radius subtracts half a stroke on each side so the stroke stays inside the square.
		// For example, size 240 gives stroke 20, radius 110, and an outer edge 120 from the
		// centre.
		float stroke = size / 12f;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = (size - stroke) / 2f;
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		trackPaint.setStrokeWidth(stroke);
		fillPaint.setStrokeWidth(stroke);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
		// Progress is clamped to 0..100 here: 50 gives a sweep of 135, and -5 or 0 gives 0, so no
		// fill arc is drawn.
		float sweep = SWEEP_ANGLE * Math.max(0, Math.min(progress, 100)) / 100f;
		if (sweep > 0) {
			canvas.drawArc(arcRect, START_ANGLE, sweep, false, fillPaint);
		}

		textPaint.setTextSize(size / 4f);
		// ascent is negative and descent positive, so subtracting half their sum puts the middle
		// of the glyphs on cy.
		float textY = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
		// The text uses the unclamped value, so 120 shows "120%" over a full arc.
		canvas.drawText(progress + "%", cx, textY, textPaint);
	}
}
