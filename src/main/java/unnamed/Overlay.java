package unnamed;

public class Overlay extends MenuScreen {

	public Overlay(short state) {
	}
}
