/*
 * Dialog button listener that, when pressed, builds an access token from the stored token string,
 * user id and two dates plus the permission lists read from the callback, and makes it the current
 * token through AccessTokenManager. The application id comes from FacebookSdk at click time, and
 * the which argument is not checked, so any button press sets the token.
 */
package app.login;

import android.content.DialogInterface;

import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Date;

import support.LoginUtils;

public class LoginDialogClickListener implements DialogInterface.OnClickListener {

  public final AccessTokenManager loginManager;
  public final String userId;
  /**
   * Supplies the granted, declined and expired permission sets, read when the button is pressed
   * rather than at construction.
   */
  public final LoginUtils.Callback callback;
  public final String token;
  public final Date issuedAt;
  public final Date expiresAt;

  public LoginDialogClickListener(
          AccessTokenManager loginManager,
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
    // The confirmed device login becomes the current access token (issuedAt is the token's
    // expiration time and expiresAt its data-access expiration time, as the device-auth flow passes them).
    loginManager.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(), userId,
        callback.getGrantedPermissions(), callback.getDeclinedPermissions(), callback.getExpiredPermissions(),
        AccessTokenSource.DEVICE_AUTH, issuedAt, null, expiresAt));
  }


}
