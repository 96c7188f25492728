/*
 * Binds personal_info_activity: a LinearLayout root holding four TextViews, two EditTexts, an
 * ImageView and a title bar include wrapped by IncludeTitleBarBinding. Both inflate overloads
 * inflate the layout and end in bind. bind resolves the ids in the order btn_save, et_contact,
 * et_name, iv_avatar, rl_head, tv_account, tv_common_address, tv_test, and stops at the first
 * missing one with a NullPointerException that names it.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of personal_info_activity.
 */
public final class PersonalInfoActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, so only TextView and View members are available on it without a cast; a
   * click listener can still be set on it like on any View.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * A nested binding rather than a view, so the title bar's widgets are reached through its
   * fields.
   */
  @NonNull
  public final IncludeTitleBarBinding rlHead;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvCommonAddress;

  @NonNull
  public final TextView tvTest;

  private PersonalInfoActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSave,
      @NonNull EditText etContact,
      @NonNull EditText etName,
      @NonNull ImageView ivAvatar,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull TextView tvAccount,
      @NonNull TextView tvCommonAddress,
      @NonNull TextView tvTest) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etContact = etContact;
    this.etName = etName;
    this.ivAvatar = ivAvatar;
    this.rlHead = rlHead;
    this.tvAccount = tvAccount;
    this.tvCommonAddress = tvCommonAddress;
    this.tvTest = tvTest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies LayoutParams; with attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.personal_info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalInfoActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_contact;
      EditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // rl_head has to be found first because its children are resolved by
      // IncludeTitleBarBinding.bind against that view, not against rootView.
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_common_address;
      TextView tvCommonAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonAddress == null) {
        break missingId;
      }

      id = R.id.tv_test;
      TextView tvTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTest == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new PersonalInfoActivityBinding((LinearLayout) rootView, btnSave, etContact, etName, ivAvatar, binding_rlHead, tvAccount, tvCommonAddress, tvTest);
    }
    // For example, with et_name absent, id still holds R.id.et_name and the message ends in
    // id/et_name, while iv_avatar and the later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
