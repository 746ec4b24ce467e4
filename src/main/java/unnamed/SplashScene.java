/*
 * Shows one animated sprite on a white background. While its time is between 3000 and 5000 it
 * selects a level, shows page 1 and asks SceneManager to switch to state 11.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SplashScene extends MenuScreen{
	
	private boolean started = false;
	
	@Override
	public void build() {
		this.sprites = new SpriteLayer();
		this.sprites.setBgColor(0xffffff);
		this.sprites.setVisible(true);
		this.sprites.setSlotCount(1);
		this.sprites.addAnimatedSprite(1027,1024,0,0,0);
		this.sprites.moveSprite(0, 176 - (176 - this.sprites.getSpriteWidth(0)) / 2, (220 - this.sprites.getSpriteHeight(0)) / 2);
		addLayer(sprites);
	}
	
	@Override
	public void paint(Graphics g){
	}
	
	@Override
	public void onEnter() {}

	@Override
	public void onExit() {}
	
	public void update(){
		super.update();
		if(time >= 3000 && time < 5000){
			GameEngine.instance.selectLevel(0x5000);
			GameEngine.instance.showPage(1);
			SceneManager.instance.changeState((short)11);
		}
	}
}
