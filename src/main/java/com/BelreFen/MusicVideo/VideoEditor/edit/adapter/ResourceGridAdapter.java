/*
 * BaseAdapter version of the resource-id grid for AdapterView widgets such as GridView. getView
 * inflates a row only when no recycled view is offered, storing a GridViewHolder in the view's tag
 * so later calls reuse its lookups. Tile size is fixed at creation, and the image is reloaded on
 * every call. As with setResourceIds, callers must call notifyDataSetChanged after swapping
 * arrays.
 */
package com.BelreFen.MusicVideo.VideoEditor.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import com.BelreFen.MusicVideo.VideoEditor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ResourceGridAdapter extends BaseAdapter {
  private int itemSize = 0;

  private Context context;
  private int[] resourceIds;
  /**
   * Taken from the context once so getView need not fetch it on every call.
   */
  private LayoutInflater inflater;

  public ResourceGridAdapter(Context context, int[] resourceIds, int itemSize) {
    this.context = context;
    this.resourceIds = resourceIds;
    this.itemSize = itemSize;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Swaps the array without notifying; returns this for chaining.
   */
  public ResourceGridAdapter setResourceIds(int[] resourceIds) {
    this.resourceIds = resourceIds;
    return this;
  }

  @Override
  public int getCount() {
    return resourceIds.length;
  }

  @Override
  public Object getItem(int i) {
    // The int id is autoboxed to an Integer.
    return resourceIds[i];
  }

  @Override
  public long getItemId(int i) {
    // The id is just the position, so it changes meaning after setResourceIds.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    int resourceId = resourceIds[i];

    GridViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.resource_item, null);
      holder = new GridViewHolder(view);
      // Sizes are set only on fresh views; recycled views keep the size they got here.
      holder.container.getLayoutParams().height = itemSize;
      holder.container.getLayoutParams().width = itemSize;
      view.setTag(holder);
    } else {
      // Recycled views already carry their holder in the tag, so no lookups repeat.
      holder = (GridViewHolder) view.getTag();
    }

    // Reloaded every call because a recycled view may still show another position's image.
    Glide.with(context).load(resourceId).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbImage);
    return view;
  }

  class GridViewHolder {
    private LinearLayout container;
    private ImageView thumbImage;

    public GridViewHolder(View view) {
      container = (LinearLayout) view.findViewById(R.id.llForm);
      thumbImage = (ImageView) view.findViewById(R.id.view_resource);
    }
  }
}
