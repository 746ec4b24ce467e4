package unnamed;

import javax.microedition.lcdui.Graphics;

public class Sprite extends SpriteBase {

   private SpriteRenderer sheet;          // Sprite sheet
   private SpritePart frame;      // Cached animation part
   private short animationIndex=-1;         // Animation index in sprite sheet
   private char partCount;           // Number of parts in the animation
   private char partOffset;          // Array offset of the animation's parts
   private char elapsed;             // Time elapsed in the current part
   private short currentPart;            // Current part being displayed
   private short lastPart;         // Last part displayed
   private short curX;           // Total horizontal offset of all parts
   private short curY;           // Total vertical offset of all parts
   private byte loopsLeft;        // Number of repeat cycles remaining
   private byte animState;               // Effect type for animation transition
   public byte flipMode;               // Sprite render state
   public byte rotation=-1;
   public short posX;                // Horizontal position
   public short posY;                // Vertical position
   public short prevX;           // Previous horizontal position
   public short prevY;           // Previous vertical position

   /* Check collision */
   public boolean checkCollision(Box box) {
      boolean collision = false;
      int numBoxes = getBoxCount();

      if (numBoxes > 0 && !box.isEmpty()) {
         /* Check if sprite collides */
         boxes = Box.ensureCapacity(boxes, numBoxes);
         numBoxes = fillObjects(flipMode, boxes, rotation);
         for (int i = 0; i < numBoxes; i ++) {
            final Box temp = boxes[i];
            temp.x += posX;
            temp.y += posY;
            collision = temp.intersects(box);
            if (collision) {
               /* Use specified rectangles */
               Box.lastHit = temp;
               Box.lastOther = box;
               break;
            }
         }
      }
      if (!collision) {
         /* Clear rectangle manager */
         Box.lastHit = null;
         Box.lastOther = null;
      }
      return collision;
   }

   /* Fill collidable points */
   public int fillPoints(int flipMode, int[] points, int count) {
      int n = 0;
      if (partCount > 0) {
         n = sheet.fillPoints(getCurrentFrameId(), flipMode, points, count);
      }
      return n;
   }

   /* Fill collidable rectangles */
   public int fillObjects(int flipMode, Box[] boxes, int count) {
      int n = 0;
      if (partCount > 0) {
         n = sheet.fillBoxes(getCurrentFrameId(), flipMode, boxes, count);
      }
      return n;
   }

   /* Get number of boxes for current frame */
   public int getBoxCount() {
      int n = 0;
      if (partCount > 0) {
         n = sheet.getBoxCount(getCurrentFrameId());
      }
      return n;
   }

   /* Fill collidable points using default transformations */
   public int fillPointsDefault(int[] points, int count) {
      return fillPoints(flipMode, points, count);
   }

   /* Fill collidable rectangles using default transformations */
   public int fillObjectsDefault(Box[] boxes, int count) {
      return fillObjects(flipMode, boxes, count);
   }

   /* Set animation */
   public void setAnimation(int index) {
      animationIndex = (short)index;
      frame = null;
      int n = sheet.animations[index];
      // The animation word holds the part count in bits 0 to 9, the loop count in bits 10 to 15
      // (signed, -32..31) and the part offset in bits 16 to 31. A negative loop count loops
      // forever, and getLoops reports it as -1.
      partCount = (char)(n & 1023);
      partOffset = (char)(n >>> 16);
      loopsLeft = (byte)((n << 16) >> 26);
      setPart(0);
      curX = 0;
      curY = 0;
   }

   /* Set new part */
   public void setPart(int partIndex) {
      int n = sheet.frameData[partOffset + partIndex];
      // Part word: bits 12 to 21 hold the signed x offset and bits 2 to 11 the signed y offset
      // (each -512..511). Bits 22 to 31 hold the frame id and bits 0 to 1 the interpolation flag.
      int partX = (n << 10) >> 22;
      int partY = (n << 20) >> 22;

      /* Reset elapsed time to start and set current part */
      elapsed = 0;
      curX = (short)partX;
      curY = (short)partY;
      currentPart = (short)partIndex;
      lastPart = currentPart;
      // Bits 6 and 7 of the frame flags are the effect state, and bits 0 to 5 index durations.
      animState = (byte)((sheet.frameFlags[partOffset + lastPart] >> 6) & 3);
   }

   /* Get loops left */
   public int getLoops() {
      return loopsLeft < 0 ? -1 : loopsLeft;
   }

