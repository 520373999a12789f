/*
 * Stores an image transform made of a crop rectangle, flip, rotation, input and output sizes, and
 * a scale type, without applying any of it. applyCrop() turns the crop-like scale types into a
 * concrete crop rectangle in 1/10000 units and then resets the scale type to SCALE_NONE, so the
 * crop is baked in only once. Rect2 keeps coordinates multiplied by UNIT_SCALE and returns them as
 * fractions; Size2 holds pixel sizes. equals and hashCode cover every field except cropOffset.
 */
package com.ixnefen.transcoder.transform;

import com.ixnefen.transcoder.utils.LogUtil;

/**
 * 图像变换，包含了裁切、翻转、旋转和填充缩放类型，仅做保存，并不执行实际操作
 */
public class Transformation2 {

	/**
	 * Scale types; applyCrop acts only on CROP_CENTER, FIT_HEIGHT and STRETCH.
	 */
	public static final int SCALE_NONE = 1001;
	public static final int SCALE_FIT_CENTER = 1002;
	public static final int SCALE_FIT_WIDTH = 1003;
	public static final int SCALE_CROP_CENTER = 1004;
	public static final int SCALE_FIT_HEIGHT = 1005;
	public static final int SCALE_STRETCH = 1006;

	public static final int ROTATION_0 = 0;
	public static final int ROTATION_90 = 90;
	public static final int ROTATION_180 = 180;
	public static final int ROTATION_270 = 270;

	public static final int FLIP_NONE = 2001;
	public static final int FLIP_HORIZONTAL = 2002;
	public static final int FLIP_VERTICAL = 2003;
	public static final int FLIP_BOTH = 2004;

	/**
	 * Covers the whole image (0, 0, 10000, 10000); Rect2 fields are final, so this default can be
	 * shared.
	 */
	public static final Rect2 FULL_RECT = new Rect2(0, 0, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE);

	// 裁切区域
	private Rect2 cropRect = FULL_RECT;
	// 翻转, 4个枚举值
	private int flip = FLIP_NONE;
	// 旋转步长, 4个枚举值
	private int rotation = ROTATION_0;
	// 输入尺寸
	private Size2 inputSize;
	// 输出尺寸
	private Size2 outputSize;
	// 缩放类型
	private int scaleType = SCALE_NONE;
	// SCALE_STRETCH 时裁切区域的偏移量，单位为输入图像的像素
	private int cropOffset;

	/**
	 * 获取裁切区域，范围在 0 - 10000 之间。
	 */
	public Rect2 getCropRect() {
		return cropRect;
	}

	public int getFlip() {
		return flip;
	}

	public int getRotation() {
		return rotation;
	}

	public Size2 getInputSize() {
		return inputSize;
	}

	public Size2 getOutputSize() {
		return outputSize;
	}

	public int getScaleType() {
		return scaleType;
	}

