/*
 * Gives typed access to scan_send_orders_activity: three text views and the included title bar,
 * the latter wrapped in an IncludeTitleBarBinding. inflate builds the tree and always routes
 * through bind. bind checks each id in turn and builds the holder only once every lookup has
 * returned a view.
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
 * Holds the views of scan_send_orders_activity.
 */
public final class ScanSendOrdersActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnScan;

  /**
   * The nested binding built in bind from the view found under R.id.rl_head.
   */
  @NonNull
  public final IncludeTitleBarBinding rlHead;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvResult;

  private ScanSendOrdersActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnScan,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull TextView tvCode,
      @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.rlHead = rlHead;
    this.tvCode = tvCode;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanSendOrdersActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanSendOrdersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; a true attachToParent requires
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.scan_send_orders_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanSendOrdersActivityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; a null lookup breaks out without changing it, so the message
    // after the block names that view.
    int id;
    missingId: {
      id = R.id.btn_scan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.rl_head;
      // A plain View, since it only serves as the root handed to IncludeTitleBarBinding.bind.
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      return new ScanSendOrdersActivityBinding((LinearLayout) rootView, btnScan, binding_rlHead, tvCode, tvResult);
    }
    // Example: if tv_result is the only missing view, all earlier lookups succeed, id ends as
    // R.id.tv_result and the thrown message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
