package com.ixnefen.transcoder.utils;

/**
 * Width and height of a frame in pixels; sizes order by area (then width).
 */
public class FrameSize implements Comparable<FrameSize> {
  public final int width;
  public final int height;

  public FrameSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public int compareTo(FrameSize other) {
    // The areas are long so that large sizes cannot overflow int; 50000×50000 is 2.5e9.
    long area = (long) width * height;
    long otherArea = (long) other.width * other.height;
    if (area != otherArea) {
      return area < otherArea ? -1 : 1;
    }
    // Equal areas order by width, so 1x4 sorts before 2x2, which sorts before 4x1.
    return Integer.compare(width, other.width);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FrameSize)) {
      return false;
    }
    FrameSize other = (FrameSize) o;
    return width == other.width && height == other.height;
  }

  @Override
  public int hashCode() {
    return 31 * width + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
