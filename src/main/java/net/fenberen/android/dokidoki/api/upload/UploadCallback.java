/*
 * Upload result callback that also gets byte progress; onProgress does nothing by default.
 */
package net.fenberen.android.dokidoki.api.upload;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;

public abstract class UploadCallback<T> extends ApiCallback<T> {

    public void onProgress(long currentLength, long totalLength){

    }
}
