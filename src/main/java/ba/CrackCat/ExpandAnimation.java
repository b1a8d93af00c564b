package ba.CrackCat;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open from under the one above it when it is hidden, or closed when it
 * shows, by moving its bottom margin between minus its height and zero.
 */
public class ExpandAnimation extends Animation {

	private final View view;
	private final ViewGroup.MarginLayoutParams params;
	private final boolean opening;
	private final int marginStart, marginEnd;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		opening = view.getVisibility() != View.VISIBLE;
		marginStart = params.bottomMargin;
		marginEnd = opening ? 0 : -view.getHeight();
		if (opening)
			view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
		view.requestLayout();
		if (interpolatedTime >= 1 && !opening)
			view.setVisibility(View.GONE);
	}
}