   /* Advance animation */
   public boolean advance(int ticksElapsed) {
      // Once the loops are used up, only the previous position is synced, so movement reads as
      // zero.
      if (loopsLeft == 0) {
         prevX = posX;
         prevY = posY;
         return false;
      }

      if (partCount == 0) {
         return false;
      }
      int timeLeft = ticksElapsed + elapsed;
      char length;
      int newAnimState;
      short c = currentPart;
      // Consumes whole parts for as long as the elapsed time covers their durations.
      while (timeLeft >= (length = sheet.durations[sheet.frameFlags[partOffset + currentPart] & 63])) {
         timeLeft -= length;
         if (++ currentPart == partCount) {
            /* Check if animation loops */
            if (loopsLeft > 0) {
               loopsLeft -- ;
               if (loopsLeft == 0) {
                  // On the final loop the sprite stays on the last part with a full timeLeft, so
                  // interpolation ends exactly at that part.
                  currentPart -- ;
                  timeLeft = length;
                  break;
               }
            }
            /* Reset displayed part to first part */
            currentPart = 0;
            // On wrap the last part's offset is subtracted, so a looping animation keeps moving by
            // one cycle's displacement instead of snapping back.
            int n = sheet.frameData[partOffset + (partCount - 1)];
            curX -= (n << 10) >> 22;
            curY -= (n << 20) >> 22;
         }
         /* Check if effect type changed */
         newAnimState = (sheet.frameFlags[partOffset + currentPart] >> 6) & 3;
         // A part with a lower effect state is passed over for display, and c keeps the higher
         // one. State 3 stops advancing for this call.
         if (animState > newAnimState) {
            continue;
         }
         animState = (byte)newAnimState;
         c = currentPart;
         if (newAnimState == 3) {
            break;
         }
      }
      int curPart = sheet.frameData[partOffset + currentPart];
      int curPartX = (curPart << 10) >> 22;
      int curPartY = (curPart << 20) >> 22;

      /* Use interpolation for in-between coordinate */
      if ((curPart & 3) > 0 && loopsLeft != 0 && (currentPart + 1 != partCount || loopsLeft != 1)) {
         final int tx;
         final int ty;
         final int i;
         // From the last part, the target is the first part shifted by the last part's offset,
         // matching the wrap above.
         if (currentPart + 1 == partCount) {
            tx = curPartX;
            ty = curPartY;
            i = 0;
         } else {
            tx = 0;
            ty = 0;
            i = currentPart + 1;
         }
         int n = sheet.frameData[partOffset + i];
         int nextPartX = tx + ((n << 10) >> 22);
         int nextPartY = ty + ((n << 20) >> 22);
         int step = (timeLeft << 12) / length;
         curPartX += (((nextPartX - curPartX) * step) >> 12);
         curPartY += (((nextPartY - curPartY) * step) >> 12);
      }

      int moveX = curPartX - curX;
      int moveY = curPartY - curY;

      /* Update part data */
      elapsed = (char)timeLeft;
      curX = (short)curPartX;
      curY = (short)curPartY;
      lastPart = (short)c;
      prevX = posX;
      prevY = posY;
      // Flip bits: 2 mirrors x, 1 mirrors y and 4 swaps the axes.
      if (flipMode == 0) {
       /* No flip and no rotation */
         posX += moveX;
         posY += moveY;
      } else {
         if ((flipMode & 4) == 0) {
         	/* Normal flip */
         posX += ((flipMode & 2) == 0) ? moveX : -moveX;
         posY += ((flipMode & 1) == 0) ? moveY : -moveY;
         } else {
         	/* Rotated */
            posX += ((flipMode & 1) == 0) ? moveY : -moveY;
            posY += ((flipMode & 2) == 0) ? moveX : -moveX;
         }
      }
      if (loopsLeft != 0) {
         return true;
      }
      return false;
   }

   /* Paint current part */
   public void paint(Graphics g) {
      if (sheet != null && partCount != 0) {
         int n = sheet.frameData[partOffset + lastPart];
         int id = n >>> 22;
         sheet.drawFrame(g, id, posX, posY, flipMode);
         animState = 0;
      }
   }

   /* Paint sprite at specific location */
   public void paintAt(Graphics g, int x, int y, int flipMode) {
      posX += x;
      posY += y;
      // XOR applied twice, together with the position undo below, leaves the sprite's own state
      // unchanged.
      this.flipMode ^= flipMode;
      paint(g);
      posX -= x;
      posY -= y;
      this.flipMode ^= flipMode;
   }

   /* Get containing frame data */
   public SpritePart getFrame() {
      // Cached until setAnimation clears it.
      if (frame == null) frame = sheet.getFramePart(animationIndex);
      return frame;
   }

   /* Get width for flip mode */
   public int getBoundA(int direction) {
      return getFrame().getBoundA(direction);
   }

   /* Get height for flip mode */
   public int getBoundB(int direction) {
      return getFrame().getBoundB(direction);
   }

   /* Get currently drawn part number */
   public int getCurrentFrameId() {
      return sheet.frameData[partOffset + lastPart] >>> 22;
   }

   /* Get horizontal position */
   public int getX() {
      return posX;
   }

   /* Set horizontal position */
   public void setX(int x) {
      posX = (short) x;
   }

   /* Get vertical position */
   public int getY() {
      return posY;
   }

   /* Set vertical position */
   public void setY(int y) {
      posY = (short) y;
   }

   /* Set sprite sheet */
   public void setSheet(SpriteRenderer sheet) {
      this.sheet = sheet;
   }

   /* Return object identifier */
   public int getKind() {
      return 2;
   }
}
