/*
 * Wraps the order detail screen, whose root is a LinearLayout, and holds 56 child views as final
 * fields. One of them is the included title bar, kept as an IncludeTitleBarBinding. inflate builds
 * the tree and hands it to bind. bind searches each id in field order and creates the instance
 * only after all 56 are found. The first absent id stops the search and is reported by name in a
 * NullPointerException, so a caller either gets every view or no binding at all.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.evsatro.runfast.R;

/**
 * Holds the views of order_detail_activity. rlHead is bound from the included title bar.
 */
public final class OrderDetailActivityBinding implements ViewBinding {
  /**
   * The view that was passed to bind and is returned by getRoot. Every other field is a child
   * found beneath it by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding, not a view. The included title bar's root is found first and wrapped, so its views
   * are reached through this object.
   */
  @NonNull
  public final IncludeTitleBarBinding rlHead;

  /**
   * Stored only; this class calls none of the MapView lifecycle methods.
   */
  @NonNull
  public final MapView mapView;

  /**
   * Typed NestedScrollView. The lookup in bind throws ClassCastException if the layout places
   * another class under rl_content.
   */
  @NonNull
  public final NestedScrollView rlContent;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final LinearLayout viewStatus;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStatusDesc;

  @NonNull
  public final TextView tvLocationException;

  @NonNull
  public final TextView tvTimeTitle;

  @NonNull
  public final TextView tvTimeSubTime;

  @NonNull
  public final TextView tvContact;

  /**
   * Declared as TextView, like btnBlock, btnLeft, btnMiddle and btnMain. A Button in the layout
   * still fits, since Button extends TextView.
   */
  @NonNull
  public final TextView btnPrint;

  /**
   * The only ImageView held by this binding. The layout must put an ImageView or a subclass of it
   * under iv_order_from.
   */
  @NonNull
  public final ImageView ivOrderFrom;

  @NonNull
  public final TextView tvOrderMark;

  @NonNull
  public final TextView tvGetIcon;

  @NonNull
  public final TextView tvGetAddress;

  @NonNull
  public final TextView tvGetName;

  @NonNull
  public final TextView tvCustomerIcon;

  @NonNull
  public final TextView tvCustomerAddress;

  @NonNull
  public final TextView tvCustomerNameTel;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvPayStatus;

  @NonNull
  public final TextView tvOrderPrice;

  /**
   * Only the RecyclerView reference is kept. No adapter or layout manager is set here, so the
   * caller must attach both before any rows appear.
   */
  @NonNull
  public final RecyclerView rvOrderContent;

  @NonNull
  public final TextView tvOrderContent;

  @NonNull
  public final LinearLayout groupPhoto;

  /**
   * Like rvOrderContent, this is a bare reference. Its item views are not fields of this binding.
   */
  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final TextView tvPhotoCount;

  @NonNull
  public final LinearLayout groupOrderNote;

  @NonNull
  public final TextView tvOrderNote;

  @NonNull
  public final TextView tvOrderSendTime;

  @NonNull
  public final TextView tvOrderWeight;

  @NonNull
  public final TextView tvOrderWeightValue;

  @NonNull
  public final LinearLayout groupOrderNo;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvCopyOrderNo;

  @NonNull
  public final TextView tvOrderCreateTime;

  @NonNull
  public final TextView tvPictureProof;

  @NonNull
  public final TextView tvPictureProofValue;

  /**
   * Typed as a plain View, so bind accepts any view class under view_delivery_info_divider.
   */
  @NonNull
  public final View viewDeliveryInfoDivider;

  @NonNull
  public final TextView tvDeliveryInfoTitle;

  @NonNull
  public final LinearLayout groupDeliveryInfo;

  @NonNull
  public final TextView tvDeliveryName;

  @NonNull
  public final TextView tvInstantReductionTags;

  @NonNull
  public final TextView tvPayFee;

  @NonNull
  public final TextView tvPayFeeDetail;

  @NonNull
  public final TextView tvTradeNoTitle;

  @NonNull
  public final TextView tvTradeNo;

  @NonNull
  public final LinearLayout groupCourierInfo;

  @NonNull
  public final TextView tvCourierName;

  @NonNull
  public final TextView tvCourierTel;

  @NonNull
  public final TextView btnBlock;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnMiddle;

  @NonNull
  public final TextView btnMain;

