/*
 * Runs the account cancellation screen: it loads the server's cancellation conditions into a list,
 * lets the cancel button act only when none are unfinished, and posts the cancel request after a
 * confirmation dialog. The logouting flag is shared state; it comes from the intent or is set by a
 * successful cancel. It switches the screen to a cancelled state: session data is cleared, back is
 * hidden, the right header action opens login, and the hardware back key must be pressed twice to
 * quit. initView must run before initVariables and fetchData, since both read the team_tel and
 * logouting values it sets.
 */
package com.evsatro.runfast.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.LogoutActivityBinding;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.model.LogoutPremise;
import com.evsatro.runfast.model.LogoutPremiseKt;
import com.evsatro.runfast.network.RetrofitWrap;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.push.PushHelper;
import com.evsatro.runfast.storage.SharedPreferenceUtil;
import com.evsatro.runfast.ui.agreement.AgreementActivity;
import com.evsatro.runfast.ui.dialog.SimpleDialog;
import com.evsatro.runfast.ui.login.LoginActivity;
import com.evsatro.runfast.utils.CommonFuncKt;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LogoutActivity extends BaseActivityNoP<LogoutActivityBinding> implements View.OnClickListener {
    /**
     * Filled only by checkCourierCancel, which appends; the adapter reads it directly, so it must
     * be changed on the main thread followed by a notify call.
     */
    private List<LogoutPremise> logoutPremiseList = new ArrayList<>();
    private String team_tel;
    private Adapter adapter;
    /**
     * True once the account is cancelled. It suppresses the conditions request, hides the masked
     * phone line and arms the double-back exit in onKeyDown.
     */
    private Boolean logouting = false;
    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always fall
     * outside the 2000 ms window.
     */
    private Long exitTime = Long.valueOf(0);

    @Override
    protected LogoutActivityBinding getViewBinding() {
        return LogoutActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Opening with this extra set runs the same teardown as a successful cancel, so the screen
        // can be shown already in the cancelled state.
        logouting = getIntent().getBooleanExtra("logouting", false);
        team_tel = getIntent().getStringExtra("team_tel");

        binding.btnLogout.setOnClickListener(this);

        binding.rlHead.tvTitle.setText("注销账号");
        binding.rlHead.btnBack.setOnClickListener(this);

        binding.llCall.setOnClickListener(this);

        adapter = new Adapter();
        binding.rvLogoutPremise.setAdapter(adapter);

        if (logouting){
            // Pending calls are cancelled before local session data is dropped, so no response
            // arrives for an account that is already gone.
            RetrofitWrap.Companion.cancelCalls();

            SharedPreferenceUtil.logout();
            GlobalVariables.INSTANCE.logout();
            PushHelper.INSTANCE.logout();

            binding.llLogouting.setVisibility(View.VISIBLE);
            binding.llLogOut.setVisibility(View.GONE);

            binding.rlHead.tvRight.setVisibility(View.VISIBLE);
            binding.rlHead.btnBack.setVisibility(View.GONE);
        }

        binding.rlHead.tvRight.setOnClickListener(this);
        binding.rlHead.tvRight.setText("退出");

        // This runs before any conditions are loaded, so it sees an empty list; the button look is
        // refreshed again when the request answers.
        if (LogoutPremiseKt.haveUnfinished(logoutPremiseList)) {
            binding.btnLogout.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.color_e5e5e5));
            binding.btnLogout.setTextColor(CommonFuncKt.colorResources(R.color.color_999999));
        }
    }

    @Override
    protected void initVariables() {
        binding.tvTels.setText(team_tel);

        // The text is 24 characters long, and the span range 16 to 24 covers the bracketed
        // agreement name at its end.
        SpannableString spannableString = new SpannableString("点击【注销账号】即代表你已经同意《用户注销协议》");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LogoutActivity.this, AgreementActivity.class);
                // The oem resource value chooses the agreement title passed on; only "0" gets the
                // branded title.
                if(!getResources().getString(R.string.oem).equals("0")){
                    intent.putExtra("title", "用户注销协议");
                }else {
                    intent.putExtra("title", "快跑者用户注销协议");
                }
                intent.putExtra("type", "10");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0A8FFF"));    //设置文字颜色
                ds.setUnderlineText(false);      //去除下划线
                ds.clearShadowLayer();   //去除阴影
            }
        };
        spannableString.setSpan(agreementSpan,16, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link from flashing a coloured background when tapped.
        binding.tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        binding.tvAgreement.setText(spannableString);

        if (GlobalVariables.INSTANCE.getMerchant() != null && !logouting){
            // The phone is masked by keeping the first 3 and everything from index 7, so
            // "13812345678" shows as "138****5678". A number shorter than 7 characters would not
            // fit this scheme.
            binding.tvTel.setText(String.format("将%s所绑定的账户注销", String.format("%s****%s", GlobalVariables.INSTANCE.getMerchant().getTel().substring(0, 3), GlobalVariables.INSTANCE.getMerchant().getTel().substring(7))));
        }
    }

    @Override
    protected void fetchData() {
        // Once cancelled, there is no account left to check conditions for, so the request is
        // skipped.
        if (!logouting) {
            checkCourierCancel();
        }
    }

    /**
     * Loads the cancellation premises and refreshes the list and the button look. Failures and
     * non-200 codes leave both unchanged; a network failure is told in a toast.
     */
    private void checkCourierCancel() {
        OkHttpUtils
                .get()
                .url(UrlConstants.CHECK_COURIER_CANCEL)
                .tag(LogoutActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            return;
                        }

                        if (response.getIntValue("code") == 200) {
                            JSONArray dataArray = response.getJSONArray("data");
                            List<LogoutPremise> data = new Gson().fromJson(dataArray.toJSONString(),
                                    new TypeToken<List<LogoutPremise>>() {
                                    }.getType());

                            // Results are appended, not replacing what is there, so this relies on
                            // one request per screen.
                            logoutPremiseList.addAll(data);
                            adapter.notifyDataSetChanged();

                            // The button only ever changes from grey to the main colour here;
                            // nothing sets it back.
                            if (!LogoutPremiseKt.haveUnfinished(logoutPremiseList)) {
                                binding.btnLogout.setBackgroundTintList(ContextCompat.getColorStateList(LogoutActivity.this, R.color.main));
                                binding.btnLogout.setTextColor(CommonFuncKt.colorResources(R.color.white));
                            }
                        }
                    }
                });
    }

    /**
     * Shows a progress dialog while the cancel is posted. Errors, empty replies and non-200 codes
     * show a dialog, and 200 switches the screen to the cancelled state.
     */
    private void cancelAccount() {

        showProgressDialog();

        // One builder is shared by every failure branch; each branch sets its own message before
        // showing it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        OkHttpUtils
                .post()
                .url(UrlConstants.CANCEL_ACCOUNT)
                .tag(LogoutActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        alertDialogBuilder
                                .setMessage("网络异常")
                                .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                                .show();
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();

                        if (response == null) {
                            alertDialogBuilder
                                    .setMessage("网络异常")
                                    .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                                    .show();
                            return;
                        }
                        if (response.getIntValue("code") != 200) {
                            alertDialogBuilder
                                    .setTitle("注销失败！")
                                    .setMessage(response.getString("message"))
                                    .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                                    .show();
                        } else {
                            CommonUtils.toast("注销成功");
                            logouting = true;
                            // The team number is read from the merchant before the logout calls
                            // below run, so the call sheet can still show it after the session is
                            // cleared.
                            team_tel = GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_tel();
                            binding.tvTels.setText(team_tel);

                            RetrofitWrap.Companion.cancelCalls();

                            SharedPreferenceUtil.logout();
                            GlobalVariables.INSTANCE.logout();
                            PushHelper.INSTANCE.logout();

                            binding.llLogouting.setVisibility(View.VISIBLE);
                            binding.llLogOut.setVisibility(View.GONE);

                            binding.rlHead.btnBack.setVisibility(View.GONE);
                            binding.rlHead.tvRight.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Taps are ignored while any condition is unfinished; the grey button look only
                // signals this.
                if (LogoutPremiseKt.haveUnfinished(logoutPremiseList)) {
                    return;
                }
                // Cancelling needs a second confirmation; only the positive button starts the
                // request.
                new SimpleDialog.Builder()
                        .setTitle("注销账号")
                        .setMessage("注销账号后将清除你当前配送团队账号数据是否继续操作注销？")
                        .setPositiveButton("确认", fragment -> {
                            cancelAccount();
                            fragment.dismiss();
                        })
                        .setNegativeButton("取消", fragment -> {
                            fragment.dismiss();
                        })
                        .show(this);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.llCall:
                showBottomPhoneDialog();
                break;
            case R.id.tv_right:
                // Login is opened without finishing this screen.
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
                break;
        }
    }

    private void showBottomPhoneDialog() {
        BottomSheetDialog bottomSheetDialog;
        // The window background is made transparent so the sheet's own rounded layout shows
        // instead of the default background.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_phone, null);
        bottomSheetDialog.setContentView(sheetView);
        if(bottomSheetDialog.getWindow() != null){
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        TextView tv_phone_number = sheetView.findViewById(R.id.tv_phone_number);
        TextView btn_cancel = sheetView.findViewById(R.id.btn_cancel);
        tv_phone_number.setText(team_tel);
        tv_phone_number.setOnClickListener(view -> {
            // The number is dialled from the shown text, which was set from team_tel just above.
            CommonUtils.call(LogoutActivity.this, tv_phone_number.getText().toString());
            bottomSheetDialog.dismiss();
        });
        btn_cancel.setOnClickListener(view -> bottomSheetDialog.dismiss());
        bottomSheetDialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the cancelled state intercepts back. Otherwise the key falls through to the normal
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && logouting) {
            // Example: with exitTime at 0, a press at 10000 ms shows the hint and stores 10000. A
            // second press at 11500 ms is 1500 ms later, so the app closes all its activities and
            // the process exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                finishAffinity();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws one row per loaded condition, with an icon for met or not met and the condition text.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.logout_premise_item, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LogoutPremise logoutPremise = logoutPremiseList.get(position);

            // A null met flag counts as not met, because only Boolean.TRUE matches.
            holder.ivStatus.setImageResource(Boolean.TRUE.equals(logoutPremise.getTheConditionsAreMet()) ? R.drawable.icon_the_conditions_are_met : R.drawable.icon_the_conditions_are_not_met);
            holder.tvEntry.setText(logoutPremise.getConditions());
        }

        @Override
        public int getItemCount() {
            return logoutPremiseList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivStatus;
            TextView tvEntry;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                ivStatus = itemView.findViewById(R.id.ivStatus);
                tvEntry = itemView.findViewById(R.id.tvEntry);
            }
        }
    }

}
