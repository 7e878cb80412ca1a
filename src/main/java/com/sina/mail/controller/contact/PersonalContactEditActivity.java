/*
 * Runs the screen for adding a new personal contact or editing one, in a mode chosen by the
 * "contact" and "edit" extras that createIntent sets. initData sets up the toolbar and then fills
 * the form, so edit mode can replace the title and show the delete button instead of the account
 * picker. Saving or deleting validates the input, shows a progress dialog, records the contact's
 * email in pendingEmail and hands the work to ContactProxy. The result comes back later as a
 * ContactEvent on the main thread. onContactEvent matches it against pendingEmail, then either
 * returns to ContactListActivity or shows an error toast.
 */
package com.sina.mail.controller.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sina.mail.bus.event.ContactEvent;
import com.sina.mail.controller.BaseActivity;
import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAccount;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.model.proxy.ContactProxy;
import com.sina.mail.util.EmailUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalContactEditActivity extends BaseActivity {

  /**
   * These views are assigned by PersonalContactEditActivity_ViewBinding and set back to null by
   * its unbind.
   */
  @BindView(R.id.et_add_personal_contact_name) EditText etName;
  @BindView(R.id.et_add_personal_contact_email) EditText etEmail;
  @BindView(R.id.et_add_personal_contact_email_bak) EditText etEmailBak;
  @BindView(R.id.et_add_personal_contact_mobile) EditText etMobile;
  @BindView(R.id.et_add_personal_contact_remarks) EditText etRemarks;
  @BindView(R.id.ll_add_personal_contact_to_which) LinearLayout llBelongEmailContainer;
  @BindView(R.id.tv_add_personal_contact_belong_email) TextView tvBelongEmail;
  @BindView(R.id.tv_del_contact) TextView tvDelContact;

  /**
   * Each dialog is built on first use and then reused, so later calls only change its text or show
   * it again.
   */
  private MaterialDialog progressDialog, addToDialog, deleteDialog;
  /**
   * Email of the contact most recently sent to ContactProxy; onContactEvent ignores any event
   * whose payload email differs from it.
   */
  private String pendingEmail = "";
  /**
   * Account emails offered by the picker dialog, filled from AccountProxy when the picker first
   * opens.
   */
  private List<String> accountEmails;

  @Override protected int getLayoutId() {
    return R.layout.activity_personal_contact_edit;
  }

  /**
   * The builder runs only while progressDialog is null; later calls just set the new message
   * resource and show the same dialog.
   */
  private void showProgressDialog(int stringRes) {
    if (progressDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.b(false);
      builder.progress(true, 0);
      builder.i(R.color.colorProgress);
      progressDialog = builder.a();
    }

    progressDialog.a(stringRes);
    progressDialog.show();
  }

  /**
   * Reads the extras set by createIntent. With no current account the belong-email text is "",
   * which makes the save check on belongEmail reject the form.
   */
  private void fillContactData() {
    Intent intent = getIntent();
    GDContact gdContact = (GDContact) intent.getSerializableExtra("contact");
    boolean isFromPersonal = intent.getBooleanExtra("edit", false);

    GDAccount account = AccountProxy.getInstance().getCurrentAccount();

    String defaultEmail = account != null ? account.getEmail(): "";
    tvBelongEmail.setText(defaultEmail);

    ActionBar ab = getSupportActionBar();
    // Edit mode hides the account picker because the update path sends the existing contact object
    // and never reads the picker's value.
    if (isFromPersonal) {
      tvDelContact.setVisibility(View.VISIBLE);
      llBelongEmailContainer.setVisibility(View.GONE);
      if (ab != null) ab.setTitle(R.string.edit_contact);
    } else {
      tvDelContact.setVisibility(View.GONE);
      llBelongEmailContainer.setVisibility(View.VISIBLE);
      if (ab != null) ab.setTitle(R.string.add_contact);
    }

    // A null contact, as from createIntent(Context), leaves every field empty for a new entry.
    if (gdContact != null) {
      etName.setText(gdContact.getDisplayName());
      etEmail.setText(gdContact.getEmail());
      etEmailBak.setText(gdContact.getEmailBak());
      etMobile.setText(gdContact.getCellPhone());
      etRemarks.setText(gdContact.getDescription());
    }
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      // fillContactData runs after this and replaces the title in edit mode, so the order in
      // initData matters.
      ab.setTitle(R.string.add_contact);
    }
  }

  /**
   * Called before each save or delete request, so it can run many times for one screen instance.
   */
  private void registerEventBus() {
    if (!EventBus.getDefault().a(this)) {
      EventBus.getDefault().c(this);
    }
  }

  /**
   * ThreadMode.MAIN delivers the event on the UI thread, so the dialogs and toasts below can be
   * touched directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onContactEvent(ContactEvent event) {
    if (event.payload == null || !(event.payload instanceof ContactEvent.ContactEventPayload))
      return;

    ContactEvent.ContactEventPayload payload = (ContactEvent.ContactEventPayload) event.payload;
    // Only react to the result for the contact this screen submitted.
    if (pendingEmail == null || !pendingEmail.equals(payload.email)) return;

    // The progress dialog is dismissed only after the email matches, so results for other contacts
    // leave it showing; for any other action string it is still dismissed and the screen stays
    // open.
    progressDialog.dismiss();

    String action = event.action;

    switch (action) {
      case "ADD_PERSONAL_CONTACT_EVENT":
        if (event.success) {
          // The uid goes to ContactListActivity as "changedUid" so the list can mark the contact
          // that changed.
          returnToContactList(R.string.save_success, payload.uid);
        } else {
          showErrorToast(event, R.string.save_fail);
        }
        break;
      case "DELETE_PERSONAL_CONTACT_EVENT":
        if (event.success) {
          returnToContactList(R.string.delete_success, payload.uid);
        } else {
          showErrorToast(event, R.string.delete_fail);
        }
        break;
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.save_contact_menu, menu);
    return true;
  }

  /**
   * Asks for confirmation before deleting; the callback dismisses the dialog, reads the contact
   * from the intent again, and does nothing if there is none.
   */
  @OnClick(R.id.tv_del_contact) void onDelClick() {
    if (deleteDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.g(R.string.del_confirm);
      builder.f(R.string.delete);
      builder.d(ContextCompat.getColor(this, R.color.btn_color_red));
      builder.d(new MaterialDialog.SingleButtonCallback() {
        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          deleteDialog.dismiss();

          GDContact gdContact = (GDContact) getIntent().getSerializableExtra("contact");
          if (gdContact != null) {
            registerEventBus();
            showProgressDialog(R.string.deleting);
            // pendingEmail is set before deleteContact so that a result event for this email is
            // matched when it arrives.
            pendingEmail = gdContact.getEmail();
            ContactProxy.getInstance().deleteContact(gdContact);
          }
        }
      });
      builder.c(R.string.cancel);
      deleteDialog = builder.a();
    }

    deleteDialog.show();
  }

  /**
   * Unregisters only if the check succeeds, and does so before super.onDestroy, so no event
   * reaches this finished screen.
   */
  @Override protected void onDestroy() {
    if (EventBus.getDefault().a(this)) {
      EventBus.getDefault().d(this);
    }
    super.onDestroy();
  }

  /**
   * Checks run in order (name, email, optional backup email, belong email). The first failure
   * shows a toast and returns true, so the menu item is consumed without saving; for example, name
   * "A" with email "x" stops at wrong_email_tips.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id != R.id.save_contact) return super.onOptionsItemSelected(item);

    String name = etName.getText().toString();
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(this, getString(R.string.empty_name_tips), Toast.LENGTH_SHORT).show();
      return true;
    }

    String email = etEmail.getText().toString();
    if (TextUtils.isEmpty(email) || !EmailUtils.isValidEmail(email)) {
      Toast.makeText(this, getString(R.string.wrong_email_tips), Toast.LENGTH_SHORT).show();
      return true;
    }

    String emailBak = etEmailBak.getText().toString();
    // The backup email is optional: it is checked only when it is not empty.
    if (!TextUtils.isEmpty(emailBak) && !EmailUtils.isValidEmail(emailBak)) {
      Toast.makeText(this, getString(R.string.wrong_email_bak_tips), Toast.LENGTH_SHORT).show();
      return true;
    }

    // In edit mode the picker is hidden, but tvBelongEmail still holds the current account email
    // from fillContactData, so this check applies there too.
    String belongEmail = tvBelongEmail.getText().toString();
    if (TextUtils.isEmpty(belongEmail)) {
      Toast.makeText(this, getString(R.string.wrong_belong_email_tips), Toast.LENGTH_SHORT).show();
      return true;
    }

    // The progress dialog appears only after every check has passed.
    showProgressDialog(R.string.saving);

    String mobile = etMobile.getText().toString();
    String remarks = etRemarks.getText().toString();
    registerEventBus();

    Intent intent = getIntent();
    boolean isFromPersonal = intent.getBooleanExtra("edit", false);

    // In edit mode this is the newly typed email, so the result event is matched against the new
    // address, not the old one.
    pendingEmail = email;
    if (isFromPersonal) {
      // The contact object from the extras is changed in place and passed to updateContact; its
      // account link is left as it was.
      GDContact gdContact = (GDContact) intent.getSerializableExtra("contact");
      gdContact.setDisplayName(name);
      gdContact.setEmail(email);
      gdContact.setEmailBak(emailBak);
      gdContact.setCellPhone(mobile);
      gdContact.setDescription(remarks);

      ContactProxy.getInstance().updateContact(gdContact);
    } else {
      // In add mode the contact goes to the account shown in tvBelongEmail, whether that is the
      // default or a picked one.
      ContactProxy.getInstance().addContact(name, email, belongEmail, emailBak, mobile, remarks);
    }

    return true;
  }

  @OnClick(R.id.ll_add_personal_contact_to_which)
  void onSelectAddToWhichClick() {
    if (accountEmails == null) {
      accountEmails = new ArrayList<>();
    }

    // The list is filled only while it is empty, so later opens reuse it; with no accounts it is
    // queried again on each open.
    if (accountEmails.isEmpty()) {
      List<GDAccount> accounts = AccountProxy.getInstance().getAccounts();
      for (GDAccount account : accounts) {
        accountEmails.add(account.getEmail());
      }
    }

    if (addToDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.g(R.string.add_to);
      builder.items(accountEmails);
      builder.itemsCallback(new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
          // The picked email becomes the text that onOptionsItemSelected reads as belongEmail.
          tvBelongEmail.setText(text);
        }
      });
      builder.c(R.string.cancel);

      addToDialog = builder.a();
    }

    addToDialog.show();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setupToolbar();
    fillContactData();
  }

  /**
   * Add mode: no contact, and "edit" is false.
   */
  public static Intent createIntent(Context context) {
    return createIntent(context, null, false);
  }

  /**
   * The extra keys here must match those read in fillContactData, onDelClick and
   * onOptionsItemSelected.
   */
  public static Intent createIntent(Context context, GDContact contact, boolean isFromPersonal) {
    Intent intent = new Intent(context, PersonalContactEditActivity.class);
    intent.putExtra("contact", contact);
    intent.putExtra("edit", isFromPersonal);
    return intent;
  }

  /**
   * CLEAR_TOP with SINGLE_TOP brings back an existing ContactListActivity, finishing the
   * activities above it, this one included. A running list receives the intent through onNewIntent
   * instead of being created again.
   */
  private void returnToContactList(int messageResId, Long uidWaitToBold) {
    Toast.makeText(this, getString(messageResId), Toast.LENGTH_SHORT).show();
    Intent intent = new Intent(this, ContactListActivity.class);
    intent.putExtra("changedUid", uidWaitToBold);
    intent.putExtra("contactType", 1);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  /**
   * The exception's message wins when it is present; a null exception or an empty message falls
   * back to the given string resource.
   */
  private void showErrorToast(ContactEvent event, int toastStringRes) {
    Exception e = event.exception;
    String tipsMsg = e != null ? e.getMessage() : "";
    Toast.makeText(this, TextUtils.isEmpty(tipsMsg) ? getString(toastStringRes) : tipsMsg, Toast.LENGTH_SHORT).show();
  }
}
