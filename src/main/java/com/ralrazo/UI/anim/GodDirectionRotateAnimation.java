/*
 * A rotate animation that moves the view along an arc instead of turning it: at angle d the view
 * is shifted by (sin d · translateX, (1 − cos d) · translateY). The constructor resolves the
 * translate values for absolute pivots, and initialize resolves them again for every pivot type
 * once view and parent sizes are known.
 */
package com.ralrazo.UI.anim;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class GodDirectionRotateAnimation extends RotateAnimation {
	public float translateX;
	public float translateY;
	public int pivotXType = ABSOLUTE;
	public int pivotYType = ABSOLUTE;
	public float pivotX = 0.0f;
	public float pivotY = 0.0f;
	public float fromDegrees;
	public float toDegrees;

	public GodDirectionRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotXValue;
		this.pivotXType = pivotXType;
		this.pivotY = pivotYValue;
		this.pivotYType = pivotYType;
		resolvePivotOffsets();
	}

	/**
	 * Only absolute pivots can be resolved here, because relative pivot types need the sizes that
	 * arrive later in initialize.
	 */
	public final void resolvePivotOffsets() {
		if (pivotXType == ABSOLUTE) {
			translateX = pivotX;
		}
		if (pivotYType == ABSOLUTE) {
			translateY = pivotY;
		}
	}

	/**
	 * Moves the view along the arc described by the rotation instead of rotating it.
	 */
	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// At the start angle no matrix is written, so the transformation is left as it was passed
		// in.
		if (degrees == fromDegrees) {
			return;
		}
		// From 0 to 90 degrees at interpolatedTime 0.5, degrees is 45, so x = 0.707·translateX and
		// y = 0.293·translateY.
		double rad = (degrees * Math.PI) / 180.0;
		float x = (float) (Math.sin(rad) * translateX);
		float y = (float) ((1.0 - Math.cos(rad)) * translateY);
		t.getMatrix().setTranslate(x, y);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// For a parent-relative pivot the fraction is measured against the parent size minus the
		// view size, not the whole parent; an absolute pivot resolves to its own value.
		translateX = resolveSize(pivotXType, pivotX, width, parentWidth - width);
		translateY = resolveSize(pivotYType, pivotY, height, parentHeight - height);
	}
}
