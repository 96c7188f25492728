/*
 * Base activity for screens built on a ViewBinding. onCreate styles the system bars, creates the
 * shared CompositeDisposable and inflates the subclass's binding. It then calls initView,
 * initVariables and fetchData in that order, so fetchData can rely on views and fields already
 * being set up. onDestroy disposes every subscription added to composite and closes the loading
 * dialog.
 */
package com.evsatro.runfast.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.gyf.immersionbar.ImmersionBar;
import com.evsatro.runfast.R;
import com.evsatro.runfast.utils.ToastUtils;
import com.evsatro.runfast.views.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivityNoP<T extends ViewBinding> extends AppCompatActivity {
    protected ProgressDialog loadingDialog;
    protected CompositeDisposable composite;
    public T binding;

    /**
     * 显示loading框
     */
    protected void showProgressDialog() {
        // Posted to the UI thread so subclasses can call it from background callbacks. The dialog
        // is created on first use and reused after that.
        runOnUiThread(() -> {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 关闭loadin框
     */
    protected void dismissProgressDialog() {
        runOnUiThread(() -> {
            try {
                // The null and isShowing checks make early or repeated calls harmless, including
                // the call from onDestroy when no dialog was ever shown.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 弹出一个短时间显示的toast
     */
    public void toast(String msg) {
        ToastUtils.INSTANCE.toast(msg);
    }

    /**
     * 弹出一个长时间显示的toast
     */
    protected void longToast(String msg) {
        ToastUtils.INSTANCE.longToast(msg);
    }

    protected abstract void fetchData();

    /**
     * 初始化成员变量
     */
    protected abstract void initVariables();

    /**
     * 初始化View的代码写在这个方法中
     */
    protected abstract void initView();

    protected abstract T getViewBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.main)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        composite = new CompositeDisposable();
        // This must run before setContentView and the init hooks, because they all reach views
        // through binding.
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initView();
        initVariables();
        fetchData();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops pending subscriptions from touching a destroyed activity; anything
        // added to composite afterwards is disposed at once.
        composite.dispose();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * It is public and takes a View so that a layout's android:onClick attribute can name it
     * directly.
     */
    public void onBack(View view) {
        finish();
    }
}
