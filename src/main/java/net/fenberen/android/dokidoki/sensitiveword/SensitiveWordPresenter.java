/*
 * Manages a list of sensitive words. It fetches them from the server once the view exists, posts
 * additions and removals, and keeps a local copy in words, which is shown again after each change.
 * Deletion goes through the event bus: the adapter's delete icon posts a CodeTextHolder carrying
 * the row position and the word, and the presenter receives it on the main thread and sends a
 * removal. Event registration happens in loadWords and is undone in onDestroy. Every server reply
 * is dropped once the view is gone, through allowResponse.
 */
package net.fenberen.android.dokidoki.sensitiveword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.SensitiveWordListBean;
import net.fenberen.android.dokidoki.event.CodeTextHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SensitiveWordPresenter extends AppPresenter<SensitiveWordView> {

    /**
     * After a successful load this becomes the list the server returned, and added words go to its
     * front.
     */
    private ArrayList<String> words = new ArrayList<>();

    /**
     * Static accessor that the anonymous callbacks use to reach the current view, which may be
     * null once the view has gone.
     */
    public static final SensitiveWordView viewOf(SensitiveWordPresenter sensitiveWordPresenter) {
        return sensitiveWordPresenter.mView;
    }

    public final void unregisterEvents() {
        EventManager.unregisterDefaultEvent(this);
    }

    public final ArrayList<String> getWords() {
        return this.words;
    }

    public final void setWords(ArrayList<String> list) {
        this.words = list;
    }

    public final void loadWords() {
        // Registered when loading starts, before the request, so delete events from the rows are
        // received; onDestroy unregisters.
        EventManager.registerDefaultEvent(this);
        DokiApi.getSensitiveWords(new ApiCallback<SensitiveWordListBean>() {
            @Override
            public void onSuccess(SensitiveWordListBean t) {
                if (viewOf(SensitiveWordPresenter.this) == null) {
                    return;
                }
                // A null or empty reply shows the empty view and leaves the stored words
                // unchanged.
                if (t != null && !t.list.isEmpty()) {
                    viewOf(SensitiveWordPresenter.this).showWords(t.list);
                    SensitiveWordPresenter.this.setWords(t.list);
                } else {
                    viewOf(SensitiveWordPresenter.this).showEmptyView();
                }
            }

            @Override
            public boolean allowResponse() {
                return viewOf(SensitiveWordPresenter.this) != null;
            }

            @Override
            public void onFail(Throwable error) {
                if (viewOf(SensitiveWordPresenter.this) != null) {
                    // A failed load also shows the empty view.
                    viewOf(SensitiveWordPresenter.this).showEmptyView();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDeleteSensitiveWordEvent(CodeTextHolder event) {
        updateWord(event.getText(), 0, event.getCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvents();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadWords();
    }

    // Bit 1 of the mask defaults the word to "", bit 4 defaults the index to 0.
    public static void updateWord$default(SensitiveWordPresenter sensitiveWordPresenter, String word, int type, int index, int mask, Object marker) {
        // With mask 5 both defaults apply and updateWord("", type, 0) runs; with mask 0 the
        // arguments pass through unchanged.
        sensitiveWordPresenter.updateWord((mask & 1) != 0 ? "" : word, type, (mask & 4) != 0 ? 0 : index);
    }

    // Type 1 adds the word; any other type removes the word (idx is not used for the removal).
    public final void updateWord(String word, int type, int idx) {
        if (type == 1) {
            this.mView.setLoading(false);
        }
        // The request is sent for every type, and the type value goes to the server unchanged.
        DokiApi.postSensitiveWord2(type, word, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return viewOf(SensitiveWordPresenter.this) != null;
            }

            @Override
            public void onFail(Throwable error) {
                viewOf(SensitiveWordPresenter.this).setLoading(true);
                // The server's error message, when there is one, is shown as a toast.
                String message = error.getMessage();
                if (message != null) {
                    ToastUtils.showToast(message);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (viewOf(SensitiveWordPresenter.this) == null) {
                    return;
                }
                viewOf(SensitiveWordPresenter.this).setLoading(true);
                if (type == 1) {
                    // A new word goes to the front of the list: adding "x" to [a, b] shows [x, a,
                    // b].
                    SensitiveWordPresenter.this.getWords().add(0, word);
                    viewOf(SensitiveWordPresenter.this).showWords(SensitiveWordPresenter.this.getWords());
                    return;
                }
                ToastUtils.showToast(ResUtils.getString(R.string.global_sensitive_word_remove_success));
                // The stored list is changed only if the word is still present after the server
                // call, because the list may have changed meanwhile.
                if (SensitiveWordPresenter.this.getWords().remove(word)) {
                    viewOf(SensitiveWordPresenter.this).showWords(SensitiveWordPresenter.this.getWords());
                }
            }
        });
    }

    /**
     * Binds each word to a row with a delete icon. It holds the list it was given, and
     * setWordsList replaces that list and redraws every row.
     */
    public static final class SensitiveWordAdapter extends RecyclerView.Adapter<SensitiveWordHolder> {
        private ArrayList<String> words;

        public SensitiveWordAdapter(ArrayList<String> list) {
            this.words = list;
        }

        /**
         * Bit 1 of the mask replaces the passed list with a new empty one.
         */
        public SensitiveWordAdapter(ArrayList arrayList, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? new ArrayList() : arrayList);
        }

        @Override
        public SensitiveWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493476, parent, false);
            return new SensitiveWordHolder(view);
        }

        @Override
        public void onBindViewHolder(SensitiveWordHolder holder, int position) {
            holder.getWordText().setText(this.words.get(position));
            // Deleting is handled by the presenter through a CodeTextHolder event.
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position is the one captured at bind time, so it is checked against the
                    // list size at click time; position 3 in a two-word list posts nothing.
                    int size = SensitiveWordAdapter.this.getWords().size();
                    if (size > position) {
                        String word = SensitiveWordAdapter.this.getWords().get(position);
                        EventManager.postDefaultEvent(new CodeTextHolder(position, word));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.words.size();
        }

        public final ArrayList<String> getWords() {
            return this.words;
        }

        public final void setWordsList(ArrayList<String> list) {
            this.words = list;
            notifyDataSetChanged();
        }
    }

    public static final class SensitiveWordHolder extends RecyclerView.ViewHolder {
        private final ImageView deleteIcon;
        private final TextView wordText;

        public final ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public final TextView getWordText() {
            return this.wordText;
        }

        /**
         * Both views are looked up in the row layout, and the casts assume those ids refer to a
         * TextView and an ImageView.
         */
        public SensitiveWordHolder(View itemView) {
            super(itemView);
            View wordView = itemView.findViewById(R.id.tvSensitiveWord);
            this.wordText = (TextView) wordView;
            View deleteView = itemView.findViewById(R.id.ivDelete);
            this.deleteIcon = (ImageView) deleteView;
        }
    }
}
