package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * The toolbar included at the top of the main, result, list and web pages (layout_toolbar_ba):
 * a back button, a title and a setting icon. There are no bindable properties.
 */
public abstract class ToolbarBinding extends ViewDataBinding {

  public final View backButton;

  public final ImageView settingIcon;

  public final TextView titleText;

  public ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backButton, ImageView settingIcon, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.settingIcon = settingIcon;
    this.titleText = titleText;
  }

}
