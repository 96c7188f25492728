/*
 * Wraps the map search address screen, whose root is a LinearLayout, and exposes nine child views.
 * Among them are an AMap MapView and an included title bar held as an IncludeTitleBarBinding. bind
 * resolves them by id in field order and builds the instance only when all are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.evsatro.runfast.R;

/**
 * Holds the views of map_search_address_activity.
 */
public final class MapSearchAddressActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etSearch;

  /**
   * This binding only stores the reference and calls none of the map's lifecycle methods.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final IncludeTitleBarBinding rlHead;

  @NonNull
  public final RecyclerView rvCity;

  @NonNull
  public final TextView tvPosition;

  private MapSearchAddressActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnConfirm,
      @NonNull TextView btnSearch,
      @NonNull EditText etAddress,
      @NonNull EditText etName,
      @NonNull EditText etSearch,
      @NonNull MapView mapView,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull RecyclerView rvCity,
      @NonNull TextView tvPosition) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnSearch = btnSearch;
    this.etAddress = etAddress;
    this.etName = etName;
    this.etSearch = etSearch;
    this.mapView = mapView;
    this.rlHead = rlHead;
    this.rvCity = rvCity;
    this.tvPosition = tvPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSearchAddressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapSearchAddressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so bind always receives the layout's own
    // root. parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.map_search_address_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSearchAddressActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.map_view;
      // The map view is found by a plain id search like the others. A view of another class under
      // map_view would fail the assignment with ClassCastException.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // The title bar's root is wrapped before rv_city and tv_position are searched. The field
      // receives this wrapped binding, not the raw view.
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.rv_city;
      RecyclerView rvCity = ViewBindings.findChildViewById(rootView, id);
      if (rvCity == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a LinearLayout throws
      // ClassCastException only after all nine lookups have succeeded.
      return new MapSearchAddressActivityBinding((LinearLayout) rootView, btnConfirm, btnSearch, etAddress, etName, etSearch, mapView, binding_rlHead, rvCity, tvPosition);
    }
    // Reached only through a break, with id naming the failed lookup; for example, it is
    // R.id.et_search if that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
