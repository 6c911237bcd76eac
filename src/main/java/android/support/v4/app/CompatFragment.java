/*
 * Fragment base class declared in the support library's package so it can override package-level
 * hooks: it exposes the child fragment manager, turns off Animator transitions, and reduces state
 * saving to a single onSaveInstanceState call.
 */
package android.support.v4.app;

import android.animation.Animator;
import android.os.Bundle;

public class CompatFragment extends Fragment
{

	public final FragmentManager getSupportChildFragmentManager()
	{
		return super.getChildFragmentManager();
	}
	
	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
	{
		return null;
	}
	
	/**
	 * Replaces the base save step, so the only state written is whatever the subclass puts into
	 * outState in onSaveInstanceState.
	 */
	@Override
	public void performSaveInstanceState(Bundle outState)
	{
		onSaveInstanceState(outState);
	}

}
