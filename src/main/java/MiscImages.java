/*
 * Reads two stage images from the jar through SpriteSheet.load into static fields.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * further images of the stage
 */
final class MiscImages {
  static Image misc1, misc2;

  static void load() throws IOException {
    misc1 = SpriteSheet.load("/misc/misc1.png");
    misc2 = SpriteSheet.load("/misc/misc2.png");
  }
}
