import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * the animations of an actor, one for each addFrame, and the image helpers
 */
final class SpriteSheet {
  /**
   * the images of each animation, indexed by the actor's state
   */
  Image[][] frames;
  /**
   * the duration of each frame of an animation in milliseconds, 0 for a still one
   */
  int[] durations;
  int count; // animations added so far

  SpriteSheet(int count) {
    frames = new Image[count][];
    durations = new int[count];
  }

  /**
   * adds one animation; duration is the time each of its frames is shown
   */
  void addFrame(Image[] images, int duration) {
    frames[count] = images;
    durations[count] = duration;
    count++;
  }

  /**
   * cuts cols x rows cells of w x h, starting at x,y, row by row
   */
  static Image[] slice(Image img, int x, int y, int cols, int rows, int w, int h) {
    return cut(img, x, y, cols, rows, w, h, Sprite.TRANS_NONE);
  }

  /**
   * like slice, but each cell is mirrored left to right
   */
  static Image[] sliceMirrored(Image img, int x, int y, int cols, int rows, int w, int h) {
    return cut(img, x, y, cols, rows, w, h, Sprite.TRANS_MIRROR);
  }

  private static Image[] cut(Image img, int x, int y, int cols, int rows, int w, int h,
                             int transform) {
    Image[] cells = new Image[cols * rows];
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        cells[r * cols + c] = Image.createImage(img, x + c * w, y + r * h, w, h, transform);
      }
    }
    return cells;
  }

  /**
   * reads an image from the jar
   */
  static Image load(String path) throws IOException {
    return Image.createImage(path);
  }

  /**
   * draws the image with its top left corner at x,y
   */
  static void draw(Graphics g, Image img, int x, int y) {
    g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
