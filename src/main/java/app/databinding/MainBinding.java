package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrolio.bubbleapp.ui.main.MainActivity;

/**
 * Views of the main screen plus five bindable properties. The properties are null until set, and
 * the subclass turns them into view visibility and click targets.
 */
public abstract class MainBinding extends ViewDataBinding {

  public final LottieAnimationView connectAnimation;

  public final ImageView centerIcon;

  public final ConstraintLayout rootLayout;

  public final FrameLayout speedFrame;

  public final LinearLayout buttonLayout;

  public final ImageView rightIcon;

  public final NavigationBinding navigationBar;

  public final FrameLayout cardFrame;

  public final FrameLayout connectFrame;

  public final LottieAnimationView loadingAnimation;

  public final View dividerView;

  public final FrameLayout dialogFrame;

  public final TextView statusText;

  public final ProgressBar progressBar;

  public final TextView countryText;

  public final ImageView leftIcon;

  public final ToolbarBinding toolbarBinding;

  /**
   * Only the subclass setters write these fields. A null Boolean is read as false and a null
   * connectState as 0.
   */
  public MainActivity.BaClick actions;

  public Boolean serviceOn;

  public Integer connectState;

  public Boolean showAd;

  public Boolean connected;

  /** Set false by the guide tap when there is no server list; no view is bound to it. */
  public Boolean selected;

  /** The offline tip (network_tip), bound at index 19 by MainActivityBinding. */
  public View networkTip;

  /**
   * The parameter order differs from the field order. Callers pass the views by position, so keep
   * this order in sync with the subclass.
   */
  public MainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ProgressBar progressBar, FrameLayout connectFrame,
      FrameLayout speedFrame, FrameLayout cardFrame, ImageView leftIcon, ImageView centerIcon,
      ImageView rightIcon, NavigationBinding navigationBar, LottieAnimationView connectAnimation,
      LottieAnimationView loadingAnimation, LinearLayout buttonLayout, ToolbarBinding toolbarBinding,
      FrameLayout dialogFrame, TextView statusText, TextView countryText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
    this.connectFrame = connectFrame;
    this.speedFrame = speedFrame;
    this.cardFrame = cardFrame;
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.navigationBar = navigationBar;
    this.connectAnimation = connectAnimation;
    this.loadingAnimation = loadingAnimation;
    this.buttonLayout = buttonLayout;
    this.toolbarBinding = toolbarBinding;
    this.dialogFrame = dialogFrame;
    this.statusText = statusText;
    this.countryText = countryText;
    this.dividerView = dividerView;
  }

  /**
   * Each setter stores the value, raises its dirty bit and requests a rebind. The views change on
   * the next pass, not at once.
   */
  public abstract void setConnected(Boolean connected);

  public abstract void setActions(MainActivity.BaClick actions);

  public abstract void setShowAd(Boolean showAd);

  public abstract void setServiceOn(Boolean serviceOn);

  public abstract void setConnectState(Integer connectState);

  /** The presenter of the layout is the actions variable. */
  public void setPresenter(MainActivity.BaClick presenter) {
    setActions(presenter);
  }

  /**
   * The connect guide is the connected variable: it shows the masks (dividerViewMain, dividerView),
   * the tappable guide animation (loadingAnimation) and hides statusText.
   */
  public void setShowGuide(Boolean showGuide) {
    setConnected(showGuide);
  }

  /** The guide mask that swallows taps (click 4) while the guide shows. */
  public View getViewGuideMask() {
    return dividerView;
  }

  /** The button's state 0, 1 (connecting or disconnecting) or 2, as the guide tasks read it. */
  public Integer getGuideState() {
    return connectState;
  }

  /** The loading frame (dialogFrame, holding the dialog_ba progress bar). */
  public View getLoadingView() {
    return dialogFrame;
  }

}
