package com.brivivo.wutasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import logging.log.Logger2;
import com.brivivo.wutasdk.util.Size;
import com.brivivo.wutasdk.util.TextureUtil;

public final class ImageTexture{

    public final String path;
    public final Size size;
    /**
     * -1 means no texture, both before loading and after a failed load.
     */
    public int textureId = -1;

    private Bitmap bitmap = null;

    private int loadState = LoadState.interval;

    ImageTexture(String path){
        this.size = new Size();
        if(!path.startsWith("assets://") && !path.startsWith("infile://") && !path.startsWith("exfile://")) {
            path = "exfile://" + path;
        }
        this.path = path;
    }

    private static Bitmap decodeAsset(Context context, String path)
    {
        try
        {
            return BitmapFactory.decodeStream(context.getAssets().open(path));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    private static Bitmap decodeFile(String path)
    {
        try
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(path, opt);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Records the size before creating the texture; a null bitmap or a creation error sends it to
     * markFailed, which resets the size to 0x0 and the texture to -1.
     */
    private void uploadBitmap(Bitmap b){
        if(b==null) {
            markFailed();
            return;
        }

        this.size.set(b.getWidth(), b.getHeight());
        try {
            this.textureId = TextureUtil.createTexture(b, -1, true);
        } catch (Exception e) {
            e.printStackTrace();
            markFailed();
            return;
        }

        this.loadState = LoadState.lastTimestamp;
    }

    private void markFailed() {
        this.size.set(0, 0);
        this.textureId = -1;

        this.loadState = LoadState.lastTimestamp;
        this.bitmap = null;

        Logger2.log("Loading Image Texture Failed: " + this.path);
    }

    private Bitmap decodeSource(Context c){
        if(this.path.startsWith("assets://")){
            return decodeAsset(c, this.path.replace("assets://", ""));
        }else if(path.startsWith("infile://")){
            return decodeInternal(c, this.path.replace("infile://", ""));
        }else{
            return decodeFile(this.path.replace("exfile://", ""));
        }
    }

    private static Bitmap decodeInternal(Context context, String name) {
        try {
            return BitmapFactory.decodeStream(context.openFileInput(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void release(){
        // Only a decoded but not yet uploaded image returns to interval, so a later update decodes
        // it again; an uploaded or failed one stays at lastTimestamp.
        if(this.loadState == LoadState.nextAllowed) {
            this.loadState = LoadState.interval;
        }
        if(this.bitmap!=null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    final void requestLoad(Context context) {
        // Decodes only from the unloaded state; repeated calls in nextAllowed or lastTimestamp do
        // nothing.
        if(this.loadState == LoadState.interval) {
            this.loadState = LoadState.nextAllowed;
            this.bitmap = this.decodeSource(context);
        }
    }

    public final void update(Context context){
        if(context == null) {
            return;
        }
        switch(this.loadState) {
            case LoadState.interval:
                this.uploadBitmap(decodeSource(context));
                return;
            // The early-decoded bitmap reference is dropped after upload; control then falls into
            // default and returns.
            case LoadState.nextAllowed:
                this.uploadBitmap(this.bitmap);
                this.bitmap = null;
            default:
                return;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        // A plain path string compares equal to the texture holding that exact prefixed path.
        if(obj instanceof String ) {
            return obj.equals(this.path);
        }
        if(obj instanceof ImageTexture) {
            return ((ImageTexture) obj).path.equals(this.path);
        }
        return false;
    }
}
