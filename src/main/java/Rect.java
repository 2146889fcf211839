/**
 * a rectangle given by its edges; right and bottom lie just outside it
 */
final class Rect {
  int left, top, right, bottom;

  Rect(int left, int top, int width, int height) {
    this.left = left;
    this.top = top;
    this.right = left + width;
    this.bottom = top + height;
  }
}
