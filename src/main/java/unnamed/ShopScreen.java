/*
 * Shop page with two modes, gold and MON, chosen by the first entry of the page data. onAdded
 * reads that data, restores each item's count and builds a grid of pictures for the items the mode
 * allows. handleEvent opens an item's popup, buys it, switches mode by pushing a fresh ShopScreen
 * with the same data, or goes back to the map. Gold purchases only change the local money field.
 * MON purchases go through TopupScreen.requestTopup, whose PurchaseSuccess and PurchaseFailure
 * callbacks reach back through getPage and getMoneyLabel. Item counts travel between pages as an
 * int array in the same order as shopItems.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.ui.core.Core;
import app.ui.core.PackedImages;
import app.ui.core.PageController;

public final class ShopScreen extends PageController {
   public static int goldMode = 0;
   private static int monMode = 1;
   private Vector shopItems;
   private int shopMode = 0;
   /**
    * These lookups run after the superclass constructor and before the constructor body, so they
    * search whatever page the superclass set up.
    */
   private Component itemList = this.page.findChild("listItem");
   private TextArea moneyLabel = (TextArea)this.page.findChild("userMoney");
   private ButtonWidget shopMonButton = (ButtonWidget)this.page.findChild("shopMonBtn");
   private ButtonWidget accountButton = (ButtonWidget)this.page.findChild("accountBtn");
   private String playerId;
   private Integer level;
   private Progress savedState;
   /**
    * Gold balance for this visit. Gold purchases lower it here, and it is handed on to the next
    * page.
    */
   private int money;
   private PopupBox popup;

   public ShopScreen() {
      super("/shop_page.xml", true);
      this.shopItems = new Vector();
      // All item images are cut from one packed sheet by x, y, width, height and transform. For
      // example, energyDrink is the 33 by 44 area at (0, 275).
      Image img = PackedImages.loadImage("gold.png");
      Image energyDrink = Image.createImage(img, 0, 275, 33, 44, 0);
      Image stoneWater = Image.createImage(img, 0, 319, 20, 44, 0);
      Image diamondPolish = Image.createImage(img, 20, 319, 20, 44, 0);
      Image dynamite = Image.createImage(img, 0, 243, 16, 32, 0);
      // The rope crop is rotated, so its width and height swap.
      Image rope = Image.createImage(img, 0, 0, 40, 21, Sprite.TRANS_ROT90);
      ShopItem item1 = new ShopItem(energyDrink, "Nước tăng lực: kéo các vật lên nhanh hơn. Chỉ có tác dụng trong một cửa.", 2000, 500);
      ShopItem item2 = new ShopItem(stoneWater, "Nước làm sạch đá: giá trị của đá tăng gấp ba. Chỉ có tác dụng trong một cửa.", 1500, 300);
      ShopItem item3 = new ShopItem(diamondPolish, "Nước đánh bóng kim cương: giá trị của đá tăng 1.5 lần. Chỉ có tác dụng trong một cửa.", 3500, 1000);
      ShopItem item4 = new ShopItem(dynamite, "Thuốc nổ: Khi nhặt được nhưng vật không muốn kéo nhấn phím lên để làm nổ tung nó.", 300, 100);
      ShopItem item5 = new ShopItem(rope, "Dây thừng: Dao sẽ cắt dứt dây thừng. Bạn mua thêm dây thừng để tiếp tục kéo vàng.", 1500, 250);
      // The order items are added sets their indices, which the saved counts array and the
      // "onItemShow(n)" and "onItemBuy(n)" actions rely on.
      this.shopItems.addElement(item1);
      this.shopItems.addElement(item2);
      this.shopItems.addElement(item3);
      this.shopItems.addElement(item4);
      this.shopItems.addElement(item5);
   }

   public final void onAdded() {
      super.onAdded();
      this.page.barsOnTop = false;
      this.page.setNavigateDisabled(true);
      // Page data layout: [0] mode Integer, [1] gold money Integer, [2] int[] counts or null, [3]
      // level Integer, [4] Progress state. With no data the page stays empty.
      if (this.page.getData() != null) {
         Object[] arr = (Object[])this.page.getData();
         this.shopMode = ((Integer)arr[0]).intValue();
         this.playerId = Core.getPlayerId();
         long monBalance = Core.getMonBalance();
         // MON mode needs a non-blank player id and a balance of zero or more. Otherwise a dialog
         // offers "closePage", and the page is left without items.
         if (this.shopMode == monMode && (this.playerId == null || this.playerId.trim().equals("") || monBalance < 0L)) {
            Core.showDialog(this.page, "Bạn không thể truy cập vào shop MON.", 64, "closePage", (String)null);
         } else {
            this.money = ((Integer)arr[1]).intValue();
            // When counts is given, it must have at least as many entries as shopItems, or the
            // restore loop below throws.
            int[] counts = (int[])arr[2];
            this.level = (Integer)arr[3];
            this.savedState = (Progress)arr[4];
            int index;
            if (counts != null) {
               for(index = 0; index < this.shopItems.size(); ++index) {
                  ShopItem item = (ShopItem)this.shopItems.elementAt(index);
                  item.count = counts[index];
               }
            }

            if (this.shopMode == goldMode) {
               this.shopMonButton.setOnAction("toShopMon");
               this.accountButton.setEnabled(true);
               this.moneyLabel.setText("Hiện tại bạn có " + this.money + " vàng.");
               this.itemList.removeAllChildren();
               int colW = 0;
               int itemCount = 0;

               int x;
               ShopItem item;
               for(x = 0; x < this.shopItems.size(); ++x) {
                  item = (ShopItem)this.shopItems.elementAt(x);
                  // Gold mode hides only items that are MON-only, meaning monOnly set and goldOnly
                  // not set.
                  if (!item.goldOnly && item.monOnly) {
                     continue;
                  }

                  ++itemCount;
                  colW = Math.max(colW, item.image.getWidth());
               }

               int widthScreen = Core.getCanvas().getWidth();
               // Worked example: on a 240-pixel screen with a widest image of 33, the grid gets
               // (240 - 20) / (33 + 10) = 5 columns. Five items then fill 1 row; with 3 columns
               // they would need 5 / 3 = 1 row plus 1 for the remainder, so 2.
               int maxCols = (widthScreen - 20) / (colW + 10);
               int rows = itemCount / maxCols;
               if (itemCount % maxCols != 0) {
                  ++rows;
               }

               this.itemList.setStyle("layout:gridlayout(" + maxCols + "," + rows + ")");

               for(x = 0; x < this.shopItems.size(); ++x) {
                  item = (ShopItem)this.shopItems.elementAt(x);
                  if (!item.goldOnly && item.monOnly) {
                     continue;
                  }

                  ListItem li = new ListItem();
                  li.setStyle("border:0");
                  li.setStateStyle(":hover", "border:1;border-color:#DDDDDD;border-stroke:solid; bg-color: #323232;");
                  li.setStyle("layout:borderlayout;padding: 5 5 5 5; margin: 2");
                  Picture pic = new Picture();
                  pic.setStyle("layout-data:bld(center)");
                  pic.setImage(item.image);
                  li.addChild(pic);
                  // Both actions carry the item's index in shopItems, not its position in the
                  // grid, so skipped items leave gaps in the numbering.
                  li.setOnFocus("onItemFocus(" + x + ")");
                  li.setOnAction("onItemShow(" + x + ")");
                  this.itemList.addChild(li);
               }
            } else if (this.shopMode == monMode) {
               this.shopMonButton.setOnAction("toShopGame");
               this.accountButton.setEnabled(true);
               // MON mode shows the live balance from Core rather than the gold money passed in.
               this.moneyLabel.setText("Hiện tại bạn có " + Core.getMonBalance() + " MON.");
               this.itemList.removeAllChildren();
               int numItem = 0;
               int maxWidth = 0;

               int i;
               ShopItem currentItem;
               for(i = 0; i < this.shopItems.size(); ++i) {
                  currentItem = (ShopItem)this.shopItems.elementAt(i);
                  // MON mode hides only gold-only items, the mirror of the gold-mode filter.
                  if (currentItem.goldOnly && !currentItem.monOnly) {
                     continue;
                  }

                  ++numItem;
                  maxWidth = Math.max(maxWidth, currentItem.image.getWidth());
               }

               int screenWidth = Core.getCanvas().getWidth();
               int numCol = (screenWidth - 20) / (maxWidth + 10);
               int numRow = numItem / numCol;
               if (numItem % numCol != 0) {
                  ++numRow;
               }

               this.itemList.setStyle("layout:gridlayout(" + numCol + "," + numRow + ")");

               ListItem listItem;
               Picture pic;
               for(i = 0; i < this.shopItems.size(); ++i) {
                  currentItem = (ShopItem)this.shopItems.elementAt(i);
                  if (currentItem.goldOnly && !currentItem.monOnly) {
                     continue;
                  }

                  listItem = new ListItem();
                  listItem.setStyle("border:0");
                  listItem.setStateStyle(":hover", "border:1;border-color:#DDDDDD;border-stroke:solid; bg-color: #323232;");
                  listItem.setStyle("layout:borderlayout;padding: 5 5 5 5; margin: 2");
                  pic = new Picture();
                  pic.setStyle("layout-data:bld(center)");
                  pic.setImage(currentItem.image);
                  listItem.addChild(pic);
                  listItem.setOnFocus("onItemFocus(" + i + ")");
                  listItem.setOnAction("onItemShow(" + i + ")");
                  this.itemList.addChild(listItem);
               }
            }

            // Redraws the page once the list has been rebuilt.
            this.page.invalidate();
         }
      }
   }

   public final boolean handleEvent(Object action, Object[] args) {
      // Actions are matched after trimming and without regard to case.
      String act = ((String)action).trim();
      if (act.equalsIgnoreCase("backFromShop")) {
         // The array has 7 slots, but only the first shopItems.size() are filled; the rest stay 0.
         int[] counts = new int[7];

         for(int i = 0; i < this.shopItems.size(); ++i) {
            ShopItem item = (ShopItem)this.shopItems.elementAt(i);
            counts[i] = item.count;
         }

         // The map screen expects [money, counts, level, savedState], which has no mode entry,
         // unlike the shop's own data layout.
         Object[] data = new Object[]{new Integer(this.money), counts, this.level, this.savedState};
         this.pushPage(new GoldMapScreen(), false, data);
      } else if (act.equalsIgnoreCase("onItemShow")) {
         String indexStr = (String)args[1];
         if (indexStr != null) {
            // The index comes back as text in args[1]. A value that is not a number makes parseInt
            // throw.
            int index = Integer.parseInt(indexStr);
            ShopItem item = (ShopItem)this.shopItems.elementAt(index);
            if (this.shopMode == goldMode) {
               // The popup's buy button sends onItemBuy with the same index. The popup is kept so
               // that "closePopup" can close it.
               this.popup = Core.openPopup(this.page, null, Integer.MAX_VALUE, item.description + " Giá " + item.goldCost + " vàng/item.", "Mua", "onItemBuy(" + index + ")", "Hủy", "closePopup", null);
            } else {
               this.popup = Core.openPopup(this.page, null, Integer.MAX_VALUE, item.description + " Giá " + item.monCost + " MON/item.", "Mua", "onItemBuy(" + index + ")", "Hủy", "closePopup", null);
            }
         }
      } else if (act.equalsIgnoreCase("onItemBuy")) {
         String indexStr = (String)args[1];
         if (indexStr != null) {
            int index = Integer.parseInt(indexStr);
            ShopItem item = (ShopItem)this.shopItems.elementAt(index);
            // Compares with 0, the value goldMode starts with.
            if (this.shopMode == 0) {
               // Example: with 2500 money and a goldCost of 2000, money drops to 500 and the
               // item's count rises by one. Nothing is sent anywhere.
               if (this.money >= item.goldCost) {
                  this.money -= item.goldCost;
                  this.moneyLabel.setText("Hiện tại bạn có " + this.money + " vàng.");
                  item.count += 1;
                  Core.showMessage(this.page, "Mua hàng thành công.");
               } else {
                  Core.showMessage(this.page, "Bạn không đủ vàng để mua vật phẩm này.");
               }
            } else {
               long bal = Core.getMonBalance();
               // The balance is checked here but not lowered locally. requestTopup is sent the
               // negative cost, and the page waits until PurchaseSuccess or PurchaseFailure stops
               // the waiting state and shows the outcome.
               if (bal >= item.monCost) {
                  this.page.startWaiting();
                  TopupScreen.requestTopup(this.playerId, -item.monCost, new StringBuffer("Buy Item Gold-Miner cost ").append(item.monCost).toString(), new PurchaseSuccess(this, item), new PurchaseFailure(this));
               } else {
                  // The dialog's "openAccountPage" action is handled below, where it opens
                  // TopupScreen.
                  Core.showDialog(this.page, "Bạn không đủ MON để mua vật phẩm này. Bạn có muốn nạp thêm MON không?", 192, "openAccountPage", (String)null);
               }
            }
         }
      } else if (act.equalsIgnoreCase("toShopGame")) {
         int[] counts = new int[7];

         for(int i = 0; i < this.shopItems.size(); ++i) {
            ShopItem item = (ShopItem)this.shopItems.elementAt(i);
            counts[i] = item.count;
         }

         // Builds the five-entry layout onAdded reads, with the mode set to gold, so switching
         // modes keeps money, counts, level and savedState.
         Object[] data = new Object[]{new Integer(goldMode), new Integer(this.money), counts, this.level, this.savedState};
         this.pushPage(new ShopScreen(), false, data);
      } else if (act.equalsIgnoreCase("toShopMon")) {
         int[] counts = new int[7];

         for(int i = 0; i < this.shopItems.size(); ++i) {
            ShopItem item = (ShopItem)this.shopItems.elementAt(i);
            counts[i] = item.count;
         }

         // Same as toShopGame but in MON mode. onAdded may still refuse it when the player has no
         // id or a negative balance.
         Object[] data = new Object[]{new Integer(monMode), new Integer(this.money), counts, this.level, this.savedState};
         this.pushPage(new ShopScreen(), false, data);
      } else if (act.equalsIgnoreCase("closePopup")) {
         if (this.popup != null) {
            this.popup.close();
         }
      } else if (act.equalsIgnoreCase("closePage")) {
         // Removes this page from the screen stack. The MON access dialog uses this action.
         Core.screens.remove(this.page, false);
      } else if (act.equalsIgnoreCase("openAccountPage")) {
         this.pushPage(new TopupScreen(), true, null);
      }

      // Every action, handled above or not, is also passed to the superclass, and its result is
      // returned.
      return super.handleEvent(action, args);
   }

   /**
    * Static accessors let the purchase callback tasks reach the private page and money label.
    */
   static Screen getPage(ShopScreen shop) {
      return shop.page;
   }

   static TextArea getMoneyLabel(ShopScreen shop) {
      return shop.moneyLabel;
   }
}
