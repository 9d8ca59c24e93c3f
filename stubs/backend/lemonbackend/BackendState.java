// Backend replacement: the state and the calls of the replacement server. Seeded from
// stubs/backend/backend-data.json; users, catalogue, seminars and points live in memory and every
// write changes what later reads return.
package lemonbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class BackendState {
    static final String COOKIE_ERROR = "Cookie ERROR - cookie is not valid";
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Booking types of points (1..10 in the app's overview). */
    static final int BOOK_CONTENT = 1, BOOK_COURSE = 2, BOOK_CERTIFICATE = 3, BOOK_RATING = 4, BOOK_COMMENT = 5, BOOK_NEWS = 6;

    private final String mmBase;
    private final JsonObject mmSeed;
    private final Map<String, byte[]> mmFiles = new ConcurrentHashMap<>();
    private final JsonObject mmFileSpecs;
    private final Map<String, Integer> mmSessions = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> mmUsers = new LinkedHashMap<>();
    /** Rows written by users, by table name ("customerContents", "favorites", ...). */
    private final Map<String, JsonArray> mmRows = new HashMap<>();
    private final List<String> mmOutbox = new ArrayList<>();
    private int mmNextId = 1000;

    BackendState(Path dataFile, String baseUrl) throws IOException {
        mmBase = baseUrl;
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        mmSeed = JsonParser.parseString(text).getAsJsonObject();
        mmFileSpecs = mmSeed.getAsJsonObject("files");
        for (JsonElement u : mmSeed.getAsJsonArray("users")) mmUsers.put(u.getAsJsonObject().get("id").getAsInt(), u.getAsJsonObject());
        rows("pointsBookings").addAll(mmSeed.getAsJsonArray("pointsBookings"));
        rows("customerSeminars").addAll(mmSeed.getAsJsonArray("customerSeminars"));
    }

    private static byte[] makeFile(String name, JsonObject spec) {
        String title = str(spec, "title");
        switch (str(spec, "kind")) {
            case "pdf": {
                JsonArray pages = spec.getAsJsonArray("pages");
                String[] texts = new String[pages.size()];
                for (int i = 0; i < texts.length; i++) texts[i] = pages.get(i).getAsString();
                return GeneratedFiles.pdf(texts);
            }
            case "image":
                return GeneratedFiles.image(spec.get("w").getAsInt(), spec.get("h").getAsInt(),
                        Integer.parseInt(str(spec, "color"), 16), title, name.endsWith(".jpg") ? "jpg" : "png");
            case "wbt": return GeneratedFiles.wbt(title, spec.get("pages").getAsInt());
            case "feedback": return GeneratedFiles.feedbackForm(title);
            case "wav": return GeneratedFiles.wav(spec.get("seconds").getAsDouble(), 440);
            case "avi": return GeneratedFiles.avi(160, 120, spec.get("frames").getAsInt());
            case "html": return GeneratedFiles.html(title, str(spec, "body")).getBytes(StandardCharsets.UTF_8);
            default: throw new IllegalArgumentException("unknown file kind for " + name);
        }
    }

    /** A served file by its path below "files/", or null; seeded files are made on first use. */
    public byte[] file(String path) {
        JsonObject spec = mmFileSpecs.getAsJsonObject(path);
        return spec == null ? mmFiles.get(path) : mmFiles.computeIfAbsent(path, p -> makeFile(p, spec));
    }

    /** Mails the server has "sent" (new passwords), newest last. */
    public synchronized List<String> outbox() { return new ArrayList<>(mmOutbox); }

    /** A copy of the rows stored for users in this table (e.g. "supportEntries"). */
    public synchronized JsonArray storedRows(String table) { return rows(table).deepCopy(); }

    // ---------------------------------------------------------------------------------------------

    synchronized LemonBackend.Resp call(LemonBackend.Req r) {
        String sys = r.p("systemuserName");
        if (sys != null && !sys.equals(str(mmSeed, "systemUserName"))) return answer(err("unknown systemuserName " + sys));
        switch (r.name) {
            case "login": return login(r);
            case "changePassword": return answer(changePassword(r));
            case "requestNewPassword": return answer(requestNewPassword(r));
            case "sendServerErrorFromMobile":
                System.out.println("lemonbackend: error from mobile: " + r.p("errorMessage"));
                return answer(ok());
            default:
        }
        Integer userId = r.session == null ? null : mmSessions.get(r.session);
        Integer accountId = r.i("accountId");
        if (userId == null || !mmUsers.containsKey(userId) || (accountId != null && !accountId.equals(userId))) {
            return answer(err(COOKIE_ERROR));
        }
        JsonObject u = mmUsers.get(userId);
        JsonObject a = callAsUser(r, u);
        if (a == null) return new LemonBackend.Resp(404, err("unknown call " + r.name));
        LemonBackend.Resp resp = answer(a);
        if (r.name.equals("logout") || r.name.equals("deleteAccount")) {
            mmSessions.values().removeIf(userId::equals);
            resp.setCookie = "";
        }
        return resp;
    }

    private JsonObject callAsUser(LemonBackend.Req r, JsonObject u) {
        int uid = id(u);
        switch (r.name) {
            case "getCoursesAndContents": return coursesAndContents(uid);
            case "contentSeen": return contentSeen(uid, r);
            case "contentFinished": return finish(uid, "contentId", r.i("contentId"));
            case "courseFinished": return finish(uid, "courseId", r.i("courseId"));
            case "trainingFinished": return testFinished(uid, "courseId", r);
            case "contentTestFinished": return testFinished(uid, "contentId", r);
            case "certificateFinished":
            case "certificateFinishedWithoutContentId":
            case "certificateFinishedWithoutCourseId": return certificateFinished(u, r);
            case "getCertificates": return with(ok(), "data", with(new JsonObject(), "customerCertificates", mine("certificates", uid)));
            case "certificateFailed": return certificateFailed(uid, r);
            case "cancelCertification":
                removeRows("certificates", c -> intOf(c, "customerId") == uid && eq(c, "courseId", r.i("courseId")));
                return ok();
            case "contentRated": return rateOrComment(uid, r, "ratings", "rating", BOOK_RATING, "pointsForRating");
            case "contentCommented": return rateOrComment(uid, r, "comments", "comment", BOOK_COMMENT, "pointsForComment");
            case "newsDownloaded": return newsDownloaded(uid, r);
            case "newsSeen": return newsSeen(uid, r.i("newsId"));
            case "removeLearningProgress":
                for (String t : new String[] {"customerContents", "contentsFinished", "testResults"}) {
                    removeRows(t, row -> intOf(row, "customerId") == uid);
                }
                return ok();
            case "getPointsCollected": {
                int sum = 0;
                for (JsonElement b : mine("pointsBookings", uid)) sum += Math.max(0, intOf(b.getAsJsonObject(), "amount"));
                return with(ok(), "pointsCollected", sum);
            }
            case "getPointsBookingStatistics": return bookingStatistics(uid);
            case "getPointsBalance": return with(ok(), "points", balance(uid));
            case "getSeminars": return with(ok(), "answer", seminars(uid));
            case "getWaitingPositionInSeminar": return waitingPosition(uid, r.i("seminarVenueId"));
            case "getFreePlacesInSeminar": {
                JsonObject venue = byId("seminarVenues", r.i("seminarVenueId"));
                return venue == null ? err("unknown seminar venue") : with(ok(), "freePlaces", freePlaces(venue));
            }
            case "bookSeminar": return bookSeminar(uid, r.i("seminarVenueId"));
            case "cancelSeminar": return cancelSeminar(uid, r.i("seminarVenueId"));
            case "markSeminar": return markSeminar(uid, r.i("seminarVenueId"));
            case "unmarkSeminar": {
                JsonObject mark = customerSeminar(uid, r.i("seminarVenueId"), s -> s == 1);
                if (mark == null) return err("seminar not noted");
                rows("customerSeminars").remove(mark);
                return with(with(ok(), "customerSeminarId", id(mark)), "state", 0);
            }
            case "updatePushToken":
                removeRows("pushTokens", t -> intOf(t, "customerId") == uid && r.p("UDID").equals(str(t, "UDID")));
                return store(uid, "pushTokens", r, "UDID", "pushToken", "platform");
            case "commentSeminar":
                if (byId("seminarVenues", r.i("seminarVenueId")) == null) return err("unknown seminar venue");
                return store(uid, "seminarQuestions", r, "seminarVenueId", "comment");
            case "saveContentFeedbackResult":
                try {
                    JsonParser.parseString(r.p("feedbackJson")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return err("feedback is not a JSON object");
                }
                return store(uid, "feedbacks", r, "contentId", "feedbackJson");
            case "searchUser": {
                String q = String.valueOf(r.p("email")).trim().toLowerCase(Locale.ROOT);
                return customers(x -> id(x) != uid && q.length() >= 3 && str(x, "email").toLowerCase(Locale.ROOT).contains(q));
            }
            case "getUserForIds": {
                Set<Integer> ids = new java.util.HashSet<>();
                for (JsonElement e : JsonParser.parseString(r.p("ids")).getAsJsonObject().getAsJsonArray("ids")) ids.add(e.getAsInt());
                return customers(x -> ids.contains(id(x)));
            }
            case "uploadChatImage": {
                byte[] img = r.file("image");
                if (img == null || img.length == 0) return err("no image");
                String path = "chat/" + UUID.randomUUID() + ".jpg";
                mmFiles.put(path, img);
                return with(ok(), "imagePath", mmBase + "files/" + path);
            }
            case "saveProfilePicture": {
                byte[] img = r.file("image");
                if (img == null || img.length == 0) return err("no image");
                String path = "avatars/" + uid + "_" + nextId() + ".png";
                mmFiles.put(path, img);
                u.addProperty("avatarUrl", mmBase + "files/" + path);
                return with(ok(), "avatarUrl", mmBase + "files/" + path);
            }
            case "getProfilePicture": {
                JsonObject other = mmUsers.get(r.i("accountIdOfPicture"));
                return other == null ? err("unknown account") : with(ok(), "avatarUrl", other.get("avatarUrl"));
            }
            case "addContentFavorite": return favorite(uid, r.i("contentId"), true);
            case "removeContentFavorite": return favorite(uid, r.i("contentId"), false);
            case "dialogSeen": return dialogSeen(u, r.p("textRuleIds"));
            case "requestContentApproval": return requestApproval(uid, r.i("contentId"), r.i("courseId"));
            case "sendSupportEntry":
                if (r.p("comment") == null || r.p("comment").isBlank()) return err("empty support entry");
                return store(uid, "supportEntries", r, "type", "contentId", "comment");
            case "logout": return ok();
            case "deleteAccount":
                mmUsers.remove(uid);
                mmRows.values().forEach(t -> removeIn(t, row -> row.has("customerId") && intOf(row, "customerId") == uid));
                return ok();
            default: return null;
        }
    }

    // --- account -----------------------------------------------------------------------------------

    private LemonBackend.Resp login(LemonBackend.Req r) {
        JsonObject u = userByEmail(r.p("email"));
        if (u == null || !str(u, "password").equals(r.p("password"))) return answer(err("Login failed: wrong e-mail or password"));
        String token = UUID.randomUUID().toString();
        mmSessions.put(token, id(u));
        JsonObject a = ok();
        a.addProperty("accountId", id(u));
        for (String k : new String[] {"firstName", "lastName", "email", "avatarUrl"}) a.add(k, u.get(k));
        a.addProperty("points", balance(id(u)));
        a.add("pointsForRating", mmSeed.get("pointsForRating"));
        a.add("supportEmail", mmSeed.get("supportEmail"));
        a.add("countyCode", u.get("countryCode"));
        a.addProperty("mustChangePassword", u.get("mustChangePassword").getAsBoolean() ? 1 : 0);
        // Only a client that sends its version can be told to update.
        Integer version = r.i("appVersion");
        a.addProperty("appUpdateRequired", version != null && version < mmSeed.get("minAppVersion").getAsInt() ? 1 : 0);
        for (String k : new String[] {"logoFilename", "certificateBackgroundFilename"}) {
            a.add(k, mmSeed.get(k));
            a.addProperty(k.replace("Filename", "Url"), mmBase + "files/images/" + str(mmSeed, k));
        }
        a.add("config", u.get("config"));
        LemonBackend.Resp resp = answer(a);
        resp.setCookie = token;
        return resp;
    }

    private JsonObject changePassword(LemonBackend.Req r) {
        JsonObject u = userByEmail(r.p("email"));
        if (u == null || !str(u, "password").equals(r.p("password"))) return err("wrong e-mail or password");
        String pw = r.p("newPassword");
        if (pw == null || pw.length() < 4 || pw.equals(r.p("password"))) return err("new password not accepted");
        u.addProperty("password", pw);
        u.addProperty("mustChangePassword", false);
        return ok();
    }

    /** Sets a new random password, which must be changed at the next login, and "mails" it. */
    private JsonObject requestNewPassword(LemonBackend.Req r) {
        JsonObject u = userByEmail(r.p("email"));
        if (u == null) return err("unknown e-mail");
        String pw = Long.toString(Math.abs(new java.util.Random().nextLong()), 36).substring(0, 8);
        u.addProperty("password", pw);
        u.addProperty("mustChangePassword", true);
        mmOutbox.add(str(u, "email") + ": your new password is " + pw);
        System.out.println("lemonbackend: mail to " + mmOutbox.get(mmOutbox.size() - 1));
        return ok();
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : mmUsers.values()) if (str(u, "email").equalsIgnoreCase(String.valueOf(email).trim())) return u;
        return null;
    }

    private JsonObject customer(JsonObject u) {
        JsonObject c = new JsonObject();
        for (String k : new String[] {"id", "firstName", "lastName", "email", "avatarUrl"}) c.add(k, u.get(k));
        return c;
    }

    private JsonObject customers(Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonObject u : mmUsers.values()) if (filter.test(u)) list.add(customer(u));
        return with(ok(), "data", with(new JsonObject(), "customers", list));
    }

    private JsonObject dialogSeen(JsonObject u, String json) {
        JsonArray ids = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("ids");
        JsonObject config = u.getAsJsonObject("config");
        JsonArray greetingIds = config.has("userGreetingIds") && config.get("userGreetingIds").isJsonArray()
                ? config.getAsJsonArray("userGreetingIds") : new JsonArray();
        rows("dialogsSeen").add(with(with(new JsonObject(), "customerId", id(u)), "ids", ids));
        // The greeting is shown until the user has seen every text rule of it.
        boolean all = true;
        for (JsonElement g : greetingIds) all &= ids.contains(g);
        if (all) {
            config.add("userGreeting", JsonNull.INSTANCE);
            config.add("userGreetingIds", JsonNull.INSTANCE);
            config.add("userGreetingButtonIds", JsonNull.INSTANCE);
        }
        return ok();
    }

    // --- catalogue and learning --------------------------------------------------------------------

    private JsonObject coursesAndContents(int uid) {
        JsonArray contents = new JsonArray(), forCourses = new JsonArray(), courseQ = new JsonArray(), contentQ = new JsonArray();
        Set<Integer> inCourses = new java.util.HashSet<>();
        for (JsonElement cc : seed("courseContents")) inCourses.add(intOf(cc.getAsJsonObject(), "contentId"));
        for (JsonElement e : seed("contents")) {
            JsonObject c = withFileSize(e.getAsJsonObject());
            if (!c.get("categoryId").isJsonNull()) contents.add(c);
            if (inCourses.contains(id(c))) forCourses.add(c);
        }
        for (JsonElement e : seed("questions")) {
            JsonObject q = e.getAsJsonObject();
            (q.get("courseId").isJsonNull() ? contentQ : courseQ).add(q);
        }
        JsonObject d = new JsonObject();
        d.add("Courses", seed("courses"));
        d.add("CourseContents", seed("courseContents"));
        d.add("Contents", contents);
        d.add("ContentsForCourses", forCourses);
        d.add("ContentApprovalRequests", mine("approvals", uid));
        d.add("Categories", seed("categories"));
        d.add("CoursesQuestions", courseQ);
        d.add("ContentQuestions", contentQ);
        d.add("ContentsFinished", mine("contentsFinished", uid));
        d.add("CustomerContents", mine("customerContents", uid));
        d.add("News", seed("news"));
        d.add("NewsCategories", seed("newsCategories"));
        d.add("CustomerNews", mine("customerNews", uid));
        d.add("CustomerFavorites", mine("favorites", uid));
        return with(ok(), "data", d);
    }

    /** A copy of the content with the size of its served file. */
    private JsonObject withFileSize(JsonObject content) {
        String url = str(content, "contentUrl");
        byte[] data = url.startsWith(mmBase + "files/") ? file(url.substring(mmBase.length() + 6)) : null;
        if (data == null) return content;
        JsonObject c = content.deepCopy();
        c.addProperty("fileSize", data.length);
        return c;
    }

    /** The user's progress row of a content, made on first use. */
    private JsonObject customerContent(int uid, int contentId) {
        for (JsonElement e : rows("customerContents")) {
            JsonObject row = e.getAsJsonObject();
            if (intOf(row, "customerId") == uid && intOf(row, "contentId") == contentId) return row;
        }
        JsonObject row = newRow(uid);
        row.addProperty("contentId", contentId);
        row.add("courseId", JsonNull.INSTANCE);
        row.addProperty("progress", 0.0);
        row.add("contentCookie", JsonNull.INSTANCE);
        row.add("seenDate", JsonNull.INSTANCE);
        row.add("vote", JsonNull.INSTANCE);
        row.add("lastTestDate", JsonNull.INSTANCE);
        row.addProperty("testTries", 0);
        rows("customerContents").add(row);
        return row;
    }

    private JsonObject contentSeen(int uid, LemonBackend.Req r) {
        Integer contentId = r.i("contentId");
        Double progress = r.d("progress");
        if (byId("contents", contentId) == null || progress == null) return err("unknown content or no progress");
        JsonObject row = customerContent(uid, contentId);
        row.addProperty("progress", progress);
        if (r.p("cookieString") != null) row.addProperty("contentCookie", r.p("cookieString"));
        row.addProperty("seenDate", now());
        return ok();
    }

    /** Content or course finished: once per user, with its points booked. */
    private JsonObject finish(int uid, String key, Integer refId) {
        boolean course = key.equals("courseId");
        JsonObject item = byId(course ? "courses" : "contents", refId);
        if (item == null) return err("unknown " + (course ? "course" : "content"));
        boolean done = false;
        for (JsonElement e : mine("contentsFinished", uid)) done |= eq(e.getAsJsonObject(), key, refId);
        int points = done ? 0 : intOf(item, "points");
        if (!done) {
            JsonObject row = newRow(uid);
            row.addProperty("contentId", course ? null : refId);
            row.addProperty("courseId", course ? refId : null);
            row.addProperty("pointsReceived", points);
            rows("contentsFinished").add(row);
            book(uid, course ? BOOK_COURSE : BOOK_CONTENT, points, str(item, "title"), course ? "Course finished" : "Content finished");
            if (!course) customerContent(uid, refId).addProperty("progress", 1.0);
        }
        return with(with(ok(), "newPointsSum", balance(uid)), "pointsReceived", points);
    }

    /** A training (course) or content test result; a content test counts a try and keeps its limit. */
    private JsonObject testFinished(int uid, String key, LemonBackend.Req r) {
        Integer refId = r.i(key);
        JsonObject item = byId(key.equals("courseId") ? "courses" : "contents", refId);
        Integer correct = r.i("correctCount"), count = r.i("questionCount");
        if (item == null || correct == null || count == null || correct > count) return err("bad test result");
        JsonArray answers = JsonParser.parseString(r.p("answers")).getAsJsonObject().getAsJsonArray("answers");
        if (key.equals("contentId")) {
            JsonObject cc = customerContent(uid, refId);
            int max = intOf(item, "testTriesCount");
            if (max > 0 && intOf(cc, "testTries") >= max) return err("no test tries left");
            cc.addProperty("testTries", intOf(cc, "testTries") + 1);
            cc.addProperty("lastTestDate", now());
        }
        JsonObject row = newRow(uid);
        row.addProperty(key, refId);
        row.addProperty("correctCount", correct);
        row.addProperty("questionCount", count);
        row.addProperty("finished", "1".equals(r.p("finished")));
        row.add("answers", answers);
        rows("testResults").add(row);
        return ok();
    }

    private JsonObject certificateFinished(JsonObject u, LemonBackend.Req r) {
        int uid = id(u);
        Integer courseId = r.i("courseId"), contentId = r.i("contentId");
        JsonObject item = courseId != null ? byId("courses", courseId) : byId("contents", contentId);
        Integer correct = r.i("correctCount");
        if (item == null || correct == null) return err("unknown course or content");
        int needed = intOf(item, courseId != null ? "correct_count_for_certificate" : "correctCountForTestFinished");
        if (correct < needed) return err("certificate needs " + needed + " correct answers");
        Date validUntil;
        try {
            validUntil = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(r.p("validUntil"));
        } catch (Exception e) {
            return err("bad validUntil");
        }
        removeRows("certificates", c -> intOf(c, "customerId") == uid && eq(c, "courseId", courseId) && eq(c, "contentId", contentId));
        JsonObject cert = newRow(uid);
        int certId = id(cert);
        String name = "certificate_" + certId;
        String title = str(item, "title");
        mmFiles.put("certificates/" + name + ".pdf", GeneratedFiles.pdf("Certificate\n\n" + str(u, "firstName") + " "
                + str(u, "lastName") + "\nhas passed\n" + title + "\n\nvalid until " + r.p("validUntil")));
        byte[] png = r.file("image");
        mmFiles.put("certificates/" + name + ".png", png != null && png.length > 0 ? png
                : GeneratedFiles.image(842, 595, 0x2a7ab0, "Certificate: " + title, "png"));
        mmFiles.put("certificates/" + name + "_thumb.png", GeneratedFiles.image(210, 148, 0x2a7ab0, title, "png"));
        cert.addProperty("courseId", courseId);
        cert.addProperty("contentId", contentId);
        cert.addProperty("certificateFileUrl", mmBase + "files/certificates/" + name + ".pdf");
        cert.addProperty("filename", name + ".pdf");
        cert.addProperty("certificatePngFileUrl", mmBase + "files/certificates/" + name + ".png");
        cert.addProperty("thumbnailFileUrl", mmBase + "files/certificates/" + name + "_thumb.png");
        cert.addProperty("validUntil", new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format(validUntil));
        cert.addProperty("refId", r.p("refId"));
        rows("certificates").add(cert);
        int points = intOf(item, courseId != null ? "points_test_certificate" : "points");
        book(uid, BOOK_CERTIFICATE, points, title, "Certificate");
        return with(ok(), "certificate", cert);
    }

    private JsonObject certificateFailed(int uid, LemonBackend.Req r) {
        JsonObject course = byId("courses", r.i("courseId"));
        if (course == null) return err("unknown course");
        JsonObject row = newRow(uid);
        row.addProperty("courseId", id(course));
        rows("certificateFailures").add(row);
        return ok();
    }

    /** A rating (1..5) or comment; the first one per content earns the seeded points. */
    private JsonObject rateOrComment(int uid, LemonBackend.Req r, String table, String field, int type, String pointsKey) {
        Integer contentId = r.i("contentId");
        JsonObject content = byId("contents", contentId);
        String value = r.p(field);
        if (content == null || value == null || value.isBlank()) return err("unknown content or empty " + field);
        if (field.equals("rating")) {
            Integer rating = r.i("rating");
            if (rating == null || rating < 1 || rating > 5) return err("rating must be 1..5");
            customerContent(uid, contentId).addProperty("vote", rating);
        }
        boolean first = true;
        for (JsonElement e : mine(table, uid)) first &= !eq(e.getAsJsonObject(), "contentId", contentId);
        if (field.equals("rating")) removeRows(table, x -> intOf(x, "customerId") == uid && eq(x, "contentId", contentId));
        store(uid, table, r, "contentId", field);
        int points = first ? mmSeed.get(pointsKey).getAsInt() : 0;
        book(uid, type, points, str(content, "title"), field.equals("rating") ? "Rating" : "Comment");
        return with(with(ok(), "newPointSum", balance(uid)), "pointsReceived", points);
    }

    private JsonObject newsRow(int uid, Integer newsId) {
        if (byId("news", newsId) == null) return null;
        for (JsonElement e : rows("customerNews")) {
            JsonObject row = e.getAsJsonObject();
            if (intOf(row, "customerId") == uid && eq(row, "newsId", newsId)) return row;
        }
        JsonObject row = newRow(uid);
        row.addProperty("newsId", newsId);
        row.add("seenDate", JsonNull.INSTANCE);
        row.addProperty("downloaded", 0);
        rows("customerNews").add(row);
        return row;
    }

    private JsonObject newsDownloaded(int uid, LemonBackend.Req r) {
        JsonObject row = newsRow(uid, r.i("newsId"));
        if (row == null) return err("unknown news");
        row.addProperty("downloaded", 1);
        row.addProperty("filesize", r.i("filesize"));
        return ok();
    }

    private JsonObject newsSeen(int uid, Integer newsId) {
        JsonObject row = newsRow(uid, newsId);
        if (row == null) return err("unknown news");
        int points = 0;
        if (row.get("seenDate").isJsonNull()) {
            row.addProperty("seenDate", now());
            JsonObject news = byId("news", newsId);
            points = intOf(news, "points");
            book(uid, BOOK_NEWS, points, str(news, "title"), "News read");
        }
        return with(with(ok(), "newPointSum", balance(uid)), "pointsReceived", points);
    }

    private JsonObject favorite(int uid, Integer contentId, boolean add) {
        if (byId("contents", contentId) == null) return err("unknown content");
        boolean had = removeRows("favorites", f -> intOf(f, "customerId") == uid && eq(f, "contentId", contentId));
        if (add) {
            JsonObject f = newRow(uid);
            f.addProperty("contentId", contentId);
            f.addProperty("crDate", now());
            rows("favorites").add(f);
        } else if (!had) {
            return err("not a favourite");
        }
        return ok();
    }

    private JsonObject requestApproval(int uid, Integer contentId, Integer courseId) {
        if ((contentId == null) == (courseId == null)) return err("give contentId or courseId");
        if (contentId != null ? byId("contents", contentId) == null : byId("courses", courseId) == null) return err("unknown item");
        for (JsonElement e : mine("approvals", uid)) {
            JsonObject a = e.getAsJsonObject();
            if (eq(a, "contentId", contentId) && eq(a, "courseId", courseId)) return ok();
        }
        JsonObject a = newRow(uid);
        a.addProperty("contentId", contentId);
        a.addProperty("courseId", courseId);
        a.addProperty("approved", 0);
        rows("approvals").add(a);
        return ok();
    }

    // --- points ------------------------------------------------------------------------------------

    private void book(int uid, int type, int amount, String refTitle, String text) {
        if (amount == 0) return;
        JsonObject b = newRow(uid);
        b.addProperty("bookingType", type);
        b.addProperty("refTitle", refTitle);
        b.addProperty("bookingText", text);
        b.addProperty("refSubTitle", "");
        b.addProperty("amount", amount);
        b.addProperty("creationDate", now());
        rows("pointsBookings").add(b);
    }

    private int balance(int uid) {
        int sum = 0;
        for (JsonElement b : mine("pointsBookings", uid)) sum += intOf(b.getAsJsonObject(), "amount");
        return sum;
    }

    private static final String[] ORDINALS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth"};

    private JsonObject bookingStatistics(int uid) {
        int[] sums = new int[11];
        JsonObject details = new JsonObject();
        for (JsonElement e : mine("pointsBookings", uid)) {
            JsonObject b = e.getAsJsonObject();
            int type = intOf(b, "bookingType");
            if (type < 1 || type > 10) continue;
            sums[type] += intOf(b, "amount");
            if (!details.has(ORDINALS[type - 1])) details.add(ORDINALS[type - 1], new JsonArray());
            details.getAsJsonArray(ORDINALS[type - 1]).add(b);
        }
        JsonArray statistics = new JsonArray();
        for (int t = 1; t <= 10; t++) {
            if (details.has(ORDINALS[t - 1])) statistics.add(with(with(new JsonObject(), "bookingType", t), "points", sums[t]));
        }
        JsonArray pointSums = new JsonArray();
        for (JsonElement g : seed("pointSumGroups")) {
            int sum = 0;
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("types")) sum += sums[t.getAsInt()];
            pointSums.add(with(with(new JsonObject(), "name", str(g.getAsJsonObject(), "name")), "points", sum));
        }
        JsonObject answer = with(new JsonObject(), "statistics", statistics);
        answer.add("details", details);
        answer.add("pointSums", pointSums);
        return with(ok(), "answer", answer);
    }

    // --- seminars: state 1 noted, 2 booked, 3 waiting list, 4 finished, 6 declined -------------------

    private JsonObject seminars(int uid) {
        JsonObject a = new JsonObject();
        for (String t : new String[] {"seminarFolders", "seminars", "venues", "trainers", "seminarVenueTrainers", "seminarMaterials"}) {
            a.add(t, seed(t));
        }
        JsonArray venues = new JsonArray();
        for (JsonElement e : seed("seminarVenues")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("freePlaces", freePlaces(v));
            venues.add(v);
        }
        a.add("seminarVenues", venues);
        a.add("customerSeminars", mine("customerSeminars", uid));
        return a;
    }

    private int freePlaces(JsonObject venue) {
        int booked = 0;
        for (JsonElement e : rows("customerSeminars")) {
            JsonObject s = e.getAsJsonObject();
            if (eq(s, "seminarVenueId", id(venue)) && intOf(s, "state") == 2) booked++;
        }
        return Math.max(0, intOf(venue, "places") - booked);
    }

    private JsonObject customerSeminar(int uid, Integer venueId, java.util.function.IntPredicate state) {
        for (JsonElement e : rows("customerSeminars")) {
            JsonObject s = e.getAsJsonObject();
            if (intOf(s, "customerId") == uid && eq(s, "seminarVenueId", venueId) && state.test(intOf(s, "state"))) return s;
        }
        return null;
    }

    private List<JsonObject> waitingList(int venueId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows("customerSeminars")) {
            JsonObject s = e.getAsJsonObject();
            if (eq(s, "seminarVenueId", venueId) && intOf(s, "state") == 3) list.add(s);
        }
        list.sort(java.util.Comparator.comparingInt(s -> intOf(s, "waitingNr")));
        return list;
    }

    private JsonObject waitingPosition(int uid, Integer venueId) {
        if (byId("seminarVenues", venueId) == null) return err("unknown seminar venue");
        List<JsonObject> list = waitingList(venueId);
        for (int i = 0; i < list.size(); i++) if (intOf(list.get(i), "customerId") == uid) return with(ok(), "waitingPosition", i + 1);
        return with(ok(), "waitingPosition", 0);
    }

    private JsonObject bookSeminar(int uid, Integer venueId) {
        JsonObject venue = byId("seminarVenues", venueId);
        if (venue == null || intOf(venue, "canceled") == 1) return err("seminar venue not bookable");
        if (customerSeminar(uid, venueId, s -> s == 2 || s == 3) != null) return err("already booked");
        JsonObject seminar = byId("seminars", intOf(venue, "seminarId"));
        rows("customerSeminars").remove(customerSeminar(uid, venueId, s -> s == 1));
        JsonObject s = newRow(uid);
        s.addProperty("seminarVenueId", venueId);
        boolean free = freePlaces(venue) > 0;
        s.addProperty("state", free ? 2 : 3);
        s.addProperty("approved", seminar != null && intOf(seminar, "approvalRequired") == 1 ? 0 : 1);
        s.add("comment", JsonNull.INSTANCE);
        s.addProperty("waitingNr", free ? null : waitingList(venueId).size() + 1);
        s.addProperty("modifiedDate", now());
        rows("customerSeminars").add(s);
        JsonObject a = with(with(ok(), "customerSeminarId", id(s)), "state", intOf(s, "state"));
        a.add("approved", s.get("approved"));
        a.add("waitingNr", s.get("waitingNr"));
        return a;
    }

    /** Frees the place; the first on the waiting list moves up into it. */
    private JsonObject cancelSeminar(int uid, Integer venueId) {
        JsonObject s = customerSeminar(uid, venueId, st -> st == 2 || st == 3);
        if (s == null) return err("not booked");
        rows("customerSeminars").remove(s);
        List<JsonObject> waiting = waitingList(venueId);
        if (intOf(s, "state") == 2 && !waiting.isEmpty()) {
            waiting.get(0).addProperty("state", 2);
            waiting.get(0).add("waitingNr", JsonNull.INSTANCE);
            waiting.remove(0);
        }
        for (int i = 0; i < waiting.size(); i++) waiting.get(i).addProperty("waitingNr", i + 1);
        return with(with(ok(), "customerSeminarId", id(s)), "state", 0);
    }

    private JsonObject markSeminar(int uid, Integer venueId) {
        if (byId("seminarVenues", venueId) == null) return err("unknown seminar venue");
        if (customerSeminar(uid, venueId, s -> s != 1) != null) return err("already booked or finished");
        JsonObject s = customerSeminar(uid, venueId, st -> st == 1);
        if (s == null) {
            s = newRow(uid);
            s.addProperty("seminarVenueId", venueId);
            s.addProperty("state", 1);
            s.addProperty("approved", 0);
            s.add("comment", JsonNull.INSTANCE);
            s.add("waitingNr", JsonNull.INSTANCE);
            s.addProperty("modifiedDate", now());
            rows("customerSeminars").add(s);
        }
        return with(with(ok(), "customerSeminarId", id(s)), "state", 1);
    }

    // --- helpers -----------------------------------------------------------------------------------

    private JsonObject store(int uid, String table, LemonBackend.Req r, String... fields) {
        JsonObject row = newRow(uid);
        for (String f : fields) row.addProperty(f, r.p(f));
        rows(table).add(row);
        return ok();
    }

    private JsonObject newRow(int uid) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId());
        row.addProperty("customerId", uid);
        row.addProperty("createdDate", now());
        return row;
    }

    private int nextId() { return mmNextId++; }

    private JsonArray rows(String table) { return mmRows.computeIfAbsent(table, t -> new JsonArray()); }

    private JsonArray seed(String table) { return mmSeed.getAsJsonArray(table); }

    private JsonArray mine(String table, int uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows(table)) if (intOf(e.getAsJsonObject(), "customerId") == uid) out.add(e);
        return out;
    }

    private boolean removeRows(String table, Predicate<JsonObject> p) { return removeIn(rows(table), p); }

    private static boolean removeIn(JsonArray rows, Predicate<JsonObject> p) {
        boolean any = false;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (p.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                any = true;
            }
        }
        return any;
    }

    private JsonObject byId(String table, Integer id) {
        if (id == null) return null;
        for (JsonElement e : seed(table)) if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        return null;
    }

    private static int id(JsonObject o) { return o.get("id").getAsInt(); }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean eq(JsonObject o, String key, Integer value) {
        JsonElement e = o.get(key);
        return (e == null || e.isJsonNull()) ? value == null : value != null && e.getAsInt() == value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() { return new SimpleDateFormat(DATE_FORMAT, Locale.ROOT).format(new Date()); }

    private static JsonObject with(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, value == null ? null : value.toString());
        return o;
    }

    private static JsonObject ok() { return with(with(new JsonObject(), "status", "ok"), "message", ""); }

    private static JsonObject err(String message) { return with(with(new JsonObject(), "status", "error"), "message", message); }

    private static LemonBackend.Resp answer(JsonObject json) { return new LemonBackend.Resp(200, json); }
}
