/*
 * Shows a grid of picked LocalMedia items. While fewer than maxCount are present, it is followed
 * by one extra "add" cell that calls OnAddClickListener. View type 1 marks the add cell, at the
 * position equal to the list size, and type 2 marks a media cell; both share the gv_filter_image
 * layout and MediaViewHolder. Media cells load a thumbnail with Glide from the cut, compressed or
 * original path, show the duration label for video and audio, and remove themselves from mediaList
 * when their delete area is tapped.
 */
package com.pelralia.teling.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.teling.R;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter {

    public interface OnAddClickListener {
        void onAddClick();
    }

    private Context context;

    private LayoutInflater inflater;

    /**
     * Starts empty so getItemCount works before setMediaList is called. A list passed in later is
     * stored by reference, and deletions remove from it directly.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();

    /**
     * Cap on media items; while the list is below it, one more cell is shown for adding.
     */
    private int maxCount = 9;

    private OnAddClickListener addClickListener;


    public MediaGridAdapter(Context context, OnAddClickListener addClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addClickListener = addClickListener;
    }

    /**
     * Does not notify the adapter, so whether the add cell is shown only updates on the next
     * refresh.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * No notify call here; the caller refreshes the adapter after swapping the list.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9, four items give five cells, the last being the add cell, and nine items
        // give nine cells with no add cell.
        return mediaList.size() < maxCount ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAddPosition(position) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        bindItemView(viewHolder, position);
    }

    public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new MediaViewHolder(view);
    }

    /**
     * When the list is full, getItemCount equals the list size, so no position reaches this index
     * and no add cell appears.
     */
    private boolean isAddPosition(int position) {
        return position == mediaList.size();
    }

    public void bindItemView(final MediaViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            holder.thumbImage.setImageResource(R.drawable.me_feedback_add_n);
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickListener.onAddClick();
                }
            });
            // INVISIBLE rather than GONE keeps the delete area's space in the layout.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because earlier deletions shift rows after
                    // this bind. NO_POSITION means the holder no longer stands for a row, and the
                    // tap is ignored.
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        // Fullness is checked before removal because a full list has no add cell.
                        // With maxCount 9 and nine items, deleting one removes that row and
                        // inserts the add cell back at position 8.
                        boolean wasFull = mediaList.size() == maxCount;
                        mediaList.remove(index);
                        notifyItemRemoved(index);
                        if (wasFull) {
                            // The add cell comes back at the end.
                            notifyItemInserted(mediaList.size());
                        }
                        // Rows from index onward are bound again, so each one reads its item and
                        // view type at its new position.
                        notifyItemRangeChanged(index, mediaList.size());
                    }
                }
            });

            LocalMedia media = mediaList.get(position);

            int mediaType = media.getMimeType();

            // A cut item that is not compressed uses the cut path, any compressed item uses the
            // compress path, and everything else uses the original path.
            String path = "";
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }
            if (media.isCompressed()) {
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }

            Log.i("原图地址::", media.getPath());
            // pictureType is compared with PictureConfig.TYPE_VIDEO just below to decide whether
            // the duration label shows.
            int pictureType = com.luck.picture.lib.config.PictureMimeType.isPictureType(media.getPictureType());

            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }
            long duration = media.getDuration();
            // Shown only for video. The audio branch below forces it visible anyway.
            holder.durationText.setVisibility(pictureType == com.luck.picture.lib.config.PictureConfig.TYPE_VIDEO
                    ? View.VISIBLE : View.GONE);

            // Audio items always show the duration with the audio drawable. All others get the
            // video drawable, but the label stays hidden unless the picture type is video.
            if (mediaType == com.luck.picture.lib.config.PictureMimeType.ofAudio()) {
                // 音频
                holder.durationText.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                com.luck.picture.lib.tools.StringUtils.modifyTextViewDrawable(holder.durationText, drawable, 0);
            } else {
                // 视频
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                com.luck.picture.lib.tools.StringUtils.modifyTextViewDrawable(holder.durationText, drawable, 0);
            }

            holder.durationText.setText(com.luck.picture.lib.tools.DateUtils.timeParse(duration));
            // Audio gets a fixed placeholder image. Other media are loaded by Glide,
            // center-cropped, with white shown while loading and disk caching of both the source
            // and the transformed result.
            if (mediaType == com.luck.picture.lib.config.PictureMimeType.ofAudio()) {
                holder.thumbImage.setImageResource(R.drawable.audio_placeholder);
            } else {
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.white)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                Glide.with(holder.itemView.getContext()).load(path).apply(options).into(holder.thumbImage);
            }

            // The click handler is attached only if a listener is set at bind time, so a listener
            // set later reaches only rows bound afterwards. It reports the adapter position at tap
            // time.
            if (itemClickListener != null) {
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
     * Holds the thumbnail, delete area and duration label used by both view types.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        LinearLayout deleteLayout;
        TextView durationText;

        public MediaViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.fiv);
            deleteLayout = (LinearLayout) view.findViewById(R.id.ll_del);
            durationText = (TextView) view.findViewById(R.id.tv_duration);
        }
    }

    protected OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
