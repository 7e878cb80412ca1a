/*
 * Turns typed recipients into address tags inside a flow layout, with the input box inflated as
 * the last child so tags always go in just before it. Text is split into tags when the IME's next
 * action fires or the box loses focus. The addresses list and the tag children stay in the same
 * order, so child i is the tag for addresses[i]. Backspace in an empty box first checks the last
 * tag, and the next press removes every checked tag; the weakly held delegate hears about
 * additions and removals through onAddressesChanged.
 */
package com.sina.mail.controller.compose.addresstag;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.proxy.AddressProxy;
import com.sina.mail.util.AddressIdentifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddressTagLayout extends TagLayout
        implements View.OnFocusChangeListener, View.OnKeyListener, TextView.OnEditorActionListener
        , AddressTagItem.OnCheckedChangeListener, DelAfterEmptyInputConnection.OnDelAfterEmptyListener {

    /**
     * Records which path reported the first empty-box delete: 0 means none yet, 1 the key event, 2
     * the input connection callback. Once set it never returns to 0, so only that path handles
     * later deletes and one press is not handled twice.
     */
    private byte deleteState;
    private Set<AddressTagItem> selectedItems = new HashSet<>();

    private List<GDAddress> addresses = new ArrayList<>();

    private MyEditText editText;

    private WeakReference<AddressTagDelegate> delegateRef;

    public AddressTagLayout(Context context) {
        this(context, null);
    }


    public AddressTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFocusable(false);
        setFocusableInTouchMode(false);
        LayoutInflater.from(context).inflate(R.layout.item_address_tag_et, this, true);
        editText = (MyEditText) findViewById(R.id.et_address_tag);
        editText.setOnFocusChangeListener(this);
        editText.setOnEditorActionListener(this);
        deleteState = 0;
        editText.setOnKeyListener(this);
        editText.setDelAfterEmptyListener(this);

    }



    /**
     * 切割当前输入框文本，生成{@link AddressTagItem}，清空输入框。通知Delegate新增地址。
     */
    private void commitInput() {
        String inputText = editText.getText().toString();
        String[] address = inputText.split("[、,，:：;；\\\\ ]");
        if (address.length == 0)
            return;
        List<GDAddress> addedAddress = new ArrayList<>();

        for (String str : address) {
            if (str.isEmpty())
                continue;
            String displayName;
            GDAddress gdAddress;

            if (AddressIdentifier.isEmailAddress(str)) {
                displayName = str.substring(0, str.indexOf("@")); // 头 @ 之间的字符串
                gdAddress = AddressProxy.getInstance().getOrCreateAddress(str, true, displayName);
                addAddress(gdAddress);
                addedAddress.add(gdAddress);
            } else {
                gdAddress = new GDAddress();
                gdAddress.setDisplayName(str);
                addAddress(gdAddress);
            }
            // Clearing happens only once a non-empty piece is seen, so input made only of
            // separators stays in the box.
            editText.setText(null);
        }

        // Also reached for an empty box, since splitting "" yields one empty piece, so the
        // delegate can be called with an empty list.
        AddressTagDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.onAddressesChanged(addedAddress, AddressTagLayout.this);
        }
    }

    /**
     * 将倒数第二个（除EditText）子控件的TAG状态变为选中
     */
    private void selectLastItem() {
        int childCount = getChildCount();
        if (childCount <= 1)
            return;

        // The input box is always the last child, so the last tag sits at childCount - 2.
        View last = getChildAt(childCount - 2);

        if (!(last instanceof AddressTagItem))
            return;
        if (!((AddressTagItem) last).isChecked())
            ((AddressTagItem) last).setChecked(true); // 已经选中的不会受影响

    }

    private void collectCheckedItems() {
        int childCount = getChildCount();
        // The set is rebuilt from the children so it matches the current checked states. When only
        // the EditText is present, the set stays empty.
        selectedItems.clear();
        if (childCount <= 1)
            return;
        // Stops before the last child, which is the input box.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (!(child instanceof AddressTagItem)) {
                continue;
            }
            AddressTagItem item = (AddressTagItem) child;
            if (item.isChecked()) {
                selectedItems.add(item);
            }
        }
    }

    /**
     * 输入状态下，出现删除行为时处理方式:
     * 1、没有选中项时，选中最后一个地址控件，等待下一次删除；
     * 2、已有选中项时，删除所有选中项
     */
    private boolean handleBackspace() {
        collectCheckedItems();
        if (selectedItems.isEmpty()) { // 为空，选择末尾的子控件，等待删除
            selectLastItem();
        } else { // 删除所有选中子控件
            removeSelectedItems();
        }
        // Always true, so the key event that triggered it is consumed.
        return true;
    }

    /**
     * 移除所有选中地址控件，并通知代理
     */
    private void removeSelectedItems() {
        List<GDAddress> removedAddress = new ArrayList<>();
        // Each tag leaves both the data list and the view tree, which keeps child positions
        // aligned with addresses for addAddress.
        for (AddressTagItem item : selectedItems) {
            GDAddress gdAddress = item.getGdAddress();
            addresses.remove(gdAddress); // 移除数据
            removedAddress.add(gdAddress);
            removeView(item); // 移除子控件
        }
        AddressTagDelegate delegate = getDelegate();
        if (delegate != null) {
            // The removed addresses go through the same callback that additions use.
            delegate.onAddressesChanged(removedAddress, AddressTagLayout.this);
        }
    }


    /**
     * 清空当前编辑框焦点
     */
    public void clearEditFocus() {
        if (editText.isFocused()) {
            editText.clearFocus();
        }
    }

    public List<GDAddress> getAllGdAddress() {
        return addresses;
    }

    public AddressTagDelegate getDelegate() {
        return delegateRef != null ? delegateRef.get() : null;
    }

    public void setDelegate(AddressTagDelegate delegate) {
        // Only a weak reference is kept; once the delegate is collected, getDelegate returns null
        // and notifications are skipped.
        this.delegateRef = new WeakReference<>(delegate);
    }

    @Override
    public void onCheckedChanged(AddressTagItem item, boolean checked) {
        // Keeps selectedItems current for tags that report here; handleBackspace still rebuilds
        // the set from the children before using it.
        if (checked)
            selectedItems.add(item);
        else
            selectedItems.remove(item);
    }

    @Override
    public boolean hasFocus() {
        // The layout itself is not focusable, so focus is reported from the input box.
        return editText.hasFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            commitInput();
            return true;
        }
        // Other editor actions return false so default handling applies.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.setCursorVisible(true);
            // 获取焦点，弹出键盘
            InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.viewClicked(editText);
            inputManager.showSoftInput(editText, 0);
        } else {
            // Losing focus commits whatever is still typed.
            commitInput();
        }
        OnFocusChangeListener onFocusChangeListener = getOnFocusChangeListener();
        if (onFocusChangeListener != null) {
            // Forwards the change with this layout as the view, so a listener set on the layout
            // sees the input box's focus.
            onFocusChangeListener.onFocusChange(this, hasFocus);
        }
    }

    /**
     * 输入框为空时按下删除键，交由删除处理逻辑
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-down of the delete key while the box is empty; a non-empty box keeps
        // its normal character delete.
        if (event.getAction() == 0 && keyCode == 67) {
            if (deleteState == 0)
                deleteState = 1;
            if (deleteState == 1 && editText.getText().toString().isEmpty() && handleBackspace())
                return true;
        }
        return false;
    }

    /**
     * 输入框为空时的删除回调，交由删除处理逻辑
     */
    @Override
    public void onDeleteAfterEmpty() {
        if (deleteState == 0)
            deleteState = 2;
        // Runs only if this callback path came first; when the key path has set state 1, this call
        // does nothing.
        if (deleteState == 2)
            handleBackspace();
    }

    /**
     * 添加{@link TextWatcher}监听器，监听输入内容变化
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 移除{@link TextWatcher}监听器，监听输入内容变化
     */
    public void removeTextWatcher(TextWatcher textWatcher) {
        editText.removeTextChangedListener(textWatcher);
    }

    /**
     * 清除输入框内容
     */
    public void clearInput() {
        editText.setText(null);
    }

    /**
     * 输入框获得焦点，并显示键盘
     */
    public void showKeyboard() {
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.viewClicked(editText);
        inputManager.showSoftInput(editText, 0);
    }

    public void addAddress(GDAddress address) {
        if (address == null || address.getDisplayName() == null)
            return;
        if (addresses == null)
            addresses = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            GDAddress availableAddress = addresses.get(i);
            // When eq matches, an entry without an email is replaced in place by an incoming one
            // with an email and its tag is refreshed, so "bob" typed earlier can gain an email
            // later. Any other duplicate is dropped.
            if (availableAddress.eq(address)) { // 如果是相同的联系人
                if (availableAddress.getEmail() == null && address.getEmail() != null) { // 原有的地址没有邮箱时更新为带邮箱的地址
                    addresses.set(i, address);
                    // Child i is the tag for addresses[i] because tags are added and removed in
                    // step with the list.
                    AddressTagItem item = (AddressTagItem) getChildAt(i);
                    item.setGdAddress(address);
                }
                return;
            }
        }
        addresses.add(address);
        AddressTagItem addressItem = (AddressTagItem) LayoutInflater.from(getContext()).inflate(R.layout.item_address_tag, this, false);
        addressItem.setGdAddress(address);
        // Inserted before the input box so the box stays the last child.
        addView(addressItem, getChildCount() - 1);
    }
}
