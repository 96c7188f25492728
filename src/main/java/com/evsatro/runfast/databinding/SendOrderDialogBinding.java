/*
 * Exposes views of send_order_dialog as final typed fields on a FrameLayout root: text views,
 * image views, linear layouts, four RecyclerViews and a few plain views. inflate creates the tree,
 * optionally attaches it, and then calls bind, which is the only caller of the private
 * constructor. bind walks the ids in alphabetical order of their names, keeping each found view in
 * a local. It aborts at the first absent id by throwing a NullPointerException that names it. A
 * returned holder therefore never carries a null field.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of send_order_dialog (SendOrderDialog).
 */
public final class SendOrderDialogBinding implements ViewBinding {
  /**
   * getRoot returns this as FrameLayout, narrowing ViewBinding's View return type, so callers get
   * FrameLayout methods without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed TextView: if the layout puts another widget type under R.id.bt_question, the generic
   * lookup result is cast on assignment in bind and throws ClassCastException, not the
   * NullPointerException used for absent ids.
   */
  @NonNull
  public final TextView btQuestion;

  @NonNull
  public final TextView btnClose;

  /**
   * clMoneyList, clSpecially, cvPalatform and cvSelfBuilt are all declared LinearLayout; changing
   * one of them to another container in the layout means changing the field, the constructor
   * parameter and the bind local together.
   */
  @NonNull
  public final LinearLayout clMoneyList;

  @NonNull
  public final LinearLayout clSpecially;

  @NonNull
  public final LinearLayout cvPalatform;

  @NonNull
  public final LinearLayout cvSelfBuilt;

  /**
   * Each image view is found by its own id under the root, so moving one to a different parent in
   * the layout needs no change here as long as id and type stay.
   */
  @NonNull
  public final ImageView ivCouponInto;

  @NonNull
  public final ImageView ivPayAwayInto;

  @NonNull
  public final ImageView ivSelfDelivery;

  @NonNull
  public final ImageView ivSelfOther;

  @NonNull
  public final ImageView ivSpecially;

  /**
   * LinearLayoutCompat is a separate ViewGroup class, not a subclass of
   * android.widget.LinearLayout, so this field cannot be used where a LinearLayout is expected;
   * its id is the camel-case R.id.linearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  /**
   * Like every ll field, bound independently by id, so the nesting of these layouts can change
   * without touching bind as long as ids and types stay.
   */
  @NonNull
  public final LinearLayout llButtonList;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final LinearLayout llDeliveryAuth;

  @NonNull
  public final LinearLayout llPayAway;

  @NonNull
  public final LinearLayout llPreTime;

  @NonNull
  public final LinearLayout llQrCourier;

  @NonNull
  public final LinearLayout llSelfDelivery;

  @NonNull
  public final LinearLayout llSelfOther;

  @NonNull
  public final LinearLayout llSelfTitle;

  @NonNull
  public final LinearLayout llSingleDelivery;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final LinearLayout llTitleTime;

  @NonNull
  public final LinearLayout llWeight;

  /**
   * Uses R.id.recycler_view, the same constant SearchOrderActivityBinding uses; ids are app-wide,
   * but each lookup searches only under the root passed to bind, so the two layouts do not
   * interfere.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * bind only stores the RecyclerView references; adapters, layout managers and any other setup
   * are left to the code that uses the holder.
   */
  @NonNull
  public final RecyclerView rvMoney;

  @NonNull
  public final RecyclerView rvPalatform;

  @NonNull
  public final RecyclerView rvSelfBuilt;

  @NonNull
  public final TextView tvAccountBalance;

  @NonNull
  public final TextView tvAddCourierInfo;

  @NonNull
  public final TextView tvBatchTitle;

  @NonNull
  public final TextView tvCalcRule;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCoupon;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvFromMark;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvMultiDeliveries;

  @NonNull
  public final TextView tvNoDeliveries;

  /**
   * Bound from R.id.tv_no_deliveries_bottom, a separate id from tvNoDeliveries; the two names
   * differ only by the suffix, so mixing them up in bind or in the constructor call would still
   * compile.
   */
  @NonNull
  public final TextView tvNoDeliveriesBottom;

