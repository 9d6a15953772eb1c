/*
 * Click listener for a toolbar's home button that reports a prebuilt home menu item to the window
 * callback as an options panel selection.
 */
package unnamed;

import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.View;
import android.view.Window;

public class ToolbarMenuClickListener implements View.OnClickListener
{
    public final ActionMenuItem menuItem;
    public final ToolbarWidgetWrapper wrapper;

    public ToolbarMenuClickListener(ToolbarWidgetWrapper wrapper)
    {
        this.wrapper = wrapper;

        // Built once, with android.R.id.home as its id and the wrapper's title as it is at
        // construction.
        menuItem = new ActionMenuItem(wrapper.mToolbar.getContext(),
                                      0,
                                      android.R.id.home,
                                      0,
                                      0,
                                      wrapper.mTitle);
    }

    @Override public void onClick(View v)
    {
        // Clicks before the menu is prepared, or with no window callback, do nothing.
        if ((wrapper.mWindowCallback != null) && wrapper.mMenuPrepared)
        {
            wrapper.mWindowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
        }
    }
}
