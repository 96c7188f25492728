/*
 * Binds the send_order_item layout to typed fields. The inflate forms build the view tree from the
 * layout resource and hand its root to bind. bind looks up the eleven child views by ID under that
 * root and passes them, with the root, to the private constructor. The result either holds every
 * view or is never created, because the first lookup that fails throws instead.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of send_order_item (a channel row of SendOrderDialog).
 */
public final class SendOrderItemBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as FrameLayout rather than
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivStatus204;

  @NonNull
  public final ImageView ivTips;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llFee;

  @NonNull
  public final LinearLayout llStatus204;

  @NonNull
  public final TextView tvDeliveryName;

  @NonNull
  public final TextView tvDiscountFee;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvStatus204;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private SendOrderItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivSelect,
      @NonNull ImageView ivStatus204,
      @NonNull ImageView ivTips,
      @NonNull LinearLayout llContent,
      @NonNull LinearLayout llFee,
      @NonNull LinearLayout llStatus204,
      @NonNull TextView tvDeliveryName,
      @NonNull TextView tvDiscountFee,
      @NonNull TextView tvDistance,
      @NonNull TextView tvFee,
      @NonNull TextView tvStatus204) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.ivStatus204 = ivStatus204;
    this.ivTips = ivTips;
    this.llContent = llContent;
    this.llFee = llFee;
    this.llStatus204 = llStatus204;
    this.tvDeliveryName = tvDeliveryName;
    this.tvDiscountFee = tvDiscountFee;
    this.tvDistance = tvDistance;
    this.tvFee = tvFee;
    this.tvStatus204 = tvStatus204;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it to one.
   */
  @NonNull
  public static SendOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from it. Attaching is left
    // to addView below, because inflating with attach set to true would return the parent instead
    // of the row root that bind needs.
    View root = inflater.inflate(R.layout.send_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendOrderItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break out of the labelled block it still holds the ID of
    // the first view that was not found.
    int id;
    missingId: {
      id = R.id.iv_select;
      // findChildViewById searches the views beneath rootView. A null result breaks out of the
      // block, skipping the return and reaching the exception.
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_status204;
      ImageView ivStatus204 = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus204 == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_fee;
      LinearLayout llFee = ViewBindings.findChildViewById(rootView, id);
      if (llFee == null) {
        break missingId;
      }

      id = R.id.ll_status204;
      LinearLayout llStatus204 = ViewBindings.findChildViewById(rootView, id);
      if (llStatus204 == null) {
        break missingId;
      }

      id = R.id.tv_delivery_name;
      TextView tvDeliveryName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryName == null) {
        break missingId;
      }

      id = R.id.tv_discount_fee;
      TextView tvDiscountFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountFee == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_status204;
      TextView tvStatus204 = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus204 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout. Any other root type fails here
      // with a ClassCastException.
      return new SendOrderItemBinding((FrameLayout) rootView, ivSelect, ivStatus204, ivTips,
          llContent, llFee, llStatus204, tvDeliveryName, tvDiscountFee,
          tvDistance, tvFee, tvStatus204);
    }
    // getResourceName turns the saved ID into its full resource name. If iv_tips is absent, for
    // example, the message ends with id/iv_tips and the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
