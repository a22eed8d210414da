import java.awt.ScrollPane;

/**
 * The results area: scrolls the one panel it holds when that panel is bigger than the area.
 */
public class ScrollPanel extends ScrollPane {
}
