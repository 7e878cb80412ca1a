/*
 * Shows attachment cards with file name, size, an icon and a progress overlay. setItems wraps each
 * Attachment in a LocalDraftAttItem with a cached flag. update swaps in a single item, matched by
 * attachment UUID. Both pass a fresh list to the base adapter's setList. bindItem then chooses
 * between two layouts: net hub attachments show only the type icon, while local ones also get the
 * mask and progress state and, when cached, a Glide thumbnail.
 */
package com.sina.mail.enterprise.compose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sina.mail.base.adapter.BaseViewBindingAdapter;
import com.sina.mail.base.adapter.BaseViewBindingVH;
import com.sina.mail.base.adapter.DiffItem;
import com.sina.mail.core.Attachment;
import com.sina.mail.core.NetHubAttachment;
import com.sina.mail.core.transfer.TaskState;
import com.sina.mail.core.utils.FileUtil;
import com.sina.mail.enterprise.databinding.ItemAttachmentCardBinding;
import com.sina.mail.enterprise.util.FileIconUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.qos.logback.classic.spi.b_2;
import com.bumptech.glide.request.RequestOptions;

public class AttCardAdapter extends BaseViewBindingAdapter<AttCardViewHolder.LocalDraftAttItem, AttCardViewHolder> {


    @NonNull
    @Override
    public final AttCardViewHolder createBindingViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAttachmentCardBinding binding = ItemAttachmentCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new AttCardViewHolder(binding);
    }

    @Nullable
    @Override
    public final List<View> getClickableViews(@NonNull AttCardViewHolder holder) {

        // Both the card root and its icon view are returned as click targets.
        return Arrays.asList(
                holder.getBinding().getRoot(),
                holder.getBinding().icon);
    }


    @Override
    public final void bindItem(@NonNull AttCardViewHolder viewHolder, @NonNull AttCardViewHolder.LocalDraftAttItem diffItem, int position, @Nullable List<?> payloads) {

        AttCardViewHolder holder = (AttCardViewHolder) viewHolder;
        AttCardViewHolder.LocalDraftAttItem item = (AttCardViewHolder.LocalDraftAttItem) diffItem;

        Attachment draftAtt = item.draftAtt;
        TaskState convertState = draftAtt.getTaskState();
        boolean isHubAtt = draftAtt instanceof NetHubAttachment;
        boolean isCached = item.cached;
        boolean isPreview = b_2.x(draftAtt.getMimeType());
        boolean isGlideSupported = b_2.y(draftAtt.getMimeType());
        // The icon is chosen by MIME type and serves both as the fixed icon and as Glide's
        // placeholder.
        int placeHolderRes = FileIconUtil.INSTANCE.getIconRes(draftAtt.getMimeType());

        holder.nameView.setText(draftAtt.getFileName());
        holder.sizeView.setText(FileUtil.INSTANCE.formatSize(draftAtt.getSize()));

        // NetHubAttachment items never show mask, progress or cached badge, whatever their task
        // state or cached flag.
        if (isHubAtt) {
            holder.progressView.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.cachedIconView.setVisibility(View.GONE);
            holder.iconView.setImageResource(placeHolderRes);
        } else {
            // PAUSED counts as converting, so a paused task keeps its progress bar. FAILED also
            // shows the mask and progress view, but in the failed look.
            boolean isConverting = convertState == TaskState.RUNNING || convertState == TaskState.PAUSED;
            boolean isFailed = convertState == TaskState.FAILED;
            boolean inProgress = isConverting || isFailed;

            holder.maskView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
            holder.progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);

            if (isConverting) {
                float progress = 0.f;
                // The fraction is getCopyProgress over getLastModified. For example, 250 and 1000
                // give 0.25. A non-positive divisor or negative progress leaves 0 and avoids
                // dividing by zero.
                if (draftAtt.getLastModified() > 0 && draftAtt.getCopyProgress() >= 0)
                    progress = draftAtt.getCopyProgress() * 1.f / draftAtt.getLastModified();
                holder.progressView.setDownloadProgress(progress);
            } else if (isFailed) {
                holder.progressView.setFailed(false);
            } else {
                // Any other state, including a null one, lands here, so finished and never-started
                // attachments look alike.
                holder.progressView.getStateHelper().switchToState(3, false);
                holder.progressView.setPendingUpdate(true);
            }

            // The cached badge needs both an existing local file and a Glide-supported type.
            holder.cachedIconView.setVisibility(isCached && isGlideSupported ? View.VISIBLE : View.GONE);

            // Without a usable local file, the static type icon is set, which also replaces any
            // thumbnail a recycled holder was showing.
            if (isCached && (isPreview || isGlideSupported)) {
                Glide.with(holder.iconView).load(draftAtt.getFile())
                        .apply(new RequestOptions().placeholder(placeHolderRes))
                        .into(holder.iconView);
            } else {
                holder.iconView.setImageResource(placeHolderRes);
            }

            holder.sizeView.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Shows the draft's attachments, each marked cached when its local file exists.
     */
    public void setItems(List<Attachment> attachments) {
        List<AttCardViewHolder.LocalDraftAttItem> items = new ArrayList<>();
        for (Attachment att : attachments) {
            // getFile must not return null here. Existence is checked once, so the cached flag
            // does not follow later file changes.
            items.add(new AttCardViewHolder.LocalDraftAttItem(att, att.getFile().exists()));
        }
        setList(items);
    }

    public void update(AttCardViewHolder.LocalDraftAttItem item) {

        // Works on a copy of the current items and hands that copy to setList.
        List<AttCardViewHolder.LocalDraftAttItem> items = new ArrayList<>(getItems());
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            AttCardViewHolder.LocalDraftAttItem e = (AttCardViewHolder.LocalDraftAttItem) items.get(i);
            // Only the first matching UUID is replaced. An attachment whose getAttUuid returns
            // null makes this comparison throw.
            if (e.draftAtt.getAttUuid().equals(item.draftAtt.getAttUuid())) {
                index = i;
                break;
            }
        }

        // An item whose UUID is not already listed is dropped, not added.
        if (index > -1) {
            items.set(index, item);
            setList(items);
        }
    }

}
