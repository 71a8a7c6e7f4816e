/*
 * Click listener for a form of four text fields that runs a status check outside the UI thread.
 * onClick reads the consumer key, consumer secret, token and token secret, rejects a null token or
 * token secret, then starts a thread that calls ClassTwiter.getAuthenticatedStatus and posts the
 * returned text into the result view.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovik.virtuino_hmi.ClassHolderTextInteger;
import com.lorvovik.virtuino_hmi.ClassTwiter;

public final class TokenSubmitListener implements View.OnClickListener {
    public final EditText consumerKey;
    public final EditText consumerSecret;
    public final EditText token;
    public final EditText tokenSecret;
    public final TextView result;

    public TokenSubmitListener(EditText consumerKey, EditText consumerSecret, EditText token, EditText tokenSecret, TextView result) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        String key = this.consumerKey.getText().toString();
        String secret = this.consumerSecret.getText().toString();
        String tokenText = this.token.getText().toString();
        String tokenSecretText = this.tokenSecret.getText().toString();
        if (tokenText == null) {
            throw new IllegalArgumentException("Token can\'t be null");
        }
        else if (tokenSecretText == null) {
            throw new IllegalArgumentException("TokenSecret can\'t be null");
        } else {
            // Text before the first dash, such as "12345" in "12345-abc", is parsed as a long, but
            // the result is dropped and a NumberFormatException is caught, so a malformed prefix
            // does not stop the check.
            int dashIndex = tokenText.indexOf("-");
            if (dashIndex != -1) {
                String userId = tokenText.substring(0, dashIndex);

                try {
                    Long.parseLong(userId);
                } catch (NumberFormatException e) {
                }
            }

            // The check goes over the network, so it runs on its own thread and posts its text back
            final TextView resultView = this.result;
            // key, secret and both token strings are effectively final locals, which lets the
            // anonymous thread capture them; reassigning any of them would stop this compiling.
            new Thread() {
                @Override
                public void run() {
                    // Runs on the new thread, so the result view is not touched here; post queues
                    // the text update onto the view's UI thread.
                    final ClassHolderTextInteger status = ClassTwiter.getAuthenticatedStatus(key, secret, tokenText, tokenSecretText);
                    resultView.post(new Runnable() {
                        @Override
                        public void run() {
                            resultView.setText(status.text);
                        }
                    });
                }
            }.start();
        }
    }
}
