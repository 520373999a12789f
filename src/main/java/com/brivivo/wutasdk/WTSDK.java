package com.brivivo.wutasdk;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import com.brivivo.wutasdk.view.WTDisplayView;

import java.util.Map;

/**
 * WuTa SDK 自拍美颜/道具
 *
 * 生命周期: start() -> resume() -> pause() -> .... resume() ... -> destroy() -> start() -> ....
 */

public interface WTSDK extends WTSDKBase, WTSDKLifeCycle{

    /**
     * The shared singleton; every caller of WTSDK.sdk talks to the same WTSDKImpl, so SDK state is
     * process-wide.
     */
    WTSDK sdk = WTSDKImpl.INSTANCE;

    //<editor-fold desc="生命周期函数">
    /**
     * WuTaSdk 启动, 检查能力集
     * @param context 上下文环境
     * @param conf 配置参数
     */
    @Override
    void start(Context context, int[] conf);

    /**
     * 程序暂停
     */
    @Override
    void pause();

    /**
     * 程序重开
     */
    @Override
    void resume(Context context, int[] conf);

    //</editor-fold>
    //<editor-fold desc="预览显示">

    /**
     * 开启 WuTaSDK 的render线程, 并启动preview
     *
     * @param camera 传入已经打开的camera对象
     * @param callback 渲染回调
     */
    void startPreview(Camera camera, int degrees, RenderCallback callback);

    /**
     * 停止 WuTaSDK 的render线程
     * 停止预览,不需要再渲染图像到屏幕
     */
    void destroyPreview();

    /**
     * 图像显示,更新预览窗口
     */
    void updateDisplayView(WTDisplayView displayView);

    //</editor-fold>
    //<editor-fold desc="视频录制">


    /**
     * 注册录屏编码器
     * @param width 注册的视频宽
     * @param height 注册的视频高
     */
    @Override
    void registerEncodeSurface(Surface surface, int width, int height);

    /**
     * 反注册录屏编码器
     * @param surface 之前注册的编码器Surface
     */
    @Override
    void unregisterEncodeSurface(Surface surface);

    //</editor-fold>
    //<editor-fold desc="特效处理">

    /**
     * 设置人脸特效参数
     */
    @Override
    void setFaceArg(FaceType type, int val);

    /**
     * 重置脸型参数
     */
    @Override
    void resetFaceValues();

    /**
     * 获取脸型参数默认值
     */
    @Override
    void getFaceArgDefaultValues(Map map);

    /**
     * 设置贴纸资源
     */
    @Override
    void setSticker(String canvas, String paster);

    /**
     * 是否启用贴纸
     */
    @Override
    void setStickerEnable(boolean enable);

    /**
     * 启用美颜(所有)-镜像
     */
    @Override
    void setAllEffectsEnable(boolean enable);

    /**
     * 设置调试模式
     */
    void setDebug(boolean isDebug);
    //</editor-fold>
    //<editor-fold desc="工具函数">

    /**
     * 设置背景色
     */
    void setBackgroundColor(float r, float g, float b, float a);

    /**
     * 设置渲染帧率
     */
    @Override
    void setRenderFPS(int fps);

    /**
     * 截图函数
     */
    void screenshot(ScreenshotListener callback, int width, int height);

    /**
     * 已废弃, 不执行任何操作
     */
    void setForceSyncRenderEnable(boolean enable);
    //</editor-fold>
}
