/*
 * Runs a side-scrolling platform game whose state lives in static fields shared by every method
 * here. initWorld must come first, because startGame reads the world's size and adds the player to
 * it. startGame then resets counters and flags and loads the player's frames, the button, HUD,
 * enemy, misc and explosion images, the tile map and the background. run is the game loop: on each
 * 50 ms tick, while holding a lock on the class, it replays held keys through handleKey, applies
 * falling, updates actors, counts time down and draws the background, player and HUD into g, then
 * asks the canvas to repaint. isFree and isSolid classify points by the tile in their 30-pixel
 * cell.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that run serves as the game loop body, which returns once running turns
 * false.
 */
final class GameScreen implements Runnable {
  /**
   * Used only by run to repaint the canvas. The no-argument constructor leaves it null, so only an
   * instance made with a GameMIDlet can get past the first tick of run.
   */
  private GameMIDlet midlet; // The main midlet

  /**
   * the current level
   */
  static Level level;

  /**
   * the current game world - created in initWorld
   */
  static World world;

  /**
   * the tile object
   */
  static TileMap tileMap;

  /**
   * the graphics object
   */
  Graphics g;
  /**
   * background image
   */
  static Image background;
  /**
   * graphical items
   */
  static Image imgLeft, imgRight, imgUp, imgUpLeft, imgUpRight; //Buttons

  // Player character
  static Player player;

  // Boolean flags to indicate player state
  static boolean running, jumpHeld, leftHeld, rightHeld, onGround, paused, gameOver, levelDone;

  // Position of left edge of playfield
  static int scrollX,  moveStep;
  // first digit read from map.dat
  static int     mapDigit;
  /**
   ** The level
   */
  static int stage, tileSize;
  /**
   * Hero's lives and time remaining
   */
  static int lives,
      timeLeft;
  /**
   * Reset to 0 by startGame and drawn by drawHud after the icon at x 570.
   */
  static int score;  // PLAYER'S SCORE

  /**
   * the background index, images named bg1..bg8
   */
  static int bgIndex;
  /* Current spawn position */
  static Point spawnPoint;
  static int spawnCount;

  static Rect bounds;

  static int cameraX,  cameraY;
  /**
   * Counts the unpaused ticks of run; startGame resets it to 0.
   */
  static int frameCount;
  /**
   * Game time in milliseconds, advanced by 50 on each unpaused tick; it drives the once-a-second
   * countdown of timeLeft and the choice of animation frame.
   */
  static long ticks;

  // default constructor
  GameScreen() {

  }

  GameScreen(GameMIDlet game) {
    // constructor
    this.midlet = game;

  }

