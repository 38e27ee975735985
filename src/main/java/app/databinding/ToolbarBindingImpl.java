/*
 * Binds the toolbar layout: mapBindings collects the root and three views found by id into an
 * array, the private constructor hands them to ToolbarBinding's fields, and the dirty flag only
 * records that a rebind is due, since no variable feeds any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bubble.fast.connection.tool.R;

public class ToolbarBindingImpl extends ToolbarBinding {

  /**
   * No includes here. Slot 0 is the root and slots 1 to 3 are found by id, so mapBindings is
   * given four slots.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    sViewsWithIds.put(R.id.img_back, 1);
    sViewsWithIds.put(R.id.tv_title, 2);
    sViewsWithIds.put(R.id.img_setting, 3);
  }

  public ToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private ToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass takes back button, setting icon, then title, so slots 1, 3, 2 are passed in
    // that order, not 1, 2, 3.
    super(bindingComponent, root, 0
        , (View) bindings[1]
        , (ImageView) bindings[3]
        , (TextView) bindings[2]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    // Tagging the root with this binding lets the data binding library find it again from the
    // view.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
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
      // Any nonzero value keeps hasPendingBindings true until executeBindings resets it to 0.
      dirtyFlags = 1L;
    }
    requestRebind();
  }
}
