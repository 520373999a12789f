/*
 * Chat message row for a voice clip. It shows the clip's length as text and as a bubble width, and
 * plays the clip when the bubble is tapped. bindViewHolder stores the holder and adapter in
 * fields, so playAudio can walk the adapter and call stopPlaying on other audio items, leaving one
 * clip playing at a time. The active MediaPlayer is kept as the bubble view's tag, and whether
 * that player is playing decides if a tap stops or starts playback. Audio comes from a local path
 * in audioData or, when only a remote URL exists, from a cached file that DownloadManager fetches
 * on the first tap.
 */
package net.fenberen.android.dokidoki.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.download.DownloadInfo;
import net.fenberen.android.dokidoki.api.download.DownloadManager;
import net.fenberen.android.dokidoki.api.download.DownloadObserver;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class AudioMessageItem extends MessageItem {

    /**
     * Holder and adapter from this item's last bind. stopPlaying and the stop-others loop in
     * playAudio read them, and both stay null until the first bind.
     */
    private AudioViewHolder viewHolder;
    private BaseRecyclerAdapter adapter;

    public AudioMessageItem( Message message, boolean showTime ) {
        super( message, showTime );
    }

    @Override
    public int getLayoutRes() {
        // Own and incoming messages use different layouts, chosen by isMyMessage.
        return message.isMyMessage() ? 2131493275 : 2131493274;
    }

    @Override
    public AudioViewHolder createViewHolder( FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view ) {
        return new AudioViewHolder( view, adapter );
    }

    @Override
    @SuppressLint ("CheckResult")
    public void bindViewHolder( FlexibleAdapter flexAdapter, MessageItem.ViewHolder vh, final int position, List payloads, boolean inventory ) {
        // The casts require a BaseRecyclerAdapter and a holder built by createViewHolder here.
        viewHolder = ( AudioViewHolder ) vh;
        adapter = ( BaseRecyclerAdapter ) flexAdapter;
        final Context context = viewHolder.bubbleView.getContext();

        // A payload of 1 only refreshes the send status.
        if ( payloads != null && payloads.size() > 0 && ( int ) payloads.get( 0 ) == 1 ) {
            updateSendStatus( adapter, viewHolder );
            return;
        }

        // The avatar loads only when the sender has at least one URL, at 44 dp square, but the
        // click listener is set either way. The null check lets a layout leave out the avatar
        // view.
        if ( viewHolder.avatarView != null ) {
            if ( message.fromUser != null && message.fromUser.avatarUrl != null && message.fromUser.avatarUrl.urls != null && !message.fromUser.avatarUrl.urls.isEmpty() ) {
                final User fromUser = message.fromUser;
                ImageManager.loadImageToView( fromUser.avatarUrl, viewHolder.avatarView, DisplayUtils.dpToPx( 44 ), DisplayUtils.dpToPx( 44 ) );
            }
            viewHolder.avatarView.setOnClickListener( new BaseItem.OnItemViewClickListener( adapter, viewHolder, viewHolder.avatarView ) );
        }

        if ( showTime ) {
            // message.time is multiplied by 1000, so it is read as seconds and formatted as
            // milliseconds.
            viewHolder.timeView.setText( TimeFormatUtils.formatDateTime( message.time * 1000L ) );
            viewHolder.timeView.setVisibility( View.VISIBLE );
        } else {
            viewHolder.timeView.setVisibility( View.GONE );
        }

        bindMessageBase( viewHolder );
        // There are three cases. A local clip in audioData has its length probed from the file. A
        // remote clip in mContentEx takes its length from the duration field. With neither,
        // tapping the bubble does nothing.
        if ( this.message.audioData != null ) {
            updateDurationView( viewHolder, context, getDurationSeconds() );

            // throttleFirst passes the first tap and drops further taps for 500 ms, so a quick
            // double tap does not start and then stop playback at once.
            RxView.clicks( viewHolder.bubbleView ).throttleFirst( 500, TimeUnit.MILLISECONDS ).subscribe( new Consumer< Unit >() {
                @Override
                public void accept( Unit aVoid ) {
                    loadAudio( viewHolder, context, position );
                }
            } );
            updateSendStatus( adapter, viewHolder );
            // The long-click is attached only when groupId equals the current user's uid.
            // getCurrentUser must return a user here, because its uid is read without a check.
            if ( !TextUtils.isEmpty( message.groupId ) && message.groupId.equals( AccountManager.getInstance().getCurrentUser().uid ) ) {
                viewHolder.bubbleView.setOnLongClickListener( new BaseItem.OnItemViewLongClickListener( adapter, viewHolder, viewHolder.bubbleView ) );
            }
        } else if ( this.message.mContentEx != null ) {
            updateDurationView( viewHolder, context, this.message.mContentEx.duration );
            RxView.clicks( viewHolder.bubbleView ).throttleFirst( 500, TimeUnit.MILLISECONDS ).subscribe( new Consumer< Unit >() {
                @Override
                public void accept( Unit aVoid ) {
                    loadAudio( viewHolder, context, position );
                }
            } );
            updateSendStatus( adapter, viewHolder );
            if ( !TextUtils.isEmpty( message.groupId ) && message.groupId.equals( AccountManager.getInstance().getCurrentUser().uid ) ) {
                viewHolder.bubbleView.setOnLongClickListener( new BaseItem.OnItemViewLongClickListener( adapter, viewHolder, viewHolder.bubbleView ) );
            }
        } else {
            // With no audio source the click is cleared. The long-click is cleared only under the
            // same groupId match that sets it.
            viewHolder.bubbleView.setOnClickListener( null );
            updateSendStatus( adapter, viewHolder );
            if ( !TextUtils.isEmpty( message.groupId ) && message.groupId.equals( AccountManager.getInstance().getCurrentUser().uid ) ) {
                viewHolder.bubbleView.setOnLongClickListener( null );
            }
        }
    }

    /**
     * Width grows linearly from 50 dp for clips of 1 second or less to 190 dp at 60 seconds. For
     * 30 seconds it is 50 + 140 / 59 * 29, about 119 dp. Longer clips keep growing past 190 dp.
     */
    private void updateDurationView( AudioViewHolder viewHolder, Context context, int duration ) {
        viewHolder.durationView.setText( duration + "''" );
        RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams ) viewHolder.bubbleView.getLayoutParams();
        float minWidth = DisplayUtils.dpToPx( 50 );
        if ( duration <= 1 ) {
            layoutParams.width = ( int ) minWidth;
        } else {
            layoutParams.width = ( int ) ( minWidth + ( DisplayUtils.dpToPx( 190 ) - minWidth ) / 59f * ( duration - 1 ) );
        }
        viewHolder.bubbleView.setLayoutParams( layoutParams );
    }

    /**
     * Prepares the local clip synchronously with a temporary player, on the calling thread, to
     * read its length, then releases the player. Milliseconds are truncated to whole seconds, so
     * 2999 ms gives 2.
     */
    private int getDurationSeconds() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource( message.audioData );
            mediaPlayer.prepare();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        int duration = mediaPlayer.getDuration() / 1000;
        mediaPlayer.release();
        return duration;
    }

    /**
     * Local clips play at once. A remote clip is cached in the external cache directory under the
     * URL's last path segment, so a URL ending in /a/clip.aac becomes clip.aac. A URL with no
     * slash keeps its whole text. An existing file plays; otherwise the clip is downloaded there
     * and plays on completion.
     */
    private void loadAudio( final AudioViewHolder viewHolder, final Context context, int position ) {
        if ( message.audioData != null ) {
            playAudio( message.audioData, viewHolder );
        } else {
            String url = this.message.mContentEx.audioUrl;
            String audioName = url.substring( url.lastIndexOf( "/" ) + 1 );
            String audioPath = context.getExternalCacheDir() + File.separator + audioName;
            if ( fileExists( audioPath ) ) {
                playAudio( audioPath, viewHolder );
            } else {
                AudioDownloadCallback audioDownloadCallback = new AudioDownloadCallback( this, viewHolder );
                DownloadManager.getInstance().download( buildDownloadTask( context, url, audioName ), audioDownloadCallback, false );
            }
        }
    }

    /**
     * Download observer that starts playback through the item that created it once the file is
     * saved. It puts the new player on the bubble tag so later taps can stop it.
     */
    private class AudioDownloadCallback extends DownloadObserver<DownloadInfo> {

        private final AudioMessageItem item;

        @Override
        public void onComplete() {
            super.onComplete();
            // If there is no download info or the stored path is empty, there is nothing to play,
            // so completion is ignored.
            if (downloadInfo == null) {
                return;
            }
            downloadInfo.getUrl();
            String storePath = downloadInfo.getFilePath();
            if (StringUtils.isEmpty(storePath)) {
                return;
            }
            mediaPlayer = item.startPlayback(viewHolder, storePath);
            viewHolder.bubbleView.setTag(mediaPlayer);
        }

        private final AudioMessageItem.AudioViewHolder viewHolder;
        private MediaPlayer mediaPlayer;

        public AudioDownloadCallback( AudioMessageItem item, AudioMessageItem.AudioViewHolder viewHolder ) {
            this.item = item;
            this.viewHolder = viewHolder;
        }
    }


    /**
     * The directory and file name match what loadAudio checks with fileExists, so later taps find
     * the cached file and skip the download.
     */
    private DownloadInfo buildDownloadTask( Context context, String audioUrl, String audioName ) {
        DownloadInfo downloadInfo = new DownloadInfo( audioUrl );
        downloadInfo.setDownloadDir( context.getExternalCacheDir() + File.separator );
        downloadInfo.setFileName( audioName );
        return downloadInfo;
    }

    private boolean fileExists( String path ) {
        File file = new File( path );
        return file.exists();
    }

    /**
     * Prepares and starts the clip, then swaps in an animated play icon and starts the animation.
     * When the clip finishes, the listener releases the player, clears the bubble tag and restores
     * the static icon, so the next tap starts fresh. Both callers store the returned player as the
     * bubble tag.
     */
    private MediaPlayer startPlayback(final AudioViewHolder viewHolder, String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.release();
                viewHolder.bubbleView.setTag(null);
                if (viewHolder.playIconView.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIconView.getDrawable();
                    animationDrawable.stop();
                }
                viewHolder.playIconView.setImageResource(2131233756);
            });

            viewHolder.playIconView.setImageResource(2131233748);
            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIconView.getDrawable();
            animationDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }


    /**
     * First stops other audio items in the adapter, then toggles this holder. If the player on the
     * tag is still playing, it is stopped and released and the method returns. Otherwise a new
     * player starts on the given path.
     */
    private void playAudio( String path, AudioViewHolder viewHolder ) {

        if ( adapter != null ) {
            // stop others
            for ( int i = 0; i < adapter.getItemCount(); i++ ) {
                IFlexible item = adapter.getItem( i );
                if ( item instanceof AudioMessageItem ) {
                    AudioMessageItem audioMessageItem = ( AudioMessageItem ) item;
                    // Messages and holders are compared, so this item keeps its own player through
                    // the loop.
                    if ( !audioMessageItem.message.equals( message ) && audioMessageItem.viewHolder != viewHolder ) {
                        audioMessageItem.stopPlaying();
                    }
                }
            }
        }

        // The bubble tag is the only record of this holder's player. A tag that is not a
        // MediaPlayer, or is not playing, falls through to start a new one.
        Object playerObj = viewHolder.bubbleView.getTag();
        if ( playerObj instanceof MediaPlayer ) {
            MediaPlayer mediaPlayer = ( MediaPlayer ) playerObj;
            if ( mediaPlayer.isPlaying() ) {
                mediaPlayer.stop();
                mediaPlayer.release();
                viewHolder.bubbleView.setTag( null );
                if ( viewHolder.playIconView.getDrawable() instanceof AnimationDrawable ) {
                    AnimationDrawable animationDrawable = ( AnimationDrawable ) viewHolder.playIconView.getDrawable();
                    animationDrawable.stop();
                }
                viewHolder.playIconView.setImageResource( 2131233756 );
                return;
            }
        }


        MediaPlayer mediaPlayer = startPlayback(viewHolder, path);
        viewHolder.bubbleView.setTag( mediaPlayer );
    }

    /**
     * Stops this item's clip using the holder from its last bind, and does nothing if the item was
     * never bound. A player on the tag that is not playing stays in place.
     */
    public void stopPlaying() {
        if ( viewHolder == null ) {
            return;
        }
        Object playerObj = viewHolder.bubbleView.getTag();
        if ( playerObj instanceof MediaPlayer ) {
            MediaPlayer mediaPlayer = ( MediaPlayer ) playerObj;
            if ( mediaPlayer.isPlaying() ) {
                mediaPlayer.stop();
                mediaPlayer.release();
                viewHolder.bubbleView.setTag( null );
                if ( viewHolder.playIconView.getDrawable() instanceof AnimationDrawable ) {
                    AnimationDrawable animationDrawable = ( AnimationDrawable ) viewHolder.playIconView.getDrawable();
                    animationDrawable.stop();
                }
                viewHolder.playIconView.setImageResource( 2131233756 );
            }
        }
    }

    /**
     * Messages without audioData hide both indicators. For local clips, sendStatus 0 shows the
     * progress bar and 1 shows neither. Any other value shows the fail icon, and its click goes to
     * the adapter's item click handling. The null checks let a layout leave out either view.
     */
    private void updateSendStatus( BaseRecyclerAdapter adapter, AudioViewHolder viewHolder ) {
        if ( this.message.audioData == null ) {
            if ( viewHolder.progressBar != null ) {
                viewHolder.progressBar.setVisibility( View.GONE );
            }
            if ( viewHolder.failIconView != null ) {
                viewHolder.failIconView.setVisibility( View.GONE );
            }
        } else {
            if ( message.sendStatus == 0 ) {
                if ( viewHolder.failIconView != null )
                    viewHolder.failIconView.setVisibility( View.GONE );
                if ( viewHolder.progressBar != null )
                    viewHolder.progressBar.setVisibility( View.VISIBLE );
            } else if ( message.sendStatus == 1 ) {
                if ( viewHolder.failIconView != null )
                    viewHolder.failIconView.setVisibility( View.GONE );
                if ( viewHolder.progressBar != null )
                    viewHolder.progressBar.setVisibility( View.GONE );
            } else {
                if ( viewHolder.progressBar != null )
                    viewHolder.progressBar.setVisibility( View.GONE );
                if ( viewHolder.failIconView != null ) {
                    viewHolder.failIconView.setVisibility( View.VISIBLE );
                    viewHolder.failIconView.setOnClickListener( new BaseItem.OnItemViewClickListener( adapter, viewHolder, viewHolder.failIconView ) );
                }
            }
        }
    }

    /**
     * Views are looked up in bindViews after super.bindViews; the constructor only passes its
     * arguments on.
     */
    public static class AudioViewHolder extends MessageItem.ViewHolder {

        protected SimpleDraweeView avatarView;
        protected TextView timeView;
        private TextView durationView;
        private FrameLayout bubbleView;
        private ImageView playIconView;
        private ImageView failIconView;
        private ProgressBar progressBar;

        public AudioViewHolder( View view, FlexibleAdapter adapter ) {
            super( view, adapter );
        }

        @Override
        protected void bindViews() {
            super.bindViews();
            avatarView = ( SimpleDraweeView ) findViewById( R.id.avatar );
            timeView = ( TextView ) findViewById( R.id.message_time );
            durationView = ( TextView ) findViewById( R.id.tv_duration );
            bubbleView = ( FrameLayout ) findViewById( R.id.fl_bubble );
            playIconView = ( ImageView ) findViewById( R.id.iv_play_icon );
            failIconView = ( ImageView ) findViewById( R.id.message_failed_iv );
            progressBar = ( ProgressBar ) findViewById( R.id.pb_loading );
        }

    }

}
