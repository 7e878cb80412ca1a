/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when the icon is tapped. It listens to its own focus and text changes to
 * toggle the icon, and checks touch-up positions against the icon's horizontal area.
 */
package com.sina.mail.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sina.mail.enterprise.R;

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {

	private Drawable clearIcon;
	
	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Chains down with the platform editTextStyle so the field keeps the usual EditText look.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		// Uses a right-side drawable set in layout if there is one, else a fallback resource.
		// Bounds are set here because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws with whatever bounds the drawable already has.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.mipmap.nav_btn_more_n);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * Replaces only the right drawable and passes the left, top and bottom ones through unchanged.
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
				getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only while the icon is shown, on ACTION_UP, with x between the icon's left
		// edge and the right padding; y is not checked. With width 500, right padding 20 and a
		// 40-wide icon, x must lie between 440 and 480. The event still goes to super afterwards.
		if (getCompoundDrawables()[2] != null) {
			boolean x3 = event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
			boolean x4 = event.getX() < getWidth() - getPaddingRight();

			boolean eventIsTap = event.getAction() == MotionEvent.ACTION_UP && x3 && x4;
			if (eventIsTap) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

}
