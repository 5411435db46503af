/*
 * Callback task for a successful MON purchase: it ends the shop page's waiting state, adds one to
 * the bought item's count and shows the new MON balance.
 */
package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

final class PurchaseSuccess extends Task {
   private ShopScreen shop;
   private final ShopItem item;

   PurchaseSuccess(ShopScreen shop, ShopItem item) {
      this.shop = shop;
      this.item = item;
   }

   public final Object run(Object[] result) {
      ShopScreen.getPage(this.shop).stopWaiting(false);
      // result[1] must be an Integer holding the balance after the purchase. A shorter array or
      // another type throws here.
      int newMon = ((Integer)result[1]).intValue();
      this.item.count += 1;
      ShopScreen.getMoneyLabel(this.shop).setText("Hiện tại bạn có " + newMon + " MON.");
      Core.showMessage(ShopScreen.getPage(this.shop), "Mua hàng thành công.");

      return null;
   }
}
