package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Style of a show's welcome hint: text color, a gradient border and fill (colors as "#AARRGGBB"
 * strings, sizes in dp) and up to two decoration images beside it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WelcomMsgStyle {

    @JsonProperty("font_color")
    public String font_color;

    /**
     * In dp. It is 0 when absent.
     */
    @JsonProperty("border_width")
    public float border_width;

    /**
     * Gradient colors in order. The list stays empty when absent.
     */
    @JsonProperty("border_colors")
    public List<String> border_colors = new ArrayList<>();

    @JsonProperty("corner_radius")
    public float corner_radius;

    /**
     * Gradient colors in order. The list stays empty when absent.
     */
    @JsonProperty("fill_colors")
    public List<String> fill_colors = new ArrayList<>();

    @JsonProperty("decorations")
    public List<Decoration> decorations = new ArrayList<>();

    public WelcomMsgStyle() {
    }

    /**
     * Wraps the image data under "data", which is null when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Decoration {

        @JsonProperty("data")
        public DecorationData data;

        public Decoration() {
        }
    }

    /**
     * One decoration image: size is [width, height] in dp, margins are [top, left, bottom, right]
     * in dp (a negative value moves the hint frame instead).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DecorationData {

        /**
         * Both lists stay empty when absent, so check their length before reading an index.
         */
        @JsonProperty("size")
        public List<Integer> size = new ArrayList<>();

        @JsonProperty("margins")
        public List<Integer> margins = new ArrayList<>();

        @JsonProperty("image_url")
        public ImageInfo image_url;

        public DecorationData() {
        }
    }
}
