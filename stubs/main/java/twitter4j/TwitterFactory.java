// Stand-in for twitter4j's TwitterFactory (Twitter sign-in, a service that is not rebuilt).
package twitter4j;

public final class TwitterFactory {

    private static final Twitter singleton = new Twitter();

    private TwitterFactory() {
    }

    public static Twitter getSingleton() {
        return singleton;
    }
}
