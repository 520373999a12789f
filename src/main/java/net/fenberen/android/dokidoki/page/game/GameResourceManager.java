/*
 * Keeps locally stored game packages in step with the server. It reports each stored game's id and
 * version, saves the list the server returns, then downloads missing archives and unpacks them
 * into a folder under the app's files directory. requestGameList starts the chain, and its API
 * callback leads to updateResourceList or straight to checkResources. checkResources fans out into
 * downloadResources and unzipResources, which call downloadGame and unzipGame for each database
 * record. Progress is kept as download and unzip flags in DatabaseManager, which checkGameState
 * reads back for callers; database and file work is subscribed on Schedulers.io().
 */
package net.fenberen.android.dokidoki.page.game;

import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.api.download.DownloadInfo;
import net.fenberen.android.dokidoki.api.download.DownloadManager;
import net.fenberen.android.dokidoki.api.download.DownloadObserver;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ZipUtils;

/**
 游戏的资源管理类
 * 需要向服务器请求最新的游戏版本信息
 - 如果版本信息有更新,需要判断有没有下载资源包,没有的话需要下载,下载完需要解压
 - 如果有下载资源包，但是没解压，则解压
 - 有的话只需要更新版本信息即可
 - 请求时游戏版本格式为:gameId:version
 */
public class GameResourceManager {


    /**
     * Lazy holder: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that only once.
     */
    private static class SingletonHolder {
        private static final GameResourceManager INSTANCE = new GameResourceManager();
    }

    public final static GameResourceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GameResourceManager() {
    }

    /**
     * Computed once when the class is initialized, so App.getInstance() must already return the
     * running application by the first use of GameResourceManager.
     */
    public static final String gameDir = App.getInstance().getFilesDir().getAbsolutePath() + File.separator + "game";

