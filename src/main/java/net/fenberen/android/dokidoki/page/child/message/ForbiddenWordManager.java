/*
 * Keeps two forbidden-word pattern sets, one for chat and one for messages, fetched from the
 * server and refreshed every 20 minutes while the user is logged in. The lazily created singleton
 * registers for events, so a login starts fetching. containsForbiddenWord tests text against the
 * stored regular expressions. release stops the timer and drops the instance, so the next
 * getInstance builds and registers a fresh one.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForbiddenWordManager {
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, which must
     * have one; the refetch runs on that thread.
     */
    private Handler handler = new Handler();
    private ForbiddenWord msgForbiddenWord;
    private ForbiddenWord chatForbiddenWord;

    private boolean requesting = false;

    private static ForbiddenWordManager instance;

    private ForbiddenWordManager() {
    }

    /**
     * Not synchronized; creation and event registration happen once per instance, on the first
     * call.
     */
    public static ForbiddenWordManager getInstance() {
        if (instance == null) {
            instance = new ForbiddenWordManager();
            EventManager.registerDefaultEvent(instance);
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent event) {
        requestIfNeeded();
    }

    /**
     * While the refresh chain runs this flag stays true, so later calls, including those on login,
     * return here and only the 20-minute timer refetches.
     */
    public void requestIfNeeded() {
        if (requesting) {
            return;
        }

        fetchForbiddenWords();
    }

    /**
     * Logging out ends the chain: the next tick sees no login, clears the flag and does not
     * reschedule. Each logged-in run schedules the next one 1,200,000 ms later, whatever the
     * request's outcome.
     */
    private void fetchForbiddenWords() {
        if (!AccountManager.getInstance().isLogin()) {
            requesting = false;
            return;
        }
        requesting = true;
        DokiApi.getForbiddenWords(new ApiCallback<ForbiddenWordsResponse>() {
            @Override
            public void onSuccess(ForbiddenWordsResponse result) {
                if (result != null && result.isValid()) {
                    // An entry valid as a message set fills the message slot; otherwise, one valid
                    // for chat fills the chat slot. A later entry of the same kind overwrites an
                    // earlier one, and a null or invalid response keeps the old sets.
                    for (ForbiddenWord forbiddenWord : result.forbiddenWordList) {
                        if (forbiddenWord != null) {
                            if (forbiddenWord.isValidMsgForddenWord()) {
                                msgForbiddenWord = forbiddenWord;
                            } else if (forbiddenWord.isValidChatForddenWord()) {
                                chatForbiddenWord = forbiddenWord;
                            }
                        }
                    }
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchForbiddenWords();
            }
        }, 20 * 60 * 1000);
    }

    /**
     * Type 1 is chat and type 2 is message; any other type yields null.
     */
    public ForbiddenWord getForbiddenWord(int type) {
        ForbiddenWord result = null;
        if (type == 1) {
            result = chatForbiddenWord;
        }

        if (type == 2) {
            result = msgForbiddenWord;
        }
        return result;
    }

    /**
     * 根据不同的type（聊天或者消息），判断输入的文本是否包含敏感词
     */
    public boolean containsForbiddenWord(String text, int type) {
        if (text == null) {
            return false;
        }
        ForbiddenWord forbiddenWord = getForbiddenWord(type);
        if (forbiddenWord == null) {
            return false;
        }

        boolean contains = false;
        // Each non-empty entry is compiled case-insensitively and searched for anywhere in the
        // text; the first hit returns true. Null text, or no set for the type, returns false.
        for (String regularExp : forbiddenWord.regularExpForbiddenWordList) {
            if (!StringUtils.isEmpty(regularExp)) {

                Pattern p = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(text);
                if (m.find()) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }


    public void release() {
        // Removes the pending refetch before clearing the singleton, so the old instance starts no
        // further requests.
        handler.removeCallbacksAndMessages(null);
        if (instance != null) {
            EventManager.unregisterDefaultEvent(instance);
        }
        instance = null;

    }


}
