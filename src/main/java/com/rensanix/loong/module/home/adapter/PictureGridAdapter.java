/*
 * Shows picked images in a RecyclerView grid, followed by one extra "add" cell while there are
 * fewer pictures than maxCount. The lists paths and medias run in parallel by index. The delete
 * button removes the same index from both lists and then sends the matching insert and change
 * notifications. Tapping the add cell passes the adapter's current medias list to the
 * OnAddClickListener. Tapping a picture goes to the optional OnItemClickListener. setPaths and
 * setMedias only swap the list references, so the caller must refresh the RecyclerView afterwards.
 */
package com.rensanix.loong.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.rensanix.loong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器
 */
public class PictureGridAdapter extends RecyclerView.Adapter<PictureGridAdapter.PictureViewHolder> {

    /**
     * The sources Glide loads, one per picture cell. Each entry must stay at the same index as its
     * LocalMedia in medias.
     */
    private List<String> paths = new ArrayList<>();
    private List<LocalMedia> medias = new ArrayList<>();
    /**
     * Cap on picture cells, 9 by default. Once paths.size() reaches it, getItemCount leaves out
     * the add cell.
     */
    private int maxCount = 9;
    private Context context;
    private LayoutInflater inflater;
    private OnAddClickListener addClickListener;
    protected OnItemClickListener itemClickListener;

    public PictureGridAdapter(Context context, OnAddClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        addClickListener = listener;
    }

    /**
     * 判断是否是+按键
     */
    private boolean isAddPosition(int position) {
        // Both arms of the ternary give paths.size(), so the add cell is always the slot just
        // after the last picture. For example, with 3 paths, position 3 is the add cell. When the
        // grid is full, that position is beyond getItemCount and is never bound.
        return position == (paths.size() == 0 ? 0 : paths.size());
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Add cells and picture cells share one layout; onBindViewHolder switches their parts on
        // or off by view type.
        View view = inflater.inflate(R.layout.item_gv_filter, parent, false);
        return new PictureViewHolder(view);
    }

    /**
     * Does not notify the RecyclerView, so the add cell appears or disappears only on the next
     * refresh.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {

        // View type 1 is the add cell (see getItemViewType).
        if (getItemViewType(position) == 1) {
            holder.image.setImageResource(R.mipmap.upload_pictures);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the adapter's own medias reference, not a copy.
                    addClickListener.onPicturesChanged(medias);
                }
            });
            // INVISIBLE, unlike GONE, keeps the delete button's space, so the add cell keeps the
            // same layout as a picture cell.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.addWord.setVisibility(View.VISIBLE);

        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addWord.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time, because the position captured at bind time
                    // goes stale once an earlier cell is removed.
                    int position = holder.getAdapterPosition();
                    // RecyclerView.NO_POSITION = -1，表示没取到
                    if (position != RecyclerView.NO_POSITION) {
                        // Both lists drop the same index so they stay aligned.
                        paths.remove(position);
                        medias.remove(position);
                        notifyItemRemoved(position);
                        // Leaving a full grid brings the add slot back at the end.
                        if (paths.size() == maxCount - 1) {
                            // Example with maxCount 9: deleting from 9 pictures leaves 8,
                            // getItemCount goes from 9 to 9 (8 pictures plus the add cell), and
                            // the add cell is announced at index 8.
                            notifyItemInserted(paths.size());
                        }
                        // Rebinds cells from the removed index onward so that shifted cells pick
                        // up their new paths and positions.
                        notifyItemRangeChanged(position, paths.size());
                    }
                }
            });

            // Glide loads the path into the image asynchronously, using the cell's own context.
            Glide.with(holder.itemView.getContext()).load(paths.get(position)).into(holder.image);

            //只有点击的是图片，才是注册点击事件
            if (itemClickListener != null) {
                // The listener is attached only if one exists at bind time, so setting it later
                // affects only cells bound after that.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        itemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    /**
     * Keeps the caller's list itself, so later deletions also remove entries from that list.
     * Triggers no refresh.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    /**
     * Same as setPaths: the caller's list is adopted and later edited by delete, with no refresh.
     */
    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
    }


    @Override
    public int getItemCount() {
        // With maxCount 9, 4 paths give 5 cells (4 pictures plus add), while 9 paths give 9 cells
        // and no add cell.
        return paths.size() < maxCount ? paths.size() + 1 : paths.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            //最后一个显示加号图片
            return 1;
        } else {
            //显示的是图片
            return 2;
        }
    }

    /**
     * Caches the picture view, the delete layout and the add label, which bind toggles per view
     * type.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        LinearLayout deleteButton;
        View addWord;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            deleteButton = itemView.findViewById(R.id.ll_del);
            addWord = itemView.findViewById(R.id.tv_add_photo);
        }
    }

    /**
     * Called when the add cell is tapped, with the adapter's current medias list.
     */
    public interface OnAddClickListener {
        void onPicturesChanged(List<LocalMedia> medias);
    }

    /**
     * Receives the adapter position read at tap time and the tapped item view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

}
