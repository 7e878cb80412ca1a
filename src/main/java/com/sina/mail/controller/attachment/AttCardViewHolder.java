/*
 * Draws one attachment card in one of four states, chosen in bindData. The states are: downloading
 * with a percentage, a downloaded non-media file with its type icon, a file not yet downloaded,
 * and a downloaded image or video drawn as a thumbnail through cropTransform and cornerTransform.
 * Clicks on the delete button, the progress view or the card are passed on with the adapter
 * position and the bound part. showDelete is fixed at construction and decides the delete button,
 * the grey cover and the size label on thumbnails.
 */
package com.sina.mail.controller.attachment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.e_2;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.util.FileSizeFormatter;
import com.sina.mail.view.progress.MasterLayout;
import com.sina.mail.view.recycler.BaseViewHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AttCardViewHolder extends BaseViewHolder<GDBodyPart> implements View.OnClickListener,View.OnLongClickListener {
    public MasterLayout progressLayout;
    private RelativeLayout container;
    private ImageView imageView;
    private LinearLayout infoLayout;
    private ImageView iconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    private ImageButton deleteButton;
    private View greyCover;
    private GDBodyPart part;
    /**
     * Both transforms are built the first time a thumbnail is bound and then reused for every
     * later bind of this holder.
     */
    private e_2 cropTransform;
    private RoundedCornersTransformation cornerTransform;
    private final boolean showDelete;


    public AttCardViewHolder(View itemView,boolean showDelete) {
        super(itemView);
        this.showDelete = showDelete;
        container = itemView.findViewById(R.id.rl_item_att_card_container);
        imageView = itemView.findViewById(R.id.iv_item_att_card_image);
        infoLayout = itemView.findViewById(R.id.ll_item_att_card_info);
        iconView = itemView.findViewById(R.id.iv_item_att_card_icon);
        deleteButton = itemView.findViewById(R.id.iv_item_att_card_icon_delete);
        progressLayout = itemView.findViewById(R.id.progress);
        fileNameView = itemView.findViewById(R.id.tv_item_att_card_file_name);
        fileSizeView = itemView.findViewById(R.id.tv_item_att_card_file_size);
        greyCover = itemView.findViewById(R.id.grey_cover);

        // The card, the delete button and the progress view all go to onClick, which tells them
        // apart by view id.
        deleteButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        progressLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_item_att_card_icon_delete:

                // Delete reports only the position, and the listener works out which part that is.
                if (removeClickListener != null) {
                    removeClickListener.onRemoveClick(getAdapterPosition());
                }
                break;
            case R.id.progress:
                // The progress view toggles itself and is then handled like a card click.
                progressLayout.toggle();

                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition(), part);
                }
                break;
            default:
                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition(), part);
                }
                break;

        }


    }


    @Override
    public boolean onLongClick(View v) {

        // The listener's result decides whether the long press is consumed; with no listener the
        // method returns false, so it is not.
        if (longClickListener != null) {
            return longClickListener.onItemLongClick(v, getAdapterPosition(), part);
        }

        return false;
    }

    @Override
    public void bindData(GDBodyPart bodyPart) {

        //初始化默认状态
        if (bodyPart == null)
            return;

        // The part is kept so that the click callbacks can pass it on; a null part returns early
        // and leaves the previous part and views in place.
        part = bodyPart;

        // Views are reset to shared defaults first, because holders are reused and a previous bind
        // may have hidden them.
        greyCover.setVisibility(View.INVISIBLE);
        fileSizeView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        if (bodyPart.isDownloading()) {  //下载中
            fileSizeView.setTextColor(Color.parseColor("#999999"));
            infoLayout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            // Progress over total gives the percentage, for example 512 of 2048 gives 0.25 × 100 =
            // 25.
            int progress = (int) (((double) bodyPart.getProgress() / (double) bodyPart.getTotal()) * 100);
            progressLayout.setProgress(progress);

        } else {
            // isDownloading is already false here, so this is true for any non-media part or any
            // part that is not cached; only a cached image or video reaches the thumbnail branch.
            if (!bodyPart.isImage() && !bodyPart.isVideo() || !bodyPart.isCached() || bodyPart.isDownloading()
                    ) {
                if (!bodyPart.isImage() && !bodyPart.isVideo() && bodyPart.isCached() && !bodyPart.isDownloading()) {
                    // non-media file already downloaded
                    fileSizeView.setTextColor(Color.parseColor("#999999"));
                    progressLayout.reset();
                    progressLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(bodyPart.getIconRes());
                } else {
                    // not downloaded yet
                    fileSizeView.setTextColor(Color.parseColor("#999999"));
                    // This branch covers both an uncached image or video and an uncached other
                    // file; progress is reset but stays visible.
                    progressLayout.reset();
                    container.setBackgroundResource(R.drawable.bg_att_card);
                    infoLayout.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(null);
                    imageView.setVisibility(View.INVISIBLE);
                    iconView.setVisibility(View.INVISIBLE);
                    iconView.setImageResource(R.drawable.file_type_down);
                }

            } else { // 图片或视频已下载

                // For cached media the progress view is hidden and the info layout gives way to
                // the thumbnail.
                progressLayout.reset();
                progressLayout.setVisibility(View.GONE);
                Log.i("AttCardViewHolder", "bindData: 下载完毕更新image name:" + bodyPart.getName() + "pkey:" + bodyPart.getPkey());
                infoLayout.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);

                Context context = imageView.getContext();
                if (cropTransform == null) {
                    cropTransform = new e_2(context);
                }
                if (cornerTransform == null) {
                    // The corner radius comes from the support library's cardview_default_radius.
                    cornerTransform = new RoundedCornersTransformation(context,
                            context.getResources().getDimensionPixelSize(android.support.design.R.dimen.cardview_default_radius), 0);
                }

                // Videos pass true to getAbsolutePath and images pass false; only the image
                // request also passes 0.2f.
                if (bodyPart.isVideo()) {

                    String path = bodyPart.getAbsolutePath(true);
                    c_2 thumbnail = i
                            .c(context)
                            .a(path);
                    thumbnail.b(cropTransform, cornerTransform)
                            .a(imageView);

                } else {
                    String path = bodyPart.getAbsolutePath(false);
                    c_2 thumbnail = i
                            .c(context)
                            .a(path);
                    thumbnail.b(cropTransform, cornerTransform)
                            .a_5(0.2f)
                            .a(imageView);

                }

                // White size text is used on thumbnails, while the other states use #999999.
                fileSizeView.setTextColor(Color.parseColor("#ffffff"));
                // With delete enabled, a grey cover is drawn over the thumbnail; without it, the
                // size label is hidden instead.
                if (showDelete) {
                    greyCover.setVisibility(View.VISIBLE);
                } else {
                    fileSizeView.setVisibility(View.INVISIBLE);
                }
            }

        }

        // Name, size and delete-button visibility are set after the branches, whatever the state.
        fileNameView.setText(bodyPart.getName());

        long size = bodyPart.getFileSize();
        fileSizeView.setText(FileSizeFormatter.format(size));
        if (showDelete) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }
}
