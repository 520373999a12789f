package com.brivivo.wutasdk;

import android.graphics.Bitmap;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Operations shared by both SDK entry points; implemented once in WTSDKImplBase.
 */
interface WTSDKBase {
    /**
     * Pixel order codes passed as inputFormat to colorToI420.
     */
    int CF_ARGB = 0;
    int CF_BGRA = 1;
    int CF_RGBA = 2;
    int CF_ABGR = 3;

    /**
     * 添加水印
     * @param bmp 预先加载好图片的Bitmap
     * @param xRatio 图片的起始横坐标比例
     * @param yRatio 图片的起始纵坐标比例
     * @param widthRatio 图片的宽度比例
     * @param heightRatio 图片的高度比例
     */
    void addWatermark(Bitmap bmp, float xRatio, float yRatio, float widthRatio, float heightRatio);

    /**
     * 添加水印(同上,带callback的)
     * @param watermarkCallback 水印加载完毕后的回调
     */
    void addWatermark(Bitmap bmp, float xRatio, float yRatio, float widthRatio, float heightRatio, WatermarkCallback watermarkCallback);

    /**
     * 删除水印
     */
    void rmWatermark(int id);

    /**
     * 设置特效滤镜
     */
    void setImageStyle(String jsonResult);

    /**
     * 设置效果滤镜是否启用
     */
    void setImageStyleEnable(boolean enable);

    /**
     * 设置效果滤镜Alpha
     * @param alpha 0 - 100
     */
    void setImageStyleAlpha(int alpha);

    /**
     * 颜色空间转换 ==> I420
     * @param inputFormat 参考以上 CF_ 常量
     */
    void colorToI420(ByteBuffer rgba, int inputFormat, byte[] I420, int inputWidth, int inputHeight, int outputWidth);

    /**
     * 注册录屏编码器
     * @param width 注册的视频宽
     * @param height 注册的视频高
     */
    void registerEncodeSurface(Surface surface, int width, int height);

    /**
     * 反注册录屏编码器
     * @param surface 之前注册的编码器Surface
     */
    void unregisterEncodeSurface(Surface surface);

    /**
     * 启用FD特效-旋转
     */
    void setFDEffectsEnable(boolean enable);

    /**
     * 设置人脸特效参数
     */
    void setFaceArg(FaceType type, int val);

    /**
     * 重置脸型参数
     */
    void resetFaceValues();

    /**
     * 获取脸型参数默认值
     */
    void getFaceArgDefaultValues(Map map);

    /**
     * 设置贴纸资源
     */
    void setSticker(String canvas, String paster);

    /**
     * 是否启用贴纸
     */
    void setStickerEnable(boolean enable);
    /**
     * 启用美颜(所有)-镜像
     */
    void setAllEffectsEnable(boolean enable);
    /**
     * 设置渲染帧率
     */
    void setRenderFPS(int fps);
}
