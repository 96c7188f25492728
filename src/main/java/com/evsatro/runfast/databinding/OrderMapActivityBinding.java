/*
 * Binds order_map_activity, whose LinearLayout root holds an included title bar and a MapView from
 * com.amap.api.maps. bind finds the include's root by id and wraps it through
 * IncludeTitleBarBinding.bind, then finds the map view, stopping at the first id that is missing;
 * both inflate overloads end in bind.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.evsatro.runfast.R;

/**
 * Holds the views of order_map_activity. rlHead is bound from the included title bar.
 */
public final class OrderMapActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeTitleBarBinding rlHead;

  /**
   * bind only looks this view up and calls nothing on it, so any further setup stays with the code
   * that owns the binding.
   */
  @NonNull
  public final MapView mapView;

  private OrderMapActivityBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull MapView mapView) {
    this.rootView = rootView;
    this.rlHead = rlHead;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderMapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderMapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies LayoutParams; with attachToParent
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.order_map_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderMapActivityBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // The title bar's own views are resolved by IncludeTitleBarBinding.bind against the found
      // include root, and this happens before map_view is looked up.
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new OrderMapActivityBinding((LinearLayout) rootView, binding_rlHead, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
