/*
 * Binds a list of ImageAlbum folders to rows that show a cover image, the folder name and its
 * image count. A tapped row's album is reported to an OnFolderClickListener. setFolders replaces
 * the list and redraws all rows, and RecyclerView inflates and binds the rows one by one from the
 * folder item layout.
 */
package com.BelreFen.MusicVideo.VideoEditor.picker.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.picker.listener.OnFolderClickListener;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageAlbum;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private Context context;
    private List<ImageAlbum> folders;
    private LayoutInflater inflater;
    private final OnFolderClickListener listener;

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView countText;
        private TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.image);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.countText = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

    public FolderAdapter(Context context, OnFolderClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so setFolders must have run before the RecyclerView asks for
        // the count.
        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final ImageAlbum folder = this.folders.get(position);
        // The cover is the album's first image, so every album is expected to hold at least one
        // image; the empty-photo drawable is shown while loading and on failure.
        Glide.with(this.context).load(folder.getImages().get(0).getUri()).placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo).into(holder.coverImage);
        // Masking with 0xFFFFFF drops the alpha byte, so the color prints as six hex
        // digits, e.g. 0xFF3F51B5 becomes "#3F51B5".
        String primaryColor = String.format("#%06X", ContextCompat.getColor(this.context, R.color.colorPrimary) & 0xFFFFFF);
        String primaryDarkColor = String.format("#%06X", ContextCompat.getColor(this.context, R.color.colorPrimaryDark) & 0xFFFFFF);
        // The name is shown in dark gray italics, and the count in bold with the primary dark
        // color followed by a gray " Images", e.g. "12 Images".
        String nameText = "<i><font color='#2b2b2b'>" + folder.getName() + "</font></i>";
        String itemCount = "<b><font color='" + primaryDarkColor + "'>" + this.folders.get(position).getImages().size() + "</font></b>" + "<font color='#2b2b2b'> Images</font>";
        // The flag-taking fromHtml overload exists from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.nameText.setText(Html.fromHtml(nameText, Html.FROM_HTML_MODE_LEGACY));
            holder.countText.setText(Html.fromHtml(itemCount, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.nameText.setText(Html.fromHtml(nameText));
            holder.countText.setText(Html.fromHtml(itemCount));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing; the album captured at bind time is the
                // one reported.
                if (FolderAdapter.this.listener != null) {
                    FolderAdapter.this.listener.onFolderClick(folder);
                }
            }
        });
    }

    public void setFolders(List<ImageAlbum> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        return new FolderViewHolder(this.inflater.inflate(R.layout.imagepicker_item_folder, parent, false));
    }
}
