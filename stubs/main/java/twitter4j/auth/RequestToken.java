// Stand-in for twitter4j's OAuth request token: its token and the authorization page's URL.
package twitter4j.auth;

public class RequestToken {

    private final String token;
    private final String authenticationURL;

    public RequestToken(String token, String authenticationURL) {
        this.token = token;
        this.authenticationURL = authenticationURL;
    }

    public String getToken() {
        return token;
    }

    public String getAuthenticationURL() {
        return authenticationURL;
    }
}
