package app.expand;

/**
 * Marks a View whose expanded state ExpandableHelper keeps.
 */
public interface ExpandableComponent {
}
