/*
 * Declares the abstract base for the splash progress binding. It keeps only the
 * HorizontalProgressView, and passes the component, root and field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.xuexiang.xui.widget.progress.HorizontalProgressView;

public abstract class ProgressBinding extends ViewDataBinding {

  public final HorizontalProgressView progressView;

  public ProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, HorizontalProgressView progressView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressView = progressView;
  }

}
