// Stand-in for SuperAdapter (org.byteam.superadapter), which no registry serves here: a RecyclerView adapter over
// a list, one layout per row, with the list members and click listeners the app's adapters use.
package org.byteam.superadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> implements CRUD<T> {

    private final Context mContext;
    private final List<T> mData;
    private final int mLayoutResId;
    private final LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    /**
     * The list is kept as given (null starts an empty one), so the caller's list and the adapter's data are one list.
     */
    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        mContext = context;
        mData = items == null ? new ArrayList<T>() : items;
        mLayoutResId = layoutResId;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Binds one row: viewType is the row's view type and layoutPosition its index in the data.
     */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final SuperViewHolder holder = new SuperViewHolder(mInflater.inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, viewType, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemLongClickListener.onItemLongClick(v, viewType, position);
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        // viewType comes from RecyclerView's default getItemViewType, 0 for every row, as this
        // class has one layout; SuperAdapter itself can give each view type its own layout.
        onBind(holder, getItemViewType(position), position, mData.get(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * Makes the data hold exactly the given items; passing the adapter's own list keeps it as it is.
     */
    @Override
    public void replaceAll(List<T> items) {
        if (items != mData) {
            mData.clear();
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void remove(T item) {
        int index = mData.indexOf(item);
        if (index >= 0) {
            mData.remove(index);
            notifyItemRemoved(index);
        }
    }
}
