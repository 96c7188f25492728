/*
 * Turns loginDeviceBean into the text of item_login_device. Setting the bean marks it dirty and
 * requests a rebind. executeBindings then takes and clears the flags under the lock, and if the
 * bean bit was set it writes the name, the time and the current-device mark.
 */
package com.evsatro.runfast.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.evsatro.runfast.BR;
import com.evsatro.runfast.R;
import com.evsatro.runfast.ui.setting.LoginDeviceBean;

/**
 * Fills item_login_device from loginDeviceBean: device name and model, login time and the "本机"
 * mark for is_current "1".
 */
public class ItemLoginDeviceBindingImpl extends ItemLoginDeviceBinding {
  /**
   * Nonzero means a rebind is pending; 0x1 is the only bit used, and it stands for
   * loginDeviceBean.
   */
  private long mDirtyFlags = -1;

  public ItemLoginDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.tv_current),
        (TextView) root.findViewById(R.id.tv_device_name),
        (TextView) root.findViewById(R.id.tv_login_time));
    root.setTag(null);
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
    if (BR.loginDeviceBean == variableId) {
      setLoginDeviceBean((LoginDeviceBean) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setLoginDeviceBean(@Nullable LoginDeviceBean loginDeviceBean) {
    this.mLoginDeviceBean = loginDeviceBean;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.loginDeviceBean);
    super.requestRebind();
  }

  /**
   * No observable fields are tracked, matching the local field count of 0 passed to super, so
   * field changes never trigger a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) == 0) {
      return;
    }
    LoginDeviceBean bean = mLoginDeviceBean;
    String name = null;
    String time = null;
    // A null bean leaves name and time null and hides the current-device mark, which clears the
    // row.
    boolean current = false;
    if (bean != null) {
      name = join(bean.getDevice_name(), bean.getDevice_model());
      time = bean.getLogin_time() == null ? null : "登录时间：" + bean.getLogin_time();
      // Only the exact string "1" shows the mark; "0", null or "true" hide it.
      current = "1".equals(bean.is_current());
    }
    tvDeviceName.setText(name);
    tvLoginTime.setText(time);
    tvCurrent.setVisibility(current ? View.VISIBLE : View.GONE);
  }

  /**
   * A null or empty name yields model alone; otherwise a null or empty model yields name alone,
   * and else both are joined by a space. For example, "Phone" and "X1" give "Phone X1", and null
   * and "X1" give "X1".
   */
  private static String join(String name, String model) {
    if (name == null || name.isEmpty()) {
      return model;
    }
    return model == null || model.isEmpty() ? name : name + " " + model;
  }
}
