/*
 * Holds typed references to the views of the main_activity layout, whose root is a
 * LinearLayoutCompat. inflate builds the view tree, attaches it to the parent if asked, and passes
 * the root to bind. bind looks up each required child by id in a fixed order and builds the
 * binding only when all of them are found. If any lookup fails, it throws a NullPointerException
 * naming the first missing resource, so a layout edit that drops or renames an id shows up at
 * inflation instead of as a null field later. Every public field is final and non-null once an
 * instance exists.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.evsatro.runfast.R;
import com.evsatro.runfast.views.FlycoTabLayout.SlidingTabLayout;
import com.evsatro.runfast.views.MaxHeightRecyclerView;
import com.evsatro.runfast.views.selectView.TagSingleSelectView;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Field order matches the constructor's parameter order and the lookup order in bind; a new view
   * needs an entry in all three places.
   */
  @NonNull
  public final TextView btBatch;

  @NonNull
  public final TextView btBatchCancel;

  @NonNull
  public final TextView btBatchSend;

  @NonNull
  public final TextView btHis;

  @NonNull
  public final ImageButton btnCenter;

  @NonNull
  public final ImageButton btnScan;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final MaterialButton btnStoreAll;

  @NonNull
  public final MaterialButton btnStoreCancel;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clStore;

  @NonNull
  public final LinearLayoutCompat cvBtView;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivSelectAllItem;

  @NonNull
  public final ImageView ivStoreArrow;

  @NonNull
  public final LinearLayout llAllLayout;

  @NonNull
  public final LinearLayoutCompat llExceptionTip;

  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final LinearLayoutCompat llOverTimeOrder;

  @NonNull
  public final LinearLayout llTablayout;

  @NonNull
  public final LinearLayout llViewFilter;

  @NonNull
  public final ViewPager pager;

  /**
   * redPoint is declared as a plain View, so callers get only View methods, such as setting
   * visibility, unless they cast it.
   */
  @NonNull
  public final View redPoint;

  @NonNull
  public final RelativeLayout rlSelectStore;

  @NonNull
  public final MaxHeightRecyclerView rvStore;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final TagSingleSelectView tagSelectView;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvCreateImageOrder;

  @NonNull
  public final TextView tvCreateNormalOrder;

  @NonNull
  public final TextView tvExceptionCount;

  @NonNull
  public final TextView tvExceptionDesc;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvStoreName;

  @NonNull
  public final View viewCloseSelectStore;

  /**
   * This field is typed TextView, matching the widget found under R.id.viewImageOrderLine.
   */
  @NonNull
  public final TextView viewImageOrderLine;

  /**
   * Private, so instances come only from bind, which has already checked every argument. The
   * constructor itself only assigns fields and checks nothing.
   */
  private MainActivityBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btBatch,
      @NonNull TextView btBatchCancel, @NonNull TextView btBatchSend, @NonNull TextView btHis,
      @NonNull ImageButton btnCenter, @NonNull ImageButton btnScan, @NonNull TextView btnSearch,
      @NonNull MaterialButton btnStoreAll, @NonNull MaterialButton btnStoreCancel,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clStore,
      @NonNull LinearLayoutCompat cvBtView, @NonNull ImageView ivFilter,
      @NonNull ImageView ivSelectAllItem, @NonNull ImageView ivStoreArrow,
      @NonNull LinearLayout llAllLayout, @NonNull LinearLayoutCompat llExceptionTip,
      @NonNull LinearLayout llFilter, @NonNull LinearLayoutCompat llOverTimeOrder,
      @NonNull LinearLayout llTablayout, @NonNull LinearLayout llViewFilter,
      @NonNull ViewPager pager, @NonNull View redPoint, @NonNull RelativeLayout rlSelectStore,
      @NonNull MaxHeightRecyclerView rvStore, @NonNull SlidingTabLayout tabLayout,
      @NonNull TagSingleSelectView tagSelectView, @NonNull TextView tvAll,
      @NonNull TextView tvCreateImageOrder, @NonNull TextView tvCreateNormalOrder,
      @NonNull TextView tvExceptionCount, @NonNull TextView tvExceptionDesc,
      @NonNull TextView tvExit, @NonNull TextView tvFilter, @NonNull TextView tvStoreName,
      @NonNull View viewCloseSelectStore, @NonNull TextView viewImageOrderLine) {
    this.rootView = rootView;
    this.btBatch = btBatch;
    this.btBatchCancel = btBatchCancel;
    this.btBatchSend = btBatchSend;
    this.btHis = btHis;
    this.btnCenter = btnCenter;
    this.btnScan = btnScan;
    this.btnSearch = btnSearch;
    this.btnStoreAll = btnStoreAll;
    this.btnStoreCancel = btnStoreCancel;
    this.clContent = clContent;
    this.clStore = clStore;
    this.cvBtView = cvBtView;
    this.ivFilter = ivFilter;
    this.ivSelectAllItem = ivSelectAllItem;
    this.ivStoreArrow = ivStoreArrow;
    this.llAllLayout = llAllLayout;
    this.llExceptionTip = llExceptionTip;
    this.llFilter = llFilter;
    this.llOverTimeOrder = llOverTimeOrder;
    this.llTablayout = llTablayout;
    this.llViewFilter = llViewFilter;
    this.pager = pager;
    this.redPoint = redPoint;
    this.rlSelectStore = rlSelectStore;
    this.rvStore = rvStore;
    this.tabLayout = tabLayout;
    this.tagSelectView = tagSelectView;
    this.tvAll = tvAll;
    this.tvCreateImageOrder = tvCreateImageOrder;
    this.tvCreateNormalOrder = tvCreateNormalOrder;
    this.tvExceptionCount = tvExceptionCount;
    this.tvExceptionDesc = tvExceptionDesc;
    this.tvExit = tvExit;
    this.tvFilter = tvFilter;
    this.tvStoreName = tvStoreName;
    this.viewCloseSelectStore = viewCloseSelectStore;
    this.viewImageOrderLine = viewImageOrderLine;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the same LinearLayoutCompat that was passed to bind, not a wrapper.
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against a
    // container. This fits Activity.setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the layout's own root rather than the parent;
    // a non-null parent is still used to build layout params.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      // The root is attached by hand after inflation. Passing attachToParent true with a null
      // parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before searching, so after a break, id still holds the failing view's id
    // for the error message below.
    missingId: {
      id = R.id.btBatch;
      // findChildViewById searches only below rootView, so a view with this id elsewhere in the
      // window does not count.
      TextView btBatch = ViewBindings.findChildViewById(rootView, id);
      if (btBatch == null) {
        break missingId;
      }

      id = R.id.btBatchCancel;
      TextView btBatchCancel = ViewBindings.findChildViewById(rootView, id);
      if (btBatchCancel == null) {
        break missingId;
      }

      id = R.id.btBatchSend;
      TextView btBatchSend = ViewBindings.findChildViewById(rootView, id);
      if (btBatchSend == null) {
        break missingId;
      }

      id = R.id.btHis;
      TextView btHis = ViewBindings.findChildViewById(rootView, id);
      if (btHis == null) {
        break missingId;
      }

      // The XML id btn_center differs in spelling from the camelCase field. Only R.id.btn_center
      // has to exist in the layout; the field name can stay as it is.
      id = R.id.btn_center;
      ImageButton btnCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnCenter == null) {
        break missingId;
      }

      id = R.id.btnScan;
      ImageButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      // The generic lookup casts to MaterialButton on assignment. If this id points at another
      // widget type, ClassCastException is thrown here, before the null check.
      id = R.id.btn_store_all;
      MaterialButton btnStoreAll = ViewBindings.findChildViewById(rootView, id);
      if (btnStoreAll == null) {
        break missingId;
      }

      id = R.id.btn_store_cancel;
      MaterialButton btnStoreCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnStoreCancel == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.cl_store;
      ConstraintLayout clStore = ViewBindings.findChildViewById(rootView, id);
      if (clStore == null) {
        break missingId;
      }

      id = R.id.cvBtView;
      LinearLayoutCompat cvBtView = ViewBindings.findChildViewById(rootView, id);
      if (cvBtView == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivSelectAllItem;
      ImageView ivSelectAllItem = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAllItem == null) {
        break missingId;
      }

      id = R.id.iv_store_arrow;
      ImageView ivStoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreArrow == null) {
        break missingId;
      }

      id = R.id.llAllLayout;
      LinearLayout llAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAllLayout == null) {
        break missingId;
      }

      id = R.id.ll_exception_tip;
      LinearLayoutCompat llExceptionTip = ViewBindings.findChildViewById(rootView, id);
      if (llExceptionTip == null) {
        break missingId;
      }

      id = R.id.ll_filter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
        break missingId;
      }

      id = R.id.ll_over_time_order;
      LinearLayoutCompat llOverTimeOrder = ViewBindings.findChildViewById(rootView, id);
      if (llOverTimeOrder == null) {
        break missingId;
      }

      id = R.id.llTablayout;
      LinearLayout llTablayout = ViewBindings.findChildViewById(rootView, id);
      if (llTablayout == null) {
        break missingId;
      }

      id = R.id.ll_view_filter;
      LinearLayout llViewFilter = ViewBindings.findChildViewById(rootView, id);
      if (llViewFilter == null) {
        break missingId;
      }

      // Lookup order decides only which id is reported when several are missing. For example, if
      // both pager and tab_layout are absent, the message names pager because it is checked first.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.red_point;
      View redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.rl_select_store;
      RelativeLayout rlSelectStore = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectStore == null) {
        break missingId;
      }

      id = R.id.rv_store;
      MaxHeightRecyclerView rvStore = ViewBindings.findChildViewById(rootView, id);
      if (rvStore == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      SlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // TagSingleSelectView is the app's own view class; main_activity must declare
      // tag_select_view with that type, or binding fails here.
      id = R.id.tag_select_view;
      TagSingleSelectView tagSelectView = ViewBindings.findChildViewById(rootView, id);
      if (tagSelectView == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_create_image_order;
      TextView tvCreateImageOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateImageOrder == null) {
        break missingId;
      }

      id = R.id.tv_create_normal_order;
      TextView tvCreateNormalOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateNormalOrder == null) {
        break missingId;
      }

      id = R.id.tv_exception_count;
      TextView tvExceptionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionCount == null) {
        break missingId;
      }

      id = R.id.tv_exception_desc;
      TextView tvExceptionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExceptionDesc == null) {
        break missingId;
      }

      id = R.id.tvExit;
      TextView tvExit = ViewBindings.findChildViewById(rootView, id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_store_name;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      id = R.id.view_close_select_store;
      View viewCloseSelectStore = ViewBindings.findChildViewById(rootView, id);
      if (viewCloseSelectStore == null) {
        break missingId;
      }

      // Last required lookup; only getting past it leads to the constructor.
      id = R.id.viewImageOrderLine;
      TextView viewImageOrderLine = ViewBindings.findChildViewById(rootView, id);
      if (viewImageOrderLine == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a
      // LinearLayoutCompat throws ClassCastException rather than the missing-view error.
      return new MainActivityBinding((LinearLayoutCompat) rootView, btBatch, btBatchCancel,
          btBatchSend, btHis, btnCenter, btnScan, btnSearch, btnStoreAll, btnStoreCancel, clContent,
          clStore, cvBtView, ivFilter, ivSelectAllItem, ivStoreArrow, llAllLayout, llExceptionTip,
          llFilter, llOverTimeOrder, llTablayout, llViewFilter, pager, redPoint, rlSelectStore,
          rvStore, tabLayout, tagSelectView, tvAll, tvCreateImageOrder, tvCreateNormalOrder,
          tvExceptionCount, tvExceptionDesc, tvExit, tvFilter, tvStoreName, viewCloseSelectStore,
          viewImageOrderLine);
    }
    // getResourceName turns the int id into its package:type/entry name for the message. For
    // example, a missing tv_exit produces a message ending in id/tvExit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
