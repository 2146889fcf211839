import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * glyph images of text, drawn with the device's font
 */
final class TextImages {
  /**
   * one image for each character of the text, black on white
   */
  static Image[] render(String text) {
    Font font = Font.getDefaultFont();
    Image[] glyphs = new Image[text.length()];
    for (int i = 0; i < glyphs.length; i++) {
      char c = text.charAt(i);
      glyphs[i] = Image.createImage(Math.max(1, font.charWidth(c)), font.getHeight());
      Graphics g = glyphs[i].getGraphics();
      g.setFont(font);
      g.setColor(0x000000);
      g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    return glyphs;
  }
}
