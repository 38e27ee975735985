/*
 * Maps a layout id to a binding in two steps. The static table turns the R.layout id into a case
 * number from 1 to 8, then the switch for that case checks the root view's tag before constructing
 * the binding. A layout absent from the table gives null, a root with no tag throws
 * RuntimeException, and a tag naming another layout throws IllegalArgumentException. Binding class
 * names need not match layout names: activity_result, for example, yields ConnectBinding.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;

import app.databinding.ConnectBinding;
import app.databinding.CountryItemBinding;
import app.databinding.MainActivityBinding;
import app.databinding.NavigationBindingImpl;
import app.databinding.SelectRecyclerBinding;
import app.databinding.SplashProgressBinding;
import app.databinding.ToolbarBindingImpl;
import app.databinding.WebPageBinding;

import com.bubble.fast.connection.tool.R;

/**
 * The layout-to-binding map the databinding compiler generates: each data-binding layout of the
 * app, by its R.layout id and its root tag "layout/NAME_0", to its binding class.
 * DataBindingUtil instantiates this class by reflection.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so a layout
   * mapped to 0 could not be told apart from an unknown one.
   */
  private static final int LAYOUT_ACTIVITYLIST = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYRESULT = 3;

  private static final int LAYOUT_ACTIVITYSTART = 4;

  private static final int LAYOUT_ACTIVITYWEBBA = 5;

  private static final int LAYOUT_ITEMLIST = 6;

  private static final int LAYOUT_LAYOUTMAINNAVIGATIONBA = 7;

  private static final int LAYOUT_LAYOUTTOOLBARBA = 8;

  /**
   * Sized for the eight layouts put below. A new layout needs both an entry in the static block
   * and a case in the switch.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // Keys are resource ids and values are the case numbers above. Two layouts given one case
    // number would build the same binding class for both.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_list, LAYOUT_ACTIVITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_result, LAYOUT_ACTIVITYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_ba, LAYOUT_ACTIVITYWEBBA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list, LAYOUT_ITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_main_navigation_ba, LAYOUT_LAYOUTMAINNAVIGATIONBA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_ba, LAYOUT_LAYOUTTOOLBARBA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_main looks up 2, the tag must then equal
    // "layout/activity_main_0", and a MainActivityBinding is returned. Any id not put in the
    // static block looks up 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is read only for known layouts, so an unknown layout with an untagged root still
      // returns null instead of throwing.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_ACTIVITYLIST: {
          // Only the _0 tag is accepted. Each case compares with equals, so a tag of another type
          // fails just like a wrong string.
          if ("layout/activity_list_0".equals(tag)) {
            return new SelectRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYRESULT: {
          if ("layout/activity_result_0".equals(tag)) {
            return new ConnectBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_result is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new SplashProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case LAYOUT_ACTIVITYWEBBA: {
          if ("layout/activity_web_ba_0".equals(tag)) {
            return new WebPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_ba is invalid. Received: " + tag);
        }
        case LAYOUT_ITEMLIST: {
          if ("layout/item_list_0".equals(tag)) {
            return new CountryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_list is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTMAINNAVIGATIONBA: {
          if ("layout/layout_main_navigation_ba_0".equals(tag)) {
            return new NavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_main_navigation_ba is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTTOOLBARBA: {
          if ("layout/layout_toolbar_ba_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar_ba is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0.
    return null;
  }
}
