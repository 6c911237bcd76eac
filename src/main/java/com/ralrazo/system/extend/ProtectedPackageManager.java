/*
 * Wraps a real PackageManager, and each overridden method passes its call to that manager, except
 * the two installed-list queries, which log and return an empty list. ProtectedContext hands out
 * this wrapper only while its protection is on; otherwise it returns the wrapped manager through
 * getOrginPackageManager. Arguments reach the wrapped manager unchanged, results are returned as
 * received, and NameNotFoundException and any other exception thrown there reach the caller.
 */
package com.ralrazo.system.extend;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * Extends the abstract PackageManager directly, so every abstract method must be overridden here.
 * A method that the base class already implements runs the base class code rather than a call on
 * the wrapped manager.
 */
public class ProtectedPackageManager extends PackageManager {

    /**
     * The real manager that every forwarding override calls; it is set once in the constructor and
     * never replaced.
     */
    private final PackageManager packageManager;

    /**
     * ProtectedContext builds one instance from its base context's manager. A null argument is
     * accepted here and fails only on the first forwarded call.
     */
    public ProtectedPackageManager(PackageManager packageManager) {
        super();
        this.packageManager = packageManager;
    }

    @Override
    public void addPackageToPreferred(@NonNull String packageName) {
        // Changes preferred-package state on the real manager; the wrapper keeps no state of its
        // own.
        packageManager.addPackageToPreferred(packageName);
    }

