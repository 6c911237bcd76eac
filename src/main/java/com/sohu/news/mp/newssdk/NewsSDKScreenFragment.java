/*
 * Wraps plugin-hosted fragments in a ProxyFragment. Static factories build an argument bundle that
 * names the plugin and the fragment class to host, then store the host context on the new
 * instance. Optional parameter maps travel as a serializable themeMap. The loading screen is
 * inflated from the host's own resources, which are looked up by name. Once the fragment is
 * running, panel state and channel visibility are pushed to the plugin as intents through
 * sendIntent.
 */
package com.sohu.news.mp.newssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ProxyFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

public class NewsSDKScreenFragment extends ProxyFragment {

    /**
     * These are fully qualified fragment class names inside the plugins. Each factory passes one
     * to newPluginBundle to name the plugin fragment to host.
     */
    public static final String NEWS_TAB_FRAGMENT_NAME = "com.sohu.newsclient.lite.app.intimenews.NewsTabFragment";

    public static final String ME_TAB_FRAGMENT_NAME = "com.sohu.newsclient.lite.app.intimenews.MyTabFragment";

    public static final String SCREEN_FRAGMENT_NAME = "com.sohu.newsclient.lite.app.intimenews.ScreenFragment";

    public static final String HALFSCREEN_FRAGMENT_NAME = "com.sohu.newsclient.lite.app.intimenews.HalfscreenFragment";

    public static final String RICH_HALFSCREEN_FRAGMENT_NAME = "com.sohu.newsclient.lite.app.intimenews.RichHalfScreenFragment";
    public static final String VIDEO_TAB_FRAGMENT_NAME = "com.sohu.sohuvideo.sdk.newstab.ui.fragment.ChannelPageFragment";




    /**
     * Set by the static factories right after instantiation. onCreateLoadingView uses it to choose
     * the context for inflating the loading layout.
     */
    private Context hostContext;


    /**
     * The default arguments target the news tab fragment, so an instance created without a factory
     * still names a plugin fragment.
     */
    public NewsSDKScreenFragment() {
    
    
        setArguments(createPluginBundle(NEWS_TAB_FRAGMENT_NAME));
	}
   
    /**
     * 创建半屏fragment的参数
     */
    public static Bundle createHalfscreenFragmentBundle() {
    	return createPluginBundle(HALFSCREEN_FRAGMENT_NAME);
    }
    
    /**
     * Wraps the map under the themeMap key. The factories that take a map pass this bundle as the
     * inner args of the plugin bundle, so the map ends up nested inside it.
     */
    private static Bundle createPluginBundle(HashMap paramsMap){
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("themeMap", paramsMap);
    	return bundle;
    }
    
    /**
     * 创建新闻tab fragment的参数
     */
    public static Bundle createScreenFragmentBundle() {
    	return createPluginBundle(NEWS_TAB_FRAGMENT_NAME);
    }

    /**
     * Looks up a resource by name in the context's own package. getIdentifier returns 0 when the
     * name is absent.
     */
    private int getResourceIdentifier(Context context, String res, String type) {
        return context.getResources().getIdentifier(res, type, context.getPackageName());
    }

    public static NewsSDKScreenFragment instantiate(Context context, String fragmentName) {
        return instantiate(context, fragmentName, null);
    }
    /**
     * 创建半屏fragment
     */
	public static NewsSDKScreenFragment instantiateHalfScreenFragment(
			Context context) {
		return NewsSDKScreenFragment.instantiate(context,
				HALFSCREEN_FRAGMENT_NAME);
	}
    /**
     * 创建我的tab fragment
     */
    public static NewsSDKScreenFragment instantiateMeTabFragment(Context context) {
        return NewsSDKScreenFragment.instantiate(context, ME_TAB_FRAGMENT_NAME);
    }
    /**
     * 创建新闻tab fragment
     */
    public static NewsSDKScreenFragment instantiateNewsTabFragment(Context context) {
        return NewsSDKScreenFragment.instantiate(context, NEWS_TAB_FRAGMENT_NAME);
    }

    /**
     * 创建富文本半屏fragment
     */
    public static NewsSDKScreenFragment instantiateRichHalfScreenFragment(Context context) {
        return NewsSDKScreenFragment.instantiate(context, RICH_HALFSCREEN_FRAGMENT_NAME);
    }
    
