/*
 * Binds the splash layout, which has an image and a HorizontalProgressView and no variables. The
 * constructor maps three views by id, hands two of them to ProgressBinding and calls
 * invalidateAll. executeBindings only clears dirtyFlags, so rebinding changes no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bubble.fast.connection.tool.R;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;

public class SplashProgressBinding extends ProgressBinding {

  /**
   * Ids map to indices 1 and 2; index 0 is the root ConstraintLayout.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    sViewsWithIds.put(R.id.imageView, 1);
    sViewsWithIds.put(R.id.pb_start_ba, 2);
  }

  public SplashProgressBinding(DataBindingComponent bindingComponent, View root) {
    // Passes null includes because this layout has none.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private SplashProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (HorizontalProgressView) bindings[2]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      // Clears the flags under the lock; no view depends on them.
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
      // Bit 1 is the only flag; assigning it replaces the all-ones starting value.
      dirtyFlags = 1L;
    }
    requestRebind();
  }
}
