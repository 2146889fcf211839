import java.util.Vector;

/**
 * the playfield: its size, its actors and the message shown on it
 */
final class World {
  /**
   * size of the playfield
   */
  int width = 700, height = 400;
  // offset from ground, set by GameScreen.initWorld
  int groundOffset;
  Vector actors;
  /**
   * the message given to showError, drawn by the game loop; null when none
   */
  String errorMessage;

  /**
   * the level and newGame are kept for the caller; nothing reads them yet
   */
  World(Level level, boolean newGame) {
  }

  /**
   * builds an empty world
   */
  void build() {
    actors = new Vector();
    errorMessage = null;
  }

  void addActor(Player actor) {
    actors.addElement(actor);
  }

  void removeActor(Player actor) {
    actors.removeElement(actor);
  }

  void showError(String message) {
    errorMessage = message;
  }

  /**
   * whether the point of the playfield is blocked by the tile map
   */
  boolean blocked(int x, int y) {
    return !GameScreen.isFree(x, y);
  }
}
