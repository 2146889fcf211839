/**
 * a position on the playfield
 */
final class Point {
  int x, y;

  Point(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
