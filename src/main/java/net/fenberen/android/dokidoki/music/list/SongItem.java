package net.fenberen.android.dokidoki.music.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.event3.LogoutEvent;
import net.fenberen.android.dokidoki.event3.SongEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.music.widget.MusicButtonLayout;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * One song row of the karaoke lists. Its button lets the broadcaster sing the song (download,
 * decode and play through MusicManager) or lets a viewer request it from the broadcaster.
 * pageType is the list the row belongs to (100..105, see SongListPresenter).
 */
public class SongItem extends BaseItem<SongItem.ViewHolder> {

    private final Song song;
    private final int pageType;

    public SongItem(Song song, int pageType) {
        super(song);
        this.song = song;
        this.pageType = pageType;
    }

    public Song getSong() {
        return song;
    }

    public int getPageType() {
        return pageType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_song;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads, boolean selected) {
        // With a null song the row's views are left as they were.
        if (song == null) {
            return;
        }
        int size = DisplayUtils.dpToPx(50);
        if (ImageInfo.isValid(song.coverImageInfo)) {
            ImageManager.loadImageToView(song.coverImageInfo, holder.coverView, size, size);
        } else {
            ImageManager.loadImageToView(R.drawable.song_cover_default, holder.coverView);
        }
        // Null names become empty text so a recycled row does not keep the previous song's name.
        holder.nameView.setText(TextUtils.isEmpty(song.songName) ? "" : song.songName);
        holder.singerView.setText(TextUtils.isEmpty(song.singerName) ? "" : song.singerName);

        // The role is read at bind time and captured by the click listener, so a role change takes
        // effect on the next bind.
        final boolean broadcaster = LiveManager.getInstance().isBroadcaster();
        holder.musicButton.setText(ResUtils.getString(broadcaster ? R.string.Karaoke_Sing : R.string.Karaoke_Choose));
        // The row of the song being prepared follows the download progress.
        if (broadcaster && MusicManager.getInstance().isCurrentSong(song)) {
            MusicManager.getInstance().addButtonLayout(holder.musicButton);
        } else {
            // Rows are recycled, so every row that is not the current song is reset to state 200.
            holder.musicButton.setState(200);
        }
        // The listener is replaced on each bind, so a click always acts on this item's song.
        holder.musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (broadcaster) {
                    sing(holder.musicButton);
                } else {
                    request();
                }
            }
        });
    }

    /**
     * The broadcaster picks the song: it becomes the current song and its files are fetched; the
     * play layout starts once the lyric and the decoded music are ready.
     */
    private void sing(MusicButtonLayout button) {
        if (!Song.isValid(song)) {
            return;
        }
        MusicManager manager = MusicManager.getInstance();
        // As the room's own song picks do (BaseLivePresenter): the play layout shows its panel,
        // and prepares when the song can start.
        EventManager.postDefaultEvent(new LogoutEvent());
        // The song becomes current even when it cannot start yet; then no download is begun.
        manager.setCurrentSong(song);
        if (!manager.canStartPlay(song)) {
            return;
        }
        // The button is attached and set to 201 before the download starts, so the download's
        // progress reaches this row.
        manager.addButtonLayout(button);
        manager.setButtonState(201);
        EventManager.postDefaultEvent(new SongEvent(song));
        manager.downloadSong(song);
    }

    /**
     * A viewer asks the broadcaster of the current room to sing the song.
     */
    private void request() {
        LiveManager live = LiveManager.getInstance();
        // Uses the room and show of the current live. Only success is shown to the user.
        DokiApi.chooseSong(song.songId, live.getRoomId(), live.getShowId(), false, new ApiCallback<Song>() {
            @Override
            public void onSuccess(Song result) {
                ToastHelper.show(ResUtils.getString(R.string.Karaoke_ChooseSuccess));
            }
        });
    }

    public static class ViewHolder extends BaseViewHolder {

        SimpleDraweeView coverView;
        TextView nameView;
        TextView singerView;
        MusicButtonLayout musicButton;

        /**
         * Views come from R.layout.item_song, the layout named in getLayoutRes.
         */
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            coverView = (SimpleDraweeView) findViewById(R.id.song_cover);
            nameView = (TextView) findViewById(R.id.tv_song_name);
            singerView = (TextView) findViewById(R.id.tv_singer_name);
            musicButton = (MusicButtonLayout) findViewById(R.id.btn_song_action);
        }
    }
}
