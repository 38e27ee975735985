/*
 * Declares the abstract base for a screen that holds a RecyclerView under the toolbar include. It
 * stores both as final fields for the subclass to flush and pass lifecycle to.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerToolbarBinding extends ViewDataBinding {

  public final RecyclerView recyclerView;

  public final ToolbarBinding toolbar;

  public RecyclerToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

}
