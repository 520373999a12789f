/*
 * Holds one immutable set of ten encoder settings (type, hardware flag, surface mode, size,
 * bitrate, frame rate, key interval, level and bitrate mode) behind the
 * SecondaryFrameConsumer.Config contract. Values reach it only through the nested Builder. The
 * Builder's setters fill boxed fields, and its build() checks that every one was set before it
 * calls the private constructor. Instances then act as plain values: equals compares the ten
 * getters against any Config, hashCode mixes the same ten fields, and toString prints them in
 * declaration order.
 */
package com.ixnefen.transcoder.encoder;

/**
 * Final and package-private, so code outside this package sees these objects only as the Config
 * type that Builder.build returns.
 */
final class EncoderConfig extends SecondaryFrameConsumer.Config {
    /**
     * All ten settings are final primitives set once in the constructor, so an instance never
     * changes after build returns.
     */
    private final int type;
    private final boolean hardwareEnabled;
    private final int surfaceMode;
    private final int width;
    private final int height;
    private final int bitrate;
    private final int fps;
    private final int keyInterval;
    private final int level;
    private final int bitrateMode;

    /**
     * Private, so Builder.build is the only way in; it passes unboxed values that build has
     * already checked for null.
     */
    private EncoderConfig(int type, boolean hardwareEnabled, int surfaceMode, int width, int height, int bitrate, int fps, int keyInterval, int level, int bitrateMode) {
        this.type = type;
        this.hardwareEnabled = hardwareEnabled;
        this.surfaceMode = surfaceMode;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.keyInterval = keyInterval;
        this.level = level;
        this.bitrateMode = bitrateMode;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isHardwareEnabled() {
        return hardwareEnabled;
    }

    @Override
    public int getSurfaceMode() {
        return surfaceMode;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public int getKeyInterval() {
        return keyInterval;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getBitrateMode() {
        return bitrateMode;
    }

    /**
     * Equal to any Config with the same ten values, whatever its class, so instances compare by
     * value across implementations.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SecondaryFrameConsumer.Config) {
            SecondaryFrameConsumer.Config that = (SecondaryFrameConsumer.Config) o;
            // Each field is compared through the other object's getters rather than its fields,
            // which is what lets a different Config class compare equal; the boolean is compared
            // with == like the ints.
            return type == that.getType()
                    && hardwareEnabled == that.isHardwareEnabled()
                    && surfaceMode == that.getSurfaceMode()
                    && width == that.getWidth()
                    && height == that.getHeight()
                    && bitrate == that.getBitrate()
                    && fps == that.getFps()
                    && keyInterval == that.getKeyInterval()
                    && level == that.getLevel()
                    && bitrateMode == that.getBitrateMode();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes every field used by equals in the same order, so configs that are equal always
        // hash the same; the boolean maps to 1231 or 1237 as Boolean.hashCode does.
        int h = 1000003;
        h = (h * 1000003) ^ type;
        h = (h * 1000003) ^ (hardwareEnabled ? 1231 : 1237);
        h = (h * 1000003) ^ surfaceMode;
        h = (h * 1000003) ^ width;
        h = (h * 1000003) ^ height;
        h = (h * 1000003) ^ bitrate;
        h = (h * 1000003) ^ fps;
        h = (h * 1000003) ^ keyInterval;
        h = (h * 1000003) ^ level;
        h = (h * 1000003) ^ bitrateMode;
        return h;
    }

    @Override
    public String toString() {
        // Lists the fields in the same order as the constructor; the Config{ prefix is fixed and
        // does not name this class.
        return "Config{type=" + type + ", hardwareEnabled=" + hardwareEnabled + ", surfaceMode=" + surfaceMode + ", width=" + width + ", height=" + height + ", bitrate=" + bitrate + ", fps=" + fps + ", keyInterval=" + keyInterval + ", level=" + level + ", bitrateMode=" + bitrateMode + "}";
    }

    /**
     * Collects values one setter at a time. Setters may be called in any order and more than once,
     * with the last call winning, and nothing is checked until build.
     */
    static final class Builder extends SecondaryFrameConsumer.Config.Builder {
        /**
         * Boxed types let null mean not set yet, so zero or false stay usable as real values;
         * build relies on this to find gaps.
         */
        private Integer type;
        private Boolean hardwareEnabled;
        private Integer surfaceMode;
        private Integer width;
        private Integer height;
        private Integer bitrate;
        private Integer fps;
        private Integer keyInterval;
        private Integer level;
        private Integer bitrateMode;

        @Override
        public SecondaryFrameConsumer.Config.Builder setType(int type) {
            this.type = type;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setHardwareEnabled(boolean hardwareEnabled) {
            this.hardwareEnabled = hardwareEnabled;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setSurfaceMode(int surfaceMode) {
            this.surfaceMode = surfaceMode;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setKeyInterval(int keyInterval) {
            this.keyInterval = keyInterval;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config.Builder setBitrateMode(int bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.Config build() {
            // Appends a space plus the name of each unset property in field order, so a builder
            // lacking only width and fps yields the message Missing required properties: width
            // fps.
            String missing = "";
            if (type == null) {
                missing += " type";
            }
            if (hardwareEnabled == null) {
                missing += " hardwareEnabled";
            }
            if (surfaceMode == null) {
                missing += " surfaceMode";
            }
            if (width == null) {
                missing += " width";
            }
            if (height == null) {
                missing += " height";
            }
            if (bitrate == null) {
                missing += " bitrate";
            }
            if (fps == null) {
                missing += " fps";
            }
            if (keyInterval == null) {
                missing += " keyInterval";
            }
            if (level == null) {
                missing += " level";
            }
            if (bitrateMode == null) {
                missing += " bitrateMode";
            }
            // Any gap throws IllegalStateException before an object is created, so a half-filled
            // config never leaves the builder.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Every field was checked non-null above, so the auto-unboxing here cannot throw
            // NullPointerException; the builder keeps its values, so calling build again gives an
            // equal config.
            return new EncoderConfig(type, hardwareEnabled, surfaceMode, width, height, bitrate, fps, keyInterval, level, bitrateMode);
        }
    }
}
