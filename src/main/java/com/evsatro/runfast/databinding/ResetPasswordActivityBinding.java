/*
 * Maps the reset_password_activity tree onto typed fields, including a nested
 * IncludeTitleBarBinding for the included title bar. Control runs from inflate to bind to the
 * private constructor. bind looks up each view in alphabetical order of its id name and stops at
 * the first id it cannot find. Otherwise it hands all results, plus the root cast to LinearLayout,
 * to the constructor. All fields are final and filled once from that single pass.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of reset_password_activity.
 */
public final class ResetPasswordActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etRePassword;

  @NonNull
  public final FrameLayout flFragment;

  @NonNull
  public final LinearLayout llSetPassword;

  /**
   * Holds the nested binding built from the view found under R.id.rl_head, not the raw view
   * itself.
   */
  @NonNull
  public final IncludeTitleBarBinding rlHead;

  @NonNull
  public final TextView tvTel;

  private ResetPasswordActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm,
      @NonNull EditText etCode,
      @NonNull EditText etPassword,
      @NonNull EditText etRePassword,
      @NonNull FrameLayout flFragment,
      @NonNull LinearLayout llSetPassword,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull TextView tvTel) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.etRePassword = etRePassword;
    this.flFragment = flFragment;
    this.llSetPassword = llSetPassword;
    this.rlHead = rlHead;
    this.tvTel = tvTel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; attaching, when requested, is a
    // separate addView call and needs a non-null parent.
    View root = inflater.inflate(R.layout.reset_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordActivityBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, and the break follows that lookup at once, so after the
    // labeled block it names whichever view came back null.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_re_password;
      EditText etRePassword = ViewBindings.findChildViewById(rootView, id);
      if (etRePassword == null) {
        break missingId;
      }

      id = R.id.fl_fragment;
      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.ll_set_password;
      LinearLayout llSetPassword = ViewBindings.findChildViewById(rootView, id);
      if (llSetPassword == null) {
        break missingId;
      }

      id = R.id.rl_head;
      // Typed as a plain View because it only has to exist here; the typed wrapper is made from it
      // on the next step.
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // The nested binding is built before tv_tel is checked, so a missing tv_tel still fails
      // after this call and the nested binding is dropped with the exception.
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.tv_tel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      return new ResetPasswordActivityBinding((LinearLayout) rootView, btnConfirm, etCode, etPassword, etRePassword, flFragment, llSetPassword, binding_rlHead, tvTel);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
