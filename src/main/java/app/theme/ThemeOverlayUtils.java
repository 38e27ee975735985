package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bubble.fast.connection.tool.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayUtils {
  public static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
  public static final int[] OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};


  public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Get the theme overlay from the attributes
    final TypedArray a = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    final int themeOverlay = a.getResourceId(0, 0);
    a.recycle();

    final boolean alreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay;
    if (themeOverlay == 0 || alreadyWrapped) {
      // There is no theme overlay, or the theme overlay has already been applied
      return context;
    } else {
      // Wrap the context with the theme overlay
      Context contextWithThemeOverlay = new ContextThemeWrapper(context, themeOverlay);
      // Check if a theme override has been set and if so, apply it
      TypedArray themeA = context.obtainStyledAttributes(attrs, THEME_ATTRS);
      int theme = themeA.getResourceId(0, 0);
      final int themePreviousOverlay = themeA.getResourceId(1, 0);
      themeA.recycle();

      if (theme == 0) {
        theme = themePreviousOverlay;
      }
      if (theme != 0) {
        contextWithThemeOverlay.getTheme().applyStyle(theme, true);
      }
      return contextWithThemeOverlay;
    }
  }
}
