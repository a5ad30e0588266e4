/*
 * ApiCall invokes this no-argument callback when a LocateMyCar request fails.
 */
package interfaces;

public interface CurrentLocationListener {
    void getLocation();
}
