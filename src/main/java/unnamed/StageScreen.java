package unnamed;

public class StageScreen extends MenuScreen {
}
