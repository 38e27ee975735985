/*
 * Binds a list screen that has the toolbar include and a RecyclerView, and has no variables of its
 * own. The constructor maps three views, links the toolbar to this binding and calls
 * invalidateAll. executeBindings clears its own flags and rebinds the toolbar. Pending-state
 * checks, invalidation and lifecycle owner changes are all passed on to the toolbar.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bubble.fast.connection.tool.R;

public class SelectRecyclerBinding extends RecyclerToolbarBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);

  public static final SparseIntArray sViewsWithIds;

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    // The toolbar include inside the view at index 0 is stored at index 1; the RecyclerView is
    // found by id at index 2.
    sIncludes.setIncludes(0, new String[] {"layout_toolbar_ba"}, new int[] {1}, new int[] {R.layout.layout_toolbar_ba});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recycler_select, 2);
  }

  public SelectRecyclerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private SelectRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (RecyclerView) bindings[2]
        , (ToolbarBinding) bindings[1]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    ViewDataBinding toolbarBinding = this.toolbar;
    if (toolbarBinding != null) {
      // Linking the include makes the toolbar's rebind requests go through this binding.
      toolbarBinding.mContainingBinding = this;
    }
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
    // The only view work is the toolbar's own pending bindings.
    toolbar.executePendingBindings();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the toolbar also counts as pending work here.
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 2 is the only flag this binding sets.
      dirtyFlags = 2L;
    }
    toolbar.invalidateAll();
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
  }
}
