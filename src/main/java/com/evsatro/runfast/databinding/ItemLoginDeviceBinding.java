/*
 * Declares the views and the loginDeviceBean variable of item_login_device;
 * ItemLoginDeviceBindingImpl supplies the setter and the view updates.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.setting.LoginDeviceBean;

/**
 * Data binding of item_login_device with the variable loginDeviceBean.
 */
public abstract class ItemLoginDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLoginTime;

  /**
   * Holds the last value passed to setLoginDeviceBean, null until then; getLoginDeviceBean returns
   * it as it is.
   */
  @Bindable
  protected LoginDeviceBean mLoginDeviceBean;

  protected ItemLoginDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCurrent, TextView tvDeviceName, TextView tvLoginTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCurrent = tvCurrent;
    this.tvDeviceName = tvDeviceName;
    this.tvLoginTime = tvLoginTime;
  }

  public abstract void setLoginDeviceBean(@Nullable LoginDeviceBean loginDeviceBean);

  @Nullable
  public LoginDeviceBean getLoginDeviceBean() {
    return mLoginDeviceBean;
  }

  @NonNull
  public static ItemLoginDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Goes through DataBindingUtil rather than a constructor, since this class is abstract and the
    // concrete binding is found through the registered mappers.
    return DataBindingUtil.inflate(inflater, R.layout.item_login_device, root, attachToRoot);
  }
}
