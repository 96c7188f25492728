/*
 * Wraps one goods row, a LinearLayout root holding three TextViews that bind finds by id after
 * inflation. bind returns a complete instance or throws a NullPointerException naming the first
 * missing id.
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
 * Holds the views of order_content_item. One line of an order's goods.
 */
public final class OrderContentItemBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot. The three TextViews are found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvPrice;

  private OrderContentItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvName,
      @NonNull TextView tvNum,
      @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build the row's layout params
    // from parent while leaving the row detached. Passing true adds it with addView and so needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.order_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderContentItemBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root is cast, not searched for. If all three ids are found but the root is not a
      // LinearLayout, this throws ClassCastException.
      return new OrderContentItemBinding((LinearLayout) rootView, tvName, tvNum, tvPrice);
    }
    // Example: with tv_num absent, tv_name is found first, the break leaves id at R.id.tv_num, and
    // the message ends in that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
