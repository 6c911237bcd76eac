/*
 * Wraps a Parcelable so it can be restored when its class lives in a plugin. writeToParcel records
 * the plugin name of the content's class loader, and the reading constructor uses it to load the
 * plugin and unmarshal the content with that plugin's loader.
 */
package com.sohu.android.plugin.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sohu.android.plugin.classloader.PluginClassLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

public class PluginSavedState implements Parcelable {
	public static final Parcelable.Creator<PluginSavedState> CREATOR = new Parcelable.Creator<PluginSavedState>() {
		public PluginSavedState createFromParcel(Parcel in) {
			return new PluginSavedState(in);
		}

		public PluginSavedState[] newArray(int size) {
			return new PluginSavedState[size];
		}
	};

	private Parcelable content;

	@Override
	public int describeContents() {
		return content.describeContents();
	}

	@SuppressWarnings("unchecked")
	public <T extends Parcelable> T getContent() {
		return (T) content;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ClassLoader loader = content.getClass().getClassLoader();
		if (loader instanceof PluginClassLoader) {
			String pluginName = ((PluginClassLoader) loader).getPluginInfo().pluginName;
			// The name must come before the content because the constructor reads in that order.
			// An empty name marks content from a loader that is not a PluginClassLoader, and the
			// reader then uses this class's own loader.
			dest.writeString(pluginName);
		} else {
			dest.writeString("");
		}
		dest.writeParcelable(content, flags);
	}

	private PluginSavedState(Parcel src) {
		String pluinName = src.readString();
		ClassLoader classLoader = getClass().getClassLoader();
		if (!TextUtils.isEmpty(pluinName)) {
			classLoader = SHPluginMananger.mananger.loadPlugin(pluinName).getClassLoader();
		}
		content = src.readParcelable(classLoader);
	}

	public PluginSavedState(Parcelable content) {
		this.content = content;
	}
}
