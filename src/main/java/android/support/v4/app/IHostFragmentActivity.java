/*
 * Lets a host activity receive each intent a plugin fragment sends, together with the sending
 * PluginHostFragment.
 */
package android.support.v4.app;

import android.content.Intent;

/**
 * Implemented by a host activity that takes intents sent by plugin fragments through
 * PluginHostFragment.sendIntentToHost.
 */
public interface IHostFragmentActivity
{
	void onNewPluginIntent(PluginHostFragment plugin, Intent intent);
}