  @NonNull
  public final TextView tvNotMoney;

  @NonNull
  public final TextView tvPayAway;

  @NonNull
  public final TextView tvPreTime;

  /**
   * tvPreTime and tvPreTimes come from R.id.tv_pre_time and R.id.tv_pre_times, two distinct ids
   * whose names differ by one letter.
   */
  @NonNull
  public final TextView tvPreTimes;

  @NonNull
  public final TextView tvQrCourierName;

  @NonNull
  public final TextView tvSelfDelivery;

  @NonNull
  public final TextView tvSendOrder;

  @NonNull
  public final TextView tvSendTime;

  @NonNull
  public final TextView tvSpeciallyDesc;

  @NonNull
  public final TextView tvSpeciallyLabel;

  @NonNull
  public final TextView tvSpeciallyText;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopUp;

  @NonNull
  public final TextView tvWeight;

  /**
   * viewBlue is a FrameLayout, unlike the two fields after it, which are plain View and so accept
   * any widget type under their ids.
   */
  @NonNull
  public final FrameLayout viewBlue;

  /**
   * As a plain View this field cannot fail the cast in bind; only its absence makes bind throw.
   */
  @NonNull
  public final View viewEmpty;

  @NonNull
  public final View viewSelfDivider;

  /**
   * Private so that only bind creates instances; each parameter goes to the field of the same
   * name, so the argument order in bind's constructor call must match this list exactly.
   */
  private SendOrderDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btQuestion,
      @NonNull TextView btnClose,
      @NonNull LinearLayout clMoneyList,
      @NonNull LinearLayout clSpecially,
      @NonNull LinearLayout cvPalatform,
      @NonNull LinearLayout cvSelfBuilt,
      @NonNull ImageView ivCouponInto,
      @NonNull ImageView ivPayAwayInto,
      @NonNull ImageView ivSelfDelivery,
      @NonNull ImageView ivSelfOther,
      @NonNull ImageView ivSpecially,
      @NonNull LinearLayoutCompat linearLayoutCompat,
      @NonNull LinearLayout llButtonList,
      @NonNull LinearLayout llCoupon,
      @NonNull LinearLayout llDeliveryAuth,
      @NonNull LinearLayout llPayAway,
      @NonNull LinearLayout llPreTime,
      @NonNull LinearLayout llQrCourier,
      @NonNull LinearLayout llSelfDelivery,
      @NonNull LinearLayout llSelfOther,
      @NonNull LinearLayout llSelfTitle,
      @NonNull LinearLayout llSingleDelivery,
      @NonNull LinearLayout llTips,
      @NonNull LinearLayout llTitleTime,
      @NonNull LinearLayout llWeight,
      @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView rvMoney,
      @NonNull RecyclerView rvPalatform,
      @NonNull RecyclerView rvSelfBuilt,
      @NonNull TextView tvAccountBalance,
      @NonNull TextView tvAddCourierInfo,
      @NonNull TextView tvBatchTitle,
      @NonNull TextView tvCalcRule,
      @NonNull TextView tvCancel,
      @NonNull TextView tvCoupon,
      @NonNull TextView tvFee,
      @NonNull TextView tvFromMark,
      @NonNull TextView tvMoney,
      @NonNull TextView tvMultiDeliveries,
      @NonNull TextView tvNoDeliveries,
      @NonNull TextView tvNoDeliveriesBottom,
      @NonNull TextView tvNotMoney,
      @NonNull TextView tvPayAway,
      @NonNull TextView tvPreTime,
      @NonNull TextView tvPreTimes,
      @NonNull TextView tvQrCourierName,
      @NonNull TextView tvSelfDelivery,
      @NonNull TextView tvSendOrder,
      @NonNull TextView tvSendTime,
      @NonNull TextView tvSpeciallyDesc,
      @NonNull TextView tvSpeciallyLabel,
      @NonNull TextView tvSpeciallyText,
      @NonNull TextView tvTitle,
      @NonNull TextView tvTopUp,
      @NonNull TextView tvWeight,
      @NonNull FrameLayout viewBlue,
      @NonNull View viewEmpty,
      @NonNull View viewSelfDivider) {
    this.rootView = rootView;
    this.btQuestion = btQuestion;
    this.btnClose = btnClose;
    this.clMoneyList = clMoneyList;
    this.clSpecially = clSpecially;
    this.cvPalatform = cvPalatform;
    this.cvSelfBuilt = cvSelfBuilt;
    this.ivCouponInto = ivCouponInto;
    this.ivPayAwayInto = ivPayAwayInto;
    this.ivSelfDelivery = ivSelfDelivery;
    this.ivSelfOther = ivSelfOther;
    this.ivSpecially = ivSpecially;
    this.linearLayoutCompat = linearLayoutCompat;
    this.llButtonList = llButtonList;
    this.llCoupon = llCoupon;
    this.llDeliveryAuth = llDeliveryAuth;
    this.llPayAway = llPayAway;
    this.llPreTime = llPreTime;
    this.llQrCourier = llQrCourier;
    this.llSelfDelivery = llSelfDelivery;
    this.llSelfOther = llSelfOther;
    this.llSelfTitle = llSelfTitle;
    this.llSingleDelivery = llSingleDelivery;
    this.llTips = llTips;
    this.llTitleTime = llTitleTime;
    this.llWeight = llWeight;
    this.recyclerView = recyclerView;
    this.rvMoney = rvMoney;
    this.rvPalatform = rvPalatform;
    this.rvSelfBuilt = rvSelfBuilt;
    this.tvAccountBalance = tvAccountBalance;
    this.tvAddCourierInfo = tvAddCourierInfo;
    this.tvBatchTitle = tvBatchTitle;
    this.tvCalcRule = tvCalcRule;
    this.tvCancel = tvCancel;
    this.tvCoupon = tvCoupon;
    this.tvFee = tvFee;
    this.tvFromMark = tvFromMark;
    this.tvMoney = tvMoney;
    this.tvMultiDeliveries = tvMultiDeliveries;
    this.tvNoDeliveries = tvNoDeliveries;
    this.tvNoDeliveriesBottom = tvNoDeliveriesBottom;
    this.tvNotMoney = tvNotMoney;
    this.tvPayAway = tvPayAway;
    this.tvPreTime = tvPreTime;
    this.tvPreTimes = tvPreTimes;
    this.tvQrCourierName = tvQrCourierName;
    this.tvSelfDelivery = tvSelfDelivery;
    this.tvSendOrder = tvSendOrder;
    this.tvSendTime = tvSendTime;
    this.tvSpeciallyDesc = tvSpeciallyDesc;
    this.tvSpeciallyLabel = tvSpeciallyLabel;
    this.tvSpeciallyText = tvSpeciallyText;
    this.tvTitle = tvTitle;
    this.tvTopUp = tvTopUp;
    this.tvWeight = tvWeight;
    this.viewBlue = viewBlue;
    this.viewEmpty = viewEmpty;
    this.viewSelfDivider = viewSelfDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout attributes are not turned into
    // layout params since no parent exists to read them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent, when given, only supplies layout params, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.send_order_dialog, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must be non-null in that case.
      parent.addView(root);
    }
    // Both the attached and the detached path end here, so every inflation is checked by the same
    // lookups.
    return bind(root);
  }

  @NonNull
  public static SendOrderDialogBinding bind(@NonNull View rootView) {
    // id is the only state shared between the labeled block and the error path after it; it always
    // holds the id of the most recent lookup.
    int id;
    // A break jumps past the return straight to the code below the block, so the block ends either
    // by returning a complete holder or by falling through to the throw.
    missingId: {
      id = R.id.bt_question;
      // findChildViewById returns null when the root is not a ViewGroup, so binding a
      // non-container view fails on this first id, bt_question.
      TextView btQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btQuestion == null) {
        break missingId;
      }

      id = R.id.btn_close;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cl_money_list;
      LinearLayout clMoneyList = ViewBindings.findChildViewById(rootView, id);
      if (clMoneyList == null) {
        break missingId;
      }

      id = R.id.cl_specially;
      LinearLayout clSpecially = ViewBindings.findChildViewById(rootView, id);
      if (clSpecially == null) {
        break missingId;
      }

      id = R.id.cv_palatform;
      LinearLayout cvPalatform = ViewBindings.findChildViewById(rootView, id);
      if (cvPalatform == null) {
        break missingId;
      }

      id = R.id.cv_self_built;
      LinearLayout cvSelfBuilt = ViewBindings.findChildViewById(rootView, id);
      if (cvSelfBuilt == null) {
        break missingId;
      }

      id = R.id.iv_coupon_into;
      ImageView ivCouponInto = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponInto == null) {
        break missingId;
      }

      id = R.id.iv_pay_away_into;
      ImageView ivPayAwayInto = ViewBindings.findChildViewById(rootView, id);
      if (ivPayAwayInto == null) {
        break missingId;
      }

      id = R.id.iv_self_delivery;
      ImageView ivSelfDelivery = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfDelivery == null) {
        break missingId;
      }

      id = R.id.iv_self_other;
      ImageView ivSelfOther = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfOther == null) {
        break missingId;
      }

      id = R.id.iv_specially;
      ImageView ivSpecially = ViewBindings.findChildViewById(rootView, id);
      if (ivSpecially == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      // The generic result is cast to LinearLayoutCompat on assignment; an
      // android.widget.LinearLayout under this id would throw ClassCastException here.
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.ll_button_list;
      LinearLayout llButtonList = ViewBindings.findChildViewById(rootView, id);
      if (llButtonList == null) {
        break missingId;
      }

      id = R.id.ll_coupon;
      LinearLayout llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.ll_delivery_auth;
      LinearLayout llDeliveryAuth = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryAuth == null) {
        break missingId;
      }

      id = R.id.ll_pay_away;
      LinearLayout llPayAway = ViewBindings.findChildViewById(rootView, id);
      if (llPayAway == null) {
        break missingId;
      }

      id = R.id.ll_pre_time;
      LinearLayout llPreTime = ViewBindings.findChildViewById(rootView, id);
      if (llPreTime == null) {
        break missingId;
      }

      id = R.id.ll_qr_courier;
      LinearLayout llQrCourier = ViewBindings.findChildViewById(rootView, id);
      if (llQrCourier == null) {
        break missingId;
      }

      id = R.id.ll_self_delivery;
      LinearLayout llSelfDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llSelfDelivery == null) {
        break missingId;
      }

      id = R.id.ll_self_other;
      LinearLayout llSelfOther = ViewBindings.findChildViewById(rootView, id);
      if (llSelfOther == null) {
        break missingId;
      }

      id = R.id.ll_self_title;
      LinearLayout llSelfTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSelfTitle == null) {
        break missingId;
      }

      id = R.id.ll_single_delivery;
      LinearLayout llSingleDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llSingleDelivery == null) {
        break missingId;
      }

      id = R.id.ll_tips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = R.id.ll_title_time;
      LinearLayout llTitleTime = ViewBindings.findChildViewById(rootView, id);
      if (llTitleTime == null) {
        break missingId;
      }

      id = R.id.ll_weight;
      LinearLayout llWeight = ViewBindings.findChildViewById(rootView, id);
      if (llWeight == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The search visits the root's children in child order and their subtrees, returning the
      // first match, so with duplicate ids only the first one reached is bound.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rv_money;
      RecyclerView rvMoney = ViewBindings.findChildViewById(rootView, id);
      if (rvMoney == null) {
        break missingId;
      }

      id = R.id.rv_palatform;
      RecyclerView rvPalatform = ViewBindings.findChildViewById(rootView, id);
      if (rvPalatform == null) {
        break missingId;
      }

      id = R.id.rv_self_built;
      RecyclerView rvSelfBuilt = ViewBindings.findChildViewById(rootView, id);
      if (rvSelfBuilt == null) {
        break missingId;
      }

      id = R.id.tv_account_balance;
      TextView tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      id = R.id.tv_add_courier_info;
      TextView tvAddCourierInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCourierInfo == null) {
        break missingId;
      }

      id = R.id.tv_batch_title;
      TextView tvBatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchTitle == null) {
        break missingId;
      }

      id = R.id.tv_calc_rule;
      TextView tvCalcRule = ViewBindings.findChildViewById(rootView, id);
      if (tvCalcRule == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_from_mark;
      TextView tvFromMark = ViewBindings.findChildViewById(rootView, id);
      if (tvFromMark == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_multi_deliveries;
      TextView tvMultiDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiDeliveries == null) {
        break missingId;
      }

      // tv_no_deliveries is checked before tv_no_deliveries_bottom; if both are missing, the
      // message names tv_no_deliveries.
      id = R.id.tv_no_deliveries;
      TextView tvNoDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDeliveries == null) {
        break missingId;
      }

      id = R.id.tv_no_deliveries_bottom;
      TextView tvNoDeliveriesBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDeliveriesBottom == null) {
        break missingId;
      }

      id = R.id.tv_not_money;
      TextView tvNotMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvNotMoney == null) {
        break missingId;
      }

      id = R.id.tv_pay_away;
      TextView tvPayAway = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAway == null) {
        break missingId;
      }

      id = R.id.tv_pre_time;
      TextView tvPreTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPreTime == null) {
        break missingId;
      }

      id = R.id.tv_pre_times;
      TextView tvPreTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvPreTimes == null) {
        break missingId;
      }

      id = R.id.tv_qr_courier_name;
      TextView tvQrCourierName = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCourierName == null) {
        break missingId;
      }

      id = R.id.tv_self_delivery;
      TextView tvSelfDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfDelivery == null) {
        break missingId;
      }

      id = R.id.tv_send_order;
      TextView tvSendOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvSendOrder == null) {
        break missingId;
      }

      id = R.id.tv_send_time;
      TextView tvSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      id = R.id.tv_specially_desc;
      TextView tvSpeciallyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciallyDesc == null) {
        break missingId;
      }

      id = R.id.tv_specially_label;
      TextView tvSpeciallyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciallyLabel == null) {
        break missingId;
      }

      id = R.id.tv_specially_text;
      TextView tvSpeciallyText = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciallyText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_top_up;
      TextView tvTopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTopUp == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      id = R.id.view_blue;
      // view_blue is checked after every tv_ id, so a layout missing both tv_fee and view_blue
      // reports tv_fee.
      FrameLayout viewBlue = ViewBindings.findChildViewById(rootView, id);
      if (viewBlue == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      id = R.id.view_self_divider;
      View viewSelfDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfDivider == null) {
        break missingId;
      }

      // The argument list follows the constructor's parameter order; long runs of neighbours share
      // a type, mostly TextView and LinearLayout, so a swap would compile and bind the wrong view
      // to a field.
      return new SendOrderDialogBinding((FrameLayout) rootView, btQuestion, btnClose, clMoneyList,
          clSpecially, cvPalatform, cvSelfBuilt, ivCouponInto,
          ivPayAwayInto, ivSelfDelivery, ivSelfOther, ivSpecially,
          linearLayoutCompat, llButtonList, llCoupon, llDeliveryAuth,
          llPayAway, llPreTime, llQrCourier, llSelfDelivery,
          llSelfOther, llSelfTitle, llSingleDelivery, llTips,
          llTitleTime, llWeight, recyclerView, rvMoney, rvPalatform,
          rvSelfBuilt, tvAccountBalance, tvAddCourierInfo,
          tvBatchTitle, tvCalcRule, tvCancel, tvCoupon, tvFee,
          tvFromMark, tvMoney, tvMultiDeliveries, tvNoDeliveries,
          tvNoDeliveriesBottom, tvNotMoney, tvPayAway, tvPreTime,
          tvPreTimes, tvQrCourierName, tvSelfDelivery, tvSendOrder,
          tvSendTime, tvSpeciallyDesc, tvSpeciallyLabel,
          tvSpeciallyText, tvTitle, tvTopUp, tvWeight, viewBlue,
          viewEmpty, viewSelfDivider);
    }
    // getResourceName gives the name in package:type/entry form, for example ending in id/tv_fee,
    // and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partially bound holder;
    // the message carries only the first missing id, so later gaps show up one per attempt.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
