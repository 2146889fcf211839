import javax.microedition.lcdui.Image;

/**
 * the explosions' animations, set by GameScreen.startGame
 */
final class ExplosionImages {
  static Image[] explosion1, explosion2, explosion3;
}
