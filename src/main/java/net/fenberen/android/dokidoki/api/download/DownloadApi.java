package net.fenberen.android.dokidoki.api.download;

import d.a.s;

import g.d0;

import retrofit2.q.v;
import retrofit2.q.w;

/**
 * Streams a file from a full URL; the base URL is ignored.
 */
public interface DownloadApi {

    @retrofit2.q.f_2
    @v
    s<d0> downloadFile(@w String url);
}
