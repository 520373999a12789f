/*
 * Adapts RemoteVideoCallback to HijkVideoCallback. It reads the dimensions, format and three line
 * sizes from the metadata buffer, then flips the pixel buffer and limits it to the bytes those
 * planes cover. It wraps the result in a VideoFrame for the delegate, and on every 31st frame it
 * logs the delegate's class name and frame size at PSLOG level.
 */
package cn.com.ixnefen.misc;

import cn.com.ixnefen.HijkLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class RemoteVideoCallbackImpl implements RemoteVideoCallback {

    private final HijkVideoCallback callback;

    public RemoteVideoCallbackImpl(HijkVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onVideoFrameReceive(ByteBuffer data, ByteBuffer info) {
        // info holds width, height, format and three plane line sizes as little-endian ints
        IntBuffer intBuffer = info.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
        final int width = intBuffer.get();
        final int height = intBuffer.get();
        final int format = intBuffer.get();
        final int[] linesize = {intBuffer.get(), intBuffer.get(), intBuffer.get()};

        ((Buffer) data).flip();
        // One full-height plane plus two half-height planes: height 720 with line sizes
        // 1280/640/640 gives 921600+230400+230400=1382400 bytes.
        int realSize = linesize[0] * height + linesize[1] * (height / 2) + (height / 2) * linesize[2];
        ((Buffer) data).limit(realSize);
        HijkVideoCallback.VideoFrame frame = new HijkVideoCallback.VideoFrame(data, width, height, format, linesize);
        callback_cnt++;
        if(callback_cnt > 30)
        {
            HijkLog.log(HijkLog.Level.PSLOG, callback.getClass().getCanonicalName() + "w" +
                    String.valueOf(width) + "h" + String.valueOf(height));
            callback_cnt = 0;
        }

        callback.onVideoFrame(frame);
    }

    private int callback_cnt;
}
