import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * the images of the HUD
 */
final class HudImages {
  /**
   * icons drawn by GameScreen.drawHud: lifeIcons[16], timeIcons[0], scoreIcons[0]
   */
  static Image[] lifeIcons, timeIcons, scoreIcons;
  // only released by GameScreen.releaseImages
  static Image[] hud1, hud2, hud3, hud4, hud5, hud6, hud7, hud8, hud9,
      hud13, hud14, hud15, hud16, hud17, hud18, hud19, hud20, hud21, hud22,
      hud23, hud24, hud25, hud26, hud27, hud28, hud29, hud30, hud31, hud32,
      hud33, hud34, hud35, hud36, hud37, hud38, hud39, hud40, hud41, hud42,
      hud43, hud44, hud45, hud46;

  /**
   * loads the icons; lifeIcons holds 17 cells of 20 x 20
   */
  static void load() throws IOException {
    lifeIcons = SpriteSheet.slice(SpriteSheet.load("/hud/life.png"), 0, 0, 17, 1, 20, 20);
    timeIcons = SpriteSheet.slice(SpriteSheet.load("/hud/time.png"), 0, 0, 1, 1, 20, 20);
    scoreIcons = SpriteSheet.slice(SpriteSheet.load("/hud/score.png"), 0, 0, 1, 1, 20, 20);
  }
}
