import javax.microedition.lcdui.Image;

/**
 * an actor of the world: the hero, or a monster told apart by its type
 */
final class Player {
  SpriteSheet sprites;
  int type, speed;
  int facing; // 1 faces right

  private int state;
  private Rect bounds; // the box never leaves it
  private Rect box;

  /**
   * the state selects the first animation; the last argument is kept for
   * the caller and nothing reads it
   */
  Player(SpriteSheet sprites, int state, int speed, Rect bounds, int type, int unused) {
    this.sprites = sprites;
    this.speed = speed;
    this.bounds = bounds;
    this.type = type;
    box = new Rect(bounds.left, bounds.top, 0, 0);
    setState(state, false, -1);
  }

  /**
   * places the top left corner of the box, kept inside the bounds
   */
  void setPosition(int x, int y) {
    int w = box.right - box.left;
    int h = box.bottom - box.top;
    box.left = Math.max(bounds.left, Math.min(x, bounds.right - w));
    box.top = Math.max(bounds.top, Math.min(y, bounds.bottom - h));
    box.right = box.left + w;
    box.bottom = box.top + h;
  }

  void move(int dx, int dy) {
    setPosition(box.left + dx, box.top + dy);
  }

  void setFacing(int facing) {
    this.facing = facing;
  }

  int getState() {
    return state;
  }

  /**
   * selects the animation of the state. The box takes the size of its
   * frames and keeps its feet where they were. The other two arguments are
   * kept for the callers; nothing reads them.
   */
  void setState(int state, boolean unusedFlag, int unusedValue) {
    this.state = state;
    Image frame = sprites.frames[state][0];
    int feet = box.bottom;
    box.right = box.left + frame.getWidth();
    box.bottom = box.top + frame.getHeight();
    setPosition(box.left, feet - frame.getHeight());
  }

  Rect getBox() {
    return box;
  }
}
