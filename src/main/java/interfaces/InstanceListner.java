/*
 * Generic single-result callback; ApiCall passes each successful response body through it.
 */
package interfaces;

public interface InstanceListner<T> {

    void getResult(T result);
}
