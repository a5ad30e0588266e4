/*
 * Declares one no-argument callback method, noResult, for implementers to handle.
 */
package interfaces;

public interface NoResult {
    void noResult();
}
