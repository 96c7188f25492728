/*
 * Wraps freezing_activity: under a LinearLayout root it collects ll_call, the shared title bar and
 * the TextViews tv_reason, tv_status, tv_team_tel and tv_time. inflate builds the tree and hands
 * it to bind. bind returns a binding only when all six children are found, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of freezing_activity.
 */
public final class FreezingActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCall;

  @NonNull
  public final IncludeTitleBarBinding rlHead;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTeamTel;

  @NonNull
  public final TextView tvTime;

  private FreezingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCall,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull TextView tvReason,
      @NonNull TextView tvStatus,
      @NonNull TextView tvTeamTel,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llCall = llCall;
    this.rlHead = rlHead;
    this.tvReason = tvReason;
    this.tvStatus = tvStatus;
    this.tvTeamTel = tvTeamTel;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreezingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FreezingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens in the next step and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.freezing_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreezingActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id is reported: with ll_call and tv_time both absent, ll_call is
    // tried first and named.
    missingId: {
      id = R.id.ll_call;
      LinearLayout llCall = ViewBindings.findChildViewById(rootView, id);
      if (llCall == null) {
        break missingId;
      }

      id = R.id.rl_head;
      // The title bar is fetched as a plain View and then bound through IncludeTitleBarBinding,
      // which casts it to RelativeLayout and checks btn_back, tv_right and tv_title itself.
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_team_tel;
      TextView tvTeamTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamTel == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Arguments follow the constructor order, with the title bar passed as its binding rather
      // than as a view.
      return new FreezingActivityBinding((LinearLayout) rootView, llCall, binding_rlHead, tvReason, tvStatus, tvTeamTel, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
