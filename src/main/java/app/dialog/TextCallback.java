/*
 * Single-method callback that hands a String result back to its caller.
 */
package app.dialog;

public interface TextCallback {
    void onResult(String result);
}
