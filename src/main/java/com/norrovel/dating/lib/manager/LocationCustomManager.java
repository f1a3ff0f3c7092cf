/*
 * Obtains a single device location fix and reports it through a callback, either as bare
 * coordinates or enriched with country, state, city and postal code. A request (updateLocation or
 * getGPS) stores the callback, arms a 5-second timeout and asks the location library for a fix.
 * The first fix, failure or timeout to reach the listener cancels the timer and releases the
 * library manager. For updateLocation the coordinates go to the platform Geocoder on a worker
 * thread, and when that yields no country ID, to a server request through RestClient whose JSON
 * reply is parsed instead. Because the timer and manager are spent after the first result, each
 * instance serves one request.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCustomManager {


    /**
     * Milliseconds after startTimer before the timeout task reports failure code 1; it caps the
     * total wait no matter how long the library's own wait periods run.
     */
    private static final int OVERTIME = 5000;
    private static final int MSG_LOCATION_CALL = 1;
    /**
     * Built in init and set to null after the first fix or failure; the listener treats a non-null
     * value as the sign that no result has been delivered yet.
     */
    private com.yayandroid.locationmanager.LocationManager yayLocationManager;
    private com.yayandroid.locationmanager.listener.LocationListener yayLocationListener;
    private LocationManager locationManager;
    /**
     * Callback of the current request, replaced by each request and nulled by clearCallback.
     */
    private onLocationCustomManagerInterface tempCallback;
    /**
     * The most recent server call from updateToNewLocation, kept so clearUpdates can cancel it.
     */
    private Call call;
    /**
     * Set per request but read only when the fix arrives: true returns coordinates only (getGPS),
     * false runs the address lookup (updateLocation).
     */
    private boolean justNeedGPS = false;

    private Timer timer;
    private TimerTask timerTask;

    public LocationCustomManager() {
        init();
    }

    private void startTimer() {
        // A TimerTask can be scheduled only once, and java.util.Timer throws IllegalStateException
        // on schedule after cancel, so the pair made in init supports a single timeout per
        // instance.
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, OVERTIME);
    }

    /**
     * Cancels both the timer thread and the pending task, so the timeout cannot fire after a real
     * result has arrived.
     */
    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
    }

    private void init() {

        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // The task runs on the Timer's background thread; posting moves the failure report
                // onto App's handler, and the null check skips it if the listener was already
                // released.
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (yayLocationListener != null)
                            yayLocationListener.onLocationFailed(1);
                    }
                });
            }
        };
        // The platform LocationManager, used only by the private helper methods further down, not
        // by the request path.
        locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);

        yayLocationListener = new com.yayandroid.locationmanager.listener.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Cancelling first keeps the pending timeout from later reporting failure 1 for a
                // request that has already been answered.
                cancelTimer();
                // Both conditions gate delivery and release. Once released, yayLocationManager is
                // null, so any later call, including a late timeout, is ignored. With the callback
                // cleared, the fix is dropped and the manager is left as it is.
                if (tempCallback != null && yayLocationManager != null) {
                    if (location == null) {
                        // A null fix is reported with code 0, the same code as success, so callers
                        // tell the cases apart by the null bean.
                        tempCallback.onLocationCustomManagerCallBack(0, null);
                    } else {
                        if (!justNeedGPS) {
                            // The address lookup runs asynchronously, so the manager release below
                            // happens right away rather than after the lookup finishes.
                            updateToLocationFromGeo(location, tempCallback);
                        } else {
                            LocationBean bean = new LocationBean();
                            // Coordinates become decimal strings by concatenation, e.g. 12.5
                            // becomes "12.5".
                            bean.setGps_longitude(location.getLongitude() + "");
                            bean.setGps_latitude(location.getLatitude() + "");
                            tempCallback.onLocationCustomManagerCallBack(0, bean);
                        }
                    }

                    if (yayLocationManager != null) {
                        // Tracking is off, so one fix ends the request; dropping the manager keeps
                        // this instance from delivering again.
                        yayLocationManager.cancel();
                        yayLocationManager = null;
                    }
                    yayLocationListener = null;
                }
            }

            @Override
            public void onLocationFailed(int type) {
                Loger.e("定位失败" + type);
                cancelTimer();
                // The failure type, either from the library or 1 from the timeout, is passed
                // through as the callback code with a null bean.
                if (tempCallback != null && yayLocationManager != null) {
                    tempCallback.onLocationCustomManagerCallBack(type, null);

                    if (yayLocationManager != null) {
                        yayLocationManager.cancel();
                        yayLocationManager = null;
                    }
                    yayLocationListener = null;
                }
            }

            @Override
            public void onPermissionGranted(boolean alreadyHadPermission) {
                Loger.e("onPermissionGranted");
            }

            @Override
            public void onProcessTypeChanged(int processType) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Loger.e("onStatusChanged=" + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Loger.e("onProviderEnabled=" + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Loger.e("onProviderDisabled=" + provider);
            }
        };


        // One-shot configuration: Play Services first, falling back to the platform providers, and
        // ignoring the cached last-known location so that a fresh fix is requested.
        LocationConfiguration configuration = new LocationConfiguration.Builder()
                .keepTracking(false)
                .useGooglePlayServices(
                        new GooglePlayServicesConfiguration.Builder()
                                .fallbackToDefault(true)
                                .askForGooglePlayServices(true)
                                .askForSettingsApi(true)
                                .failOnConnectionSuspended(true)
                                .failOnSettingsApiSuspended(true)
                                .ignoreLastKnowLocation(true)
                                .setWaitPeriod(2000)
                                .build()
                )
                .useDefaultProviders(
                        new DefaultProviderConfiguration.Builder()
                                .requiredTimeInterval(2000)
                                .requiredDistanceInterval(0)
                                .acceptableAccuracy(5.0f)
                                .acceptableTimePeriod(2000)
                                .setWaitPeriod(2, 3000)
                                .setWaitPeriod(3, 3000)
                                .build()
                )
                .build();
        // The listener above receives every outcome; get() in the request methods starts the
        // lookup.
        yayLocationManager = new com.yayandroid.locationmanager.LocationManager.Builder(App.getInstance().getApplicationContext())
                .configuration(configuration)
                .notify(yayLocationListener)
                .build();
    }

    /**
     * yayLocationManager.get() needs the manager built in init, which the listener nulls after the
     * first result, so call this at most once per instance.
     */
    public void updateLocation(onLocationCustomManagerInterface tempCallback) {
        this.tempCallback = tempCallback;
        justNeedGPS = false;
        startTimer();
        yayLocationManager.get();
    }

    /**
     * A pending fix or failure from the library is then dropped, but an address lookup already
     * started holds its own callback reference and still reports.
     */
    public void clearCallback() {
        this.tempCallback = null;
    }

    /**
     * Same flow as updateLocation, except that the fix is returned without any address lookup.
     */
    public void getGPS(onLocationCustomManagerInterface tempCallback) {
        this.tempCallback = tempCallback;
        justNeedGPS = true;
        startTimer();
        yayLocationManager.get();
    }


    /**
     * Code 0 means success and also the server fallback's no-result cases, where the bean is null;
     * a nonzero code is the library's failure type, or 1 on timeout.
     */
    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int code, LocationBean bean);
    }

    /**
     * 未使用
     * */
    private Location obtainLocation() {
        //根据设置的Criteria对象，获取最符合此标准的provider对象
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        String currentProvider = locationManager.getBestProvider(criteria, true);
        if (TextUtils.isEmpty(currentProvider)) {
            return null;
        }
        //根据现有的provider对象获取最后的地理位置信息
        Location currentLocation = locationManager.getLastKnownLocation(currentProvider);
        //对gps和network注册地理位置变化的监听
        //当位置距离变化超过1米时刷新
        if (checkLocation(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, locationListener, Looper.getMainLooper());
        }
        if (checkLocation(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, locationListener, Looper.getMainLooper());
        }
        return currentLocation;

    }

    LocationListener locationListener = new LocationListener() {
        //当provider状态停用时触发
        public void onProviderDisabled(String provider) {
        }

        //当provider状态启用时触发
        public void onProviderEnabled(String provider) {
        }

        //当status发生变化时触发
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        //当地理位置改变时触发
        public void onLocationChanged(Location location) {
        }
    };


    /**
     * True when the named provider appears in getAllProviders, whether or not it is enabled;
     * returns at the first match.
     */
    private boolean checkLocation(String locationType) {
        List<String> locationTypes = locationManager.getAllProviders();
        boolean hasLocation = false;
        for (String type : locationTypes) {
            System.out.println("LocationManager provider:" + type);
            if (type.equals(locationType)) {
                hasLocation = true;
                return hasLocation;
            }
        }
        return false;
    }

    /**
     * 未使用
     * */
    private Location getLastKnownLocation() {
        List<String> providers;
        Location bestLocation = null;
        providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller getAccuracy value means a tighter radius, so a 30 m network fix beats a 50
            // m GPS fix; providers with no cached fix are skipped, and the result is null if none
            // has one.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }

        }
        return bestLocation;
    }


    private void updateToLocationFromGeo(Location location, final onLocationCustomManagerInterface mCallback) {
        // Geocoder.getFromLocation blocks on I/O, so the lookup runs on a new thread; results are
        // posted back through App's handler, except for the direct server fallback further down.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Locale.US requests address names in US English regardless of the device locale.
                Geocoder geocoder = new Geocoder(App.getInstance(), Locale.US);
                try {
                    // Asks for up to 10 candidate addresses, which the loop below merges into one
                    // bean.
                    List<Address> addressList = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 10);

                    LocationBean finalLocationBean = new LocationBean();
                    finalLocationBean.setGps_latitude(location.getLatitude() + "");
                    finalLocationBean.setGps_longitude(location.getLongitude() + "");


                    if (addressList != null && addressList.size() > 0) {
                        for (Address address : addressList) {
                            Loger.e("api定位-" + addressList.toString());

                            // For country code and country name, the first non-empty value across
                            // the addresses wins.
                            if (TextUtils.isEmpty(finalLocationBean.getCountry_short_name()) && !TextUtils.isEmpty(address.getCountryCode())) {
                                finalLocationBean.setCountry_short_name(address.getCountryCode());
                            }
                            if (TextUtils.isEmpty(finalLocationBean.getCountry_name()) && !TextUtils.isEmpty(address.getCountryName())) {
                                finalLocationBean.setCountry_name(address.getCountryName());
                            }
                            if (TextUtils.isEmpty(finalLocationBean.getCountry())) {

                                // The ID lookup repeats for each address while the result is still
                                // empty, so if the first address has no country name, later
                                // addresses get a chance.
                                finalLocationBean.setCountry(MustacheData.getCountryIDByName(App.getInstance(), finalLocationBean.getCountry_name()));

                            }
                            // Each later address that has an admin area overwrites the earlier
                            // one, so the last wins; the raw name fills all three state fields,
                            // and state becomes an ID after the loop.
                            if (!TextUtils.isEmpty(address.getAdminArea())) {

                                finalLocationBean.setState(address.getAdminArea());
                                finalLocationBean.setState_short_name(address.getAdminArea());
                                finalLocationBean.setState_name(address.getAdminArea());

                            }
                            if (!TextUtils.isEmpty(address.getLocality())) {
                                finalLocationBean.setCity_name(address.getLocality());
                            }
                            // The longest postal code is kept: "941" followed by "94103" yields
                            // "94103", and equal lengths keep the first.
                            if (!TextUtils.isEmpty(address.getPostalCode())) {

                                if (TextUtils.isEmpty(finalLocationBean.getZip_code())) {
                                    finalLocationBean.setZip_code(address.getPostalCode());
                                } else if (finalLocationBean.getZip_code().length() < address.getPostalCode().length()) {
                                    finalLocationBean.setZip_code(address.getPostalCode());
                                }
                            }

                        }

                        // The state name is converted to an ID only when the country ID is known;
                        // otherwise the zip is cleared, so a postal code is never reported without
                        // a country.
                        if (!TextUtils.isEmpty(finalLocationBean.getCountry())) {
                            finalLocationBean.setState(MustacheData.getStateID(App.getInstance(), finalLocationBean.getCountry(), finalLocationBean.getState()));
                        } else {
                            finalLocationBean.setZip_code("");
                        }

                        // Because the zip was cleared whenever the country ID is empty, this holds
                        // exactly when the country ID is empty; the server fallback is then called
                        // directly on this worker thread.
                        if (TextUtils.isEmpty(finalLocationBean.getCountry()) && TextUtils.isEmpty(finalLocationBean.getZip_code())) {
                            updateToNewLocation(location, mCallback);
                        } else {
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                                }
                            });
                        }

                    } else {
                        // When there are no addresses, the server fallback is posted to the
                        // handler.
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                updateToNewLocation(location, mCallback);
                            }
                        });

                    }

                } catch (Exception e) {
                    // An IOException from the geocoder, or any runtime error while merging, leads
                    // to the same server fallback.
                    e.printStackTrace();
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateToNewLocation(location, mCallback);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * With a null location nothing is sent and the callback is never invoked.
     */
    private void updateToNewLocation(final Location location, final onLocationCustomManagerInterface mCallback) {
        if (location != null) {
            // Stored in the field for clearUpdates; a newer call replaces the reference.
            call = RestClient.updateNewLocation(location.getLatitude(), location.getLongitude());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure, or a cancellation through clearUpdates (OkHttp reports
                    // canceled calls to onFailure), ends in code 0 with a null bean.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocationCustomManagerCallBack(0, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Loger.d("定位请求-" + response.body());

                        // string() consumes the body, so it can be read only once.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String result = jsonObject.getString("status");
                        if ("OK".equals(result)) {

                            JSONArray addressComponents = null;
                            JSONArray results = jsonObject.getJSONArray("results");
                            // Takes the first result whose types contain "locality". The test is a
                            // substring match on the array's JSON text, so a type such as
                            // "sublocality" also matches.
                            for (int i = 0; i < results.length(); i++) {
                                if (results != null) {
                                    JSONObject rObject = results.getJSONObject(i);
                                    if (rObject.getString("types").contains("locality")) {
                                        addressComponents = rObject.getJSONArray("address_components");
                                        break;
                                    }
                                }
                            }
                            // With no matching result, the components stay empty, no country ID is
                            // set, and the reply is treated as no result below.
                            if (addressComponents == null) {
                                addressComponents = new JSONArray();
                            }
                            LocationBean locationBean = new LocationBean();
                            for (int i = 0; i < addressComponents.length(); i++) {
                                JSONObject itemObj = addressComponents
                                        .getJSONObject(i);
                                // Each component is classified by the first matching type, in the
                                // order country, admin level 1, locality, postal_code; a later
                                // component of the same kind overwrites an earlier one.
                                if (itemObj.getString("types").contains("country")) {
                                    locationBean.setCountry_name(itemObj
                                            .getString("long_name"));
                                    locationBean.setCountry_short_name(itemObj
                                            .getString("short_name"));
                                    locationBean.setCountry(MustacheData.getCountryIDByName(App.getInstance(), locationBean.getCountry_name()));
                                } else if (itemObj.getString("types").contains(
                                        "administrative_area_level_1")) {

                                    locationBean.setState(itemObj
                                            .getString("long_name"));
                                    locationBean.setState_short_name(itemObj
                                            .getString("short_name"));
                                    locationBean.setState_name(itemObj
                                            .getString("long_name"));

                                } else if (itemObj.getString("types").contains(
                                        "locality")) {
                                    locationBean.setCity_name(itemObj
                                            .getString("long_name"));
                                } else if (itemObj.getString("types").contains(
                                        "postal_code")) {
                                    locationBean.setZip_code(itemObj
                                            .getString("long_name"));
                                }
                            }
                            if (!TextUtils.isEmpty(locationBean.getCountry())) {
                                locationBean
                                        .setState(MustacheData.getStateID(
                                                App.getInstance(), locationBean
                                                        .getCountry(),
                                                locationBean.getState()));
                            } else {
                                locationBean.setZip_code("");
                            }
                            // Coordinates come from the first result, not from the locality
                            // result. An empty results array makes getJSONObject(0) throw a
                            // JSONException, which is caught and ends in the null callback.
                            JSONObject firstResultObject = jsonObject
                                    .getJSONArray("results").getJSONObject(0);
                            JSONObject geometryObj = firstResultObject
                                    .getJSONObject("geometry");
                            JSONObject location = geometryObj
                                    .getJSONObject("location");
                            // getString returns the numeric value as text, e.g. "37.77".
                            locationBean.setGps_latitude(location
                                    .getString("lat"));
                            locationBean.setGps_longitude(location
                                    .getString("lng"));


                            final LocationBean finalLocationBean;
                            // Since the zip was cleared whenever the country ID is empty, the bean
                            // is non-null exactly when a country ID was found.
                            if (!TextUtils.isEmpty(locationBean.getCountry()) || !TextUtils.isEmpty(locationBean.getZip_code())) {
                                finalLocationBean = locationBean;
                            } else {
                                finalLocationBean = null;
                            }
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onLocationCustomManagerCallBack(0, finalLocationBean);
                                }
                            });
                            // Returning here skips the null callback below, which serves a non-OK
                            // status and JSON parse errors.
                            return;
                        } else {
                            // getString throws a JSONException when error_message is absent; it is
                            // caught, and the flow still reaches the null callback.
                            String errorMessage = jsonObject
                                    .getString("error_message");
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Loger.e("Google获取失败-" + errorMessage);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocationCustomManagerCallBack(0, null);
                        }
                    });
                }
            });
        }

    }

    /**
     * Cancels only the server request, not the location request or a running geocoder thread;
     * OkHttp then calls onFailure, so the callback still receives code 0 with a null bean.
     */
    public void clearUpdates() {
        if (call != null) {
            call.cancel();
        }
    }
}
