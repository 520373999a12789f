/*
 * Lists the socket messages buffered in SocketChannel.pendingMessages and opens a detail screen
 * for the tapped one. The adapter holds the same LinkedList instance as SocketChannel, so the
 * clear button empties the shared buffer itself. The fragment registers on the default event bus
 * while its content view is created and unregisters in onDestroy. Each SimpleFinalBaseEvent
 * delivered on the main thread makes the adapter rebind the whole list.
 */
package net.fenberen.android.dokidoki.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.live.event.SimpleFinalBaseEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.widget.ProRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketMessageListFragment extends AppFragment<SocketMessageListPresenter> implements SocketMessageListView {
    private ProRecyclerView messageList;
    private SocketMessageAdapter adapter;

    public static SocketMessageListFragment newInstance() {
        return new SocketMessageListFragment();
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        messageList.setLayoutManager(layoutManager);
        // The adapter created here is also used by the clear button and by onLevelUpEvent.
        adapter = new SocketMessageAdapter(SocketChannel.pendingMessages);
        messageList.setAdapter(adapter);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        messageList = (ProRecyclerView) findViewById(R.id.messageList);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        EventManager.registerDefaultEvent(this);

        return R.layout.debug_fragment_message_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.clearButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears SocketChannel's own buffer, then redraws the now empty list.
                SocketChannel.pendingMessages.clear();
                adapter.updateMessages(SocketChannel.pendingMessages);
            }
        });

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    /**
     * Caches the row's message TextView once per inflated row, so binding does not search the view
     * tree again.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView messageText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.messageText);
        }
    }

    /**
     * Adapter over a LinkedList; get(position) walks the list, so each bind takes time
     * proportional to the position.
     */
    class SocketMessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
        private LinkedList<SocketMessage> messages;

        public SocketMessageAdapter(LinkedList<SocketMessage> messages) {
            this.messages = messages;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.debug_message_item, parent, false);
            return new MessageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            SocketMessage message = messages.get(position);
            // Each row shows only param and command; the full dataStr payload is shown on tap.
            holder.messageText.setText("param:" + message.param + "    command:" + message.command);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the message captured at bind time, so the detail shows this row's
                    // message even if the list changes before the tap.
                    startFromRoot(SocketMessageDetailFragment.newInstanceWithMessage(message.dataStr));
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Replaces the backing list and redraws every row with notifyDataSetChanged, since no
         * finer change information is tracked.
         */
        public void updateMessages(LinkedList<SocketMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }
    }

    @Override
    protected SocketMessageListPresenter createPresenter(Bundle savedInstanceState) {
        return new SocketMessageListPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelUpEvent(SimpleFinalBaseEvent e) {
        // Any SimpleFinalBaseEvent triggers a full redraw; the event's contents are not read.
        adapter.updateMessages(SocketChannel.pendingMessages);
    }
}
