package com.BelreFen.MusicVideo.VideoEditor.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.k0;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.StudioVideoActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.utils.FileUtils;
import com.BelreFen.MusicVideo.VideoEditor.utils.TimeFormatter;

import java.util.List;

/**
 * Lists saved videos with an overflow menu for share and delete. Both actions work on
 * selectedPosition, not on a position passed in.
 */
public class MyVideoAdapter extends RecyclerView.g<MyVideoAdapter.MyVideoViewHolder> {

    private Context context;
    private List<SelectedVideo> videos;
    /**
     * -1 means no row has been chosen yet. An overflow tap sets it just before the menu opens.
     */
    private int selectedPosition=-1;

    public MyVideoAdapter(Context context,List<SelectedVideo> videos){
        this.context=context;
        this.videos=videos;
    }

    public class MyVideoViewHolder extends RecyclerView.d0 {
        private TextView titleText, countText;
        private ImageView thumbnailView, overflowButton;

        public MyVideoViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
            countText = (TextView) view.findViewById(R.id.count);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);
        }
    }

    /**
     * Items from menu_myvideo are handled by OverflowMenuListener, which reads selectedPosition.
     */
    private void showOverflowMenu(View view){
        k0 popupMenu=new k0(context,view);
        MenuInflater menuInflater=popupMenu.b();
        menuInflater.inflate(R.menu.menu_myvideo,popupMenu.a());
        popupMenu.a(new OverflowMenuListener());
        popupMenu.c();
    }

    /**
     * Asks before deleting. The first callback removes the file, then the list entry. The second
     * callback only dismisses the dialog.
     */
    private void confirmDelete(){

        c.a.a.f.d_2 builder=new c.a.a.f.d_2(context);
        builder.f(R.string.delete);
        builder.a(R.string.delete_content);
        builder.e(R.string.ok);
        builder.d(R.string.cancel);
        builder.c(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 which) {
                // The file is deleted while the entry at selectedPosition still names it. Removing
                // the entry first would point the index at a different video.
                FileUtils.deleteFile(videos.get(selectedPosition).getPath());
                videos.remove(selectedPosition);
                d();
                // When the list ends up empty, context is cast to StudioVideoActivity, so this
                // adapter must be hosted there.
                if (videos.size()==0) {
                    ((StudioVideoActivity) context).showEmptyState();
                }
            }
        });
        builder.a(new c.a.a.f.n() {
            @Override
            public void a(c.a.a.f dialog, c.a.a.b_2 which) {
                dialog.dismiss();
            }
        });
        builder.d();
    }

    private class OverflowMenuListener implements k0.d_2 {



        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                // Casts context to BaseActivity. The share text is c.e.a.a_2.a with the package
                // name appended.
                case R.id.share_menu:
                    ((BaseActivity)context).shareVideo(videos.get(selectedPosition).getPath(),context.getString(R.string.app_name),c.e.a.a_2.a+context.getPackageName());
                    return true;

                case R.id.delete_menu:
                    confirmDelete();

                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int a() {
        return videos.size();
    }

    @Override
    public void b(MyVideoViewHolder holder, final int position) {
        SelectedVideo video = videos.get(position);
        String videoName = video.getName();
        // Every ".mp4" in the name is removed, not just the extension: "a.mp4.mp4" shows as "a".
        holder.titleText.setText(videoName.replace(".mp4",""));
        String duration = TimeFormatter.formatMinutesSeconds(video.getDuration());
        holder.countText.setText(duration);
        c.b.a.c_2.e(context)
                .a(video.getPath())
                .a(holder.thumbnailView);
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the bound position so the menu and the delete dialog act on this row.
                selectedPosition=position;
                showOverflowMenu(holder.overflowButton);

            }
        });

    }

    @Override
    public MyVideoViewHolder b(ViewGroup viewGroup, int i) {
        return new MyVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_video_item, viewGroup, false));
    }
}
