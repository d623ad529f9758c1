import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * AstralCanvas.java - central application class. Know which visual to show next, extract key events and pass it
 * to the current visual displayed.
 */
 

public class AstralCanvas extends Canvas {
    public static final int BUTTON_WRONG = -1;
    public static final int button_UP = 6;
    public static final int button_DOWN = 7;
	
    //softkey definition
	public static final int LEFT_SOFT_KEY = 333;
	public static final int RIGHT_SOFT_KEY = 334;
	
    public static final int NAV_INVALID = -1;
    public static final int NAVIGATION_UP = 0;
    public static final int NAVIGATION_DOWN = 1;
   
    public static final int NAV_BACK = 5;
    
    private static AstralCanvas instance;
    boolean landscape = false;
    private static Graphics currentGraphics = null;
    private AstralEffects effects = null;
    public boolean back;
    
    //sizes for touchscreen hotspots
    public  int optionHeight6, optionHeight5, optionHeight4, optionHeight3, optionHeight2, optionHeight1;
	public  int visualHeight4, visualHeight3, visualHeight2, visualHeight1, visualHeight0, visualHeight5, visualHeight6, visualHeight7, visualHeight8,visualHeight9,visualHeight10,visualHeight11,visualHeight12,visualHeight13; 

	/**
	 * Private so that getInstance is the only way to obtain the canvas, keeping one shared
	 * instance for all the static helpers.
	 */
	private AstralCanvas() {
    	 setFullScreenMode(true);
     
    	 AstralEffects.trialOver = false;
    
	   }

    /**
     * deal with key events and call corresponding visual
     * @param keyCode
     */
      public void keyPressed(int keyCode) {
       
       back=false;
        int button = getButton(keyCode);
        int navigation = determineNavigation(keyCode);
        
    	// left soft key or select key
    	if (keyCode == -6 || keyCode == -5) {
    		button=LEFT_SOFT_KEY;
    		navigation=LEFT_SOFT_KEY;
    		//call option handler to set the menu values depending on actual selection
			if (AstralEffects.showOptions) {
				// Only while the options menu is open does the left soft key act on the
				// highlighted entry.
				back =handleOptions();
				AstralEffects.showOptions=false;
				}
    		}
    	// right soft key
    	else if (keyCode == -7) {
    		if (AstralEffects.getKeepRunning()) {
    			// While the about or instruction page is shown, the right soft key closes it,
    			// drops the running effect and reopens the menu on entry 1.
    			if (AstralEffects.drawAbout) {
    				AstralEffects.showOptions=true;
    				AstralEffects.running=false;
    				AstralEffects.currentVisual=null;
        			AstralEffects.drawAbout=false;
        			AstralEffects.selectedOption = 1;	
    			}
    			// This is a plain if rather than else-if, so after the about page closes the else
    			// branch below still maps the key to RIGHT_SOFT_KEY.
    			if (AstralEffects.drawInstr) {
    				AstralEffects.showOptions=true;
    				AstralEffects.running=false;
    				AstralEffects.currentVisual=null;
					AstralEffects.drawInstr=false;
					AstralEffects.selectedOption = 1;
    			}
    			else {
    			button = RIGHT_SOFT_KEY;
           		navigation = RIGHT_SOFT_KEY;
    		    }
    		}
    		else { 
				// back is reset to false at the top of this method, so this branch always runs
				// here and opens the options menu on entry 4.
				if (!back){
					AstralEffects.selectedOption=4;
				    AstralEffects.showOptions=true;
				}	
			    if (AstralEffects.trialOver) 
				 AstralEffects.selectedOption=1;

			    requestRepaint();
    		}	
    	}
    	else if (keyCode == KEY_POUND) {
			// hide the Menu box drawn on a playing effect
			AstralEffects.showMenuCommand = false;
    	}	
    	// Keys that map to neither a button nor a navigation action are dropped before they reach
    	// the effects.
    	if(button==BUTTON_WRONG && navigation==NAV_INVALID)
    		return;
    	AstralEffects.manageKeyInteraction(button, navigation);
    }
    

