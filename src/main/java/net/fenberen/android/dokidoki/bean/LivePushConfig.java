/*
 * Bundles push and capture settings, each preset by a field initializer, so a default instance
 * already holds a full set of values. The Parcel form is a fixed sequence of 25 values, booleans
 * as single bytes and the rest as ints, written by writeToParcel and read back in the same order
 * by the Parcel constructor. audio_samplerate_v1, pk_bitrate, pk_width and pk_height are not in
 * that sequence; because initializers run before the constructor body, they come back as 48000,
 * 600, 640 and 360 after unparceling.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LivePushConfig implements Parcelable {

    public boolean push_video = true;

    public int background_behavior = 0;

    public int push_delay_threshold = 3000;

    public int push_fail_time = 150;

    public int push_and_play_irame_interval = 10;

    public int only_push_iframe_interval = 2;

    public int iframe_interval = 2;

    public boolean stop_play_on_pause = false;

    public boolean disable_audio_manager = false;

    public int aec_mode = 3;

    /**
     * The preview size 1280x720, output size 800x450 and pk size 640x360 all share a 16:9 ratio.
     */
    public int preview_width = 1280;

    public int preview_height = 720;

    public int output_width = 800;

    public int output_height = 450;

    public int fps = 20;

    public int fps_min_percent = 40;

    public int audio_sample_rate = 44100;

    public int audio_samplerate_v1 = 48000;

    public int audio_channel_num = 1;

    public int audio_element_size = 2;

    public int bitrate = 1000;

    public int pk_bitrate = 600;

    public int pk_width = 640;

    public int pk_height = 360;

    public int bitrate_max_percent = 120;

    public int bitrate_min_percent = 50;

    public int audio_encoder_bitrate = 64000;

    public int push_success_timeout_in_seconds= 15;

    public int push_valid_tictoc_timeout_in_seconds = 1;

    /**
     * Leaves every field at its initializer value.
     */
    public LivePushConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any edit here must be mirrored at the same position in the Parcel constructor, since
        // values are matched purely by order; inserting one field shifts every later read.
        dest.writeByte(this.push_video ? (byte) 1 : (byte) 0);
        dest.writeInt(this.background_behavior);
        dest.writeInt(this.push_delay_threshold);
        dest.writeInt(this.push_fail_time);
        dest.writeInt(this.push_and_play_irame_interval);
        dest.writeInt(this.only_push_iframe_interval);
        dest.writeInt(this.iframe_interval);
        dest.writeByte(this.stop_play_on_pause ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disable_audio_manager ? (byte) 1 : (byte) 0);
        dest.writeInt(this.aec_mode);
        dest.writeInt(this.preview_width);
        dest.writeInt(this.preview_height);
        dest.writeInt(this.output_width);
        dest.writeInt(this.output_height);
        dest.writeInt(this.fps);
        dest.writeInt(this.fps_min_percent);
        // audio_samplerate_v1 is skipped between audio_sample_rate and audio_channel_num, and the
        // reader skips it at the same point.
        dest.writeInt(this.audio_sample_rate);
        dest.writeInt(this.audio_channel_num);
        dest.writeInt(this.audio_element_size);
        // The pk_ values are not written after bitrate; the reader likewise goes straight on to
        // bitrate_max_percent.
        dest.writeInt(this.bitrate);
        dest.writeInt(this.bitrate_max_percent);
        dest.writeInt(this.bitrate_min_percent);
        dest.writeInt(this.audio_encoder_bitrate);
        dest.writeInt(this.push_success_timeout_in_seconds);
        dest.writeInt(this.push_valid_tictoc_timeout_in_seconds);
    }

    protected LivePushConfig(Parcel in) {
        // Reads in writeToParcel order; readByte() != 0 turns the stored byte back into a boolean,
        // so any nonzero byte means true.
        this.push_video = in.readByte() != 0;
        this.background_behavior = in.readInt();
        this.push_delay_threshold = in.readInt();
        this.push_fail_time = in.readInt();
        this.push_and_play_irame_interval = in.readInt();
        this.only_push_iframe_interval = in.readInt();
        this.iframe_interval = in.readInt();
        this.stop_play_on_pause = in.readByte() != 0;
        this.disable_audio_manager = in.readByte() != 0;
        this.aec_mode = in.readInt();
        this.preview_width = in.readInt();
        this.preview_height = in.readInt();
        this.output_width = in.readInt();
        this.output_height = in.readInt();
        this.fps = in.readInt();
        this.fps_min_percent = in.readInt();
        this.audio_sample_rate = in.readInt();
        this.audio_channel_num = in.readInt();
        this.audio_element_size = in.readInt();
        this.bitrate = in.readInt();
        this.bitrate_max_percent = in.readInt();
        this.bitrate_min_percent = in.readInt();
        this.audio_encoder_bitrate = in.readInt();
        this.push_success_timeout_in_seconds = in.readInt();
        this.push_valid_tictoc_timeout_in_seconds = in.readInt();
    }

    public static final Parcelable.Creator<LivePushConfig> CREATOR = new Parcelable.Creator<LivePushConfig>() {
        @Override
        public LivePushConfig createFromParcel(Parcel source) {
            return new LivePushConfig(source);
        }

        @Override
        public LivePushConfig[] newArray(int size) {
            return new LivePushConfig[size];
        }
    };
}
