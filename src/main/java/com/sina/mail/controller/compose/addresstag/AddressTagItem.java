/*
 * Shows one address as a clickable text tag. setGdAddress puts the display name on screen and
 * resets the tag to unchecked. Each click, or each setChecked call, then flips or sets the checked
 * flag, repaints, and reports the new state to the registered listener. The look depends on the
 * checked flag and on whether the address has an email, so an address without one stays marked in
 * both states.
 */
package com.sina.mail.controller.compose.addresstag;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAddress;

public class AddressTagItem extends AppCompatTextView implements View.OnClickListener {
    /**
     * Starts false and is reset to false whenever a new address is set.
     */
    private boolean checked;
    private GDAddress address;
    private OnCheckedChangeListener checkedListener; // 监听新增/取消选中

    public AddressTagItem(Context context) {
        this(context, null);
    }

    public AddressTagItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTagItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
        checked = false;
    }
    /**
     * 根据当前状态刷新背景和文字颜色
     */
    private void refreshAppearance() {
        // Before any address is set there is nothing to judge, so setChecked still changes the
        // flag but the look only catches up once setGdAddress runs.
        if (address == null) {
            return;
        }
        if (checked) {
            if (TextUtils.isEmpty(address.getEmail())) { //不合法的地址邮箱
                setBackgroundResource(R.drawable.bg_address_tag_checked_unavailable);
            } else {
                setBackgroundResource(R.drawable.bg_address_tag_checked_available);
            }
            setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            // Unchecked tags have no background, only colored text: red when the email is empty,
            // the primary color otherwise.
            setBackgroundDrawable(null);
            setTextColor(TextUtils.isEmpty(address.getEmail())
                ? ContextCompat.getColor(getContext(), R.color.btn_color_red) // 不合法的地址邮箱
                : ContextCompat.getColor(getContext(), R.color.colorPrimary) // 正常显示
            );
        }
    }

    /**
     * checked 后通知监听器
     */
    private void notifyCheckedListener() {
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * 是否被选中
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 获取{@link GDAddress}
     */
    public GDAddress getGdAddress() {
        return address;
    }

    /**
     * 点击后改变选中状态
     */
    @Override
    public void onClick(View v) {
        checked = !checked;
        refreshAppearance();
        notifyCheckedListener();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * 改变选中状态，并通知选中状态改变。
     */
    public void setChecked(boolean checked) {

        this.checked = checked;
        refreshAppearance();
        notifyCheckedListener();
    }

    /**
     * 设置GDAddress。当其为null时不改变当前状态
     */
    public void setGdAddress(GDAddress address) {
        // A null address, or one without a display name, is ignored, so the previous address, text
        // and checked flag stay as they were.
        if (address == null || address.getDisplayName() == null)
            return;

        this.address = address;
        setText(address.getDisplayName());
        // The flag is reset directly rather than through setChecked, so the listener is not told
        // about this change.
        checked = false;
        refreshAppearance();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(AddressTagItem item, boolean checked);
    }
}
