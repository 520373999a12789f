/*
 * Holds app, device, OS, network and launch attributes copied from AppConfig and ServerConfig.
 * Jackson writes it under the short keys in the annotations, and it can also pass through an
 * Android Parcel. The constructor and update copy the same fields, so a header shows the config as
 * of its creation or its last update. writeToParcel and the Parcel constructor must keep the same
 * field order and types, since a Parcel holds no field names. AppLog builds one instance and
 * shares it with LogReaper, and both change it in place.
 */
package net.fenberen.android.lib_core.applog.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.config.server.ServerConfig;

public class LogHeader implements Parcelable {
    /**
     * JSON keys come only from these annotations, so renaming a Java field leaves the payload
     * unchanged.
     */
    @JsonProperty("appname")
    public String appName;
    /**
     * Sent under "appid", not under its Java name.
     */
    @JsonProperty("appid")
    public String packagename;
    @JsonProperty("v")
    public String version_name;
    @JsonProperty("version_code")
    public int version_code;
    @JsonProperty("channel")
    public String channel;
    @JsonProperty("sig_hash")
    public String sig_hash;
    @JsonProperty("android_id")
    public String android_id;
    @JsonProperty("client_id")
    public String client_id;
    @JsonProperty("unique_device_id")
    public String unique_device_id;
    @JsonProperty("install_id")
    public String install_id;
    /**
     * Sent as "phonetype".
     */
    @JsonProperty("phonetype")
    public String os_platform;
    @JsonProperty("osn")
    public String os_name;
    @JsonProperty("osv")
    public String os_version;
    @JsonProperty("os_api")
    public int os_api;
    /**
     * device_model is sent as "device_type" while cpu below is sent as "model"; keep the two apart
     * when editing keys.
     */
    @JsonProperty("device_type")
    public String device_model;
    @JsonProperty("device_brand")
    public String device_brand;
    @JsonProperty("device_manufacturer")
    public String device_manufacturer;
    @JsonProperty("model")
    public String cpu;
    @JsonProperty("dpi")
    public int dpi;
    @JsonProperty("resolution")
    public String resolution;
    @JsonProperty("lang")
    public String language;
    @JsonProperty("country")
    public String country;
    @JsonProperty("timezone")
    public int timezone;
    @JsonProperty("ac")
    public String access;
    @JsonProperty("carrier")
    public String carrier_name;
    @JsonProperty("carrier_code")
    public String carrier_code;
    @JsonProperty("rom")
    public String rom;
    /**
     * Booleans travel through a Parcel as one byte each.
     */
    @JsonProperty("jb")
    public boolean jailbreak;
    @JsonProperty("is_first_launch")
    public boolean isFirstLaunch;
    @JsonProperty("is_update_first_launch")
    public boolean isUpdateFirstLaunch;
    /**
     * Also written directly by AppLog.updateEFlag; the constructor and update reset it from
     * AppConfig.eFlag.
     */
    @JsonProperty("e_flag")
    public String eFlag;
    @JsonProperty("cpu_core")
    public int cpu_core;
    /**
     * cpu_high and cpu_low are floats and use writeFloat and readFloat in the Parcel methods.
     */
    @JsonProperty("cpu_high")
    public float cpu_high;
    @JsonProperty("cpu_low")
    public float cpu_low;
    @JsonProperty("ram")
    public int ram;
    @JsonProperty("max_memory")
    public int max_memory;
    @JsonProperty("phone_version_code")
    public String phone_version_code;

    /**
     * Reads the config static fields at construction time; values set in AppConfig later appear
     * only after update.
     */
    public LogHeader() {
        appName = AppConfig.app_name;
        packagename = AppConfig.package_name;
        version_name = AppConfig.version_name;
        version_code = AppConfig.version_code;
        channel = AppConfig.channel;
        sig_hash = AppConfig.sig_hash;
        android_id = AppConfig.android_id;
        client_id = AppConfig.client_id;
        // unique_device_id and install_id come from ServerConfig, every other field from
        // AppConfig.
        unique_device_id = ServerConfig.unique_device_id;
        install_id = ServerConfig.install_id;
        os_platform = AppConfig.os_platform;
        os_name = AppConfig.os_name;
        os_version = AppConfig.os_version;
        os_api = AppConfig.os_api;
        device_model = AppConfig.device_model;
        device_brand = AppConfig.device_brand;
        device_manufacturer = AppConfig.device_manufacturer;
        cpu = AppConfig.cpu;
        dpi = AppConfig.dpi;
        resolution = AppConfig.resolution;
        language = AppConfig.language;
        country = AppConfig.country;
        timezone = AppConfig.timezone;
        access = AppConfig.access;
        carrier_name = AppConfig.carrier_name;
        carrier_code = AppConfig.carrier_code;
        rom = AppConfig.rom;
        jailbreak = AppConfig.jailbreak;
        isFirstLaunch = AppConfig.isFirstLaunch;
        isUpdateFirstLaunch = AppConfig.isUpdateFirstLaunch;
        eFlag = AppConfig.eFlag;
        cpu_core = AppConfig.cpu_core;
        cpu_high = AppConfig.cpu_high;
        cpu_low = AppConfig.cpu_low;
        ram = AppConfig.ram;
        max_memory = AppConfig.max_memory;
        phone_version_code = AppConfig.phone_version_code;
    }

