/*
 * Draws a pulsing polygon whose radius is modulated by a cosine of the angle, so it has order
 * lobes, into an offscreen image that is not cleared between most frames; the successive outlines
 * build up colored rings. Each paint computes one polygon from the current pulse radius and fills
 * it through DirectGraphics with a color from a 256-row drifting palette. chooseColorsAndPulse
 * then grows or shrinks the radius and steps the color index. When the radius reaches maxRadius or
 * drops to zero, a flag makes paint pick a new direction, a new color step and one of 44 shape
 * presets, continue the palette, and sometimes clear the buffer to dark green.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HypnoticMandala extends Visual {

  private Image offscreenImage;
  private Graphics bufferGraphics;
  private Random random;

  /**
   * Counts paint calls; only the first one clears the buffer.
   */
  private int frameCounter;
  /**
   * paint stores 360 / segments here and sizes the polygon arrays with it.
   */
  private int segmentAngle;

  private int fillColor;
  /**
   * RGB rows; paint picks the row by colorG.
   */
  private int[][] palette;
  private int paletteSize = 256;
  private int colorR;
  private int colorG;

  /**
   * Base radius of the current polygon, moved by pulseStep each frame between 0 and maxRadius.
   */
  private int pointRadius;
  private int pulseRadius;
  private int maxRadius;
  private int pulseStep;

  private int minColorIncr;
  private int colorIncrRange;
  private int minOrder;
  private int orderRange;
  /**
   * Number of cosine cycles around the outline, which is the number of lobes.
   */
  private int order;

  private int angleIndex;
  private int pointX;
  private int pointY;
  /**
   * Divisor in the lobe phase term in paint, so it must never be 0; every preset in fixedValues is
   * nonzero.
   */
  private int shapeOffset = 1;
  /**
   * Angle step in degrees between polygon points: 30 at start and 5 after the first parameter
   * change.
   */
  private int segments = 30;

  private int pulseCounter;
  private int[] polyX;
  private int[] polyY;

  private boolean expanding = true;
  private boolean needsNewParams = true;
  private boolean useFixedValues = false;

  /**
   * Base term added to the cosine in paint; 0 is replaced there by 10.
   */
  private long rotationSpeed = 0;

  /**
   * Running palette channel values kept between buildPalette calls, so each rebuilt palette
   * continues from where the last one stopped.
   */
  private int driftR;
  private boolean needsInitPalette = true;
  private int driftG;
  private int driftB;

  private DirectGraphics directGraphics;
  
  /**
   * Preset number drawn in fixedValues.
   */
  private int paramChoice;
  
  public void init(String parameter) {
  
    // Wider screens get a shorter loop delay: from 220 pixels 5, from 160 12, otherwise 16.
    if (s_screenWidth >= 220) {
      AstralEffects.setloopDelay(5);
    } else if (s_screenWidth < 220 && s_screenWidth >= 160) {
      AstralEffects.setloopDelay(12);
    } else {
      AstralEffects.setloopDelay(16);
    }

    this.offscreenImage = Image.createImage(s_screenWidth, s_screenHeight);
    this.bufferGraphics = this.offscreenImage.getGraphics();
    // DirectGraphics on the buffer provides fillPolygon with a full ARGB color.
    this.directGraphics = DirectUtils.getDirectGraphics(this.bufferGraphics);
    
    this.random = new Random(System.currentTimeMillis());

    this.centerX = (s_screenWidth / 2);
    this.centerY = (s_screenHeight / 2);

    // setup palette
    this.palette = new int[this.paletteSize][3];
    // The palette must exist before the first paint reads it.
    this.buildPalette();

    this.pulseRadius = 1;
    // maxRadius is three quarters of the shorter side: 176 x 208 gives 132.
    if (s_screenWidth >= s_screenHeight) {
      this.maxRadius = s_screenHeight * 3 / 4;
    } else {
      this.maxRadius = s_screenWidth * 3 / 4;
    }
    this.pulseCounter = 0;

    // set initial params, then calculate random ones
    this.minOrder = 2;
    this.orderRange = 8;
    this.colorIncrRange = 10;
    this.minColorIncr = 1;

    // These values last for the first frame only, since needsNewParams starts true and paint
    // replaces them at the end of that frame.
    this.order = RandomLibrary.Intervall(this.random, 0, this.orderRange) + this.minOrder;
    this.pulseStep = RandomLibrary.Intervall(this.random, 0, 3);
    this.ColorIncr = RandomLibrary.Intervall(this.random, 0, this.colorIncrRange) + this.minColorIncr;

    // allocate units for polygon
    this.segmentAngle = 360 / this.segments;
    // Length-1 placeholder arrays; paint allocates new ones every frame.
    this.polyX = new int[this.pulseRadius];
    this.polyY = new int[this.pulseRadius];
    
  }

  protected void selectNewParameters() {
  
    // A draw below 5 starts an expanding pulse from radius 1; otherwise a shrinking pulse starts
    // from maxRadius.
    int directionToggle = RandomLibrary.Intervall(this.random, 0, 10);

    if (directionToggle < 5) {
      this.expanding = true;
      this.pulseRadius = 1;
    } else {
      this.expanding = false;
      this.pulseRadius = this.maxRadius;
    }

    // calculate random params
    this.ColorIncr = RandomLibrary.Intervall(this.random, 0, 10 * this.colorIncrRange) / 10 + this.minColorIncr;
    this.colorR = RandomLibrary.Intervall(this.random, 0, 255);
    this.colorG = RandomLibrary.Intervall(this.random, 0, 255);
    this.rotationSpeed = RandomLibrary.Intervall(this.random, 0, 90000) + 10000;
    // Five-degree steps give 72 polygon points.
    this.segments = 5;

    this.needsNewParams = false;

    // if using constant params for graphic effect...
    this.rotationSpeed = 77000;
    this.useFixedValues = false;
    
    // The preset chosen here overrides order, pulseStep and shapeOffset.
    this.fixedValues();
  }

  protected void fixedValues() {
  
    // Dividing by 10 turns the draw into a preset number. Cases 0 to 43 all set pulseStep 2, an
    // order from 3 to 9 and a nonzero shapeOffset; a number with no case keeps the previous
    // values.
    this.paramChoice = RandomLibrary.Intervall(this.random, 0, 440) / 10;
    switch ( this.paramChoice) {
     case 0:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = -20; break;
     case 1:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = -47; break;
     case 2:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = -19; break;
     case 3:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = -20; break;
     case 4:
      this.order = 3; this.pulseStep = 2; this.shapeOffset = 34; break;
     case 5:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = -32; break;
     case 6:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = -18; break;
     case 7:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = 23; break;
     case 8:
      this.order = 8; this.pulseStep = 2; this.shapeOffset = 20; break;
     case 9:
      this.order = 9; this.pulseStep = 2; this.shapeOffset = 24; break;
     case 10:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = 43; break;
     case 11:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = -12; break;
     case 12:
      this.order = 3; this.pulseStep = 2; this.shapeOffset = -26; break;
     case 13:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = 19; break;
     case 14:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = -40; break;
     case 15:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = 17; break;
     case 16:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = 27; break;
     case 17:
      this.order = 9; this.pulseStep = 2; this.shapeOffset = 43; break;
     case 18:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = 45; break;
     case 19:
      this.order = 9; this.pulseStep = 2; this.shapeOffset = 35; break;
     case 20:
      this.order = 8; this.pulseStep = 2; this.shapeOffset = 47; break;
     case 21:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = 46; break;
     case 22:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = 30; break;
     case 23:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = -21; break;
     case 24:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = -34; break;
     case 25:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = 4; break;
     case 26:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = 31; break;
     case 27:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = -43; break;
     case 28:
      this.order = 9; this.pulseStep = 2; this.shapeOffset = 39; break;
     case 29:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = 24; break;
     case 30:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = -37; break;
     case 31:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = 39; break;
     case 32:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = -46; break;
     case 33:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = 1; break;
     case 34:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = -47; break;
     case 35:
      this.order = 7; this.pulseStep = 2; this.shapeOffset = 48; break;
     case 36:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = -14; break;
     case 37:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = 31; break;
     case 38:
      this.order = 9; this.pulseStep = 2; this.shapeOffset = -26; break;
     case 39:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = 39; break;
     case 40:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = -35; break;
     case 41:
      this.order = 6; this.pulseStep = 2; this.shapeOffset = -33; break;
     case 42:
      this.order = 5; this.pulseStep = 2; this.shapeOffset = 51; break;
     case 43:
      this.order = 4; this.pulseStep = 2; this.shapeOffset = 23; break;
    }

  } 
 
  protected void paint() {
  
    this.frameCounter++;

    // Only the very first frame is cleared to dark green; after that polygons pile up on earlier
    // frames.
    if (this.frameCounter < 2) {
   
      this.bufferGraphics.setColor(0, 125, 0);
      this.bufferGraphics.fillRect(0, 0, s_screenWidth, s_screenHeight);
   
    }

    if (this.rotationSpeed == 0) {
      this.rotationSpeed = 10;
    }

    // With segments 5 this gives 72 entries, matching the angles 0, 5, ..., 355 visited below; the
    // bounds check skips extra points when 360 is not a multiple of segments.
    this.segmentAngle = 360 / this.segments;
    this.polyX = new int[this.segmentAngle];
    this.polyY = new int[this.segmentAngle];
    int i = 0;

    for (this.angleIndex = 0; this.angleIndex < 360; this.angleIndex += this.segments) {
 
      int step;
      // Lobe phase: 1800 * 100 * pulseRadius / (shapeOffset * 3145) shifts the pattern as the
      // radius changes, and order multiplies the angle. Example: order 7, pulseRadius 10,
      // shapeOffset 20 and angle 5 give 7 * (5 + 1800000 / 62900) = 7 * (5 + 28) = 231.
      if ((step = this.order * (this.angleIndex + (1800 * 100 * this.pulseRadius) / (this.shapeOffset * 3145))) < 0) {
        // A negative shapeOffset gives a negative step. Flipping the sign keeps step % 360
        // non-negative for the lookup, and the cosine of -x equals the cosine of x.
        step = 0 - step;
      }

      // rotationSpeed is long, so the sum and the product are computed in long. With 77000, and
      // table values divided by 100000, the radius swings between about 1.77 and -0.23 times
      // pulseRadius; a negative radius puts the point on the opposite side of the center.
      this.pointRadius = (int) (this.pulseRadius * (this.rotationSpeed + TrigLookupTable.getCosinus(step % 360)) / 100000L);

      int xCosinus = TrigLookupTable.getCosinus(this.angleIndex % 360);
      int xSinus = TrigLookupTable.getSinus(this.angleIndex % 360);
      // Converts the polar point to screen coordinates around the center.
      this.pointX = (int) ((long) this.pointRadius * xCosinus / 100000L);
      this.pointY = (int) ((long) this.pointRadius * xSinus / 100000L);
      this.pointX += this.centerX;
      this.pointY += this.centerY;

      if (i < this.polyX.length) {
        this.polyX[i] = this.pointX;
        this.polyY[i] = this.pointY;
      }
      i++;
    }

    // The alpha byte 0xFF makes the color opaque. The color comes from palette entry colorG, so
    // colorG must stay within 0..255.
    this.fillColor = 0xFF000000 + (this.palette[this.colorG][0] << 16) + (this.palette[this.colorG][1] << 8) + this.palette[this.colorG][2];
    this.directGraphics.fillPolygon(this.polyX, 0, this.polyY, 0, this.polyX.length, this.fillColor);
    // Called after drawing, so the next frame uses the new radius and color index.
    this.chooseColorsAndPulse();

    // Set by chooseColorsAndPulse at the end of a pulse and true from the start, so the first
    // frame also takes this branch.
    if (this.needsNewParams) {
      this.selectNewParameters();
      // The palette continues from the running driftR, driftG and driftB values with new step
      // directions.
      this.buildPalette();

      // occasionally clear the buffer
      if (RandomLibrary.Intervall(this.random, 0, 12) == 1) {
        // Runs only when a draw from Intervall(0, 12) equals 1, clearing the built-up rings.
        this.bufferGraphics.setColor(0, 125, 0);
        this.bufferGraphics.fillRect(0, 0, s_screenWidth, s_screenHeight);
      }
    }
    this.paintCommands(this.bufferGraphics);
  }

  protected void chooseColorsAndPulse() {
  
    if (this.expanding) {
  
      // Color indexes wrap by subtracting 255: 250 + 6 = 256 becomes 1. This keeps colorG within
      // 0..255 as long as ColorIncr stays below 256.
      this.colorR = this.colorR + this.ColorIncr;
      if (this.colorR > 255) {
        this.colorR = this.colorR - 255;
      }
      this.colorG = this.colorG + this.ColorIncr;
      if (this.colorG > 255) {
        this.colorG = this.colorG - 255;
      }

      // The radius can end up to pulseStep - 1 past maxRadius before the flag is set on the next
      // frame.
      if (this.pulseRadius < this.maxRadius) {
        this.pulseRadius = this.pulseRadius + this.pulseStep;
      } else {
        this.needsNewParams = true;
      }

    } else {
 
      // Shrinking wraps the other way: 3 - 6 = -3 becomes 252.
      this.colorR = this.colorR - this.ColorIncr;
      if (this.colorR < 0) {
        this.colorR = this.colorR + 255;
      }
      this.colorG = this.colorG - this.ColorIncr;
      if (this.colorG < 0) {
        this.colorG = this.colorG + 255;
      }

      this.pulseRadius = this.pulseRadius - this.pulseStep;

      // The flag is seen later in the same paint call, which picks new parameters at once.
      if (this.pulseRadius <= 0) {
        this.needsNewParams = true;
      }

    }

  }

  /**
   * Drops the buffer, random source, palette and polygon arrays; paint must not run afterwards.
   */
  public void garbageCollect() {
    this.offscreenImage = null;
    this.random = null;
    this.palette = null;
    this.polyX = null;
    this.polyY = null;
  }

  /**
   * Keys are ignored.
   */
  public void manageKeyPress(int gameAction) {

  }

  public void paintVisual() {
    this.paint();
  }
  
  private void buildPalette() {
  
    // The running channel values get a random start only on the first build.
    if (needsInitPalette) {
    
      int r = RandomLibrary.Intervall(this.random, 0, 256);
      int g = RandomLibrary.Intervall(this.random, 0, 256);
      int b = RandomLibrary.Intervall(this.random, 0, 256);
    
      this.driftR = r;
      this.driftG = g;
      this.driftB = b;   
      
      this.needsInitPalette = false;
    }
    
    // These locals shadow the fields of the same names. The locals hold the per-row step, a draw
    // minus 2 redrawn while zero; the fields hold the running channel values.
    int driftR = 0, driftG = 0, driftB = 0;
    while ((driftR=(RandomLibrary.Intervall(this.random, 0, 5))-2) == 0) {       
    }
    while ((driftG=(RandomLibrary.Intervall(this.random, 0, 5))-2) == 0) {
    }
    while ((driftB=(RandomLibrary.Intervall(this.random, 0, 5))-2) == 0) {
    }
    
    for (int i = 0; i < 256; i++) {

    	// Folds the value back into 0..255 by reflection: 300 becomes 510 - 300 = 210 and -5
    	// becomes 5.
    	int redDrift = this.driftR;
        do {
          if (redDrift > 255) {
            redDrift = 255 - (redDrift - 255);
          }
          if (redDrift < 0) {
            redDrift = -(redDrift);
          }
        } while (redDrift > 255 || redDrift < 0);
        
    	int greenDrift = this.driftG;
        do {
          if (greenDrift > 255) {
             greenDrift = 255 - (greenDrift - 255);
          }
          if (greenDrift < 0) {
            greenDrift = -(greenDrift);
          }
        } while (greenDrift > 255 || greenDrift < 0);
        
    	int blueDrift = this.driftB;
        do {
          if (blueDrift > 255) {
             blueDrift = 255 - (blueDrift - 255);
          }
          if (blueDrift < 0) {
            blueDrift = -(blueDrift);
          }
        } while (blueDrift > 255 || blueDrift < 0);
        
        
        // Rows take the folded values, while the running fields keep advancing unfolded after each
        // row and carry over to the next build.
        this.palette[i][0] = redDrift;
        this.palette[i][1] = greenDrift;
        this.palette[i][2] = blueDrift;
        
    	// step drifting color
        this.driftR += driftR;
        this.driftG += driftG;
        this.driftB += driftB;
    }
  }

  /**
   * Returns the buffer drawn by paint.
   */
  public Image getImage() {
    return this.offscreenImage;
  }
}
