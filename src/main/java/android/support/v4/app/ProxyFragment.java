/*
 * Placeholder fragment that sits in the host layout in place of a fragment class that lives in a
 * plugin. Its arguments hold the plugin name, the fragment class name, nested plugin arguments and
 * a loading layout id, built by newPluginBundle or, for fragments declared in XML, by onInflate.
 * onCreate resolves the loader from the shared manager. onCreateView builds a FrameLayout
 * container and either adds the plugin fragment at once if the loader is initialised, or shows a
 * loading view, status text and progress bar and starts initialisation or download. Loader
 * callbacks update that UI and, on successful init, add the plugin fragment as a child. Results,
 * configuration and hidden-state changes, and intents are then forwarded to that child.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.R;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.widget.PluginUpgradeStateTextViewController;

/**
 * ProxyFragment 是一个 宿主Fragment 里面，充当了 PluginFragment 容器的角色
 * 
 */
public class ProxyFragment extends CompatFragment implements SHPluginLoader.OnPluginInitCallback, SHPluginLoader.PluginStateListener
{
	public static final String PLUGIN_FRAGMENT_TAG = "steamer:support:fragments";

	private SHPluginLoader pluginLoader;
	private PluginHostFragment pluginFragment;
	private ViewGroup container;
	private ProgressBar progressBar = null;
	public TextView processTextView;
	public TextView loadMsgTextView = null;
	/**
	 * Guards against a second add, because the commit runs asynchronously and isAdded can stay
	 * false until the transaction executes.
	 */
	private boolean fragmentAdded;

    public ProxyFragment(){

    }

	/**
	 * Everything goes into the arguments, which the framework keeps when it recreates the fragment
	 * through the no-argument constructor.
	 */
	public ProxyFragment(String pluginName, String fname, Bundle args, int loadingLayoutId)
	{
		setArguments(newPluginBundle(pluginName, fname, args, loadingLayoutId));
	}

	/**
	 * These getters assume arguments are set, either by a constructor, newPluginBundle or
	 * onInflate.
	 */
	private String getPluginName()
	{
		return getArguments().getString("pluginName");
	}

	private String getPluginFragmentName()
	{
		return getArguments().getString("pluginFragmentName");
	}

	private int getLoadingLayoutId()
	{
		return getArguments().getInt("loadingLayoutId");
	}

	/**
	 * The plugin fragment is instantiated only once. If instantiation throws, status 9 is shown
	 * and the field stays null, so a later call tries again.
	 */
	private void attachPluginFragment()
	{
		if (pluginFragment == null)
		{
			Bundle pluginArgs = getPluginArgs();
			try {
                // Fragment.instantiate loads the class by name through the given context's class
                // loader, which is why the plugin application is passed instead of the host
                // activity.
                pluginFragment = (PluginHostFragment) PluginHostFragment.instantiate(pluginLoader.getApplication(), getPluginFragmentName(), pluginArgs);
            }
            catch(Throwable e){
                e.printStackTrace();
                PluginUpgradeStateTextViewController.refreshText(loadMsgTextView, 9);
                return;
            }

			pluginFragment.setProxyFragment(this);
		}

		// Adding is skipped while detached, with no activity, or while the activity is finishing.
		if (!isDetached())
        {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (!pluginFragment.isAdded() && (!fragmentAdded))
            {
                // Clears the loading view, status text and progress bar before the child takes the
                // container.
                container.removeAllViews();
                final FragmentManager cfm = getSupportChildFragmentManager();
                final FragmentTransaction xaction = cfm.beginTransaction();

                xaction.add(container.getId(), pluginFragment, getTag());
                xaction.commitAllowingStateLoss();
                fragmentAdded = true;
            }
        }
	}

	/**
	 * Asks the shared manager again on each call instead of using the field set in onCreate.
	 */
	private SHPluginLoader getPluginLoader()
	{
		return SHPluginMananger.sharedInstance(getActivity()).loadPlugin(getPluginName());
	}

	public Bundle getPluginArgs()
	{
		// A missing nested bundle is created and stored back, so later puts such as a queued
		// intent are kept in the arguments.
		Bundle pluginArgs = getArguments().getBundle("pluginArgs");
		if (pluginArgs == null)
		{
			pluginArgs = new Bundle();
			getArguments().putBundle("pluginArgs", pluginArgs);
		}

		return pluginArgs;
	}

	public PluginHostFragment getPluginFragment()
	{
		return pluginFragment;
	}

