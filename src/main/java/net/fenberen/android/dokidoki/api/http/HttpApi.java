package net.fenberen.android.dokidoki.api.http;

import com.android.volley.error.VolleyError;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.KnightRankResponse;
import net.fenberen.android.dokidoki.bean.MvpRankResponse;
import net.fenberen.android.dokidoki.bean.PKKnightBean;
import net.fenberen.android.dokidoki.bean.PKMvpBean;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * PK rankings of a room for the MVP dialog, answered through a Volley-style ResponseListener. They
 * are fetched with DokiApi (the path argument names the same endpoint).
 */
public class HttpApi {

    private HttpApi() {
    }

    public static void getMvpRank(String path, String roomId, final ResponseListener<MvpRankResponse> listener) {
        // The path argument is not used; the endpoint comes from DokiApi.
        DokiApi.getPkMvp(roomId, new ApiCallback<PKMvpBean>() {
            @Override
            public void onSuccess(PKMvpBean result) {
                MvpRankResponse response = new MvpRankResponse();
                // The list is handed over as parsed, so users is null when the answer had none.
                response.users = result.mvpList;
                listener.onResponse(response);
            }

            @Override
            public void onFail(Throwable e) {
                // Failures reach the listener as a VolleyError, whatever the underlying error was.
                listener.onErrorResponse(toVolleyError(e));
            }
        });
    }

    public static void getKnightRank(String path, String roomId, final ResponseListener<KnightRankResponse> listener) {
        DokiApi.getPkKnight(roomId, new ApiCallback<PKKnightBean>() {
            @Override
            public void onSuccess(PKKnightBean result) {
                KnightRankResponse response = new KnightRankResponse();
                // The knight list goes over as parsed, without a copy or a null check.
                response.users = result.knights;
                listener.onResponse(response);
            }

            @Override
            public void onFail(Throwable e) {
                listener.onErrorResponse(toVolleyError(e));
            }
        });
    }

    private static VolleyError toVolleyError(Throwable e) {
        // A VolleyError passes through unchanged; anything else is wrapped and keeps its message
        // and cause.
        return e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.getMessage(), e);
    }
}
