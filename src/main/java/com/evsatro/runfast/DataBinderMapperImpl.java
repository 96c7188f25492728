/*
 * Maps layout resource ids to data binding classes for two item layouts. A SparseIntArray turns
 * the app's R.layout id into a small local code, and getDataBinder checks the root view's tag
 * before building the matching binding. getLayoutId runs the reverse lookup from a tag string to a
 * layout id, and convertBrIdToString turns binding variable ids into names. collectDependencies
 * hands the runtime two more mappers to search for layouts this one does not know.
 */
package com.evsatro.runfast;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evsatro.runfast.databinding.ItemLoginDeviceBindingImpl;
import com.evsatro.runfast.databinding.ItemTagSingleSelectViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ITEMLOGINDEVICE = 1;

  private static final int LAYOUT_ITEMTAGSINGLESELECTVIEW = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_login_device, LAYOUT_ITEMLOGINDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tag_single_select_view, LAYOUT_ITEMTAGSINGLESELECTVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id this mapper does not hold yields 0 and falls through to return null, which
    // leaves it to the dependency mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMLOGINDEVICE: {
          // The tag must match this exact string, so a view inflated from another layout with the
          // same name fails here rather than getting mismatched fields.
          if ("layout/item_login_device_0".equals(tag)) {
            return new ItemLoginDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_login_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTAGSINGLESELECTVIEW: {
          if ("layout/item_tag_single_select_view_0".equals(tag)) {
            return new ItemTagSingleSelectViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tag_single_select_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and a null tag throws. The switch below has no cases,
      // so a known layout still reaches return null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the map gives 0, the same not-found value used for a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 0 maps to "_all" and id 1 maps to "loginDeviceBean"; any other id returns null from the
    // SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "loginDeviceBean");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/item_login_device_0", R.layout.item_login_device);
      sKeys.put("layout/item_tag_single_select_view_0", R.layout.item_tag_single_select_view);
    }
  }
}
