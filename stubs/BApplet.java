/*
 * Each frame() resets the transform before loop(); vertex() maps points through it and fills a
 * triangle once three have arrived, so depth comes only from transformed z values kept in
 * g.zbuffer.
 */
import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Stand-in for the Processing alpha host: runs a sketch's setup() and
 * loop() in a window, drawing flat, unlit triangles in an orthographic view.
 */
public class BApplet {
  public static final float PI = (float) Math.PI, TWO_PI = 2 * PI;
  public static final int TRIANGLE_STRIP = 5;

  public BGraphics g;
  public int width, height, mouseX, mouseY;
  public boolean mousePressed;

  float[] m;                       // current transform, 3 rows of 4
  float[][] strip = new float[3][]; // last three vertices of the shape
  int count, fillColor;
  Vector libraries = new Vector();
  Component window;

  void setup() {}
  void loop() {}

  // keeps a library, to be stopped with the sketch
  public void attach(BLibrary library) {
    libraries.addElement(library);
  }

  public void stop() {
    for (int i = 0; i < libraries.size(); i++)
      ((BLibrary) libraries.elementAt(i)).stop();
  }

  // one frame: fresh transform, the sketch's loop(), then show the canvas
  public void frame() {
    m = new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
    loop();
    if (window != null) window.repaint();
  }

  public void size(int w, int h) {
    width = w;
    height = h;
    g = new BGraphics(w, h);
  }

  public void background(float gray) {
    java.util.Arrays.fill(g.pixels, argb(gray, gray, gray, 255));
  }

  // flat renderer: no lights, strokes or smoothing
  public void lights() {}
  public void noStroke() {}
  public void smooth() {}
  public void noSmooth() {}

  public void fill(float gray, float alpha) {
    fillColor = argb(gray, gray, gray, alpha);
  }

  public void fill(float r, float gr, float b) {
    fillColor = argb(r, gr, b, 255);
  }

  static int argb(float r, float g, float b, float a) {
    return clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
  }

  static int clamp(float v) {
    return (int) Math.max(0, Math.min(255, v));
  }

  // blends the fill colour by its alpha over the canvas, untransformed
  public void rect(float x, float y, float w, float h) {
    int keep = 255 - (fillColor >>> 24);
    for (int j = (int) y; j < y + h; j++)
      for (int i = (int) x; i < x + w; i++)
        g.pixels[j * width + i] = BImage.mix(g.pixels[j * width + i], fillColor, keep);
  }

  public void blend(BImage src, int sx, int sy, int sw, int sh,
                    int dx, int dy, int dw, int dh, int mode) {
    g.blend(src, sx, sy, sw, sh, dx, dy, dw, dh, mode);
  }

  public void translate(float x, float y, float z) {
    apply(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z});
  }

  public void rotateX(float a) {
    float c = cos(a), s = sin(a);
    apply(new float[] {1, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0});
  }

  public void rotateY(float a) {
    float c = cos(a), s = sin(a);
    apply(new float[] {c, 0, s, 0, 0, 1, 0, 0, -s, 0, c, 0});
  }

  // m = m * n
  void apply(float[] n) {
    float[] r = new float[12];
    for (int i = 0; i < 12; i += 4)
      for (int j = 0; j < 4; j++)
        r[i + j] = m[i] * n[j] + m[i + 1] * n[4 + j] + m[i + 2] * n[8 + j]
          + (j == 3 ? m[i + 3] : 0);
    m = r;
  }

  /**
   * The kind argument is ignored, so every shape is drawn as a triangle strip; Processing draws
   * each kind (points, lines, triangles, quads and others) its own way.
   */
  public void beginShape(int kind) {
    count = 0;
  }

  public void vertex(float x, float y, float z) {
    float[] p = new float[3];
    for (int i = 0; i < 3; i++)
      p[i] = m[i * 4] * x + m[i * 4 + 1] * y + m[i * 4 + 2] * z + m[i * 4 + 3];
    strip[0] = strip[1];
    strip[1] = strip[2];
    strip[2] = p;
    if (++count >= 3) triangle(strip[0], strip[1], strip[2]);
  }

  /**
   * Does nothing, since triangles are filled as each third vertex arrives, whereas Processing
   * draws the shape at endShape().
   */
  public void endShape() {}

  // fills the triangle where it is nearer than the zbuffer (depth is -z)
  void triangle(float[] a, float[] b, float[] c) {
    float area = (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
    if (area == 0) return;
    int x0 = (int) Math.max(0, Math.min(a[0], Math.min(b[0], c[0])));
    int x1 = (int) Math.min(width - 1, Math.max(a[0], Math.max(b[0], c[0])));
    int y0 = (int) Math.max(0, Math.min(a[1], Math.min(b[1], c[1])));
    int y1 = (int) Math.min(height - 1, Math.max(a[1], Math.max(b[1], c[1])));
    for (int y = y0; y <= y1; y++) {
      for (int x = x0; x <= x1; x++) {
        float px = x + .5f, py = y + .5f;
        float u = ((b[0] - px) * (c[1] - py) - (b[1] - py) * (c[0] - px)) / area;
        float v = ((c[0] - px) * (a[1] - py) - (c[1] - py) * (a[0] - px)) / area;
        if (u < 0 || v < 0 || u + v > 1) continue;
        float depth = -(u * a[2] + v * b[2] + (1 - u - v) * c[2]);
        int i = y * width + x;
        if (depth < g.zbuffer[i]) {
          g.zbuffer[i] = depth;
          g.pixels[i] = fillColor;
        }
      }
    }
  }

  public float sin(float a) { return (float) Math.sin(a); }
  public float cos(float a) { return (float) Math.cos(a); }
  public float sqrt(float a) { return (float) Math.sqrt(a); }

  // java -cp target/classes BApplet superGlowRose
  public static void main(String[] args) throws Exception {
    final BApplet applet = (BApplet) Class.forName(args[0]).newInstance();
    applet.setup();
    final BufferedImage image = new BufferedImage(applet.width, applet.height,
                                                  BufferedImage.TYPE_INT_RGB);
    Canvas canvas = new Canvas() {
      public void update(Graphics gr) { paint(gr); }
      public void paint(Graphics gr) {
        image.setRGB(0, 0, applet.width, applet.height, applet.g.pixels, 0, applet.width);
        gr.drawImage(image, 0, 0, null);
      }
    };
    MouseAdapter mouse = new MouseAdapter() {
      public void mouseMoved(MouseEvent e) { applet.mouseX = e.getX(); applet.mouseY = e.getY(); }
      public void mouseDragged(MouseEvent e) { mouseMoved(e); }
      public void mousePressed(MouseEvent e) { applet.mousePressed = true; }
      public void mouseReleased(MouseEvent e) { applet.mousePressed = false; }
    };
    canvas.addMouseListener(mouse);
    canvas.addMouseMotionListener(mouse);
    canvas.setSize(applet.width, applet.height);
    Frame frame = new Frame(args[0]);
    frame.add(canvas);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
    applet.window = canvas;
    while (true) {
      applet.frame();
      Thread.sleep(33);
    }
  }
}
