import javax.microedition.lcdui.Image;

public class SpaceWarper extends Visual {

	public void paintVisual() {
		
	}

	public void init(String initString) {
		
	}

	public void garbageCollect() {
		
	}

	public Image getImage() {
		return null;
	}
}
