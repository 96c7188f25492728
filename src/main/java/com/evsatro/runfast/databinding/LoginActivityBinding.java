/*
 * Wraps the login screen, whose root is a LinearLayout, and keeps direct references to 24 of its
 * child views so callers need no lookups of their own. Either inflate builds the view tree and
 * hands it to bind, or a caller with an existing tree calls bind directly. bind looks up every
 * child by id in a fixed order and builds the instance only when all of them are found. A missing
 * child stops the lookup at once and raises a NullPointerException that names its id, so bind
 * never returns a half-filled binding.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of login_activity.
 */
public final class LoginActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView btnResetPassword;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etImageCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final RelativeLayout etPasswordLayout;

  @NonNull
  public final EditText etTeamTel;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivVerifyImage;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final LinearLayout llCodeLogin;

  @NonNull
  public final LinearLayout llPwdLogin;

  @NonNull
  public final RelativeLayout rlCode;

  @NonNull
  public final RelativeLayout rlImageCode;

  @NonNull
  public final RelativeLayout rlTeamTel;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCodeLogin;

  @NonNull
  public final TextView tvPwdLogin;

  @NonNull
  public final TextView tvReadAgreement;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final View viewCodeLogin;

  @NonNull
  public final View viewPwdLogin;

  /**
   * Private, so bind is the only way to create an instance. It stores the views as given and
   * checks nothing, which is why bind must resolve every one first.
   */
  private LoginActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLogin,
      @NonNull TextView btnResetPassword,
      @NonNull EditText etCode,
      @NonNull EditText etImageCode,
      @NonNull EditText etPassword,
      @NonNull RelativeLayout etPasswordLayout,
      @NonNull EditText etTeamTel,
      @NonNull EditText etTel,
      @NonNull ImageView ivAgreement,
      @NonNull ImageView ivLogo,
      @NonNull ImageView ivVerifyImage,
      @NonNull LinearLayout llAgreement,
      @NonNull LinearLayout llCodeLogin,
      @NonNull LinearLayout llPwdLogin,
      @NonNull RelativeLayout rlCode,
      @NonNull RelativeLayout rlImageCode,
      @NonNull RelativeLayout rlTeamTel,
      @NonNull TextView tvAgreement,
      @NonNull TextView tvCodeLogin,
      @NonNull TextView tvPwdLogin,
      @NonNull TextView tvReadAgreement,
      @NonNull TextView tvSendCode,
      @NonNull View viewCodeLogin,
      @NonNull View viewPwdLogin) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnResetPassword = btnResetPassword;
    this.etCode = etCode;
    this.etImageCode = etImageCode;
    this.etPassword = etPassword;
    this.etPasswordLayout = etPasswordLayout;
    this.etTeamTel = etTeamTel;
    this.etTel = etTel;
    this.ivAgreement = ivAgreement;
    this.ivLogo = ivLogo;
    this.ivVerifyImage = ivVerifyImage;
    this.llAgreement = llAgreement;
    this.llCodeLogin = llCodeLogin;
    this.llPwdLogin = llPwdLogin;
    this.rlCode = rlCode;
    this.rlImageCode = rlImageCode;
    this.rlTeamTel = rlTeamTel;
    this.tvAgreement = tvAgreement;
    this.tvCodeLogin = tvCodeLogin;
    this.tvPwdLogin = tvPwdLogin;
    this.tvReadAgreement = tvReadAgreement;
    this.tvSendCode = tvSendCode;
    this.viewCodeLogin = viewCodeLogin;
    this.viewPwdLogin = viewPwdLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The caller must then place getRoot() in a
   * window or parent itself, for example through setContentView.
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when asked. Passing parent still lets the inflater build
    // layout params for it. The attach is done by hand below so that bind always gets the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If every lookup succeeds but rootView is not a LinearLayout, the cast at the return throws
   * ClassCastException.
   */
  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Control reaches
    // the code after the block only when a view is missing.
    missingId: {
      id = R.id.btn_login;
      // The result type comes from the declared variable. If a view of another class sits under
      // this id, this line throws ClassCastException instead of taking the null break.
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_reset_password;
      TextView btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_image_code;
      EditText etImageCode = ViewBindings.findChildViewById(rootView, id);
      if (etImageCode == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password_layout;
      RelativeLayout etPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordLayout == null) {
        break missingId;
      }

      id = R.id.et_team_tel;
      EditText etTeamTel = ViewBindings.findChildViewById(rootView, id);
      if (etTeamTel == null) {
        break missingId;
      }

      id = R.id.et_tel;
      EditText etTel = ViewBindings.findChildViewById(rootView, id);
      if (etTel == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // Lookups run in field order. When several views are absent, only the first one in this
      // order is reported.
      id = R.id.iv_verify_image;
      ImageView ivVerifyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivVerifyImage == null) {
        break missingId;
      }

      id = R.id.ll_agreement;
      LinearLayout llAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llAgreement == null) {
        break missingId;
      }

      id = R.id.ll_code_login;
      LinearLayout llCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (llCodeLogin == null) {
        break missingId;
      }

      id = R.id.ll_pwd_login;
      LinearLayout llPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (llPwdLogin == null) {
        break missingId;
      }

      id = R.id.rl_code;
      RelativeLayout rlCode = ViewBindings.findChildViewById(rootView, id);
      if (rlCode == null) {
        break missingId;
      }

      id = R.id.rl_image_code;
      RelativeLayout rlImageCode = ViewBindings.findChildViewById(rootView, id);
      if (rlImageCode == null) {
        break missingId;
      }

      id = R.id.rl_team_tel;
      RelativeLayout rlTeamTel = ViewBindings.findChildViewById(rootView, id);
      if (rlTeamTel == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_code_login;
      TextView tvCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeLogin == null) {
        break missingId;
      }

      id = R.id.tv_pwd_login;
      TextView tvPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdLogin == null) {
        break missingId;
      }

      id = R.id.tv_read_agreement;
      TextView tvReadAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvReadAgreement == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.view_code_login;
      View viewCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeLogin == null) {
        break missingId;
      }

      // Last of the 24 lookups; reaching the return below means every view was found.
      id = R.id.view_pwd_login;
      View viewPwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewPwdLogin == null) {
        break missingId;
      }

      // The root itself is not looked up. It is cast to the LinearLayout type of its field.
      return new LoginActivityBinding((LinearLayout) rootView, btnLogin, btnResetPassword, etCode, etImageCode, etPassword, etPasswordLayout, etTeamTel, etTel, ivAgreement, ivLogo, ivVerifyImage, llAgreement, llCodeLogin, llPwdLogin, rlCode, rlImageCode, rlTeamTel, tvAgreement, tvCodeLogin, tvPwdLogin, tvReadAgreement, tvSendCode, viewCodeLogin, viewPwdLogin);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException. Its message is the fixed prefix
    // followed by the resource name; for example, it ends in id/btn_login when btn_login is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
