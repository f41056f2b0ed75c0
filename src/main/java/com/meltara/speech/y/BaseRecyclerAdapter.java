/*
 * Lets each subclass supply only the row binding for a list built from one layout. Rows are
 * inflated from layoutId, and bindItem fills them from items. Each holder caches the views it
 * looks up by id. Row clicks are passed to onItemClickListener together with the adapter and the
 * row's current position.
 */
package com.meltara.speech.y;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one layout: subclasses bind each item; a click on an item goes to
 * onItemClickListener, unless the item sets its own.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter<?> adapter, int position);
    }

    /**
     * While this is null, row clicks are ignored.
     */
    public OnItemClickListener onItemClickListener;
    /** The adapter's items: the list it was given, so changes to that list show after a notify. */
    public List<T> items;
    /**
     * The same layout is inflated for every row, because the adapter uses a single view type.
     */
    private final int layoutId;

    public BaseRecyclerAdapter(int layoutId) {
        this(layoutId, null);
    }

    public BaseRecyclerAdapter(int layoutId, List<T> items) {
        this.layoutId = layoutId;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<>() : items;
    }

    /**
     * Replaces the list reference and redraws every row. A null list clears the adapter.
     */
    public void setData(List<T> data) {
        items = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public abstract void bindItem(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        // The listener is installed once per holder, and the position is read at click time so it
        // follows moves. During a removal, getAdapterPosition can return RecyclerView.NO_POSITION
        // (-1).
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(this, holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The cache is keyed by view id, so each holder calls findViewById at most once per id
         * that exists in its row.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            // When an id is missing from the row, null is cached, and the next call searches
            // again.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
            // Returns the holder so that several setText calls can be chained.
            return this;
        }
    }
}
