/*
 * Binds a list of LocalVideoInfo entries to a three-column grid of square thumbnail cells, each
 * showing the video's formatted duration. The cell size is worked out once from the screen width
 * in the constructor. getView reuses recycled cells through a ViewHolder kept in the view's plain
 * tag, while the bound entry is stored under a keyed tag.
 */
package net.fenberen.android.dokidoki.video.upload.local;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Formatter;
import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.TimeUtils;

public class LocalVideoAdapter extends BaseAdapter {
    private List<LocalVideoInfo> videos;
    private int itemWidth = 0;

    static class ViewHolder {
        private ImageView thumbnail;
        private TextView duration;
    }

    public LocalVideoAdapter(List<LocalVideoInfo> videos) {
        this.videos = videos;
        // Takes the screen width, subtracts 36dp of padding and spacing, and splits the rest into
        // three; e.g. with a width of 1080px and dpToPx giving 6, 30 and 18 px, the size is
        // (1080-12-60-36)/3 = 324.
        itemWidth = (DisplayUtils.getScreenRealWidth() - DisplayUtils.dpToPx(2.0F) * 2
                - DisplayUtils.dpToPx(10.0F) * 2 - DisplayUtils.dpToPx(6.0F) * 2) / 3;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Out-of-range positions get an empty placeholder view instead of throwing.
        if (videos == null || position >= videos.size()) {
            return new View(parent.getContext());
        }

        LocalVideoInfo video = videos.get(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_local_video_item, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
            holder.duration = (TextView) convertView.findViewById(R.id.video_duration);
            convertView.setTag(holder);

            // 设置正方形
            ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
            layoutParams.height = itemWidth;
            layoutParams.width = itemWidth;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 给整个item添加视频信息
        convertView.setTag(R.id.local_video_info, video);

        // A fresh builder is made per bind because a Formatter appends to its builder, and a
        // reused one would pile up text.
        StringBuilder stringBuilder = new StringBuilder();
        String videoTimeText = TimeUtils.formatTime(new Formatter(stringBuilder), video.getDuration());
        holder.duration.setText(videoTimeText);

        // Both branches set an image, so a recycled cell never keeps the previous row's thumbnail.
        if (video.getVideoBitmap() == null) {
            holder.thumbnail.setImageResource(R.drawable.default_avatar);
        } else {
            holder.thumbnail.setImageBitmap(video.getVideoBitmap());
        }

        return convertView;
    }
}
