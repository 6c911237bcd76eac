/*
 * Picks and opens a vendor-specific settings screen for a one-key setup task, such as auto-start
 * or app protection. Each constant describes one candidate screen by manufacturer, ROM identifier,
 * minimum settings-app version, minimum SDK, and target package and activity. findFor copies the
 * constants of a type into a fresh list and narrows it in place through five filters in a fixed
 * order. pickBest then chooses one of the remaining entries, and launch opens that screen. A state
 * passed to setState is kept on the shared constant and is persisted only for the values 3 and 4.
 */
package com.ralrazo.UI.Accessibility.common.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrazo.UI.Accessibility.common.AdaptationPackageUtil;
import com.ralrazo.UI.Accessibility.common.OneKeySetManager;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.UI.R;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;

/**
 * 一键设置流程配置
 */
public enum OneKeySetProcessType {

	// 一键设置配置
	//小米定制Rom，自启动权限设置
	AutoStartSet_MIUI(102, OneKeySetType.AutoStartSet,
			R.array.OneKeySet_AutoStartSet_MIUI,
			null, null,
			"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity",
			0, Build.VERSION_CODES.KITKAT, 30000),
	//小米定制Rom(MIUI5)，自启动权限设置
	AutoStartSet_MIUI_API16(102, OneKeySetType.AutoStartSet,
			R.array.OneKeySet_AutoStartSet_MIUI_16,
			null, "MIUI_V5",
			"com.android.settings", "com.miui.securitycenter.Main",
			0, Build.VERSION_CODES.JELLY_BEAN, 40000),
	//魅族安全中心，自启动权限设置
	AutoStartSet_MEIZU_SECURITY_CENTER_22(402, OneKeySetType.AutoStartSet,
			R.array.OneKeySet_AutoStartSet_MEIZU_SecurityCenter_22,
			"MeiZu", null,
			"com.meizu.safe", "com.meizu.safe.SecurityCenterActivity",
			220000, Build.VERSION_CODES.KITKAT, 30000),
	//魅族安全中心，自启动权限设置
	AutoStartSet_MEIZU_SECURIY_CENTER_35(402, OneKeySetType.AutoStartSet,
			R.array.OneKeySet_AutoStartSet_MEIZU_SecurityCenter_35,
			"MeiZu", null,
			"com.meizu.safe", "com.meizu.safe.SecurityMainActivity",
			350000, Build.VERSION_CODES.KITKAT, 30000),
	// VIVO，自启动权限设置
	AutoStartSet_VIVO(
			502,
			OneKeySetType.AutoStartSet,
			R.array.OneKeySet_AutoStartSet_VIVO,
			null,
			null,
			"com.iqoo.secure",
			null,
			0,
			Build.VERSION_CODES.KITKAT,
			30000
	),
	//乐视乐管家，自启动权限设置
	AutoStartSet_LETV(0, OneKeySetType.AutoStartSet,
			R.array.OneKeySet_AutoStartSet_LETV_Manager100,
			"LETV", null,
			"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity",
			0, Build.VERSION_CODES.LOLLIPOP, 30000),

	// 华为保护应用设置
	ProtectAppSet_HUAWEI(303, OneKeySetType.ProtectAppSet,
			R.array.OneKeySet_ProtectAppSet_HuaWei,
			"HUAWEI", null,
			"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity",
			0, Build.VERSION_CODES.JELLY_BEAN, 30000
	),
	//乐视乐管家，白名单管理
	ProtectAppSet_LEMOBILE(0, OneKeySetType.ProtectAppSet,
			R.array.OneKeySet_ProtectAppSet_LeMobile,
			"LETV", null,
			"com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity",
			0, Build.VERSION_CODES.LOLLIPOP, 30000
	);;

	/*****  无障碍一键设置流程定义 *****/

