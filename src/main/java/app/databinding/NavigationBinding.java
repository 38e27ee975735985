/*
 * Declares the abstract base for the navigation bar include binding. It keeps the icon and title
 * views and holds a handlers field. MainActivityBinding passes its actions to setViewActions when
 * they change.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalrolio.bubbleapp.ui.main.MainActivity;

public abstract class NavigationBinding extends ViewDataBinding {

  public final ImageView iconView;

  public final TextView titleText;

  public MainActivity.BaClick handlers;

  public NavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleText = titleText;
  }

  /**
   * Called from the parent's executeBindings whenever its actions bit or full-refresh bit is set.
   */
  public abstract void setViewActions(MainActivity.BaClick Action);

}
