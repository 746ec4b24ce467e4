package unnamed;

public class ResultScreen extends MenuScreen {
}
