/*
 * Callback pair for a text reply: the body string on success, nothing on error.
 */
package mall.lbbe.com.network;

public interface HttpClientListener {

    public abstract void onSuccess(String successStr);

    public abstract void onError();

}
