/*
 * Reports plugin usage to a remote beacon endpoint by calling the Lua network.request function
 * with device and app details. getDeviceInfo fills the static app version, label and ID fields on
 * the UI thread. sendDeviceDataToBeacon checks its inputs, then waits: 2000 ms the first time,
 * while those fields may still be loading, otherwise no delay. After the wait it queues a runtime
 * task that reads the screen size from Lua, packs everything into a Device-Info header and issues
 * a POST whose response goes to the caller's listener.
 */
package com.ansca.corona;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class CoronaBeacon {
    /**
     * Values meant for eventType; sendDeviceDataToBeacon puts eventType into the query string as
     * given and does not check it against these.
     */
    public static final String REQUEST = "request";
    public static final String IMPRESSION = "impression";
    public static final String DELIVERY = "delivery";

    private static final String beaconApiEndpoint = "https://monetize-api.coronalabs.com/v2/plugin-beacon.json";
    /**
     * These start as "unknown" and keep that value until getDeviceInfo's UI-thread runnable
     * overwrites them.
     */
    private static String androidId = "unknown";
    private static String appLabel = "unknown";
    private static String appVersion = "unknown";
    /**
     * Set only after the version, label and ID reads all succeed; while it is false, each send
     * calls getDeviceInfo again and uses the 2000 ms delay.
     */
    private static boolean didGetInfo = false;

    /**
     * Does nothing when there is no activity; otherwise the reads run later on the UI thread, so
     * the fields are not yet set when this returns.
     */
    private static void getDeviceInfo() {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity != null) {
            Runnable runnableActivity = new Runnable() {
                public void run() {
                    Context coronaContext = CoronaEnvironment.getApplicationContext();
                    try {
                        //. get app version
                        appVersion = coronaContext.getPackageManager().getPackageInfo(coronaContext.getPackageName(), 0).versionName;

                        //. get app name/label
                        PackageManager packageManager = coronaContext.getApplicationContext().getPackageManager();
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(coronaContext.getPackageName(), 0);
                        if (applicationInfo != null) {
                            CharSequence appLabelSeq = packageManager.getApplicationLabel(applicationInfo);
                            if (appLabelSeq != null) {
                                appLabel = appLabelSeq.toString();
                            }
                        }

                        androidId = Settings.Secure.getString(coronaContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        didGetInfo = true;
                    }
                    catch (Exception ex) {
                        // A failed read leaves didGetInfo false, so a later send tries again; the
                        // exception is rethrown unchecked on the UI thread.
                        throw new RuntimeException(ex);
                    }
                }
            };

            coronaActivity.runOnUiThread(runnableActivity);
        }
    }

    /**
     * Returns 0 on every path that returns. A missing INTERNET permission or a null dispatcher
     * ends quietly; a null name, version or eventType throws IllegalArgumentException. The request
     * itself is built later on the runtime thread, and network.request hands its result to
     * networkListener.
     */
    public static int sendDeviceDataToBeacon(final CoronaRuntimeTaskDispatcher runtimeTaskDispatcher,
                                             final String pluginName, final String pluginVersion, final String eventType,
                                             final String placementId, final JavaFunction networkListener) {

        long delay = 0;

        if (CoronaEnvironment.getApplicationContext().checkCallingOrSelfPermission( Manifest.permission.INTERNET ) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }

        if (null == runtimeTaskDispatcher) {
            Log.e("Corona", "ERROR: runtimeTaskDispatcher is null!");
            return 0;
        }

        if (null == pluginName) {
            throw new IllegalArgumentException("ERROR: Plugin name cannot be null. This should match your plugins name, i.e. plugin.myplugin");
        }

        if (null == pluginVersion) {
            throw new IllegalArgumentException("ERROR: Plugin version cannot be null. This should match your plugins version number, i.e. 1.0");
        }

        if (null == eventType) {
            throw new IllegalArgumentException("ERROR: eventType cannot be null. This should be one of the following strings: 'request', 'impression' or 'delivery'");
        }

        // device info is gathered on the UI thread, so give it time before sending
        if (!didGetInfo) {
            getDeviceInfo();
            // The wait is fixed and does not look at didGetInfo, so the fields are read with
            // whatever values they hold once it ends.
            delay = 2000;
        }

        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one; the runnable runs there after delay and only hands the work to the
        // runtime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runtimeTaskDispatcher.send(new CoronaRuntimeTask() {
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        try {
                            final LuaState L = runtime.getLuaState();

                            String osType = "Android";
                            // When the manufacturer string equals the one checked here, os_name
                            // takes that string in place of Android.
                            if (Build.MANUFACTURER.equals("Amazon")) {
                                osType = "Amazon";
                            }

                            Context coronaContext = CoronaEnvironment.getApplicationContext();
                            // Pushes the display table, then each pixel field in turn; toNumber
                            // reads the top value.
                            L.getGlobal("display");
                            L.getField(-1, "pixelWidth");
                            int screenPixelWidth = (int)L.toNumber(-1);
                            L.pop(1);
                            L.getField(-1, "pixelHeight");
                            int screenPixelHeight = (int)L.toNumber(-1);
                            // Pops pixelHeight together with the display table, leaving the Lua
                            // stack as it was before.
                            L.pop(2);

                            //. collect the device info sent in the request header
                            final HashMap<String, String> header = new HashMap<>();
                            header.put("app_name", appLabel);
                            header.put("app_version", appVersion);
                            header.put("app_bundle_id", coronaContext.getPackageName());
                            header.put("device_manufacturer", Build.MANUFACTURER);
                            header.put("device_model", Build.MODEL);
                            // For a 720 by 1280 screen this gives "720x1280".
                            header.put("device_resolution", String.format("%dx%d", screenPixelWidth, screenPixelHeight));
                            header.put("os_name", osType);
                            header.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
                            header.put("sdk_version", "1.0");
                            header.put("sdk_platform", "corona");
                            header.put("name", pluginName);
                            header.put("version", pluginVersion);
                            header.put("b", JavaToNativeShim.getBuildId(runtime));

                            String countryCode = Locale.getDefault().getCountry();
                            header.put("c", countryCode);

                            // Joins entries as key=value; pairs in HashMap iteration order, which
                            // is unspecified, so the order of pairs can vary.
                            String deviceInfo = "";
                            Iterator<String> it = header.keySet().iterator();
                            while (it.hasNext()) {
                                String key = it.next();
                                String keyValue = String.format("%s=%s;", key, header.get(key));
                                deviceInfo = deviceInfo + keyValue;
                            }
                            // Drops the trailing semicolon; the header always holds entries, so
                            // the string is never empty here. Example: "a=1;b=2;" becomes
                            // "a=1;b=2".
                            String deviceInfoTruncated = deviceInfo.substring(0, deviceInfo.length() - 1);

                            // eventType and placementId go into the query as they are, with no URL
                            // encoding.
                            String endpoint = CoronaBeacon.beaconApiEndpoint + "?event=" + eventType;

                            if (null != placementId) {
                                endpoint = endpoint + "&placement=" + placementId;
                            }

                            //. call network.request
                            L.getGlobal( "network" );
                            L.getField( -1, "request" );
                            L.pushString( endpoint );
                            L.pushString( "POST" );
                            L.pushJavaFunction( networkListener );
                            // The outer table is the params table and the inner one its headers
                            // table; each setField(-2, ...) stores the top value into the table
                            // just below it.
                            L.newTable();
                            L.newTable();
                            L.pushString( "application/json" );
                            L.setField( -2, "Content-Type" );
                            L.pushString( deviceInfoTruncated );
                            L.setField( -2, "Device-Info" );
                            // Stores the headers table into params under "headers", leaving params
                            // as the fourth argument.
                            L.setField( -2, "headers" );
                            // Calls request with four arguments and discards any results, which
                            // leaves only the network table on the stack.
                            L.call( 4, 0 );
                            // Removes the network table so the stack is balanced.
                            L.pop(1);
                        }
                        catch(Exception ex) {
                            // Any Lua or runtime error is only printed; the listener is not called
                            // in that case.
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }, delay);

        return 0;
    }
}
