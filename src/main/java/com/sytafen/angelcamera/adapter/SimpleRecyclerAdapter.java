/*
 * Generic RecyclerView adapter over a list: subclasses create and bind their view holders and
 * receive clicks through onClick. Each holder publishes taps on a PublishSubject, and when the
 * adapter creates a holder it subscribes its one shared observer to that stream. The observer then
 * looks up the item at the tapped position and calls onClick with the view, holder, item and
 * position.
 */
package com.sytafen.angelcamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

abstract public class SimpleRecyclerAdapter<VH extends SimpleRecyclerAdapter.ViewHolder, ItemType> extends RecyclerView.Adapter<VH> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * A single listener shared by all holders, so click handling needs no per-bind setup.
     */
    Action1<ViewInPosition> observer = new Action1<ViewInPosition>() {
        @Override
        public void call(ViewInPosition viewInPosition) {
            // The position comes from getAdapterPosition, which is NO_POSITION (-1) while an
            // update is pending; such a tap is dropped.
            if (viewInPosition.getPosition() == RecyclerView.NO_POSITION) return;
            // The item is looked up at click time, so it reflects the list as it is when the tap
            // happens.
            ItemType item = mData.get(viewInPosition.getPosition());
            onClick(viewInPosition.getView(), (VH) viewInPosition.getViewHolder(), item, viewInPosition.position);
        }
    };
    /**
     * Kept as the list passed in; getItemCount, binding and clicks all read it on each call.
     */
    private List<ItemType> mData;

    public SimpleRecyclerAdapter(Context context, List<ItemType> items) {
        mContext = context;
        mData = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateViewHolder(mInflater, parent);
        // Subscribed once per holder; RecyclerView reuses holders by rebinding, so no further
        // subscription is added on bind.
        holder.getObservable().subscribe(observer);
        return holder;
    }

    protected ItemType getItem(final int pos) {
        return mData.get(pos);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ItemType item = mData.get(position);
        onBindViewHolder(item, holder);
    }

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindViewHolder(ItemType item, VH holder);

    public abstract void onClick(View view, VH holder, ItemType item, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        PublishSubject<ViewInPosition> mOnClick = PublishSubject.create();
        /**
         * getAdapterPosition is read at tap time, so a recycled holder reports its current
         * position.
         */
        View.OnClickListener defaultOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClick.onNext(new ViewInPosition(view, getAdapterPosition(), ViewHolder.this));
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(defaultOnClickListener);
        }

        public Observable<ViewInPosition> getObservable() {
            return mOnClick.asObservable();
        }

        /**
         * Subclasses can set this on child views; a tap there is emitted with the child as the
         * view and the holder's position.
         */
        public View.OnClickListener getDefaultOnClickListener() {
            return defaultOnClickListener;
        }
    }
}
