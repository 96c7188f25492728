/*
 * Holds four views of a list item as public final fields for a concrete subclass to fill in. The
 * subclass passes views it has already found to the protected constructor, and ViewDataBinding
 * keeps the root view and the binding component.
 */
package com.evsatro.runfast.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for item_tag_single_select_view (no variables). Instances come from
 * DataBindingUtil through DataBinderMapperImpl, which builds ItemTagSingleSelectViewBindingImpl.
 */
public abstract class ItemTagSingleSelectViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvText;

  protected ItemTagSingleSelectViewBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ImageView ivImg, @NonNull LinearLayout llRoot,
      @NonNull TextView tvNum, @NonNull TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImg = ivImg;
    this.llRoot = llRoot;
    this.tvNum = tvNum;
    this.tvText = tvText;
  }
}
