package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class TokenSubmitListener implements View.OnClickListener {
    public final EditText consumerKey;
    public final EditText consumerSecret;
    public final EditText token;
    public final EditText tokenSecret;

    public TokenSubmitListener(EditText consumerKey, EditText consumerSecret, EditText token, EditText tokenSecret, TextView result) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;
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
            int dashIndex = tokenText.indexOf("-");
            if (dashIndex != -1) {
                String userId = tokenText.substring(0, dashIndex);

                try {
                    Long.parseLong(userId);
                } catch (NumberFormatException e) {
                }
            }

            ClientFactory factory = new ClientFactory();
            AuthClient client = factory.create();
            client.setConsumer(key, secret);
            client.authorize();
            throw null;
        }
    }
}
