/*
 * An input box whose width follows its text. It hands the IME its own
 * DelAfterEmptyInputConnection, created once with the view, and setDelAfterEmptyListener passes
 * the listener to that connection.
 */
package com.sina.mail.controller.compose.addresstag;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.sina.mail.enterprise.R;

public class MyEditText extends AppCompatEditText {
    private DelAfterEmptyInputConnection inputConnection;

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inputConnection = new DelAfterEmptyInputConnection(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // When the base class offers a connection, outAttrs get the current selection and caps
        // mode and the own connection is returned instead; otherwise the base result is returned.
        if (conn != null) {
            outAttrs.initialSelStart = getSelectionStart();
            outAttrs.initialSelEnd = getSelectionEnd();
            outAttrs.initialCapsMode = inputConnection.getCursorCapsMode(getInputType());
            return inputConnection;
        }
        return conn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int startWidth = MeasureSpec.getSize(widthMeasureSpec);
        Paint paint = getPaint();
        int textLength = (int) (paint.measureText(getText().toString()) + 0.5f);
        // Width is the rounded text width plus 20 pixels, capped at the spec size: text measuring
        // 100.4 gives 120, or 80 under an 80-pixel spec. EXACTLY then makes the box use that
        // width.
        int targetWidth = textLength + 5 + 15;
        if (targetWidth > startWidth)
            targetWidth = startWidth;
        super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * 设置删除空文本后回调
     */
    public void setDelAfterEmptyListener(DelAfterEmptyInputConnection.OnDelAfterEmptyListener listener) {
        if (inputConnection != null)
            inputConnection.setOnDelAfterEmptyListener(listener);
    }
}
