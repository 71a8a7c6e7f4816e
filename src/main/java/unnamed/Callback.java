/*
 * Callback contract that receives a ClientStub result and a finish notice, and also extends
 * Log2.Logger2.
 */
package unnamed;

public interface Callback extends Log2.Logger2 {
    void onResult(ClientStub response);


    void onFinished();
}
