package unnamed;

/* String table of one language */
public class LevelData {

	private final String[] strings;

	public LevelData(String[] strings) {
		// The array is kept as given, and get throws for i outside it.
		this.strings = strings;
	}

	/* Get string i */
	public String get(int i) {
		return strings[i];
	}
}
