/*
 * Produces a colour that drifts over time. Each channel steps toward its max, turns once it
 * reaches or passes it, steps down to its min, and turns again. reset changes only the bounds, not
 * the current values or directions, so a new range takes effect gradually.
 */
import java.util.Random;

public class ColorCreaterSmooth {
	
    private Random random;
    private int maxR,maxG,maxB,minR,minG,minB;	
    private boolean increR=true,increG=true,increB=true,
	changeR=true,changeG=true,changeB=true;
	private int red,green,blue;

	
	
	public int getR() {
		return red;
	}
	public int getG() {
		return green;
	}
	public int getB() {
		return blue;
	}
	
	public void setR(int red) {
		this.red=red;
	}
	public void setG(int green) {
		this.green=green;
	}
	public void setB(int blue) {
		this.blue=blue;
	}
	
	/**
	 * parent, the start values and multiplyer are not stored; each channel starts at 0 and climbs
	 * toward the end value.
	 */
	public ColorCreaterSmooth(Visual parent,
			int startR,int startG,int startB,
			int endR,int endG,int endB,int step,
			int multiplyer) {
		this.step=step;
		maxR=endR;
		maxG=endG;
		maxB=endB;
		minR=0;
		minG=0;
		minB=0;
		random=new Random(System.currentTimeMillis());
	}
	
	public void reset(int maxR,int maxG, int maxB, int minR, int minG, int minB) {
		this.maxR=maxR;
		this.maxG=maxG;
		this.maxB=maxB;
		this.minR=minR;
		this.minG=minG;
		this.minB=minB;
	}
	
	public void reset(int maxR,int maxG, int maxB) {
		this.maxR=maxR;
		this.maxG=maxG;
		this.maxB=maxB;
		int factorR=RandomLibrary.Intervall(random, 0, 10);
		int factorG=RandomLibrary.Intervall(random, 0, 10);
		int factorB=RandomLibrary.Intervall(random, 0, 10);
		minR=factorR*this.maxR/10;
		minG=factorG*this.maxG/10;
		minB=factorB*this.maxB/10;
	}
	
	public void garbageCollect() {
		
		rgb=null;
		random=null;
	}
	private int valueR=0,valueG=0,valueB=0,step;
	private int rgb[]=new int[3];
	/**
	 * The returned array is reused, so a caller's reference changes on the next call. With max 255
	 * and step 60, red runs 0, 60, ..., 240, 300; 300 is clamped to 255, and because the turn
	 * happens on the next call without moving the value, 255 is output twice.
	 */
	public int[] createColor() {
	if(increR==true){
		if(valueR<maxR) {valueR+=step;}
		else {increR=false;}
	}
	else {
		if(valueR>minR) {valueR-=step;}
		else {increR=true;}
	}
	if(increG==true){
		if(valueG<maxG) {valueG+=step;}
		else {increG=false;}
	}
	else {
		if(valueG>minG) {valueG-=step;}
		else {increG=true;}
	}
	if(increB==true){
		if(valueB<maxB) {valueB+=step;}
		else {increB=false;}
	}
	else {
		if(valueB>minB) {valueB-=step;}
		else {increB=true;}
	}
	if (changeR==true) {red=valueR;}
	if (changeG==true) {green=valueG;}
	if (changeB==true) {blue=valueB;}
	if(red>255) {red=255;}
	if(green>255) {green=255;}
	if(blue>255) {blue=255;}
	if(red<0) {red=0;}
	if(green<0) {green=0;}
	if(blue<0) {blue=0;}
	rgb[0]=red;rgb[1]=green;rgb[2]=blue;
	return rgb;	    
}
	
	public void setIncr(int step) {
		this.step=step;
	}
	
	/**
	 * A channel switched off keeps its last output while its hidden value keeps cycling.
	 */
	public void setChanges(boolean changeR, boolean changeG, boolean changeB) {
		this.changeR=changeR;
		this.changeG=changeG;
		this.changeB=changeB;
	}
}