  /**
   * Takes the 56 resolved children in field order, and bind passes them by position. Adding or
   * removing a view means changing the field, this parameter list, the assignments and the call in
   * bind together.
   */
  private OrderDetailActivityBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTitleBarBinding rlHead,
      @NonNull MapView mapView,
      @NonNull NestedScrollView rlContent,
      @NonNull ConstraintLayout clContent,
      @NonNull LinearLayout viewStatus,
      @NonNull TextView tvStatus,
      @NonNull TextView tvStatusDesc,
      @NonNull TextView tvLocationException,
      @NonNull TextView tvTimeTitle,
      @NonNull TextView tvTimeSubTime,
      @NonNull TextView tvContact,
      @NonNull TextView btnPrint,
      @NonNull ImageView ivOrderFrom,
      @NonNull TextView tvOrderMark,
      @NonNull TextView tvGetIcon,
      @NonNull TextView tvGetAddress,
      @NonNull TextView tvGetName,
      @NonNull TextView tvCustomerIcon,
      @NonNull TextView tvCustomerAddress,
      @NonNull TextView tvCustomerNameTel,
      @NonNull TextView tvDistance,
      @NonNull TextView tvPayStatus,
      @NonNull TextView tvOrderPrice,
      @NonNull RecyclerView rvOrderContent,
      @NonNull TextView tvOrderContent,
      @NonNull LinearLayout groupPhoto,
      @NonNull RecyclerView rvPhoto,
      @NonNull TextView tvPhotoCount,
      @NonNull LinearLayout groupOrderNote,
      @NonNull TextView tvOrderNote,
      @NonNull TextView tvOrderSendTime,
      @NonNull TextView tvOrderWeight,
      @NonNull TextView tvOrderWeightValue,
      @NonNull LinearLayout groupOrderNo,
      @NonNull TextView tvOrderNo,
      @NonNull TextView tvCopyOrderNo,
      @NonNull TextView tvOrderCreateTime,
      @NonNull TextView tvPictureProof,
      @NonNull TextView tvPictureProofValue,
      @NonNull View viewDeliveryInfoDivider,
      @NonNull TextView tvDeliveryInfoTitle,
      @NonNull LinearLayout groupDeliveryInfo,
      @NonNull TextView tvDeliveryName,
      @NonNull TextView tvInstantReductionTags,
      @NonNull TextView tvPayFee,
      @NonNull TextView tvPayFeeDetail,
      @NonNull TextView tvTradeNoTitle,
      @NonNull TextView tvTradeNo,
      @NonNull LinearLayout groupCourierInfo,
      @NonNull TextView tvCourierName,
      @NonNull TextView tvCourierTel,
      @NonNull TextView btnBlock,
      @NonNull LinearLayout llBottom,
      @NonNull TextView btnLeft,
      @NonNull TextView btnMiddle,
      @NonNull TextView btnMain) {
    // Each field is assigned once here and never changes, so a binding always points at the views
    // of the one tree it was built from.
    this.rootView = rootView;
    this.rlHead = rlHead;
    this.mapView = mapView;
    this.rlContent = rlContent;
    this.clContent = clContent;
    this.viewStatus = viewStatus;
    this.tvStatus = tvStatus;
    this.tvStatusDesc = tvStatusDesc;
    this.tvLocationException = tvLocationException;
    this.tvTimeTitle = tvTimeTitle;
    this.tvTimeSubTime = tvTimeSubTime;
    this.tvContact = tvContact;
    this.btnPrint = btnPrint;
    this.ivOrderFrom = ivOrderFrom;
    this.tvOrderMark = tvOrderMark;
    this.tvGetIcon = tvGetIcon;
    this.tvGetAddress = tvGetAddress;
    this.tvGetName = tvGetName;
    this.tvCustomerIcon = tvCustomerIcon;
    this.tvCustomerAddress = tvCustomerAddress;
    this.tvCustomerNameTel = tvCustomerNameTel;
    this.tvDistance = tvDistance;
    this.tvPayStatus = tvPayStatus;
    this.tvOrderPrice = tvOrderPrice;
    this.rvOrderContent = rvOrderContent;
    this.tvOrderContent = tvOrderContent;
    this.groupPhoto = groupPhoto;
    this.rvPhoto = rvPhoto;
    this.tvPhotoCount = tvPhotoCount;
    this.groupOrderNote = groupOrderNote;
    this.tvOrderNote = tvOrderNote;
    this.tvOrderSendTime = tvOrderSendTime;
    this.tvOrderWeight = tvOrderWeight;
    this.tvOrderWeightValue = tvOrderWeightValue;
    this.groupOrderNo = groupOrderNo;
    this.tvOrderNo = tvOrderNo;
    this.tvCopyOrderNo = tvCopyOrderNo;
    this.tvOrderCreateTime = tvOrderCreateTime;
    this.tvPictureProof = tvPictureProof;
    this.tvPictureProofValue = tvPictureProofValue;
    this.viewDeliveryInfoDivider = viewDeliveryInfoDivider;
    this.tvDeliveryInfoTitle = tvDeliveryInfoTitle;
    this.groupDeliveryInfo = groupDeliveryInfo;
    this.tvDeliveryName = tvDeliveryName;
    this.tvInstantReductionTags = tvInstantReductionTags;
    this.tvPayFee = tvPayFee;
    this.tvPayFeeDetail = tvPayFeeDetail;
    this.tvTradeNoTitle = tvTradeNoTitle;
    this.tvTradeNo = tvTradeNo;
    this.groupCourierInfo = groupCourierInfo;
    this.tvCourierName = tvCourierName;
    this.tvCourierTel = tvCourierTel;
    this.btnBlock = btnBlock;
    this.llBottom = llBottom;
    this.btnLeft = btnLeft;
    this.btnMiddle = btnMiddle;
    this.btnMain = btnMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation, so bind always receives the layout's own root. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.order_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of order_detail_activity. Every lookup is by id beneath it, and the
   * root is cast to LinearLayout only at the end.
   */
  @NonNull
  public static OrderDetailActivityBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // rl_head is searched first, so a layout missing the title bar is reported as rl_head before
      // anything else is checked.
      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // Wrapped before map_view is searched. An exception from IncludeTitleBarBinding.bind
      // propagates as it is and is not turned into the missing-id message below.
      IncludeTitleBarBinding binding_rlHead = IncludeTitleBarBinding.bind(rlHead);

      id = R.id.map_view;
      // The declared MapView type drives the cast. Another view class under map_view throws
      // ClassCastException rather than breaking out.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rl_content;
      // Requires a NestedScrollView or a subclass of it. A view of another class throws here even
      // though the id exists.
      NestedScrollView rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.view_status;
      LinearLayout viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      id = R.id.tv_status;
      // From here on, most lookups are TextViews, and each passes only if the view under its id
      // extends TextView.
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_status_desc;
      TextView tvStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDesc == null) {
        break missingId;
      }

      id = R.id.tv_location_exception;
      TextView tvLocationException = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationException == null) {
        break missingId;
      }

      id = R.id.tv_time_title;
      TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_time_sub_time;
      TextView tvTimeSubTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSubTime == null) {
        break missingId;
      }

      id = R.id.tv_contact;
      TextView tvContact = ViewBindings.findChildViewById(rootView, id);
      if (tvContact == null) {
        break missingId;
      }

      id = R.id.btn_print;
      // A TextView lookup, so a Button or another TextView subclass under btn_print passes the
      // cast.
      TextView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.iv_order_from;
      // Requires an ImageView or a subclass of it under iv_order_from.
      ImageView ivOrderFrom = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderFrom == null) {
        break missingId;
      }

      id = R.id.tv_order_mark;
      TextView tvOrderMark = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderMark == null) {
        break missingId;
      }

      id = R.id.tv_get_icon;
      TextView tvGetIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvGetIcon == null) {
        break missingId;
      }

      id = R.id.tv_get_address;
      TextView tvGetAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvGetAddress == null) {
        break missingId;
      }

      id = R.id.tv_get_name;
      TextView tvGetName = ViewBindings.findChildViewById(rootView, id);
      if (tvGetName == null) {
        break missingId;
      }

      id = R.id.tv_customer_icon;
      TextView tvCustomerIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerIcon == null) {
        break missingId;
      }

      id = R.id.tv_customer_address;
      TextView tvCustomerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddress == null) {
        break missingId;
      }

      id = R.id.tv_customer_name_tel;
      TextView tvCustomerNameTel = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerNameTel == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_pay_status;
      TextView tvPayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPayStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_price;
      TextView tvOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPrice == null) {
        break missingId;
      }

      id = R.id.rv_order_content;
      // Only the RecyclerView reference is taken; its item views are not part of this binding.
      RecyclerView rvOrderContent = ViewBindings.findChildViewById(rootView, id);
      if (rvOrderContent == null) {
        break missingId;
      }

      id = R.id.tv_order_content;
      TextView tvOrderContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderContent == null) {
        break missingId;
      }

      id = R.id.group_photo;
      // Group containers are looked up like any other child, and each of their children is checked
      // separately by its own id. The order here decides which absent id is named first.
      LinearLayout groupPhoto = ViewBindings.findChildViewById(rootView, id);
      if (groupPhoto == null) {
        break missingId;
      }

      id = R.id.rv_photo;
      RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_photo_count;
      TextView tvPhotoCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoCount == null) {
        break missingId;
      }

      id = R.id.group_order_note;
      LinearLayout groupOrderNote = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderNote == null) {
        break missingId;
      }

      id = R.id.tv_order_note;
      TextView tvOrderNote = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNote == null) {
        break missingId;
      }

      id = R.id.tv_order_send_time;
      TextView tvOrderSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSendTime == null) {
        break missingId;
      }

      id = R.id.tv_order_weight;
      TextView tvOrderWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderWeight == null) {
        break missingId;
      }

      id = R.id.tv_order_weight_value;
      TextView tvOrderWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderWeightValue == null) {
        break missingId;
      }

      id = R.id.group_order_no;
      // Two lookups follow in order: if both group_order_no and tv_order_no are absent, only
      // group_order_no is reported.
      LinearLayout groupOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_order_no;
      TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_copy_order_no;
      TextView tvCopyOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_order_create_time;
      TextView tvOrderCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_picture_proof;
      TextView tvPictureProof = ViewBindings.findChildViewById(rootView, id);
      if (tvPictureProof == null) {
        break missingId;
      }

      id = R.id.tv_picture_proof_value;
      TextView tvPictureProofValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPictureProofValue == null) {
        break missingId;
      }

      id = R.id.view_delivery_info_divider;
      // Typed View, so this lookup can fail only on a missing id, never on a class mismatch.
      View viewDeliveryInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDeliveryInfoDivider == null) {
        break missingId;
      }

      id = R.id.tv_delivery_info_title;
      TextView tvDeliveryInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryInfoTitle == null) {
        break missingId;
      }

      id = R.id.group_delivery_info;
      LinearLayout groupDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.tv_delivery_name;
      TextView tvDeliveryName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryName == null) {
        break missingId;
      }

      id = R.id.tv_instant_reduction_tags;
      TextView tvInstantReductionTags = ViewBindings.findChildViewById(rootView, id);
      if (tvInstantReductionTags == null) {
        break missingId;
      }

      id = R.id.tv_pay_fee;
      // A failure this deep still leaves no partial binding: the 44 views already found are simply
      // dropped with the local variables.
      TextView tvPayFee = ViewBindings.findChildViewById(rootView, id);
      if (tvPayFee == null) {
        break missingId;
      }

      id = R.id.tv_pay_fee_detail;
      TextView tvPayFeeDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvPayFeeDetail == null) {
        break missingId;
      }

      id = R.id.tv_trade_no_title;
      TextView tvTradeNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeNoTitle == null) {
        break missingId;
      }

      id = R.id.tv_trade_no;
      TextView tvTradeNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeNo == null) {
        break missingId;
      }

      id = R.id.group_courier_info;
      // Another LinearLayout group; a different container class under group_courier_info throws
      // ClassCastException here.
      LinearLayout groupCourierInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupCourierInfo == null) {
        break missingId;
      }

      id = R.id.tv_courier_name;
      TextView tvCourierName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourierName == null) {
        break missingId;
      }

      id = R.id.tv_courier_tel;
      TextView tvCourierTel = ViewBindings.findChildViewById(rootView, id);
      if (tvCourierTel == null) {
        break missingId;
      }

      id = R.id.btn_block;
      // Still a TextView lookup despite the btn name, like btn_print above.
      TextView btnBlock = ViewBindings.findChildViewById(rootView, id);
      if (btnBlock == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.btn_left;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_middle;
      TextView btnMiddle = ViewBindings.findChildViewById(rootView, id);
      if (btnMiddle == null) {
        break missingId;
      }

      id = R.id.btn_main;
      // Last of the 56 lookups; reaching the return means every field was found.
      TextView btnMain = ViewBindings.findChildViewById(rootView, id);
      if (btnMain == null) {
        break missingId;
      }

      // The root is cast, not searched for. Arguments are positional and match the constructor's
      // parameters one for one, so swapping two of the same type, such as two TextViews, would
      // compile and bind the wrong view.
      return new OrderDetailActivityBinding((LinearLayout) rootView, binding_rlHead, mapView, rlContent, clContent, viewStatus,
          tvStatus, tvStatusDesc, tvLocationException, tvTimeTitle, tvTimeSubTime,
          tvContact, btnPrint, ivOrderFrom, tvOrderMark, tvGetIcon, tvGetAddress, tvGetName,
          tvCustomerIcon, tvCustomerAddress, tvCustomerNameTel, tvDistance, tvPayStatus,
          tvOrderPrice, rvOrderContent, tvOrderContent, groupPhoto, rvPhoto, tvPhotoCount,
          groupOrderNote, tvOrderNote, tvOrderSendTime, tvOrderWeight, tvOrderWeightValue,
          groupOrderNo, tvOrderNo, tvCopyOrderNo, tvOrderCreateTime, tvPictureProof,
          tvPictureProofValue, viewDeliveryInfoDivider, tvDeliveryInfoTitle,
          groupDeliveryInfo, tvDeliveryName, tvInstantReductionTags, tvPayFee,
          tvPayFeeDetail, tvTradeNoTitle, tvTradeNo, groupCourierInfo, tvCourierName,
          tvCourierTel, btnBlock, llBottom, btnLeft, btnMiddle, btnMain);
    }
    // Example: if the layout had every view but tv_trade_no, the 47 lookups before it succeed, the
    // break leaves id at R.id.tv_trade_no, and that id's resource name is fetched for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the fixed prefix plus that resource name, so no
    // binding exists with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
