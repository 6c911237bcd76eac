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
 * Pass-through PackageManager. Only getInstalledApplications and getInstalledPackages differ,
 * returning empty lists; every other call goes to the wrapped manager unchanged. Any abstract
 * method that PackageManager gains must be forwarded here as well, or the class stops compiling.
 */
public class ProtectedPackageManager extends PackageManager {

    private final PackageManager packageManager;

    /**
     * The wrapped manager receives every call that is not blanked out, and must not be null.
     */
    public ProtectedPackageManager(PackageManager packageManager) {
        super();
        this.packageManager = packageManager;
    }

    @Override
    public void addPackageToPreferred(@NonNull String packageName) {
        packageManager.addPackageToPreferred(packageName);
    }

    @Override
    public boolean addPermission(@NonNull PermissionInfo info) {
        return packageManager.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(@NonNull PermissionInfo info) {
        return packageManager.addPermissionAsync(info);
    }

    @Override
    public void addPreferredActivity(@NonNull IntentFilter filter, int match, @Nullable ComponentName[] set, @NonNull ComponentName activity) {
        packageManager.addPreferredActivity(filter, match, set, activity);
    }

    /**
     * Members marked RequiresApi exist in the framework only from that level, so calls to them
     * must be guarded by the caller.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean canRequestPackageInstalls() {
        return packageManager.canRequestPackageInstalls();
    }

    @Override
    public String[] canonicalToCurrentPackageNames(@NonNull String[] packageNames) {
        return packageManager.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public int checkPermission(@NonNull String permName, @NonNull String pkgName) {
        return packageManager.checkPermission(permName, pkgName);
    }

    @Override
    public int checkSignatures(@NonNull String pkg1, @NonNull String pkg2) {
        return packageManager.checkSignatures(pkg1, pkg2);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void clearInstantAppCookie() {
        packageManager.clearInstantAppCookie();
    }

    @Override
    public void clearPackagePreferredActivities(@NonNull String packageName) {
        packageManager.clearPackagePreferredActivities(packageName);
    }

    @Override
    public String[] currentToCanonicalPackageNames(@NonNull String[] packageNames) {
        return packageManager.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        packageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    @Nullable
    public Drawable getActivityBanner(@NonNull ComponentName activityName) throws NameNotFoundException {
        return packageManager.getActivityBanner(activityName);
    }

    @Override
    @NonNull
    public Drawable getActivityIcon(@NonNull ComponentName activityName) throws NameNotFoundException {
        return packageManager.getActivityIcon(activityName);
    }

    @Override
    @NonNull
    public ActivityInfo getActivityInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        return packageManager.getActivityInfo(className, flags);
    }

    @Override
    @Nullable
    public Drawable getActivityLogo(@NonNull ComponentName activityName) throws NameNotFoundException {
        return packageManager.getActivityLogo(activityName);
    }

    @Override
    @NonNull
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return packageManager.getAllPermissionGroups(flags);
    }

    @Override
    @Nullable
    public Drawable getApplicationBanner(@NonNull ApplicationInfo info) {
        return packageManager.getApplicationBanner(info);
    }

    @Override
    public int getApplicationEnabledSetting(@NonNull String packageName) {
        return packageManager.getApplicationEnabledSetting(packageName);
    }

    @Override
    @NonNull
    public Drawable getApplicationIcon(@NonNull ApplicationInfo info) {
        return packageManager.getApplicationIcon(info);
    }

    @Override
    @NonNull
    public ApplicationInfo getApplicationInfo(@NonNull String packageName, int flags) throws NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }

    @Override
    @NonNull
    public CharSequence getApplicationLabel(@NonNull ApplicationInfo info) {
        return packageManager.getApplicationLabel(info);
    }

    @Override
    @Nullable
    public Drawable getApplicationLogo(@NonNull ApplicationInfo info) {
        return packageManager.getApplicationLogo(info);
    }

    @Override
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return packageManager.getChangedPackages(sequenceNumber);
    }

    @Override
    public int getComponentEnabledSetting(@NonNull ComponentName componentName) {
        return packageManager.getComponentEnabledSetting(componentName);
    }

    @Override
    @NonNull
    public Drawable getDefaultActivityIcon() {
        return packageManager.getDefaultActivityIcon();
    }

    @Override
    @Nullable
    public Drawable getDrawable(@NonNull String packageName, int resId, @Nullable ApplicationInfo appInfo) {
        return packageManager.getDrawable(packageName, resId, appInfo);
    }

    /**
     * Reports no installed applications whatever the flags. The list is immutable, so a caller
     * that adds to it gets UnsupportedOperationException.
     */
    @Override
    @NonNull
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        Log.d("QZS", "Protected getInstalledApplications: ");
        return Collections.emptyList();
    }

