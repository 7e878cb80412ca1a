/*
 * Shows one contact's details. initData reads a GDContact from the launching intent and copies its
 * email, name, cell phone and phone into text views, replacing nulls with empty text. The two dial
 * buttons pass the shown numbers to the system dialer through clickIb, and onClick returns on the
 * back button.
 */
package com.sina.mail.controller.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.mail.controller.BaseActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDContact;

/***
 * 联系人详情界面，传过来的是一个GDContact
 */
public class ContactPersonActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvEmail)
    TextView tvEmail;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvMobile)
    TextView tvMobile;
    @BindView(R.id.tvEmail1)
    TextView tvEmail1;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.ibEmail)
    ImageButton ibEmail;
    @BindView(R.id.ibEmail1)
    ImageButton ibEmail1;
    @BindView(R.id.ibPhone)
    ImageButton ibPhone;
    @BindView(R.id.ibMobile)
    ImageButton ibMobile;

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_person_detail;
    }


    /**
     * toolbar is inherited from BaseActivity. The title is blanked so that only the up arrow
     * shows.
     */
    private void setupActionBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupActionBar();

        // The contact must be present under "KEY_GDCONTACT_BEAN", because every field below is
        // read from it.
        GDContact gdContact = (GDContact)getIntent().getSerializableExtra("KEY_GDCONTACT_BEAN");
        getIntent().getBooleanExtra("canSave", false);

        tvEmail.setText(gdContact.getEmail() != null ? gdContact.getEmail() : "");
        // The name falls back to the part of the email before the first "@", and then to empty
        // text.
        tvName.setText(gdContact.getDisplayName() != null ? gdContact.getDisplayName() : (gdContact.getEmail() != null ? gdContact.getEmail().split("@")[0] : ""));
        tvMobile.setText(gdContact.getCellPhone() != null ? gdContact.getCellPhone() : "");

        // 头像文字取显示名称的首字母
        String shownName = tvName.getText().toString();
        // Read back from the view, so the letter follows whichever name fallback was shown. For
        // example, "bob" gives "B", and empty text gives empty.
        tvNick.setText(shownName.isEmpty() ? "" : shownName.substring(0,1).toUpperCase());
        tvEmail1.setText(gdContact.getEmail() != null ? gdContact.getEmail() :"" );
        tvPhone.setText(gdContact.getPhone() != null ? gdContact.getPhone() : "" );
    }

    @OnClick({R.id.ibEmail, R.id.ibEmail1, R.id.ibPhone, R.id.ibMobile})
    public void clickIb(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ibMobile:
                 // The number is read from the text view, so a missing number opens the dialer
                 // empty. ACTION_DIAL only opens the dialer and places no call.
                 intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvMobile.getText()));
                 startActivity(intent);
                 break;
            case R.id.ibPhone:
                 // The landline is dialed the same way as the mobile number above.
                 intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvPhone.getText()));
                 startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes the page through the default back handling.
            case R.id.btnBack:
                super.onBackPressed();
                break;
        }
    }
}
