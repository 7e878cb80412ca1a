/*
 * Holds one attachment card's views and defines the list item shown in it. The constructor copies
 * binding views into the fields AttCardAdapter writes to. LocalDraftAttItem pairs an attachment
 * with a cached flag and supplies the diff checks. Identity uses the attachment UUID, and content
 * uses full equality.
 */
package com.sina.mail.enterprise.compose;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.sina.mail.base.adapter.BaseViewBindingVH;
import com.sina.mail.base.adapter.DiffItem;
import com.sina.mail.core.Attachment;
import com.sina.mail.core.transfer.TaskState;
import com.sina.mail.enterprise.databinding.ItemAttachmentCardBinding;
import com.sina.mail.enterprise.widget.DownloadLottieAnimationView;

import java.util.Objects;

public class AttCardViewHolder extends BaseViewBindingVH<ItemAttachmentCardBinding> {

    public final ShapeableImageView iconView;
    public final DownloadLottieAnimationView progressView;
    public final AppCompatTextView nameView;
    public final AppCompatTextView sizeView;
    public final ShapeableImageView maskView;
    public final AppCompatImageView cachedIconView;

    public AttCardViewHolder(@NonNull ItemAttachmentCardBinding binding) {
        super(binding);

        binding.getRoot().getContext();

        iconView = binding.preview;

        progressView = binding.downloadAnimation;

        // The field names differ from the binding ids: the name goes into subtitleText, the size
        // into titleText, the mask into thumbnail, and the cached badge into typeIcon. Keep this
        // mapping when editing the layout.
        nameView = binding.subtitleText;
        sizeView = binding.titleText;
        maskView = binding.thumbnail;
        cachedIconView = binding.typeIcon;

    }

    public static final class LocalDraftAttItem implements DiffItem {

        public final Attachment draftAtt;
        public final boolean cached;

        /**
         * The only constructor always sets this to null, and it is final, so it never tells two
         * items apart.
         */
        public final TaskState convertState;

        /**
         * Mutable yet part of equals and hashCode, so changing it while the item is a key in a
         * hashed collection breaks lookups.
         */
        public long convertProgress = 0L;

        public LocalDraftAttItem(@NonNull Attachment draftAtt, boolean cached) {
            this.draftAtt = draftAtt;
            this.cached = cached;
            this.convertState = null;
            this.convertProgress = 0L;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LocalDraftAttItem that = (LocalDraftAttItem) o;
            // Compares all four fields, with the attachment compared by its own equals.
            return cached == that.cached && convertProgress == that.convertProgress && Objects.equals(draftAtt, that.draftAtt) && convertState == that.convertState;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(draftAtt, cached, convertState, convertProgress);
        }

        @Override
        public final boolean isSameItem(@Nullable Object other) {
            // Two items count as the same row when their attachment UUIDs match, even if the
            // cached flag or progress differ.
            return other instanceof LocalDraftAttItem && draftAtt.getAttUuid().equals(((LocalDraftAttItem) other).draftAtt.getAttUuid());
        }

        @Override
        public final boolean isSameContent(@Nullable Object other) {
            // Content counts as changed on any difference in the cached flag, progress, state or
            // attachment.
            return other instanceof LocalDraftAttItem && this.equals(other);
        }

        @NonNull
        @Override
        public final String toString() {
            return "LocalDraftAttItem{" + "draftAtt=" + draftAtt + ", isCached=" + cached + ", convertState=" + convertState + ", convertProgress=" + convertProgress + '}';
        }
    }
}
