/*
 * Mutable record of push-side readings, combining device figures such as cpu, battery, temperature
 * and memory with a group of sdk_ values, filled through setters and rendered by toString through
 * JacksonUtils.writeValueAsString. Every field except camera_fps starts at -1, so a reading that
 * was never set stays recognisable in the output instead of looking like a real zero.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import net.fenberen.android.lib_core.util.JacksonUtils;

@Keep
public final class LivePushPerformance {
    /**
     * -1 is the unset marker for float and int readings alike; anything that sums or averages
     * these values would fold -1 in unless it checks for it.
     */
    private float cpu = -1.0F;
    private float gpu = -1.0F;
    private int app_fps = -1;
    private int battery = -1;
    private float temperature = -1.0F;

    private int sdk_netbr = -1;

    private int sdk_databr = -1;

    private int sdk_delayms = -1;

    private int sdk_fps_before = -1;

    private int sdk_fps_after = -1;

    /**
     * camera_fps alone has no initializer and starts at 0, so an unset camera rate looks the same
     * as a measured 0.
     */
    private int camera_fps;

    private int sdk_network_score = -1;

    private float device_mem = -1.0F;

    private float available_mem = -1.0F;

    private float used_mem = -1.0F;

    /**
     * Accessors are plain reads and writes with no range checks, so any value, including -1 or a
     * negative figure, is stored as given.
     */
    public final float getCpu() {
        return this.cpu;
    }

    public final void setCpu(float cpu) {
        this.cpu = cpu;
    }

    public final float getGpu() {
        return this.gpu;
    }

    public final void setGpu(float gpu) {
        this.gpu = gpu;
    }

    public final int getApp_fps() {
        return this.app_fps;
    }

    public final void setApp_fps(int app_fps) {
        this.app_fps = app_fps;
    }

    public final int getBattery() {
        return this.battery;
    }

    public final void setBattery(int battery) {
        this.battery = battery;
    }

    public final float getTemperature() {
        return this.temperature;
    }

    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public final int getSdk_netbr() {
        return this.sdk_netbr;
    }

    public final void setSdk_netbr(int sdk_netbr) {
        this.sdk_netbr = sdk_netbr;
    }

    public final int getSdk_databr() {
        return this.sdk_databr;
    }

    public final void setSdk_databr(int sdk_databr) {
        this.sdk_databr = sdk_databr;
    }

    public final int getSdk_delayms() {
        return this.sdk_delayms;
    }

    public final void setSdk_delayms(int sdk_delayms) {
        this.sdk_delayms = sdk_delayms;
    }

    public final int getSdk_fps_before() {
        return this.sdk_fps_before;
    }

    public final void setSdk_fps_before(int sdk_fps_before) {
        this.sdk_fps_before = sdk_fps_before;
    }

    public final int getSdk_fps_after() {
        return this.sdk_fps_after;
    }

    public final void setSdk_fps_after(int sdk_fps_after) {
        this.sdk_fps_after = sdk_fps_after;
    }

    public final int getCamera_fps() {
        return this.camera_fps;
    }

    public final void setCamera_fps(int camera_fps) {
        this.camera_fps = camera_fps;
    }

    public final int getSdk_network_score() {
        return this.sdk_network_score;
    }

    public final void setSdk_network_score(int sdk_network_score) {
        this.sdk_network_score = sdk_network_score;
    }

    public final float getDevice_mem() {
        return this.device_mem;
    }

    public final void setDevice_mem(float device_mem) {
        this.device_mem = device_mem;
    }

    public final float getAvailable_mem() {
        return this.available_mem;
    }

    public final void setAvailable_mem(float available_mem) {
        this.available_mem = available_mem;
    }

    public final float getUsed_mem() {
        return this.used_mem;
    }

    public final void setUsed_mem(float used_mem) {
        this.used_mem = used_mem;
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }
}
