/*
 * Defines the string keys under which AppConfig reports app, build, device, locale, network and
 * carrier values to Logger; some of the same keys also name Preference entries or HTTP global
 * parameters. Every member is an implicitly public static final String, so changing a value
 * changes the name under which data is stored or sent.
 */
package net.fenberen.android.lib_core.config;

public interface AppKey {

    String APP_NAME = "appname";
    String PACKAGE_NAME = "appid";
    String VERSION_NAME = "v";
    String VERSION_CODE = "version_code";
    String PHONE_VERSION_CODE = "phone_version_code";
    String CHANNEL = "channel";
    String SIG_HASH = "sig_hash"; // 签名sha1
    String OS_PLATFORM = "phonetype"; // 系统
    String OS_NAME = "osn"; // 手机系统名称
    String OS_VERSION = "osv"; // 手机系统版本
    String OS_API = "os_api"; // API
    String DEVICE_MODEL = "device_type"; // 手机型号
    String DEVICE_BRAND = "device_brand"; // 手机品牌
    String DEVICE_MANUFACTURER = "device_manufacturer"; // 手机硬件品牌
    String ROM = "rom"; // 手机系统版本Id
    String CPU = "model"; // 手机CPU型号
    String DPI = "dpi"; // android系统dpi
    String RESOLUTION = "resolution"; // 屏幕分辨率
    String LANGUAGE = "lang"; // 语言
    String COUNTRY = "country"; // 国家
    String TIMEZONE = "timezone"; // 时区
    /**
     * Labels the network type name that AppConfig.init reads from NetworkUtils.
     */
    String ACCESS = "ac";
    String CARRIER_NAME = "carrier"; // 运营商名称
    String CARRIER_CODE = "carrier_code"; // 运营商CODE
    String JAILBREAK = "jb"; // 越狱
    String INSTALL_ID = "install_id";
    /**
     * Also the Preference key where a generated replacement Android ID is saved.
     */
    String ANDROID_ID = "android_id"; // android ID
    String ANDROID_SERIAL = "android_serial"; // android 序列号
    String ANDROID_HARDWARE = "android_hardware"; // android 硬件
    String ANDROID_UTDID = "android_utdid"; // android utdid
    /**
     * These two values use camel case, unlike the snake-case keys around them.
     */
    String IS_FIRST_LAUNCH = "isFirstLaunch";
    String IS_UPDATE_FIRST_LAUNCH = "isUpdateFirstLaunch";
    String CPU_CORE = "cpu_core";
    String CPU_HIGH = "cpu_high";
    String CPU_LOW = "cpu_low";
    String RAM = "ram";
    String MAX_MEMORY = "max_memory";
    /**
     * Used as Preference key, Logger key and HTTP global parameter name for the same ID.
     */
    String ADVERTISING_ID = "advertising_id";
    /**
     * Also the Preference key that keeps the generated client ID across launches.
     */
    String CLIENT_ID = "client_id";
    String CLIENT_TIME = "client_time";
    String UDID = "unique_device_id";

    String DEBUG_COUNTRY = "debug_country";
}
