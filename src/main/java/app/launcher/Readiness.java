/*
 * Declares one check reporting whether an implementing object is ready.
 */
package app.launcher;

public interface Readiness {

    boolean isReady();
}
