/*
 * Holds push encoding settings as plain ints: tcs_mode, preview and output sizes, frame rate
 * values and bit rate values. Every field defaults to 0, and the setters accept any value without
 * checks. For example, a min_br above max_br or a min_fps above fps is kept as given. LegacyCmd
 * carries one as push_config, which none of its presets set.
 */
package com.ixnefen.pi_iroom.data;

public class PushTargetConfig {

    private int tcs_mode;

    /**
     * The preview size is stored apart from the width and height below; nothing here ties the two
     * sizes together.
     */
    private int preview_width;

    private int preview_height;

    private int width;

    private int height;

    private int fps;

    private int min_fps;

    /**
     * bitrate, max_br and min_br are independent fields; no code here keeps bitrate between the
     * two bounds.
     */
    private int bitrate;

    private int max_br;

    private int min_br;

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public int getMax_br() {
        return max_br;
    }

    public int getMin_br() {
        return min_br;
    }

    public int getMin_fps() {
        return min_fps;
    }

    public int getPreview_height() {
        return preview_height;
    }

    public int getPreview_width() {
        return preview_width;
    }

    public int getTcs_mode() {
        return tcs_mode;
    }

    public int getWidth() {
        return width;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMax_br(int max_br) {
        this.max_br = max_br;
    }

    public void setMin_br(int min_br) {
        this.min_br = min_br;
    }

    public void setMin_fps(int min_fps) {
        this.min_fps = min_fps;
    }

    public void setPreview_height(int preview_height) {
        this.preview_height = preview_height;
    }

    public void setPreview_width(int preview_width) {
        this.preview_width = preview_width;
    }

    public void setTcs_mode(int tcs_mode) {
        this.tcs_mode = tcs_mode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "PushTargetConfig{" +
                "tcs_mode=" + tcs_mode +
                ", preview_width=" + preview_width +
                ", preview_height=" + preview_height +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", min_fps=" + min_fps +
                ", bitrate=" + bitrate +
                ", max_br=" + max_br +
                ", min_br=" + min_br +
                '}';
    }
}
