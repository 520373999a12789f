package net.fenberen.android.lib_core.network.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Keeps running Retrofit calls by tag (usually their path or url), so a page can cancel its
 * requests when it goes away.
 */
public class RetrofitCallManager {

    /**
     * Tag to the calls started under it; a tag whose list becomes empty is removed. All access
     * holds the class lock.
     */
    private static final Map<String, List<Call<?>>> sCalls = new HashMap<>();

    public static synchronized void add(Call<?> call, String tag) {
        if (call == null || tag == null) {
            return;
        }
        List<Call<?>> calls = sCalls.get(tag);
        if (calls == null) {
            calls = new ArrayList<>();
            sCalls.put(tag, calls);
        }
        calls.add(call);
    }

    /**
     * Forgets a finished call.
     */
    public static synchronized void remove(Call<?> call) {
        // The call's tag is not known here, so every list is searched, and lists left empty are
        // dropped.
        Iterator<Map.Entry<String, List<Call<?>>>> iterator = sCalls.entrySet().iterator();
        while (iterator.hasNext()) {
            List<Call<?>> calls = iterator.next().getValue();
            calls.remove(call);
            if (calls.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Cancels every running call of the tag.
     */
    public static void cancel(String tag) {
        List<Call<?>> calls;
        // Calls are taken out under the lock and cancelled after it is released, so the lock is
        // not held during cancel.
        synchronized (RetrofitCallManager.class) {
            calls = sCalls.remove(tag);
        }
        if (calls != null) {
            for (Call<?> call : calls) {
                call.cancel();
            }
        }
    }
}