	public OneKeySetType setType;//流程对应的一键设置类型
	/**
	 * Null matches every manufacturer. Otherwise it must equal OneKeySetManager.getRomVendor()
	 * exactly, case included.
	 */
	public String brand;//制造商（区分制造商）
	/**
	 * Null matches any system. Otherwise it is compared by exact equality with
	 * OneKeySetManager.getRomType(Context).
	 */
	public String identifier;//厂商定制系统唯一标识（区分同一制造商多个系统分支,可不填）
	/**
	 * Minimum version code of the settings package; zero or below turns off the version check in
	 * isAvailable.
	 */
	public int minVersion ;
	/**
	 * Lowest Build.VERSION.SDK_INT at which filterBySdkVersion keeps this flow.
	 */
	public int minSdk;
	public String packageName;
	/**
	 * A null activity makes launch use the package's launch intent and makes filterByLaunchable
	 * skip its resolvability check, as for the VIVO entry.
	 */
	public String className;

	public int typeId = 0;
	/**
	 * Last state passed to setState; because it lives on an enum constant, every caller in the
	 * process sees the same value.
	 */
	public int state = 0;

	public ConfigHelper configHelper = null;

	OneKeySetProcessType(int typeId, OneKeySetType setType, int stringArrRsd,
						 String brand, String identifier,
						 String packageName, String className, int minVersion, int minSdk, long life){

		// With no set type every field keeps its default, so listByType never returns such a
		// constant.
		if(setType == null)
			return;

		this.typeId = typeId;

		this.setType = setType;

		this.brand = brand;
		this.identifier = identifier;
		this.minVersion = minVersion;
		this.minSdk = minSdk;

		// A null or blank package falls back to the type's default package, which is null for both
		// defined types.
		if(packageName != null && !packageName.trim().equals(""))
			this.packageName = packageName;
		else
			this.packageName = this.setType.defaultPackage;

		this.className = className;
	}

	/**
	 *	条件过滤
 	 */
	// == valid 有效性 ==


	/**
	 * 过滤流程：根据系统SDK版本选择流程
	 * @param processTypes
	 */
	public static void filterBySdkVersion(ArrayList<OneKeySetProcessType> processTypes){
		if(processTypes == null || processTypes.size() == 0)
			return;

		int i = 0;
		// The index advances only when an entry is kept; a removal shifts the next entry into the
		// same slot, so no entry is skipped.
		while(i < processTypes.size()){
			OneKeySetProcessType aProcessType = processTypes.get(i);
			if(aProcessType != null && isSdkAtLeast(aProcessType.minSdk))
				i++;
			else
				processTypes.remove(aProcessType);
		}
	}

	/**
	 * 过滤流程：根据应用是否安装及设置页面是否可启动选择流程
	 * @param processTypes
	 */
	public static void filterByLaunchable(Context context, ArrayList<OneKeySetProcessType> processTypes){
		if(processTypes == null || processTypes.size() == 0)
			return;

		int i = 0;
		// An entry is dropped if it is null, if its package is not installed, or if its explicit
		// activity does not resolve. An entry with a null package skips the install check, and an
		// entry without a class name is kept once its package is installed.
		while(i < processTypes.size()){
			OneKeySetProcessType aProcessType = processTypes.get(i);

			if(aProcessType == null){
				processTypes.remove(aProcessType);
			}
			else if(aProcessType.packageName != null
					&& !ComfunHelp.isPackageInstalled(context, aProcessType.packageName)){
				processTypes.remove(aProcessType);
			}
			else if(aProcessType.className != null && !aProcessType.className.trim().equals("")){

				Intent aIntent = new Intent();
				aIntent.setComponent(new ComponentName(aProcessType.packageName, aProcessType.className));
				aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(!AdaptationPackageUtil.isIntentAvailable(context, aIntent)){
					processTypes.remove(aProcessType);
				}
				else{
					i++;
				}
			}
			else
				i++;
		}
	}

	/**
	 * 过滤流程：根据设备Manufacturer选择流程(制造商区分)
	 * @param processTypes
	 */
	public static void filterByManufacturer(ArrayList<OneKeySetProcessType> processTypes){
		if(processTypes == null || processTypes.size() == 0)
			return;

		int i = 0;
		while(i < processTypes.size()){
			OneKeySetProcessType aProcessType = processTypes.get(i);
			if(aProcessType != null && isManufacturer(aProcessType.brand)){
				i++;
			}
			else {
				processTypes.remove(aProcessType);
			}
		}
	}

