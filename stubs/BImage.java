/**
 * Stand-in for the Processing alpha host's image: ARGB pixels with the
 * scaled copy, alpha mask and additive blend that the sketch calls.
 */
public class BImage {
  public int[] pixels;
  public int width, height;

  public BImage(int width, int height) {
    this.width = width;
    this.height = height;
    pixels = new int[width * height];
  }

  // nearest-neighbour copy of a region of src, scaled onto a region of this
  public void replicate(BImage src, int sx, int sy, int sw, int sh,
                        int dx, int dy, int dw, int dh) {
    blend(src, sx, sy, sw, sh, dx, dy, dw, dh, 0);
  }

  // each pixel's alpha becomes the brightness of the mask's pixel
  public void alpha(BImage mask) {
    for (int i = 0; i < pixels.length; i++) {
      int c = mask.pixels[i];
      int bright = (((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255)) / 3;
      pixels[i] = (pixels[i] & 0xffffff) | (bright << 24);
    }
  }

  // as replicate; mode 2 adds the source colour weighted by its alpha
  public void blend(BImage src, int sx, int sy, int sw, int sh,
                    int dx, int dy, int dw, int dh, int mode) {
    for (int y = 0; y < dh; y++) {
      for (int x = 0; x < dw; x++) {
        int c = src.pixels[(sy + y * sh / dh) * src.width + sx + x * sw / dw];
        int i = (dy + y) * width + dx + x;
        pixels[i] = (mode == 2) ? mix(pixels[i], c, 255) : c;
      }
    }
  }

  // opaque colour: each channel of d times keep/255, plus c's times its alpha/255
  static int mix(int d, int c, int keep) {
    int a = c >>> 24, r = 0xff000000;
    for (int s = 0; s < 24; s += 8) {
      int v = (((d >> s) & 255) * keep + ((c >> s) & 255) * a) / 255;
      r |= Math.min(255, v) << s;
    }
    return r;
  }
}