  /**
   * creates and builds the world for the given level
   */
  final boolean initWorld(Level level, boolean newGame, Graphics graphics) {
    // Any exception from creating or building the world makes this return false instead of
    // propagating.
    try {
      // create the world

      this.g = graphics;
      // Writes the static level through this, so every GameScreen sees the new level.
      this.level = level;
      world = new World(level, newGame);
      if (world == null) {
        return false;
      }
      // now build the world
      // offset from ground
      world.groundOffset = 20;
      // groundOffset is set before build runs, so the value is already in place while the world is
      // built.
      world.build();
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * resets the game state and loads the player, the map and the images
   * for the current stage
   */

  final void startGame() {
    // The outer try only prints an exception that escapes the inner blocks, and the rest of the
    // loading is then left undone.
    try {
      // Clear level state variables
      running = false;
      onGround = true;
      jumpHeld = false;
      paused = false;
      gameOver = false;
      levelDone = false;

      // The map scroll restarts at the left edge; drawBackground and the right-key scrolling in
      // handleKey both read it.
      scrollX = 0;

      // Pixels moved per left or right step in handleKey.
      moveStep = 10;
      // Clear basic game state
      stage = GameMIDlet.startStage;
      tileSize = 16;

      // drawHud shows lives + 1, so a value of 2 appears as 3.
      lives = 2;
      // run lowers this by one for every 1000 ms of ticks and stops at 0, so 50 gives fifty
      // seconds.
      timeLeft = 50;

      score = 0;

      /* select background */
      bgIndex = 1;

      // where monsters are placed in the level
      spawnPoint = new Point(50, 0);
      spawnCount = 0;
      bounds = new Rect(0, 0
                        , 700
                        , 400

          );

      cameraX = 0;
      cameraY = 1;
      frameCount = 0;
      ticks = 0;

      //------------------------------------------------------------------------
      try {
        // Twelve rows, one per player state, because run draws
        // player.sprites.frames[player.getState()]. The order of the addFrame calls below
        // therefore fixes the state numbers: 0 stand left, 1 stand right, 2 run left, 3 run right,
        // 4 jump left, 5 jump right, and 6 to 11 are the rows cut from dead.png.
        SpriteSheet spriteSheet = new SpriteSheet(12);

        // The second argument is the duration of each frame.
        // Standing still
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/standLeft.png"), 0, 0, 1, 1, 22, 50), 0);

        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/standRight.png"), 0, 0, 1, 1, 22, 50), 0);

        // Running
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/runLeft.png"), 0, 0, 6, 1, 41, 50), 600);

        // A duration of 600 makes run step through this row, one frame per 600 ms of ticks; rows
        // with duration 0 always show their first frame.
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/runRight.png"), 0, 0, 6, 1, 41, 50), 600);

        // Jumping (Single frame)
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/jumpLeft.png"), 0, 0, 1, 1, 32, 50), 0);

        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/jumpRight.png"), 0, 0, 1, 1, 32, 50), 0);

        //------------------------------------------------------------------------
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/dead.png"), 0, 0, 1, 1, 1, 1), 0); /*6*/
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/dead.png"), 0, 0, 1, 1, 29, 50), 0); /*7*/
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/dead.png"), 0, 0, 1, 1, 1, 1), 0); /*8*/
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/dead.png"), 0, 0, 1, 1, 1, 1), 0); /*9*/
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/dead.png"), 0, 0, 1, 1, 1, 1), 0); /*10*/
        spriteSheet.addFrame(SpriteSheet.slice(Image.createImage(
            "/player/dead.png"), 0, 0, 1, 1, 1, 1), 0); /*11*/

        // boundary reaches 200 above the screen so the player can jump out of view
        Rect b = new Rect(0, -200, world.width, world.height + 200);

        // The hero, of course
        player = new Player(
            spriteSheet, 1, 0
            , b
            , 0, 99);
        // Placed at the origin and facing right before it joins the world's actor list.
        player.setPosition(0, 0);
        player.move(0, 0);
        player.setFacing(1); // player faces right
        // Once added, the player is one of the actors that run passes to updateActor and that
        // placeMonsters sorts.
        world.addActor(player);
      }
      catch (Exception e) {
        // If any player frame fails to load, player keeps its previous value (null on the first
        // game), and the rest of the loading still goes on.
        System.out.println("errror:" + e);
        e.printStackTrace();
      }
      /* button for left, right, and up */
      imgLeft = SpriteSheet.load("/left.png");
      imgUp = SpriteSheet.load("/up.png");
      imgUpLeft = SpriteSheet.load("/up_left.png");
      imgRight = SpriteSheet.load("/right.png");
      imgUpRight = SpriteSheet.load("/up_right.png");
      //-------------------------------------------------------------------------
      tileMap = new TileMap(world);
      // read the first digit of map.dat
      try {
        // Looked up relative to this class. A missing resource makes the reader constructor or
        // read throw, and the catch below handles it.
        InputStream is = getClass().getResourceAsStream("map.dat");
        InputStreamReader in = new InputStreamReader(is);

        char digit = (char) in.read();
        in.close();
        // Only the first character is parsed. A non-digit makes parseInt throw, so mapDigit keeps
        // its old value and the error is shown.
        mapDigit = Integer.parseInt(digit + "");
      }
      catch (Exception e) {
        System.out.println("cannot read map.dat");
        world.showError("can not read map.dat");
      }
      // The per-stage map name is built from stage, so stage 2 loads "map2.dat".
      if (!tileMap.load("map" + stage + ".dat")) {
        world.showError("can not read map" + "X" + ".dat");
      }

      bgIndex = stage;
      // Stages above 8 all fall back to bg1 rather than wrapping around: stage 5 gives
      // "/bg/bg5.png", while stage 9 or stage 12 gives "/bg/bg1.png".
      if (bgIndex > 8) {
        bgIndex = 1;
      }
      background = SpriteSheet.load("/bg/bg" + bgIndex +
                                    ".png");

      //hud images
      HudImages.load();

      // One try covers every enemy image, so the first failure leaves that field and every later
      // one with its previous value.
      try {
        //enemies
        EnemyImages.enemy1 = SpriteSheet.slice(Image.createImage(
            "/actors/e2.png"), 0, 0, 2, 1, 25, 29);
        EnemyImages.enemy2 = SpriteSheet.slice(Image.createImage(
            "/actors/e3.png"), 0, 0, 5, 1, 21, 24);
        EnemyImages.enemy3 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e3_right.png"), 0, 0, 5, 1, 21, 24);
        EnemyImages.enemy4 = SpriteSheet.slice(Image.createImage(
            "/actors/e4.png"), 0, 0, 5, 1, 24, 24);
        EnemyImages.enemy5 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e4_right.png"), 0, 0, 5, 1, 24, 24);
        EnemyImages.enemy6 = SpriteSheet.slice(Image.createImage(
            "/actors/e5.png"), 0, 0, 2, 1, 25, 21);
        EnemyImages.enemy7 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e5_right.png"), 0, 0, 2, 1, 25, 21);
        EnemyImages.enemy8 = SpriteSheet.slice(Image.createImage(
            "/actors/e6.png"), 0, 0, 4, 1, 40, 27);
        EnemyImages.enemy9 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e6_right.png"), 0, 0, 4, 1, 40, 27);

        EnemyImages.enemy10 = SpriteSheet.slice(Image.createImage(
            "/actors/e7.png"), 0, 0, 3, 1, 37, 30);

        EnemyImages.enemy11 = SpriteSheet.slice(Image.createImage(
            "/actors/e8.png"), 0, 0, 2, 1, 25, 47);
        EnemyImages.enemy12 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e8_right.png"), 0, 0, 2, 1, 25, 47);

        EnemyImages.enemy13 = SpriteSheet.slice(Image.createImage(
            "/actors/e12.png"), 0, 0, 1, 1, 22, 20);
        EnemyImages.enemy14 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e12_right.png"), 0, 0, 1, 1, 22, 20);
        EnemyImages.enemy15 = SpriteSheet.slice(Image.createImage(
            "/actors/e13.png"), 0, 0, 1, 1, 34, 15);
      }
      catch (Exception e) {
        System.out.println("error:39xn:" + e);
      }
      // Loaded outside any inner try, so a failure here goes to the outer catch and skips the
      // explosion images.
      MiscImages.load();
      try {
        //misc
        ExplosionImages.explosion1 = SpriteSheet.slice(Image.createImage(
            "/actors/e9.png"), 0, 0, 5, 1, 18, 30);

        ExplosionImages.explosion2 = SpriteSheet.sliceMirrored(Image.createImage(
            "/actors/e9_right.png"), 0, 0, 5, 1, 18, 30);

        ExplosionImages.explosion3 = SpriteSheet.slice(Image.createImage(
            "/actors/e9_explode.png"), 0, 0, 2, 1, 50, 49);
      }
      catch (Exception e) {
        System.out.println("error:39xn:" + e);
        // This return only ends startGame early, and the explosion block is already the last step.
        return;
      }
    }
    catch (Exception e) {
      System.out.println("GameStart:Exception:" + e);
    }
  }

  /**
   * draw the whole screen background
   */
  final void drawBackground() {
    // Draws the background shifted left by scrollX and tiles a second copy when one image no
    // longer covers the playfield.
    int bgWidth = background.getWidth();
    int playWidth = world.width;
    // Once the scroll passes a full image width it wraps to 0, so scrollX stays below bgWidth
    // between draws.
    if (scrollX >= bgWidth) {
      scrollX = 0;
      SpriteSheet.draw(g, background, scrollX, 0);
      return;
    }
    // Example: bgWidth 800, scrollX 300, world.width 640. Since 800 - 300 = 500 < 640, one copy is
    // drawn at -300 and a second at 500 to fill the gap.
    if (bgWidth - scrollX < playWidth) {
      SpriteSheet.draw(g, background, -scrollX, 0);
      SpriteSheet.draw(g, background, bgWidth - scrollX, 0);
      return;
    }
    // With scrollX 100 in that example, 700 is not less than 640, so a single copy at -100 covers
    // the playfield.
    SpriteSheet.draw(g, background, -scrollX, 0);
  }

  /**
   * draws the HUD: lives, time left and score, each as an icon
   * followed by its number
   */
  public final void drawHud() {

    // Draw HUD
    //-----------------------------------------------------------------------------------------------------------
    SpriteSheet.draw(g, HudImages.lifeIcons[16], 15, 5);
    // Lives appear one higher than stored: with lives 2 the text is " *3".
    String str = " *" + (lives + 1);
    // TextImages.render gives one image per character, and the loop draws them left to right.
    Image[] im = TextImages.render(str);
    int offset = 0;

    // Draw the characters from left to right, accumulating display x as we go
    for (int i = 0; i < im.length; i++) {
      // 15:5 = xy of the icon, 38 = x for number
      SpriteSheet.draw(g, im[i], offset + 38, 12);
      // Each character advances the pen by its width plus one pixel, so glyphs of width 8, 8 and 6
      // land at x 38, 47 and 56.
      offset += im[i].getWidth();
      offset++; // kerning (character spacing)
    }

    //-----------------------------------------------------------------------------------------------------------
    SpriteSheet.draw(g, HudImages.timeIcons[0], 300, 5);
    // offset must be reset for each group, or the time digits would start where the lives text
    // ended.
    offset = 0;
    str = " *" + timeLeft;
    im = TextImages.render(str);
    for (int i = 0; i < im.length; i++) {
      SpriteSheet.draw(g, im[i], offset + 320, 12);
      offset += im[i].getWidth();
      offset++; // kerning (character spacing)
    }

    //-----------------------------------------------------------------------------------------------------------
    SpriteSheet.draw(g,
                     HudImages.scoreIcons[0], 570, 5);
    // Same layout for the score, with its icon at 570 and its digits starting at 590.
    offset = 0;
    str = " *" + score;
    im = TextImages.render(str);
    for (int i = 0; i < im.length; i++) {
      SpriteSheet.draw(g, im[i], offset + 590, 12);
      offset += im[i].getWidth();
      offset++; // kerning (character spacing)
    }
  }

  /**
   * Drops the static references to every loaded image so they can be garbage collected. drawHud
   * and run need startGame to load them again, and player must be non-null or the last line
   * throws.
   */
  static void releaseImages() {
    background = null;

    HudImages.hud1 = null;
    HudImages.hud2 = null;
    HudImages.hud3 = null;
    HudImages.hud4 = null;
    HudImages.hud5 = null;
    HudImages.hud6 = null;
    HudImages.hud7 = null;
    HudImages.hud8 = null;
    HudImages.hud9 = null;
    HudImages.lifeIcons = null;
    HudImages.scoreIcons = null;
    HudImages.timeIcons = null;
    HudImages.hud13 = null;
    HudImages.hud14 = null;
    HudImages.hud15 = null;
    HudImages.hud16 = null;
    HudImages.hud17 = null;
    HudImages.hud18 = null;
    HudImages.hud19 = null;
    HudImages.hud20 = null;
    HudImages.hud21 = null;
    HudImages.hud22 = null;
    HudImages.hud23 = null;
    HudImages.hud24 = null;
    HudImages.hud25 = null;
    HudImages.hud26 = null;
    HudImages.hud27 = null;
    HudImages.hud28 = null;
    HudImages.hud29 = null;
    HudImages.hud30 = null;
    HudImages.hud31 = null;
    HudImages.hud32 = null;
    HudImages.hud33 = null;
    HudImages.hud34 = null;
    HudImages.hud35 = null;
    HudImages.hud36 = null;
    HudImages.hud37 = null;
    HudImages.hud38 = null;
    HudImages.hud39 = null;
    HudImages.hud40 = null;
    HudImages.hud41 = null;
    HudImages.hud42 = null;
    HudImages.hud43 = null;
    HudImages.hud44 = null;
    HudImages.hud45 = null;
    HudImages.hud46 = null;

    EnemyImages.enemy1 = null;
    EnemyImages.enemy2 = null;
    EnemyImages.enemy3 = null;
    EnemyImages.enemy4 = null;
    EnemyImages.enemy5 = null;
    EnemyImages.enemy6 = null;
    EnemyImages.enemy7 = null;
    EnemyImages.enemy8 = null;
    EnemyImages.enemy9 = null;
    EnemyImages.enemy10 = null;
    EnemyImages.enemy11 = null;
    EnemyImages.enemy12 = null;
    EnemyImages.enemy13 = null;
    EnemyImages.enemy14 = null;
    EnemyImages.enemy15 = null;

    MiscImages.misc1 = null;
    MiscImages.misc2 = null;

    ExplosionImages.explosion1 = null;
    ExplosionImages.explosion2 = null;
    ExplosionImages.explosion3 = null;

    // Clears the player's frame table, so run would fail when indexing it until startGame builds a
    // new player.
    player.sprites.frames = null;
  }

  // What happens when the player presses or releases a key
  static void handleKey(String key) {
    // Any exception here, such as a null player before startGame, is swallowed and the key is
    // ignored.
    try {
      // States 10 and 11, rows cut from dead.png, ignore every key, and so does a paused game.
      if (paused || player.getState() == 10 || player.getState() == 11) {
        return;
      }

      // Handle left and right key repeats
      if (leftHeld && running) {
        // Held-left movement happens on every call whatever the key is, including the "repeat"
        // calls from run.
        int xSpeed = moveStep;
        Player actor = player;
        // States 6 and 8 skip movement, but the release and jump checks below still run.
        if (actor.getState() == 8 || actor.getState() == 6) {
        }
        else {
          if (onGround) {
            // State 2 selects the running-left row; in the air the jump row is kept.
            actor.setState(2, false, -1);
          }

          // The wall test uses a point 3 pixels above the box bottom, while the ground test in run
          // uses the bottom itself. The move also stops once left reaches 0.
          if ( (actor.getBox().left > 0) && (!world.blocked(actor.getBox().left -
              xSpeed,
              actor.getBox().bottom - 3))) {

            // Moves one step of moveStep, 10 pixels after startGame, with top unchanged.
            actor.setPosition(actor.getBox().left -
                              xSpeed,
                              actor.getBox().top);

          }
        }
      }

      if (rightHeld && running) {
        // Stages 3 and 8 never scroll: the player walks right with no wall test until its left
        // edge plus 40 reaches world.width.
        if (stage == 3 || stage == 8) {
          int xSpeed = moveStep;
          Player actor = player;
          if (actor.getState() == 8 || actor.getState() == 6) {
          }
          else {
            if (onGround) {
              actor.setState(3, false, -1);
            }

            if (actor.getBox().left + 40 < world.width) {
              actor.setPosition(actor.getBox().left +
                                xSpeed,
                                actor.getBox().top);
            }
          }
        }
        else {
          // Keep player on screen
          int xSpeed = moveStep;
          Player actor = player;
          if (actor.getState() == 8 || actor.getState() == 6) {
          }
          else {
            if (onGround) {
              actor.setState(3, false, -1);
            }
            // On other stages the player walks only in the left third of the world. For example,
            // with world.width 600 it moves while left is below 200; after that the map scrolls
            // instead and the player stays put.
            if ( (actor.getBox().left < world.width / 3)
                && (!world.blocked(
                actor.getBox().right + xSpeed, actor.getBox().bottom - 3))) {
              actor.setPosition(actor.getBox().left +
                                xSpeed,
                                actor.getBox().top);

            }
            else {
              // Scroll screen
              if (!world.blocked(actor.getBox().right +
                                 xSpeed,
                                 actor.getBox().bottom -
                                 3)) {
                // Scrolling advances scrollX, which drawBackground reads, and shifts the tile map
                // by the same step, so the background and tiles move together.
                scrollX += xSpeed;
                tileMap.scrollMap(2, xSpeed, world.width
                                  , world.height);
              }
            }
          }
        }
      }

      // Handle key releases and presses
      if (key.equals("left_release")) {
        leftHeld = false;
        // In the air, releasing the key clears the held flag but keeps the jump row and the
        // position.
        if (!onGround) {
          return; // Don't change player state while airborne
        }
        // Brake from running to standing
        player.setState(0, false, -1);
        // After stopping left, the player is also shifted 10 pixels to the right.
        player.setPosition(player.getBox().left +
                           10, player.getBox().top);
      }
      else if (key.equals("right_release")) {
        rightHeld = false;
        if (!onGround) {
          return;
        }
        // Brake from running to standing
        player.setState(1, false, -1);
      }
      else if (key.equals("up") && running) { // key: jump
        // Jumping needs onGround. run sets it again on landing, so a second press in the air does
        // nothing.
        if (!onGround) {
          return;
        }
        // onGround is cleared before the state test, so states 6 and 8 lose it without rising.
        onGround = false;
        Player actor = player;
        if (actor.getState() == 8 || actor.getState() == 6) {
        }
        else {
          // States with no case here keep their row but still rise below.
          switch (actor.getState()) {
            case 0:
              //fall-through
            case 2:
              // standing or running left: jump left
              actor.setState(4, false, -1);
              break;
            case 1:
              //fall-through
            case 3:
              // standing or running right: jump right
              actor.setState(5, false, -1);
              break;
          }
          // The jump is a single 25-pixel lift. run then pulls the player down at most 5 pixels
          // per tick until the ground test hits, so coming back down takes at least 5 ticks.
          actor.move(0, -25);
        }
      }
    }
    catch (Exception exception) {
    }
  } // end handleKey

  /**
   * chooses the spawn point for monsters and removes the monsters
   * already placed
   */

  public static void placeMonsters() {
    int i, x, y; /* position */
    Vector temp; /* temp actor list*/
    try {

      // spawnPoint.x starts at 51, a value the scan below cannot produce because it steps through
      // 50, 60, 70 and so on. A 51 afterwards therefore means no blocked point was found.
      spawnPoint.y = 0;
      spawnPoint.x = 51;
      // Scans columns left to right every 10 pixels and, within each column, rows top to bottom.
      // The first point that isFree reports as blocked sets spawnPoint.x to that column.
      for (x = 50; x <= world.width; x += 10) {
        for (y = 50; y <= world.height; y += 10) {
          if (!GameScreen.isFree(x, y)) {
            spawnPoint.x = x;
            // Pushing x past world.width ends the outer loop too, since break alone leaves only
            // the inner one.
            x = world.width + 10;
            break;
          }
        }
      }
      /* case nothing is found, spawnx = 51, use fixed value */
      if (spawnPoint.x == 51) {
        // Fallback: works on a copy so the sort does not reorder world.actors.
        temp = new Vector();
        /* copy the container */
        for (i = 0; i < world.actors.size(); i++) {
          temp.insertElementAt(world.actors.elementAt(i), i);
        }
        /* sort, rightmost first */
        for (i = 0; i < temp.size() - 1; i++) {
          // Exchange sort into descending left edges, so index 0 is the rightmost actor. Every
          // element is cast to Player, and a non-Player ends the method through the empty catch.
          for (int j = i + 1; j < temp.size(); j++) {
            if ( ( (Player)temp.elementAt(i)).getBox().left <
                ( (Player)temp.elementAt(j)).getBox().left) {
              Object part = temp.elementAt(i);

              temp.setElementAt(temp.elementAt(j), i);
              temp.setElementAt(part, j);
            }
          }
        }
        // Stays at 50, 0 if no actor below qualifies.
        spawnPoint.x = 50;
        spawnPoint.y = 0;
        /* fixed value */
        for (i = 0; i < temp.size(); i++) {
          Player actor = (Player)temp.elementAt(i);
          // Only these types may serve as the spawn anchor. The first match in rightmost-first
          // order with top greater than 0 and left of at least 5 wins.
          if (actor.type == 118
              || actor.type == 119
              || actor.type == 120
              || actor.type == 801
              || actor.type == 501
              || actor.type == 502
              || actor.type == 503
              || actor.type == 701
              ) {
            if (actor.getBox().top > 0) {
              /* to prevent monster appear too left */
              if (actor.getBox().left < 5) {
                continue;
              }

              spawnPoint.x = actor.getBox().left;
              spawnPoint.y = 0;
              break; // the rightmost one
            }
          }
        }

      } /* end spawnx=51 */

      /* remove the monsters already placed */
      for (i = 0; i < world.actors.size(); i++) {
        Player actor = (Player)world.actors.elementAt(i);
        if (actor.type == 401
            || actor.type == 410
            || actor.type == 411
            || actor.type == 406
            || actor.type == 409
            || actor.type == 400
        ) {
          world.actors.removeElement(actor);
          // Actors of these six types are removed from the world's list. The i-- after each
          // removal revisits the index the next element shifted into, so adjacent matches are not
          // skipped.
          i--;
        }
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * update the current actor
   * @param actor Player
   */
  public static void updateActor(Player actor) {
    // Called from run once per tick for every actor, last to first. Types 409 and 115 are removed
    // on the first tick they are seen, and this does not disturb run's backward walk.
    if (actor.type == 409) {
      world.removeActor(actor);
      return;
    }
    if (actor.type == 115) {
      world.removeActor(actor);
      return;
    }
    // Type 701 sinks 16 pixels every tick with its speed held at 0.
    if (actor.type == 701) {
      actor.move(0, 16);
      actor.speed = 0;
    }
  }

  /**
   * the game loop: a tick every 50 milliseconds while the game runs and is
   * not paused, each drawn into g, then the canvas shows it
   */
  public final void run() {
    // Each pass is one tick. The work runs while holding the GameScreen class lock; repaint and
    // sleep happen outside it, so other threads can take the lock between ticks.
    for (;;) {
      synchronized (GameScreen.class) {
        // Clearing running ends this loop for good; restarting needs a new call to run.
        if (!running) {
          return;
        }
        if (!paused) {
          // held keys keep walking
          if (leftHeld || rightHeld) {
            // "repeat" matches none of handleKey's key strings, so only held left or right
            // movement happens.
            handleKey("repeat");
          }
          // the player falls up to 5 pixels while nothing blocks under its feet
          Rect box = player.getBox();
          // Gravity: up to 5 one-pixel drops per tick while the midpoint of the box's bottom edge
          // is not blocked.
          for (int i = 0; i < 5 && !world.blocked( (box.left + box.right) / 2, box.bottom); i++) {
            onGround = false;
            player.move(0, 1);
          }
          if (!onGround && world.blocked( (box.left + box.right) / 2, box.bottom)) {
            onGround = true;
            // landing from a jump: standing left or right
            if (player.getState() == 4 || player.getState() == 5) {
              // Landing turns jump state 4 into 0 and 5 into 1, the standing rows for the same
              // facing.
              player.setState(player.getState() - 4, false, -1);
            }
          }
          // Walks backwards so updateActor can remove the current actor without skipping the next
          // one.
          for (int i = world.actors.size() - 1; i >= 0; i--) {
            updateActor( (Player) world.actors.elementAt(i));
          }
          frameCount++;
          // ticks grows by 50, so every 20th tick lands on a multiple of 1000, and timeLeft then
          // drops by one until it reaches 0.
          ticks += 50;
          // the time left counts down once a second
          if (ticks % 1000 == 0 && timeLeft > 0) {
            timeLeft--;
          }

          drawBackground();
          Image[] frames = player.sprites.frames[player.getState()];
          int duration = player.sprites.durations[player.getState()];
          // Frame choice: for the running rows (600 ms, 6 frames) at ticks 1800, the index is 1800
          // / 600 % 6 = 3. A duration of 0 always shows frame 0 and avoids dividing by zero.
          SpriteSheet.draw(g, frames[duration == 0 ? 0 : (int) (ticks / duration % frames.length)],
                           box.left, box.top);
          drawHud();
          // A world error, such as a failed map load in startGame, is drawn in red at 10, 40 on
          // every tick.
          if (world.errorMessage != null) {
            g.setColor(0xff0000);
            g.drawString(world.errorMessage, 10, 40, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
      midlet.canvas.repaint();
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
      }
    }
  }

  /**
   * tells whether the point is free: outside the playfield vertically,
   * or on an empty or passable tile
   * @param x int
   * @param y int
   * @return boolean
   */
  public static boolean isFree(int x, int y) {
    int i;

    // Points above the top, or within 10 pixels of the world's bottom, count as free.
    if (y < 0 || y >= world.height - 10) {
      return true;
    }
    // Converts a screen point to a map point by adding the map's scroll offset, then to a 30-pixel
    // cell: x 95, y 70 with zero offsets reads tiles[2][3]. A point whose cell falls outside the
    // tile array throws, and nothing here checks for that.
    i = tileMap.offsetX + x;
    int j = tileMap.offsetY + y;
    // a tile that is not empty and not in one of the passable ranges blocks
    if (!(tileMap.tiles[j / 30][i / 30] == 0) &&
        !(tileMap.tiles[j / 30][i / 30] >= 7 && tileMap.tiles[j / 30][i / 30] <= 12) &&
        !(tileMap.tiles[j / 30][i / 30] >= 17 && tileMap.tiles[j / 30][i / 30] <= 26)
        && !(tileMap.tiles[j / 30][i / 30] == 28) &&
        !(tileMap.tiles[j / 30][i / 30] >= 32 && tileMap.tiles[j / 30][i / 30] <= 37)
        && !(tileMap.tiles[j / 30][i / 30] >= 41 && tileMap.tiles[j / 30][i / 30] <= 46)
        && !(tileMap.tiles[j / 30][i / 30] >= 52 && tileMap.tiles[j / 30][i / 30] <= 56)
        && !(tileMap.tiles[j / 30][i / 30] >= 60 && tileMap.tiles[j / 30][i / 30] <= 65)
        && !(tileMap.tiles[j / 30][i / 30] >= 69 && tileMap.tiles[j / 30][i / 30] <= 74)
        && !(tileMap.tiles[j / 30][i / 30] >= 78 && tileMap.tiles[j / 30][i / 30] <= 81)
        && !(tileMap.tiles[j / 30][i / 30] >= 99 && tileMap.tiles[j / 30][i / 30] <= 101)
        && !(tileMap.tiles[j / 30][i / 30] == 82)
        && !( (tileMap.tiles[j / 30][i / 30] >= 105) &&
             tileMap.tiles[j / 30][i / 30] <= 110)
        && !(tileMap.tiles[j / 30][i / 30] >= 114 && tileMap.tiles[j / 30][i / 30] <= 120)
        && !(tileMap.tiles[j / 30][i / 30] >= 125 && tileMap.tiles[j / 30][i / 30] <= 128)
        && !( (tileMap.tiles[j / 30][i / 30] >= 133) &&
             (tileMap.tiles[j / 30][i / 30] <= 138))
        && !(tileMap.tiles[j / 30][i / 30] >= 143 && tileMap.tiles[j / 30][i / 30] <= 146)
        && !(tileMap.tiles[j / 30][i / 30] >= 151)
        ) {

      // Blocked only when the tile is nonzero and outside every listed range; all tiles 151 and
      // above count as free.
      return false; // blocked
    }

    return true;
  } /* end isfree */

  /**
   * like isFree, but tiles 151 to 167 count as passable and higher
   * tiles block
   * @param x int
   * @param y int
   * @return boolean
   */
  public static boolean isSolid(int x, int y) {
    int i;

    if (y < 0 || y >= world.height - 10) {
      return true;
    }
    i = tileMap.offsetX + x;
    int j = tileMap.offsetY + y;
    // Same ranges as isFree except the top one: 151 to 167 pass, while 168 and above block, where
    // isFree lets them pass.
    if (!(tileMap.tiles[j / 30][i / 30] == 0) &&
        !(tileMap.tiles[j / 30][i / 30] >= 7 && tileMap.tiles[j / 30][i / 30] <= 12) &&
        !(tileMap.tiles[j / 30][i / 30] >= 17 && tileMap.tiles[j / 30][i / 30] <= 26)
        && !(tileMap.tiles[j / 30][i / 30] == 28) &&
        !(tileMap.tiles[j / 30][i / 30] >= 32 && tileMap.tiles[j / 30][i / 30] <= 37)
        && !(tileMap.tiles[j / 30][i / 30] >= 41 && tileMap.tiles[j / 30][i / 30] <= 46)
        && !(tileMap.tiles[j / 30][i / 30] >= 52 && tileMap.tiles[j / 30][i / 30] <= 56)
        && !(tileMap.tiles[j / 30][i / 30] >= 60 && tileMap.tiles[j / 30][i / 30] <= 65)
        && !(tileMap.tiles[j / 30][i / 30] >= 69 && tileMap.tiles[j / 30][i / 30] <= 74)
        && !(tileMap.tiles[j / 30][i / 30] >= 78 && tileMap.tiles[j / 30][i / 30] <= 81)
        && !(tileMap.tiles[j / 30][i / 30] >= 99 && tileMap.tiles[j / 30][i / 30] <= 101)
        && !(tileMap.tiles[j / 30][i / 30] == 82)
        && !( (tileMap.tiles[j / 30][i / 30] >= 105) &&
             tileMap.tiles[j / 30][i / 30] <= 110)
        && !(tileMap.tiles[j / 30][i / 30] >= 114 && tileMap.tiles[j / 30][i / 30] <= 120)
        && !(tileMap.tiles[j / 30][i / 30] >= 125 && tileMap.tiles[j / 30][i / 30] <= 128)
        && !( (tileMap.tiles[j / 30][i / 30] >= 133) &&
             (tileMap.tiles[j / 30][i / 30] <= 138))
        && !(tileMap.tiles[j / 30][i / 30] >= 143 && tileMap.tiles[j / 30][i / 30] <= 146) &&
        !(tileMap.tiles[j / 30][i / 30] >= 151 && tileMap.tiles[j / 30][i / 30] <= 167)

            ) {
      return false;
    }
    // True means passable, as in isFree.
    return true;
  } /* end issolid */
}
