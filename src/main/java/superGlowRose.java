/**
 * This sketch creates an intricate glowing 3d blob, and plays with the 
 * interaction between images and overlay blends.
 * <p>
 * Move the mouse to rotate the blob, press the mouse to apply the overlay blend.
 */
 public class superGlowRose extends BApplet{

  // Holds the 3d components of the sketch
  Sphere main;

  // Holds the 2d colour components of the sketch
  BImage overlay;
  /**
   * Copy of the untouched depth buffer, restored every frame so depth tests start fresh while
   * colour trails persist.
   */
  float[] clearZ;

  /**
   *	Create the 3d objects, overlay buffer and a backup of the zbuffer
   */
  void setup(){

    size(400, 400);
    background(255);

    noStroke();

    lights();
    // extra coloured light shining from below
    g.lightKind[2] = 2;
    g.lightX[2] = 0;
    g.lightY[2] = 2000;
    g.lightZ[2] = -500;
    g.lightR[2] = .6f;
    g.lightG[2] = .3f;
    g.lightB[2] = .2f;

    main = new Sphere(24,150f);

    //the small image we copy the canvas to.
    overlay = new BImage(10,10);

    //backup of the empty zbuffer
    clearZ = new float[width * height];
    // Must follow size(), since the copy length is width*height and assumes g.zbuffer holds at
    // least that many entries.
    System.arraycopy(g.zbuffer, 0, clearZ, 0, clearZ.length);
  }

  void loop(){

    // Smoothing is switched back on only while the mouse is pressed, so each frame must switch it
    // off again here.
    noSmooth();   // we apply a filter in the blend,
	  // and do not want to jaggies to occur

    // put the zbuffer back how we found it
    System.arraycopy(clearZ, 0, g.zbuffer, 0, clearZ.length);

    // overdraw the current canvas to make the colour mesh fade
    // obviously the clear value determines the length of the trails
    fill(255, 100);
    rect(0,0,width, height);

    // rotate around 
    translate(200,200,-100);
    rotateX( -0.8975979f -mouseY*0.01f);
    // Each pixel of mouse travel turns the blob 0.01 radians, so crossing the 400 pixel window
    // turns it 4 radians.
    rotateY(mouseX*0.01f);

    main.update();

    // apply an overlay blend to the canvas
    if (mousePressed){
      // grab the canvas down to 10x10 pixels (or whatever size overlay is set to)
      overlay.replicate(g,0,0,width,height,0,0,overlay.width,overlay.height);

      // use the image as its own alpha mask
      overlay.alpha(overlay);

      // reactivate antialiasing in the canvas (if required)
      smooth();
      // blend the overlay to the canvas.
      blend(overlay,
        0,0,overlay.width,overlay.height,
        0,0,width,height,
        2);
    }


  }

  // The general gist here is:
  // 1) Build a Vector translation to be used by the Vertice.
  // 2) Build a Vertice that is essentially a vector, but 
  //    oscillates 'sin' the vector based on an angle and oscillation speed.
  // 3) Create a container for the oscillating vertices that implements
  //    traditional drawing structures 'slice and stack'
  //    
  // The colouring is achieved by oscillating the fill colour with sin(angle)

  // Utility and support class.
  class Vec3d{
    float x,y,z;
    
      void normalize(){
        float m = magnitude();
        // A zero-length vector is left unchanged instead of dividing by zero.
        if (m > 0){
          x/=m;
          y/=m;
          z/=m;
        }
      }
      float magnitude(){
          return sqrt((x*x) + (y*y) + (z*z));
      }
      
    Vec3d(){}
    Vec3d(Vec3d copy){
      x = copy.x;
      y = copy.y;
      z = copy.z;
    }
    Vec3d(int x, int y, int z){
      this.x = x;
      this.y = y;
      this.z = z;
    }
    Vec3d(float x, float y, float z){
      this.x = x;
      this.y = y;
      this.z = z;
    }
  }

  /**
   * Vertice class defines a 3d vector that draws towards and out from its
   * central point using a sine wave.
   */
  class Vertice extends Vec3d {
    Vec3d dir;
    float angle;
    float speed;
    float scale;
    float factor;
    void update(){
      // The offset swings between -scale and +scale. With radius 150, scale is 30, so a vertex
      // moves up to 30 units along its direction and red varies over 150±30.
      factor = scale*sin(angle);
      angle += speed;
    }
    void getCurrent(){
      fill(150f-(dir.x * factor),50f-(dir.y * factor),96f-(dir.z * factor));
      vertex(x+(dir.x*factor),y+(dir.y*factor),z+(dir.z*factor));

    }
    Vertice(float x, float y, float z, int idx){
      super(x,y,z);
      dir = new Vec3d(x,y,z);
      dir.normalize();
	      // The idx squared term staggers phases unevenly, so neighbouring vertices drift apart in
	      // time.
	      angle = idx*idx*0.001f;
	      speed = 0.155f;
	      scale =  (magnitude()/5);
    }
  };

  /**
   * Sphere is built via loops which iterate sin/cos
   * over a radius.
   */
  class Sphere{
    float baseRadius;
    Vertice[] vertices; // create a list of the core vertices
    int vertCount;
    int sphere_detail;
    
    // the update is essentially the sphere rendering functionallity
    void update(){
      for (int idx=0; idx<vertCount;idx++)
        vertices[idx].update(); // advance the animation

      // render the first segment
      beginShape(TRIANGLE_STRIP);
      for (int y=0; y<=sphere_detail; y++) {
        // y reaches sphere_detail inclusive and wraps to 0, which repeats the first vertex and
        // closes the strip.
        int tmpY = y % sphere_detail;
        vertex(0, -baseRadius, 0);
        vertices[tmpY].getCurrent();
      }
      endShape();

      // render the central segments
      int offset = 0;
      // Ring r starts at r*sphere_detail. After this loop, offset is the start of the last ring,
      // which the final segment relies on.
      for (int x=2; x<sphere_detail; x++) {
        offset += sphere_detail;
        beginShape(TRIANGLE_STRIP);
        for (int y=0; y<=sphere_detail; y++) {
          // the plus modulus ensures correct start/end at intersection,
          // avoids annoying gap
          int smallIdx = offset-sphere_detail+(y%sphere_detail);
          int bigIdx = offset + (y%sphere_detail);
          vertices[smallIdx].getCurrent();
          vertices[bigIdx].getCurrent();
        }
        endShape();
      }

      //render the last segment
      beginShape(TRIANGLE_STRIP);
      for (int y=0; y<=sphere_detail; y++) {
          int tmpY = y % sphere_detail;
          vertex(0, baseRadius, 0);
          vertices[offset+tmpY].getCurrent();
      }
      endShape();
    }
    
    Sphere(int detail, float radius) {
      baseRadius = radius;

      float angleStep = TWO_PI / detail;

      // preload tables with total lengths (via cos, sin)
      float[] cx = new float[detail];
      float[] cz = new float[detail];
      for (int i=0; i<detail; i++) {
        cx[i] = cos(angleStep*i);
        cz[i] = sin(angleStep*i);
      }

      // define variable for the exact vertex count we will need
      vertCount = detail*(detail-1);
      vertices = new Vertice[vertCount];

      float ringRadius = 0;
      float ringY = 0;
      angleStep = PI / detail; // basically POINTS up to 180 degrees rotation on one axis
      float latitude = angleStep; // defers calculation by one step at the beginning and end

      int vCount = 0;
      for (int y=1; y<detail; y++) {
        ringRadius = baseRadius * sin(latitude);
        ringY = -baseRadius * cos(latitude);
        for (int x=0; x<detail; x++) {  
          // The array index is evaluated before the argument, so the passed vCount is already one
          // past the slot and vertex 0 gets idx 1.
          vertices[vCount++] = new Vertice(cx[x] * ringRadius, ringY,  cz[x] * ringRadius, vCount);
        }
        latitude += angleStep;
      }

      sphere_detail=detail;
    }
  }


}
