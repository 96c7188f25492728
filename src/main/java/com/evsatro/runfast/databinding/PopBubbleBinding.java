/*
 * Wraps the content tree of pop_bubble in a holder with two text views. inflate creates the tree
 * from the layout, attaches it to parent only when asked, and always finishes through bind. bind
 * looks up both children in order and builds the instance only when both are found. A holder's two
 * view fields are therefore non-null for its whole lifetime.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of pop_bubble. Bound on the popup's inflated content.
 */
public final class PopBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btBatch;

  @NonNull
  public final TextView btScan;

  private PopBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btBatch,
      @NonNull TextView btScan) {
    this.rootView = rootView;
    this.btBatch = btBatch;
    this.btScan = btScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout attributes are not turned into
    // layout params because there is no parent to read them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_bubble, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must not be null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopBubbleBinding bind(@NonNull View rootView) {
    // The lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bt_batch;
      TextView btBatch = ViewBindings.findChildViewById(rootView, id);
      if (btBatch == null) {
        break missingId;
      }

      id = R.id.bt_scan;
      // Reached only after bt_batch was found; if bt_scan alone is missing, id now holds
      // R.id.bt_scan and the error names that view.
      TextView btScan = ViewBindings.findChildViewById(rootView, id);
      if (btScan == null) {
        break missingId;
      }

      return new PopBubbleBinding((LinearLayout) rootView, btBatch, btScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
