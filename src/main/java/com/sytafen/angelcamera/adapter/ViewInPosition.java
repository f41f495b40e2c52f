/*
 * Carries one click from a view holder to the adapter: the tapped view, its adapter position and,
 * when given, the holder.
 */
package com.sytafen.angelcamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewInPosition {
    View view;
    int position;
    RecyclerView.ViewHolder viewHolder;

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public RecyclerView.ViewHolder getViewHolder() {return viewHolder;}

    public ViewInPosition(View view, int position, RecyclerView.ViewHolder viewHolder) {
        this.view = view;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    /**
     * Leaves viewHolder null, so an adapter receiving this event passes a null holder on to
     * onClick.
     */
    public ViewInPosition(View view, int position) {
        this.view = view;
        this.position = position;
    }
}
