/*
 * Adapter item that draws one artist as an avatar image and a name. The constructor keeps the
 * artist info and a caller-supplied tag string, and getInfo and getTag return them later.
 * bindViewHolder loads the avatar into the holder's image view and sets the name text. ViewHolder
 * resolves both views once when it is created.
 */
package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.bean.ArtistInfo;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ArtistItem extends BaseItem<ArtistItem.ViewHolder> {

    private ArtistInfo info;
    private String     tag;

    public ArtistItem( ArtistInfo info, String tag ) {
        super( info );
        this.info = info;
        this.tag = tag;
    }

    @Override
    public int getLayoutRes() {
        return 2131493178;
    }

    @Override
    public ViewHolder createViewHolder( FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view ) {
        return new ViewHolder( view, adapter );
    }

    @Override
    public void bindViewHolder( FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean inventory ) {
        if ( info == null ) {
            return;
        }
        // The avatar is requested at 50 dp on each side, converted to pixels for the screen
        // density.
        int size = DisplayUtils.dpToPx( 50 );
        if ( ImageInfo.isValid( info.avatar ) ) {
            ImageManager.loadImageToView( info.avatar, holder.avatarView, size, size );
        } else {
            ImageManager.loadImageToView( R.drawable.default_avatar, holder.avatarView );
        }

        // An empty or null name leaves the text view as it was.
        if ( !TextUtils.isEmpty( info.name ) ) {
            holder.nameView.setText( info.name );
        }
    }

    public ArtistInfo getInfo() {
        return info;
    }

    public String getTag() {
        return tag;
    }

    public static class ViewHolder extends BaseViewHolder {

        SimpleDraweeView avatarView;
        TextView         nameView;

        public ViewHolder( View view, FlexibleAdapter adapter ) {
            super( view, adapter );
            avatarView = ( SimpleDraweeView ) findViewById( R.id.avatar );
            nameView = ( TextView ) findViewById( R.id.tv_name );
        }

    }
}