    /**
     * Reports no installed packages, with the same immutable empty list as
     * getInstalledApplications. Lookups of a single named package below still reach the real
     * manager.
     */
    @Override
    @NonNull
    public List<PackageInfo> getInstalledPackages(int flags) {
        Log.d("QZS", "Protect getInstalledPackages: ");
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public String getInstallerPackageName(@NonNull String packageName) {
        return packageManager.getInstallerPackageName(packageName);
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public byte[] getInstantAppCookie() {
        return packageManager.getInstantAppCookie();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int getInstantAppCookieMaxBytes() {
        return packageManager.getInstantAppCookieMaxBytes();
    }

    @Override
    @NonNull
    public InstrumentationInfo getInstrumentationInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        return packageManager.getInstrumentationInfo(className, flags);
    }

    @Override
    @Nullable
    public Intent getLaunchIntentForPackage(@NonNull String packageName) {
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    @Override
    @Nullable
    public Intent getLeanbackLaunchIntentForPackage(@NonNull String packageName) {
        return packageManager.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    @Nullable
    public String getNameForUid(int uid) {
        return packageManager.getNameForUid(uid);
    }

    /**
     * Returns the unfiltered manager, which ProtectedContext hands out while protection is off.
     */
    public PackageManager getOrginPackageManager() {
        return packageManager;
    }

    @Override
    public int[] getPackageGids(@NonNull String packageName) throws NameNotFoundException {
        return packageManager.getPackageGids(packageName);
    }

    @Override
    public PackageInfo getPackageInfo(@NonNull String packageName, int flags) throws NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }

    @Override
    @NonNull
    public PackageInstaller getPackageInstaller() {
        return packageManager.getPackageInstaller();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getPackageUid(@NonNull String packageName, int flags) throws NameNotFoundException {
        return packageManager.getPackageUid(packageName, flags);
    }

    @Override
    @Nullable
    public String[] getPackagesForUid(int uid) {
        return packageManager.getPackagesForUid(uid);
    }

    /**
     * Not blanked: this goes to the wrapped manager and can list packages.
     */
    @Override
    @NonNull
    public List<PackageInfo> getPackagesHoldingPermissions(@NonNull String[] permissions, int flags) {
        return packageManager.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    @NonNull
    public PermissionGroupInfo getPermissionGroupInfo(@NonNull String name, int flags) throws NameNotFoundException {
        return packageManager.getPermissionGroupInfo(name, flags);
    }

    @Override
    public PermissionInfo getPermissionInfo(@NonNull String name, int flags) throws NameNotFoundException {
        return packageManager.getPermissionInfo(name, flags);
    }

    @Override
    public int getPreferredActivities(@NonNull List<IntentFilter> outFilters, @NonNull List<ComponentName> outActivities, @Nullable String packageName) {
        return packageManager.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * Not blanked: this forwards as well.
     */
    @Override
    @NonNull
    public List<PackageInfo> getPreferredPackages(int flags) {
        return packageManager.getPreferredPackages(flags);
    }

    @Override
    @NonNull
    public ProviderInfo getProviderInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        return packageManager.getProviderInfo(className, flags);
    }

    @Override
    @NonNull
    public ActivityInfo getReceiverInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        return packageManager.getReceiverInfo(className, flags);
    }

    @Override
    @NonNull
    public Resources getResourcesForActivity(@NonNull ComponentName activityName) throws NameNotFoundException {
        return packageManager.getResourcesForActivity(activityName);
    }

    @Override
    @NonNull
    public Resources getResourcesForApplication(@NonNull ApplicationInfo app) throws NameNotFoundException {
        return packageManager.getResourcesForApplication(app);
    }

    @Override
    @NonNull
    public ServiceInfo getServiceInfo(@NonNull ComponentName className, int flags) throws NameNotFoundException {
        return packageManager.getServiceInfo(className, flags);
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return packageManager.getSharedLibraries(flags);
    }

    @Override
    @NonNull
    public FeatureInfo[] getSystemAvailableFeatures() {
        return packageManager.getSystemAvailableFeatures();
    }

    @Override
    @Nullable
    public String[] getSystemSharedLibraryNames() {
        return packageManager.getSystemSharedLibraryNames();
    }

    @Override
    @Nullable
    public CharSequence getText(@NonNull String packageName, int resid, @Nullable ApplicationInfo appInfo) {
        return packageManager.getText(packageName, resid, appInfo);
    }

    @Override
    @NonNull
    public Drawable getUserBadgedDrawableForDensity(@NonNull Drawable drawable, @NonNull UserHandle user, @Nullable Rect badgeLocation, int badgeDensity) {
        return packageManager.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    @NonNull
    public Drawable getUserBadgedIcon(@NonNull Drawable drawable, @NonNull UserHandle user) {
        return packageManager.getUserBadgedIcon(drawable, user);
    }

    @Override
    @NonNull
    public CharSequence getUserBadgedLabel(@NonNull CharSequence label, @NonNull UserHandle user) {
        return packageManager.getUserBadgedLabel(label, user);
    }

    @Override
    @Nullable
    public XmlResourceParser getXml(@NonNull String packageName, int resid, @Nullable ApplicationInfo appInfo) {
        return packageManager.getXml(packageName, resid, appInfo);
    }

    @Override
    public boolean hasSystemFeature(@NonNull String feature) {
        return packageManager.hasSystemFeature(feature);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInstantApp() {
        return packageManager.isInstantApp();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isPermissionRevokedByPolicy(@NonNull String permission, @NonNull String packageName) {
        return packageManager.isPermissionRevokedByPolicy(permission, packageName);
    }

    @Override
    public boolean isSafeMode() {
        return packageManager.isSafeMode();
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryBroadcastReceivers(@NonNull Intent intent, int flags) {
        return packageManager.queryBroadcastReceivers(intent, flags);
    }

    @Override
    @NonNull
    public List<ProviderInfo> queryContentProviders(@Nullable String processName, int uid, int flags) {
        return packageManager.queryContentProviders(processName, uid, flags);
    }

    @Override
    @NonNull
    public List<InstrumentationInfo> queryInstrumentation(@NonNull String targetPackage, int flags) {
        return packageManager.queryInstrumentation(targetPackage, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentActivities(@NonNull Intent intent, int flags) {
        return packageManager.queryIntentActivities(intent, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentActivityOptions(@Nullable ComponentName caller, @Nullable Intent[] specifics, @NonNull Intent intent, int flags) {
        return packageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentContentProviders(@NonNull Intent intent, int flags) {
        return packageManager.queryIntentContentProviders(intent, flags);
    }

    @Override
    @NonNull
    public List<ResolveInfo> queryIntentServices(@NonNull Intent intent, int flags) {
        return packageManager.queryIntentServices(intent, flags);
    }

    @Override
    @NonNull
    public List<PermissionInfo> queryPermissionsByGroup(@NonNull String group, int flags) throws NameNotFoundException {
        return packageManager.queryPermissionsByGroup(group, flags);
    }

    @Override
    public void removePackageFromPreferred(@NonNull String packageName) {
        packageManager.removePackageFromPreferred(packageName);
    }

    @Override
    public void removePermission(@NonNull String name) {
        packageManager.removePermission(name);
    }

    @Override
    @Nullable
    public ResolveInfo resolveActivity(@NonNull Intent intent, int flags) {
        return packageManager.resolveActivity(intent, flags);
    }

    @Override
    @Nullable
    public ProviderInfo resolveContentProvider(@NonNull String name, int flags) {
        return packageManager.resolveContentProvider(name, flags);
    }

    @Override
    @Nullable
    public ResolveInfo resolveService(@NonNull Intent intent, int flags) {
        return packageManager.resolveService(intent, flags);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setApplicationCategoryHint(@NonNull String packageName, int categoryHint) {
        packageManager.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public void setApplicationEnabledSetting(@NonNull String packageName, int newState, int flags) {
        packageManager.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public void setComponentEnabledSetting(@NonNull ComponentName componentName, int newState, int flags) {
        packageManager.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public void setInstallerPackageName(@NonNull String targetPackage, @Nullable String installerPackageName) {
        packageManager.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void updateInstantAppCookie(@Nullable byte[] cookie) {
        packageManager.updateInstantAppCookie(cookie);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        packageManager.verifyPendingInstall(id, verificationCode);
    }

    /**
     * Overload keyed by uid; the package-name form is forwarded separately, earlier in the class.
     */
    @Override
    public int checkSignatures(int uid1, int uid2) {
        return packageManager.checkSignatures(uid1, uid2);
    }

    @Override
    @Nullable
    public Drawable getActivityBanner(@NonNull Intent intent) throws NameNotFoundException {
        return packageManager.getActivityBanner(intent);
    }

    @Override
    @NonNull
    public Drawable getActivityIcon(@NonNull Intent intent) throws NameNotFoundException {
        return packageManager.getActivityIcon(intent);
    }

    @Override
    @Nullable
    public Drawable getActivityLogo(@NonNull Intent intent) throws NameNotFoundException {
        return packageManager.getActivityLogo(intent);
    }

    @Override
    @Nullable
    public Drawable getApplicationBanner(@NonNull String packageName) throws NameNotFoundException {
        return packageManager.getApplicationBanner(packageName);
    }

    @Override
    @NonNull
    public Drawable getApplicationIcon(@NonNull String packageName) throws NameNotFoundException {
        return packageManager.getApplicationIcon(packageName);
    }

    @Override
    @Nullable
    public Drawable getApplicationLogo(@NonNull String packageName) throws NameNotFoundException {
        return packageManager.getApplicationLogo(packageName);
    }

    /**
     * Overload with flags, added at API 24; the single-argument form is forwarded separately.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int[] getPackageGids(@NonNull String packageName, int flags) throws NameNotFoundException {
        return packageManager.getPackageGids(packageName, flags);
    }

    /**
     * Lookup by VersionedPackage, from API 26, forwarded like the lookup by package name.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public PackageInfo getPackageInfo(@NonNull VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return packageManager.getPackageInfo(versionedPackage, flags);
    }

    @Override
    @NonNull
    public Resources getResourcesForApplication(@NonNull String appPackageName) throws NameNotFoundException {
        return packageManager.getResourcesForApplication(appPackageName);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean hasSystemFeature(@NonNull String name, int version) {
        return packageManager.hasSystemFeature(name, version);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isInstantApp(@NonNull String packageName) {
        return packageManager.isInstantApp(packageName);
    }


}
