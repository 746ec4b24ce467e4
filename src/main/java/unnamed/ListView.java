/*
 * Lays out and draws a row of list items from a cached sprite sheet, with scroll markers and item
 * text from the level data. layoutItems must run first: it sets the item size, visible count and
 * spacing that paint reads, and paint draws no items until laidOut is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ListView extends TextPanel {

   private Sprite overlay;

   /* Lay out list items */
   public void layoutItems() {
      laidOut = true;

      // The sheet is acquired only when the key changes, so later layouts reuse the cached indices
      // and itemPart.
      if (cacheKey != 9217) {
         cacheKey = 9217;
         SpriteCache.acquire(cacheKey, 9216);
         cacheIdA = SpriteCache.getLastIndexA();
         cacheIdB = SpriteCache.getLastIndexB();

         /* Initialize rectangle size for panel items */
         if (useCompact) {
            itemPart = SpriteCache.sheets[cacheIdB].getPart(5);
         } else {
            itemPart = SpriteCache.sheets[cacheIdB].getPart(12);
         }
      }
      // Item size comes from the part's bounds with flip mode 0, that is width then height.
      setItemSize(itemPart.getBoundA(0), itemPart.getBoundB(0));
      // visibleCount is how many whole items fit, capped at the item count, and spacing splits the
      // leftover width into visibleCount + 1 gaps. Example: listWidth 100 and itemWidth 30 give 3
      // items and spacing (100 - 90) / 4 = 2.
      visibleCount = listWidth / itemWidth;
      if (visibleCount > items.length)
         visibleCount = items.length;

      /* Initialize menu parameters */
      scrollOffset = 0;
      selectedIndex = 0;
      spacing = (listWidth - (itemWidth * visibleCount)) / (visibleCount + 1);
      // Each later item is drawn stepY higher and one item plus one gap further left, so the row
      // climbs from the right.
      stepY = (listHeight - itemHeight) / visibleCount;
      counterB = 0;
      counterC = 0;
      counterY = 0;
   }

   public void think() {
      if (overlay != null) {
         // Advances the overlay by the scene's frame time, only when one is set.
         overlay.advance(SceneManager.scene.frameTime);
      }
   }

   public void paint(Graphics g) {
      g.setColor(0x82451a);
      if (laidOut) {
         /* Draw menu items */
         if (visibleCount < items.length) {
            // Part 14 shows while at the top, part 15 while at the end, both in between; itemPart
            // is restored after each because the loop below paints unselected items with it.
            if (scrollOffset == 0) {
               /* Draw out-of-sight scrolling buttons */
               itemPart = SpriteCache.sheets[cacheIdB].getPart(14);
               itemPart.paintAt(g, originX + spacing + listWidth -
                                (spacing + itemWidth) * (visibleCount - 1), originY + stepY, 0);
               itemPart = SpriteCache.sheets[cacheIdB].getPart(useCompact ? 5 : 12);
            } else if (scrollOffset + visibleCount == items.length) {
               itemPart = SpriteCache.sheets[cacheIdB].getPart(15);
               itemPart.paintAt(g, originX + spacing + listWidth, originY + (stepY * visibleCount), 0);
               itemPart = SpriteCache.sheets[cacheIdB].getPart(useCompact ? 5 : 12);
            } else {
               itemPart = SpriteCache.sheets[cacheIdB].getPart(14);
               itemPart.paintAt(g, originX + spacing + listWidth - (spacing + itemWidth) * (visibleCount - 1), originY + stepY, 0);
               itemPart = SpriteCache.sheets[cacheIdB].getPart(15);
               itemPart.paintAt(g, originX + spacing + listWidth, originY + (stepY * visibleCount), 0);
               itemPart = SpriteCache.sheets[cacheIdB].getPart(useCompact ? 5 : 12);
            }
         }
         // Selects page 0 glyphs in the shared font before any item text is drawn.
         GameEngine.instance.showPage(0);
         // Item text is centered using the font height across the item width and the text width
         // along its height, drawn with anchor 20 (TOP | LEFT).
         for (int i = 0; i < visibleCount; i++) {
            if (i < maxItems) {
               // Slot i shows item scrollOffset + i; the selected one uses part 13, then itemPart
               // is set back.
               if (scrollOffset + i == selectedIndex) {
                  /* Draw menu item selection */
                  itemPart = SpriteCache.sheets[cacheIdB].getPart(13);
                  itemPart.paintAt(g, originX + listWidth + spacing -
                                   (spacing + itemWidth) * i, (originY + stepY * (visibleCount - i)), 0);
                  itemPart = SpriteCache.sheets[cacheIdB].getPart(useCompact ? 5 : 12);
               } else {
                  itemPart.paintAt(g, originX + listWidth + spacing -
                                   (spacing + itemWidth) * i, (originY + stepY * (visibleCount - i)), 0);
               }

               /* Draw list item text for all menu items */
               GameEngine.font.drawText(g, GameEngine.levelData.get(items[scrollOffset + i]),
                                 originX + listWidth + spacing - ((itemWidth - GameEngine.font.getHeight()) / 2) -
                                 (spacing + itemWidth) * i, (originY + ((itemHeight - GameEngine.font.textWidth
                                       (GameEngine.levelData.get(items[scrollOffset + i]))) / 2) + stepY *
                                       (visibleCount - i)), 20);
            }
         }
         drawLabels(g);
      }
      // The parent panel paints after the list, on top of it.
      super.paint(g);
   }
}
