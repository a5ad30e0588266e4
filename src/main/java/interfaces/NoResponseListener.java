/*
 * ApiCall invokes this no-argument callback when a trip summary request fails.
 */
package interfaces;

public interface NoResponseListener {
    void noData();
}
