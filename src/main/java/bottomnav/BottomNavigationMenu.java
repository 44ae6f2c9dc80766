package bottomnav;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

import app.ui.insets.d_2;

/**
 * Type 0 enforces bottom navigation rules: at most five items and no submenus. Any other type adds
 * items and submenus without those checks.
 */
public class BottomNavigationMenu extends MenuBuilder {
   public final int type;

   public BottomNavigationMenu(Context context, int type) {
      super(context);
      this.type = type;
   }

   @Override
   public MenuItem a(int groupId, int itemId, int order, CharSequence title) {
      switch(this.type) {
      case 0:
         // The size check runs before the add, so a sixth item throws and leaves the menu
         // unchanged.
         if (this.size() + 1 > 5) {
            throw new IllegalArgumentException("Maximum number of items supported by BottomNavigationView is 5. Limit can be checked with BottomNavigationView#getMaxItemCount()");
         } else {
            this.A();
            MenuItem item = super.a(groupId, itemId, order, title);
            ((MenuItemImpl)item).k(true);
            this.z();
            return item;
         }
      default:
         return super.a(groupId, itemId, order, title);
      }
   }

   @Override
   public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
      switch(this.type) {
      case 0:
         // Non-zero types add a regular item through a() and attach a submenu titled with that
         // item.
         throw new UnsupportedOperationException("BottomNavigationView does not support submenus");
      default:
         MenuItemImpl item = (MenuItemImpl)this.a(groupId, itemId, order, title);
         SubMenuBuilder subMenu = new d_2(this.a, this, item);
         item.o = subMenu;
         subMenu.setHeaderTitle(item.e_4);
         return subMenu;
      }
   }
}
