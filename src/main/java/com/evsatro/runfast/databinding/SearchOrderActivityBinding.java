/*
 * Binds the search_order_activity tree: a back control, search field and button, a row of type
 * text views with its container, a tips text, and a SwipeRefreshLayout with a RecyclerView.
 * inflate creates the tree from the layout, attaches it only when asked, and passes the root to
 * bind. bind fetches each child in declaration order and leaves the labeled block at the first
 * null to throw. Otherwise it builds the holder with every view. Each field is final, so a fresh
 * tree needs a fresh call to bind.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of search_order_activity. The ten type chips are tvType1 to tvType10.
 */
public final class SearchOrderActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final TextView btnSearch;

  /**
   * Found by its own id, as the type views are by theirs; every lookup searches the subtrees of
   * the root's children at any depth, so nesting does not matter to bind.
   */
  @NonNull
  public final LinearLayout llTypes;

  /**
   * The ten type views are separate fields rather than an array, so code that handles them as a
   * group must list each one, and bind checks them from tv_type1 up to tv_type10.
   */
  @NonNull
  public final TextView tvType1;

  @NonNull
  public final TextView tvType2;

  @NonNull
  public final TextView tvType3;

  @NonNull
  public final TextView tvType4;

  @NonNull
  public final TextView tvType5;

  @NonNull
  public final TextView tvType6;

  @NonNull
  public final TextView tvType7;

  @NonNull
  public final TextView tvType8;

  @NonNull
  public final TextView tvType9;

  @NonNull
  public final TextView tvType10;

  @NonNull
  public final TextView groupTips;

  /**
   * Found independently of recyclerView; bind only requires both ids to exist somewhere under the
   * root, not that one contains the other.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private SearchOrderActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack,
      @NonNull EditText etSearch,
      @NonNull TextView btnSearch,
      @NonNull LinearLayout llTypes,
      @NonNull TextView tvType1,
      @NonNull TextView tvType2,
      @NonNull TextView tvType3,
      @NonNull TextView tvType4,
      @NonNull TextView tvType5,
      @NonNull TextView tvType6,
      @NonNull TextView tvType7,
      @NonNull TextView tvType8,
      @NonNull TextView tvType9,
      @NonNull TextView tvType10,
      @NonNull TextView groupTips,
      @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearch = etSearch;
    this.btnSearch = btnSearch;
    this.llTypes = llTypes;
    this.tvType1 = tvType1;
    this.tvType2 = tvType2;
    this.tvType3 = tvType3;
    this.tvType4 = tvType4;
    this.tvType5 = tvType5;
    this.tvType6 = tvType6;
    this.tvType7 = tvType7;
    this.tvType8 = tvType8;
    this.tvType9 = tvType9;
    this.tvType10 = tvType10;
    this.groupTips = groupTips;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchOrderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout attributes are not turned into
    // layout params since there is no parent to read them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchOrderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_order_activity, parent, false);
    // Reached only when attachToParent is true, so in that case parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchOrderActivityBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookup order is btn_back, et_search, btn_search, ll_types, tv_type1 to tv_type10,
    // group_tips, refresh_layout, recycler_view; if both et_search and tv_type3 are missing, the
    // message names et_search.
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.ll_types;
      LinearLayout llTypes = ViewBindings.findChildViewById(rootView, id);
      if (llTypes == null) {
        break missingId;
      }

      id = R.id.tv_type1;
      // findChildViewById walks the root's children in child order and returns the first match in
      // their subtrees, so if an id appears twice, the one reached first is bound.
      TextView tvType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvType1 == null) {
        break missingId;
      }

      id = R.id.tv_type2;
      TextView tvType2 = ViewBindings.findChildViewById(rootView, id);
      if (tvType2 == null) {
        break missingId;
      }

      id = R.id.tv_type3;
      TextView tvType3 = ViewBindings.findChildViewById(rootView, id);
      if (tvType3 == null) {
        break missingId;
      }

      id = R.id.tv_type4;
      TextView tvType4 = ViewBindings.findChildViewById(rootView, id);
      if (tvType4 == null) {
        break missingId;
      }

      id = R.id.tv_type5;
      TextView tvType5 = ViewBindings.findChildViewById(rootView, id);
      if (tvType5 == null) {
        break missingId;
      }

      id = R.id.tv_type6;
      TextView tvType6 = ViewBindings.findChildViewById(rootView, id);
      if (tvType6 == null) {
        break missingId;
      }

      id = R.id.tv_type7;
      TextView tvType7 = ViewBindings.findChildViewById(rootView, id);
      if (tvType7 == null) {
        break missingId;
      }

      id = R.id.tv_type8;
      TextView tvType8 = ViewBindings.findChildViewById(rootView, id);
      if (tvType8 == null) {
        break missingId;
      }

      id = R.id.tv_type9;
      TextView tvType9 = ViewBindings.findChildViewById(rootView, id);
      if (tvType9 == null) {
        break missingId;
      }

      id = R.id.tv_type10;
      // The generic result is cast on assignment, so a widget of another type under this id throws
      // ClassCastException here rather than taking the missing-view path.
      TextView tvType10 = ViewBindings.findChildViewById(rootView, id);
      if (tvType10 == null) {
        break missingId;
      }

      id = R.id.group_tips;
      TextView groupTips = ViewBindings.findChildViewById(rootView, id);
      if (groupTips == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly; most of them are
      // TextViews, so swapping two would still compile and bind the wrong view to a field.
      return new SearchOrderActivityBinding((LinearLayout) rootView, btnBack, etSearch, btnSearch, llTypes, tvType1, tvType2, tvType3,
          tvType4, tvType5, tvType6, tvType7, tvType8, tvType9, tvType10, groupTips,
          refreshLayout, recyclerView);
    }
    // getResourceName gives the full name of the id, of the form package:type/entry, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
