package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameEngine {
   public static GameScreen canvas;        // Game screen handle
   public static GameEngine instance=null; // Game engine singleton instance
   public static SceneManager scene;      // Current scene instance
   public static GameData gameData;       // Saved game instance
   public static SpriteCache spriteCache;  // Sprite cache instance
   public static int offsetX;           // X offset from canvas
   public static int offsetY;           // Y offset from canvas
   public static int[] pageIds;             // Text file IDs for text pages
   public static int levelId;             // ID of loaded level data
   public static int currentPage;           // Current page ID
   public static int pendingPage;
   public static int selectedMusic;        // Current music option
   public static XorShiftRandom random;     // Custom randomizer instance
   public static TextFont font;         // Font manager for text display
   public static LevelData levelData;          // Level data
   private SpriteFrame[][] pageData = null;     // In-memory copy of pages
   private boolean paused;           // Game suspended flag
   public static boolean needsRedraw;          // Game screen redraw flag
   public static boolean initialized;
   public static boolean needsBackground;      // Background needs drawing flag
   private int selectionA;                // Selection group 1
   private int selectionB;
   private int selectionC;
   private int selectionD;
   private boolean hasThirdImage;       // Backdrop has a third image
   private boolean fewFoes;
   private boolean layoutDirty;         // Layout needs updating flag
   /* Music */
   public static boolean musicActive;          // Music on flag
   public static boolean musicPending;       // Music restart queued flag
   private GameLoop music;                // Music player instance

   /* Initialize game */
   public GameEngine(GameScreen canvas) {
      // Assigns the static field, so a second engine replaces the canvas for everyone.
      this.canvas = canvas;
      random = new XorShiftRandom(System.currentTimeMillis());
      gameData = new GameData();
      spriteCache = new SpriteCache();
      font = new TextFont();
      instance = this;
      paused = false;
      initialized = true;
      needsRedraw = true;
      needsBackground = true;
      pendingPage = -1;
      musicPending = false;
      musicActive = false;
      // Called last because showPage needs font, which is created above.
      showPage(0);
   }

   /* Update logic */
   public void update() {
      if (!paused) {
         // The first update only creates the scene, and updating starts on the next call.
         if (scene == null) scene = new SceneManager();
         else scene.update();
      }
   }

   /* Set group selections */
   public void setSelection(boolean hasThirdImage,boolean fewFoes, int selectionA, int selectionB,
                            int selectionC, int selectionD) {
      layoutDirty = true;
      this.hasThirdImage = hasThirdImage;
      this.fewFoes = fewFoes;
      this.selectionA = selectionA;
      this.selectionB = selectionB;
      this.selectionC = selectionC;
      this.selectionD = selectionD;
   }

   /* Get group selections */
   public int[] getSelection() {
      return new int[]{hasThirdImage ? 1 : 0, fewFoes ? 1 : 0, selectionA, selectionB,
              selectionC, selectionD};
   }

   /* Show text page */
   public void showPage(int index) {
      font.setStyle(5);
      // Loads on first use. After that the glyphs are swapped only when the page id changes, so
      // calling this on every paint stays cheap.
      if (pageData == null || pageData[index] == null) loadPage(index);
      if (currentPage != pageIds[index]) {
         currentPage = pageIds[index];
         font.setGlyphs(pageData[index]);
      }
   }

   /* Load text file */
   public void loadPage(int index) {
      // index must be 0 to 6.
      int[] pages = {19456, 19457, 19458, 19459, 19460, 19461, 19462};
      if (pageIds == null) pageIds = new int[pages.length];
      if (pageData == null) pageData = new SpriteFrame[pages.length][];
      // Reloads only when the slot holds another id. unloadPage and destroy set the id to -1 to
      // force a reload.
      if (pageIds[index] != pages[index]) {
         // Drops the old frames before loading, so they can be collected while the new ones load.
         pageData[index] = null;
         pageIds[index] = pages[index];
         pageData[index] = Cleanup.loadFrames(pageIds[index]);
         Cleanup.flush();
      }
   }

   /* Unload text file */
   public void unloadPage(int index) {
      if (pageData[index] != null) pageData[index] = null;
      pageIds[index] = -1;
   }

   /* Load level data */
   public void selectLevel(int id) {
      levelId = id;
      levelData = Cleanup.loadLevelData(id);
      Cleanup.flush();
   }

   /* Return absolute value of next random number */
   public static int nextRandom() {
      // Math.abs(Integer.MIN_VALUE) is still negative, and the mask turns it into 0, so the result
      // is always 0 to 2^31-1 and "% 3" gives 0 to 2.
      return Math.abs(random.nextInt()) & 0x7fffffff;
   }

   /* Suspend game */
   public void pause() {
      paused = true;
      if (scene != null) scene.onPause();
   }

   /* Resume game */
   public void resume() {
      paused = false;
      if (scene != null) scene.onResume();
   }

   /* Start music, or pass the action to the scene in state 34 */
   public void handleBack() {
      if (scene.state != 34) startMusic();
      else SceneManager.scene.back();
   }

   /* Draw screen */
   public void paint(Graphics g) {
      // The background is drawn only when needsRedraw is set, while the scene below renders on
      // every call.
      if (needsRedraw) {
         g.setColor(0);
         g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
         g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
         if (layoutDirty) {
            if (SceneManager.scene.fullRedraw||needsBackground) {
               int[] xywh = new int[5];

               SpriteFrame[] spriteArray = Cleanup.loadFrames(2056);
               SpriteRenderer sprite = Cleanup.loadSheet(2051);
               sprite.setImages(spriteArray);
               SpritePart frame;

               /* Draw selections */
               if (hasThirdImage) frame = sprite.getPart(1);
               else frame = sprite.getPart(0);
               frame.paintAt(g,  canvas.getWidth() / 2, canvas.getHeight() / 2,0);

               spriteArray = Cleanup.loadFrames(2053);
               // The last argument picks the point: 0, 1 and 3 place selections A, B and C, and
               // selectionD places part 2. Each point is drawn at x + width, offset by half the
               // canvas.
               sprite.fillPoints(1, 0, xywh, 0);
               spriteArray[selectionA].draw(g,xywh[0] + xywh[2] +
                                 canvas.getWidth() / 2, xywh[1] + canvas.getHeight() / 2, 0);
               sprite.fillPoints(1, 0, xywh, 1);
               spriteArray[selectionB].draw(g, xywh[0] + xywh[2] +
                                 canvas.getWidth() / 2, xywh[1] + canvas.getHeight() / 2, 0);
               sprite.fillPoints(1, 0, xywh, 3);
               spriteArray[selectionC].draw(g, xywh[0] + xywh[2] +
                                 canvas.getWidth() / 2, xywh[1] + canvas.getHeight() / 2, 0);
               sprite.fillPoints(1, 0, xywh, selectionD);
               frame = sprite.getPart(2);
               frame.paintAt(g, xywh[0] + xywh[2] +
                         canvas.getWidth() / 2, xywh[1] + canvas.getHeight() / 2, 0);

               /* Background drawn */
               needsBackground = false;
               // layoutDirty clears only when the selection layout was actually drawn, so a
               // pending layout waits for a full redraw.
               layoutDirty = false;
            }
         } else if (SceneManager.scene.fullRedraw || needsBackground) {
            /* Draw background images */
            SpriteFrame[] sprite = Cleanup.loadFrames(2054);
            sprite[0].draw(g, canvas.getWidth() / 2, canvas.getHeight() / 2, 0);

            /* Background drawn */
            needsBackground = false;
         }

         /* Center the 176x220 view on the canvas */
         offsetX = (canvas.getWidth() - 176) / 2;
         offsetY = (canvas.getHeight() - 220) / 2;
         canvas.setOffset(offsetX, offsetY);
         needsRedraw = false;
      }
      g.translate(offsetX, offsetY);
      if (scene != null) scene.render(g);
      // Undoes the translation so the next background draw uses canvas coordinates.
      g.translate(-offsetX, -offsetY);
   }

   /* Play music for option */
   public void playMusic(int option) {
      // The first call creates the player, and later calls unload slot 4 before loading a new
      // track. Options outside 0 to 5 load nothing but still set musicActive.
      if (music == null) music = new GameLoop(canvas, 10);
      else music.unload(4);

      /* Select current music */
      switch (option) {
         case 0:
            music.load(4, 21505, -1, 0);
            break;
         case 1:
            music.load(4, 21506, -1, 0);
            break;
         case 2:
            music.load(4, 21507, -1, 0);
            break;
         case 3:
            music.load(4, 21508, -1, 0);
            break;
         case 4:
            music.load(4, 21509, -1, 0);
            break;
         case 5:
            music.load(4, 21504, -1, 0);
            break;
         default:
            break;
      }

      /* Reset some flags */
      Cleanup.flush();
      musicActive = true;
      musicPending = false;
      selectedMusic = option;
   }

   /* Start music */
   public void startMusic() {
      // Plays only after playMusic has set musicActive.
      if (musicActive) music.play(2, 4);
   }

   /* Restart music if queued */
   public void applyPendingMusic() {
      if (musicActive && musicPending) {
         music.signal(1);
         musicPending = false;
      }
   }

   /* Stop music */
   public void stopMusic() {
      if (musicActive) music.signal(-1);
   }

   /* Stop music and clear its state */
   public void endMusic() {
      if (music != null) {
         stopMusic();
         musicActive = false;
         selectedMusic = -1;
      }
   }

   /* Release music player */
   public void disposeMusic() {
      if (music != null) {
         music.shutdown();
         music = null;
         selectedMusic = -1;
         musicActive = false;
      }
   }

   /* Switch to new music */
   public void switchMusic(int option) {
      // Does nothing unless music is on and the option differs from the current one.
      if (musicActive) if (option != selectedMusic) {
         applyPendingMusic();
         playMusic(option);
      }
   }

   /* Release game resources */
   public static void destroy() {
      canvas = null;
      if (scene != null) {
         scene.release();
         scene = null;
      }
      gameData = null;
      SpriteCache.clear();
      spriteCache = null;
      // Setting ids to -1 makes loadPage reload each page.
      if (pageIds != null) for (int i = 0; i < pageIds.length; i ++) {
         pageIds[i] = -1;
      }
      currentPage = -1;
      levelId = -1;
      selectedMusic = -1;
      random = null;
      font = null;
      levelData = null;
      initialized = true;
      needsRedraw = true;
   }
}
