/*
 * Mutable holder for device readings such as cpu, gpu, battery, temperature, app_fps and three
 * memory figures, set one by one through setters and rendered by toString through
 * JacksonUtils.writeValueAsString. Every field starts at the Java default of zero, so an unset
 * reading cannot be told apart from a measured 0.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import net.fenberen.android.lib_core.util.JacksonUtils;

@Keep
public final class LivePullPerformance {

    private float cpu;

    private float gpu;

    private int battery;

    private float temperature; 

    private int app_fps;

    private float device_mem;

    private float available_mem;

    private float used_mem;

    public final int getApp_fps() {
        return app_fps;
    }

    public final float getAvailable_mem() {
        return available_mem;
    }

    public final int getBattery() {
        return battery;
    }

    public final float getCpu() {
        return cpu;
    }

    public final float getDevice_mem() {
        return device_mem;
    }

    public final float getGpu() {
        return gpu;
    }

    public final float getTemperature() {
        return temperature;
    }

    public final float getUsed_mem() {
        return used_mem;
    }

    public final void setApp_fps(int app_fps) {
        this.app_fps = app_fps;
    }

    public final void setAvailable_mem(float available_mem) {
        this.available_mem = available_mem;
    }

    public final void setBattery(int battery) {
        this.battery = battery;
    }

    public final void setCpu(float cpu) {
        this.cpu = cpu;
    }

    public final void setDevice_mem(float device_mem) {
        this.device_mem = device_mem;
    }

    public final void setGpu(float gpu) {
        this.gpu = gpu;
    }

    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public final void setUsed_mem(float used_mem) {
        this.used_mem = used_mem;
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }
}
