/*
 * Feeds a grid of videos in which each cell is a square of itemSize pixels showing a thumbnail,
 * the name without ".mp4" and the formatted duration. The constructor copies the given list into
 * the adapter's own ArrayList, so later changes to the caller's list don't appear here. Cells are
 * reused through a holder stored as each view's tag, so lookups by id happen once per inflated
 * view.
 */
package com.BelreFen.MusicVideo.VideoEditor.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.util.TimeFormatter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends BaseAdapter {

    private Context context;
    private int itemSize;
    private LayoutInflater inflater;
    private ArrayList<SelectedVideo> videos = new ArrayList<>();
    public VideoGridAdapter(Context context, List<SelectedVideo> videoList, int itemSize){
        this.videos.addAll(videoList);
        this.context=context;
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemSize=itemSize;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow position rather than the video.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectedVideo video = videos.get(i);
        GridItemHolder gridItemHolder;
        if(view==null){
            // Inflated without a parent. The root's layout params are then set to itemSize on both
            // sides, and only newly inflated views are sized, since itemSize is set once in the
            // constructor.
            view=inflater.inflate(R.layout.select_video_item,null);
            gridItemHolder=new GridItemHolder(view);
            gridItemHolder.root.getLayoutParams().width=itemSize;
            gridItemHolder.root.getLayoutParams().height=itemSize;
            view.setTag(gridItemHolder);
        }else{
            // A reused view already has its holder and size, so only the content below is rebound.
            gridItemHolder=(GridItemHolder) view.getTag();
        }

        Glide.with(context)
                .load(video.getPath())
                .into(gridItemHolder.thumbnail);
        String name = video.getName();
        gridItemHolder.nameText.setText(name.replace(".mp4", ""));
        String duration = TimeFormatter.formatMinutesSeconds(video.getDuration());
        gridItemHolder.durationText.setText(duration);
        return view;
    }

    class GridItemHolder {
        RelativeLayout root;
        ImageView thumbnail;
        TextView nameText, durationText;

        public GridItemHolder(View itemView) {
            root = (RelativeLayout) itemView.findViewById(R.id.rlMainVideoView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            nameText = (TextView) itemView.findViewById(R.id.tv_video_name);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
        }
    }
}
