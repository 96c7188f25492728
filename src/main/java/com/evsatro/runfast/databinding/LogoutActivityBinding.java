/*
 * Wraps the logout screen, whose root is a LinearLayout, and exposes nine child views. One of them
 * is an included title bar, held as its own IncludeTitleBarBinding. inflate builds the tree and
 * passes it to bind. bind finds each child by id in field order and either returns a complete
 * instance or throws a NullPointerException naming the first id it could not find.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of logout_activity.
 */
public final class LogoutActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final LinearLayout llCall;

  @NonNull
  public final LinearLayout llLogOut;

  @NonNull
  public final LinearLayout llLogouting;

  /**
   * Holds the binding of the included layout, not a View, so its views are reached through this
   * object.
   */
  @NonNull
  public final IncludeTitleBarBinding rlHead;

  @NonNull
  public final RecyclerView rvLogoutPremise;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvTel;

  @NonNull
  public final TextView tvTels;

  private LogoutActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnLogout,
      @NonNull LinearLayout llCall,
      @NonNull LinearLayout llLogOut,
      @NonNull LinearLayout llLogouting,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull RecyclerView rvLogoutPremise,
      @NonNull TextView tvAgreement,
      @NonNull TextView tvTel,
      @NonNull TextView tvTels) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.llCall = llCall;
    this.llLogOut = llLogOut;
    this.llLogouting = llLogouting;
    this.rlHead = rlHead;
    this.rvLogoutPremise = rvLogoutPremise;
    this.tvAgreement = tvAgreement;
    this.tvTel = tvTel;
    this.tvTels = tvTels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation. When attachToParent is true, parent must be non-null,
    // because the root is then attached by hand with addView.
    View root = inflater.inflate(R.layout.logout_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogoutActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.llCall;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.ll_log_out;
      LinearLayout llLogOut = ViewBindings.findChildViewById(rootView, id);
      if (llLogOut == null) {
        break missingId;
      }

      id = R.id.ll_logouting;
      LinearLayout llLogouting = ViewBindings.findChildViewById(rootView, id);
      if (llLogouting == null) {
        break missingId;
      }

      id = R.id.rl_head;
      // Found as a plain View because it is the root of an included layout. It still goes through
      // the missing-id check before it is wrapped.
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // Wrapping happens right after the lookup and before the remaining views are searched. Any
      // exception thrown by IncludeTitleBarBinding.bind therefore surfaces before
      // rv_logout_premise and later ids are checked.
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.rv_logout_premise;
      RecyclerView rvLogoutPremise = ViewBindings.findChildViewById(rootView, id);
      if (rvLogoutPremise == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_tel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      id = R.id.tv_tels;
      TextView tvTels = ViewBindings.findChildViewById(rootView, id);
      if (tvTels == null) {
        break missingId;
      }

      // The root is cast, not looked up. If every id is found but the root is not a LinearLayout,
      // this throws ClassCastException.
      return new LogoutActivityBinding((LinearLayout) rootView, btnLogout, llCall, llLogOut, llLogouting, binding_rlHead, rvLogoutPremise, tvAgreement, tvTel, tvTels);
    }
    // id still holds the failed lookup's id, so the message names that view; for example, it is
    // R.id.rv_logout_premise when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
