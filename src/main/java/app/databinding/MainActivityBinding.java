/*
 * Binds the main screen layout, which includes a toolbar and a navigation bar. The constructor
 * maps twenty views, links both includes to this binding, creates five ClickHandler callbacks and
 * calls invalidateAll. Each setter stores its variable, sets its own bit in dirtyFlags and
 * requests a rebind. executeBindings turns the dirty bits into visibility values, applies only the
 * groups whose bits are set, and then flushes both includes. The ClickHandler callbacks come back
 * through onClick with their numeric id, which selects the action on the actions variable.
 */
package app.databinding;

import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.airbnb.lottie.LottieAnimationView;
import com.bubble.fast.connection.tool.R;
import com.jalrolio.bubbleapp.ui.main.ClickServiceTask;
import com.jalrolio.bubbleapp.ui.main.LinkServiceGuideTask;
import com.jalrolio.bubbleapp.ui.main.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import callback.ClickHandler;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import bubble.Logger;

public class MainActivityBinding extends MainBinding implements ClickHandler.Listener {

  /**
   * Twenty slots. 12 and 13 hold the toolbar and navigation includes, and 14 to 19 hold the
   * views found by id. The size must match the count passed to mapBindings.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(20);

  /**
   * Maps ids to indices 14 to 19. The constructor casts the bindings array by these same indices.
   */
  public static final SparseIntArray sViewsWithIds;

  /**
   * The callbacks are final, are created once in the constructor and are attached as listeners
   * only on a full refresh.
   */
  public final View.OnClickListener mCallback3;

  public final View.OnClickListener mCallback1;

  public final View.OnClickListener mCallback4;

  public final View.OnClickListener mCallback2;

  public final View.OnClickListener mCallback5;

