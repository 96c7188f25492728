/*
 * Wraps one inflated order_item layout as typed references to its widgets, so callers reach them
 * without doing their own lookups. A caller either inflates the layout through one of the inflate
 * overloads, both of which end in bind, or passes an already inflated view straight to bind. bind
 * resolves every required id in a fixed order below the ConstraintLayout root. It builds the
 * object through the private constructor only when all of them are found, and the first missing id
 * ends the search with an exception that names it. The object keeps nothing but these final
 * references, so it can be stored next to the view it came from.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of order_item. Every field is non-null once bind returns.
 */
public final class OrderItemBinding implements ViewBinding {
  /**
   * getRoot returns this reference typed as ConstraintLayout, so callers need no cast to use it as
   * one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btCallTel;

  @NonNull
  public final TextView btLocation;

  @NonNull
  public final ImageView btMoveIcon;

  @NonNull
  public final TextView btMoveText;

  @NonNull
  public final TextView btnMealOut;

  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final TextView btnSecondary;

  /**
   * Bound as a plain View, like nodeBg, viewMealOut and viewOrderLog, so only View members are
   * available on it without a cast.
   */
  @NonNull
  public final View dashButtons;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references. Toggling one
   * of these four groups therefore shows or hides a whole set of widgets at once, and the layout
   * decides which widgets each group covers.
   */
  @NonNull
  public final Group groupAbnormal;

  @NonNull
  public final Group groupMealOut;

  @NonNull
  public final Group groupOrderLog;

  @NonNull
  public final Group groupSendFail;

  @NonNull
  public final ImageView ivMealOutArrow;

  @NonNull
  public final ImageView ivOrderFrom;

  @NonNull
  public final ImageView ivSelect;

  /**
   * Declared as TextView although its name starts with iv. bind assigns the found view to this
   * type, so the layout element must be a TextView or the assignment throws ClassCastException.
   */
  @NonNull
  public final TextView ivSpecially;

  @NonNull
  public final View nodeBg;

  @NonNull
  public final TextView tvAbnormal;

  @NonNull
  public final TextView tvCustomerAddress;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvCustomerTel;

  @NonNull
  public final TextView tvGetName;

  @NonNull
  public final TextView tvGetType;

  @NonNull
  public final TextView tvInstantReductionTags;

  @NonNull
  public final TextView tvMealOut;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvOrderLog;

  @NonNull
  public final TextView tvOrderMark;

  @NonNull
  public final TextView tvOrderState;

  @NonNull
  public final TextView tvOrderTimeState;

  @NonNull
  public final TextView tvPre;

  @NonNull
  public final TextView tvSelfPick;

  /**
   * A TextView, as is viewSendFail, while viewMealOut and viewOrderLog are bound as plain Views.
   */
  @NonNull
  public final TextView viewAbnormal;

  @NonNull
  public final View viewMealOut;

  @NonNull
  public final View viewOrderLog;

