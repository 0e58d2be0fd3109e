/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): constants of the grid layout.
 */
package nl.quarara.esp.layout;

public class ESPGridLayoutConstraints
{
	public static final int GRID_FILL_NONE = 0;
	public static final int GRID_ANCHOR_WEST = 0;
}