    /**
     * Reads stored games on an io thread, sends them to the server as a comma-separated id:version
     * list, and hands the reply to updateResourceList or, on failure or a null body, falls back to
     * checkResources.
     */
    public void requestGameList() {


        //获取所有游戏资源信息
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
                List<GameResource> list = DatabaseManager.getGameResources();
                if (list != null && !list.isEmpty()) {
                    StringBuilder params = new StringBuilder();

                    // isFirst puts commas only between written entries, so skipped null records
                    // never leave a leading or doubled comma; games 1 at version 3 and 2 at
                    // version 1 give "1:3,2:1".
                    boolean isFirst = true;
                    for (GameResource gameResource : list) {
                        if (gameResource == null) {
                            continue;
                        }
                        if (!isFirst) {
                            params.append(",");
                        }

                        params.append(gameResource.game_id)
                                .append(":")
                                .append(gameResource.version);

                        isFirst = false;
                    }

                    e.onNext(params.toString());
                    e.onComplete();
                } else {
                    // With no stored games an empty string is still sent, so the server is asked
                    // for the list either way.
                    e.onNext("");
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // onNext runs at most once, since both branches above emit a single value
                        // and then complete.
                        DokiApi.getGameResources(s, new ApiCallback<GameResourceList>() {
                            @Override
                            public void onSuccess(GameResourceList result) {

                                timber.log.Timber.d("request games success");
                                if (result != null) {
                                    // An empty or null server list leaves the database untouched
                                    // and only processes pending games.
                                    updateResourceList(result.resources);
                                } else {
                                    // A null body is treated like a failure: no database update,
                                    // only the local download and unzip pass.
                                    checkResources();
                                }
                            }

                            @Override
                            public void onFail(Throwable error) {
                                timber.log.Timber.d("request games error");
                                //请求失败的话就去检查是否有没下载的游戏或者没解压的游戏
                                checkResources();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 更新游戏资源列表
     */
    private void updateResourceList(final List<GameResource> resources) {
        // Nothing to save, so go straight to handling whatever is already recorded locally.
        if (resources == null || resources.isEmpty()) {
            checkResources();
            return;
        }
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {
                timber.log.Timber.d("update games info");
                // Saved before onNext so that checkResources, triggered from onNext, queries
                // records that already include the server's versions.
                DatabaseManager.saveGameResources(resources);
                e.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        timber.log.Timber.d("check game resource");
                        checkResources();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 下载所有没有下载的游戏
     */
    private void downloadResources() {

        // Each record returned as undownloaded is passed to downloadGame in list order; the
        // emitter sends no items, so the empty subscribe() only drives the work.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {

                List<GameResource> list = DatabaseManager.getUndownloadedGameResources();
                // Nothing to download; returning without onComplete simply ends this job.
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (GameResource gameResource : list) {
                    downloadGame(gameResource);
                }

            }
        }).subscribeOn(Schedulers.io())
                .subscribe();


    }

    /**
     * 解压还没解压的游戏
     */
    private void unzipResources() {

        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {


            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {

                //判断没解压的游戏
                List<GameResource> list = DatabaseManager.getPendingGameResources();
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (GameResource gameResource : list) {
                    unzipGame(gameResource);
                }


            }
        }).subscribeOn(Schedulers.io())
                .subscribe();


    }

    /**
     * 执行单个游戏的下载
     */
    private void downloadGame(final GameResource gameResource) {
        if (gameResource == null) {
            return;
        }

        timber.log.Timber.d("download game " + gameResource.game_id);

        // The download target folder is created here because the download itself only receives a
        // path.
        File dir = new File(gameDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        //下载的文件名为:gameid_version.zip,例如 1_1.zip
        DownloadInfo downloadInfo = new DownloadInfo(gameResource.url, gameDir, gameResource.game_id + "_" + gameResource.version + ".zip");
        // The archive name built above must match the one unzipGame looks for, or the unpack step
        // reports a missing file.
        DownloadManager.getInstance().download(downloadInfo, new DownloadObserver() {

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onComplete() {
                // The flag write and the unpack run as separate io subscriptions, so unzipGame
                // does not wait for setGameResourceDownloaded to finish.
                super.onComplete();
                //更新下载完成状态
                setGameState(gameResource.game_id, true);
                //开始执行解压缩
                unzipGame(gameResource);
            }
        }, false);


    }

    /**
     * Writes the downloaded flag on an io thread; no result or error is observed.
     */
    private void setGameState(final String gameId, final boolean downloaded) {

        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> e) throws Exception {

                DatabaseManager.setGameResourceDownloaded(gameId, downloaded);

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * 解压一个游戏的资源包
     */
    private void unzipGame(final GameResource gameResource) {
        if (gameResource == null) {
            return;
        }

        // Each failure check below calls onError and returns, so onComplete, and with it the
        // unzipped flag, is reached only after a successful extraction.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<File> e) throws Exception {


                try {
                    timber.log.Timber.d("unzip game " + gameResource.game_id);
                    File dir = new File(gameDir);

                    if (!dir.exists()) {
                        boolean result = dir.mkdirs();
                        if (!result) {
                            e.onError(new IOException("mkdir fail"));
                            return;
                        }
                    }
                    //压缩包名
                    File zip = new File(dir.getAbsoluteFile() + File.separator + gameResource.game_id + "_" + gameResource.version + ".zip");
                    if (!zip.exists()) {
                        e.onError(new IllegalArgumentException("unzip file not extis"));
                        return;
                    }
                    //判断md5
                    if (!TextUtils.equals(gameResource.md5, CommonUtils.fileMd5(zip))) {
                        e.onError(new IllegalArgumentException("file's md5 not fit"));
                        return;
                    }
                    // The previous game_id folder is removed first so files from an older version
                    // do not stay mixed with the new ones.
                    File out = new File(dir + File.separator + gameResource.game_id);
                    if (out.exists()) {
                        FileUtils.deleteDirectory(out.getAbsolutePath());
                    }
                    // Extraction targets gameDir itself, not the game_id folder; the folder
                    // getGameUrl opens is the one removed above.
                    ZipUtils.UnZipFolder(zip.getAbsolutePath(), dir.getAbsolutePath());

                    // The archive is emitted so the observer can delete it before onComplete marks
                    // the game unzipped.
                    e.onNext(zip);

                } catch (Exception error) {
                    e.onError(error);
                    return;
                }
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<File>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // Runs only for a successfully extracted archive; a failed delete is ignored.
                    @Override
                    public void onNext(File file) {
                        //把压缩包删除,节省空间
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }

                    // Failures are only printed, leaving the unzipped flag as it was in the
                    // database.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        //更新为已解压
                        DatabaseManager.setGameResourceUnzipped(gameResource.game_id, true);
                    }
                });

    }

    /**
     * 检查本地游戏状态
     */
    private void checkResources() {
        // Both jobs start at once on separate io subscriptions with no ordering between them; a
        // game downloaded in this pass is unpacked from downloadGame's completion rather than from
        // unzipResources.
        downloadResources();
        unzipResources();
    }

    public String getGameUrl(String gameId) {
        return "file://" + gameDir + File.separator + gameId + File.separator + "web-mobile" + File.separator + "index.html";
    }

    /**
     * Receives one of the codes listed on checkGameState.
     */
    public interface ResultCallback {
        void onResult(int errorCode);
    }


    /**
     * Result codes: 0 ready, 1 not downloaded, 2 not unzipped, -1 game not in the database or a
     * lookup error. The callback runs on AndroidSchedulers.mainThread().
     */
    public static void checkGameState(final String gameId, final ResultCallback callback) {

        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<GameResource>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<GameResource> e) throws Exception {

                // A missing record becomes onError, which the observer maps to -1.
                GameResource gameResource = DatabaseManager.getGameResource(gameId);
                if (gameResource == null) {
                    e.onError(new IllegalArgumentException("no game"));
                    return;
                }
                e.onNext(gameResource);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<GameResource>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(GameResource gameResource) {
                        // The download flag is tested first, so a game neither downloaded nor
                        // unzipped reports 1, not 2.
                        if (gameResource == null) {
                            return;
                        }
                        if (!gameResource.hasDownload && callback != null) {
                            callback.onResult(1);
                            return;
                        }
                        if (!gameResource.hasUnzip && callback != null) {
                            callback.onResult(2);
                            return;
                        }
                        if (callback != null) {
                            callback.onResult(0);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached when the database lookup itself throws.
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    // 1: 未下载, 2: 未解压, -1: 出错
    public static void showErrorToast(int errorCode) {
        // Codes 1 and 2 share the same download hint; 0 and any other value show nothing.
        switch (errorCode) {
            case 1:
            case 2:
                ToastHelper.showToast(net.fenberen.android.lib_core.R.string.GameDownloadTips);
                break;
            case -1:
                ToastHelper.showToast(R.string.Common_Error);
                break;
        }
    }


}
