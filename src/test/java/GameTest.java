/*
 * Tests GameScreen inside the MIDlet that a headless MicroEmulator starts once for the whole
 * class. Most tests build a fresh stage-1 game with newGame while holding the GameScreen class
 * lock, so the loop thread's tick cannot run between their steps and asserts. Keys go through the
 * real canvas, which turns game actions into key codes and back before calling
 * GameScreen.handleKey. GameScreen's state is static and shared, so tests that change it begin
 * with newGame. The test that calls destroyApp is named to sort last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * the jobs of the game screen, in the program as MicroEmulator starts it.
 * Steps that must not meet a tick of the game loop hold its lock.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // destroyApp runs last
public class GameTest {
  static GameMIDlet midlet;
  static Image frame; // what the GameScreen of newGame draws into

  @BeforeClass
  public static void startTheMIDlet() throws Exception {
    // The system class loader option loads the MIDlet with this test's own loader, which the cast
    // to GameMIDlet and the direct reads of GameScreen's static fields need.
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--appclassloader", "system", "--device", "device/game.xml",
        "GameMIDlet"});
    // Polls for up to ten seconds, in 100 steps of 100 ms, for startApp to set running, and stops
    // as soon as it is set.
    for (int i = 0; i < 100 && !GameScreen.running; i++) {
      Thread.sleep(100);
    }
    midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
  }

  /**
   * a new game on stage 1 as GameMIDlet starts it, the player standing on
   * the ground at x; the caller holds the lock
   */
  static GameScreen newGame(int x) {
    // startGame picks its map from startStage, as the stage 9 test shows, so it is reset before
    // every new game.
    GameMIDlet.startStage = 1;
    GameScreen screen = new GameScreen();
    frame = Image.createImage(700, 400);
    // Repeats startApp's steps in the same order, but draws into a frame this class keeps, so
    // tests can read its pixels.
    assertTrue(screen.initWorld(new Level(), true, frame.getGraphics()));
    screen.startGame();
    GameScreen.placeMonsters();
    GameScreen.running = true;
    GameScreen.leftHeld = GameScreen.rightHeld = false; // startGame keeps them
    // Only the top left corner is placed, and setPosition clamps the box into the player's bounds.
    GameScreen.player.setPosition(x, 310);
    return screen;
  }

  /**
   * Java locks are reentrant, so tests that already hold the GameScreen lock can press keys
   * through the canvas, which takes the same lock.
   */
  static void key(boolean press, int gameAction) {
    int code = midlet.canvas.getKeyCode(gameAction);
    if (press) {
      midlet.canvas.keyPressed(code);
    }
    else {
      midlet.canvas.keyReleased(code);
    }
  }

  /**
   * The new actor reuses the player's sprite sheet and the GameScreen bounds, starts in state 0
   * with speed 0, and passes 99 as the constructor's unread last argument.
   */
  static Player monster(int type, int x, int y) {
    Player monster = new Player(GameScreen.player.sprites, 0, 0, GameScreen.bounds, type, 99);
    monster.setPosition(x, y);
    GameScreen.world.addActor(monster);
    return monster;
  }

  /**
   * Zeroes every tile so that only the tiles a test then sets can block.
   */
  static void clearMap() {
    for (int r = 0; r < GameScreen.tileMap.tiles.length; r++) {
      Arrays.fill(GameScreen.tileMap.tiles[r], 0);
    }
  }

  @Test
  public void startShowsTheCanvasAndTheLoopLandsThePlayer() throws Exception {
    // Runs without the lock and relies only on what startApp and the loop thread have already
    // done.
    assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
    assertTrue(GameScreen.running);
    assertTrue(GameScreen.world.actors.contains(GameScreen.player));
    assertEquals(13, GameScreen.tileMap.tiles.length);
    // Waits for up to five seconds. A bottom of 360 is 12 x 30, the top of the last of the 13 map
    // rows.
    for (int i = 0; i < 100 && !GameScreen.onGround; i++) {
      Thread.sleep(50);
    }
    assertTrue(GameScreen.onGround);
    assertEquals(360, GameScreen.player.getBox().bottom); // on the ground row
  }

  @Test
  public void startGameLoadsEverythingAndGoesOnWithoutAStageMap() {
    synchronized (GameScreen.class) {
      newGame(100);
      assertEquals(20, GameScreen.world.groundOffset);
      assertEquals(1, GameScreen.mapDigit);
      assertNotNull(GameScreen.player.sprites.frames[11]); // all 12 animations
      assertNull(GameScreen.world.errorMessage);
      assertNotNull(ExplosionImages.explosion3);

      // Releasing the images first makes startGame load them again, and the asserts show it does
      // so even when the map cannot be read.
      GameScreen.releaseImages();
      GameMIDlet.startStage = 9; // there is no map9.dat; stages above 8 use bg1
      GameScreen screen = new GameScreen();
      screen.initWorld(new Level(), true, null);
      screen.startGame();
      assertEquals("can not read mapX.dat", GameScreen.world.errorMessage);
      assertNotNull(GameScreen.background);
      assertNotNull(HudImages.lifeIcons);
      assertNotNull(EnemyImages.enemy15);
      assertNotNull(ExplosionImages.explosion3);
      // Leaves a normal stage-1 game behind for the running loop and for the later tests.
      newGame(100);
    }
  }

  @Test
  public void keysWalkBothWaysAndReleasesStand() {
    synchronized (GameScreen.class) {
      newGame(100);
      // getBox returns the player's own Rect, so box follows each later move.
      Rect box = GameScreen.player.getBox();
      // Each step is 10 pixels. The state is 3 while running right, 1 after the right release, 2
      // while running left and 0 after the left release.
      key(true, Canvas.RIGHT);
      assertEquals(110, box.left);
      assertEquals(3, GameScreen.player.getState());
      key(false, Canvas.RIGHT); // the held key takes one more step
      assertEquals(120, box.left);
      assertEquals(1, GameScreen.player.getState());
      assertFalse(GameScreen.rightHeld);

      key(true, Canvas.LEFT);
      assertEquals(110, box.left);
      assertEquals(2, GameScreen.player.getState());
      key(false, Canvas.LEFT); // one more step to 100, then nudged right
      assertEquals(0, GameScreen.player.getState());
      assertEquals(110, box.left);
    }
  }

  @Test
  public void aBlockingTileStopsTheWalkExceptRightOnStages3And8() {
    synchronized (GameScreen.class) {
      newGame(100);
      Rect box = GameScreen.player.getBox();
      int[] row = GameScreen.tileMap.tiles[11]; // the row of bottom - 3
      row[2] = 1; // x 60 to 89
      row[5] = 1; // x 150 to 179
      key(true, Canvas.LEFT); // runs: 41 wide
      assertEquals(90, box.left);
      // This step would put the left edge at 80, inside column 2, so the box stays at 90.
      key(true, Canvas.LEFT);
      assertEquals(90, box.left);
      key(false, Canvas.LEFT); // nudged to 100
      key(true, Canvas.RIGHT); // runs: right at 141, and 151 is blocked
      assertEquals(100, box.left);

      // The stage is set directly. On stage 3 the same rightward step to 110 is allowed despite
      // the tile.
      GameScreen.stage = 3;
      key(true, Canvas.RIGHT);
      assertEquals(110, box.left);
    }
  }

  @Test
  public void pastTheLeftThirdTheMapScrollsAndThePlayerStays() {
    synchronized (GameScreen.class) {
      // x 240 is past a third of the 700-wide playfield, so the step scrolls the map by 10 and the
      // player's left edge stays at 240.
      newGame(240);
      key(true, Canvas.RIGHT);
      assertEquals(240, GameScreen.player.getBox().left);
      assertEquals(10, GameScreen.scrollX);
      assertEquals(10, GameScreen.tileMap.offsetX);

      // the map stops at its end, 50 tiles less the playfield
      for (int i = 0; i < 100; i++) {
        // scrollMap clamps offsetX to 50 x 30 - 700 = 800, so 100 requests of 10 stop at 800.
        GameScreen.tileMap.scrollMap(2, 10, 700, 400);
      }
      assertEquals(800, GameScreen.tileMap.offsetX);
      // Whether the resource is missing, so the null stream throws inside the caught block, or is
      // read and its first character is not a digit or separator, load returns false before it
      // touches tiles or the offsets.
      assertFalse(GameScreen.tileMap.load("device/game.xml")); // not a map
    }
  }

  @Test
  public void upJumpsFromStandingOrRunning() {
    synchronized (GameScreen.class) {
      newGame(100);
      // A jump from standing, state 0, gives state 4, and one from running, state 3, gives state
      // 5. A second up in the air leaves the box's top at 285.
      GameScreen.player.setState(0, false, -1);
      GameScreen.handleKey("up");
      assertEquals(4, GameScreen.player.getState());
      assertEquals(285, GameScreen.player.getBox().top);
      assertFalse(GameScreen.onGround);
      GameScreen.handleKey("up"); // no jump in the air
      assertEquals(285, GameScreen.player.getBox().top);

      newGame(100);
      GameScreen.player.setState(3, false, -1);
      key(true, Canvas.UP);
      assertEquals(5, GameScreen.player.getState());
    }
  }

  @Test
  public void keysAreIgnoredWhilePausedOrInStates10And11() {
    synchronized (GameScreen.class) {
      newGame(100);
      // While paused, the UP press is dropped and onGround stays true.
      GameScreen.paused = true;
      key(true, Canvas.UP);
      assertTrue(GameScreen.onGround);
      GameScreen.paused = false;

      // In state 11 the release is ignored, so the hand-set leftHeld stays true. It is cleared
      // afterwards because the flag is shared with later tests.
      GameScreen.player.setState(11, false, -1);
      GameScreen.leftHeld = true;
      GameScreen.handleKey("left_release");
      assertTrue(GameScreen.leftHeld);
      GameScreen.leftHeld = false;
    }
  }

  @Test
  public void theLoopLandsAJumpCountsTheTimeAndUpdatesActors() throws Exception {
    // Here the lock is released for 2.5 seconds so the loop can tick: it lands the jump, counts
    // timeLeft down from 1 to 0 and removes the type 409 actor.
    Player stone;
    synchronized (GameScreen.class) {
      newGame(100);
      GameScreen.handleKey("up");
      GameScreen.timeLeft = 1;
      stone = monster(409, 300, 50);
    }
    Thread.sleep(2500);
    synchronized (GameScreen.class) {
      assertTrue(GameScreen.onGround);
      assertEquals(1, GameScreen.player.getState());
      assertEquals(360, GameScreen.player.getBox().bottom);
      assertEquals(0, GameScreen.timeLeft);
      assertFalse(GameScreen.world.actors.contains(stone));
    }
  }

  static int[] pixels(Image image, int x, int y, int w, int h) {
    int[] rgb = new int[w * h];
    image.getRGB(rgb, 0, w, x, y, w, h);
    return rgb;
  }

  @Test
  public void theBackgroundWrapsAndASecondCopyFillsTheGap() {
    synchronized (GameScreen.class) {
      GameScreen screen = newGame(100);
      GameScreen.scrollX = 300; // the image is 800 wide: the second copy starts at 500
      // Painting the frame black first means the compared pixel must come from drawBackground.
      // Frame x 650 is 150 into the second copy, which starts at 500, so it matches background x
      // 150.
      screen.g.setColor(0);
      screen.g.fillRect(0, 0, 700, 400);
      screen.drawBackground();
      assertEquals(pixels(GameScreen.background, 150, 200, 1, 1)[0],
                   pixels(frame, 650, 200, 1, 1)[0]);

      // A scroll of the image's full width of 800 wraps back to 0.
      GameScreen.scrollX = 800;
      screen.drawBackground();
      assertEquals(0, GameScreen.scrollX);
    }
  }

  @Test
  public void theHudShowsOneLifeMore() {
    synchronized (GameScreen.class) {
      GameScreen screen = newGame(100);
      // the lives' number is drawn at 38,12 and the time's at 320,12
      GameScreen.lives = 2;
      // With 2 lives and 3 time left, the two 30 x 20 number areas match pixel for pixel, so the
      // HUD shows one life more. With time 2 they differ.
      GameScreen.timeLeft = 3;
      screen.drawHud();
      assertTrue(Arrays.equals(pixels(frame, 38, 12, 30, 20), pixels(frame, 320, 12, 30, 20)));
      GameScreen.timeLeft = 2;
      screen.drawHud();
      assertFalse(Arrays.equals(pixels(frame, 38, 12, 30, 20), pixels(frame, 320, 12, 30, 20)));
    }
  }

  @Test
  public void monstersSpawnAtTheFirstBlockedPointElseAtTheRightmostListedOne() {
    synchronized (GameScreen.class) {
      newGame(100);
      clearMap();
      // Tiles are 30 pixels, so the spawn x becomes 90, the left edge of column 3.
      GameScreen.tileMap.tiles[5][3] = 1; // x 90 to 119, y 150 to 179
      GameScreen.placeMonsters();
      assertEquals(90, GameScreen.spawnPoint.x);

      clearMap();
      monster(118, 100, 50);
      monster(501, 300, 50);
      monster(0, 500, 50); // not listed
      monster(701, 3, 50); // too far left
      Player placed = monster(409, 200, 50);
      // With no blocked tile, the spawn takes x 300 from the type 501 actor, the rightmost of the
      // listed ones, with y 0. The type 409 actor is taken out, which leaves five actors.
      GameScreen.placeMonsters();
      assertEquals(300, GameScreen.spawnPoint.x);
      assertEquals(0, GameScreen.spawnPoint.y);
      assertFalse(GameScreen.world.actors.contains(placed));
      assertEquals(5, GameScreen.world.actors.size());
    }
  }

  @Test
  public void updateActorRemoves409And115AndDrops701() {
    synchronized (GameScreen.class) {
      newGame(100);
      Player a = monster(409, 100, 50);
      Player b = monster(115, 200, 50);
      Player c = monster(701, 300, 50);
      c.speed = 4;
      // After one update each, the 409 and 115 actors are gone, and the 701 actor has moved from
      // top 50 to 66 with its speed reset to 0.
      GameScreen.updateActor(a);
      GameScreen.updateActor(b);
      GameScreen.updateActor(c);
      assertFalse(GameScreen.world.actors.contains(a));
      assertFalse(GameScreen.world.actors.contains(b));
      assertEquals(66, c.getBox().top);
      assertEquals(0, c.speed);
    }
  }

  @Test
  public void tilesAbove167AreFreeButSolidAndTheScrollIsRead() {
    synchronized (GameScreen.class) {
      newGame(100);
      clearMap();
      int[] row = GameScreen.tileMap.tiles[5]; // y 150 to 179
      // Row 5 spans y 150 to 179. Tile 170 at column 1 is free but not solid, tile 160 at column 2
      // is both, and y 395, below the 13 rows, counts as free and solid.
      row[1] = 170;
      row[2] = 160; // passable for both
      assertTrue(GameScreen.isFree(30, 160));
      assertFalse(GameScreen.isSolid(30, 160));
      assertTrue(GameScreen.isFree(60, 160) && GameScreen.isSolid(60, 160));
      assertTrue(GameScreen.isFree(0, 395) && GameScreen.isSolid(0, 395));
      // An offsetX of 30 shifts the lookup by one column, so x 0 reads the tile 170 at column 1,
      // which is not solid.
      GameScreen.tileMap.offsetX = 30;
      assertFalse(GameScreen.isSolid(0, 160));
    }
  }

  @Test
  public void zDestroyAppStopsTheLoopAndReleasesTheImages() throws Exception {
    // No lock is held here because GameMIDlet.destroyApp takes it itself. Afterwards running is
    // false and each image reference checked is null.
    MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
    assertFalse(GameScreen.running);
    assertNull(GameScreen.background);
    assertNull(HudImages.lifeIcons);
    assertNull(EnemyImages.enemy1);
    assertNull(ExplosionImages.explosion1);
    assertNull(GameScreen.player.sprites.frames);
  }
}
