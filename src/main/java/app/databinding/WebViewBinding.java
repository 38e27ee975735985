/*
 * Declares the abstract base for a page that holds a WebView and the toolbar include. It stores
 * both as final fields for the subclass to flush and pass lifecycle to.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class WebViewBinding extends ViewDataBinding {

  public final WebView webView;

  public final ToolbarBinding toolbarBinding;

  public WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView, ToolbarBinding toolbarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.toolbarBinding = toolbarBinding;
  }

}
