/*
 * Keeps the list of runtime prompts, picks one that matches the situation the app reports, and
 * shows it after a delay. The cached list is read from a config file on an IO thread. It is then
 * replaced by the server response, which is sorted, stripped of invalid entries, written back, and
 * used to start video downloads and image preloads. tryShowPromptDialog walks the sorted list and
 * schedules at most one prompt, held in currentPrompt and delayedShow until cancelSituation,
 * cancelChannelSituation or resetCurrentPrompt clears it. Show limits come from per-prompt records
 * in DatabaseManager, and each prompt shown adds such a record.
 */
package net.fenberen.android.dokidoki.alert;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.JsonSyntaxException;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.api.download.DownloadInfo;
import net.fenberen.android.dokidoki.api.download.DownloadManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.concurrent.ConcurrentSet;
import net.fenberen.android.dokidoki.dialog.anchorsuggest.PromptAnchorDialog;
import net.fenberen.android.dokidoki.dialog.anchorsuggest.SuggestAnchorDialog;
import net.fenberen.android.dokidoki.gift.store.BigGiftDownloadCallback;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.prompt.bean2.PromptInfo;
import net.fenberen.android.dokidoki.prompt.bean2.PromptOldContent;
import net.fenberen.android.dokidoki.prompt.bean2.PromptSituation;
import net.fenberen.android.dokidoki.prompt.bean2.PromptWebContent;
import net.fenberen.android.dokidoki.prompt.bean2.RuntimePromptResponse;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.smallwindow.GiftRecord;
import net.fenberen.android.dokidoki.web.BrowserFragment;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.JacksonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RuntimePromptManager {

    /**
     * Directory for prompt videos under the app's private files dir; it ends with a separator so a
     * file name can be appended directly.
     */
    public static String videoDir = Framework.getApp().getFilesDir().getPath() + File.separator + "prompt_video" + File.separator;

    /**
     * Prompt candidates, reassigned by the file load and by each fetch; entries found invalid are
     * removed in place, and the list is then written back.
     */
    private List<PromptInfo> promptInfoList = new ArrayList<>();
    /**
     * Downloads queued through addDownload and removeDownload, and started by
     * downloadPendingVideos.
     */
    private ConcurrentSet<DownloadInfo> downloadQueue = new ConcurrentSet<>();
    /**
     * Timer subscription that shows currentPrompt when it fires; disposing it before then stops
     * the show.
     */
    private DisposableObserver<Integer> delayedShow;
    /**
     * Prompt that is scheduled or on screen; while it is non-null tryShowPromptDialog returns at
     * once, so it must be cleared by resetCurrentPrompt or a cancel call before another prompt can
     * be picked.
     */
    private PromptInfo currentPrompt;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class InstanceHolder {
        private static final RuntimePromptManager INSTANCE = new RuntimePromptManager();
    }

    public static RuntimePromptManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RuntimePromptManager() {
    }

    /**
     * Loads the cached list on an IO thread and requests a fresh one; if the request fails, the
     * cached list is the one kept.
     */
    public void init() {
        loadPromptInfoList();
        fetchPrompts();
    }

    /**
     * Reads the cached JSON into promptInfoList on an IO thread; an empty file leaves the current
     * list untouched, and a null parse result becomes an empty list.
     */
    private void loadPromptInfoList() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                String json = ConfigFileUtil.getFromFile("key_prompt_info_list");
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    // The TypeReference keeps the List<PromptInfo> element type that erasure would
                    // otherwise drop.
                    promptInfoList = JacksonUtils.readValue(json, new TypeReference<List<PromptInfo>>() {
                    });
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (promptInfoList == null) {
                    promptInfoList = new ArrayList<>();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Only old-style content preloads an image; prompts with any other content type are skipped.
     */
    private void preloadImages() {
        if (promptInfoList == null || promptInfoList.size() == 0) {
            return;
        }
        for (PromptInfo info : promptInfoList
                ) {
            if (info.getContent() instanceof PromptOldContent) {
                ((PromptOldContent) info.getContent()).preloadImage();
            }
        }
    }

    /**
     * Removal goes through the iterator so the list can be changed during the walk; every prompt
     * whose isValid is false is dropped.
     */
    private void removeInvalidPrompts() {
        Iterator<PromptInfo> iterator = promptInfoList.iterator();
        while (iterator.hasNext()) {
            PromptInfo promptInfo = iterator.next();
            if (!promptInfo.isValid()) {
                iterator.remove();
            }
        }
    }

    /**
     * On success the steps run in this order: replace, sort, drop invalid, persist, start video
     * downloads, preload images.
     */
    private void fetchPrompts() {
        DokiApi.getClientPrompt(new ApiCallback<RuntimePromptResponse>() {
            @Override
            public void onSuccess(RuntimePromptResponse response) {

                if (response == null || response.promptInfoList == null) {
                    // A null response or list clears all prompts, and savePromptInfoList then
                    // blanks the cache.
                    promptInfoList = new ArrayList<>();
                } else {
                    promptInfoList = response.promptInfoList;
                }
                // Natural order of PromptInfo decides which matching prompt tryShowPromptDialog
                // reaches first.
                Collections.sort(promptInfoList);
                // Pruning runs before saving so invalid prompts are not written to the cache.
                removeInvalidPrompts();
                savePromptInfoList();
                startVideoDownloads();
                preloadImages();
            }

            @Override
            public void onFail(Throwable e) {
                // On failure the cached list, if loaded, is sorted and its images preloaded, but
                // nothing is saved or downloaded.
                if (promptInfoList != null) {
                    Collections.sort(promptInfoList);
                    preloadImages();
                }
            }
        });
    }

    public void refresh() {
        fetchPrompts();
    }

    /**
     * @return 是否可以显示提示
     */
    public boolean canShowPrompt() {
        // False inside a quiz room or during an official or record show; tryShowPromptDialog does
        // not consult it.
        return !(QuizManager.getInstance().isInQuizRoom() || LiveManager.getInstance().isOfficialShow() || LiveManager.getInstance().isRecordShow());
    }

    // object is the channel id (String) for the channel situation
    public void tryShowPromptDialog(final BaseActivity activity, int situation, Object object) {

        System.out.println("alex, RuntimePromptManager.tryShowPromptDialog, 1, situation = " + situation);
        // Only one prompt at a time: a scheduled or showing prompt blocks new ones, and a
        // situation of zero or below is ignored.
        if (currentPrompt != null || promptInfoList == null || situation <= 0 || activity == null) {
            return;
        }
        System.out.println("alex, RuntimePromptManager.tryShowPromptDialog, 2, mPromptInfoList.size = " + promptInfoList.size());

        // One-element array used as a flag, set when invalid entries are removed so the pruned
        // list is saved after the loop.
        final boolean[] needRefresh = {false};
        Iterator<PromptInfo> iterator = promptInfoList.iterator();
        while (iterator.hasNext()) {
            final PromptInfo promptInfo = iterator.next();

            // Null or invalid entries are removed from the list, while prompts that are only not
            // ok to show right now stay in it.
            if (promptInfo == null || !promptInfo.isValid()) {
                iterator.remove();
                needRefresh[0] = true;
                continue;
            }
            Logger2.i("+++++++++++++++++++++++++ start check prompt for %s @situation %s ++++++++++++++++++++++++++++++++",
                    promptInfo.id + "", (promptInfo.situation == null ? "null" : promptInfo.situation.type + "") + "");

            if (!promptInfo.isOkToShow()) {
                Logger2.i(promptInfo.id + " is not ok to show");
                continue;
            }

            // A video prompt with old content is skipped while its video path is empty.
            if ((promptInfo.getContent() instanceof PromptOldContent)
                    && promptInfo.isVideo()
                    && TextUtils.isEmpty(((PromptOldContent) promptInfo.getContent()).getVideoPath())
                    ) {
                Logger2.i(promptInfo.id + " not valid old content");
                continue;
            }

            if (promptInfo.situation == null) {
                Logger2.i(promptInfo.id + " situation is null");
                continue;
            }

            // Type 0 matches by scene name through checkOldSituation using the reported situation;
            // other types first need the configured situation type to equal it exactly, then pass
            // checkNewSituation.
            if (promptInfo.type == 0) { // old prompts
                if (!checkOldSituation(situation, object, promptInfo.situation, promptInfo)) {
                    Logger2.i(promptInfo.id + " check old situation false");
                    continue;
                }
            } else {
                if (promptInfo.situation.type != situation) {
                    Logger2.i(promptInfo.id + " situation not same");
                    continue;
                }

                if (!checkNewSituation(object, promptInfo)) {
                    Logger2.i(promptInfo.id + " check new situation false");
                    continue;
                }
            }

            Logger2.i("+++++++++++++++++++++++++ end check prompt for %s @situation %s ++++++++++++++++++++++++++++++++",
                    promptInfo.id + "", promptInfo.situation.type + "");

            // Claimed before the delay, so repeat calls during the wait return early.
            currentPrompt = promptInfo;

            int delay = promptInfo.delay;
            // Delay is in seconds; zero or negative becomes 1, so a delay of -3 shows after one
            // second.
            if (delay <= 0) delay = 1;
            delayedShow = new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer o) {
                    // The page may have closed during the delay; in that case nothing is shown and
                    // no show is recorded.
                    if (activity != null && activity.isPageActive()) {
                        // Types 1 and 3 use anchor dialogs and type 2 opens its URL in a browser
                        // fragment; anything else, including type 0 and type 2 without web
                        // content, uses PromptDialog.
                        if (promptInfo.type == 1) {
                            PromptAnchorDialog dialog = new PromptAnchorDialog(activity, promptInfo);
                            dialog.show();
                        } else if (promptInfo.type == 2 && promptInfo.getContent() instanceof PromptWebContent) {
                            WebFragment browser = BrowserFragment.newInstance(
                                    ((PromptWebContent) promptInfo.getContent()).open_url,
                                    null,
                                    false, true, true, 0L);

                            // Pushed from the top activity, not from the passed one; this branch
                            // resets currentPrompt right away, so a new prompt can be scheduled
                            // while the page is open.
                            DokiBaseActivity.getTopActivity().startFromRoot(browser);
                            resetCurrentPrompt();
                        } else if (promptInfo.type == 3) {
                            SuggestAnchorDialog dialog = new SuggestAnchorDialog(activity, promptInfo);
                            dialog.show();
                        } else {
                            PromptDialog dialog = new PromptDialog(activity, promptInfo);
                            dialog.show();
                        }

                        // Records a show for this prompt's id on an IO thread.
                        persistLunchTime(promptInfo.id);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            };
            // delay emits on RxJava's computation scheduler, so the result is moved to the main
            // thread, where Android dialogs and fragments must be created.
            Observable.just(1).delay(delay, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(delayedShow);

            // Only the first matching prompt in sorted order is scheduled.
            break;
        }

        // Saved after the loop, and only when entries were removed, so the write sees the pruned
        // list.
        if (needRefresh[0]) {
            savePromptInfoList();
        }
    }


    /**
     * @param situationType situation type, is required
     * @param object        depends
     * @param confSit       configured situation
     * @param promptInfo    prompt to check
     * @return whether the prompt matches the situation
     */
    private boolean checkOldSituation(int situationType,
                                      Object object,
                                      PromptSituation confSit,
                                      PromptInfo promptInfo) {

        // A configured situation without a scene can never match.
        if (confSit == null || TextUtils.isEmpty(confSit.scene)) {
            Logger2.i(promptInfo.id + " old situation is null or scene is empty");
            return false;
        }

        switch (situationType) {
            // The channel scene must equal the channel id exactly and case-sensitively; scene
            // "music" matches only object "music".
            case 2:

                // for channels
                return object instanceof String
                        && confSit.scene.equals(object)
                        && checkShowTimes(promptInfo);

            // Room scenes compare case-insensitively, so "audienceliveroom" also matches.
            case 3:

                // for audience live room
                return "AudienceLiveRoom".equalsIgnoreCase(confSit.scene)
                        && checkShowTimes(promptInfo);

            case 5:

                // for anchor live room
                return "AnchorLiveRoom".equalsIgnoreCase(confSit.scene)
                        && checkShowTimes(promptInfo);

        }

        // Situations other than 2, 3 and 5 never match an old prompt.
        return false;
    }

    /**
     * The caller has already checked that the situation types are equal. Each branch adds a
     * per-type condition, then the shared limits in checkShowTimes. Types other than 1 to 5 pass
     * with no limit check at all.
     */
    private boolean checkNewSituation(Object object, PromptInfo promptInfo) {
        if (promptInfo.situation.type == 1) {
            // times 0 matches any launch; otherwise the stored LunchTime value plus one must equal
            // it, so times 3 matches when the stored value is 2.
            boolean timesOk = promptInfo.situation.times == 0
                    || Preference.getLong("LunchTime", 0L) + 1 == promptInfo.situation.times;
            if (!timesOk || !checkShowTimes(promptInfo)) {
                return false;
            }

        } else if (promptInfo.situation.type == 2) { // channel
            // Channel ids compare case-sensitively through TextUtils.equals; a non-String object
            // never matches.
            if (!(object instanceof String)
                    || !TextUtils.equals((String) object, promptInfo.situation.channel_id)
                    || !checkShowTimes(promptInfo)) {
                return false;
            }
        } else if (promptInfo.situation.type == 5) {
            // Type 5 has no condition beyond the show limits.
            if (!checkShowTimes(promptInfo)) {
                return false;
            }

        } else if (promptInfo.situation.type == 3
                || promptInfo.situation.type == 4) { // enter / exit live

            // With a room id set, the object must be a GiftRecord whose name equals it, and counts
            // are taken for that room only; without one, app-wide totals are used.
            if (!TextUtils.isEmpty(promptInfo.situation.room_id)) {
                if (!(object instanceof GiftRecord)
                        || !TextUtils.equals(promptInfo.situation.room_id, ((GiftRecord) object).name)
                        ) {
                    return false;
                }

                boolean enterExitIsMatched = true;
                if (promptInfo.situation.type == 3) {
                    Logger2.i(promptInfo.id + " enter live times " + DatabaseManager.getEnterTimesOf(((GiftRecord) object).name));
                    // times 0 matches every entry; otherwise the count must equal times exactly,
                    // so times 2 fires when the count is 2 but not at 3 or more.
                    enterExitIsMatched = promptInfo.situation.times == 0
                            || DatabaseManager.getEnterTimesOf(((GiftRecord) object).name) == promptInfo.situation.times;
                } else {
                    Logger2.i(promptInfo.id + " exit live times " + DatabaseManager.countEnterByName(((GiftRecord) object).name));
                    enterExitIsMatched = promptInfo.situation.times == 0
                            || DatabaseManager.countEnterByName(((GiftRecord) object).name) == promptInfo.situation.times;
                }

                Logger2.i(promptInfo.id + " enter/exit is time to show " + enterExitIsMatched);
                if (!enterExitIsMatched || !checkShowTimes(promptInfo)) {
                    return false;
                }

            } else {
                // App-wide counts: entering compares getTotalEnterTimes and exiting compares
                // getTotalShowTimes, with the same exact-equality rule unless times is 0.
                boolean enterExitIsMatched = true;
                if (promptInfo.situation.type == 3) {
                    Logger2.i(promptInfo.id + " enter live times " + DatabaseManager.getTotalEnterTimes());
                    enterExitIsMatched = promptInfo.situation.times == 0
                            || DatabaseManager.getTotalEnterTimes() == promptInfo.situation.times;
                } else {
                    Logger2.i(promptInfo.id + " exit live times " + DatabaseManager.getTotalShowTimes());
                    enterExitIsMatched = promptInfo.situation.times == 0
                            || DatabaseManager.getTotalShowTimes() == promptInfo.situation.times;
                }

                Logger2.i(promptInfo.id + " enter/exit is time to show " + enterExitIsMatched);
                if (!enterExitIsMatched || !checkShowTimes(promptInfo)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does nothing unless delayedShow is live, currentPrompt is valid and unexpired, and it
     * matches the situation as matchesSituation decides.
     */
    public void cancelSituation(int situation) {
        Logger2.i("cancel situation " + situation);
        if (currentPrompt == null
                || currentPrompt.situation == null
                || !currentPrompt.isValidAndNotExpired()
                || delayedShow == null
                || delayedShow.isDisposed()) {
            Logger2.i("cancel fail 1");
            return;
        }

        if (!matchesSituation(situation, currentPrompt)) {
            Logger2.i(currentPrompt.id + " cancel fail 2");
            return;
        }

        Logger2.i(currentPrompt.id + " cancel");
        // Clearing currentPrompt lets tryShowPromptDialog pick again; disposing stops the timer
        // before onNext runs.
        currentPrompt = null;
        delayedShow.dispose();
        delayedShow = null;
    }

    /**
     * Channel form of cancelSituation: it cancels only a pending type-2 situation whose channel id
     * equals channelId.
     */
    public void cancelChannelSituation(String channelId) {
        if (currentPrompt == null
                || currentPrompt.situation == null
                || !currentPrompt.isValidAndNotExpired()
                || delayedShow == null
                || delayedShow.isDisposed()) {
            return;
        }

        if (currentPrompt != null) {
            Logger2.i(currentPrompt.id + " cancel");
        }

        if (currentPrompt.situation.type != 2) {
            return;
        }

        if (!TextUtils.equals(channelId, currentPrompt.situation.channel_id)) {
            return;
        }

        currentPrompt = null;
        delayedShow.dispose();
        delayedShow = null;
    }

    /**
     * Unlike the cancel methods, it leaves delayedShow undisposed, so a timer still pending will
     * fire; after it runs, tryShowPromptDialog can schedule again.
     */
    public void resetCurrentPrompt() {
        if (currentPrompt != null) {
            Logger2.i(currentPrompt.id + " reset");
        }
        currentPrompt = null;
        delayedShow = null;
    }

    /**
     * Receives the prompt id and records a show for it on an IO thread, away from the main thread
     * that calls it.
     */
    private void persistLunchTime(final long time) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                DatabaseManager.recordShow(time);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Each queued download starts after a 2-second delay on an IO thread; entries stay in the
     * queue until removeDownload drops them.
     */
    public void downloadPendingVideos() {
        if (downloadQueue.size() == 0) {
            return;
        }

        Observable.fromIterable(downloadQueue)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.io()).subscribe(new Consumer<DownloadInfo>() {
            @Override
            public void accept(DownloadInfo downloadInfo) throws Exception {
                DownloadManager.getInstance().download(downloadInfo, new BigGiftDownloadCallback(), false);
            }
        });
    }

    /**
     * A prompt with no show record passes. Otherwise it fails once a positive repeat_count (total
     * shows) or a positive frequency (shows today) is reached. For example, frequency 2 with 2
     * shows today blocks it, and a value of 0 means no cap.
     */
    public boolean checkShowTimes(PromptInfo promptInfo) {
        if (promptInfo == null) return false;

        if (DatabaseManager.getShowRecord(promptInfo.id) == null) {
            return true;
        }
        Logger2.i("check can show in times @%s \n" +
                        "show times %s / repeat count %s\n" +
                        "show times today %s / frequence %s",
                promptInfo.id + "", DatabaseManager.getTotalShowTimesOf(promptInfo.id) + "", promptInfo.repeat_count + "",
                DatabaseManager.getShowTimesToday(promptInfo.id) + "", promptInfo.frequency + "");

        return !(promptInfo.repeat_count > 0 && DatabaseManager.getTotalShowTimesOf(promptInfo.id) >= promptInfo.repeat_count
                || promptInfo.frequency > 0 && DatabaseManager.getShowTimesToday(promptInfo.id) >= promptInfo.frequency);
    }

    /**
     * Used only by cancelSituation: type 1 matches on equal situation type, and type 0 only on
     * situation 3 with the audience room scene; every other prompt type never matches.
     */
    private boolean matchesSituation(int situation, PromptInfo promptInfo) {
        if (promptInfo == null || promptInfo.situation == null) return false;

        if (promptInfo.type == 1) {
            return promptInfo.situation.type == situation;
        } else if (promptInfo.type == 0) {

            switch (situation) {
                case 3:
                    return "AudienceLiveRoom".equalsIgnoreCase(promptInfo.situation.scene);
            }
        }
        return false;
    }

    /**
     * Writes the list as JSON to the config file on an IO thread; a null or empty list blanks both
     * the file and the preference of the same key, so loadPromptInfoList then keeps its current
     * list.
     */
    public void savePromptInfoList() {

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {

                if (promptInfoList != null && promptInfoList.size() != 0) {
                    ConfigFileUtil.saveToFile("key_prompt_info_list",
                            JacksonUtils.writeValueAsString(promptInfoList));
                } else {
                    Preference.putString("key_prompt_info_list", "");
                    ConfigFileUtil.saveToFile("key_prompt_info_list", "");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void addDownload(DownloadInfo downloadInfo) {
        downloadQueue.add(downloadInfo);
    }

    public void removeDownload(DownloadInfo downloadInfo) {
        if (!downloadQueue.contains(downloadInfo)) return;

        downloadQueue.remove(downloadInfo);
    }

    /**
     * Starts a download, each with its own DownloadCompleteObserver, for every video prompt with
     * old content whose video is not yet downloaded.
     */
    public void startVideoDownloads() {

        if (promptInfoList == null || promptInfoList.size() == 0) {
            return;
        }
        for (PromptInfo promptInfo : promptInfoList
                ) {
            if (promptInfo.isVideo()
                    && promptInfo.getContent() instanceof PromptOldContent) {

                DownloadInfo downloadInfo = ((PromptOldContent) promptInfo.getContent()).toDownloadInfo();
                if (!downloadInfo.isDownloaded()) {
                    DownloadManager.getInstance().download(
                            downloadInfo,
                            new DownloadCompleteObserver(),
                            false);
                }
            }
        }
    }

}
