/*
 * Binds a layout with no variables. It resolves its four views once through mapBindings, then runs
 * the ViewDataBinding dirty-flag cycle with nothing to compute. invalidateAll sets a flag and
 * requests a rebind, hasPendingBindings reports that flag, and executeBindings only clears it. All
 * three touch the flag under the object's lock.
 */
package com.evsatro.runfast.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.evsatro.runfast.R;

/**
 * The root is found by its tag "layout/item_tag_single_select_view_0" (index 0), the other views by
 * id. The layout has no variables or expressions, so there is nothing to execute.
 */
public class ItemTagSingleSelectViewBindingImpl extends ItemTagSingleSelectViewBinding {
  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for the
   * root, so the array needs 4 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ivImg, 1);
    sViewsWithIds.put(R.id.tvText, 2);
    sViewsWithIds.put(R.id.tvNum, 3);
  }

  /**
   * Starts with every bit set, so hasPendingBindings is already true before the constructor calls
   * invalidateAll.
   */
  private long mDirtyFlags = -1;

  public ItemTagSingleSelectViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ItemTagSingleSelectViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Array slots follow sViewsWithIds, not the parameter order: slot 1 is ivImg, slot 0 the root,
    // slot 3 tvNum and slot 2 tvText.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (LinearLayout) bindings[0],
        (TextView) bindings[3], (TextView) bindings[2]);
    // Clears the layout tag that located the root, then ties this binding to the root view.
    this.llRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so every variable id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no expressions to evaluate, so running the bindings only marks them as done.
      mDirtyFlags = 0;
    }
  }
}
