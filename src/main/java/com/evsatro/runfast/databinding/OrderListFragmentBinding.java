/*
 * Binds the views of the order list layout to typed fields so a fragment can use them without its
 * own lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * finds ten required child views in a fixed order and stops at the first one that is missing,
 * throwing an exception that names that view's resource. On success it builds the binding with the
 * root cast to ConstraintLayout, so every field is set for the life of the object.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

public final class OrderListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupNoOrder;

  @NonNull
  public final Group groupResetting;

  @NonNull
  public final ImageView ivNoOrder;

  @NonNull
  public final ImageView ivResetting;

  @NonNull
  public final CardView llNewOrder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvExceptionDesc;

  @NonNull
  public final TextView tvNoOrder;

  @NonNull
  public final TextView tvResetting;

  /**
   * Private, so bind is the only way in, and it calls this only after every lookup has returned a
   * view; no field can be null.
   */
  private OrderListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupNoOrder, @NonNull Group groupResetting, @NonNull ImageView ivNoOrder,
      @NonNull ImageView ivResetting, @NonNull CardView llNewOrder,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView tvExceptionDesc, @NonNull TextView tvNoOrder, @NonNull TextView tvResetting) {
    this.rootView = rootView;
    this.groupNoOrder = groupNoOrder;
    this.groupResetting = groupResetting;
    this.ivNoOrder = ivNoOrder;
    this.ivResetting = ivResetting;
    this.llNewOrder = llNewOrder;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvExceptionDesc = tvExceptionDesc;
    this.tvNoOrder = tvNoOrder;
    this.tvResetting = tvResetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the root is not yet a child of parent, then adds it
    // only when asked; the view tree is bound the same way in both cases.
    View root = inflater.inflate(R.layout.order_list_fragment, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Any break leaves this block, skips the return and goes to the error path below; id then
    // still holds the id whose lookup failed.
    missingId: {
      id = R.id.group_no_order;
      Group groupNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (groupNoOrder == null) {
        break missingId;
      }

      id = R.id.group_resetting;
      Group groupResetting = ViewBindings.findChildViewById(rootView, id);
      if (groupResetting == null) {
        break missingId;
      }

      id = R.id.iv_no_order;
      ImageView ivNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivNoOrder == null) {
        break missingId;
      }

      id = R.id.iv_resetting;
      ImageView ivResetting = ViewBindings.findChildViewById(rootView, id);
      if (ivResetting == null) {
        break missingId;
      }

      id = R.id.llNewOrder;
      CardView llNewOrder = ViewBindings.findChildViewById(rootView, id);
      if (llNewOrder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_exception_desc;
      TextView tvExceptionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionDesc == null) {
        break missingId;
      }

      id = R.id.tv_no_order;
      TextView tvNoOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOrder == null) {
        break missingId;
      }

      id = R.id.tv_resetting;
      TextView tvResetting = ViewBindings.findChildViewById(rootView, id);
      if (tvResetting == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new OrderListFragmentBinding((ConstraintLayout) rootView, groupNoOrder, groupResetting,
          ivNoOrder, ivResetting, llNewOrder, recyclerView, refreshLayout, tvExceptionDesc,
          tvNoOrder, tvResetting);
    }
    // Example: if the first seven lookups succeed and tv_exception_desc is absent, id holds
    // R.id.tv_exception_desc. The message then gives its full resource name, so the error points
    // at that one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
