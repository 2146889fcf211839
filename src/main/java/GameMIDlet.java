import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * the program's start: opens the game screen on the first stage and runs
 * its loop in a thread of its own
 */
public final class GameMIDlet extends MIDlet {
  /**
   * the stage a new game starts on
   */
  static int startStage = 1;

  private GameScreen screen;
  /**
   * the 700 x 400 frame the game screen draws into
   */
  private Image frame;
  GameCanvas canvas;

  protected void startApp() {
    // a later start only resumes the game
    if (screen != null) {
      GameScreen.paused = false;
      return;
    }
    screen = new GameScreen(this);
    frame = Image.createImage(700, 400);
    screen.initWorld(new Level(), true, frame.getGraphics());
    screen.startGame();
    GameScreen.placeMonsters();
    GameScreen.running = true;
    canvas = new GameCanvas();
    Display.getDisplay(this).setCurrent(canvas);
    new Thread(screen).start();
  }

  protected void pauseApp() {
    GameScreen.paused = true;
  }

  protected void destroyApp(boolean unconditional) {
    synchronized (GameScreen.class) {
      GameScreen.running = false;
      GameScreen.releaseImages();
    }
  }

  /**
   * shows the frame and turns the keys into GameScreen.handleKey
   */
  final class GameCanvas extends Canvas {
    protected void paint(Graphics g) {
      SpriteSheet.draw(g, frame, 0, 0);
    }

    // the keys wait for the game loop's tick to end
    protected void keyPressed(int keyCode) {
      synchronized (GameScreen.class) {
        switch (getGameAction(keyCode)) {
          case LEFT:
            GameScreen.leftHeld = true;
            GameScreen.handleKey("left");
            break;
          case RIGHT:
            GameScreen.rightHeld = true;
            GameScreen.handleKey("right");
            break;
          case UP:
            GameScreen.handleKey("up");
            break;
        }
      }
    }

    protected void keyReleased(int keyCode) {
      synchronized (GameScreen.class) {
        switch (getGameAction(keyCode)) {
          case LEFT:
            GameScreen.handleKey("left_release");
            break;
          case RIGHT:
            GameScreen.handleKey("right_release");
            break;
        }
      }
    }
  }
}
