/*
 * Hosts a single ContactListFragment for device-local contacts. newInstance(2, 0, false) maps to
 * contact type 3 in mode 0, with no search empty image. Tapping a contact opens
 * PersonalContactEditActivity for that GDContact.
 */
package com.sina.mail.controller.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.sina.mail.controller.BaseActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dvo.ContactListModel;

public class LocalContactListActivity extends BaseActivity implements ContactListFragment.ContactFragmentListener {

    @BindView(R.id.local_contact_list_container)
    FrameLayout container;

    private void addContactListFragment(){
        ContactListFragment fragment = ContactListFragment.newInstance(2, 0, false);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.local_contact_list_container, fragment)
                .commit();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.local_contacts_title);
        }
    }

    @Override
    public void onContactSelected(ContactListModel.Item item) {
        // A null item passes a null contact instead of casting.
        startActivity(PersonalContactEditActivity.createIntent(this,
                item != null ? ((GDContact) item.getData()) : null, false));
    }

    /**
     * Left empty because mode 0 builds the fragment's adapter without multi-select.
     */
    @Override
    public void onContactCheckedChanged(ContactListModel.Item item, boolean checked) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_contact_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar();
        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second list.
        if (savedInstanceState == null) addContactListFragment();

    }
}