  /**
   * Index 2 of the bindings array. It is shown and hidden together with loadingAnimation.
   */
  public final View dividerViewMain;

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    // The navigation include goes to index 13 and the toolbar include to index 12. Both sit inside
    // the views at indices 0 and 1 respectively.
    sIncludes.setIncludes(0, new String[] {"layout_main_navigation_ba"}, new int[] {13},
        new int[] {R.layout.layout_main_navigation_ba});
    sIncludes.setIncludes(1, new String[] {"layout_toolbar_ba"}, new int[] {12},
        new int[] {R.layout.layout_toolbar_ba});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fl_connect, 14);
    sViewsWithIds.put(R.id.img_country, 15);
    sViewsWithIds.put(R.id.txt_country, 16);
    sViewsWithIds.put(R.id.frameLayout2, 17);
    sViewsWithIds.put(R.id.dialog_ba, 18);
    sViewsWithIds.put(R.id.network_tip, 19);
  }

  public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2
        , (ConstraintLayout) bindings[3]
        , (ProgressBar) bindings[18]
        , (FrameLayout) bindings[14]
        , (FrameLayout) bindings[1]
        , (FrameLayout) bindings[17]
        , (ImageView) bindings[15]
        , (ImageView) bindings[9]
        , (ImageView) bindings[4]
        , (NavigationBinding) bindings[13]
        , (LottieAnimationView) bindings[5]
        , (LottieAnimationView) bindings[11]
        , (LinearLayout) bindings[7]
        , (ToolbarBinding) bindings[12]
        , (FrameLayout) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[16]
        , (View) bindings[10]
        );
    rootLayout.setTag(null);
    speedFrame.setTag(null);
    centerIcon.setTag(null);
    rightIcon.setTag(null);
    ViewDataBinding navigation = this.navigationBar;
    if (navigation != null) {
      // Links the navigation include so that its rebind requests go through this binding.
      navigation.mContainingBinding = this;
    }
    connectAnimation.setTag(null);
    loadingAnimation.setTag(null);
    buttonLayout.setTag(null);
    ViewDataBinding toolbar = toolbarBinding;
    if (toolbar != null) {
      toolbar.mContainingBinding = this;
    }
    ((ConstraintLayout) bindings[0]).setTag(null);
    dividerViewMain = (View) bindings[2];
    dividerViewMain.setTag(null);
    dialogFrame.setTag(null);
    statusText.setTag(null);
    dividerView.setTag(null);
    // Only stored here. No step in executeBindings touches this view.
    networkTip = (View) bindings[19];
    root.setTag(R.id.dataBinding, this);
    // The callbacks are created before invalidateAll, so they exist before any rebind that it
    // requests.
    mCallback4 = new ClickHandler(this, 4);
    mCallback2 = new ClickHandler(this, 2);
    mCallback5 = new ClickHandler(this, 5);
    mCallback3 = new ClickHandler(this, 3);
    mCallback1 = new ClickHandler(this, 1);
    // Replaces the all-ones starting value of dirtyFlags with 0x80, the full-refresh bit.
    invalidateAll();
  }

  // callback impls
  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // Every case reads actions and does nothing when it is null, so taps before setActions are
    // ignored.
    switch (sourceId) {
      case 5: {
        MainActivity.BaClick baClick = actions;
        if (baClick != null) {
          // Runs the guide task in the activity's lifecycle scope, so it is cancelled when that
          // lifecycle is destroyed.
          BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(baClick.activity), EmptyCoroutineContext.INSTANCE,
              CoroutineStart.DEFAULT, new LinkServiceGuideTask(baClick.activity));
        }
        break;
      }
      case 4: {
        MainActivity.BaClick baClick = actions;
        if (baClick != null) {
          // This tap on dividerView only checks actions, so the view takes the tap without
          // starting anything.
          Objects.requireNonNull(baClick);
        }
        break;
      }
      case 3: {
        MainActivity.BaClick baClick = actions;
        if (baClick != null) {
          Objects.requireNonNull(baClick);
          Logger.log(Log.WARN, "logTagBa", Intrinsics.stringPlus("determineTheConnectionOperation==",
              baClick.activity.isConnectInProgress()));
          // A connect tap is ignored while a connection is in progress; otherwise ClickServiceTask
          // runs in the activity's lifecycle scope.
          if (!baClick.activity.isConnectInProgress()) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(baClick.activity), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new ClickServiceTask(baClick.activity));
          }
        }
        break;
      }
      case 2: {
        MainActivity.BaClick baClick = actions;
        if (baClick != null) {
          // Taps on statusText and rootLayout both lead here.
          baClick.launchLinkService();
        }
        break;
      }
      case 1: {
        MainActivity.BaClick baClick = actions;
        if (baClick != null) {
          baClick.launchLinkService();
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlagsLocal;
    synchronized (this) {
      // Copies and clears the flags under the lock, so a setter that runs during binding leaves
      // its bit for the next pass.
      dirtyFlagsLocal = dirtyFlags;
      dirtyFlags = 0L;
    }
    Boolean connected = this.connected;
    Integer connectState = this.connectState;
    MainActivity.BaClick actions = this.actions;
    Boolean serviceOn = this.serviceOn;
    Boolean showAd = this.showAd;

    // Bit 4 is set by setConnected and bit 0x80 by invalidateAll. Each mask below pairs a
    // variable's bit with 0x80.
    long connectedFlags = dirtyFlagsLocal & 0x84L;
    int connectViewVISIBLECONNECTEDViewGONE;
    int loadingAnimationMainViewVisibleViewGone;
    if (connectedFlags != 0L) {
      boolean isConnected = ViewDataBinding.safeUnbox(connected);
      if (connectedFlags != 0L) {
        if (isConnected) {
          dirtyFlagsLocal |= 0x80000L | 0x200000L;
        } else {
          dirtyFlagsLocal |= 0x40000L | 0x100000L;
        }
      }
      // Example: connected true makes statusText INVISIBLE and shows loadingAnimation and both
      // dividers. False or null shows statusText and hides the other three with GONE.
      connectViewVISIBLECONNECTEDViewGONE = isConnected ? View.INVISIBLE : View.VISIBLE;
      loadingAnimationMainViewVisibleViewGone = isConnected ? View.VISIBLE : View.GONE;
    } else {
      loadingAnimationMainViewVisibleViewGone = 0;
      connectViewVISIBLECONNECTEDViewGONE = 0;
    }

    long connectStateFlags = dirtyFlagsLocal & 0x88L;
    int connectViewVISIBLEConnectState21ViewGONE;
    int imgConnectVISIBLEConnectState21ViewGONE;
    if (connectStateFlags != 0L) {
      // A null connectState counts as 0. Only a value of 1 shows connectAnimation and hides
      // rightIcon; 0, 2 or any other value does the reverse.
      int state = connectState == null ? 0 : connectState;
      boolean connectState21 = state == 1;
      if (connectStateFlags != 0L) {
        dirtyFlagsLocal |= connectState21 ? 0x2000L : 0x1000L;
      }
      if ((dirtyFlagsLocal & 0x88L) != 0L) {
        dirtyFlagsLocal |= connectState21 ? 0x4000L : 0x8000L;
      }
      connectViewVISIBLEConnectState21ViewGONE = connectState21 ? View.VISIBLE : View.GONE;
      imgConnectVISIBLEConnectState21ViewGONE = connectState21 ? View.GONE : View.VISIBLE;
    } else {
      connectViewVISIBLEConnectState21ViewGONE = 0;
      imgConnectVISIBLEConnectState21ViewGONE = 0;
    }

    long serviceOnFlags = dirtyFlagsLocal & 0xa0L;
    int makeCentralIconVISIBILITY;
    int dialogFrameMainViewVisibleServiceOn;
    if (serviceOnFlags != 0L) {
      boolean isServiceOn = ViewDataBinding.safeUnbox(serviceOn);
      if (serviceOnFlags != 0L) {
        if (isServiceOn) {
          dirtyFlagsLocal |= 0x200L | 0x20000L;
        } else {
          dirtyFlagsLocal |= 0x100L | 0x10000L;
        }
      }
      // serviceOn true hides centerIcon and shows dialogFrame; false or null does the reverse.
      makeCentralIconVISIBILITY = isServiceOn ? View.GONE : View.VISIBLE;
      dialogFrameMainViewVisibleServiceOn = isServiceOn ? View.VISIBLE : View.GONE;
    } else {
      makeCentralIconVISIBILITY = 0;
      dialogFrameMainViewVisibleServiceOn = 0;
    }

    long showAdFlags = dirtyFlagsLocal & 0xc0L;
    int makeNavigationBarConnectVisible;
    if (showAdFlags != 0L) {
      boolean showAd1 = ViewDataBinding.safeUnbox(showAd);
      if (showAdFlags != 0L) {
        dirtyFlagsLocal |= showAd1 ? 0x800L : 0x400L;
      }
      // showAd true shows the navigation bar's root; false or null hides it.
      makeNavigationBarConnectVisible = showAd1 ? View.VISIBLE : View.GONE;
    } else {
      makeNavigationBarConnectVisible = 0;
    }

    // Listeners are set only on a full refresh, since no setter raises bit 0x80.
    if ((dirtyFlagsLocal & 0x80L) != 0L) {
      rootLayout.setOnClickListener(mCallback1);
      loadingAnimation.setOnClickListener(mCallback5);
      buttonLayout.setOnClickListener(mCallback3);
      statusText.setOnClickListener(mCallback2);
      dividerView.setOnClickListener(mCallback4);
    }
    if ((dirtyFlagsLocal & 0xa0L) != 0L) {
      centerIcon.setVisibility(makeCentralIconVISIBILITY);
      dialogFrame.setVisibility(dialogFrameMainViewVisibleServiceOn);
    }
    if ((dirtyFlagsLocal & 0x88L) != 0L) {
      rightIcon.setVisibility(imgConnectVISIBLEConnectState21ViewGONE);
      connectAnimation.setVisibility(connectViewVISIBLEConnectState21ViewGONE);
    }
    if ((dirtyFlagsLocal & 0xc0L) != 0L) {
      // Changes the include's root view rather than a view inside it.
      navigationBar.mRoot.setVisibility(makeNavigationBarConnectVisible);
    }
    if ((dirtyFlagsLocal & 0x90L) != 0L) {
      // Bit 0x10 comes from setActions, so the navigation bar gets the same actions object as this
      // binding.
      navigationBar.setViewActions(actions);
    }
    if ((dirtyFlagsLocal & 0x84L) != 0L) {
      loadingAnimation.setVisibility(loadingAnimationMainViewVisibleViewGone);
      dividerViewMain.setVisibility(loadingAnimationMainViewVisibleViewGone);
      statusText.setVisibility(connectViewVISIBLECONNECTEDViewGONE);
      dividerView.setVisibility(loadingAnimationMainViewVisibleViewGone);
    }
    // Both includes are rebound at the end of every pass, even when only this binding's bits were
    // set.
    toolbarBinding.executePendingBindings();
    navigationBar.executePendingBindings();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either include counts as pending work here. The checks stop at the first
    // true.
    if (toolbarBinding.hasPendingBindings()) {
      return true;
    }
    if (navigationBar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so any earlier variable bits give way to 0x80.
      dirtyFlags = 0x80L;
    }
    toolbarBinding.invalidateAll();
    navigationBar.invalidateAll();
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbarBinding.setLifecycleOwner(lifecycleOwner);
    // Both includes get the same owner.
    navigationBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setConnected(Boolean Connected) {
    this.connected = Connected;
    synchronized (this) {
      // Each setter ORs its own bit (4, 0x10, 0x40, 0x20 or 8), so several changes made before one
      // pass are applied together.
      dirtyFlags |= 4L;
    }
    notifyPropertyChanged(1);
    requestRebind();
  }

  @Override
  public void setActions(MainActivity.BaClick Actions) {
    this.actions = Actions;
    synchronized (this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public void setShowAd(Boolean ShowAd) {
    this.showAd = ShowAd;
    synchronized (this) {
      dirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(4);
    requestRebind();
  }

  @Override
  public void setServiceOn(Boolean ServiceOn) {
    this.serviceOn = ServiceOn;
    synchronized (this) {
      dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(5);
    requestRebind();
  }

  @Override
  public void setConnectState(Integer ConnectState) {
    this.connectState = ConnectState;
    synchronized (this) {
      dirtyFlags |= 8L;
    }
    notifyPropertyChanged(6);
    requestRebind();
  }

}
