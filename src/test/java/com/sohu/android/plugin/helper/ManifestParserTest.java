/*
 * Runs ManifestParser over the app's AssetManager and checks the package name, the intent filter
 * sets and the provider table it builds. getIntentFilters returns an array of sets, one per
 * component kind: the asserts use slot 1 for services, slot 2 for receivers, and slot 0 for a kind
 * that does not answer the service action. getProviders maps an authority to its ComponentName.
 */
package com.sohu.android.plugin.helper;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nd.calendar.provider.CalendarDatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parses the host package's own manifest, as the plug-in host does for each plug-in package. */
@RunWith(RobolectricTestRunner.class)
public class ManifestParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Same match call as PluginPackageManager uses to route an implicit intent. */
    private List<String> match(Set<ManifestParser.ComponentIntentInfo> infos, Intent intent) {
        List<String> names = new ArrayList<>();
        for (ManifestParser.ComponentIntentInfo info : infos) {
            // IntentFilter.match returns a negative code when there is no match. Passing true lets
            // it use the resolver to work out a data type, and STeamer is only the log tag.
            if (info.filter.match(context.getContentResolver(), intent, true, "STeamer") >= 0) {
                names.add(info.componentName);
            }
        }
        return names;
    }

    @Test
    public void implicitIntentsResolveToTheDeclaredComponents() {
        ManifestParser parser = new ManifestParser(context.getAssets());
        parser.parse();
        assertEquals("com.ralrazo.UI", parser.getPackageName());

        Set<ManifestParser.ComponentIntentInfo>[] filters = parser.getIntentFilters();
        assertEquals(List.of("com.sohu.android.plugin.app.ProxyService"),
                match(filters[1], new Intent("com.sohu.plugin.action.CORE_SERVICE")));
        // An action that no filter declares matches nothing.
        assertEquals(List.of(), match(filters[1], new Intent("com.sohu.plugin.action.OTHER")));
        // Only services are searched for a service intent, and only receivers for a broadcast.
        assertEquals(List.of(), match(filters[0], new Intent("com.sohu.plugin.action.CORE_SERVICE")));
        assertEquals(List.of("com.nd.android.smartupdate.PackageInstallReceiver"),
                match(filters[2], new Intent(Intent.ACTION_PACKAGE_ADDED)));

        // Providers are keyed by authority, here CalendarDatas.AUTHORITY, and carry the package
        // name parsed above.
        assertEquals(new ComponentName("com.ralrazo.UI", "com.nd.calendar.provider.CalendarProvider"),
                parser.getProviders().get(CalendarDatas.AUTHORITY));
    }
}
