/*
 * Collects the views of reset_password_fragment1 into one holder. inflate creates the tree, and
 * bind finds five children by id in the order written. Only when all five exist does bind pass
 * them, with the LinearLayout root, to the constructor. The first missing id ends the search and
 * is reported as a NullPointerException naming that resource, so later ids are never checked.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of reset_password_fragment1.
 */
public final class ResetPasswordFragment1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnFindLoginName;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etLoginName;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final RelativeLayout rlLoginName;

  private ResetPasswordFragment1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView btnFindLoginName,
      @NonNull Button btnNext,
      @NonNull EditText etLoginName,
      @NonNull EditText etTel,
      @NonNull RelativeLayout rlLoginName) {
    this.rootView = rootView;
    this.btnFindLoginName = btnFindLoginName;
    this.btnNext = btnNext;
    this.etLoginName = etLoginName;
    this.etTel = etTel;
    this.rlLoginName = rlLoginName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordFragment1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordFragment1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build the root's layout params; the addView below does the
    // attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.reset_password_fragment1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordFragment1Binding bind(@NonNull View rootView) {
    // Example: if et_login_name and rl_login_name are both absent, the search stops at
    // et_login_name, so the message names et_login_name and rl_login_name is never looked up.
    int id;
    missingId: {
      id = R.id.btn_find_login_name;
      TextView btnFindLoginName = ViewBindings.findChildViewById(rootView, id);
      if (btnFindLoginName == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_login_name;
      EditText etLoginName = ViewBindings.findChildViewById(rootView, id);
      if (etLoginName == null) {
        break missingId;
      }

      id = R.id.et_tel;
      EditText etTel = ViewBindings.findChildViewById(rootView, id);
      if (etTel == null) {
        break missingId;
      }

      id = R.id.rl_login_name;
      // The lookup covers the subtrees of the root's children at any depth, so moving
      // rl_login_name deeper in the layout does not change bind as long as its id and type stay.
      RelativeLayout rlLoginName = ViewBindings.findChildViewById(rootView, id);
      if (rlLoginName == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the bound view is not a LinearLayout, for
      // example when bind is given a child view instead of the layout root.
      return new ResetPasswordFragment1Binding((LinearLayout) rootView, btnFindLoginName, btnNext, etLoginName, etTel, rlLoginName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
