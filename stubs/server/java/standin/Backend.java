// Stand-in for the app's server (see StandInServer): what each API method does, over state kept in
// memory and seeded from the data files beside this class (course.json, course_groups.json,
// seed.json).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the app's JSON API calls from state kept in memory. The constructor loads the course and
 * seed resources, records every lesson id and which lesson each quiz belongs to, and builds the
 * seed users with their best scores. handle dispatches on the method name, and a session id must
 * first come from AuthenticateDevice. That session maps to null until Login, Register, social
 * sign-in or ChangeEmail binds it to a user id. Progress pushed under a null session is held as a
 * guest and merged into the account at sign-in. handle and the avatar, certificate and activation
 * calls lock the instance.
 */
public class Backend {

    // enums/ErrorCodes
    static final int AUTHENTICATION_FAILED = 1, USER_REQUIRED = 3, SESSION_EXPIRED = 4, OPERATION_FAULT = 5,
            ARGUMENT_MISSING = 6, ENDPOINT_NOT_FOUND = 7;
    // enums/OperationFaults
    static final int WRONG_CREDENTIALS = 1, NOT_ACTIVATED = 2, INCORRECT_EMAIL = 4, INCORRECT_NAME = 8,
            EXISTING_EMAIL = 16, INCORRECT_PASSWORD = 32, DEVICE_NOT_FOUND = 64, SOCIAL_CONFLICT = 128;

    static final class User {
        int id;
        String email;
        String name;
        String passwordHash;
        boolean activated;
        int otherPoints;
        byte[] avatar;
        final Map<String, String> services = new TreeMap<>();
        final Map<Integer, JSONObject> lessons = new TreeMap<>();
        final Map<Integer, JSONObject> quizzes = new TreeMap<>();
        final List<JSONObject> exchanges = new ArrayList<>();
        final List<Integer> achievements = new ArrayList<>();
    }

    static final class Post {
        int id;
        Integer parentId;
        int lessonId;
        int userId;
        String text;
        String date;
    }

    private final JSONObject course;
    private final JSONObject seed;
    private final boolean launchPopups;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Boolean> popupsShown = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Integer> quizLessons = new HashMap<>();
    private final List<Integer> lessonIds = new ArrayList<>();
    /** Progress pushed by sessions with no user, joined to the account that session signs in to. */
    private final Map<String, User> guests = new HashMap<>();
    /** The activation links' tokens, by the account they activate. */
    private final Map<String, Integer> activations = new HashMap<>();
    /** Sessions that sent a not-activated account's activation mail and have not signed in since. */
    private final List<String> mailSenders = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100;
    private int nextPostId = 1;
    /** Where this server serves images, e.g. "http://localhost:8089/". */
    String imageBase = "http://localhost/";

