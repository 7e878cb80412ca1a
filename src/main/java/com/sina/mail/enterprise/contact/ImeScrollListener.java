/*
 * Kotlin callback that scrolls the edit screen's root layout up as the soft keyboard grows, by the
 * keyboard height less the activity's pendingMode; only the first argument is read.
 */
package com.sina.mail.enterprise.contact;

public final class ImeScrollListener implements kotlin.jvm.functions.Function4<Object, Object, Object, Object, Object> {
    public final PersonalContactEditActivity activity;

    public ImeScrollListener(PersonalContactEditActivity a) {
        activity = a;
    }

    @Override
    public Object invoke(Object imeH, Object ime, Object s, Object imeS) {
        int imeHeight = (int) imeH;

        // For example, a height of 800 with pendingMode 300 scrolls to 500, and any keyboard under
        // 300 clamps to 0; a pendingMode of 0 or less leaves the scroll alone.
        if(activity.pendingMode > 0 )
            activity.binding.rootLayout.scrollTo(0, Math.max(imeHeight - activity.pendingMode, 0));

        return kotlin.Unit.INSTANCE;
    }
}
