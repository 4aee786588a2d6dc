package app.launcher;

/**
 * Title and text of a download notification.
 */
public class NotifyContent {
    public String title;
    public String description;
}
