/*
 * Binds task rows to the item_my_release layout and forwards taps to listeners set by the screen.
 * The static show method fills any view holding the four row text fields. MissionDetailActivity
 * reuses it on its own layout, so the list row and the detail screen render a task the same way.
 * Row clicks and hide taps go to OnItemClickListener, and collection taps go to the optional
 * OnFavoritesClickListener.
 */
package com.rallerex.witkeyhelp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerex.witkeyhelp.R;
import com.rallerex.witkeyhelp.bean.MyPostBean;

import java.util.List;

public class MyReleaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<MyPostBean.ReturnObjectBean.RowsBean> list;
    private OnItemClickListener onItemClickListener;
    private OnFavoritesClickListener favoritesClickListener;

    public MyReleaseAdapter(Context context, List<MyPostBean.ReturnObjectBean.RowsBean> list, int type, int display, String phone, String userName) {
        // Only the list is kept, and it is held by reference, so the caller's later edits to it
        // show up after a notify call.
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemMakePrivateClick(TextView view, int position);
    }

    public interface OnFavoritesClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setFavoritesClickListener(OnFavoritesClickListener favoritesClickListener) {
        this.favoritesClickListener = favoritesClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous ViewHolder is enough because rows are filled by looking views up by
        // id in show.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_release, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        show(holder.itemView, list.get(position));
        // The position is captured at bind time, so the listener gets the index this row had when
        // it was last bound.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, position));
        holder.itemView.findViewById(R.id.tv_hide).setOnClickListener(v -> onItemClickListener.onItemMakePrivateClick((TextView) v, position));
        holder.itemView.findViewById(R.id.tv_collection).setOnClickListener(v -> {
            // The favorites listener is optional; with none set, a collection tap does nothing.
            if (favoritesClickListener != null) {
                favoritesClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * Requires tv_title, tv_hide, tv_collection and tv_counts under the given view. isHide 0 picks
     * the visible text and any other value the hidden text. isCollections 1 picks the collected
     * format, and any other value the not-collected one. Either way the collection count is
     * formatted into it.
     */
    public static void show(View view, MyPostBean.ReturnObjectBean.RowsBean row) {
        Context context = view.getContext();
        ((TextView) view.findViewById(R.id.tv_title)).setText(row.getTitle());
        ((TextView) view.findViewById(R.id.tv_hide)).setText(row.getIsHide() == 0 ? R.string.visible : R.string.hidden);
        ((TextView) view.findViewById(R.id.tv_collection)).setText(context.getString(row.getIsCollections() == 1 ? R.string.collected : R.string.not_collected, row.getCollectionCount()));
        ((TextView) view.findViewById(R.id.tv_counts)).setText(context.getString(R.string.counts, row.getShareCount(), row.getCommentCount()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