      //handling of options
    protected boolean handleOptions() {
    	// Becomes true only for option 2, which closes the menu and returns to the canvas.
    	boolean go = false;

        if (AstralEffects.showOptions) {
	               	
    		// selectedOption is the selected menu entry, from 4 down to 0; entries 4 and 3 show the
    		// instruction and about pages.
    		if (AstralEffects.selectedOption == 4) {
	        	AstralEffects.drawInstr=true;
	        	AstralEffects.drawAbout=false;
	        	AstralEffects.showSelect = false;
	        	AstralEffects.loadedEffects--;
	        }
	        else if (AstralEffects.selectedOption == 3) {
	        	AstralEffects.loadedEffects--;
	        	AstralEffects.drawAbout=true;
	        	AstralEffects.drawInstr=false;
	        	AstralEffects.showSelect = false;
	        }
	        else if (AstralEffects.selectedOption == 2) {
	        	AstralEffects.showOptions=false;
	        	AstralEffects.loadedEffects--;
	        	go = true;
	        	AstralEffects.showSelect = true;
	       		AstralEffects.drawAbout=false;
	        	AstralEffects.drawInstr=false;
	        	AstralEffects.currentVisual=null;
	    		AstralEffects.display.setCurrent(getInstance());
	    		requestRepaint();
	 	
	        }
	        else if (AstralEffects.selectedOption == 1) {
	          	// Entry 1 calls displayPage and then notifyDestroyed on the effects object; setAE
	          	// must have been called first or this fails on null.
	          	effects.displayPage();
	        	effects.notifyDestroyed();
	        }
	        else if (AstralEffects.selectedOption == 0) {
		        AstralEffects.destroy(); 
	        }	       
		}
		
		return go;
     }
    
    
    public void setAE(AstralEffects ae){
    	effects = ae;
    }
    
    
    public void paint(Graphics g) {
    currentGraphics = g;
         try {
    	         // Any failure while drawing is swallowed, so one bad frame does not end the paint
    	         // cycle; currentGraphics is still cleared afterwards.
    	         AstralEffects.update(currentGraphics);
         } catch (Throwable t) {} //fail silently
    currentGraphics = null;
         }
    
    
     protected void pointerPressed(int x, int y) {
    	
    	 // navigation in options
    	 int w = AstralCanvas.getCanvasWidth();
    	 int h = AstralCanvas.getCanvasHeight();
    	 int i=-2;
    	 // the hotspots follow the rows that drawOptions and drawMenu draw
    	 int largeHeight = AstralEffects.largeFont.getHeight();
    	 int smallHeight = AstralEffects.smallFont.getHeight();
    	 optionHeight1 = 97 * h / 100 - 1 * largeHeight;
    	 optionHeight2 = 97 * h / 100 - 2 * largeHeight;
    	 optionHeight3 = 97 * h / 100 - 3 * largeHeight;
    	 optionHeight4 = 97 * h / 100 - 4 * largeHeight;
    	 optionHeight5 = 97 * h / 100 - 5 * largeHeight;
    	 optionHeight6 = 97 * h / 100 - 6 * largeHeight;
    	 visualHeight1 = largeHeight;
    	 visualHeight2 = largeHeight + 1 * smallHeight;
    	 visualHeight3 = largeHeight + 2 * smallHeight;
    	 visualHeight4 = largeHeight + 3 * smallHeight;
    	 visualHeight5 = largeHeight + 4 * smallHeight;
    	 visualHeight6 = largeHeight + 5 * smallHeight;
    	 visualHeight7 = largeHeight + 6 * smallHeight;
    	 visualHeight8 = largeHeight + 7 * smallHeight;
    	 visualHeight9 = largeHeight + 8 * smallHeight;
    	 visualHeight10 = largeHeight + 9 * smallHeight;
    	 visualHeight11 = largeHeight + 10 * smallHeight;
    	 visualHeight12 = largeHeight + 11 * smallHeight;
    	 visualHeight13 = largeHeight + 12 * smallHeight;
    	 if (AstralEffects.showOptions) {
			// The option bands are open intervals between adjacent optionHeight values, with
			// optionHeight6 at the top. A tap exactly on a boundary leaves i at -2 and selects
			// nothing.
			if (y < optionHeight5 && y>optionHeight6)
            	i=4;
			else if (y < optionHeight4 && y>optionHeight5)
					i=3;
            else if (y < optionHeight3 && y>optionHeight4)
            		i=2;
            else if (y < optionHeight2 && y>optionHeight3)
                	i=1;
            else if (y < optionHeight1 && y>optionHeight2)
                	i=0;
			
			if (i<=4 && i>=0) {
     			AstralEffects.selectedOption = i;
     			// a tapped row is chosen as the left soft key chooses it
     			keyPressed(-6);
     			requestRepaint();
     		}	
						
					
		    }
		   
			// navigation in Effect
			else {
				//navigation in selected effect 
				if (AstralEffects.currentVisual != null) {
	        		// The top fifth of the screen speeds up the effect and the bottom fifth slows
	        		// it; for h = 320, speedUpLimit = 64 and slowDownLimit = 256.
	        		int speedUpLimit = h/5;
	        		int slowDownLimit = h*8/10;
					if (y < speedUpLimit) {
	        			AstralEffects.currentVisual.increaseSpeed();
	       			} 
					else if(y > slowDownLimit){
						AstralEffects.currentVisual.decreaseSpeed();
	        		}
					else {
						 // A tap in the middle band stops the effect and frees its resources.
						 AstralEffects.running = false;
						 AstralEffects.currentVisual.garbageCollect();
						 AstralEffects.currentVisual = null;
					    }
				} 
			
				// scan through visual entries
				else {
					// 20 means no entry was hit; the selection stays as it was.
					i=20;
				
					if (y > visualHeight12 && y <= visualHeight13)
           	 			i=11;
					else if (y > visualHeight11 && y <= visualHeight12)
						i=10;
					else if (y > visualHeight10 && y <= visualHeight11)
           	 			i=9;
					else if (y > visualHeight9 && y <= visualHeight10)
						i=8;
					else if (y > visualHeight8 && y <= visualHeight9)
           	 			i=7;
					else if (y > visualHeight7 && y <= visualHeight8)
						i=6;
					else if (y > visualHeight6 && y <= visualHeight7)
           	 			i=5;
					else if (y > visualHeight5 && y <= visualHeight6)
						i=4;
					else if (y > visualHeight4 && y <= visualHeight5)
           	 			i=3;
					else if (y > visualHeight3 && y <= visualHeight4)
						i=2;
					else if (y > visualHeight2 && y <= visualHeight3)
           	 			i=1;
					else if (y > visualHeight1 && y <= visualHeight2)
           	 			i=0;
					
					// A hit row is played as Select plays it, so the trial limits hold for taps too. The
					// rows count from the first one the scrolled list shows.
					if (i<AstralEffects.visibleCount) {
	           			AstralEffects.selectedEffect= i + AstralEffects.firstVisible;
	           	 		AstralEffects.manageKeyInteraction(LEFT_SOFT_KEY, NAV_INVALID);
	           		}	
					  	         	
					
				}
			}
				
			
			//a touch in the bottom right corner acts as right soft key
			 if((x>w*55/100) && (y>h*90/100)) {
				keyPressed(-7);
	        }	
	    
	}
    
    
     public static final AstralCanvas getInstance() {
	 if (instance == null)
	     instance = new AstralCanvas();
	 return instance;
     }
     
