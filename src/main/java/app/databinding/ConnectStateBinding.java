/*
 * Declares the abstract base for the connect-state layout binding. It keeps the mapped views and
 * the toolbar include as final fields, and holds the selected variable. A subclass fills these
 * fields through the constructor, reads selected when binding, and implements setSelected.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConnectStateBinding extends ViewDataBinding {

  public final LinearLayout buttonLayout;

  public final TextView titleText;

  public final ImageView rightIcon;

  public final FrameLayout frameLayout;

  public final TextView subtitleText;

  public final ImageView centerIcon;

  public final ImageView leftIcon;

  public final ToolbarBinding toolbarBinding;

  /**
   * Read by executeBindings in the subclass; null is treated as false there.
   */
  public Boolean selected;

  /**
   * The argument order matches the casts in ConnectBinding, and each view is stored in the field
   * of the same name.
   */
  public ConnectStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView centerIcon, ImageView rightIcon, ConstraintLayout rootLayout,
      LinearLayout buttonLayout, FrameLayout frameLayout, ToolbarBinding toolbarBinding,
      TextView titleText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.buttonLayout = buttonLayout;
    this.frameLayout = frameLayout;
    this.toolbarBinding = toolbarBinding;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Implementations must store the value and request a rebind.
   */
  public abstract void setSelected(Boolean selected);

}
