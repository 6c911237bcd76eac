/*
 * Gets one device location for a LocationResult callback, from the network and GPS providers when
 * either is enabled, and otherwise from a LocManager lookup on a worker thread. Listeners, the
 * fallback timer and worker threads all post messages to handler. Raw Location fixes become
 * LocManager.Result objects, have their address fixed in a thread pool, and come back for
 * reportResult, which delivers once and clears the callback. With both providers on, network
 * updates run first and GPS replaces them after five seconds. A 20-second timer then falls back to
 * the last known locations.
 */
package com.ralrazo.Module.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresPermission;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.helper.LocationInfoHelper;
import com.ralrazo.utils.LocationFeedBackUtil;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LocationUtil;
import com.nd.calendar.util.ThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
    /**
     * Codes for handler messages: a finished result, a start request, a raw Location still
     * awaiting address fixing, a failed lookup, and the delayed switch to GPS updates.
     */
    private static final int MESSAGE_LOCATION_RESULT = 0;
    private static final int MESSAGE_START_REQUEST = 1;
    private static final int MESSAGE_LOCATION_RAW = 2;
    private static final int MESSAGE_LOCATE_NULL = 3;
    private static final int MESSAGE_RUN_GPS = 4;
    public Timer timer;
    public LocationManager locationManager;
    public LocationResult locationResult;
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    public Context context;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs MyLocation. requestLocation and reportResult run there, and the timer, pool and
     * worker threads hand their results back through it.
     */
    public final Handler handler = new Handler()
    {
        @SuppressLint("MissingPermission")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOCATION_RESULT:
                    if (msg.obj instanceof LocManager.Result)
                        reportResult((LocManager.Result) msg.obj);
                    break;
                case MESSAGE_START_REQUEST:
                    requestLocation(context, locationResult);
                    break;
                // Only longitude and latitude are copied. AddressFixer runs in the pool, off the
                // handler thread, and the completed result is posted back as
                // MESSAGE_LOCATION_RESULT.
                case MESSAGE_LOCATION_RAW:
                    if (msg.obj instanceof Location) {
                        final Location location = (Location) msg.obj;
                        final LocManager.Result result = new LocManager.Result();
                        result.longitude = location.getLongitude();
                        result.latitude = location.getLatitude();
                        ThreadUtil.executeInPool(()->{
                            AddressFixer.fixAddress(result);
                            handler.obtainMessage(MESSAGE_LOCATION_RESULT, result).sendToTarget();
                        });
                    }
                    break;
                case MESSAGE_LOCATE_NULL:
                    reportResult(null);
                    break;
                case MESSAGE_RUN_GPS:
                    startGpsUpdates();
                    break;
            }
        }
    };

    public LocationListener gpsListener = new LocationListener() {

        @SuppressLint("MissingPermission")
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                LocationFeedBackUtil.reportGpsNull();
            }
            // On the first valid fix the timer is cancelled, the Location is posted for
            // conversion, and both listeners are removed so no second fix follows. timer is
            // already set because listeners registered from the handler thread get their callbacks
            // on its looper, after requestLocation has created the timer.
            if (location != null && LocationUtil.isValidCoordinate(location.getLongitude(), location.getLatitude())) {
                timer.cancel();
                handler.obtainMessage(MESSAGE_LOCATION_RAW, location).sendToTarget();
                stopUpdates();
            } else {
                LocationFeedBackUtil.reportGpsInvalid();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    public LocationListener networkListener = new LocationListener() {

        @SuppressLint("MissingPermission")
        @Override
        public void onLocationChanged(Location location) {
            if(location == null) {
                LocationFeedBackUtil.reportNetworkNull();
            }
            if (location != null && LocationUtil.isValidCoordinate(location.getLongitude(), location.getLatitude())) {
                timer.cancel();
                handler.obtainMessage(MESSAGE_LOCATION_RAW, location).sendToTarget();
                stopUpdates();
            } else {
                LocationFeedBackUtil.reportNetworkInvalid();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    public MyLocation(Context paramContext) {
        this.context = ComfunHelp.getAppContext(paramContext);
    }

    /**
     * A null callback returns false and does nothing. Otherwise the callback is stored, replacing
     * any pending one, and requestLocation is queued on the handler thread with the stored
     * context. true means the request was queued, not that a location was found.
     */
    public final boolean beginLocating(Context paramContext, LocationResult callback) {
        if (callback == null)
            return false;

        this.locationResult = callback;
        handler.sendEmptyMessage(MESSAGE_START_REQUEST);
        return true;
    }

    /**
     * Without location permission the callback receives null at once on the caller's thread and
     * false is returned. No analytics event is sent on this path.
     */
    public boolean getLocation(Context paramContext, LocationResult callback) {
        boolean started = false;
        if (callback == null)
            return started;
        if (!LocationUtil.hasLocationPermission(this.context)) {
            LocationFeedBackUtil.reportNoPermission();
            callback.onLocationResult(null);
            return started;
        }
        started = beginLocating(paramContext, callback);
        return started;
    }

    /**
     * Delivers at most once per request. locationResult is cleared after the call, so later
     * messages from the other provider, the timer or a worker thread find it null and are dropped.
     * The analytics label depends on whether location is null. The location, null included, is
     * saved before the callback runs.
     */
    public final void reportResult(LocManager.Result location) {
        if (locationResult == null)
            return;
        Analytics.submitEvent(context, 163208, location != null ? "success" : "faild");
        LocationInfoHelper.saveLocation(location);
        locationResult.onLocationResult(location);
        locationResult = null;
    }

    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public final void requestLocation(Context paramContext, LocationResult callback) {
        try {
            if (locationManager == null)
                locationManager = (LocationManager) paramContext.getSystemService(Context.LOCATION_SERVICE);

            // Each provider check has its own try, so a failure on one still lets the other be
            // read. A failed check leaves its flag at the previous value.
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignore) {
            }
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignore) {
            }
            if((!gpsEnabled) && (!networkEnabled))
            {
                // No provider is enabled: fall back to LocManager on a worker thread
                new Thread(new Runnable(){
                    public void run(){
                        Thread.currentThread().setName("MyLocation#getMyLocation");
                        LocManager locManager =new LocManager(paramContext);
                        LocManager.Result result =locManager.getLocation();
                        // A null result is posted as MESSAGE_LOCATE_NULL so the callback still
                        // receives null. No timer is set on this path, so delivery waits for
                        // getLocation to return.
                        if (result != null) {
                            handler.obtainMessage(MESSAGE_LOCATION_RESULT, result).sendToTarget();
                        } else {
                            handler.obtainMessage(MESSAGE_LOCATE_NULL, result).sendToTarget();
                        }
                    }
                }).start();
                LocationFeedBackUtil.reportALUnavailable();
            } else {
                // With both providers on, GPS waits 5000 ms so network updates get a head start.
                // With only GPS, the delay is 0 and GPS starts on the next handler pass.
                if (gpsEnabled) {
                    int gpsDelayMillis = 5000;
                    if (!networkEnabled) {
                        gpsDelayMillis = 0;
                    }
                    scheduleGpsSwitch(gpsDelayMillis);
                }
                if (networkEnabled) {
                    locationManager.requestLocationUpdates("network", 0, 0, networkListener);
                }
                // Any earlier timer is cancelled first, so repeated requests leave only one 20000
                // ms fallback pending.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new GetLastLocation(), 20000L);
            }
        } catch (Exception ex) {
            // The callback is called directly rather than through reportResult, so no analytics
            // event is sent and nothing is saved for this failure.
            if (callback != null) {
                callback.onLocationResult(null);
            }
            ex.printStackTrace();
            LocationFeedBackUtil.reportALException(ex);
        }
    }

    /**
     * Removing the pending MESSAGE_RUN_GPS first keeps a single scheduled switch. For example,
     * calls with 5000 and then 0 leave only the immediate one.
     */
    public final void scheduleGpsSwitch(long delayMillis) {
        handler.removeMessages(MESSAGE_RUN_GPS);
        handler.sendEmptyMessageDelayed(MESSAGE_RUN_GPS, delayMillis);
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public final void startGpsUpdates() {
        try {
            locationManager.removeUpdates(networkListener);
            locationManager.requestLocationUpdates("gps", 0, 0, gpsListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the timer's own thread 20 seconds after requestLocation. It stops live updates,
     * reads the last known location of each enabled provider, and drops any with invalid
     * coordinates. If both remain, the newer one by getTime is posted: GPS at 1000 and network at
     * 2000 posts network, and equal times also pick network. With nothing usable, or on an
     * exception, MESSAGE_LOCATE_NULL makes the callback receive null.
     */
    public class GetLastLocation extends TimerTask {
        @Override
        @SuppressLint("MissingPermission")
        public void run() {
            try {
                stopUpdates();
                Location networkLocation = null;
                Location gpsLocation = null;
                if (gpsEnabled)
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (networkEnabled)
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if ((gpsLocation != null) && (!LocationUtil.isValidCoordinate(gpsLocation.getLongitude(), gpsLocation.getLatitude()))) {
                    gpsLocation = null;
                    LocationFeedBackUtil.reportGpsInvalid();
                }
                if ((networkLocation != null) && (!LocationUtil.isValidCoordinate(networkLocation.getLongitude(), networkLocation.getLatitude()))) {
                    networkLocation = null;
                    LocationFeedBackUtil.reportNetworkInvalid();
                }

                if ((gpsLocation != null) && (networkLocation != null)) {
                    if (gpsLocation.getTime() > networkLocation.getTime()) {
                        handler.obtainMessage(MESSAGE_LOCATION_RAW, gpsLocation).sendToTarget();
                    } else {
                        handler.obtainMessage(MESSAGE_LOCATION_RAW, networkLocation).sendToTarget();
                    }
                    return;
                } else if (gpsLocation != null) {
                    handler.obtainMessage(MESSAGE_LOCATION_RAW, gpsLocation).sendToTarget();
                    return;
                } else if (networkLocation != null) {
                    handler.obtainMessage(MESSAGE_LOCATION_RAW, networkLocation).sendToTarget();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LocationFeedBackUtil.reportALReceiveException(ex);
            }
            LocationFeedBackUtil.reportTimerNull();
            handler.obtainMessage(MESSAGE_LOCATE_NULL, null).sendToTarget();
        }
    }

    /**
     * Stops the timer and updates, ignoring any failure, then clears the callback. Results already
     * queued on the handler are then dropped by reportResult.
     */
    public void cancel2() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            stopUpdates();
        }catch (Exception ignore) {}
        locationResult = null;
    }

    @SuppressLint("MissingPermission")
    public final void stopUpdates() {
        // Listeners are removed only when the manager exists and fine location permission is still
        // granted. The pending GPS switch is always removed, so it cannot restart updates after a
        // result or a cancel.
        if (locationManager != null && PermissionProcessor.hasPermissionsForContext(CalendarApp.appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
        handler.removeMessages(MESSAGE_RUN_GPS);
    }

    public static abstract class LocationResult {
        public abstract void onLocationResult(LocManager.Result location);
    }
}
