/*
 * Callbacks through which a row reports delete and edit requests for its item.
 */
package com.BelreFen.MusicVideo.VideoEditor.sort;

import android.view.View;

public interface ItemActionListener<T> {
    void onItemDelete(T item);

    void onItemEdit(View view, T item);
}