	public void applyCrop() {
		// Other scale types leave the transform untouched. Input and output sizes must have been
		// set beforehand.
		if (scaleType != SCALE_CROP_CENTER && scaleType != SCALE_FIT_HEIGHT && scaleType != SCALE_STRETCH) {
			return;
		}
		float inputAspect = ((float) inputSize.width) / inputSize.height;
		float outputAspect = ((float) outputSize.width) / outputSize.height;
		// The share of the cropped axis to discard, in 1/10000 units. Example: input 1920x1080
		// (about 1.778) and output 1280x1280 (1.0) give 1 - 1.0/1.778 = 0.4375, which is about
		// 4375.
		int unused = (int) ((1 - Math.min(inputAspect, outputAspect) / Math.max(inputAspect, outputAspect)) * Rect2.UNIT_SCALE);
		boolean fitHeight = scaleType == SCALE_FIT_HEIGHT;
		boolean cropCenter = scaleType == SCALE_CROP_CENTER;
		// Converts cropOffset from pixels of input height to units, for example 108 px of 1080
		// gives 1000. It is zero for every scale type except STRETCH.
		int stretchOffset = scaleType == SCALE_STRETCH ? (int) ((cropOffset / (float) inputSize.height) * Rect2.UNIT_SCALE) : 0;
		Rect2 rect;
		// Rotations 0 and 180 cut along y, and 90 and 270 cut along x. A flip that mirrors the cut
		// axis swaps which branch applies. Example: rotation 0, no flip, CROP_CENTER, unused 4375
		// gives Rect2(0, 4375, 10000, 5625).
		switch (rotation) {
			// Mirrors the 0-degree case: the vertical-flip and no-flip branches are exchanged.
			case 180: {
				if (flip == FLIP_VERTICAL || flip == FLIP_BOTH) {
					if (fitHeight) {
						rect = new Rect2(0, 0, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
					} else {
						if (cropCenter) {
							rect = new Rect2(0, unused, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						} else {
							rect = new Rect2(0, unused - stretchOffset, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						}
					}
				} else {
					if (fitHeight) {
						rect = new Rect2(0, unused, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
					} else {
						if (cropCenter) {
							rect = new Rect2(0, 0, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						} else {
							rect = new Rect2(0, stretchOffset, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						}
					}
				}
				break;
			}
			case 90: {
				if (flip == FLIP_HORIZONTAL || flip == FLIP_BOTH) {
					if (fitHeight) {
						rect = new Rect2(unused, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
					} else {
						if (cropCenter) {
							rect = new Rect2(0, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						} else {
							rect = new Rect2(stretchOffset, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						}
					}
				} else {
					if (fitHeight) {
						rect = new Rect2(0, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
					} else {
						if (cropCenter) {
							rect = new Rect2(unused, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						} else {
							rect = new Rect2(unused - stretchOffset, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						}
					}
				}
				break;
			}
			// Mirrors the 90-degree case: the horizontal-flip and no-flip branches are exchanged.
			case 270: {
				if (flip == FLIP_HORIZONTAL || flip == FLIP_BOTH) {
					if (fitHeight) {
						rect = new Rect2(0, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
					} else {
						if (cropCenter) {
							rect = new Rect2(unused, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						} else {
							rect = new Rect2(unused - stretchOffset, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						}
					}
				} else {
					if (fitHeight) {
						rect = new Rect2(unused, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
					} else {
						if (cropCenter) {
							rect = new Rect2(0, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						} else {
							rect = new Rect2(stretchOffset, 0, Rect2.UNIT_SCALE - unused, Rect2.UNIT_SCALE);
						}
					}
				}
				break;
			}
			// Any other value, such as -90, which setRotation can store, uses the 0-degree layout.
			default:
			case 0: {
				if (flip == FLIP_VERTICAL || flip == FLIP_BOTH) {
					if (fitHeight) {
						rect = new Rect2(0, unused, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
					} else {
						if (cropCenter) {
							rect = new Rect2(0, 0, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						} else {
							rect = new Rect2(0, stretchOffset, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						}
					}
				} else {
					if (fitHeight) {
						rect = new Rect2(0, 0, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
					} else {
						if (cropCenter) {
							rect = new Rect2(0, unused, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						} else {
							rect = new Rect2(0, unused - stretchOffset, Rect2.UNIT_SCALE, Rect2.UNIT_SCALE - unused);
						}
					}
				}
				break;
			}
		}

		setCropRect(rect);
		// Resetting the scale type makes a second applyCrop() call a no-op.
		scaleType = SCALE_NONE;
	}

	public Transformation2 copy() {
		Transformation2 other = new Transformation2();
		// Builds new Rect2 and Size2 objects; both sizes must be non-null or this throws.
		other.cropRect = new Rect2(cropRect.x, cropRect.y, cropRect.width, cropRect.height);
		other.flip = flip;
		other.rotation = rotation;
		other.inputSize = new Size2(inputSize.width, inputSize.height);
		other.outputSize = new Size2(outputSize.width, outputSize.height);
		other.scaleType = scaleType;
		return other;
	}

	@Override
	public int hashCode() {
		int res = cropRect != null ? cropRect.hashCode() : 0;
		res = 31 * res + flip;
		res = 31 * res + rotation;
		res = 31 * res + (inputSize != null ? inputSize.hashCode() : 0);
		res = 31 * res + (outputSize != null ? outputSize.hashCode() : 0);
		res = 31 * res + scaleType;
		return res;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Transformation2 that = (Transformation2) o;

		if (flip != that.flip) return false;
		if (rotation != that.rotation) return false;
		if (scaleType != that.scaleType) return false;
		if (cropRect != null ? !cropRect.equals(that.cropRect) : that.cropRect != null) return false;
		if (inputSize != null ? !inputSize.equals(that.inputSize) : that.inputSize != null) return false;
		return outputSize != null ? outputSize.equals(that.outputSize) : that.outputSize == null;
	}

	@Override
	public String toString() {
		return "Transformation{" +
				"cropRect=" + cropRect +
				", flip=" + LogUtil.flip(flip) +
				", rotation=" + rotation +
				", inputSize=" + inputSize +
				", outputSize=" + outputSize +
				", scaleType=" + LogUtil.scaleType(scaleType) +
				'}';
	}

	/**
	 * 设置翻转类型
	 */
	public void setFlip(int flip) {
		this.flip = flip;
	}

	/**
	 * 设置旋转角度，入参需要是90度的倍数
	 */
	public void setRotation(int rotation) {
		// Only the remainder is stored, so 450 becomes 90, while -90 stays -90.
		this.rotation = rotation % 360;
	}

	/**
	 * Measured in pixels of input height; only applyCrop() reads it, and only for SCALE_STRETCH.
	 */
	public void setCropOffset(int cropOffset) {
		this.cropOffset = cropOffset;
	}

	/**
	 * 设置裁切区域。
	 */
	public void setCropRect(Rect2 cropRect) {
		this.cropRect = cropRect;
	}

	/**
	 * 设置输入、输出尺寸和缩放类型。
	 */
	public void setSizesAndScale(Size2 input, Size2 output, int scale) {
		// Must be called before applyCrop() or copy(), which both read these sizes.
		inputSize = input;
		outputSize = output;
		scaleType = scale;
	}

	public static class Size2 {
		public final int width;
		public final int height;

		public Size2(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Size2 other = (Size2) o;

			if (width != other.width) return false;
			return height == other.height;
		}

		@Override
		public int hashCode() {
			int result = width;
			result = 31 * result + height;
			return result;
		}

		@Override
		public String toString() {
			return "Size{" +
					"width=" + width +
					", height=" + height +
					'}';
		}

	}

	/**
	 * 坐标，单位是 10000 分之一
	 */
	public static class Rect2 {

		/**
		 * 10000 units equal the full extent of an axis.
		 */
		public static final int UNIT_SCALE = 10000;

		// 放大倍率 UNIT_SCALE
		private final int x;
		private final int y;
		private final int width;
		private final int height;

		/**
		 * 百分比坐标，x, y, width, height 0-10000
		 */
		public Rect2(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Rect2 rect2 = (Rect2) o;

			if (x != rect2.x) return false;
			if (y != rect2.y) return false;
			if (width != rect2.width) return false;
			return height == rect2.height;
		}

		@Override
		public int hashCode() {
			int result = x;
			result = 31 * result + y;
			result = 31 * result + width;
			result = 31 * result + height;
			return result;
		}

		@Override
		public String toString() {
			return "Rect{" +
					"x=" + x +
					", y=" + y +
					", width=" + width +
					", height=" + height +
					'}';
		}

		public float getX() {
			// Returns the stored value as a fraction, for example 4375 gives 0.4375.
			return x / (float) UNIT_SCALE;
		}

		public float getY() {
			return y / (float) UNIT_SCALE;
		}

		public float getWidth() {
			return width / (float) UNIT_SCALE;
		}

		public float getHeight() {
			return height / (float) UNIT_SCALE;
		}

	}

}
