package app.launcher;

/**
 * Texture pair for a dot: current when selected, normal otherwise.
 */
public class DotImages {

	public Texture current, normal;
	
}
