package com.ixnefen.transcoder.encoder;

/**
 * Immutable value holding one encoder setup; built only through Builder, which refuses to build
 * until every field has been set.
 */
final class EncoderConfig extends SecondaryFrameConsumer.ConsumerConfig {
    private final int orientation;
    private final int displayRotation;
    private final int dataType;
    private final boolean autoTransformation;
    private final int outputWidth;
    private final int outputHeight;
    private final int bitrateMode;
    private final int bitRate;
    private final int fps;
    private final int iFrameInterval;

    private EncoderConfig(int orientation, int displayRotation, int dataType, boolean autoTransformation,
            int outputWidth, int outputHeight, int bitrateMode, int bitRate, int fps, int iFrameInterval) {
        this.orientation = orientation;
        this.displayRotation = displayRotation;
        this.dataType = dataType;
        this.autoTransformation = autoTransformation;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.bitrateMode = bitrateMode;
        this.bitRate = bitRate;
        this.fps = fps;
        this.iFrameInterval = iFrameInterval;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getDisplayRotation() {
        return displayRotation;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public boolean isAutoTransformation() {
        return autoTransformation;
    }

    @Override
    public int getOutputWidth() {
        return outputWidth;
    }

    @Override
    public int getOutputHeight() {
        return outputHeight;
    }

    @Override
    public int getBitrateMode() {
        return bitrateMode;
    }

    @Override
    public int getBitRate() {
        return bitRate;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public int getIFrameInterval() {
        return iFrameInterval;
    }

    /**
     * Equal to any ConsumerConfig with the same ten values, whatever its class, so instances
     * compare by value across implementations.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SecondaryFrameConsumer.ConsumerConfig) {
            SecondaryFrameConsumer.ConsumerConfig that = (SecondaryFrameConsumer.ConsumerConfig) o;
            return orientation == that.getOrientation()
                    && displayRotation == that.getDisplayRotation()
                    && dataType == that.getDataType()
                    && autoTransformation == that.isAutoTransformation()
                    && outputWidth == that.getOutputWidth()
                    && outputHeight == that.getOutputHeight()
                    && bitrateMode == that.getBitrateMode()
                    && bitRate == that.getBitRate()
                    && fps == that.getFps()
                    && iFrameInterval == that.getIFrameInterval();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes every field used by equals in the same order, so configs that are equal always
        // hash the same; the booleans map to 1231 or 1237 as Boolean.hashCode does.
        return (((((((((orientation ^ 0xf4243) * 1000003 ^ displayRotation) * 1000003 ^ dataType) * 1000003
                ^ (autoTransformation ? 1231 : 1237)) * 1000003 ^ outputWidth) * 1000003 ^ outputHeight) * 1000003
                ^ bitrateMode) * 1000003 ^ bitRate) * 1000003 ^ fps) * 1000003 ^ iFrameInterval;
    }

    @Override
    public String toString() {
        // Lists all ten fields; the output names the type Config rather than EncoderConfig.
        return "Config{orientation=" + orientation + ", displayRotation=" + displayRotation + ", dataType=" + dataType
                + ", autoTransformation=" + autoTransformation + ", outputWidth=" + outputWidth + ", outputHeight="
                + outputHeight + ", bitrateMode=" + bitrateMode + ", bitRate=" + bitRate + ", fps=" + fps
                + ", iFrameInterval=" + iFrameInterval + "}";
    }

    /**
     * Fields are boxed so that null means "never set"; zero and false are valid values that a
     * caller may set on purpose.
     */
    static final class Builder extends SecondaryFrameConsumer.ConsumerConfig.Builder {
        private Integer orientation;
        private Integer displayRotation;
        private Integer dataType;
        private Boolean autoTransformation;
        private Integer outputWidth;
        private Integer outputHeight;
        private Integer bitrateMode;
        private Integer bitRate;
        private Integer fps;
        private Integer iFrameInterval;

        /**
         * Each setter overwrites any earlier value, so the last call wins; all of them return this
         * for chaining.
         */
        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setDisplayRotation(int displayRotation) {
            this.displayRotation = displayRotation;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setDataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setOutputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setOutputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setBitrateMode(int bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig.Builder setAutoTransformation(boolean autoTransformation) {
            this.autoTransformation = autoTransformation;
            return this;
        }

        @Override
        public SecondaryFrameConsumer.ConsumerConfig build() {
            String missing = "";
            if (orientation == null) {
                missing += " orientation";
            }
            if (displayRotation == null) {
                missing += " displayRotation";
            }
            if (dataType == null) {
                missing += " dataType";
            }
            if (autoTransformation == null) {
                missing += " autoTransformation";
            }
            if (outputWidth == null) {
                missing += " outputWidth";
            }
            if (outputHeight == null) {
                missing += " outputHeight";
            }
            if (bitrateMode == null) {
                missing += " bitrateMode";
            }
            if (bitRate == null) {
                missing += " bitRate";
            }
            if (fps == null) {
                missing += " fps";
            }
            if (iFrameInterval == null) {
                missing += " iFrameInterval";
            }
            // An empty list means all ten fields are non-null, so the unboxing in the constructor
            // call below cannot throw.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new EncoderConfig(orientation, displayRotation, dataType, autoTransformation, outputWidth,
                    outputHeight, bitrateMode, bitRate, fps, iFrameInterval);
        }
    }
}
