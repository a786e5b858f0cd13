package app.boot;

/**
 * Type of ScreenManager.resources; nothing in the game calls a member of it.
 */
public class ResourceLoader {
}
