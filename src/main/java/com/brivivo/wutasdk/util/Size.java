package com.brivivo.wutasdk.util;

/**
 * A mutable width and height.
 */
public final class Size {
    public int width;
    public int height;

    public Size() {
        this(0, 0);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void set(Size other) {
        set(other.width, other.height);
    }

    /** A new Size with width and height exchanged. */
    public Size swap() {
        // Returns a new Size; this one is unchanged.
        return new Size(height, width);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // For example, 1280x720 hashes to 31 * 1280 + 720 = 40400. The fields are mutable, so
        // changing a Size used as a hash key makes it unfindable.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
