/*
 * Binds view_tag_single_select, a layout whose root is itself the RecyclerView. Because of that,
 * bind looks nothing up by ID: it casts the root and stores the same object both as the root and
 * as rvTagSingleSelect.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evsatro.runfast.R;

/**
 * Holds the views of view_tag_single_select, whose root is the RecyclerView itself.
 */
public final class ViewTagSingleSelectBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvTagSingleSelect;

  private ViewTagSingleSelectBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvTagSingleSelect) {
    this.rootView = rootView;
    this.rvTagSingleSelect = rvTagSingleSelect;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTagSingleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView attaches it, so bind receives the
    // RecyclerView and not the parent.
    View root = inflater.inflate(R.layout.view_tag_single_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTagSingleSelectBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView instead of failing later in
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a RecyclerView fails here with a ClassCastException.
    RecyclerView rvTagSingleSelect = (RecyclerView) rootView;
    return new ViewTagSingleSelectBinding(rvTagSingleSelect, rvTagSingleSelect);
  }
}
