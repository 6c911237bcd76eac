/*
 * Reads the compiled AndroidManifest.xml through an AssetManager and collects the package name,
 * the intent filters of activities, services and receivers, and the authorities of content
 * providers. parse resets the results and starts a recursive descent: parseManifest walks the
 * document, parseComponent handles one component, and parseIntentFilter fills one filter. All
 * three share one XmlResourceParser, and each consumes events until the end tag at the depth where
 * it began, so the caller resumes right after the child element. Any exception stops parsing
 * silently and keeps whatever was collected so far.
 */
package com.sohu.android.plugin.helper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.sohu.android.plugin.utils.IOUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ManifestParser {
    /**
     * Index 0 holds activities, 1 services, 2 receivers; null until parse runs.
     */
    public Set<ComponentIntentInfo>[] intentFilters; // contains activity/service/receiver mapping
    /**
     * Maps each single authority to its provider's component, so one provider can appear under
     * several keys.
     */
    public Map<String, ComponentName> providers;
    private AssetManager assets;
    private String packageName;

    public ManifestParser(AssetManager assets) {
        this.assets = assets;
    }

    public String getPackageName() {
        return packageName;
    }

    public Set<ComponentIntentInfo>[] getIntentFilters() {
        return intentFilters;
    }

    public Map<String, ComponentName> getProviders() {
        return providers;
    }

    /**
     * parse must run before the getters return anything but null; calling it again discards
     * earlier results.
     */
    public void parse() {
        intentFilters = new Set[3];
        intentFilters[0] = new HashSet<>();
        intentFilters[1] = new HashSet<>();
        intentFilters[2] = new HashSet<>();
        providers = new HashMap<>();

        XmlResourceParser parser = null;
        try {
            parser = assets.openXmlResourceParser("AndroidManifest.xml");
            parseManifest(parser);
        } catch (Exception e) {
            //do nothing
        } finally {
            // The parser is closed on every path, including after a parse error.
            IOUtils.closeQuietly(parser);
        }
    }

    private void parseManifest(XmlResourceParser parser) throws Exception {
        // At the top level the starting depth is 0, and every element end tag is deeper, so only
        // END_DOCUMENT ends this loop.
        final int depth = parser.getDepth();
        final String NS = "http://schemas.android.com/apk/res/android";
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT &&
                (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.END_TAG ||
                    type == XmlPullParser.TEXT) {
                continue;
            }

            String name = parser.getName();
            if (name == null) {
                continue;
            }
            if (name.equals("manifest")) {
                // The package attribute has no namespace. The root element is read first, so the
                // package is known before any relative component name is expanded.
                packageName = parser.getAttributeValue(null, "package");
            }

            String componentName = parser.getAttributeValue(NS, "name");
            if (name.equals("activity")) {
                if (componentName != null) {
                    // parseComponent consumes this component's children, so its nested tags never
                    // reach this loop.
                    parseComponent(componentName, intentFilters[0], parser);
                }
            } else if (name.equals("service")) {
                if (componentName != null) {
                    parseComponent(componentName, intentFilters[1], parser);
                }
            } else if (name.equals("receiver")) {
                if (componentName != null) {
                    parseComponent(componentName, intentFilters[2], parser);
                }
            } else if (name.equals("provider")) {
                if (componentName != null) {
                    String authority = parser.getAttributeValue(NS, "authorities");
                    if (authority != null) {
                        // A relative name such as ".Foo" in package "a.b" becomes "a.b.Foo"; names
                        // without a leading dot are used as written.
                        if (componentName.startsWith(".")) {
                            componentName = packageName + componentName;
                        }
                        ComponentName cn = new ComponentName(packageName, componentName);
                        // Several authorities may be joined by ';': "x.one;x.two" yields two keys
                        // for the same component. A later provider with the same authority
                        // overwrites an earlier one.
                        if (authority.indexOf(';') == -1) {
                            providers.put(authority, cn);
                        } else {
                            for (String auth : authority.split(";")) {
                                providers.put(auth, cn);
                            }
                        }
                    }
                }
            }
        }
    }

    private void parseComponent(String componentName, Set<ComponentIntentInfo> intentFilters, XmlResourceParser parser) throws Exception {
        // Same depth-bounded loop as parseManifest, so it stops at this component's end tag.
        final int depth = parser.getDepth();

        if (componentName.startsWith(".")) {
            componentName = packageName + componentName;
        }
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT &&
                (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.END_TAG ||
                    type == XmlPullParser.TEXT) {
                continue;
            }

            String name = parser.getName();
            if (name == null) {
                continue;
            }

            if (name.equals("intent-filter")) {
                // Each intent-filter becomes its own entry; ComponentIntentInfo does not override
                // equals, so the set never merges two filters of one component.
                ComponentIntentInfo cii = new ComponentIntentInfo();
                cii.componentName = componentName;
                final IntentFilter intentFilter = new IntentFilter();
                cii.filter = intentFilter;
                parseIntentFilter(cii, parser);
                intentFilters.add(cii);
            }
        }
    }

    /**
     * The suppression covers the scheme-specific-part calls, which need API 19 and sit behind the
     * version check below.
     */
    @SuppressLint("NewApi")
    private void parseIntentFilter(ComponentIntentInfo cii, XmlResourceParser parser) throws Exception {
        final int depth = parser.getDepth();
        final String NS = "http://schemas.android.com/apk/res/android";
        int type;
        IntentFilter intentFilter = cii.filter;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT &&
                (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.END_TAG ||
                    type == XmlPullParser.TEXT) {
                continue;
            }

            String name = parser.getName();
            if (name == null) {
                continue;
            }

            // This custom tag only sets the flag; none of its attributes are read.
            if (name.equals("steamer-host-proxy")) {
                cii.hostProxy = true;
            } else if (name.equals("action")) {
                String value = parser.getAttributeValue(NS, "name");
                if (!TextUtils.isEmpty(value)) {
                    intentFilter.addAction(value);
                }
            } else if (name.equals("category")) {
                String value = parser.getAttributeValue(NS, "name");
                if (!TextUtils.isEmpty(value)) {
                    intentFilter.addCategory(value);
                }
            } else if (name.equals("data")) {
                String value = parser.getAttributeValue(NS, "host");
                String port = parser.getAttributeValue(NS, "port");
                if (!TextUtils.isEmpty(value)) {
                    // IntentFilter treats a null port as any port, so a host without a port
                    // matches every port.
                    intentFilter.addDataAuthority(value, port);
                }
                value = parser.getAttributeValue(NS, "scheme");
                if (!TextUtils.isEmpty(value)) {
                    intentFilter.addDataScheme(value);
                }
                value = parser.getAttributeValue(NS, "path");
                if (!TextUtils.isEmpty(value)) {
                    // path, pathPrefix and pathPattern map to literal, prefix and simple-glob
                    // matching.
                    intentFilter.addDataPath(value, PatternMatcher.PATTERN_LITERAL);
                }
                value = parser.getAttributeValue(NS, "pathPrefix");
                if (!TextUtils.isEmpty(value)) {
                    intentFilter.addDataPath(value, PatternMatcher.PATTERN_PREFIX);
                }
                value = parser.getAttributeValue(NS, "pathPattern");
                if (!TextUtils.isEmpty(value)) {
                    intentFilter.addDataPath(value, PatternMatcher.PATTERN_SIMPLE_GLOB);
                }
                value = parser.getAttributeValue(NS, "mimeType");
                if (!TextUtils.isEmpty(value)) {
                    // addDataType throws MalformedMimeTypeException on a bad type; the exception
                    // reaches parse and ends the whole parse there.
                    intentFilter.addDataType(value);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    value = parser.getAttributeValue(NS, "");
                    if (!TextUtils.isEmpty(value)) {
                        intentFilter.addDataSchemeSpecificPart(value, PatternMatcher.PATTERN_LITERAL);
                    }
                    value = parser.getAttributeValue(NS, "sspPrefix");
                    if (!TextUtils.isEmpty(value)) {
                        intentFilter.addDataSchemeSpecificPart(value, PatternMatcher.PATTERN_PREFIX);
                    }
                    value = parser.getAttributeValue(NS, "sspPattern");
                    if (!TextUtils.isEmpty(value)) {
                        intentFilter.addDataSchemeSpecificPart(value, PatternMatcher.PATTERN_SIMPLE_GLOB);
                    }
                }
            }
        }
    }

    /**
     * One intent filter paired with the fully qualified name of the component that declared it and
     * the flag set by the host-proxy tag.
     */
    public static class ComponentIntentInfo {
        public String componentName;
        public IntentFilter filter;
        public boolean hostProxy;
    }
}
