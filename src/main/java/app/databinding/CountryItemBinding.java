/*
 * Binds a country row layout that has no variables. The constructor maps four views by id, hands
 * them to FlagItemBinding and calls invalidateAll. executeBindings only clears dirtyFlags, so a
 * rebind changes no view.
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

public class CountryItemBinding extends FlagItemBinding {

  /**
   * Ids map to indices 1 to 3; index 0 is the row's LinearLayout.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    sViewsWithIds.put(R.id.img_flag, 1);
    sViewsWithIds.put(R.id.txt_country, 2);
    sViewsWithIds.put(R.id.img_chek, 3);
  }

  public CountryItemBinding(DataBindingComponent bindingComponent, View root) {
    // Passes null includes because this layout has none.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private CountryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[3]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    rootLayout.setTag(null);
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
      // Bit 1 is the only flag this binding uses.
      dirtyFlags = 1L;
    }
    requestRebind();
  }
}
