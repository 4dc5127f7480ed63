// Stand-in for twitter4j's OAuth sign-in (Twitter sign-in, a service that is not rebuilt): the
// authorization page "approves" at once, its URL being the app's callback with a verifier, and the
// access token it then gives names the stand-in account, so the app's stand-in server knows who
// signed in.
package twitter4j;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class Twitter {

    /** The account every sign-in belongs to. */
    public static final String ACCOUNT = "twitter.user@example.com";

    private String consumerKey;

    Twitter() {
    }

    /**
     * The secret is ignored, while twitter4j signs every request with it.
     */
    public void setOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public RequestToken getOAuthRequestToken(String callbackURL) throws TwitterException {
        if (consumerKey == null)
            throw new TwitterException("no OAuth consumer");
        String token = "request-" + System.nanoTime();
        return new RequestToken(token, callbackURL + "?oauth_token=" + token + "&oauth_verifier=verified-" + token);
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String verifier) throws TwitterException {
        if (verifier == null || !verifier.equals("verified-" + requestToken.getToken()))
            throw new TwitterException("wrong verifier");
        return new AccessToken("twitter-" + ACCOUNT, "secret-" + requestToken.getToken());
    }
}
