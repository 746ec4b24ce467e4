package unnamed;

public class LevelScreen extends MenuScreen {

	public LevelScreen(int first, int more) {
	}
}
