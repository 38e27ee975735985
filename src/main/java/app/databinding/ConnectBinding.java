/*
 * Binds a layout that includes the shared toolbar and switches two views on a single selected
 * flag. The constructor maps the layout's nine views into an array, passes them to
 * ConnectStateBinding, links the toolbar include to this binding and calls invalidateAll.
 * setSelected sets a bit in dirtyFlags and requests a rebind. executeBindings then sets the
 * visibility of rightIcon and frameLayout and flushes the toolbar's pending bindings. dirtyFlags
 * is only read or written under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.bubble.fast.connection.tool.R;

public class ConnectBinding extends ConnectStateBinding {

  /**
   * Nine slots, matching the count passed to mapBindings; slot 3 receives the toolbar include.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);

  public static final SparseIntArray sViewsWithIds;

  // dirty flag
  public long dirtyFlags = 0xffffffffffffffffL;

  static {
    // The toolbar include sits inside the view at index 0, and its binding is stored at index 3.
    sIncludes.setIncludes(0, new String[] {"layout_toolbar_ba"}, new int[] {3}, new int[] {R.layout.layout_toolbar_ba});
    // Views found by id go to indices 4 to 8. The constructor casts the bindings array by these
    // same indices, so both must stay in step.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lin_connect, 4);
    sViewsWithIds.put(R.id.img_connect_state, 5);
    sViewsWithIds.put(R.id.img_country, 6);
    sViewsWithIds.put(R.id.tv_connected, 7);
    sViewsWithIds.put(R.id.txt_country, 8);
  }

  public ConnectBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  // takes the views mapped from the layout
  private ConnectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Indices 0 to 2 have no id entry and come from the layout's binding tags. Their tags are
    // cleared once the views are mapped.
    super(bindingComponent, root, 1
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (ImageView) bindings[2]
        , (ConstraintLayout) bindings[4]
        , (LinearLayout) bindings[0]
        , (FrameLayout) bindings[1]
        , (ToolbarBinding) bindings[3]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        );
    rightIcon.setTag(null);
    buttonLayout.setTag(null);
    frameLayout.setTag(null);
    ViewDataBinding toolbar = this.toolbarBinding;
    if (toolbar != null) {
      // Linking the include makes the toolbar's rebind requests go through this binding.
      toolbar.mContainingBinding = this;
    }
    // Stores this binding on the root under the dataBinding tag, so the library can return it for
    // that view later.
    root.setTag(R.id.dataBinding, this);
    // Replaces the all-ones starting value of dirtyFlags with 4, the full-refresh bit.
    invalidateAll();
  }

  @Override
  public void setSelected(Boolean Selected) {
    this.selected = Selected;
    synchronized (this) {
      // Bit 2 lies inside mask 6, which executeBindings tests.
      dirtyFlags |= 2L;
    }
    notifyPropertyChanged(3);
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlagsLocal;
    synchronized (this) {
      // Copies and clears the flags under the lock. A setter that runs during binding then leaves
      // its bit for the next pass.
      dirtyFlagsLocal = dirtyFlags;
      dirtyFlags = 0L;
    }
    Boolean selected = this.selected;
    long selectedFlags = dirtyFlagsLocal & 6L;
    int selectedViewGoneViewVisible = 0;
    int connectViewVISIBLESelectedViewGONE;
    if (selectedFlags != 0L) {
      // safeUnbox turns a null selected into false.
      boolean isSelected = ViewDataBinding.safeUnbox(selected);
      if (selectedFlags != 0L) {
        if (isSelected) {
          dirtyFlagsLocal |= 0x10L | 0x40L;
        } else {
          dirtyFlagsLocal |= 0x8L | 0x20L;
        }
      }
      // Example: selected true gives frameLayout VISIBLE and rightIcon GONE. False or null gives
      // frameLayout GONE and rightIcon VISIBLE, since View.VISIBLE is 0.
      connectViewVISIBLESelectedViewGONE = isSelected ? View.VISIBLE : View.GONE;
      if (isSelected) {
        selectedViewGoneViewVisible = View.GONE;
      }
    } else {
      connectViewVISIBLESelectedViewGONE = 0;
    }
    // The views are touched only when bit 2 or bit 4 was set.
    if ((dirtyFlagsLocal & 6L) != 0L) {
      rightIcon.setVisibility(selectedViewGoneViewVisible);
      frameLayout.setVisibility(connectViewVISIBLESelectedViewGONE);
    }
    // Rebinds the toolbar include in the same pass.
    toolbarBinding.executePendingBindings();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the toolbar counts as pending work for this binding.
    if (toolbarBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so earlier bits are replaced by the full-refresh bit.
      dirtyFlags = 4L;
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