     public static final int getCanvasHeight() {
    	 // Ensures the singleton exists before instance is read.
    	 getInstance();
    	 return instance.getHeight();
     }
 
     public static final int getCanvasWidth() {
    	 getInstance();
    	 return instance.getWidth();
     }
     
     public static final boolean canvasIsShown() {
    	 return getInstance().isShown();
     }

     /**
      * Maps only the UP, DOWN and FIRE game actions. FIRE counts as the left soft key only while
      * the menu is closed.
      */
     public static final int getButton(int keyCode) {
    	 int button = BUTTON_WRONG;
    	 getInstance();
    	 int gameAction = instance.getGameAction(keyCode);
    	 switch(gameAction) {
    	 case UP:
    		 button = button_UP;
    		 break;
    	 case DOWN:
    		 button = button_DOWN;
    		 break;
    	 case FIRE:
    		 if (!AstralEffects.showOptions)
    			 button= LEFT_SOFT_KEY;
    	 }
    	 return button;
    	 }
   
    protected  void sizeChanged(int w, int h) {
        int widthArea = getCanvasWidth();
    	int heightArea = getCanvasHeight();

    	// landscape or portrait?
    	 if  (!AstralEffects.startedLandscape) {
	    	if (widthArea>heightArea)
	    		landscape=true;
	    	else
	    		landscape = false;
    	 }
     	else {
	    	if (widthArea<heightArea)
	    		landscape=true;
	    	else
	    		landscape = false;
    	}

     	//reinitialize centered objects in size of the screen
    	if (AstralEffects.currentVisual != null) {  		
    		// The running effect is resized first and then re-initialised, so its buffers match
    		// the new dimensions.
    		AstralEffects.currentVisual.sizeChanged(widthArea, heightArea);
           	AstralEffects.currentVisual.init(null);
    	}
    	 
    	 // remember whether the screen is wider than high
     	 if (widthArea>heightArea)
     		 AstralEffects.landscape=true;
     	 else
     		 AstralEffects.landscape=false;
     
    }
	