	/**
	 * 从指定的列表中筛选出一种类型  与SDK版本大于最低要求，配置信息完整，最接近系统版本情况项目
	 * @param processTypes
	 * @return
	 */
	public static OneKeySetProcessType pickBest(ArrayList<OneKeySetProcessType> processTypes){
		if(processTypes == null || processTypes.size() == 0)
			return null;

		// The first entry is the starting best even if it is null; a null best is replaced by the
		// next non-null entry.
		OneKeySetProcessType bestProcessType = processTypes.get(0);
		for(int i=1;i<processTypes.size(); ++i){
			OneKeySetProcessType aProcessType = processTypes.get(i);
			if(aProcessType == null)
				continue;

			// A candidate wins if it beats the current best on any one criterion alone, so the
			// result can depend on list order. Example: MEIZU_22 (220000, KITKAT, score 2) against
			// MEIZU_35 (350000, KITKAT, score 2) gives MEIZU_35, because its minVersion is larger.
			if(bestProcessType == null
					// 版本号较大
					|| aProcessType.minVersion > bestProcessType.minVersion
					// 支持Android 版本较高
					|| aProcessType.minSdk > bestProcessType.minSdk
					// 配置详细
					|| aProcessType.getScore() > bestProcessType.getScore()){

				bestProcessType = aProcessType;
			}
		}
		return bestProcessType;
	}

	/**
	 * 过滤流程：系统标志(区分同一制造商多个系统分支)
	 * @param processTypes
	 */
	public static void filterByIdentifier(Context context, ArrayList<OneKeySetProcessType> processTypes){
		if(processTypes == null || processTypes.size() == 0)
			return;

		int i = 0;
		while(i < processTypes.size()){
			OneKeySetProcessType aProcessType = processTypes.get(i);

			if(aProcessType != null && matchesIdentifier(context, aProcessType.identifier)){
				i++;
			}
			else {
				processTypes.remove(aProcessType);
			}
		}

	}

	/**
	 * 过滤流程：根据设置应用的版本号选择流程
	 * @param processTypes
	 */
	public static void filterByVersion(Context context, ArrayList<OneKeySetProcessType> processTypes) {
		if(processTypes == null || processTypes.size() == 0)
			return;

		int i = 0;
		while(i < processTypes.size()){
			OneKeySetProcessType aProcessType = processTypes.get(i);

			// Entries with a minVersion of zero pass. Others need the package installed at that
			// version code or newer; for example, MEIZU_35 needs at least 350000.
			if(aProcessType != null && isAvailable(context, aProcessType.packageName, aProcessType.minVersion)){
				i++;
			}
			else {
				processTypes.remove(aProcessType);
			}
		}
	}

	/**
	 * Returns null for None, for a type without constants, or when every candidate is filtered
	 * out.
	 */
	public static OneKeySetProcessType findFor(Context context, OneKeySetType setType){
		if(setType == null || setType == OneKeySetType.None)
			return null;

		ArrayList<OneKeySetProcessType> candidateProcessTypes = listByType(setType);

		if(candidateProcessTypes == null || candidateProcessTypes.size() == 0)
			return null;

		// Each filter judges entries on their own, and removals keep the remaining order. So the
		// surviving list, and with it pickBest's choice, does not depend on the order of the
		// filters.
		filterByManufacturer(candidateProcessTypes);

		filterByIdentifier(context, candidateProcessTypes);

		filterBySdkVersion(candidateProcessTypes);

		filterByLaunchable(context, candidateProcessTypes);

		filterByVersion(context, candidateProcessTypes);

		//归类剩余的候选项
		return  pickBest(candidateProcessTypes);
	}


	/**
	 * 列出指定一键设置类型对应的设置流程（配置信息）
	 * @param setType
	 * @return
	 */
	public static ArrayList<OneKeySetProcessType> listByType(OneKeySetType setType){
		if(setType == null || setType == OneKeySetType.None)
			return null;

		// A new list is built on each call, so the filters in findFor can remove entries without
		// touching the enum's constants.
		ArrayList<OneKeySetProcessType> setTypes = new ArrayList<>();

		// List of all processType objects
		OneKeySetProcessType [] allTypes = OneKeySetProcessType.values();
		// Entries keep declaration order, which decides the starting best in pickBest.
		for(OneKeySetProcessType aType : allTypes){

			if(aType == null)
				continue;

			if(aType.setType == setType)
				setTypes.add(aType);
		}

		return setTypes;

	}

