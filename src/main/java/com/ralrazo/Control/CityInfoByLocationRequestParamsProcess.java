/*
 * Builds CityInfoByLocation_2_RequestParams from a location result and the device's wifi and cell
 * radio data, then hands them to a listener. prepareParams fills in the coordinates (or zeros),
 * the encrypted body type, the boot time and the wifi scan list, then calls attachCellInfo.
 * attachCellInfo adds the serving cell and its signal strength before calling onParamsReady.
 * Before Android P the strength comes from a PhoneStateListener, so the listener can be called
 * after prepareParams has returned.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.request.CityInfoByLocation_2_Request.CityInfoByLocation_2_RequestParams;
import com.ralrazo.request.RequestParams;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class CityInfoByLocationRequestParamsProcess {
	public Context context;

	public interface PrepareParamsListener {
		void onParamsReady(CityInfoByLocation_2_RequestParams params);
	}

	public CityInfoByLocationRequestParamsProcess(Context context) {
		this.context = context;
	}

	/**
	 * Returns false without calling the listener if the listener, the context or data is null.
	 * Otherwise it returns true, and the listener is called either before the return or from a
	 * later signal callback.
	 */
	public boolean prepareParams(LocManager.Result data, PrepareParamsListener listener) {
		if(listener == null || context == null || data == null) {
			return false;
		}

		final CityInfoByLocation_2_RequestParams params = new CityInfoByLocation_2_RequestParams();

		if(LocationUtil.isValidCoordinate(data.longitude, data.latitude)) {
			fillMarsCoordinates(data.latitude, data.longitude, data.locationWhere, params);
		} else {
			setDefaultMarsCoordinates(params);
		}

		params.setRequestBodyType(RequestParams.REQUEST_BODY_CRYPT);
		setBootTime(params);
		fillWifiInfos(params);

		attachCellInfo(params, listener);

		return true;
	}

	public final void setBootTime(CityInfoByLocation_2_RequestParams params) {
		// Boot time is the wall clock minus the time since boot; for example, 1,000,000 ms now and
		// 400,000 ms elapsed gives 600,000.
		params.jsonPostParams.boottime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}


	public final void setDefaultMarsCoordinates(CityInfoByLocation_2_RequestParams params) {
		// Used when the coordinates fail LocationUtil's check: both values become "0" and inMars
		// becomes 0.
		params.setMarsLng(String.valueOf(0));
		params.setMarsLat(String.valueOf(0));
		params.setInMars(0);
	}

	public final void fillWifiInfos(CityInfoByLocation_2_RequestParams params) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// With wifi disabled, wifiInfos is left untouched. With wifi enabled but null scan
		// results, an empty list is sent.
		if(wifiManager.isWifiEnabled()) {
			params.jsonPostParams.wifiInfos = new ArrayList<>();
			List<ScanResult> scanResults = wifiManager.getScanResults();
			if(scanResults != null) {
				for(ScanResult sr : scanResults) {
					CityInfoByLocation_2_RequestParams.JsonPostParams.WifiInfos wifi =
							new CityInfoByLocation_2_RequestParams.JsonPostParams.WifiInfos();
					wifi.mac = sr.BSSID;
					wifi.rssi = sr.level;
					wifi.time = 0;
					params.jsonPostParams.wifiInfos.add(wifi);
				}
			}
		}
	}


	public final void attachCellInfo(final CityInfoByLocation_2_RequestParams params, final PrepareParamsListener listener) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos cell = buildCellInfosFromLocation(telephonyManager);
		if(cell != null) {
			params.jsonPostParams.cellInfos = new ArrayList<>();
			params.jsonPostParams.cellInfos.add(cell);

			// The cell id is read before branching so that both the direct path and the later
			// callback can match it in getAllCellInfo.
			final long cellId = params.jsonPostParams.cellInfos.get(0).currentCell.cellId;

			// From P on, signal strength can be read directly. Before that it arrives through
			// PhoneStateListener, and onParamsReady then runs on the first signal-strength callback
			// received.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				int signalStrength = resolveSignalStrength(cellId, telephonyManager, telephonyManager.getSignalStrength());
				params.jsonPostParams.cellInfos.get(0).currentCell.rssi = signalStrength;
				listener.onParamsReady(params);
			} else {
				telephonyManager.listen(new PhoneStateListener() {
					@Override
					public void onSignalStrengthsChanged(SignalStrength signalStrength) {
						super.onSignalStrengthsChanged(signalStrength);
						// The listener unregisters itself first, so later strength changes do not
						// fire onParamsReady again.
						telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
						params.jsonPostParams.cellInfos.get(0).currentCell.rssi = resolveSignalStrength(cellId, telephonyManager, signalStrength);
						listener.onParamsReady(params);
					}

				}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			}

		} else {
			listener.onParamsReady(params);
		}
	}

	/**
	 * mcc comes from the first three characters of the operator string and mnc from the next two;
	 * for example, "12345" gives 123 and 45. A short or unparsable string falls into the catch.
	 */
	public final CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos buildCellInfos(TelephonyManager telephonyManager) {
		CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos cell = new CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos();
		cell.currentCell = new CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos.CurrentCell();
		try {
			cell.currentCell.mcc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(0, 3));
			cell.currentCell.mnc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(3, 5));
		}catch(Exception e) {
			cell.currentCell.mcc = 460;//中国
			cell.currentCell.mnc = 0;
		}
		cell.currentCell.rat = getRadioAccessType();
		return cell;
	}

	/**
	 * 将网络类型代码转换为请求中的无线接入类型(rat)，默认为3
	 */
	public final int getRadioAccessType() {
		int rat = 3;

		// Only the three listed codes change the value; for example, "40" gives 2, and any other
		// code keeps 3.
		String networkType = SystemVal.getNetworkTypeCode(context);
		switch(networkType) {
			case "30":
				rat = 1;
				break;
			case "40":
				rat = 2;
				break;
			case "60":
				rat = 4;
				break;
		}

		return rat;
	}

	/**
	 * 获取当前基站信息，无基站位置时返回null
	 */
	public final CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos buildCellInfosFromLocation(TelephonyManager telephonyManager){

		CellLocation cellLocation = telephonyManager.getCellLocation();

		if(cellLocation != null) {
			CityInfoByLocation_2_RequestParams.JsonPostParams.CellInfos cell = buildCellInfos(telephonyManager);
			// For any other CellLocation type, cellId and lac keep their defaults.
			if(cellLocation instanceof GsmCellLocation){
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
				cell.currentCell.cellId = gsmCellLocation.getCid();
				cell.currentCell.lac = gsmCellLocation.getLac();
			}else if(cellLocation instanceof CdmaCellLocation){
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				cell.currentCell.cellId = cdmaCellLocation.getBaseStationId();
				cell.currentCell.lac = cdmaCellLocation.getNetworkId();
			}
			return cell;
		}

		return null;
	}

	/**
	 * Besides the coordinates, this marks the request as realtime. prepareParams sets the same
	 * body type again afterwards.
	 */
	public final void fillMarsCoordinates(double latitude, double longitude, int where, CityInfoByLocation_2_RequestParams requestParams) {
		requestParams.setMarsLng(String.valueOf(longitude));
		requestParams.setMarsLat(String.valueOf(latitude));
		requestParams.setInMars(where);
		requestParams.setRealtime(true);

		requestParams.setRequestBodyType(RequestParams.REQUEST_BODY_CRYPT);
	}


	/**
	 * The GSM reading is in asu; for example, asu 20 becomes 2 * 20 - 113 = -73 dBm. When the
	 * reading signals an error, the fallback can return 99 if no listed cell matches cellId.
	 */
	public final int resolveSignalStrength(long cellId, TelephonyManager telephonyManager, SignalStrength signalStrength) {
		int dbm;
		if(signalStrength.isGsm()) {
			if(signalStrength.getGsmSignalStrength() == 99) {
				//当signalStrength.getGsmSignalStrength() == 99 时，意味着获取地GSM的场强错误，所以这里需要从AllCellInfo中获取
				dbm = getCellSignalStrengthDbm(telephonyManager, cellId);
			} else {
				//按公式由asu换算dbm: dbm = 2 * asu - 113
				dbm = 2 * signalStrength.getGsmSignalStrength() - 113;
			}
		} else { //如果不是GSM，那么就是CDMA，CDMA网络直接就是使用dbm表示场强
			dbm = signalStrength.getCdmaDbm();
			if(Integer.MAX_VALUE == dbm) { //如果cdma dbm获取错误（=2147483647），那么从AllCellInfo中获取
				dbm = getCellSignalStrengthDbm(telephonyManager, cellId);
			}
		}

		return dbm;
	}



	/**
	 * 查找与指定基站CID匹配的dbm值(以AllCellInfo的数据为准)，找不到时返回99
	 */
	public static int getCellSignalStrengthDbm(TelephonyManager telephonyManager, long cid) {
		// getAllCellInfo may return null, which gives 99. The first cell in list order whose id
		// matches wins: LTE is compared by getCi, GSM and WCDMA by getCid, and other cell types
		// are skipped.
		List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
		if(cellInfos != null) {
			for(CellInfo cellInfo : cellInfos) {

				if(cellInfo instanceof CellInfoGsm) {
					CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
					if (cellInfoGsm.getCellIdentity().getCid() == cid) {
						return cellInfoGsm.getCellSignalStrength().getDbm();
					}
				} else if(cellInfo instanceof CellInfoLte) {
					CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
					if (cellInfoLte.getCellIdentity().getCi() == cid) {
						return cellInfoLte.getCellSignalStrength().getDbm();
					}

					int ci = cellInfoLte.getCellIdentity().getCi();
				} else if(cellInfo instanceof CellInfoWcdma) {
					CellInfoWcdma cellInfoGsm = (CellInfoWcdma) cellInfo;
					if (cellInfoGsm.getCellIdentity().getCid() == cid) {
						return cellInfoGsm.getCellSignalStrength().getDbm();
					}
				}
			}
		}

		return 99;
	}

}
