import java.io.InputStream;
import java.util.Vector;

/**
 * the tile map of a stage: rows of 30-pixel tiles, scrolled by offsetX
 */
final class TileMap {
  /**
   * tile numbers, tiles[row][col]
   */
  int[][] tiles;
  /**
   * scroll offsets: map position of the playfield's top left corner
   */
  int offsetX, offsetY;

  /**
   * the world is kept for the caller; the map reads nothing of it
   */
  TileMap(World world) {
  }

  /**
   * reads a map from the jar: a line for each row, its tile numbers
   * separated by commas or spaces. False when the map is missing, holds
   * anything else or has no tiles.
   */
  boolean load(String name) {
    try {
      InputStream is = getClass().getResourceAsStream(name);
      Vector rows = new Vector();
      Vector row = new Vector();
      int number = -1;
      int c;
      do {
        c = is.read();
        if (c >= '0' && c <= '9') {
          number = (number < 0 ? 0 : number * 10) + c - '0';
          continue;
        }
        if (c != ',' && c != ' ' && c != '\r' && c != '\n' && c != -1) {
          is.close();
          return false;
        }
        if (number >= 0) {
          row.addElement(new Integer(number));
          number = -1;
        }
        if ( (c == '\n' || c == -1) && row.size() > 0) {
          int[] cols = new int[row.size()];
          for (int i = 0; i < cols.length; i++) {
            cols[i] = ( (Integer) row.elementAt(i)).intValue();
          }
          rows.addElement(cols);
          row = new Vector();
        }
      }
      while (c != -1);
      is.close();
      if (rows.size() == 0) {
        return false;
      }
      tiles = new int[rows.size()][];
      rows.copyInto(tiles);
      offsetX = 0;
      offsetY = 0;
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * scrolls the map right by step, so that a playfield of the given width
   * stays within the map. The first and last arguments are kept for the
   * caller; nothing reads them.
   */
  void scrollMap(int unused, int step, int width, int height) {
    offsetX = Math.max(0, Math.min(offsetX + step, tiles[0].length * 30 - width));
  }
}
