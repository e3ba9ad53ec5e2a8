/*
 * A RecyclerView that adds no behaviour: the three constructors forward to the matching
 * RecyclerView ones so layouts can inflate it with or without a style, and setImageListContent
 * ignores its argument.
 */
package com.mivevo.babypics.customGallery.dragRv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ImageList;

/**
 * The picker's RecyclerView.
 */
public class DragSelectRecyclerView extends RecyclerView {

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The picker hands its image list here; the grid needs nothing from it.
     */
    public void setImageListContent(ImageList imageList) {
    }
}
