/*
 * Declares the abstract base for a flag row binding. It keeps only the row's LinearLayout as
 * rootLayout, and passes the component, root and field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FlagItemBinding extends ViewDataBinding {

  public final LinearLayout rootLayout;

  public FlagItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, ImageView imageCheck, ImageView imageFlag, TextView countryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

}
