/*
 * Fragment base class for code loaded through a plugin loader, which the constructor looks up from
 * the fragment's own class. When a loader exists, the host activity is swapped for a plugin
 * context: the host itself if its class belongs to the same loader, otherwise a stub activity
 * built once with getThemeResId. That context is then used for attaching, layout and menu
 * inflation, resources and animations. onCreateView, onViewCreated and onCreateOptionsMenu are
 * final and delegate to the onPlugin* hooks that subclasses implement. Activity starts are
 * rewritten to the loader's proxy intent when one exists, and results go through the owning
 * ProxyFragment when one is set.
 */
package android.support.v4.app;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * Configurations supported 
 * 	menu
 *  
 *
 */
public class PluginHostFragment extends CompatFragment
{

	/**
	 * When this is null, the methods below fall back to the host activity and the host's
	 * inflaters.
	 */
	private SHPluginLoader pluginLoader;
	private MenuInflater pluginMenuInflater;
	/**
	 * hostActivity is taken lazily from getActivity, and stubActivity is created on demand;
	 * onDetach clears both so the next attach resolves them again.
	 */
	private Activity hostActivity;
	private Activity stubActivity;

	private ProxyFragment proxyFragment;

	/**
	 * Returns null before there is an activity. The host itself is returned when its class comes
	 * from this same loader, because its context then already matches the plugin's code; otherwise
	 * a cached stub activity is returned.
	 */
	private Activity getPluginActivity()
	{
		ensureHostActivity();

        if (hostActivity == null)
        {
            return null;
        }else
		if (SHPluginLoader.getPluginLoader(hostActivity.getClass()) == pluginLoader)
		{
			return hostActivity;
		}

		if (stubActivity == null)
		{
			// Created only once per attach and reused by every later call until onDetach.
			stubActivity = pluginLoader.createStubPluginActivity(hostActivity, getThemeResId());
		}

		return stubActivity;
	}

	private void ensureHostActivity()
	{
		if (hostActivity == null)
		{
			hostActivity = getActivity();
		}
	}

	public PluginHostFragment()
	{
		pluginLoader = SHPluginLoader.getPluginLoader(getClass());
	}

	/**
	 * With no loader this returns the host activity, which is still null if no activity is
	 * available yet.
	 */
	public Context getPluginContext()
	{
		ensureHostActivity();

		if (pluginLoader == null)
		{
			return hostActivity;
		}else {
			return getPluginActivity();
		}
	}

	public MenuInflater getPluginMenuInflater()
	{
		// Built once from the plugin context on first use, then reused.
		if (pluginMenuInflater == null)
		{
			pluginMenuInflater = new MenuInflater(getPluginContext());
		}

		return pluginMenuInflater;
	}

	public final Resources getPluginResources()
	{
		return getPluginContext().getResources();
	}

	public final String getPluginString(int resId)
	{
		return getPluginResources().getString(resId);
	}

	public final String getPluginString(int resId, Object... formatArgs)
	{
		return getPluginResources().getString(resId, formatArgs);
	}

	public final CharSequence getPluginText(int resId)
	{
		return getPluginResources().getText(resId);
	}

	public ProxyFragment getProxyFragment()
	{
		return proxyFragment;
	}

	/**
	 * Theme passed when the stub activity is created; subclasses override this to change it.
	 */
	public int getThemeResId()
	{
		return android.R.style.Theme_Light;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Setting the extras class loader to this class's loader lets Parcelable extras whose
		// classes live in the plugin be unmarshalled.
		if (data != null)
		{
			data.setExtrasClassLoader(getClass().getClassLoader());
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		ensureHostActivity();

		// When a loader exists, the base class receives the plugin activity instead of the one
		// passed in.
		if (pluginLoader == null)
		{
			super.onAttach(activity);
		}else {
			super.onAttach(getPluginActivity());
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		try {
			// nextAnim is resolved against the plugin's resources, and any failure, including an
			// id of 0, means no animation.
			return AnimationUtils.loadAnimation(getPluginContext(), nextAnim);
		} catch (Exception e) {
			//resource not found
		}
		return null;
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
	{
		try
		{
			return AnimatorInflater.loadAnimator(getPluginContext(), nextAnim);
		} catch (Exception e)
		{
			//resource not found
		}
		return null;
	}
	
	/**
	 * Final so that subclasses use onPluginCreateOptionsMenu, which receives an inflater bound to
	 * plugin resources whenever a loader exists.
	 */
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		MenuInflater menuInflater = inflater;

		if (pluginLoader != null)
		{
			menuInflater = getPluginMenuInflater();
		}

		onPluginCreateOptionsMenu(menu, menuInflater);
	}

	public void onPluginCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{

	}

	public View onPluginCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return null;
	}

	public void onPluginViewCreated(View view, Bundle savedInstance)
	{

	}

	@Override
	public final View onCreateView(LayoutInflater hostInflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		LayoutInflater inflater = hostInflater;

		if (pluginLoader != null)
		{
			// The cloned inflater keeps the host inflater's settings but resolves layouts and
			// resources through the plugin context.
			inflater = hostInflater.cloneInContext(getPluginContext());
		}

		return onPluginCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@Deprecated
	public void onDetach()
	{
		super.onDetach();

		hostActivity = null;
		stubActivity = null;
	}

	/**
	 * After the subclass hook runs, an intent that ProxyFragment.sendIntent queued in the
	 * arguments is delivered. It is then removed, so a later view recreation does not deliver it
	 * again.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		onPluginViewCreated(view, savedInstanceState);

		if (getArguments() != null)
		{
			Intent intent = getArguments().getParcelable(ProxyFragment.ARG_KEY_INTENT);

			if (intent != null) {
				onNewIntent(intent);
				getArguments().remove(ProxyFragment.ARG_KEY_INTENT);
			}
		}
	}

	public void onNewIntent(Intent intent)
	{

	}

	@SuppressWarnings("unchecked")
	public void sendIntentToHost(Intent intent)
	{
		// Does nothing unless the cached host activity implements IHostFragmentActivity; it is
		// null before attach and after detach.
		if (hostActivity instanceof IHostFragmentActivity)
		{
			IHostFragmentActivity hostActivity = (IHostFragmentActivity)this.hostActivity;
			hostActivity.onNewPluginIntent(this, intent);
		}
	}

	public void setProxyFragment(ProxyFragment proxyFragment)
	{
		this.proxyFragment = proxyFragment;
	}

	@Override
	public void startActivity(Intent intent)
	{
		if (pluginLoader != null)
		{
			// If the loader gives no proxy intent, the original intent is started unchanged.
			Intent proxyIntent = pluginLoader.getProxyActivityIntent(intent);

			if (proxyIntent != null)
			{
				intent = proxyIntent;
			}
		}

		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent originalIntent, int requestCode)
	{
		Intent intent = originalIntent;

		if (pluginLoader != null)
		{
			Intent proxyIntent;
			proxyIntent = pluginLoader.getProxyActivityIntent(intent);
			if (proxyIntent != null) intent = proxyIntent;
		}

		// When hosted by a ProxyFragment, the activity is started from it, so the result arrives
		// in ProxyFragment.onActivityResult, which forwards it back here.
		if (proxyFragment != null)
		{
			proxyFragment.startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

}
