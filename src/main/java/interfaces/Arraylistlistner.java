/*
 * Declares a callback that receives a list of string-keyed detail maps.
 */
package interfaces;

import java.util.ArrayList;
import java.util.HashMap;

public interface Arraylistlistner {

     void getResults(ArrayList<HashMap<String, String>> vehicleDetailsList);
}
