/*
 * Lists saved videos with their title, duration, thumbnail and an overflow menu for share and
 * delete. Tapping a row's overflow button stores that row in selectedPosition. The menu handler
 * and the delete dialog then read it to pick the video, so both act on the row whose button was
 * tapped last. Confirming delete removes the file through FileUtils and the entry from the
 * caller's list, then rebinds. When the list becomes empty the host activity shows its empty
 * state. The Context is cast to BaseActivity for sharing and to StudioVideoActivity for the empty
 * state.
 */
package com.BelreFen.MusicVideo.VideoEditor.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.StudioVideoActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.BelreFen.MusicVideo.VideoEditor.util.TimeFormatter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import core.extras.app.DisplayUtils;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyVideoViewHolder> {

    private Context context;
    private List<SelectedVideo> videos;
    /**
     * -1 until an overflow button is tapped; only the menu and dialog read it.
     */
    private int selectedPosition=-1;

    public MyVideoAdapter(Context context,List<SelectedVideo> videos){
        this.context=context;
        this.videos=videos;
    }

    public class MyVideoViewHolder extends RecyclerView.ViewHolder {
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

    private void showOverflowMenu(View view){
        // Anchors the popup to the tapped overflow button and routes item clicks to
        // OverflowMenuListener.
        PopupMenu popupMenu=new PopupMenu(context,view);
        MenuInflater menuInflater=popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_myvideo,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new OverflowMenuListener());
        popupMenu.show();
    }

    private void confirmDelete(){

        MaterialDialog.Builder builder=new MaterialDialog.Builder(context);
        builder.title(R.string.delete);
        builder.content(R.string.delete_content);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        // On OK, deletes the file, removes the entry and rebinds all rows. For example, with 3
        // videos and selectedPosition 1, the list shrinks to 2 and the former row 2 becomes row 1.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                FileUtils.deleteFile(videos.get(selectedPosition).getPath());
                videos.remove(selectedPosition);
                notifyDataSetChanged();
                // The host is called back only when the last video has been removed.
                if (videos.size()==0) {
                    ((StudioVideoActivity) context).showEmptyState();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {



        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                // Casts context to BaseActivity. The share text is DisplayUtils.storeUrlPrefix with the package
                // name appended.
                case R.id.share_menu:
                    ((BaseActivity)context).shareToAll(videos.get(selectedPosition).getPath(),context.getString(R.string.app_name),DisplayUtils.storeUrlPrefix+context.getPackageName());
                    return true;

                // Delete only opens the confirmation dialog; the menu click counts as handled even
                // if the user later cancels.
                case R.id.delete_menu:
                    confirmDelete();

                    return true;
                default:
            }
            // Any other item id leaves the switch and is reported as not handled.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(MyVideoViewHolder holder, final int position) {
        SelectedVideo video = videos.get(position);
        String videoName = video.getName();
        // Removes every ".mp4" occurrence from the name, so "clip.mp4" shows as "clip".
        holder.titleText.setText(videoName.replace(".mp4",""));
        String duration = TimeFormatter.formatMinutesSeconds(video.getDuration());
        holder.countText.setText(duration);
        Glide.with(context)
                .load(video.getPath())
                .into(holder.thumbnailView);
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bind-time position is stored before the menu opens because the menu and
                // dialog read it later.
                selectedPosition=position;
                showOverflowMenu(holder.overflowButton);

            }
        });

    }

    @Override
    public MyVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_video_item, viewGroup, false));
    }
}
