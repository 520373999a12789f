/*
 * Wraps a single RxConfig value with a getter, a setter and a toString that prints it.
 */
package com.ixnefen.pi_iroom.data;

public class ConfigResult {
    private RxConfig rx_config;

    public RxConfig getRx_config() {
        return rx_config;
    }

    public void setRx_config(RxConfig rx_config) {
        this.rx_config = rx_config;
    }

    @Override
    public String toString() {
        return "ConfigResult{" +
                "rx_config=" + rx_config +
                '}';
    }
}
