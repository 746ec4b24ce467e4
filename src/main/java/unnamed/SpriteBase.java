package unnamed;

/* Base of sheet frames and animated sprites */
public abstract class SpriteBase implements Drawable {

	public Box[] boxes;   // Collidable rectangles
}
