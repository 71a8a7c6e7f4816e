package unnamed;

/**
 * Receives the text of one finished request: the reply, or a text starting with "Error"/"ERROR".
 */
public interface ResponseListener {
    void onResponse(String response);
}
