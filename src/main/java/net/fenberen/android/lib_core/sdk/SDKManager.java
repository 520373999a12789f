/*
 * Starts the third-party SDKs: init runs Facebook, then Twitter/Fabric, then AppsFlyer, and each
 * step takes the app instance from Framework. The AppsFlyer step turns off automatic Android ID
 * and IMEI collection and supplies the Android ID itself. It then starts tracking with the dev key
 * from resources and logs an App Start event that carries the device locale.
 */
package net.fenberen.android.lib_core.sdk;

import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.sdk.fabric.FabricHelper;
import net.fenberen.android.lib_core.sdk.facebook.FacebookHelper;

/**
 * Manager for SDK init
 */
public class SDKManager {

    public static void init() {
        // Facebook Init
        FacebookHelper.initFacebookSdk();

        // Fabric Init
        FabricHelper.initFabricAndTwitterSdk();

        // AppsFlyer Init
        initAppsFlyerSDK();
    }

    /**
     * Init AppsFlyer SDK
     */
    public static void initAppsFlyerSDK() {
        // Automatic ID collection is off here; setAndroidIdData below passes the Android ID
        // explicitly instead.
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);

        AppsFlyerLib.getInstance().setDebugLog(Framework.isDebug());

        AppsFlyerLib.getInstance().setAndroidIdData(Settings.Secure.getString(Framework.getApp().getContentResolver(),
                Settings.Secure.ANDROID_ID));

        // init is called before startTracking, and both read the same appsflyer_dev_key string
        // resource.
        AppsFlyerLib.getInstance().init(Framework.getApp().getResources().getString(R.string.appsflyer_dev_key), null,
                Framework.getApp());
        AppsFlyerLib.getInstance().startTracking(Framework.getApp(),
                Framework.getApp().getResources().getString(R.string.appsflyer_dev_key));

        // Language and Region take the default locale's codes, for example "en" and "US" for
        // en_US. Region is empty when the locale has no country.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("Language", Locale.getDefault().getLanguage());
        eventValue.put("Region", Locale.getDefault().getCountry());
        AppsFlyerLib.getInstance().trackEvent(Framework.getApp(), "App Start", eventValue);
    }
}
