import javax.microedition.lcdui.Image;

/**
 * the enemies' animations, set by GameScreen.startGame
 */
final class EnemyImages {
  static Image[] enemy1, enemy2, enemy3, enemy4, enemy5, enemy6, enemy7, enemy8,
      enemy9, enemy10, enemy11, enemy12, enemy13, enemy14, enemy15;
}