	/**
	 * A built-in or installed plugin is initialised in the background with this as callback. Any
	 * other plugin is downloaded while this listens for state changes. isDemand is true only for
	 * the retry started by tapping the loading view.
	 */
	public void initOrUpgradePluginFromServer(boolean isDemand)
	{
		SHPluginLoader pluginLoader = getPluginLoader();
		if (pluginLoader.isBuildIn() || pluginLoader.isInstalled())
		{
			pluginLoader.initInBackground(this);
		}
		else {
			pluginLoader.registerPluginStateListener(this);
			pluginLoader.downloadPlugin(isDemand);
		}
	}

	public static ProxyFragment instantiate(Context context, String fname)
	{
		return (ProxyFragment) Fragment.instantiate(context, fname);
	}

	public static ProxyFragment instantiate(Context context, String fname, Bundle args)
	{
		return (ProxyFragment) Fragment.instantiate(context, fname, args);
	}

	public static Bundle newPluginBundle(String pluginName, String fname, Bundle args)
	{
		return newPluginBundle(pluginName, fname, args, 0);
	}

	/**
	 * args may be null; getPluginArgs later replaces a missing nested bundle with an empty one.
	 */
	public static Bundle newPluginBundle(String pluginName, String fname, Bundle args, int loadingLayoutId)
	{
		Bundle bundle = new Bundle();
		bundle.putString("pluginName", pluginName);
		bundle.putString("pluginFragmentName", fname);
		bundle.putBundle("pluginArgs", args);
		bundle.putInt("loadingLayoutId", loadingLayoutId);
		return bundle;
	}

	public void loadPlugin()
	{
		initOrUpgradePluginFromServer(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (pluginFragment != null)
		{
			if (data != null)
			{
				// The loader's class loader is used so that plugin-defined Parcelables in the
				// extras can be read.
				data.setExtrasClassLoader(getPluginLoader().getClassLoader());
			}

			pluginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (pluginFragment != null)
		{
			pluginFragment.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Removing the saved child-fragment keys before super.onCreate means no child is restored
		// from saved state; the plugin fragment is always added anew by attachPluginFragment.
		if (savedInstanceState != null)
		{
			savedInstanceState.remove("android:support:fragments");
			savedInstanceState.remove("android:fragments");

		}

		// Must be set before onCreateView, which calls isInited on it.
		pluginLoader = SHPluginMananger.sharedInstance(getActivity()).loadPlugin(getPluginName());

		super.onCreate(savedInstanceState);
	}

	/**
	 * The default loading view is a single centred TextView, so findMessageLableView also picks it
	 * up as the status label.
	 */
	public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public ProgressBar onCreateProgressView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		ProgressBar pb;

		// From API 21 the style resource from overrideProgressBarStyle is applied directly; older
		// versions use the horizontal style attribute instead.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			pb = new ProgressBar(getActivity(), null, 0, overrideProgressBarStyle());
		}else{
			pb = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
		}

		// A full-width bar 8 px tall at the bottom centre, hidden until the first progress
		// callback.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 8, Gravity.CENTER|Gravity.BOTTOM);

		lp.setMargins(0, 0, 0, 0);

		pb.setLayoutParams(lp);
		pb.setMax(100);
		pb.setVisibility(View.GONE);

		return pb;
	}

	public int overrideProgressBarStyle()
	{
		return android.R.style.Widget_ProgressBar_Horizontal;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.container = new FrameLayout(getActivity());
		this.container.setLayoutParams(new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// The container needs an id because the child transaction adds the plugin fragment by
		// container id.
		this.container.setId(R.drawable.abc_action_bar_item_background_material);

		if (pluginLoader.isInited())
		{
			attachPluginFragment();
		}else {
			int lid = getLoadingLayoutId();

			View iv;

			if (lid == 0)
			{
				iv = onCreateLoadingView(inflater, this.container, savedInstanceState);

				if (iv != null)
				{
					this.container.addView(iv);
				}
			}else {
				// With attachToRoot true, inflate returns the container itself, so iv is the
				// FrameLayout and the steps below that look for a TextView fall back to their
				// defaults.
				iv = inflater.inflate(lid, this.container, true);
			}

			loadMsgTextView = findMessageLableView(iv);

			if (loadMsgTextView == null)
			{
				loadMsgTextView = new TextView(getActivity());
				LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER|Gravity.BOTTOM);
				lp.setMargins(0, 0, 0, 50);// 居中靠底, 与下方有 50px距离

				this.container.addView(loadMsgTextView, lp);
			}

            // Every loading screen starts with status 4 before loading begins.
            PluginUpgradeStateTextViewController.refreshText(loadMsgTextView, 4);

			if (iv != null)
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
                    // Taps trigger a retry only while the status text is in a failed state.
                    if(PluginUpgradeStateTextViewController.isStateFailed(loadMsgTextView)){
                        initOrUpgradePluginFromServer(true);
                    }
				}
			});