    /**
     * @param courseFile   "course" or "course_groups" (a course with groups)
     * @param launchPopups whether GetLaunchActions gives the seed's popups
     */
    public Backend(String courseFile, boolean launchPopups) throws JSONException {
        this.course = new JSONObject(resource(courseFile + ".json"));
        this.seed = new JSONObject(resource("seed.json"));
        this.launchPopups = launchPopups;
        JSONArray modules = course.getJSONObject("course").getJSONArray("modules");
        for (int m = 0; m < modules.length(); m++) {
            JSONArray lessons = modules.getJSONObject(m).getJSONArray("lessons");
            for (int l = 0; l < lessons.length(); l++) {
                lessonIds.add(lessons.getJSONObject(l).getInt("id"));
                JSONArray quizzes = lessons.getJSONObject(l).getJSONArray("quizzes");
                for (int q = 0; q < quizzes.length(); q++)
                    quizLessons.put(quizzes.getJSONObject(q).getInt("id"), lessons.getJSONObject(l).getInt("id"));
            }
        }
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject s = seedUsers.getJSONObject(i);
            User user = new User();
            user.id = s.getInt("id");
            user.email = s.getString("email");
            user.name = s.getString("name");
            user.passwordHash = passwordHash(s.getString("password"));
            user.activated = s.getBoolean("activated");
            user.otherPoints = s.getInt("otherPoints");
            JSONObject best = s.getJSONObject("bestScores");
            for (java.util.Iterator<String> keys = best.keys(); keys.hasNext(); ) {
                String lessonId = keys.next();
                JSONObject lesson = new JSONObject().put("lessonID", Integer.parseInt(lessonId))
                        .put("score", best.getInt(lessonId)).put("bestScore", best.getInt(lessonId)).put("attempt", 1)
                        .put("isStarted", false).put("activeQuizID", 0);
                user.lessons.put(Integer.parseInt(lessonId), lesson.put("isCompleted", completed(lesson)));
            }
            users.put(user.id, user);
        }
    }

    /** The hash the app sends for a password (authentication/XAuth.sha1Password). */
    public static String passwordHash(String password) {
        // XAuth cuts two characters off Android's Base64, whose last one is a line break.
        String hash = StandInServer.hmacSha1("password", password.getBytes(StandardCharsets.UTF_8));
        return hash.substring(0, hash.length() - 1);
    }

    static JSONObject error(int code, String name, int data) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("name", name).put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject fault(int bits) {
        return error(OPERATION_FAULT, "OperationFault", bits);
    }

    public synchronized JSONObject handle(String method, String sessionId, JSONObject body) throws JSONException {
        if (method.equals("AuthenticateDevice"))
            return authenticateDevice(sessionId);
        if (method.equals("SetDeviceLocation") || method.equals("RegisterPushNotificationID"))
            return new JSONObject();
        if (sessionId == null || !sessions.containsKey(sessionId))
            return error(SESSION_EXPIRED, "SessionExpired", 0);
        User user = users.get(sessions.get(sessionId));
        switch (method) {
            case "GetCourse":
                return body.optInt("version") == course.getJSONObject("course").getInt("version")
                        ? new JSONObject() : course;
            case "GetLaunchActions":
                return launchActions(sessionId);
            case "GetSimilarCourses":
                return similarCourses();
            case "Login":
                return login(sessionId, body.getString("email"), body.getString("password"));
            case "Register":
                return register(sessionId, body.getString("email"), body.getString("name"), body.getString("password"));
            case "SocialAuthenticationWithAccessToken":
                return socialSignIn(sessionId, user, body.getString("service"), body.getString("accessToken"));
            case "ChangeEmail":
                return changeEmail(sessionId, body);
            case "ForgotPassword":
                return findByEmail(body.getString("email")) == null ? fault(INCORRECT_EMAIL) : new JSONObject();
            case "GetLeaderboard":
                return leaderboard(body.getBoolean("global"));
            case "GetDiscussion":
                return discussion(body.getInt("lessonID"), body.getInt("index"), body.getInt("count"));
        }
        if (method.equals("Logout")) {
            sessions.put(sessionId, null);
            return new JSONObject();
        }
        if (user == null && method.equals("PushProgress"))
            return pushProgress(guests.computeIfAbsent(sessionId, s -> new User()), body);
        if (user == null)
            return error(USER_REQUIRED, "UserRequired", 0);
        // A not-activated account signs in, but its requests answer the fault, except in the session
        // that has just sent its activation mail (the app goes on to the module map from there).
        if (!user.activated && !mailSenders.contains(sessionId))
            return fault(NOT_ACTIVATED);
        switch (method) {
            case "UpdateProfile":
                return updateProfile(user, body);
            case "DisconnectService":
                user.services.remove(body.getString("service").toLowerCase());
                return new JSONObject();
            case "GetProgress":
                return progress(user);
            case "PushProgress":
                return pushProgress(user, body);
            case "ResetProgress":
                user.lessons.clear();
                user.quizzes.clear();
                user.exchanges.clear();
                return new JSONObject();
            case "GetProfile":
                return profile(user);
            case "AddDiscussionPost":
                return addPost(user, body);
            case "EditDiscussionPost":
            case "RemoveDiscussionPost":
                return changePost(user, method.equals("RemoveDiscussionPost"), body);
        }
        return error(ENDPOINT_NOT_FOUND, "EndpointNotFound", 0);
    }

    private JSONObject authenticateDevice(String sessionId) throws JSONException {
        JSONObject reply = new JSONObject();
        if (sessionId != null && sessions.get(sessionId) != null) {
            reply.put("sessionID", sessionId);
            reply.put("user", userJson(users.get(sessions.get(sessionId))));
            return reply;
        }
        String newSession = randomToken(18);
        sessions.put(newSession, null);
        return reply.put("sessionID", newSession);
    }

    private JSONObject launchActions(String sessionId) throws JSONException {
        JSONArray popups = new JSONArray();
        if (launchPopups && popupsShown.put(sessionId, true) == null)
            popups = seed.getJSONArray("launchPopups");
        return new JSONObject().put("popups", popups);
    }

    private JSONObject similarCourses() throws JSONException {
        JSONArray courses = new JSONArray();
        JSONArray seedCourses = seed.getJSONArray("similarCourses");
        for (int i = 0; i < seedCourses.length(); i++) {
            JSONObject similar = seedCourses.getJSONObject(i);
            courses.put(new JSONObject(similar.toString()).put("icon", imageBase + "images/" + similar.getString("icon")));
        }
        return new JSONObject().put("courses", courses);
    }

    private JSONObject login(String sessionId, String email, String passwordHash) throws JSONException {
        User user = findByEmail(email);
        if (user == null || !user.passwordHash.equals(passwordHash))
            return fault(WRONG_CREDENTIALS);
        mailSenders.remove(sessionId);
        return signIn(sessionId, user);
    }

    private JSONObject register(String sessionId, String email, String name, String passwordHash) throws JSONException {
        int bits = 0;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            bits |= INCORRECT_EMAIL;
        if (name.trim().isEmpty())
            bits |= INCORRECT_NAME;
        if (passwordHash.isEmpty())
            bits |= INCORRECT_PASSWORD;
        if (findByEmail(email) != null)
            bits |= EXISTING_EMAIL;
        if (bits != 0)
            return fault(bits);
        User user = newUser(email, name);
        user.passwordHash = passwordHash;
        return signIn(sessionId, user);
    }

    /** The sign-in stand-ins' tokens are the service's name, a dash and the account's email. */
    private JSONObject socialSignIn(String sessionId, User current, String service, String token) throws JSONException {
        service = service.toLowerCase();
        String prefix = service + "-";
        if (!token.startsWith(prefix))
            return error(AUTHENTICATION_FAILED, "AuthenticationFailed", 0);
        String account = token.substring(prefix.length());
        User owner = null;
        for (User user : users.values()) {
            if (account.equals(user.services.get(service)))
                owner = user;
        }
        if (current != null) {
            if (owner != null && owner != current)
                return fault(SOCIAL_CONFLICT);
            current.services.put(service, account);
            return new JSONObject().put("user", userJson(current));
        }
        if (owner == null) {
            owner = findByEmail(account);
            if (owner == null)
                owner = newUser(account, account.substring(0, account.indexOf('@')));
            owner.services.put(service, account);
        }
        return signIn(sessionId, owner);
    }

    /**
     * Sends (stands in for) the activation mail to a new address by printing its link; the account
     * need not be activated, and the app takes the reply as a sign-in.
     */
    private JSONObject changeEmail(String sessionId, JSONObject body) throws JSONException {
        User user = findByEmail(body.getString("email"));
        if (user == null || !user.passwordHash.equals(body.getString("password")))
            return fault(WRONG_CREDENTIALS);
        String newEmail = body.getString("newEmail");
        if (!newEmail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return fault(INCORRECT_EMAIL);
        User other = findByEmail(newEmail);
        if (other != null && other != user)
            return fault(EXISTING_EMAIL);
        user.email = newEmail;
        if (!user.activated) {
            String token = randomToken(12);
            activations.put(token, user.id);
            mailSenders.add(sessionId);
            System.out.println("stand-in: activation mail to " + newEmail + ": " + imageBase + "activate/" + token);
        }
        return signIn(sessionId, user);
    }

    private JSONObject updateProfile(User user, JSONObject body) throws JSONException {
        String name = body.getString("name");
        String email = body.getString("email");
        int bits = 0;
        if (name.trim().isEmpty())
            bits |= INCORRECT_NAME;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            bits |= INCORRECT_EMAIL;
        User other = findByEmail(email);
        if (other != null && other != user)
            bits |= EXISTING_EMAIL;
        if (bits != 0)
            return fault(bits);
        user.name = name;
        user.email = email;
        String newPassword = body.optString("newPassword", "");
        if (!newPassword.isEmpty() && !newPassword.equals("null"))
            user.passwordHash = newPassword;
        return new JSONObject();
    }

    synchronized JSONObject updateAvatar(String sessionId, byte[] jpeg) throws JSONException {
        Integer userId = sessionId == null ? null : sessions.get(sessionId);
        if (userId == null)
            return error(USER_REQUIRED, "UserRequired", 0);
        users.get(userId).avatar = jpeg;
        return new JSONObject();
    }

    /** The stored avatar of "<userID>.jpg", or null. */
    synchronized byte[] avatar(String file) {
        try {
            User user = users.get(Integer.parseInt(file.replaceAll("\\..*$", "")));
            return user == null ? null : user.avatar;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject progress(User user) throws JSONException {
        JSONArray lessons = new JSONArray();
        for (JSONObject lesson : user.lessons.values()) {
            JSONArray quizzes = new JSONArray();
            for (Map.Entry<Integer, JSONObject> quiz : user.quizzes.entrySet()) {
                if (lesson.getInt("lessonID") == quizLessons.getOrDefault(quiz.getKey(), -1))
                    quizzes.put(quiz.getValue());
            }
            lessons.put(new JSONObject(lesson.toString()).put("quizzes", quizzes));
        }
        return new JSONObject().put("points", points(user)).put("progress", lessons);
    }

    /** A pushed lesson is completed when it is no longer started and was scored at least 1. */
    private static boolean completed(JSONObject lesson) throws JSONException {
        return !lesson.getBoolean("isStarted") && lesson.getInt("bestScore") >= 1;
    }

    private JSONObject pushProgress(User user, JSONObject body) throws JSONException {
        List<Integer> before = unlockedAchievements(user);
        JSONArray lessons = body.getJSONArray("lessonProgress");
        JSONArray lessonIds = new JSONArray();
        for (int i = 0; i < lessons.length(); i++) {
            JSONObject lesson = lessons.getJSONObject(i);
            JSONObject old = user.lessons.get(lesson.getInt("lessonID"));
            int best = Math.max(lesson.getInt("bestScore"), lesson.getInt("score"));
            if (old != null)
                best = Math.max(best, old.getInt("bestScore"));
            // Once finished, a lesson stays finished.
            boolean finished = completed(lesson) || lesson.optBoolean("isCompleted") || old != null && old.getBoolean("isCompleted");
            user.lessons.put(lesson.getInt("lessonID"), new JSONObject().put("lessonID", lesson.getInt("lessonID"))
                    .put("score", lesson.getInt("score")).put("bestScore", best).put("attempt", lesson.getInt("attempt"))
                    .put("isStarted", lesson.getBoolean("isStarted")).put("activeQuizID", lesson.optInt("activeQuizID"))
                    .put("isCompleted", finished));
            lessonIds.put(lesson.getInt("lessonID"));
        }
        JSONArray quizzes = body.getJSONArray("quizProgress");
        JSONArray quizIds = new JSONArray();
        for (int i = 0; i < quizzes.length(); i++) {
            JSONObject quiz = quizzes.getJSONObject(i);
            user.quizzes.put(quiz.getInt("quizID"), new JSONObject().put("quizID", quiz.getInt("quizID"))
                    .put("score", quiz.getDouble("score")).put("time", quiz.getInt("time")).put("attempt", quiz.getInt("attempt")));
            quizIds.put(quiz.getInt("quizID"));
        }
        JSONArray exchanges = body.getJSONArray("pointExchanges");
        JSONArray exchangeIds = new JSONArray();
        for (int i = 0; i < exchanges.length(); i++) {
            user.exchanges.add(exchanges.getJSONObject(i));
            exchangeIds.put(exchanges.getJSONObject(i).getInt("quizID"));
        }
        JSONArray unlocked = new JSONArray();
        for (int id : unlockedAchievements(user)) {
            if (!before.contains(id) && !user.achievements.contains(id)) {
                user.achievements.add(id);
                unlocked.put(achievementJson(id));
            }
        }
        return new JSONObject().put("points", points(user)).put("lessons", lessonIds).put("quizzes", quizIds)
                .put("exchanges", exchangeIds).put("isUserAffected", lessons.length() + quizzes.length() + exchanges.length() > 0)
                .put("achievements", unlocked);
    }

    /** This course's points: the best scores less the points spent. */
    int points(User user) {
        int points = 0;
        try {
            for (JSONObject lesson : user.lessons.values())
                points += Math.max(0, lesson.getInt("bestScore"));
            for (JSONObject exchange : user.exchanges)
                points -= exchange.getInt("points");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return points;
    }

    private List<Integer> unlockedAchievements(User user) throws JSONException {
        int completedLessons = 0;
        for (JSONObject lesson : user.lessons.values()) {
            if (lesson.getBoolean("isCompleted"))
                completedLessons++;
        }
        Map<String, Integer> measures = new HashMap<>();
        measures.put("lessons", completedLessons);
        measures.put("quizzes", user.quizzes.size());
        measures.put("points", points(user));
        List<Integer> unlocked = new ArrayList<>();
        JSONArray all = seed.getJSONArray("achievements");
        for (int i = 0; i < all.length(); i++) {
            JSONObject achievement = all.getJSONObject(i);
            if (measures.get(achievement.getString("rule")) >= achievement.getInt("target"))
                unlocked.add(achievement.getInt("id"));
        }
        return unlocked;
    }

    private JSONObject achievementJson(int id) throws JSONException {
        JSONArray all = seed.getJSONArray("achievements");
        for (int i = 0; i < all.length(); i++) {
            JSONObject achievement = all.getJSONObject(i);
            if (achievement.getInt("id") == id)
                return new JSONObject().put("id", id).put("title", achievement.getString("title"))
                        .put("description", achievement.getString("description")).put("points", achievement.getInt("points"))
                        .put("icon", imageBase + "achievements/" + id + ".png").put("color", achievement.getString("color"));
        }
        throw new IllegalArgumentException("achievement " + id);
    }

    private JSONObject profile(User user) throws JSONException {
        JSONArray achievements = new JSONArray();
        List<Integer> unlocked = unlockedAchievements(user);
        JSONArray all = seed.getJSONArray("achievements");
        for (int i = 0; i < all.length(); i++) {
            int id = all.getJSONObject(i).getInt("id");
            achievements.put(achievementJson(id).put("isUnlocked", unlocked.contains(id)));
        }
        return new JSONObject().put("name", user.name).put("email", user.email).put("hasAvatar", user.avatar != null)
                .put("connectedServices", new JSONArray(user.services.keySet())).put("points", points(user))
                .put("totalPoints", points(user) + user.otherPoints).put("achievements", achievements);
    }

    private JSONObject leaderboard(boolean global) throws JSONException {
        List<User> ranked = new ArrayList<>(users.values());
        ranked.sort(Comparator.comparingInt((User u) -> -(points(u) + (global ? u.otherPoints : 0))).thenComparingInt(u -> u.id));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            User user = ranked.get(i);
            rows.put(new JSONObject().put("userID", user.id).put("name", user.name).put("rank", i + 1)
                    .put("hasAvatar", user.avatar != null).put("score", points(user) + (global ? user.otherPoints : 0)));
        }
        return new JSONObject().put("leaderboard", rows);
    }

    private JSONObject discussion(int lessonId, int index, int count) throws JSONException {
        List<JSONObject> thread = new ArrayList<>();
        addReplies(lessonId, null, 0, thread);
        JSONArray page = new JSONArray();
        for (int i = index; i < Math.min(thread.size(), index + count); i++)
            page.put(thread.get(i).put("number", i + 1));
        return new JSONObject().put("id", lessonId).put("index", index).put("count", thread.size()).put("posts", page);
    }

    /** Appends the posts under parentId in thread order: each post, then its replies. */
    private void addReplies(int lessonId, Integer parentId, int depth, List<JSONObject> thread) throws JSONException {
        for (Post post : posts) {
            boolean sameParent = parentId == null ? post.parentId == null : parentId.equals(post.parentId);
            if (post.lessonId != lessonId || !sameParent)
                continue;
            User author = users.get(post.userId);
            thread.add(new JSONObject().put("id", post.id).put("parentID", post.parentId == null ? JSONObject.NULL : post.parentId)
                    .put("userID", post.userId).put("userName", author.name).put("text", post.text).put("date", post.date)
                    .put("depth", depth).put("hasAvatar", author.avatar != null));
            addReplies(lessonId, post.id, depth + 1, thread);
        }
    }

    private JSONObject addPost(User user, JSONObject body) throws JSONException {
        Post post = new Post();
        post.id = nextPostId++;
        post.lessonId = body.getInt("lessonID");
        post.parentId = body.isNull("parentID") || !body.has("parentID") ? null : body.getInt("parentID");
        post.userId = user.id;
        post.text = body.getString("text");
        post.date = Instant.now().toString();
        posts.add(post);
        return new JSONObject().put("id", post.id);
    }

    private JSONObject changePost(User user, boolean remove, JSONObject body) throws JSONException {
        int postId = body.getInt("postID");
        for (Post post : posts) {
            if (post.id != postId)
                continue;
            if (post.userId != user.id)
                return fault(WRONG_CREDENTIALS);
            if (remove) {
                posts.remove(post);
                for (Post reply : posts) {
                    if (Integer.valueOf(postId).equals(reply.parentId))
                        reply.parentId = post.parentId;
                }
            } else {
                post.text = body.getString("text");
            }
            return new JSONObject();
        }
        return error(ARGUMENT_MISSING, "ArgumentMissing", 0);
    }

    /** The certificate of the signed-in user who finished the course, or null. */
    synchronized byte[] certificate(String sessionId) throws JSONException {
        Integer userId = sessionId == null ? null : sessions.get(sessionId);
        if (userId == null)
            return null;
        User user = users.get(userId);
        for (int lessonId : lessonIds) {
            JSONObject lesson = user.lessons.get(lessonId);
            if (lesson == null || !lesson.getBoolean("isCompleted"))
                return null;
        }
        return StandInServer.placeholder(new Color(0xFFF8E1), 800, 560, new String[]{"Certificate",
                course.getJSONObject("course").getString("name"), "awarded to " + user.name});
    }

    /** That many random bytes, URL-safe Base64: a session id or an activation link's token. */
    private String randomToken(int bytes) {
        byte[] token = new byte[bytes];
        random.nextBytes(token);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
    }

    /** Opening an activation mail's link: activates its account, true if the link was known. */
    synchronized boolean activate(String token) {
        Integer userId = activations.remove(token);
        if (userId == null)
            return false;
        users.get(userId).activated = true;
        return true;
    }

    private JSONObject signIn(String sessionId, User user) throws JSONException {
        User guest = guests.remove(sessionId);
        if (guest != null)
            pushProgress(user, new JSONObject().put("lessonProgress", new JSONArray(guest.lessons.values()))
                    .put("quizProgress", new JSONArray(guest.quizzes.values())).put("pointExchanges", new JSONArray(guest.exchanges)));
        sessions.put(sessionId, user.id);
        return new JSONObject().put("user", userJson(user));
    }

    private User newUser(String email, String name) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.name = name;
        user.passwordHash = "";
        user.activated = true;
        users.put(user.id, user);
        return user;
    }

    private User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email))
                return user;
        }
        return null;
    }

    private static JSONObject userJson(User user) throws JSONException {
        return new JSONObject().put("id", user.id).put("email", user.email).put("name", user.name)
                .put("hasAvatar", user.avatar != null);
    }

    private static String resource(String name) {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }
}
