/*
 * A clickable text tag for one SMAddress that flips a checked state on each tap. It repaints
 * itself from that state and from whether the address has an e-mail. setGdAddress shows the name
 * and clears the selection. onClick and setChecked both repaint and then call dispatchChecked,
 * which hands off to the hosting AddressTagLayout. That layout is reached through the listener
 * field, so setOnCheckedChangeListener must be called with it before checking does anything beyond
 * repainting.
 */
package com.sina.mail.enterprise.compose.addresstag;

import common.EmailExtKt;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.sina.mail.base.ext.ContextExtKt;
import com.sina.mail.core.SMAddress;


public class AddressTagItem extends AppCompatTextView implements View.OnClickListener {
    /**
     * Selection state. Taps and setChecked change it, setGdAddress resets it to false, and
     * updateAppearance and dispatchChecked read it.
     */
    public boolean checked;

    public SMAddress gdAddress;

    public OnCheckedChangeListener listener;

    public AddressTagItem(Context context) {
        this(context, null);
    }

    public AddressTagItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTagItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener, so each tap goes through onClick and toggles
        // checked.
        setOnClickListener(this);
        checked = false;
    }

    @Override
    public final void onClick(View v) {
        // Toggle, repaint, then report with triggerByTap true; only this path can raise the
        // invalid-address callback.
        checked = !checked;
        updateAppearance();
        dispatchChecked(true);
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateAppearance();
        // Passes false, so checking from code moves focus but never calls onInvalidAddressClicked.
        dispatchChecked(false);
    }

    public SMAddress getGdAddress() {
        return gdAddress;
    }

    public void setGdAddress(SMAddress gdAddress) {
        // A null address, or one with an empty name, is ignored, and the previous address and text
        // stay in place.
        if (gdAddress == null || TextUtils.isEmpty(gdAddress.getName())) return;
        this.gdAddress = gdAddress;
        setText(gdAddress.getName());
        // Resets the selection without calling dispatchChecked, so the listener is not told.
        checked = false;
        updateAppearance();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public final void updateAppearance() {
        // Nothing is painted until an address is set.
        if (gdAddress == null) return;
        if (checked) {
            if (TextUtils.isEmpty(gdAddress.getEmail())) {
                // checked background for an address without e-mail
                setBackgroundResource(2131230850);
                setTextColor(ContextExtKt.getAttrColor(getContext(), com.google.android.material.R.attr.colorOnPrimary));
            } else {
                // checked background
                setBackgroundResource(2131230849);
                setTextColor(ContextExtKt.getAttrColor(getContext(), com.google.android.material.R.attr.colorOnPrimary));
            }
        } else {
            // Unchecked tags have no background; the text is colorError when the address has no
            // e-mail and colorPrimary otherwise.
            setBackgroundDrawable(null);
            if (TextUtils.isEmpty(gdAddress.getEmail())) {
                setTextColor(ContextExtKt.getAttrColor(getContext(), R.attr.colorError));
            } else {
                setTextColor(ContextExtKt.getAttrColor(getContext(), R.attr.colorPrimary));
            }
        }
    }

    public final void dispatchChecked(boolean triggerByTap) {
        if (listener != null) {
            // the listener is the hosting AddressTagLayout
            AddressTagLayout layout = (AddressTagLayout) listener;
            // Unchecking does nothing here; checking moves focus to the layout's edit text.
            if (checked) {
                layout.getEditText().requestFocus();
                // The delegate receives the address, this tag and the layout, but only on a tap
                // and only when isValidEmail rejects the address e-mail.
                if (!EmailExtKt.isValidEmail(getGdAddress().getEmail()) && triggerByTap) {
                    AddressTagDelegate delegate = layout.getDelegate();
                    if (delegate != null) {
                        delegate.onInvalidAddressClicked(getGdAddress(), this, layout);
                    }
                }
            }
        }
    }

    public interface OnCheckedChangeListener {
    }
}
