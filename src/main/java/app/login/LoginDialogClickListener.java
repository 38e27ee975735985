package app.login;

import android.content.DialogInterface;

import java.util.Date;

import support.LoginUtils;

public class LoginDialogClickListener implements DialogInterface.OnClickListener {

  public final com.facebook.login.c_2 loginManager;
  public final String userId;
  public final LoginUtils.Callback callback;
  public final String token;
  public final Date issuedAt;
  public final Date expiresAt;

  public LoginDialogClickListener(
          com.facebook.login.c_2 loginManager,
          String userId,
          LoginUtils.Callback callback,
          String token,
          Date issuedAt,
          Date expiresAt) {
    this.loginManager = loginManager;
    this.userId = userId;
    this.callback = callback;
    this.token = token;
    this.issuedAt = issuedAt;
    this.expiresAt = expiresAt;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    com.facebook.login.c_2.u0(loginManager, userId, callback, token, issuedAt, expiresAt);
  }


}
