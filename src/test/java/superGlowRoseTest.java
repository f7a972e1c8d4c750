/*
 * Builds a sketch with a chosen mouseX, runs setup() and one frame(), then checks its pixels, how
 * a mouse press changes them, normalizing a zero vector, and that attached libraries stop only
 * with the sketch.
 */
import static org.junit.Assert.*;
import org.junit.Test;

public class superGlowRoseTest {

  static superGlowRose sketch(int mouseX) {
    superGlowRose s = new superGlowRose();
    s.mouseX = mouseX;
    s.setup();
    s.frame();
    return s;
  }

  @Test public void drawsTheBlobOnWhite() {
    int[] p = sketch(0).g.pixels;
    assertNotEquals(0xffffffff, p[200 * 400 + 200]);
    assertEquals(0xffffffff, p[0]);
  }

  @Test public void mouseTurnsTheBlob() {
    assertFalse(java.util.Arrays.equals(sketch(0).g.pixels, sketch(100).g.pixels));
  }

  @Test public void pressAddsTheOverlayBlend() {
    superGlowRose plain = sketch(0), pressed = sketch(0);
    // Both sketches run a second frame so that only mousePressed differs between them.
    plain.frame();
    pressed.mousePressed = true;
    pressed.frame();
    int[] a = plain.g.pixels, b = pressed.g.pixels;
    assertFalse(java.util.Arrays.equals(a, b));
    // Checks blue, green and red (shifts 0, 8 and 16) of every pixel: the pressed overlay only
    // adds, so no channel may drop.
    for (int i = 0; i < a.length; i++)
      for (int s = 0; s < 24; s += 8)
        assertTrue(((b[i] >> s) & 255) >= ((a[i] >> s) & 255));
  }

  @Test public void zeroVectorStaysZeroWhenNormalized() {
    superGlowRose.Vec3d v = new superGlowRose().new Vec3d();
    v.normalize();
    assertTrue(v.x == 0 && v.y == 0 && v.z == 0);
  }

  @Test public void libraryStopsOnceWithTheSketch() {
    final int[] stops = {0};
    superGlowRose s = new superGlowRose();
    s.attach(new BLibrary() {
      public void stop() { stops[0]++; }
    });
    s.setup();
    s.frame();
    assertEquals(0, stops[0]);
    s.stop();
    assertEquals(1, stops[0]);
  }
}
