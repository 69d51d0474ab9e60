/*
 * Shows a list of square tiles for the drawable ids in themeIds, where index 0 is a fixed "none"
 * tile and every other index shows its drawable over an optional thumbnail image. Tapping "none"
 * passes null to activity.setBorder. Tapping any other tile goes through activity.showAdThen and
 * ends with that tile's theme image set as the border. Every non-zero tile uses the same
 * destination file, chosen once per bind by fromExternalDir, so each new choice replaces the last
 * one on disk.
 */
package com.BelreFen.MusicVideo.VideoEditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.MusicVideo.VideoEditor.AppConstants;
import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.VideoMakerActivity;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import core.extras.app.callback.OnActionCallback;

import java.io.File;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Side length used for both width and height of every tile, so tiles are square; the
     * constructor always overwrites this 0 default.
     */
    private int itemSize = 0;
    private VideoMakerActivity activity;
    private List<Integer> themeIds;
    /**
     * Chooses the folder for the copied border file: external when true, internal when false.
     */
    private boolean fromExternalDir = true;

    public FilterAdapter(VideoMakerActivity activity, List<Integer> themeIds, int itemSize, boolean fromExternalDir) {
        this.activity = activity;
        this.themeIds = themeIds;
        this.itemSize = itemSize;
        this.fromExternalDir = fromExternalDir;
    }

    @Override
    public int getItemCount() {
        return themeIds.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        // Index 0 must exist even though its id is never drawn, because that slot is always the
        // "none" choice.
        final int themeId = themeIds.get(position);
        holder.filterLayout.getLayoutParams().height = itemSize;
        holder.filterLayout.getLayoutParams().width = itemSize;
        RequestManager requestManager = Glide.with(activity);
        if (position == 0) {
            // Holders are recycled, so the thumbnail a view showed for another position is cleared
            // here.
            requestManager.clear(holder.thumbImage);
            Glide.with(activity).load(R.drawable.icon_none).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.filterImage);
        } else {
            // Glide treats the int as a drawable resource id; ic_load shows until it decodes.
            requestManager.load(themeId).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.filterImage);
            // When this file is missing, thumbImage is left untouched.
            String thumbPath = FileUtils.getImagesDir() + "/.0.jpg";
            if (new File(thumbPath).exists()) {
                Glide.with(activity).load(thumbPath).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbImage);
            }
        }

        // Built as the folder plus "/." plus placeholderImageName, a hidden file name, and
        // identical for every non-zero position.
        final String filePath = (fromExternalDir ? FileUtils.getExternalFolder() : FileUtils.getInternalFolder())
                + "/." + AppConstants.placeholderImageName;
        holder.filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bound value captured in the listener, not a value looked up
                // again at click time.
                if (position == 0) {
                    activity.setBorder(null);
                } else {
                // The asset name comes from the drawable's entry name, so a drawable named frame1
                // maps to "theme/frame1.png"; both must share that name.
                String assetPath = "theme/" + activity.getResources().getResourceEntryName(themeId) + ".png";
                // Only onRun(boolean) writes filePath, copying it from the asset. onDone() passes
                // that same path to setBorder.
                activity.showAdThen(new OnActionCallback() {
                    @Override
                    public void onDone() {
                        activity.setBorder(filePath);
                    }

                    @Override
                    public void onRun(boolean inBackground) {
                        // The inBackground flag is ignored; the copy runs the same way either way.
                        FileUtils.copyAssetToFile(activity, assetPath, filePath);
                        }
                    });
                }
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies proper layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    //ViewHolder class
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout filterLayout;
        private ImageView thumbImage, filterImage;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.filterLayout = (RelativeLayout) itemView.findViewById(R.id.llMainFilter);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.imgThumbImage);
            this.filterImage = (ImageView) itemView.findViewById(R.id.imgThumbFilter);
        }

    }
}
