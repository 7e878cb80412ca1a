/*
 * Connects the views of PersonalContactEditActivity to its fields from a root view and routes
 * clicks on the belong-email row and the delete text to onSelectAddToWhichClick and onDelClick.
 * unbind later removes those click listeners and sets every bound field to null.
 */
package com.sina.mail.controller.contact;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.mail.enterprise.R;

public class PersonalContactEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this also marks the bindings as cleared.
   */
  private PersonalContactEditActivity target;

  @UiThread
  public PersonalContactEditActivity_ViewBinding(final PersonalContactEditActivity target, View source) {
    this.target = target;

    target.etName = Utils.b(source, R.id.et_add_personal_contact_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.b(source, R.id.et_add_personal_contact_email, "field 'etEmail'", EditText.class);
    target.etEmailBak = Utils.b(source, R.id.et_add_personal_contact_email_bak, "field 'etEmailBak'", EditText.class);
    target.etMobile = Utils.b(source, R.id.et_add_personal_contact_mobile, "field 'etMobile'", EditText.class);
    target.etRemarks = Utils.b(source, R.id.et_add_personal_contact_remarks, "field 'etRemarks'", EditText.class);
    View view;
    // The same view serves as both the llBelongEmailContainer field and the click source, so one
    // lookup covers both.
    view = Utils.findRequiredView(source, R.id.ll_add_personal_contact_to_which, "field 'llBelongEmailContainer' and method 'onSelectAddToWhichClick'");
    target.llBelongEmailContainer = Utils.a(view, R.id.ll_add_personal_contact_to_which, "field 'llBelongEmailContainer'", LinearLayout.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectAddToWhichClick();
      }
    });
    target.tvBelongEmail = Utils.b(source, R.id.tv_add_personal_contact_belong_email, "field 'tvBelongEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_del_contact, "field 'tvDelContact' and method 'onDelClick'");
    target.tvDelContact = Utils.a(view, R.id.tv_del_contact, "field 'tvDelContact'", TextView.class);
    // Debounced for the same reason: a double tap must not stack two delete confirmations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDelClick();
      }
    });
  }

  /**
   * Can be used once only: target is set to null, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    PersonalContactEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed while the fields still point at the views, because the fields are set
    // to null just after.
    target.llBelongEmailContainer.setOnClickListener(null);
    target.tvDelContact.setOnClickListener(null);
    target.etName = null;
    target.etEmail = null;
    target.etEmailBak = null;
    target.etMobile = null;
    target.etRemarks = null;
    target.llBelongEmailContainer = null;
    target.tvBelongEmail = null;
    target.tvDelContact = null;
  }
}
