package app.launcher;

/**
 * A node that shows a progress from 0 to 100; ProgressToAction animates it.
 */
public interface ProgressNode {

    float getProgress();

    void setProgress(float progress);
}
