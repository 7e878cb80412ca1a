/*
 * Hosts one AttPreviewFragment for the attachment key passed in EXTRA_PKEY, which is -1 when the
 * extra is missing.
 */
package com.sina.mail.controller.attachment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sina.mail.controller.BaseActivity;
import com.sina.mail.enterprise.R;

public class AttPreviewActivity2 extends BaseActivity {

    public static String EXTRA_PKEY = "pKey";
    private static String fragmentTag = "fragTag";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_att_preview_2;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

        long pKey = getIntent().getLongExtra(EXTRA_PKEY, -1);

        FragmentManager fm =  getSupportFragmentManager();

        AttPreviewFragment fragment = null;
        // After recreation the fragment manager restores the fragment under fragmentTag, so
        // looking it up keeps a second copy from being added; on a first start the lookup is
        // skipped and the fragment is always added.
        if (savedInstanceState != null) {
            fragment = (AttPreviewFragment) fm.findFragmentByTag(fragmentTag);
        }
        if (fragment == null) {
            FragmentTransaction ft =  fm.beginTransaction();
            ft.add(R.id.ll_att_preview_container, AttPreviewFragment.newInstance(pKey), fragmentTag);
            ft.commit();
        }

    }

}
