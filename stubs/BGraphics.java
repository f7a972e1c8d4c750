/**
 * Stand-in for the Processing alpha host's canvas: an image with a depth
 * buffer and the light table that the sketch sets.
 */
public class BGraphics extends BImage {
  public float[] zbuffer;
  public int[] lightKind = new int[8];
  public float[] lightX = new float[8], lightY = new float[8], lightZ = new float[8];
  public float[] lightR = new float[8], lightG = new float[8], lightB = new float[8];

  public BGraphics(int width, int height) {
    super(width, height);
    zbuffer = new float[width * height];
    java.util.Arrays.fill(zbuffer, Float.MAX_VALUE); // all far
  }
}
