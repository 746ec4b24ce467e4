package unnamed;

/* The renderer GameScreen draws with outside any sheet */
public class SpriteRendererImpl extends SpriteRenderer {
}
