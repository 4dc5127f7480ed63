/*
 * Runs the OAuth flow in three steps. First a request token is fetched on a worker thread, and its
 * authentication URL is loaded into the web view. Then the redirect to the callback scheme is
 * caught, and the verifier is exchanged for an access token on a second worker thread. The twitter
 * client and requestToken are shared between these threads and the web view callback. The static
 * connected flag and EditPageActivity's from-edit-page flag carry state between activities, and
 * both fail and the edit-page success path clear that flag before finishing.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.Service;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.requests.SocialAuthenticationWithAccessTokenRequest;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in: Twitter's authorization page in a web view, then the access token goes to the
 * server (SocialAuthenticationWithAccessToken). Opened from the sign-in page, it signs the user in
 * and opens the module map; opened from the edit page, it links Twitter to the account and returns,
 * and isConnected() tells whether that worked.
 */
public class TwitterPageActivity extends BaseActivity {

    /**
     * Static so the caller can still read it after this activity has finished; it is reset to
     * false on each onCreate and set true only when the edit-page request completes.
     */
    private static boolean connected = false;

    private Twitter twitter;
    private RequestToken requestToken;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_page);
        connected = false;
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that does not start with the callback scheme loads normally; a match
                // stops loading and passes on the query parameter named by
                // twitter_url_oauth_verifier.
                if (!url.startsWith(getResources().getString(R.string.twitter_callback_scheme)))
                    return false;
                onAuthorized(Uri.parse(url).getQueryParameter(getResources().getString(R.string.twitter_url_oauth_verifier)));
                return true;
            }
        });

        // getSingleton returns one client for the whole process, so its consumer key and secret
        // are set again each time this activity is created.
        twitter = TwitterFactory.getSingleton();
        twitter.setOAuthConsumer(getResources().getString(R.string.twitter_consumer_key),
                getResources().getString(R.string.twitter_consumer_secret));
        // Network calls run off the UI thread; only loadUrl is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestToken = twitter.getOAuthRequestToken(getResources().getString(R.string.twitter_callback_scheme));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(requestToken.getAuthenticationURL());
                        }
                    });
                } catch (TwitterException e) {
                    // fail posts its work to the UI thread, so it can be called from this worker
                    // thread.
                    fail();
                }
            }
        }).start();
    }

    public static boolean isConnected() {
        return connected;
    }

    private void onAuthorized(final String verifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the requestToken from onCreate's thread; the verifier arrives only
                    // after the page for that token has loaded.
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    final SocialAuthenticationWithAccessTokenRequest request = new SocialAuthenticationWithAccessTokenRequest(
                            Service.TWITTER, accessToken.getToken(), accessToken.getTokenSecret());
                    // From the edit page, success is reported as connected and RESULT_OK;
                    // otherwise no listener is set.
                    if (EditPageActivity.isFromEditPage()) {
                        request.setOnAccessTokenListener(new RequestContext.RequestListener<User>() {
                            @Override
                            public void onCompleted(User result) {
                                // Set before finish so isConnected returns true once the caller
                                // resumes.
                                connected = true;
                                EditPageActivity.setFromEditPage(false);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }
                    // Without a listener the request signs the user in and opens the module map.
                    request.execute();
                } catch (TwitterException e) {
                    fail();
                }
            }
        }).start();
    }

    private void fail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag makes the next onAuthorized take the sign-in path unless the
                // edit page sets the flag again.
                EditPageActivity.setFromEditPage(false);
                finish();
            }
        });
    }
}
