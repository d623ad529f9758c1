/*
 * Draws an animated polar "lotus" of petal lobes into an offscreen image, growing outward from the
 * screen centre over successive frames. Each call to paintVisual advances a shared phase, then
 * paint samples a rose-style curve whose radius is phase times the cosine of a scaled angle, and
 * fills bands between this frame's curve and the previous frame's curve, slice by slice. Lobe
 * shape comes from chooseLobes and colour scheduling from choosePalette. When the curve reaches
 * the top-left corner, the palette is re-chosen immediately and the next frame restarts phase at
 * zero with new lobes.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PolarLotus extends Visual
{
  protected Image m_img;
  private Graphics offscreenGraphics;
  /**
   * Set by paint when a sample lands left of and above the screen, and read by the next
   * paintVisual to restart the growth; paint clears it before sampling, so only the latest frame's
   * result counts.
   */
  private boolean needsReset = false;
  private Random random;
  private boolean firstFrame = true;
  private int radialOffset;
  private int radius;
  private int[] currentColors;
  private int patternType = -1;
  private int petalScale;
  private int colorIndexE;
  private int totalPoints;
  private int sliceCount;
  private int greenIncr, blueIncr, redIncr; 
  private int spiralNum;
  private int spiralDen;
  private int cosValue, sinValue;
  private int phaseStep;
  /**
   * Grows by phaseStep on every frame and scales every radius, so the curve expands linearly until
   * a reset returns it to zero.
   */
  private int phase;
  private int radiusBase;
  private int sampleStep;
  private int fillColor;
  private int sampleCount;
  private int sliceLength;
  private int angleIndex;
  private int pivotX, pivotY;
  private int frameCount; 
  private int baseScale;
  private int[] pointXs; // X coordinates for pattern points
  private int[] pointYs; // Y coordinates for pattern points
  private DirectGraphics directGraphics;
  private int[] polyXs; // X coordinates for polygon drawing
  private int[] polyYs; // Y coordinates for polygon drawing
  private int[] prevPointXs; // Previous X coordinates
  private int[] prevPointYs; // Previous Y coordinates
  /**
   * Divides the radius-times-trig products in paint to turn them into pixel offsets from the
   * pivot.
   */
  private long radiusDivisor;
  private int[] paletteColor1;
  private int[] paletteColor2;
  private int[] paletteColor3;
  private int[] paletteColor4;
  private int[] paletteColor5;
  private int[] tempColor;
  private int brightness = 37; // Brightness level
  private int paletteMode = -1;
  private int paletteVariant;
  private int colorIndexA;
  private int colorIndexB;
  private int colorIndexC;
  private int colorIndexD;
  private int colorChoiceCount;  
  /**
   * Frame numbers at which paint switches to the next palette colour; which of them are used
   * depends on paletteVariant.
   */
  private int colorChangeFrameA, colorChangeFrameB, colorChangeFrameC, colorChangeFrameD, colorChangeFrameE, colorChangeFrameN, colorChangeFrameO, colorChangeFrameP;
  public PolarLotus(){
 
  }
  public void init(String s)
  {		
	 
	  paletteColor1 = new int[3];
	  paletteColor2 = new int[3];
	  paletteColor3 = new int[3];
	  paletteColor4 = new int[3];   
	  paletteColor5 = new int[3];
	  tempColor = new int[3];
	  ColorIncr = 12;
	  petalScale = 28;
	  phaseStep = 2; 
	  sampleStep = 10; 
	  colorChoiceCount = 5; 
	  pivotX = s_screenWidth/2;
	  pivotY = s_screenHeight/2;
	  baseScale = 9680;
	  // On a screen with a 240-pixel side the frame marks keep their base values; otherwise all
	  // but colorChangeFrameA scale with width.
	  if((s_screenWidth == 240) || (s_screenHeight == 240))
	  {
	      colorChangeFrameA = 10;
	      colorChangeFrameB = 24;
	      colorChangeFrameC = 37;
	      colorChangeFrameD = 16;
	      colorChangeFrameE = 39;
	      colorChangeFrameN = 19;
	      colorChangeFrameO = 29;
	      colorChangeFrameP = 39;
	  } 	  
	  else
	  {
	  System.out.println("s_screenWidth " + s_screenWidth);
	  colorChangeFrameA = 10;
	  // For example, at width 176 this gives 24*176/240 = 17, and colorChangeFrameC becomes
	  // 37*176/240 = 27 after truncation.
	  colorChangeFrameB = 24 * s_screenWidth/240;
	  colorChangeFrameC = 37 * s_screenWidth/240;
	  colorChangeFrameD = 16 * s_screenWidth/240;
	  colorChangeFrameE = 39 * s_screenWidth/240;
	  colorChangeFrameN = 19 * s_screenWidth/240;
	  colorChangeFrameO = 29 * s_screenWidth/240;
	  colorChangeFrameP = 39 * s_screenWidth/240;
	  System.out.println("colorChangeFrameP " + colorChangeFrameP);
	  }
	  // 9680/10 = 968 samples, matching the 968 iterations of the sampling loop in paint (steps 0
	  // to 9670 by 10), so the point arrays are never overrun.
	  sampleCount = baseScale/sampleStep;
	  pointXs = new int[sampleCount];
	  pointYs = new int[sampleCount];
	  prevPointXs = new int[sampleCount];
	  prevPointYs = new int[sampleCount];
	  // A slice polygon uses 2*sliceLength vertices: 60 for 32 slices or 52 for 36, both within
	  // 162.
	  polyXs = new int[162];
	  polyYs = new int[162];	  
	  m_img = Image.createImage(s_screenWidth, s_screenHeight);
	  offscreenGraphics = m_img.getGraphics();
	  directGraphics = DirectUtils.getDirectGraphics(offscreenGraphics);
	  radiusBase = 160;
	  random = new Random(System.currentTimeMillis());
	 int red = RandomLibrary.Intervall(random, 0, 255);
	 int gr = RandomLibrary.Intervall(random, 0, 255);
	 int blue = RandomLibrary.Intervall(random, 0, 255);
	 // The first three colour arguments are half of the random colour; the increment passed is the
	 // 12 set above.
	 colorCreator = new ColorCreaterSmooth(this, red/2, gr/2,
	  								blue/2,
	 								red, gr,
	 								blue,
	 								ColorIncr,
	 								55
				);	  	  	
	  AstralEffects.setloopDelay(0);
	  // Lobes must be chosen before the first paint because sliceLength and totalPoints drive the
	  // drawing loops.
	  chooseLobes();	    
	  choosePalette();
	  setColorRamp(0, 0, 0, 0, 0, 0);
  }

  public void garbageCollect()
  {
    this.m_img = null;
    this.random = null;
    colorCreator.garbageCollect();
    colorCreator = null;
    pointXs = null;
    pointYs = null;
    polyXs = null;
    polyYs = null;
    prevPointXs = null;
    prevPointYs = null;
    
  }



  public void manageKeyPress(int keyCode)
  {
  }

  public void paintVisual()
  {
    // Phase advances before the reset check, so a reset frame still paints with phase zero.
    phase += phaseStep;
    // Restarting phase at zero shrinks the figure back to the centre and picks a new lobe pattern.
    if (needsReset)
    {
      phase = 0;
      chooseLobes();
    }
    paint();
  }
  
  private void choosePalette()
  {
    // brightness is the percentage passed to setColorRamp for all three channels, so it sets how
    // far each colour step reaches.
    brightness = 60 + RandomLibrary.Intervall(random, 0, 25);
    // This random variant is kept only on the random-colour path; every fixed palette below
    // overwrites it.
    paletteVariant = RandomLibrary.Intervall(random, 0, 30) / 10;
    int rand = RandomLibrary.Intervall(random, 0, 20) / 10;
    // Only rand == 0 builds a palette from random table colours; otherwise a fixed palette is
    // chosen.
    if (rand == 0)
    {
      paletteMode = 100;
      colorIndexA = RandomLibrary.Intervall(random, 0, colorChoiceCount);
      // Index B is redrawn until it differs from A, and C until it differs from both; D and E may
      // repeat earlier colours.
      pickColorIndexB();
      pickColorIndexC();
      colorIndexD = RandomLibrary.Intervall(random, 0, colorChoiceCount);
      colorIndexE = RandomLibrary.Intervall(random, 0, colorChoiceCount);
      loadPaletteColor(colorIndexA);
      paletteColor1[0] = tempColor[0];
      paletteColor1[1] = tempColor[1];
      paletteColor1[2] = tempColor[2];
      
      loadPaletteColor(colorIndexB);
      paletteColor2[0] = tempColor[0];
      paletteColor2[1] = tempColor[1];
      paletteColor2[2] = tempColor[2];
      
      loadPaletteColor(colorIndexC);
      paletteColor3[0] = tempColor[0];
      paletteColor3[1] = tempColor[1];
      paletteColor3[2] = tempColor[2];
      
      loadPaletteColor(colorIndexD);
      paletteColor4[0] = tempColor[0];
      paletteColor4[1] = tempColor[1];
      paletteColor4[2] = tempColor[2];
      
      loadPaletteColor(colorIndexE);
      paletteColor5[0] = tempColor[0];
      paletteColor5[1] = tempColor[1];
      paletteColor5[2] = tempColor[2];
    }
    else
    {
      // Each fixed palette fills only the colours its variant uses: three for variant 2 and four
      // for variant 1, leaving the other slots as they were.
      paletteMode = RandomLibrary.Intervall(random, 0, 100) / 10;
      switch (paletteMode)
      {
      case 0: 
    	paletteVariant = 1;
        paletteColor1[0] = 255;
        paletteColor1[1] = 0;
        paletteColor1[2] = 0;
        paletteColor2[0] = 255;
        paletteColor2[1] = 255;
        paletteColor2[2] = 0;
        paletteColor3[0] = 255;
        paletteColor3[1] = 255;
        paletteColor3[2] = 0;
        paletteColor4[0] = 214;
        paletteColor4[1] = 12;
        paletteColor4[2] = 244;
        
        return;
      case 1: 
    	paletteVariant = 2;        
        paletteColor1[0] = 255; 
        paletteColor1[1] = 255;
        paletteColor1[2] = 0;
        paletteColor2[0] = 11;
        paletteColor2[1] = 195;
        paletteColor2[2] = 248;
        paletteColor3[0] = 248;
        paletteColor3[1] = 11;
        paletteColor3[2] = 245;
        return;
      case 2: 
    	  paletteVariant = 2;
          paletteColor1[0] = 255;
          paletteColor1[1] = 255;
          paletteColor1[2] = 0; // b
          paletteColor2[0] = 255;
          paletteColor2[1] = 0;
          paletteColor2[2] = 0; // b
          paletteColor3[0] = 248; // r
          paletteColor3[1] = 11;
          paletteColor3[2] = 245; // b
          return;
      case 3: 
    	  paletteVariant = 2;
          paletteColor1[0] = 255;
          paletteColor1[1] = 255;
          paletteColor1[2] = 0; // b
          paletteColor2[0] = 0;
          paletteColor2[1] = 255;
          paletteColor2[2] = 0; // b
          paletteColor3[0] = 0;
          paletteColor3[1] = 100;
          paletteColor3[2] = 255;
          return;
      case 4:
    	paletteVariant = 1;      
        paletteColor1[0] = 255;
        paletteColor1[1] = 255;
        paletteColor1[2] = 0; // b
        paletteColor2[0] = 255;
        paletteColor2[1] = 0;
        paletteColor2[2] = 0; // b
        paletteColor3[0] = 0; // r
        paletteColor3[1] = 0;
        paletteColor3[2] = 255; // b
        paletteColor4[0] = 255;
        paletteColor4[1] = 255;
        paletteColor4[2] = 0;
        
        return;
      case 5: 
    	  paletteVariant = 2;
          paletteColor1[0] = 255;
          paletteColor1[1] = 255;
          paletteColor1[2] = 0; // b
          paletteColor2[0] = 0;
          paletteColor2[1] = 255;
          paletteColor2[2] = 0; // b
          paletteColor3[0] = 255; // r
          paletteColor3[1] = 0;
          paletteColor3[2] = 0; // b
          return;
      case 6: 
      paletteVariant = 2;            
        paletteColor1[0] = 255;
        paletteColor1[1] = 0;
        paletteColor1[2] = 0; // b
        paletteColor2[0] = 255;
        paletteColor2[1] = 255;
        paletteColor2[2] = 0; // b
        paletteColor3[0] = 161; // r
        paletteColor3[1] = 0;
        paletteColor3[2] = 196; // b
        return;
      case 7: 
    	paletteVariant = 2;
        paletteColor1[0] = 255;
        paletteColor1[1] = 255;
        paletteColor1[2] = 0; // b
        paletteColor2[0] = 255;
        paletteColor2[1] = 0;
        paletteColor2[2] = 0; // b
        paletteColor3[0] = 161; // r
        paletteColor3[1] = 0;
        paletteColor3[2] = 196; // b
        return;
      case 8: 
    	paletteVariant = 2;
        paletteColor1[0] = 0;
        paletteColor1[1] = 0;
        paletteColor1[2] = 255; // b
        paletteColor2[0] = 255;
        paletteColor2[1] = 255;
        paletteColor2[2] = 0; // b
        paletteColor3[0] = 255; // r
        paletteColor3[1] = 0;
        paletteColor3[2] = 0; // b
        return;
      case 9: paletteVariant = 1;     
        paletteColor1[0] = 255;
        paletteColor1[1] = 0;
        paletteColor1[2] = 0; // b
        paletteColor2[0] = 0;
        paletteColor2[1] = 0;
        paletteColor2[2] = 255; // b
        paletteColor3[0] = 255; // r
        paletteColor3[1] = 255;
        paletteColor3[2] = 0; // b
        paletteColor4[0] = 0;
        paletteColor4[1] = 0;
        paletteColor4[2] = 255;
      }
    }
  }
  
  protected void paint()
  {
    int k = 0;
    frameCount++;
    if (firstFrame)
    {
      // The green fill is drawn only on the first frame; later frames paint over the previous
      // image without clearing.
      this.offscreenGraphics.setColor(0, 255, 0);
      this.offscreenGraphics.fillRect(0, 0, s_screenWidth, s_screenHeight);
    }
    // The old curve is kept so each slice can be closed as a band between the previous and current
    // curves.
    for (int l = 0; l < sampleCount; l++)
    {
      prevPointXs[l] = pointXs[l];
      prevPointYs[l] = pointYs[l];
    }
    // Once phase reaches radiusBase (160, i.e. 80 frames at step 2), the colour creator's
    // increment is halved, to 6.
    if (phase >= 2 * radiusBase / 2)
    {
      colorCreator.setIncr(this.ColorIncr / 2);
    }
    // Variants 0 and 1 switch colour only on exact frame numbers; variant 2 instead picks the
    // colour for whole frame ranges, so it re-applies it on every frame.
    if (paletteVariant == 0)
    {
      if (frameCount == 1)
      {
        setColorRamp(paletteColor1[0], paletteColor1[1], paletteColor1[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameA)
      {
        setColorRamp(paletteColor2[0], paletteColor2[1], paletteColor2[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameN)
      {
        setColorRamp(paletteColor3[0], paletteColor3[1], paletteColor3[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameO)
      {
        setColorRamp(paletteColor4[0], paletteColor4[1], paletteColor4[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameP)
      {
        setColorRamp(paletteColor5[0], paletteColor5[1], paletteColor5[2], brightness, brightness, brightness);
      }
    }
    else if (paletteVariant == 1)
    {
      if (frameCount == 1)
      {
        setColorRamp(paletteColor1[0], paletteColor1[1], paletteColor1[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameA)
      {
        setColorRamp(paletteColor2[0], paletteColor2[1], paletteColor2[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameB)
      {
        setColorRamp(paletteColor3[0], paletteColor3[1], paletteColor3[2], brightness, brightness, brightness);
      }
      else if (frameCount == this.colorChangeFrameC)
      {
        setColorRamp(paletteColor4[0], paletteColor4[1], paletteColor4[2], brightness, brightness, brightness);
      }
    }
    else if (paletteVariant == 2)
    {
      // For example, at width 240 frames 1 to 16 use colour 1, 17 to 38 colour 2, and from 39 on
      // colour 3.
      if (frameCount <= this.colorChangeFrameD)
      {
        setColorRamp(paletteColor1[0], paletteColor1[1], paletteColor1[2], brightness, brightness, brightness);
      }
      else if ((frameCount > this.colorChangeFrameD) && (frameCount < this.colorChangeFrameE))
      {
        setColorRamp(paletteColor2[0], paletteColor2[1], paletteColor2[2], brightness, brightness, brightness);
      }
      else if (frameCount >= this.colorChangeFrameE)
      {
        setColorRamp(paletteColor3[0], paletteColor3[1], paletteColor3[2], brightness, brightness, brightness);
      }
    }
    currentColors = colorCreator.createColor();
    this.offscreenGraphics.setColor(currentColors[0], currentColors[1], currentColors[2]);
    // Cleared here so the check in the loop below decides, from this frame alone, whether the next
    // frame resets.
    needsReset = false;
    radiusDivisor = 100000000 * radiusBase;
    // With totalPoints 9680 and sampleStep 10, k runs from 0 to 967, one sample per array slot.
    for (int step = 0; step < totalPoints; step += sampleStep)
    {
      // The lobe angle turns spiralNum/spiralDen times as fast as the sweep angle; e.g. with
      // 15/21, step 210 gives 150.
      angleIndex = spiralNum * step / spiralDen;
      cosValue = TrigLookupTable.getCosinus(step);
      sinValue = TrigLookupTable.getSinus(step);
      // petalScale (28) times the table cosine, divided by 100, sets the signed lobe length for
      // this angle.
      radialOffset = petalScale * TrigLookupTable.getCosinus(angleIndex);
      radialOffset /= 100;
      radius = phase * radialOffset;
      if (k < pointXs.length)
      {
        // The long cast keeps the radius-times-cosine product from overflowing int before the
        // division.
        pointXs[k] = (pivotX + (int)((long) radius * cosValue / radiusDivisor));
        pointYs[k] = (pivotY + (int)((long) radius * sinValue / radiusDivisor));
        // Both coordinates negative means the curve has passed the top-left corner, so the palette
        // is re-chosen and the frame count starts over.
        if ((pointXs[k] < 0) && (pointYs[k] < 0))
        {
          needsReset = true;
          frameCount = 0;
          choosePalette();
        }
      }
      k++;
    }
    // Samples beyond sliceCount*sliceLength are not drawn; e.g. 968 - 32*30 = 8 samples are left
    // over.
    for (int slice = 0; slice < sliceCount; slice++) {
      paintPieceOfPolygon(slice, directGraphics);
    }
    this.paintCommands(this.offscreenGraphics);
    firstFrame = false;
  }
  
  private void setColorRamp(int red, int green, int blue, int redPercent, int greenPercent, int bluePercent)
  {
    // Each increment is a percentage of its channel; e.g. red 255 with 70 percent gives 178.
    redIncr = (redPercent * red / 100);
    greenIncr = (greenPercent * green / 100);
    blueIncr = (bluePercent * blue / 100);
    colorCreator.reset(red, green, blue, redIncr, greenIncr, blueIncr);
  }
  
  protected void paintPieceOfPolygon(int slice, DirectGraphics graphics)
  {
    // The slice's current points run forward, then its previous points run backward, so the
    // outline goes out along the new curve and back along the old one without crossing.
    int k = 0;
    for (int j = 0; j < sliceLength; j++)
    {
      if (k < polyXs.length) {
        polyXs[k] = pointXs[(j + slice * sliceLength)];
      }
      k++;
    }
    // The reverse index walks from the slice's last sample down to its first, e.g. 29 to 0 for
    // slice 0 with sliceLength 30.
    for (int j = 0; j < sliceLength; j++)
    {
      if (k < polyXs.length) {
        polyXs[k] = prevPointXs[((slice + 1) * sliceLength - 1 - j)];
      }
      k++;
    }
    k = 0;
    for (int j = 0; j < sliceLength; j++)
    {
      if (k < polyYs.length) {
        polyYs[k] = pointYs[(j + slice * sliceLength)];
      }
      k++;
    }
    for (int j = 0; j < sliceLength; j++)
    {
      if (k < polyYs.length) {
        polyYs[k] = prevPointYs[((slice + 1) * sliceLength - 1 - j)];
      }
      k++;
    }
    // Packs the current colour as opaque ARGB, the form the DirectGraphics fill takes.
    fillColor = (0xFF000000 + (this.currentColors[0] << 16) + (this.currentColors[1] << 8) + this.currentColors[2]);
    // Nothing is filled for the first frames after a reset, while phase is 3 or less and the two
    // curves lie almost on the centre.
    if (phase > 3) {
    	
      graphics.fillPolygon(polyXs, 0, polyYs, 0, 2 * sliceLength, fillColor);
    }
  }
  
  public Image getImage()
  {
    return m_img;
  }
  

  private void chooseLobes()
  {
    // Each lobe pattern pairs a lobe ratio with a slice count of 32 or 36.
    patternType = RandomLibrary.Intervall(random, 0, 99) / 10;
    sliceCount = 12;
    switch (patternType)
    {
    case 0: 
      totalPoints = baseScale;
      spiralNum = 15;
      spiralDen = 21;
      sliceCount = 32;
      break;
    case 1: 
      totalPoints = baseScale;
      spiralNum = 8;
      spiralDen = 26;
      sliceCount = 32;
      break;
    case 2: 
      totalPoints = baseScale;
      spiralNum = 9;
      spiralDen = 19;
      sliceCount = 32;
      break;
    case 3: 
      totalPoints = baseScale;
      spiralNum = 10;
      spiralDen = 13;
      sliceCount = 32;
      break;
    case 4: 
      totalPoints = baseScale;
      spiralNum = 13;
      spiralDen = 25;
      sliceCount = 36;
      break;
    case 5: 
      totalPoints = baseScale;
      spiralNum = 7;
      spiralDen = 12;
      sliceCount = 36;
      break;
    case 6: 
      totalPoints = baseScale;
      spiralNum = 5;
      spiralDen = 12;
      sliceCount = 36;
      break;
    case 7: 
      totalPoints = baseScale;
      spiralNum = 7;
      spiralDen = 23;
      sliceCount = 32;
      break;
    case 8: 
      totalPoints = baseScale;
      spiralNum = 11;
      spiralDen = 21;
      sliceCount = 32;
      break;
    case 9: 
      totalPoints = baseScale;
      spiralNum = 12;
      spiralDen = 22;
      sliceCount = 36;
    }
    // Integer division: 968/32 = 30 and 968/36 = 26.
    sliceLength = (sampleCount / sliceCount);
  }
  
  private void loadPaletteColor(int colorIndex)
  {
    switch (colorIndex)
    {
    case 0: 
      tempColor[0] = 255;
      tempColor[1] = 0;
      tempColor[2] = 0;
      return;
    case 1: 
      tempColor[0] = 0;
      tempColor[1] = 0;
      tempColor[2] = 255;
      return;
    case 2: 
      tempColor[0] = 214;
      tempColor[1] = 12;
      tempColor[2] = 244;
      return;
    case 3: 
      tempColor[0] = 255;
      tempColor[1] = 255;
      tempColor[2] = 50;
      return;
    case 4: 
      tempColor[0] = 255;
      tempColor[1] = 255;
      tempColor[2] = 0;
    }
  }
  
  private void pickColorIndexC()
  {
    do
    {
      // Redrawn until distinct from both A and B, which needs at least three possible values from
      // the interval.
      colorIndexC = RandomLibrary.Intervall(random, 0, colorChoiceCount);
    } while ((colorIndexC == colorIndexA) || (colorIndexC == colorIndexB));
  }
  
  private void pickColorIndexB()
  {
    do
    {
      // Redrawn until it differs from A, so the first two scheduled colours are never the same
      // table entry.
      colorIndexB = RandomLibrary.Intervall(random, 0, colorChoiceCount);
    } while (colorIndexB == colorIndexA);
  }
}
