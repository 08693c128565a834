/*
 * Drives the logo with one linear ValueAnimator whose value is the elapsed milliseconds, from 0 to
 * 2500. The first 1500 ms set the share of each outline that is traced, and the last 1000 ms set
 * the fill's alpha. LogoView redraws on every setProgress call. The fillStarted flag makes the
 * callback fire once per start(), and reset() clears it. reset() and start() both touch logoView,
 * so onCreateView must have run first.
 */
package com.alledor.lunathemes.pinkglow.util;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * The animated logo: start() first traces each part's outline, then fills the parts, and runs the
 * fill-started callback once as the fill begins. The logo's art is missing, so its parts are plain
 * placeholder shapes.
 */
public class AnimatedLogoFragment extends Fragment {

	/**
	 * Both times are in milliseconds and also serve as animator values, since value and elapsed
	 * time run in step.
	 */
	private static final int TRACE_TIME = 1500;
	private static final int FILL_TIME = 1000;

	private LogoView logoView;
	private ValueAnimator animator;
	private Runnable onFillStarted;
	private boolean fillStarted;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logoView = new LogoView(getActivity());
		return logoView;
	}

	public void setOnFillStartedCallback(Runnable callback) {
		onFillStarted = callback;
	}

	/** Back to the first state: nothing drawn, fill not started. */
	public void reset() {
		// Cancelling stops an earlier run from feeding stale progress into the view once a new one
		// begins.
		if (animator != null)
			animator.cancel();
		fillStarted = false;
		logoView.setProgress(0, 0);
	}

	public void start() {
		reset();
		animator = ValueAnimator.ofInt(0, TRACE_TIME + FILL_TIME);
		animator.setDuration(TRACE_TIME + FILL_TIME);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int time = (Integer) animation.getAnimatedValue();
				// Time 2000 gives max(0, 500) / 1000 = 0.5. Any time up to 1500 gives 0, so the
				// fill stays off for the whole trace.
				float fill = Math.max(0, time - TRACE_TIME) / (float) FILL_TIME;
				// The callback fires on the first frame past 1500 ms, because fill is exactly 0
				// until then. A frame landing on exactly 1500 does not count.
				if (fill > 0 && !fillStarted) {
					fillStarted = true;
					if (onFillStarted != null)
						onFillStarted.run();
				}
				// The traced share is clamped to 1. For example, time 750 gives 0.5, and from 1500
				// on it stays 1 while the fill fades in.
				logoView.setProgress(Math.min(1, time / (float) TRACE_TIME), fill);
			}
		});
		animator.start();
	}

	/** Draws the logo's parts: the traced share of each outline, then the fill at its alpha. */
	static class LogoView extends View {
		/**
		 * The three paths stay empty until onSizeChanged gives them shapes, so nothing is drawn
		 * before layout.
		 */
		private final Path[] parts = { new Path(), new Path(), new Path() };
		private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * The segment path and the measure are reused on every draw, so onDraw allocates nothing.
		 */
		private final Path segment = new Path();
		private final PathMeasure measure = new PathMeasure();
		private float traced, filled;

		LogoView(Context context) {
			super(context);
			stroke.setStyle(Paint.Style.STROKE);
			stroke.setStrokeWidth(6);
			stroke.setColor(Color.WHITE);
			fill.setColor(0xFFFF4FA3);
		}

		void setProgress(float traced, float filled) {
			this.traced = traced;
			this.filled = filled;
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The radius is 80% of half the narrower side of one third-width cell, so each shape
			// fits its third. For example, w=600 and h=200 give min(100, 100) * 0.8 = 80.
			float r = Math.min(w / 6f, h / 2f) * 0.8f;
			// Each path is reset first, so a resize replaces the shapes instead of adding to the
			// old ones.
			for (Path part : parts)
				part.reset();
			parts[0].addCircle(w / 6f, h / 2f, r, Path.Direction.CW);
			parts[1].addRect(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r, Path.Direction.CW);
			// The triangle's apex sits at the top middle of the right third, and its base spans 2r
			// along the bottom.
			parts[2].moveTo(5 * w / 6f, h / 2f - r);
			parts[2].lineTo(5 * w / 6f + r, h / 2f + r);
			parts[2].lineTo(5 * w / 6f - r, h / 2f + r);
			parts[2].close();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// For example, filled 0.5 gives alpha (int) 127.5 = 127, and filled 1 gives 255.
			fill.setAlpha((int) (255 * filled));
			for (Path part : parts) {
				// forceClosed true counts the closing edge in the length, so the trace at 1 draws
				// the whole outline.
				measure.setPath(part, true);
				segment.reset();
				// This copies the first traced × length of the outline. At 0 the segment is empty,
				// so no stroke shows.
				measure.getSegment(0, measure.getLength() * traced, segment, true);
				canvas.drawPath(segment, stroke);
				if (filled > 0)
					canvas.drawPath(part, fill);
			}
		}
	}
}
