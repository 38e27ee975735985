/*
 * Binds a page layout that has the toolbar include above a WebView, and has no variables of its
 * own. The constructor maps three views, links the toolbar to this binding and calls
 * invalidateAll. executeBindings clears its own flags and then rebinds the toolbar. Pending
 * checks, invalidation and the lifecycle owner are passed on to the include.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.bubble.fast.connection.tool.R;

public class WebPageBinding extends WebViewBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);

  public static final SparseIntArray sViewsWithIds;

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    // The toolbar include inside the view at index 0 is stored at index 1; the WebView is found by
    // id at index 2.
    sIncludes.setIncludes(0, new String[] {"layout_toolbar_ba"}, new int[] {1}, new int[] {R.layout.layout_toolbar_ba});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.pp_web_op, 2);
  }

  public WebPageBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private WebPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (WebView) bindings[2]
        , (ToolbarBinding) bindings[1]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    ViewDataBinding toolbar = this.toolbarBinding;
    if (toolbar != null) {
      // Linking the include makes the toolbar's rebind requests go through this binding.
      toolbar.mContainingBinding = this;
    }
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
    // The toolbar is the only part that has anything to rebind.
    toolbarBinding.executePendingBindings();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (toolbarBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 2 is the only flag this binding sets; the toolbar is invalidated with it.
      dirtyFlags = 2L;
    }
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbarBinding.setLifecycleOwner(lifecycleOwner);
  }
}
