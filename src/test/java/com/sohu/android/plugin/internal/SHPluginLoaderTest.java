package com.sohu.android.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHPluginLoaderTest {

    @Test
    public void aDeclaredProviderIsFoundByItsClassName() {
        Application app = RuntimeEnvironment.getApplication();
        SHPluginLoader loader = new SHPluginLoader(app, "news");
        ProviderInfo declared = new ProviderInfo();
        declared.name = "com.example.plugin.news.ArticleProvider";
        declared.authority = "com.example.plugin.news.articles";
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.plugin.news";
        archive.providers = new ProviderInfo[]{declared};
        // the plug-in archive as the package manager reads it
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(loader.getPluginInfo().pluginFile, archive);
        assertEquals("com.example.plugin.news.articles",
                loader.getPluginProviderInfo("com.example.plugin.news.ArticleProvider").authority);
    }
}
