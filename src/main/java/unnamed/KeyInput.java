package unnamed;

/* Menu input and state changes for the screens */
public class KeyInput {

	/* Check if action was just pressed */
	public static boolean isPressed(int action) {
		// SceneManager.instance must be set before any screen reads input.
		return SceneManager.instance.isActionPressed(action);
	}

	/* Change game state */
	public static void sendCommand(short state) {
		SceneManager.instance.changeState(state);
	}
}
