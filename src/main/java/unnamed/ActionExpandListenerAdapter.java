/*
 * Adapts a support-library MenuItemCompat expand listener to the platform
 * MenuItem.OnActionExpandListener, forwarding each expand and collapse call and returning the
 * wrapped listener's boolean unchanged.
 */
package unnamed;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

public final class ActionExpandListenerAdapter implements MenuItem.OnActionExpandListener {
  /**
   * Both callbacks dereference this without a check, so it must be non-null.
   */
  public final MenuItemCompat.OnActionExpandListener listener;

  public ActionExpandListenerAdapter(MenuItemCompat.OnActionExpandListener listener) {
    this.listener = listener;
  }

  @Override
  public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
    return this.listener.onMenuItemActionCollapse(menuItem);
  }

  @Override
  public final boolean onMenuItemActionExpand(MenuItem menuItem) {
    return this.listener.onMenuItemActionExpand(menuItem);
  }
}
