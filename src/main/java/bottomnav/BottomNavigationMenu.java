/*
 * Builds a menu whose rules depend on the type fixed at construction. Type 0 caps the menu at five
 * items, makes each added item exclusively checkable and refuses submenus. Any other type defers
 * to NavigationMenu for items and allows submenus, which addSubMenu creates on an item made
 * through addInternal.
 */
package bottomnav;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.google.android.material.internal.NavigationMenu;
import com.google.android.material.internal.NavigationSubMenu;

public class BottomNavigationMenu extends NavigationMenu {
   /**
    * Set once in the constructor. A value of 0 selects the bottom-navigation rules, and every
    * other value selects plain NavigationMenu behavior.
    */
   public final int type;

   public BottomNavigationMenu(Context context, int type) {
      super(context);
      this.type = type;
   }

   @Override
   public MenuItem addInternal(int groupId, int itemId, int order, CharSequence title) {
      switch(this.type) {
      case 0:
         // The limit is checked before adding. With 5 items present, size()+1 is 6 and the sixth
         // add throws, so a type-0 menu never grows past 5.
         if (this.size() + 1 > 5) {
            throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
         } else {
            // Change dispatch is paused so that listeners are told of the new item only after
            // setExclusiveCheckable has been applied to it.
            this.stopDispatchingItemsChanged();
            MenuItem item = super.addInternal(groupId, itemId, order, title);
            ((MenuItemImpl)item).setExclusiveCheckable(true);
            this.startDispatchingItemsChanged();
            return item;
         }
      default:
         return super.addInternal(groupId, itemId, order, title);
      }
   }

   @Override
   public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
      switch(this.type) {
      case 0:
         // Non-zero types add a regular item through addInternal() and attach a submenu titled with that
         // item.
         throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
      default:
         // The header item goes through addInternal like any plain item, and its title then
         // becomes the submenu header.
         MenuItemImpl item = (MenuItemImpl)this.addInternal(groupId, itemId, order, title);
         SubMenuBuilder subMenu = new NavigationSubMenu(this.getContext(), this, item);
         item.setSubMenu(subMenu);
         subMenu.setHeaderTitle(item.getTitle());
         return subMenu;
      }
   }
}
