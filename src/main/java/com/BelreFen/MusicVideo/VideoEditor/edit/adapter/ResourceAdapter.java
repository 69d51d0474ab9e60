/*
 * Shows an int array of drawable resource ids as square RecyclerView tiles, each loaded by Glide
 * into the row's image. setResourceIds swaps the array but does not notify the view, so callers
 * must call notifyDataSetChanged afterwards for the change to show.
 */
package com.BelreFen.MusicVideo.VideoEditor.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> {
  /**
   * Tile side in pixels, applied to both width and height on every bind.
   */
  private int itemSize = 0;

  private Context context;
  private int[] resourceIds;

  public ResourceAdapter(Context context, int[] resourceIds, int itemSize) {
    this.context = context;
    this.resourceIds = resourceIds;
    this.itemSize = itemSize;
  }

  @Override
  public int getItemCount() {
    return resourceIds.length;
  }

  /**
   * Returns this so a notify call can be chained, as in
   * setResourceIds(ids).notifyDataSetChanged().
   */
  public ResourceAdapter setResourceIds(int[] resourceIds) {
    this.resourceIds = resourceIds;
    return this;
  }

  @Override public void onBindViewHolder(ResourceViewHolder holder, int position) {
    int resourceId = resourceIds[position];
    holder.container.getLayoutParams().height = itemSize;
    holder.container.getLayoutParams().width = itemSize;
    // Disk caching is off, so only Glide's memory cache can reuse a decoded drawable across binds.
    Glide.with(context).load(resourceId).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbImage);
  }

  @Override public ResourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // attachToRoot is false because RecyclerView attaches the item view itself.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.resource_item, viewGroup, false);
    return new ResourceViewHolder(view);
  }

  class ResourceViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout container;
    private ImageView thumbImage;

    ResourceViewHolder(View itemView) {
      super(itemView);

      container = (LinearLayout) itemView.findViewById(R.id.llForm);
      thumbImage = (ImageView) itemView.findViewById(R.id.view_resource);
    }
  }
}