  @NonNull
  public final TextView viewSendFail;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor itself checks nothing.
   */
  private OrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btCallTel,
      @NonNull TextView btLocation,
      @NonNull ImageView btMoveIcon,
      @NonNull TextView btMoveText,
      @NonNull TextView btnMealOut,
      @NonNull TextView btnPrimary,
      @NonNull TextView btnSecondary,
      @NonNull View dashButtons,
      @NonNull Group groupAbnormal,
      @NonNull Group groupMealOut,
      @NonNull Group groupOrderLog,
      @NonNull Group groupSendFail,
      @NonNull ImageView ivMealOutArrow,
      @NonNull ImageView ivOrderFrom,
      @NonNull ImageView ivSelect,
      @NonNull TextView ivSpecially,
      @NonNull View nodeBg,
      @NonNull TextView tvAbnormal,
      @NonNull TextView tvCustomerAddress,
      @NonNull TextView tvCustomerName,
      @NonNull TextView tvCustomerTel,
      @NonNull TextView tvGetName,
      @NonNull TextView tvGetType,
      @NonNull TextView tvInstantReductionTags,
      @NonNull TextView tvMealOut,
      @NonNull TextView tvNote,
      @NonNull TextView tvOrderLog,
      @NonNull TextView tvOrderMark,
      @NonNull TextView tvOrderState,
      @NonNull TextView tvOrderTimeState,
      @NonNull TextView tvPre,
      @NonNull TextView tvSelfPick,
      @NonNull TextView viewAbnormal,
      @NonNull View viewMealOut,
      @NonNull View viewOrderLog,
      @NonNull TextView viewSendFail) {
    this.rootView = rootView;
    this.btCallTel = btCallTel;
    this.btLocation = btLocation;
    this.btMoveIcon = btMoveIcon;
    this.btMoveText = btMoveText;
    this.btnMealOut = btnMealOut;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.dashButtons = dashButtons;
    this.groupAbnormal = groupAbnormal;
    this.groupMealOut = groupMealOut;
    this.groupOrderLog = groupOrderLog;
    this.groupSendFail = groupSendFail;
    this.ivMealOutArrow = ivMealOutArrow;
    this.ivOrderFrom = ivOrderFrom;
    this.ivSelect = ivSelect;
    this.ivSpecially = ivSpecially;
    this.nodeBg = nodeBg;
    this.tvAbnormal = tvAbnormal;
    this.tvCustomerAddress = tvCustomerAddress;
    this.tvCustomerName = tvCustomerName;
    this.tvCustomerTel = tvCustomerTel;
    this.tvGetName = tvGetName;
    this.tvGetType = tvGetType;
    this.tvInstantReductionTags = tvInstantReductionTags;
    this.tvMealOut = tvMealOut;
    this.tvNote = tvNote;
    this.tvOrderLog = tvOrderLog;
    this.tvOrderMark = tvOrderMark;
    this.tvOrderState = tvOrderState;
    this.tvOrderTimeState = tvOrderTimeState;
    this.tvPre = tvPre;
    this.tvSelfPick = tvSelfPick;
    this.viewAbnormal = viewAbnormal;
    this.viewMealOut = viewMealOut;
    this.viewOrderLog = viewOrderLog;
    this.viewSendFail = viewSendFail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind received, the same one each call, so this is the view to attach
    // or reuse.
    return rootView;
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root element are not turned into LayoutParams
    // until the view is later added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies LayoutParams built from the
    // root's layout_ attributes; the view is added separately below when asked.
    View root = inflater.inflate(R.layout.order_item, parent, false);
    if (attachToParent) {
      // parent is needed only on this path: attachToParent true with a null parent throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    // Any id missing from the inflated layout surfaces here as the exception thrown by bind.
    return bind(root);
  }

  @NonNull
  public static OrderItemBinding bind(@NonNull View rootView) {
    // Assigned just before each lookup, so after a break it still holds the id that was not found.
    int id;
    // Any break skips the return and falls to the error path below. The reported view is the first
    // absent one in the order bt_call_tel through view_send_fail, and ids after it are never
    // searched.
    missingId: {
      id = R.id.bt_call_tel;
      // findChildViewById returns null rather than throwing when no view below rootView has this
      // id, which is what each null check relies on. Its generic result takes the type of the
      // variable it is assigned to.
      TextView btCallTel = ViewBindings.findChildViewById(rootView, id);
      if (btCallTel == null) {
        break missingId;
      }

      id = R.id.bt_location;
      TextView btLocation = ViewBindings.findChildViewById(rootView, id);
      if (btLocation == null) {
        break missingId;
      }

      id = R.id.bt_move_icon;
      ImageView btMoveIcon = ViewBindings.findChildViewById(rootView, id);
      if (btMoveIcon == null) {
        break missingId;
      }

      id = R.id.bt_move_text;
      TextView btMoveText = ViewBindings.findChildViewById(rootView, id);
      if (btMoveText == null) {
        break missingId;
      }

      id = R.id.btn_meal_out;
      TextView btnMealOut = ViewBindings.findChildViewById(rootView, id);
      if (btnMealOut == null) {
        break missingId;
      }

      id = R.id.btn_primary;
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btn_secondary;
      TextView btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.dash_buttons;
      View dashButtons = ViewBindings.findChildViewById(rootView, id);
      if (dashButtons == null) {
        break missingId;
      }

      id = R.id.group_abnormal;
      // Group is a View subclass, so it is found by id like the other widgets even though it draws
      // nothing itself.
      Group groupAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (groupAbnormal == null) {
        break missingId;
      }

      id = R.id.group_meal_out;
      Group groupMealOut = ViewBindings.findChildViewById(rootView, id);
      if (groupMealOut == null) {
        break missingId;
      }

      id = R.id.group_order_log;
      Group groupOrderLog = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderLog == null) {
        break missingId;
      }

      id = R.id.group_send_fail;
      Group groupSendFail = ViewBindings.findChildViewById(rootView, id);
      if (groupSendFail == null) {
        break missingId;
      }

      id = R.id.iv_meal_out_arrow;
      ImageView ivMealOutArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMealOutArrow == null) {
        break missingId;
      }

      id = R.id.iv_order_from;
      ImageView ivOrderFrom = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderFrom == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_specially;
      TextView ivSpecially = ViewBindings.findChildViewById(rootView, id);
      if (ivSpecially == null) {
        break missingId;
      }

      id = R.id.node_bg;
      View nodeBg = ViewBindings.findChildViewById(rootView, id);
      if (nodeBg == null) {
        break missingId;
      }

      id = R.id.tv_abnormal;
      TextView tvAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (tvAbnormal == null) {
        break missingId;
      }

      id = R.id.tv_customer_address;
      TextView tvCustomerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddress == null) {
        break missingId;
      }

      id = R.id.tv_customer_name;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tv_customer_tel;
      TextView tvCustomerTel = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerTel == null) {
        break missingId;
      }

      id = R.id.tv_get_name;
      TextView tvGetName = ViewBindings.findChildViewById(rootView, id);
      if (tvGetName == null) {
        break missingId;
      }

      id = R.id.tv_get_type;
      TextView tvGetType = ViewBindings.findChildViewById(rootView, id);
      if (tvGetType == null) {
        break missingId;
      }

      id = R.id.tv_instant_reduction_tags;
      TextView tvInstantReductionTags = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantReductionTags == null) {
        break missingId;
      }

      id = R.id.tv_meal_out;
      TextView tvMealOut = ViewBindings.findChildViewById(rootView, id);
      if (tvMealOut == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tv_order_log;
      TextView tvOrderLog = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderLog == null) {
        break missingId;
      }

      id = R.id.tv_order_mark;
      TextView tvOrderMark = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderMark == null) {
        break missingId;
      }

      id = R.id.tv_order_state;
      TextView tvOrderState = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderState == null) {
        break missingId;
      }

      id = R.id.tv_order_time_state;
      TextView tvOrderTimeState = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTimeState == null) {
        break missingId;
      }

      id = R.id.tv_pre;
      TextView tvPre = ViewBindings.findChildViewById(rootView, id);
      if (tvPre == null) {
        break missingId;
      }

      id = R.id.tv_self_pick;
      TextView tvSelfPick = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfPick == null) {
        break missingId;
      }

      id = R.id.view_abnormal;
      TextView viewAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (viewAbnormal == null) {
        break missingId;
      }

      id = R.id.view_meal_out;
      View viewMealOut = ViewBindings.findChildViewById(rootView, id);
      if (viewMealOut == null) {
        break missingId;
      }

      id = R.id.view_order_log;
      View viewOrderLog = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderLog == null) {
        break missingId;
      }

      id = R.id.view_send_fail;
      TextView viewSendFail = ViewBindings.findChildViewById(rootView, id);
      if (viewSendFail == null) {
        break missingId;
      }

      // Reached only when all 36 lookups succeeded. The cast throws ClassCastException if rootView
      // is not a ConstraintLayout, for example a view from another layout whose children happen to
      // carry these ids.
      return new OrderItemBinding((ConstraintLayout) rootView, btCallTel, btLocation, btMoveIcon, btMoveText, btnMealOut, btnPrimary, btnSecondary, dashButtons, groupAbnormal, groupMealOut, groupOrderLog, groupSendFail, ivMealOutArrow, ivOrderFrom, ivSelect, ivSpecially, nodeBg, tvAbnormal, tvCustomerAddress, tvCustomerName, tvCustomerTel, tvGetName, tvGetType, tvInstantReductionTags, tvMealOut, tvNote, tvOrderLog, tvOrderMark, tvOrderState, tvOrderTimeState, tvPre, tvSelfPick, viewAbnormal, viewMealOut, viewOrderLog, viewSendFail);
    }
    // getResourceName turns the int id into its package:type/entry form. For example, if tv_note
    // were absent, id would hold R.id.tv_note and the message would end in id/tv_note.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so a layout that does not match this binding fails at
    // the caller's bind or inflate call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
