package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bubble.fast.connection.tool.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalrolio.bubbleapp.ui.main.MainActivity;

/**
 * Binding of layout_main_navigation_ba, the home native-ad area included in activity_main. Slot 0
 * is the root (the NativeAdView the home ad is set on), 1 the icon and 2 the title (tags binding_1
 * and binding_2). The viewActions variable is only held in handlers: no view of this layout is
 * bound to it.
 */
public class NavigationBindingImpl extends NavigationBinding {

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  public NavigationBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }

  // takes the views mapped from the layout
  private NavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    ((NativeAdView) bindings[0]).setTag(null);
    ((ImageView) bindings[1]).setTag(null);
    titleText.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void setViewActions(MainActivity.BaClick Action) {
    this.handlers = Action;
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    // Only clears the flags, because no view of this layout is bound to viewActions.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 2L;
    }
    requestRebind();
  }
}
