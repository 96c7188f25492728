/*
 * Binds the popup menu layout, whose root is a LinearLayout holding a single TagSingleSelectView,
 * to typed fields. The inflate overloads and bind follow the same flow as the other binding:
 * inflate, optionally attach, then look up the one required child and fail with its resource name
 * if it is absent.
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

import com.evsatro.runfast.R;
import com.evsatro.runfast.views.selectView.TagSingleSelectView;

public final class PopCommonViewMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TagSingleSelectView tagSelectView;

  /**
   * Private and reached only from bind after the lookup succeeds, so tagSelectView is never null.
   */
  private PopCommonViewMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TagSingleSelectView tagSelectView) {
    this.rootView = rootView;
    this.tagSelectView = tagSelectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCommonViewMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopCommonViewMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and a null parent then throws
    // at addView.
    View root = inflater.inflate(R.layout.pop_common_view_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCommonViewMenuBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tag_select_view;
      TagSingleSelectView tagSelectView = ViewBindings.findChildViewById(rootView, id);
      if (tagSelectView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new PopCommonViewMenuBinding((LinearLayout) rootView, tagSelectView);
    }
    // Reached only when tag_select_view is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