    /**
     * Returns Object's default class-and-hash string, not the field values or JSON.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Reloads each field in place, so any holder of this instance, such as LogReaper, sends the
     * new values on its next upload. A field added to the constructor needs the same line here.
     */
    public void update() {
        appName = AppConfig.app_name;
        packagename = AppConfig.package_name;
        version_name = AppConfig.version_name;
        version_code = AppConfig.version_code;
        channel = AppConfig.channel;
        sig_hash = AppConfig.sig_hash;
        android_id = AppConfig.android_id;
        client_id = AppConfig.client_id;
        unique_device_id = ServerConfig.unique_device_id;
        install_id = ServerConfig.install_id;
        os_platform = AppConfig.os_platform;
        os_name = AppConfig.os_name;
        os_version = AppConfig.os_version;
        os_api = AppConfig.os_api;
        device_model = AppConfig.device_model;
        device_brand = AppConfig.device_brand;
        device_manufacturer = AppConfig.device_manufacturer;
        cpu = AppConfig.cpu;
        dpi = AppConfig.dpi;
        resolution = AppConfig.resolution;
        language = AppConfig.language;
        country = AppConfig.country;
        timezone = AppConfig.timezone;
        access = AppConfig.access;
        carrier_name = AppConfig.carrier_name;
        carrier_code = AppConfig.carrier_code;
        rom = AppConfig.rom;
        jailbreak = AppConfig.jailbreak;
        isFirstLaunch = AppConfig.isFirstLaunch;
        isUpdateFirstLaunch = AppConfig.isUpdateFirstLaunch;
        eFlag = AppConfig.eFlag;
        cpu_core = AppConfig.cpu_core;
        cpu_high = AppConfig.cpu_high;
        cpu_low = AppConfig.cpu_low;
        ram = AppConfig.ram;
        max_memory = AppConfig.max_memory;
        phone_version_code = AppConfig.phone_version_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.packagename);
        dest.writeString(this.version_name);
        dest.writeInt(this.version_code);
        dest.writeString(this.channel);
        dest.writeString(this.sig_hash);
        dest.writeString(this.android_id);
        dest.writeString(this.client_id);
        dest.writeString(this.unique_device_id);
        dest.writeString(this.install_id);
        dest.writeString(this.os_platform);
        dest.writeString(this.os_name);
        dest.writeString(this.os_version);
        dest.writeInt(this.os_api);
        dest.writeString(this.device_model);
        dest.writeString(this.device_brand);
        dest.writeString(this.device_manufacturer);
        dest.writeString(this.cpu);
        dest.writeInt(this.dpi);
        dest.writeString(this.resolution);
        dest.writeString(this.language);
        dest.writeString(this.country);
        dest.writeInt(this.timezone);
        dest.writeString(this.access);
        dest.writeString(this.carrier_name);
        dest.writeString(this.carrier_code);
        dest.writeString(this.rom);
        // Each boolean is written as 1 or 0; reading uses != 0, so any nonzero byte reads as true.
        dest.writeByte(this.jailbreak ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstLaunch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUpdateFirstLaunch ? (byte) 1 : (byte) 0);
        dest.writeString(this.eFlag);
        dest.writeInt(this.cpu_core);
        dest.writeFloat(this.cpu_high);
        dest.writeFloat(this.cpu_low);
        dest.writeInt(this.ram);
        dest.writeInt(this.max_memory);
        dest.writeString(this.phone_version_code);
    }

    /**
     * Mirrors writeToParcel line for line. Swapping two reads of the same type quietly exchanges
     * values, and a type mismatch shifts every later field.
     */
    protected LogHeader(Parcel in) {
        this.appName = in.readString();
        this.packagename = in.readString();
        this.version_name = in.readString();
        this.version_code = in.readInt();
        this.channel = in.readString();
        this.sig_hash = in.readString();
        this.android_id = in.readString();
        this.client_id = in.readString();
        this.unique_device_id = in.readString();
        this.install_id = in.readString();
        this.os_platform = in.readString();
        this.os_name = in.readString();
        this.os_version = in.readString();
        this.os_api = in.readInt();
        this.device_model = in.readString();
        this.device_brand = in.readString();
        this.device_manufacturer = in.readString();
        this.cpu = in.readString();
        this.dpi = in.readInt();
        this.resolution = in.readString();
        this.language = in.readString();
        this.country = in.readString();
        this.timezone = in.readInt();
        this.access = in.readString();
        this.carrier_name = in.readString();
        this.carrier_code = in.readString();
        this.rom = in.readString();
        this.jailbreak = in.readByte() != 0;
        this.isFirstLaunch = in.readByte() != 0;
        this.isUpdateFirstLaunch = in.readByte() != 0;
        this.eFlag = in.readString();
        this.cpu_core = in.readInt();
        this.cpu_high = in.readFloat();
        this.cpu_low = in.readFloat();
        this.ram = in.readInt();
        this.max_memory = in.readInt();
        this.phone_version_code = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild headers from a Parcel; newArray only
     * allocates, leaving each slot null.
     */
    public static final Creator<LogHeader> CREATOR = new Creator<LogHeader>() {
        @Override
        public LogHeader createFromParcel(Parcel source) {
            return new LogHeader(source);
        }

        @Override
        public LogHeader[] newArray(int size) {
            return new LogHeader[size];
        }
    };
}