    //records the initial screen orientation
    protected  void sizeChangedInit() {
     	int widthArea = getCanvasWidth();
    	int heightArea = getCanvasHeight();
      	 if (widthArea>heightArea)
    		AstralEffects.startedLandscape=true;
    	else
    		AstralEffects.startedLandscape = false;
    }
    
    public static final int determineNavigation(int keyCode) {
    	int nav = NAV_INVALID;
    	
    	// The number keys 2 and 8 navigate directly, before the game-action mapping is consulted.
    	switch(keyCode) {
    	case KEY_NUM2:
    		nav = NAVIGATION_UP;
    		break;
    	case KEY_NUM8:
    		nav = NAVIGATION_DOWN;
    		break;
    	}
    	if(nav != NAV_INVALID)
    		return nav;
    	getInstance();
    	int gameAction = instance.getGameAction(keyCode);
    	switch(gameAction) {
    	case UP:
    		//speed up the running effect
    		if (AstralEffects.currentVisual != null) {
    			// While an effect runs, up and down change the delay loopDelay instead of navigating.
    			AstralEffects.currentVisual.increaseSpeed();
    		} else
    			nav = NAVIGATION_UP;		
    		break;
    	case DOWN:
    		//slow down the running effect
    		if (AstralEffects.currentVisual != null) {
    			AstralEffects.currentVisual.decreaseSpeed();
    		} else
    			nav = NAVIGATION_DOWN;
    		break;

    	case FIRE:
    		if (!AstralEffects.showOptions)
    			nav= LEFT_SOFT_KEY;
    		break;
    	}
    	
    	return nav;
     }
    
    public static final void requestRepaint() {
    	getInstance();
	 	// Repaint requests are ignored while the canvas is not visible.
	 	if (!instance.isShown())
                	return;
		instance.repaint();

    }
    	
    public static final void repaintCanvas() {
    	getInstance();
	 	if (!instance.isShown())
                	return;
    	instance.repaint();
    	// Forces the queued repaint to finish before returning, unlike requestRepaint.
    	instance.serviceRepaints();
		
    }
    
    
}
