/*
 * Callback task for a failed MON purchase: it stops the shop page's waiting state and shows a
 * message asking the player to check the connection.
 */
package unnamed;

import app.ui.core.Core;
import app.ui.core.Task;

final class PurchaseFailure extends Task {
   private ShopScreen shop;

   PurchaseFailure(ShopScreen shop) {
      this.shop = shop;
   }

   public final Object run(Object[] data) {
      ShopScreen.getPage(this.shop).stopWaiting(false);
      Core.showMessage(ShopScreen.getPage(this.shop), "Không thực hiện được giao dịch mua bán. Xin kiểm tra lại đường truyền.");
      return null;
   }
}
