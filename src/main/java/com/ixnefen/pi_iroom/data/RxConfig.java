/*
 * Holds five int settings (refresh, hb, hb_timeout, rx_timeout and rx_retry), all 0 until set,
 * with no range checks in the setters.
 */
package com.ixnefen.pi_iroom.data;

public class RxConfig {

    private int refresh;

    private int hb;

    private int hb_timeout;

    private int rx_timeout;

    private int rx_retry;

    public int getHb() {
        return hb;
    }

    public int getHb_timeout() {
        return hb_timeout;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getRx_retry() {
        return rx_retry;
    }

    public int getRx_timeout() {
        return rx_timeout;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public void setHb_timeout(int hb_timeout) {
        this.hb_timeout = hb_timeout;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setRx_retry(int rx_retry) {
        this.rx_retry = rx_retry;
    }

    public void setRx_timeout(int rx_timeout) {
        this.rx_timeout = rx_timeout;
    }

    /**
     * The output is labelled RxConfigResult rather than RxConfig, so log lines from this class
     * carry that label.
     */
    @Override
    public String toString() {
        return "RxConfigResult{" +
                "refresh=" + refresh +
                ", hb=" + hb +
                ", hb_timeout=" + hb_timeout +
                ", rx_timeout=" + rx_timeout +
                ", rx_retry=" + rx_retry +
                '}';
    }
}