    /**
     * 创建视频tab的fragment实例
     */
    public static NewsSDKScreenFragment instantiateVideoTabFragment(Context hostContext){

        String pluginName = "com.sohu.sohuvideo.sdk.newstab";
        // Uses a plugin name separate from the one the other factories use, and passes null args.
        Bundle args = newPluginBundle(pluginName, VIDEO_TAB_FRAGMENT_NAME, null);
        NewsSDKScreenFragment fragment = (NewsSDKScreenFragment) ProxyFragment.instantiate(hostContext, NewsSDKScreenFragment.class.getName(), args);
        fragment.hostContext = (hostContext);

        return fragment;
    }

	/**
	 * 根据参数创建半屏fragment
	 */
	public static NewsSDKScreenFragment instantiateHalfScreenFragment(
			Context context, HashMap paramsMap) {
		return NewsSDKScreenFragment.instantiate(context,
				HALFSCREEN_FRAGMENT_NAME, createPluginBundle(paramsMap));
	}

	/**
	 * 根据参数创建富文本半屏fragment
	 */
	public static NewsSDKScreenFragment instantiateRichHalfScreenFragment(
			Context context, HashMap paramsMap) {
		return NewsSDKScreenFragment.instantiate(context,
				RICH_HALFSCREEN_FRAGMENT_NAME, createPluginBundle(paramsMap));
	}
	
    /**
     * 根据参数创建新闻fragment
     * @param paramsMap K-V形式保存的各参数
     */
	public static NewsSDKScreenFragment instantiateScreenFragment(
			Context context, HashMap paramsMap) {
		return NewsSDKScreenFragment.instantiate(context, SCREEN_FRAGMENT_NAME,
				createPluginBundle(paramsMap));
	}
    
    
	/**
	 * Most factories funnel through here. The plugin bundle names the channel plugin and the
	 * fragment class and wraps args, and hostContext is then stored on the new instance.
	 */
	public static NewsSDKScreenFragment instantiate(Context context, String fragmentName, Bundle args) {
        NewsSDKScreenFragment fragment = (NewsSDKScreenFragment) ProxyFragment.instantiate(context, NewsSDKScreenFragment.class.getName(), createPluginBundle(fragmentName, args));
        fragment.hostContext = (context);

        return fragment;
    }

    public static Bundle createPluginBundle(String fragmentName) {
        return createPluginBundle(fragmentName, new Bundle());
    }

    /**
     * Every fragment built through this method comes from the same plugin name.
     */
    public static Bundle createPluginBundle(String fragmentName, Bundle args) {
        String pluginName = "com.sohu.newsclient.lite.channel";
        return ProxyFragment.newPluginBundle(pluginName, fragmentName, args);
    }

    @Override
    public ProgressBar onCreateProgressView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No progress bar is supplied; the loading layout from onCreateLoadingView carries the
        // progress and message text views.
        return null;
    }

    @Override
    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // A non-Activity host context replaces the inflater's context, so the layout name is
        // resolved and inflated against that context. A null or Activity host keeps the inflater
        // that was passed in.
        if (hostContext != null && !(hostContext instanceof Activity)) {
            inflater = inflater.cloneInContext(hostContext);
        }

        return inflater.inflate(getResourceIdentifier(inflater.getContext(), "sohu_newssdk_loading_layout", "layout"), container, false);
    }

    @Override
    public TextView findProgressTextView(View loadingView) {
        // Both finders resolve ids by name in the loading view's context, which matches the
        // context the layout was inflated with.
        return (TextView) loadingView.findViewById(getResourceIdentifier(loadingView.getContext(), "sohu_process_info", "id"));
    }

    @Override
    public TextView findMessageLableView(View loadingView) {
        return (TextView) loadingView.findViewById(getResourceIdentifier(loadingView.getContext(), "sohu_message_label", "id"));
    }

   /**
    * Sends the panel state as "expanded" or "collapsed". A non-null map is both attached to the
    * intent and written into the plugin args under themeMap, so later reads of the args see the
    * latest map.
    */
   public void sendStateIntent(boolean isExpand,HashMap paramsMap){
       Intent intent = new Intent();
       intent.setAction("com.sohu.newsclient.lite.CHANGE_STATE");
       String state = isExpand ? "expanded" : "collapsed";
       intent.putExtra("panelState", state);

       if (paramsMap != null) {
    	   intent.putExtra("themeMap", paramsMap);
    	   getPluginArgs().putSerializable("themeMap", paramsMap);
           
       }
       sendIntent(intent);

   }
    
   /**
    * Tells the plugin whether to show its channel list, using the CHANNELS_SHOW action with a
    * visible flag.
    */
   public void setChannelsVisible(boolean visible) {
	   
	   Intent intent = new Intent();
       intent.setAction("com.sohu.newsclient.lite.CHANNELS_SHOW");
	   intent.putExtra("visible", visible);
       sendIntent(intent);
	   
       
   }
   

}