	//  ==============================================
	//           判断当前条件是否符合某项目
	// ==============================================

	/**
	 * SDK等级是否不低于指定值
	 * @param minSdk
	 * @return
	 */
	public static boolean isSdkAtLeast(int minSdk){
		return Build.VERSION.SDK_INT >= minSdk;
	}

	/**
	 * 是否是指定的品牌制造商
	 * @param brand
	 * @return
	 */
	public static boolean isManufacturer(String brand){
		if(brand == null)
			return true;

		String aManufacturer = OneKeySetManager.getRomVendor();

		return aManufacturer != null && aManufacturer.equals(brand);
	}

	public static boolean matchesIdentifier(Context context, String identifier){
		if(identifier == null)
			return true;

		String aIdentifier = OneKeySetManager.getRomType(context);

		return aIdentifier != null && aIdentifier.equals(identifier);
	}

	public static boolean isAvailable(Context context, String packageName, int minVersion){
		if(minVersion <= 0)
			return true;

		// When the package is not installed, its version code is not queried.
		return ComfunHelp.isPackageInstalled(context, packageName)
				&& TelephoneUtil.getVersionCodeByPackage(context, packageName) >= minVersion;
	}

	/**
	 * 配置详细程度
	 * @return 数值越大，配置越完整
	 */
	public int getScore(){
		// Counts a set brand, a set identifier and a non-zero minVersion; for example, MEIZU_22
		// scores 2 and MIUI_API16 scores 1.
		return (brand != null ? 1 : 0)
				+ (identifier != null ? 1 : 0)
				+ ((minVersion !=0) ? 1: 0);
	}

	public int getTypeId(){
		return typeId;
	}

	/**
	 * True only when the type flag is 1, as it is for AutoStartSet and ProtectAppSet; false when
	 * there is no set type.
	 */
	public boolean isTypeEnabled(){
		return setType !=null ? setType.isPersistent() : false;
	}

	public void setState(Context context, int state) {
		this.state = state;
		if (setType == null)
			return;

		// Only states 3 and 4 are persisted, under a key per badge type, such as OneKeySet_State_1
		// for AutoStartSet; other states stay in memory only.
		if (state == 3 || state == 4) {
			String stateKey = "OneKeySet_State_" + setType.badgeType;
			// Without a context the state is still kept in the field but not saved.
			if (context != null) {
				configHelper = ConfigHelper.getInstance(context);
				configHelper.putInt(stateKey, this.state);
				configHelper.commitEdits();
			}
		}
	}

	/**
	 * 流程起始点
	 * @param context Context must not be null.
	 * @return
	 */
	public String launch(Context context){

		// 根据设置类型进入
		switch (this) {

			// ==== Start ===
			case AutoStartSet_MIUI:
			case AutoStartSet_MIUI_API16:
			case AutoStartSet_VIVO:

			case AutoStartSet_MEIZU_SECURITY_CENTER_22:
			case AutoStartSet_MEIZU_SECURIY_CENTER_35:

			case AutoStartSet_LETV:

			case ProtectAppSet_HUAWEI:
			case ProtectAppSet_LEMOBILE:
				if (packageName != null) {
					Intent intent = null;
					// An explicit activity is used first; otherwise the package's launch intent is
					// used, which is null when the package has no launcher activity.
					if (className != null) {
						intent = new Intent();
						intent.setClassName(packageName, className);
					} else {
						intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					}
					if (intent != null) {
						// NEW_TASK lets the activity start from a non-activity context such as the
						// accessibility service.
						intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						SystemUtil.startIntentSafely(context, intent);
					}
				}
				// The package name is returned whether or not an activity was started, including
				// when no intent could be built.
				return packageName;
		}
		// Reached only by a constant outside the cases above; every current constant is listed.
		return null;
	} // end launch()
}