    @Override
    public boolean addPermission(@NonNull PermissionInfo info) {
        // Returns the wrapped manager's boolean result directly, with no permission bookkeeping in
        // the wrapper.
        return packageManager.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(@NonNull PermissionInfo info) {
        // The asynchronous variant also goes straight through, so when it completes is up to the
        // real manager.
        return packageManager.addPermissionAsync(info);
    }

    @Override
    public void addPreferredActivity(@NonNull IntentFilter filter, int match, @Nullable ComponentName[] set, @NonNull ComponentName activity) {
        // The filter, match level and component array are passed unchanged; a null set is passed
        // on as null.
        packageManager.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean canRequestPackageInstalls() {
        // Marked for API 26, the level at which the wrapped method appears, so lint flags callers
        // on older levels.
        return packageManager.canRequestPackageInstalls();
    }

    @Override
    public String[] canonicalToCurrentPackageNames(@NonNull String[] packageNames) {
        // Name mapping is left to the real manager, so the returned array is whatever it produces
        // for the given names.
        return packageManager.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public int checkPermission(@NonNull String permName, @NonNull String pkgName) {
        // Permission checks are not guarded: the real grant state is reported even while
        // protection is on.
        return packageManager.checkPermission(permName, pkgName);
    }

    @Override
    public int checkSignatures(@NonNull String pkg1, @NonNull String pkg2) {
        // Compares the signatures of two packages by name on the real manager; the uid overload
        // further down follows the same route.
        return packageManager.checkSignatures(pkg1, pkg2);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void clearInstantAppCookie() {
        // An API 26 call that clears the cookie held by the real manager, since the wrapper stores
        // none.
        packageManager.clearInstantAppCookie();
    }

    @Override
    public void clearPackagePreferredActivities(@NonNull String packageName) {
        // Clears only what the real manager has recorded for this package name.
        packageManager.clearPackagePreferredActivities(packageName);
    }

    @Override
    public String[] currentToCanonicalPackageNames(@NonNull String[] packageNames) {
        // The inverse of canonicalToCurrentPackageNames; both rely entirely on the wrapped
        // manager.
        return packageManager.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        // The id and the delay in milliseconds are passed unchanged, so any checks on units or
        // ranges happen in the real manager.
        packageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    @Nullable
    public Drawable getActivityBanner(@NonNull ComponentName activityName) throws NameNotFoundException {
        // May return null, as the annotation allows; a NameNotFoundException from the real lookup
        // reaches the caller.
        return packageManager.getActivityBanner(activityName);
    }

    @Override
    @NonNull
    public Drawable getActivityIcon(@NonNull ComponentName activityName) throws NameNotFoundException {
        // Icon lookups for a single component are not filtered; only the bulk installed lists are.
        return packageManager.getActivityIcon(activityName);
    }

    @Override
    @NonNull
    public ActivityInfo getActivityInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        // The flags are passed bit for bit, so any extra metadata they request comes from the real
        // manager.
        return packageManager.getActivityInfo(className, flags);
    }

    @Override
    @Nullable
    public Drawable getActivityLogo(@NonNull ComponentName activityName) throws NameNotFoundException {
        // Same null and exception behaviour as getActivityBanner, applied to the logo drawable.
        return packageManager.getActivityLogo(activityName);
    }

    @Override
    @NonNull
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        // Returns the real list of permission groups; unlike the installed lists, it is not
        // replaced with an empty one.
        return packageManager.getAllPermissionGroups(flags);
    }

    @Override
    @Nullable
    public Drawable getApplicationBanner(@NonNull ApplicationInfo info) {
        // Uses the supplied ApplicationInfo as given and declares no exception, unlike the
        // overload further down that takes a package name.
        return packageManager.getApplicationBanner(info);
    }

    @Override
    public int getApplicationEnabledSetting(@NonNull String packageName) {
        // Reports the named package's enabled state as the real manager sees it, whether or not
        // protection is on.
        return packageManager.getApplicationEnabledSetting(packageName);
    }

    @Override
    @NonNull
    public Drawable getApplicationIcon(@NonNull ApplicationInfo info) {
        // Annotated non-null; the drawable is whatever the wrapped manager returns.
        return packageManager.getApplicationIcon(info);
    }

    @Override
    @NonNull
    public ApplicationInfo getApplicationInfo(@NonNull String packageName, int flags) throws NameNotFoundException {
        // A lookup of one named package still succeeds while protection is on, so a caller that
        // already knows a name can read its details.
        return packageManager.getApplicationInfo(packageName, flags);
    }

    @Override
    @NonNull
    public CharSequence getApplicationLabel(@NonNull ApplicationInfo info) {
        // The label text comes from the real manager for the given info.
        return packageManager.getApplicationLabel(info);
    }

    @Override
    @Nullable
    public Drawable getApplicationLogo(@NonNull ApplicationInfo info) {
        // Nullable like the banner; no fallback drawable is supplied here.
        return packageManager.getApplicationLogo(info);
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        // Sequence numbers are passed through, so a caller that polls for changes sees the real
        // change feed; null is returned as received.
        return packageManager.getChangedPackages(sequenceNumber);
    }

    @Override
    public int getComponentEnabledSetting(@NonNull ComponentName componentName) {
        // Component state is read from the real manager; setComponentEnabledSetting further down
        // writes to the same place.
        return packageManager.getComponentEnabledSetting(componentName);
    }

    @Override
    @NonNull
    public Drawable getDefaultActivityIcon() {
        // No substitute icon is chosen here; the default comes from the wrapped manager.
        return packageManager.getDefaultActivityIcon();
    }

    @Override
    @Nullable
    public Drawable getDrawable(@NonNull String packageName, int resId, @Nullable ApplicationInfo appInfo) {
        // The resource id and the optional ApplicationInfo are passed unchanged; a null appInfo is
        // passed on as null.
        return packageManager.getDrawable(packageName, resId, appInfo);
    }

    /**
     * Guarded query: the flags are ignored and the real manager is never asked, so every caller
     * gets zero applications. Collections.emptyList is immutable, so a caller that tries to add to
     * the result gets UnsupportedOperationException.
     */
    @Override
    @NonNull
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        // The debug log under tag QZS marks each blocked call and carries no package data.
        Log.d("QZS", "Protected getInstalledApplications: ");
        return Collections.emptyList();
    }

    /**
     * Guarded in the same way as getInstalledApplications: the flags are ignored, an immutable
     * empty list is returned, and the wrapped manager is not consulted.
     */
    @Override
    @NonNull
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Logged under the same QZS tag as the applications query, so both blocked calls show up
        // together in logcat.
        Log.d("QZS", "Protect getInstalledPackages: ");
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public String getInstallerPackageName(@NonNull String packageName) {
        // Returns null whenever the real manager has no installer recorded; no default name is
        // filled in.
        return packageManager.getInstallerPackageName(packageName);
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public byte[] getInstantAppCookie() {
        // An API 26 call that returns the real manager's byte array for this app; the wrapper
        // holds no cookie of its own.
        return packageManager.getInstantAppCookie();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getInstantAppCookieMaxBytes() {
        // The size limit is read from the real manager, so updateInstantAppCookie is bound by the
        // same number.
        return packageManager.getInstantAppCookieMaxBytes();
    }

    @Override
    @NonNull
    public InstrumentationInfo getInstrumentationInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        // The flags are passed unchanged; a missing component raises NameNotFoundException from
        // the real manager.
        return packageManager.getInstrumentationInfo(className, flags);
    }

    @Override
    @Nullable
    public Intent getLaunchIntentForPackage(@NonNull String packageName) {
        // Null when the real manager finds no launcher entry for the name; the wrapper adds no
        // fallback intent.
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    @Override
    @Nullable
    public Intent getLeanbackLaunchIntentForPackage(@NonNull String packageName) {
        // The same rule as getLaunchIntentForPackage, applied to the leanback entry point.
        return packageManager.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    @Nullable
    public String getNameForUid(int uid) {
        // Uid-to-name lookups are not guarded and may return null for a uid the real manager does
        // not know.
        return packageManager.getNameForUid(uid);
    }

    /**
     * Exposes the wrapped manager itself. ProtectedContext uses it to return the unguarded manager
     * while protection is off, so calls made through the returned object bypass the empty
     * installed lists.
     */
    public PackageManager getOrginPackageManager() {
        return packageManager;
    }

    @Override
    public int[] getPackageGids(@NonNull String packageName) throws NameNotFoundException {
        // The gid array comes from the real manager; NameNotFoundException is raised there for an
        // unknown name.
        return packageManager.getPackageGids(packageName);
    }

    @Override
    public PackageInfo getPackageInfo(@NonNull String packageName, int flags) throws NameNotFoundException {
        // A single package lookup by name passes through even while protection is on, in contrast
        // to the emptied bulk lists.
        return packageManager.getPackageInfo(packageName, flags);
    }

    @Override
    @NonNull
    public PackageInstaller getPackageInstaller() {
        // The installer object itself comes from the real manager, so sessions created through it
        // are not routed back through this wrapper.
        return packageManager.getPackageInstaller();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getPackageUid(@NonNull String packageName, int flags) throws NameNotFoundException {
        // An API 24 overload that takes flags; the per-user uid lookups further down follow the
        // same route.
        return packageManager.getPackageUid(packageName, flags);
    }

    @Override
    @Nullable
    public String[] getPackagesForUid(int uid) {
        // May return null for an unknown uid; no empty array is substituted here.
        return packageManager.getPackagesForUid(uid);
    }

    @Override
    @NonNull
    public List<PackageInfo> getPackagesHoldingPermissions(@NonNull String[] permissions, int flags) {
        // Returns the real PackageInfo list for the given permissions, even while the installed
        // lists are emptied.
        return packageManager.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    @NonNull
    public PermissionGroupInfo getPermissionGroupInfo(@NonNull String name, int flags) throws NameNotFoundException {
        // A missing group name raises NameNotFoundException from the real manager.
        return packageManager.getPermissionGroupInfo(name, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(@NonNull String name, int flags) throws NameNotFoundException {
        // Carries no nullness annotation; the result is whatever the real manager returns for the
        // name and flags.
        return packageManager.getPermissionInfo(name, flags);
    }

    @Override
    public int getPreferredActivities(@NonNull List<IntentFilter> outFilters, @NonNull List<ComponentName> outActivities, @Nullable String packageName) {
        // An out-parameter method: the real manager fills the caller's outFilters and
        // outActivities lists, and its count is returned.
        return packageManager.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    @NonNull
    public List<PackageInfo> getPreferredPackages(int flags) {
        // The preferred-package list is not guarded, so it can name real packages while protection
        // is on.
        return packageManager.getPreferredPackages(flags);
    }

    @Override
    @NonNull
    public ProviderInfo getProviderInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        // Provider metadata for one component comes through unchanged, along with any
        // NameNotFoundException.
        return packageManager.getProviderInfo(className, flags);
    }

    @Override
    @NonNull
    public ActivityInfo getReceiverInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        // Receivers are described with ActivityInfo, as in the platform API; the lookup runs on
        // the real manager.
        return packageManager.getReceiverInfo(className, flags);
    }

    @Override
    @NonNull
    public Resources getResourcesForActivity(@NonNull ComponentName activityName) throws NameNotFoundException {
        // The Resources object comes from the real manager; this wrapper creates none itself.
        return packageManager.getResourcesForActivity(activityName);
    }

    @Override
    @NonNull
    public Resources getResourcesForApplication(@NonNull ApplicationInfo app) throws NameNotFoundException {
        // This overload takes an ApplicationInfo; the overload further down resolves a package
        // name first and can also throw.
        return packageManager.getResourcesForApplication(app);
    }

    @Override
    @NonNull
    public ServiceInfo getServiceInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        // Service metadata for one component is not filtered.
        return packageManager.getServiceInfo(className, flags);
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        // An API 26 call that reports the shared libraries the real manager knows about, with the
        // flags passed as given.
        return packageManager.getSharedLibraries(flags);
    }

    @Override
    @NonNull
    public FeatureInfo[] getSystemAvailableFeatures() {
        // The feature list is read from the real manager; hasSystemFeature queries the same data
        // one feature at a time.
        return packageManager.getSystemAvailableFeatures();
    }

    @Override
    @Nullable
    public String[] getSystemSharedLibraryNames() {
        // Nullable as annotated; a null array from the real manager is returned as is.
        return packageManager.getSystemSharedLibraryNames();
    }

    @Override
    @Nullable
    public CharSequence getText(@NonNull String packageName, int resid, @Nullable ApplicationInfo appInfo) {
        // A string resource lookup in another package; the real manager resolves both the package
        // and the id.
        return packageManager.getText(packageName, resid, appInfo);
    }

    @Override
    @NonNull
    public Drawable getUserBadgedDrawableForDensity(@NonNull Drawable drawable, @NonNull UserHandle user, @Nullable Rect badgeLocation, int badgeDensity) {
        // The badge location rectangle and density are passed through, so any sizing is the real
        // manager's.
        return packageManager.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    @NonNull
    public Drawable getUserBadgedIcon(@NonNull Drawable drawable, @NonNull UserHandle user) {
        // The user handle decides the badge; the wrapper does not inspect it.
        return packageManager.getUserBadgedIcon(drawable, user);
    }

    @Override
    @NonNull
    public CharSequence getUserBadgedLabel(@NonNull CharSequence label, @NonNull UserHandle user) {
        // The same pattern as getUserBadgedIcon, applied to label text.
        return packageManager.getUserBadgedLabel(label, user);
    }

    @Override
    @Nullable
    public XmlResourceParser getXml(@NonNull String packageName, int resid, @Nullable ApplicationInfo appInfo) {
        // Returns the real parser or null; the parser returned comes from the wrapped manager.
        return packageManager.getXml(packageName, resid, appInfo);
    }

    @Override
    public boolean hasSystemFeature(@NonNull String feature) {
        // Feature checks answer as the device does; they are never faked.
        return packageManager.hasSystemFeature(feature);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInstantApp() {
        // An API 26 query about the calling app itself.
        return packageManager.isInstantApp();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isPermissionRevokedByPolicy(@NonNull String permission, @NonNull String packageName) {
        // An API 23 call; the policy state comes from the real manager.
        return packageManager.isPermissionRevokedByPolicy(permission, packageName);
    }

    @Override
    public boolean isSafeMode() {
        // A device-wide flag read from the real manager.
        return packageManager.isSafeMode();
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryBroadcastReceivers(@NonNull Intent intent, int flags) {
        // Intent resolution is not guarded, so the ResolveInfo list names real packages.
        return packageManager.queryBroadcastReceivers(intent, flags);
    }

    @Override
    @NonNull
    public List<ProviderInfo> queryContentProviders(@Nullable String processName, int uid, int flags) {
        // The process name may be null as annotated, and it is passed on as null together with the
        // uid and flags.
        return packageManager.queryContentProviders(processName, uid, flags);
    }

    @Override
    @NonNull
    public List<InstrumentationInfo> queryInstrumentation(@NonNull String targetPackage, int flags) {
        // The instrumentation list for the target package comes from the real manager.
        return packageManager.queryInstrumentation(targetPackage, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentActivities(@NonNull Intent intent, int flags) {
        // Activity matching uses the real manager, so launcher-style queries still reveal
        // installed apps.
        return packageManager.queryIntentActivities(intent, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentActivityOptions(@Nullable ComponentName caller, @Nullable Intent[] specifics, @NonNull Intent intent, int flags) {
        // The caller, the specific intents and the main intent all pass unchanged; both
        // null-allowed arguments stay null.
        return packageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentContentProviders(@NonNull Intent intent, int flags) {
        // Content provider intent queries are resolved by the real manager, like the activity
        // queries.
        return packageManager.queryIntentContentProviders(intent, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentServices(@NonNull Intent intent, int flags) {
        // Service intent queries follow the same unguarded path as the activity queries.
        return packageManager.queryIntentServices(intent, flags);
    }

    @Override
    @NonNull
    public List<PermissionInfo> queryPermissionsByGroup(@NonNull String group, int flags) throws NameNotFoundException {
        // An unknown group raises NameNotFoundException from the real manager.
        return packageManager.queryPermissionsByGroup(group, flags);
    }

    @Override
    public void removePackageFromPreferred(@NonNull String packageName) {
        // The counterpart of addPackageToPreferred; both act on the same wrapped manager.
        packageManager.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(@NonNull String name) {
        // The counterpart of addPermission; removal happens on the real manager.
        packageManager.removePermission(name);
    }

    @Override
    @Nullable
    public ResolveInfo resolveActivity(@NonNull Intent intent, int flags) {
        // Returns null when nothing matches, exactly as the real manager reports it.
        return packageManager.resolveActivity(intent, flags);
    }

    @Override
    @Nullable
    public ProviderInfo resolveContentProvider(@NonNull String name, int flags) {
        // The authority name is resolved on the real manager, and null is returned when none
        // matches.
        return packageManager.resolveContentProvider(name, flags);
    }

    @Override
    @Nullable
    public ResolveInfo resolveService(@NonNull Intent intent, int flags) {
        // The single-result form of queryIntentServices, also unguarded.
        return packageManager.resolveService(intent, flags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setApplicationCategoryHint(@NonNull String packageName, int categoryHint) {
        // An API 26 setter; the hint value is passed through without checking.
        packageManager.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public void setApplicationEnabledSetting(@NonNull String packageName, int newState, int flags) {
        // The new state and the flags are passed through unchanged, so invalid values are
        // rejected, if at all, by the real manager.
        packageManager.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(@NonNull ComponentName componentName, int newState, int flags) {
        // Writes the component state that getComponentEnabledSetting reads back.
        packageManager.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public void setInstallerPackageName(@NonNull String targetPackage, @Nullable String installerPackageName) {
        // The installer name may be null, as annotated, and is passed on as null.
        packageManager.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void updateInstantAppCookie(@Nullable byte[] cookie) {
        // A null cookie is passed through; the size limit is that of getInstantAppCookieMaxBytes.
        packageManager.updateInstantAppCookie(cookie);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        // The verification code for a pending install is relayed unchanged to the real manager.
        packageManager.verifyPendingInstall(id, verificationCode);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        // The uid form of the signature comparison; its result code comes from the real manager.
        return packageManager.checkSignatures(uid1, uid2);
    }

    @Override
    @Nullable
    public Drawable getActivityBanner(@NonNull Intent intent) throws NameNotFoundException {
        // The Intent overloads resolve the target on the real manager, so a non-matching intent
        // raises NameNotFoundException there.
        return packageManager.getActivityBanner(intent);
    }

    @Override
    @NonNull
    public Drawable getActivityIcon(@NonNull Intent intent) throws NameNotFoundException {
        // Like getActivityIcon for a component, except that the activity is found through the
        // intent.
        return packageManager.getActivityIcon(intent);
    }

    @Override
    @Nullable
    public Drawable getActivityLogo(@NonNull Intent intent) throws NameNotFoundException {
        // Nullable like the component overload; the same exception rule applies.
        return packageManager.getActivityLogo(intent);
    }

    @Override
    @Nullable
    public Drawable getApplicationBanner(@NonNull String packageName) throws NameNotFoundException {
        // Unlike the ApplicationInfo overload, this one looks up the name first and can throw
        // NameNotFoundException.
        return packageManager.getApplicationBanner(packageName);
    }

    @Override
    @NonNull
    public Drawable getApplicationIcon(@NonNull String packageName) throws NameNotFoundException {
        // A name-based icon lookup that is not filtered, so any known package name yields its
        // icon.
        return packageManager.getApplicationIcon(packageName);
    }

    @Override
    @Nullable
    public Drawable getApplicationLogo(@NonNull String packageName) throws NameNotFoundException {
        // Name-based, nullable, and able to throw, like getApplicationBanner with a name.
        return packageManager.getApplicationLogo(packageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int[] getPackageGids(@NonNull String packageName, int flags) throws NameNotFoundException {
        // The API 24 overload with flags; NameNotFoundException comes from the real manager.
        return packageManager.getPackageGids(packageName, flags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public PackageInfo getPackageInfo(@NonNull VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        // An API 26 lookup by a versioned package; the version matching is done by the real
        // manager.
        return packageManager.getPackageInfo(versionedPackage, flags);
    }

    @Override
    @NonNull
    public Resources getResourcesForApplication(@NonNull String appPackageName) throws NameNotFoundException {
        // Resolves the package by name on the real manager before building its Resources.
        return packageManager.getResourcesForApplication(appPackageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean hasSystemFeature(@NonNull String name, int version) {
        // The API 24 overload that also checks a minimum feature version.
        return packageManager.hasSystemFeature(name, version);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInstantApp(@NonNull String packageName) {
        // Asks about another package by name; this is not guarded, so the answer reflects real
        // install state.
        return packageManager.isInstantApp(packageName);
    }



    // 以下为运行库中 PackageManager 的其余抽象方法（含隐藏接口），原样转给被包装的对象

    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        // The extra int arguments are handed on as received, so the wrapped manager decides which
        // installation is read.
        return packageManager.getPackageInfoAsUser(a0, a1, a2);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String a0) {
        // A launch intent lookup for another entry point, returning null as the real manager does.
        return packageManager.getCarLaunchIntentForPackage(a0);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        // Two overloads that differ only in the number of int arguments; each calls the matching
        // overload and lets NameNotFoundException through.
        return packageManager.getPackageUidAsUser(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        // The three-int overload of the per-user uid lookup.
        return packageManager.getPackageUidAsUser(a0, a1, a2);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        // A device-wide flag read from the real manager.
        return packageManager.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        // A device-wide flag read from the real manager.
        return packageManager.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String a0, int a1, int a2) throws android.content.pm.PackageManager.NameNotFoundException {
        // A per-user single-package lookup that behaves like getApplicationInfo with the extra int
        // added.
        return packageManager.getApplicationInfoAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int a0, int a1) {
        // Unlike getInstalledPackages, this per-user listing returns the wrapped manager's result,
        // not an empty list.
        return packageManager.getInstalledPackagesAsUser(a0, a1);
    }

    @Override
    public void grantRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        // The grant is made by the real manager; the UserHandle chooses the target user there.
        packageManager.grantRuntimePermission(a0, a1, a2);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        // The counterpart of grantRuntimePermission, with the same routing.
        packageManager.revokeRuntimePermission(a0, a1, a2);
    }

    @Override
    public int getPermissionFlags(java.lang.String a0, java.lang.String a1, android.os.UserHandle a2) {
        // Permission flags are read from the real manager; updatePermissionFlags writes to the
        // same place.
        return packageManager.getPermissionFlags(a0, a1, a2);
    }

    @Override
    public void updatePermissionFlags(java.lang.String a0, java.lang.String a1, int a2, int a3, android.os.UserHandle a4) {
        // The mask and the new values are passed as given; their bit meanings are the real
        // manager's.
        packageManager.updatePermissionFlags(a0, a1, a2, a3, a4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String a0) {
        // The permission name is passed through, and the rationale answer comes from the real
        // manager.
        return packageManager.shouldShowRequestPermissionRationale(a0);
    }

    @Override
    public java.lang.String[] getNamesForUids(int[] a0) {
        // The caller's uid array is given to the real manager as is, and the name array comes back
        // in the same order.
        return packageManager.getNamesForUids(a0);
    }

    @Override
    public int getUidForSharedUser(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        // An unknown shared user name raises NameNotFoundException.
        return packageManager.getUidForSharedUser(a0);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int a0, int a1) {
        // Unlike getInstalledApplications, this per-user listing returns the wrapped manager's
        // result.
        return packageManager.getInstalledApplicationsAsUser(a0, a1);
    }

    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        // The list of instant apps is not emptied.
        return packageManager.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String a0) {
        // The icon for an instant app named by package, taken from the real manager.
        return packageManager.getInstantAppIcon(a0);
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        // Pairs with setInstantAppCookie below; both use the real manager's limit.
        return packageManager.getInstantAppCookieMaxSize();
    }

    @Override
    public boolean setInstantAppCookie(byte[] a0) {
        // Returns the real manager's boolean, so an oversized cookie is reported through that
        // result.
        return packageManager.setInstantAppCookie(a0);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int a0, int a1) {
        // The per-user form of getSharedLibraries.
        return packageManager.getSharedLibrariesAsUser(a0, a1);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        // The package name is read from the real manager.
        return packageManager.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        // The package name is read from the real manager.
        return packageManager.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent a0, int a1, int a2) {
        // Per-user activity resolution; null is returned when nothing matches.
        return packageManager.resolveActivityAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent a0, int a1, int a2) {
        // Per-user activity matching; the results name real packages.
        return packageManager.queryIntentActivitiesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent a0, int a1, int a2) {
        // Per-user receiver matching, not guarded.
        return packageManager.queryBroadcastReceiversAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent a0, int a1, int a2) {
        // Per-user service resolution, nullable like resolveService.
        return packageManager.resolveServiceAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent a0, int a1, int a2) {
        // Per-user service matching.
        return packageManager.queryIntentServicesAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent a0, int a1, int a2) {
        // Per-user content provider matching.
        return packageManager.queryIntentContentProvidersAsUser(a0, a1, a2);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String a0, int a1, int a2) {
        // Per-user authority resolution; null when there is no provider.
        return packageManager.resolveContentProviderAsUser(a0, a1, a2);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle a0, int a1) {
        // The badge drawable comes from the real manager for the handle and density.
        return packageManager.getUserBadgeForDensity(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle a0, int a1) {
        // The same as getUserBadgeForDensity, without the background layer the real manager would
        // otherwise add.
        return packageManager.getUserBadgeForDensityNoBackground(a0, a1);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        // Per-user Resources lookup, throwing NameNotFoundException for an unknown package.
        return packageManager.getResourcesForApplicationAsUser(a0, a1);
    }

    @Override
    public int installExistingPackage(java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        // The result code and any NameNotFoundException come from the real manager.
        return packageManager.installExistingPackage(a0);
    }

    @Override
    public int installExistingPackage(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        // The overload with an extra int, passed on unchanged.
        return packageManager.installExistingPackage(a0, a1);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        // The per-user form, with the same result and exception rules.
        return packageManager.installExistingPackageAsUser(a0, a1);
    }

    @Override
    public void verifyIntentFilter(int a0, int a1, java.util.List<java.lang.String> a2) {
        // The list of verified hosts is handed to the real manager as supplied.
        packageManager.verifyIntentFilter(a0, a1, a2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String a0, int a1) {
        // The status code is read from the real manager for the package and the int given.
        return packageManager.getIntentVerificationStatusAsUser(a0, a1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String a0, int a1, int a2) {
        // Returns the real manager's boolean, so a rejected update shows up as false.
        return packageManager.updateIntentVerificationStatusAsUser(a0, a1, a2);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String a0) {
        // The verification records for the package come from the real manager.
        return packageManager.getIntentFilterVerifications(a0);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String a0) {
        // The package's declared filters are not hidden.
        return packageManager.getAllIntentFilters(a0);
    }

    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int a0) {
        // The browser choice is read from the real manager.
        return packageManager.getDefaultBrowserPackageNameAsUser(a0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String a0, int a1) {
        // Returns the real manager's boolean result for the change.
        return packageManager.setDefaultBrowserPackageNameAsUser(a0, a1);
    }

    @Override
    public void setUpdateAvailable(java.lang.String a0, boolean a1) {
        // The flag is passed through; the wrapper keeps no update state.
        packageManager.setUpdateAvailable(a0, a1);
    }

    @Override
    public void deletePackage(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2) {
        // The observer is handed to the real manager, so its callbacks come from there and not
        // from this wrapper.
        packageManager.deletePackage(a0, a1, a2);
    }

    @Override
    public void deletePackageAsUser(java.lang.String a0, android.content.pm.IPackageDeleteObserver a1, int a2, int a3) {
        // The per-user delete; the same observer routing applies.
        packageManager.deletePackageAsUser(a0, a1, a2, a3);
    }

    @Override
    public void clearApplicationUserData(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        // Data clearing runs on the real manager and reports through the given observer.
        packageManager.clearApplicationUserData(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String a0, android.content.pm.IPackageDataObserver a1) {
        // Cache deletion reports through the observer passed in.
        packageManager.deleteApplicationCacheFiles(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String a0, int a1, android.content.pm.IPackageDataObserver a2) {
        // The per-user cache deletion, with the observer passed second.
        packageManager.deleteApplicationCacheFilesAsUser(a0, a1, a2);
    }

    @Override
    public void freeStorageAndNotify(java.lang.String a0, long a1, android.content.pm.IPackageDataObserver a2) {
        // The byte count and the observer are passed through unchanged.
        packageManager.freeStorageAndNotify(a0, a1, a2);
    }

    @Override
    public void freeStorage(java.lang.String a0, long a1, android.content.IntentSender a2) {
        // The IntentSender variant of freeing storage; the sender is used by the real manager.
        packageManager.freeStorage(a0, a1, a2);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String a0, int a1, android.content.pm.IPackageStatsObserver a2) {
        // Size results arrive asynchronously through the observer supplied by the caller.
        packageManager.getPackageSizeInfoAsUser(a0, a1, a2);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter a0, int a1, android.content.ComponentName[] a2, android.content.ComponentName a3) {
        // The same argument shape as addPreferredActivity; the real manager replaces the existing
        // entry.
        packageManager.replacePreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> a0) {
        // The real manager fills the caller's list and returns the preferred home component.
        return packageManager.getHomeActivities(a0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int a0) {
        // Persists the restrictions kept by the real manager for the given int.
        packageManager.flushPackageRestrictionsAsUser(a0);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String a0, boolean a1, android.os.UserHandle a2) {
        // Returns the real manager's boolean for whether the hidden state was set.
        return packageManager.setApplicationHiddenSettingAsUser(a0, a1, a2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String a0, android.os.UserHandle a1) {
        // Reads the hidden state that setApplicationHiddenSettingAsUser writes.
        return packageManager.getApplicationHiddenSettingAsUser(a0, a1);
    }

    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        // Adding and removing both go to the same wrapped manager, so a listener added through
        // either object can be removed through the other.
        packageManager.addOnPermissionsChangeListener(a0);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener a0) {
        // Removal relies on the listener object that was registered.
        packageManager.removeOnPermissionsChangeListener(a0);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String a0, java.lang.String a1) {
        // The key set is looked up by alias on the real manager.
        return packageManager.getKeySetByAlias(a0, a1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String a0) {
        // The signing key set comes from the real manager.
        return packageManager.getSigningKeySet(a0);
    }

    @Override
    public boolean isSignedBy(java.lang.String a0, android.content.pm.KeySet a1) {
        // The check runs against the real package's signatures.
        return packageManager.isSignedBy(a0, a1);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String a0, android.content.pm.KeySet a1) {
        // The stricter form of isSignedBy, with the same routing.
        return packageManager.isSignedByExactly(a0, a1);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String a0, int a1) {
        // The suspension state is read from the real manager.
        return packageManager.isPackageSuspendedForUser(a0, a1);
    }

    @Override
    public int getMoveStatus(int a0) {
        // The move id is passed through, and the status code comes from the real manager.
        return packageManager.getMoveStatus(a0);
    }

    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback a0, android.os.Handler a1) {
        // The callback and Handler go to the real manager, which decides where callbacks are
        // delivered.
        packageManager.registerMoveCallback(a0, a1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback a0) {
        // Must be given the same callback object that was registered.
        packageManager.unregisterMoveCallback(a0);
    }

    @Override
    public int movePackage(java.lang.String a0, android.os.storage.VolumeInfo a1) {
        // Returns the real manager's move id for the package and the target volume.
        return packageManager.movePackage(a0, a1);
    }

    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo a0) {
        // The current volume of the app, as the real manager reports it.
        return packageManager.getPackageCurrentVolume(a0);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo a0) {
        // The candidate volumes come from the real manager's list.
        return packageManager.getPackageCandidateVolumes(a0);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo a0) {
        // The storage move is started on the real manager; its id is returned.
        return packageManager.movePrimaryStorage(a0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        // The primary storage volume, read from the real manager.
        return packageManager.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        // Candidate volumes for primary storage.
        return packageManager.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        // The identity object comes from the real manager.
        return packageManager.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        // A device-wide flag read from the real manager.
        return packageManager.isUpgrade();
    }

    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter a0, int a1, int a2, int a3) {
        // The filter and the three ints are passed unchanged.
        packageManager.addCrossProfileIntentFilter(a0, a1, a2, a3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int a0) {
        // Clears the filters that addCrossProfileIntentFilter added on the real manager.
        packageManager.clearCrossProfileIntentFilters(a0);
    }

    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        // Item icon loading runs on the real manager, so badging follows its rules.
        return packageManager.loadItemIcon(a0, a1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo a0, android.content.pm.ApplicationInfo a1) {
        // The same as loadItemIcon without the badge.
        return packageManager.loadUnbadgedItemIcon(a0, a1);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String a0) {
        // Availability is answered by the real manager.
        return packageManager.isPackageAvailable(a0);
    }

    @Override
    public int getInstallReason(java.lang.String a0, android.os.UserHandle a1) {
        // The install reason code comes from the real manager for the user handle.
        return packageManager.getInstallReason(a0, a1);
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        // The component comes from the real manager, or null.
        return packageManager.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        // The component comes from the real manager, or null.
        return packageManager.getInstantAppInstallerComponent();
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String a0, android.os.UserHandle a1) {
        // The id string is produced by the real manager for the package and user.
        return packageManager.getInstantAppAndroidId(a0, a1);
    }

    @Override
    public void registerDexModule(java.lang.String a0, android.content.pm.PackageManager.DexModuleRegisterCallback a1) {
        // The callback is passed on and invoked by the real manager, not by this wrapper.
        packageManager.registerDexModule(a0, a1);
    }
}