			// findProgressBar and findProgressTextView return null here; subclasses override them
			// to reuse views from a custom loading layout.
			progressBar = findProgressBar(iv);

			if (progressBar == null)
			{
				progressBar = onCreateProgressView(inflater, this.container, savedInstanceState);
				if (progressBar != null)
				{
					this.container.addView(progressBar);
				}
			}

			processTextView = findProgressTextView(iv);

			loadPlugin();
		}
		return this.container;
	}

	public ProgressBar findProgressBar(View view)
	{
		return null;
	}

	public TextView findProgressTextView(View view)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Unregisters from the loader that downloadPlugin may have registered this with.
		getPluginLoader().unregisterPluginStateListener(this);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		if (pluginFragment != null)
		{
			pluginFragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onInflate(Activity activim, AttributeSet attrs, Bundle savedInstanceState)
	{
		super.onInflate(activim, attrs, savedInstanceState);

		if (getArguments() == null)
		{
			// The android:name value must have the form "plugin/Fragment". For example,
			// "com.example.plugin/.Main" gives the plugin "com.example.plugin" and the class
			// "com.example.plugin.Main"; android:src gives the loading layout, with 0 if it is
			// absent.
			String name = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");

			String[] pfl = name.split("/");

			int loadingLayoutId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);

			String pluginName = pfl[0];
			String pluginFragmentName = pfl[1];

			if (pluginFragmentName.charAt(0) == '.')
			{
				pluginFragmentName = pluginName + pluginFragmentName;
			}

			setArguments(newPluginBundle(pluginName, pluginFragmentName, null, loadingLayoutId));
		}
	}

	// Plugin delegates
	@Override
	public void onPluginInited(SHPluginLoader loader, boolean succ)
	{
		// If init finishes before the view exists, nothing is added here; onCreateView then sees
		// isInited and attaches the plugin fragment itself.
		if (succ)
		{
			if (container != null)
			{
				attachPluginFragment();
			}
		}else {
			Log.d("SOHUPLUGIN", "onPluginInited(): onPluginInited failed");
            PluginUpgradeStateTextViewController.refreshText(loadMsgTextView, 9);
		}
	}

	@Override
	public void onPluginProgress(SHPluginLoader loader, long count, long fc)
	{
		// The percentage is computed in floating point before truncating. For example, fc 250 of
		// count 1000 gives 0.25 × 100 = 25.
		int progress = (int) (((double)fc / count) * 100);
		if(null != progressBar)
		{
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		}
		if(null != processTextView)
		{
			processTextView.setText(progress + "%");
		}
	}

    @Override
    public void onPluginStateChanged(SHPluginLoader loader, int state) {
        // Status text always follows the new state; state 2 then replaces it with a fixed gray
        // message, and state 6 starts initialisation through loadPlugin.
        PluginUpgradeStateTextViewController.refreshText(loadMsgTextView, state);
        switch (state)
        {
            case 2:
                if (loadMsgTextView != null) {
                    loadMsgTextView.setText("正在同步数据...");
                    loadMsgTextView.setTextColor(Color.GRAY);
                }
                break;
            case 6:
                loadPlugin();
                break;
        }
    }

	public void sendIntent(Intent data)
	{
		// Before the child exists, the intent is queued in the plugin arguments, and
		// PluginHostFragment.onViewCreated delivers it once.
		if (pluginFragment != null)
		{
			pluginFragment.onNewIntent(data);
		} else {
			Bundle pluginArgs = getPluginArgs();
			pluginArgs.putParcelable(ARG_KEY_INTENT, data);
		}
	}

	protected static final String ARG_KEY_INTENT = "pluginIntent";

    /**
     * Only a view that is itself a TextView is accepted; child views are not searched.
     */
    public TextView findMessageLableView(View v)
    {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        else {
            return null;
        }
    }

	/**
	 * Empty, so nothing is saved; CompatFragment's save step calls only this method, so no child
	 * state is written either.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{

	}
}
