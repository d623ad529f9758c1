/*
 * Draws an animated spiral of filled dots into an offscreen image, advancing one rotation step per
 * paint call. init sizes everything from the screen: setValues picks counts and scales,
 * calculateSpiralOffsets lays out one base spiral, and calculateRotatedHypnoSpiralPoints turns it
 * into twelve precomputed frames, so paint only looks positions up. Dot colors come from one of
 * two 256-row tables, a fixed rainbow ramp or a randomly drifting ramp. A single index walks the
 * active table and carries over between frames. Rare random draws in paint switch or rebuild the
 * tables, and getImage hands the finished buffer to the caller.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HypnoSpiral extends Visual {

  
  private Random random;
   private int baseStep; // Base offset.
  private int spreadFactor; // Spread out factor.
  /**
   * Together with spreadFactor and radiusScale this sets how fast dots grow toward the outer end
   * of the spiral in paint.
   */
  private int depthFactor;
  private int radiusScale; // The radius..

  
   /**
    * Base spiral positions relative to the center, one entry per point, filled by
    * calculateSpiralOffsets.
    */
   private int xOffsets[];
  private int yOffsets[];
  private int radii[];

  private int currentFrame;
  private int frameCount;
  /**
   * Scale in tenths applied to every rotated point; 10 leaves positions unchanged.
   */
  private int zoom = 10;
  /**
   * Screen positions indexed [frame][point]; paint draws only the row for currentFrame.
   */
  private int spiralX[][];
  private int spiralY[][];
  private int pointCount;
  private boolean forward = true;
  private int angleAccum;
  private int spiralSpacing;
  private int angleIncrement; // Proceeding in the calculation to the next point.
  private int currentRadius; // Current radius...

  private Image offscreenImage;
  private Graphics bufferGraphics;

  private boolean cycleColors = false;
  private boolean useStartPalette;
  private int[][] palette;
  private int[][] driftPalette;
  private int paletteSize = 256;
  /**
   * Shared cursor into whichever table is active; it is not reset per frame, so colors slide along
   * the spiral from one frame to the next.
   */
  private int paletteIndex = 0;
  /**
   * buildPalette sets paletteStep to 1 and paletteWrap to 255 during init, so the starting 5 and
   * 251 never reach paint.
   */
  private int paletteStep = 5;
  private int paletteWrap = paletteSize - paletteStep;
    
  private int startR;
  private int startG;
  private int startB;
  
  /**
   * Only the first drift build takes the chosen start color.
   */
  private boolean needsInitialColors = true;
  private int startChoice;
  
  public void init(String parameter)  {
   
    // Narrower screens get a longer loop delay: under 140 pixels wide 30, under 180 18, otherwise
    // 15.
    if (s_screenWidth < 140) {
      AstralEffects.setloopDelay(30);
    } else if (s_screenWidth < 180 && s_screenWidth >= 140) {
      AstralEffects.setloopDelay(18);
    } else {
      AstralEffects.setloopDelay(15);
    }
    
    
    // Every frame is drawn into this image and then handed to paintCommands; getImage returns it.
    this.offscreenImage = Image.createImage(s_screenWidth, s_screenHeight);
    this.bufferGraphics = this.offscreenImage.getGraphics();
    this.random = new Random(System.currentTimeMillis());

    System.out.println("s_screenWidth " + s_screenWidth);
    System.out.println("s_screenHeight " + s_screenHeight);

    this.centerX = (s_screenWidth / 2);
    this.centerY = (s_screenHeight / 2);

    // Bright start channels, 100 plus a random offset; half of each value is passed as the first
    // color triple and the full value as the second.
    int startRed = 100 + RandomLibrary.Intervall(this.random, 0, 155);
    int startGreen = 100 + RandomLibrary.Intervall(this.random, 0, 155);
    int startBlue = 100 + RandomLibrary.Intervall(this.random, 0, 155);

    // This must run before the color creator is built, since it sets ColorIncr. It must also run
    // before calculateSpiralOffsets, which needs pointCount and spiralSpacing.
    this.setValues();
    
    this.colorCreator = new ColorCreaterSmooth(this,
        startRed / 2,
        startGreen / 2,
        startBlue / 2,
        startRed,
        startGreen,
        startBlue,
        this.ColorIncr,1
        );

    this.forward = true;

    // Offsets must exist before rotation, because calculateRotatedHypnoSpiralPoints reads xOffsets
    // and yOffsets for every frame.
    this.calculateSpiralOffsets();
    this.calculateRotatedHypnoSpiralPoints();
  
    // palette
    this.useStartPalette = true;
    // The rainbow table is the first one in use.
    this.buildPalette();
      
    // buildDriftPalette writes into an existing array instead of allocating one, so this
    // allocation must come first. On this first build useStartPalette is true, so
    // chooseStartColors keeps startChoice 0.
    this.driftPalette = new int[this.paletteSize][3];
    this.buildDriftPalette();

  }

  /**
   * Builds frameCount rotated copies of the base spiral. With 12 frames, frame i is turned by i *
   * 30. It needs xOffsets and yOffsets from calculateSpiralOffsets.
   */
  public void calculateRotatedHypnoSpiralPoints() {
    this.spiralX = (new int[this.frameCount][this.pointCount]);
    this.spiralY = (new int[this.frameCount][this.pointCount]);

    for (int i = 0; i < this.frameCount; i++) {
      int step = i * (360 / this.frameCount);

      for (int k = 0; k < this.pointCount; k++) {
        // Standard rotation: x' = x cos - y sin and y' = x sin + y cos, with products in long;
        // dividing by 100000 brings the table-scaled values back to pixels.
        long n = (long) TrigLookupTable.getCosinus(step) * this.xOffsets[k];
        long n2 = (long) this.yOffsets[k] * TrigLookupTable.getSinus(step);
        long n3 = (long) TrigLookupTable.getSinus(step) * this.xOffsets[k];
        long n4 = (long) TrigLookupTable.getCosinus(step) * this.yOffsets[k];

        this.spiralX[i][k] = (int) ((n - n2) / 100000L);
        this.spiralY[i][k] = (int) (n3 + n4) / 100000;

        // zoom 10 gives a factor of 1; zoom 15 would enlarge every frame by half.
        this.spiralX[i][k] = (this.spiralX[i][k] * this.zoom) / 10;
        this.spiralY[i][k] = (this.spiralY[i][k] * this.zoom) / 10;

        // Offsets are relative to the center, so adding it gives screen coordinates.
        this.spiralX[i][k] += this.centerX;
        this.spiralY[i][k] += this.centerY;
      }
    }
  }


  protected void setValues() {

    this.frameCount = 12;
    // Example: a 176 x 208 screen gives averageSize 192, radiusScale 48 and spiralSpacing 192 *
    // 1200 / 98 = 2351.
    int averageSize = (s_screenWidth + s_screenHeight) / 2;

    this.radiusScale = (averageSize * 1) / 4; //Extension of radius.

    this.spiralSpacing = averageSize * 1200 / 98;

    this.pointCount = 500;

    this.spreadFactor = 20;
    this.depthFactor = 12;
    this.baseStep = 8;
    
    // ColorIncr is read by the ColorCreaterSmooth constructor in init.
    this.ColorIncr = 40;
  }

  public void randomize() {
    // Restarts the color creator at a random bright color, each channel 105 plus a random offset.
    this.colorCreator.reset(105 + RandomLibrary.Intervall(this.random, 0, 150),
        105 + RandomLibrary.Intervall(this.random, 0, 150),
        105 + RandomLibrary.Intervall(this.random, 0, 150));
  }

  public void calculateSpiralOffsets() {
    this.angleAccum = 0;
    int distance = 0;
    this.currentRadius = 0;
    this.xOffsets = new int[this.pointCount];
    this.yOffsets = new int[this.pointCount];
    this.radii = new int[this.pointCount];

    for (int point = 0; point < this.pointCount; point++) {
      // Radius grows linearly with the point number because distance rises by 3145 per point: with
      // spiralSpacing 2351, point 100 lies at 2351 * 314500 / 20000000 = 36 pixels and point 499
      // at 184.
      this.currentRadius = (int) ((long) this.spiralSpacing * distance / 20000000L);

      // Save x coord.
      this.xOffsets[point] = this.currentRadius * TrigLookupTable.getCosinus(this.angleAccum) / 100000;
      // Save y coord.
      this.yOffsets[point] = this.currentRadius * TrigLookupTable.getSinus(this.angleAccum) / 100000;

      this.radii[point] = this.currentRadius;
      // The angle step shrinks as the radius grows, so outer points are spaced closer in angle:
      // with width 176, radius 0 steps 8, radius 36 steps 7 and radius 184 steps 0.
      this.angleIncrement = this.baseStep - (this.baseStep * this.currentRadius / s_screenWidth);
      this.angleAccum += this.angleIncrement;
      distance += 3145;
    }
  }

  /**
   * Drops the buffer, random source, color creator and point arrays; paint must not run
   * afterwards, since it reads spiralX, spiralY and random.
   */
  public void garbageCollect() {
    this.offscreenImage = null;
    this.random = null;
    this.colorCreator.garbageCollect();
    this.colorCreator = null;
    this.spiralX = null;
    this.spiralY = null;
    this.xOffsets = null;
    this.yOffsets = null;
    this.radii = null;
  }

  /**
   * Keys are ignored.
   */
  public void manageKeyPress(int gameAction) {

  }

  public void paintVisual() {
    this.paint();
  }

  public void paint() {

    // The buffer is cleared every frame, so only the current frame's dots show.
    this.bufferGraphics.setColor(0, 0, 0);
    this.bufferGraphics.fillRect(0, 0, s_screenWidth, s_screenHeight);

    // Rarely rebuilds both tables and may switch which one is used.
    if (RandomLibrary.Intervall(this.random, 0, 4000) < 25) {
      this.selectColors();
    }   
    
    // While the drifting table is active it is also rebuilt on its own, which gives new colors
    // without switching tables.
    if (!this.useStartPalette && RandomLibrary.Intervall(this.random, 0, 1000) < 40) {
      this.buildDriftPalette();
    }   
    

    for (int point = 0; point < this.pointCount - 1; point++) {

      // SIZE OF SPIRAL DOTS
      int dotSize;
      // Dot diameter grows with the point number, with a minimum of 5: with radiusScale 48, point
      // 100 gives 1 + 57600 / 10000 = 6 and point 498 gives 29.
      if ((dotSize = 1 + ((this.depthFactor * this.radiusScale * point) / (500 * this.spreadFactor))) < 5) {
        dotSize = 5;
      }

      // With cycleColors on, the color creator may be reset before any dot.
      if (RandomLibrary.Intervall(this.random, 0, 4000) < 10 && this.cycleColors) {
        this.randomize();
      }
      
      // USE PRECALCULATED COLORS
      if (this.useStartPalette) {
        this.bufferGraphics.setColor(this.palette[this.paletteIndex][0],
            this.palette[this.paletteIndex][1], this.palette[this.paletteIndex][2]);
        this.paletteIndex = this.paletteIndex + this.paletteStep;

        // With step 1 and wrap 255 the index runs 0 to 254; the 499 dots of one frame advance it
        // by 499 - 255 = 244.
        if (this.paletteIndex >= this.paletteWrap) {
          this.paletteIndex = this.paletteIndex - this.paletteWrap;
        }
      
      
      } else {
      
        // USE DRIFTING COLORS
        this.bufferGraphics.setColor(this.driftPalette[this.paletteIndex][0],
            this.driftPalette[this.paletteIndex][1], this.driftPalette[this.paletteIndex][2]);
        this.paletteIndex = this.paletteIndex + this.paletteStep;

        if (this.paletteIndex >= this.paletteWrap) {
          this.paletteIndex = this.paletteIndex - this.paletteWrap;
        }
      }
      
      // Each dot is lifted by one eighth of centerY.
      this.bufferGraphics.fillArc(this.spiralX[this.currentFrame][point],
          this.spiralY[this.currentFrame][point] - (this.centerY / 8), dotSize, dotSize, 0, 360);

    }

    // Moves to the next precomputed rotation, wrapping from frame 11 back to 0, or from 0 to 11
    // when running backward.
    if (this.forward) {
      if (this.currentFrame < this.frameCount - 1) {
        this.currentFrame++;
      } else {
        this.currentFrame = 0;
      }
    } else if (this.currentFrame > 0) {
      this.currentFrame--;
    } else {
      this.currentFrame = this.frameCount - 1;
    }

    // Runs on the same buffer after all dots are drawn.
    this.paintCommands(this.bufferGraphics);
  }

  /**
   * Rebuilds both palettes and picks the start palette with odds of about 45 in 100. Half the time
   * it cycles colors through randomize; otherwise it uses increment 17.
   */
  protected void selectColors() {
    // select random colors
 
      this.buildDriftPalette();      
      this.buildPalette();
    
      // The useStartPalette value set here also steers the next buildDriftPalette: while it is
      // true, chooseStartColors keeps the previous startChoice.
      if (RandomLibrary.Intervall(this.random,  0, 100) < 45) {
        this.useStartPalette = true;
      } else {
        this.useStartPalette = false;
      }

      // change color speed
      if (RandomLibrary.Intervall(this.random,   0, 100) < 50) {
        this.colorCreator.setIncr(1);
        this.cycleColors = true;
      } else {
        this.ColorIncr = 17;
        this.colorCreator.setIncr(this.ColorIncr);
        this.cycleColors = false;
      }
    
  }

  
  /**
   * Five linear ramps, each moving one or two channels by 5 per row: red to yellow (rows 0-50),
   * yellow to green, green to blue, blue to magenta, and magenta back to red (rows 204-255, blue
   * going from 255 down to 0).
   */
  private void buildPalette() {
    this.palette = new int[this.paletteSize][3];
    int i, j;

    j = 0;
    // R,G,B
       
    // red -> yellow
    for (i = 0; i <= 50; i++) {
      this.palette[i][0] = 255;
      this.palette[i][1] = j;
      this.palette[i][2] = 0;
      j = j + 5;
    }

    // yellow -> green
    j = 255;
    for (i = 51; i <= 101; i++) {
      this.palette[i][0] = j;
      this.palette[i][1] = 255;
      this.palette[i][2] = 0;
      j = j - 5;
    }

    // green - > blue
    j = 255;
    int k = 0;
    for (i = 102; i <= 152; i++) {
      this.palette[i][0] = 0;
      this.palette[i][1] = j;
      this.palette[i][2] = k;
      j = j - 5;
      k = k + 5;

    }

    // blue -> magenta
    int l = 0;
    for (i = 153; i <= 203; i++)
    {
      this.palette[i][0] = l;
      this.palette[i][1] = 0;
      this.palette[i][2] = 255;
      l = l + 5;
    }

    // magenta -> red
    j = 255;
    for (i = 204; i <= 255; i++) {
      this.palette[i][0] = 255;
      this.palette[i][1] = 0;
      this.palette[i][2] = j;
      j = j - 5;
    }

    // One row per dot; with this wrap the index stays within 0..254.
    this.paletteStep = 1;
    this.paletteWrap = this.paletteSize - this.paletteStep;
  
  }
  
  /**
   * Picks one of twelve fixed RGB start colors. While the rainbow table is in use the previous
   * startChoice is kept, so the call made during init uses case 0.
   */
  protected void chooseStartColors() {
    
    if (!this.useStartPalette) {
      // pick a random palette color combo
      this.startChoice = RandomLibrary.Intervall(this.random, 0, 12);
    }
    
    switch (this.startChoice) {
    case 0: {
      this.startR  = 86;
      this.startG  = 1;
      this.startB  = 55;
      break;
    }
    case 1: {
      this.startR = 218; this.startG = 140; this.startB = 245;    
      break;
    }
    case 2: {
      this.startR = 250; this.startG = 101; this.startB = 126;
      break;
    }
    case 3: {
      this.startR = 83; this.startG = 103; this.startB = 101;
      break;
    }
    case 4: {
      this.startR = 212; this.startG = 123; this.startB = 252;
      break;
    }
    case 5: {
      this.startR = 147; this.startG = 246; this.startB = 137;
      break;
    }
    case 6: {
      this.startR = 32; this.startG = 31; this.startB = 50;
      break;
    }
    case 7: {
      this.startR = 12; this.startG = 27; this.startB = 116;
      break;
    }
    case 8: {
      this.startR = 188; this.startG = 225; this.startB = 253;
      break;
    }
    case 9: {
      this.startR = 230; this.startG = 250; this.startB = 227;
      break;
    }
    case 10: {
      this.startR = 231; this.startG = 232; this.startB = 37;
      break;
    }
    case 11: {
      this.startR = 52; this.startG = 204; this.startB = 82;
      break;
    } 
    } 

  }
  
  private void buildDriftPalette() {
      
   int r = 0;
   int g = 0;
   int b = 0;
      
    // pick a random initial starting palette color combo
   this.chooseStartColors();
        
   // Only the first build starts from the chosen color; every later build starts each channel at
   // 0.
   if (this.needsInitialColors) { 
     r = this.startR;
     g = this.startG;
     b = this.startB;
      
     this.needsInitialColors = false;
   }
      
   // Each channel's step is a random draw minus 2, redrawn while it is zero, so every channel
   // changes at every row.
   int driftR = 0, driftG = 0, driftB = 0;
        
   // drifting palette values
   while ((driftR=(RandomLibrary.Intervall(this.random, 0, 5))-2) == 0) {     
   }
   while ((driftG=(RandomLibrary.Intervall(this.random, 0, 5))-2) == 0) {
   }
   while ((driftB=(RandomLibrary.Intervall(this.random, 0, 5))-2) == 0) {
   }
   
    int i;
    for (i = 0; i < 256; i++) {
    	int redDrift = r;
        // Values outside 0..255 fold back by reflection: 260 becomes 510 - 260 = 250 and -4
        // becomes 4, and the loop repeats until the value is in range.
        do {
          if (redDrift > 255) {
            redDrift = 255 - (redDrift - 255);
          }
          if (redDrift < 0) {
            redDrift = -(redDrift);
          }
        } while (redDrift > 255 || redDrift < 0);
        
    	int greenDrift = g;
        do {
          if (greenDrift > 255) {
             greenDrift = 255 - (greenDrift - 255);
          }
          if (greenDrift < 0) {
            greenDrift = -(greenDrift);
          }
        } while (greenDrift > 255 || greenDrift < 0);
        
    	int blueDrift = b;
        do {
          if (blueDrift > 255) {
             blueDrift = 255 - (blueDrift - 255);
          }
          if (blueDrift < 0) {
            blueDrift = -(blueDrift);
          }
        } while (blueDrift > 255 || blueDrift < 0);
        
    	
        // The raw r, g and b keep stepping without folding, so the table bounces between 0 and 255
        // as the channels move.
        this.driftPalette[i][0] = redDrift;
        this.driftPalette[i][1] = greenDrift;
        this.driftPalette[i][2] = blueDrift;
        
    	// step drifting color
        r += driftR;
        g += driftG;
        b += driftB;
    } 
  }
  

  /**
   * Returns the buffer drawn by paint.
   */
  public Image getImage() {
    return this.offscreenImage;
  }
}
