// Stand-in for the app's server, which can't be had: the paths the app calls.
package szs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import szs.server.Server.Fail;
import szs.server.Server.Req;

import static szs.server.Store.s;

/**
 * Part of the server stand-in: the table of the app's paths (after /app/) and their handlers.
 * Most are generic (list a kind filtered by request parameters and paged; one by id; add, edit,
 * delete; toggle collect, praise, follow); the rest compute from the stored records.
 * Reply data: a JsonObject (CommonResult), a list (CommonListResult) or a string (StringResult).
 */
class Api {
    interface H {
        Object on(Req q);
    }

    final Store st;
    final Map<String, H> routes = new HashMap<>();
    /** Kinds whose records the home feed, collections and shares may point at. */
    static final List<String> CONTENT = Arrays.asList("story", "album", "recommend", "exclusive", "lesson", "kitchen", "song", "activity",
            "healthcare", "plan", "teachingShare", "article", "expert", "principalHome", "commodity");

    /** Grade names by grade code (SZSUtil's codes). */
    static final Map<String, String> GRADES = Map.of("1", "托班", "2", "小班", "3", "中班", "4", "大班");

    JsonElement call(String path, Req q) {
        H h = routes.get(path);
        if (h == null) throw new Fail("没有这个接口: " + path);
        Object r = h.on(q);
        if (r == null) return JsonNull.INSTANCE;
        if (r instanceof JsonElement) return (JsonElement) r;
        if (r instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object o : (Collection<?>) r) a.add((JsonElement) o);
            return a;
        }
        return new JsonPrimitive(r.toString());
    }

    void r(String path, H h) {
        routes.put(path, h);
    }

    // ---- helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Collection ? arr((Collection<?>) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arr(Collection<?> l) {
        JsonArray a = new JsonArray();
        for (Object x : l) a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
        return a;
    }

    static boolean is(JsonObject r, String f, String v) {
        JsonElement e = r.get(f);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (v.equals(x.getAsString())) return true;
            return false;
        }
        return v.equals(s(r, f));
    }

    /**
     * Records of a kind matching the request: each spec is "p" (field p equals parameter p),
     * "p=f" (field f equals parameter p) or "p~f" / "p~" (field contains it); an empty parameter
     * does not filter, and with a leading "?" neither does a record without that field.
     */
    List<JsonObject> find(String kind, Req q, String... specs) {
        return st.where(kind, r -> {
            for (String spec : specs) {
                boolean like = spec.contains("~"), loose = spec.startsWith("?");
                String[] pf = spec.replace("?", "").split("[=~]");
                String v = q.p(pf[0]), f = pf.length > 1 ? pf[1] : pf[0];
                if (!v.isEmpty() && !(loose && s(r, f).isEmpty()) && !(like ? s(r, f).contains(v) : is(r, f, v))) return false;
            }
            return true;
        });
    }

    /** One page (pageNum, or pager; numPerPage, default 10) when a page is asked for, else all. */
    static List<JsonObject> page(Req q, List<JsonObject> l) {
        String pn = q.has("pageNum") ? q.p("pageNum") : q.p("pager");
        if (pn.isEmpty()) return l;
        int n = q.has("numPerPage") ? Integer.parseInt(q.p("numPerPage")) : 10, from = (Integer.parseInt(pn) - 1) * n;
        return from >= l.size() ? new ArrayList<>() : l.subList(Math.max(0, from), Math.min(l.size(), from + n));
    }

    /** A copy with the caller's collect, praise and follow marks and the counts of praises and comments. */
    JsonObject deco(Req q, JsonObject r) {
        JsonObject c = r.deepCopy();
        String id = s(r, "id"), u = q.p("userId");
        String pc = "" + count("praise", x -> is(x, "itemsId", id));
        String cc = "" + count("comment", x -> is(x, "referenceId", id) || is(x, "parentId", id));
        c.add("isCollect", new JsonPrimitive(count("collect", x -> is(x, "itemsId", id) && is(x, "userId", u)) > 0 ? "1" : "0"));
        c.add("isPraise", new JsonPrimitive(count("praise", x -> is(x, "itemsId", id) && is(x, "userId", u)) > 0 ? "1" : "0"));
        c.add("isAttention", new JsonPrimitive(count("attention", x -> is(x, "expertId", id) && is(x, "userId", u)) > 0 ? "1" : "0"));
        for (String f : new String[]{"praiseCount", "praiseNum", "priseCount"}) c.addProperty(f, pc);
        for (String f : new String[]{"commentCount", "commentNum"}) c.addProperty(f, cc);
        c.addProperty("collectCount", "" + count("collect", x -> is(x, "itemsId", id)));
        if (is(r, "specificForm", "album")) for (String f : new String[]{"flag", "storyTotal"}) c.addProperty(f, "" + count("story", x -> is(x, "albumId", id))); // the album's story count
        if (r.has("isFree")) c.addProperty("isVip", count("order", o -> is(o, "userId", u) && is(o, "buyStage", "1")
                && (is(o, "type", "vip") || is(o, "payId", s(r, "commodityId")))) > 0 ? "1" : "0");
        return c;
    }

    List<JsonObject> deco(Req q, List<JsonObject> l) {
        return l.stream().map(x -> deco(q, x)).collect(Collectors.toList());
    }

    long count(String kind, Predicate<JsonObject> p) {
        return st.all(kind).stream().filter(p).count();
    }

    JsonObject need(JsonObject o, String what) {
        if (o == null) throw new Fail(what + "不存在");
        return o;
    }

    JsonObject user(Req q) {
        return need(st.get("user", q.p("userId")), "用户");
    }

    JsonObject child(String id) {
        return need(st.get("child", id), "孩子");
    }

    /** The caller's child: childId, else a parent's first child. */
    String childId(Req q) {
        if (q.has("childId")) return q.p("childId");
        JsonObject u = st.get("user", q.p("userId"));
        return u == null || !is(u, "userLevel", "4") ? "" : st.where("child", c -> is(c, "userId", s(u, "userId"))).stream().map(c -> s(c, "id")).findFirst().orElse("");
    }

    /** A new record from the request's parameters (all of them, or the names given). */
    static JsonObject rec(Req q, String... names) {
        JsonObject o = new JsonObject();
        for (String k : names.length > 0 ? Arrays.asList(names) : new ArrayList<>(q.params.keySet()))
            if (q.params.containsKey(k) && !k.isEmpty() && (names.length > 0 || !k.equals("id"))) o.addProperty(k, q.p(k));
        return o;
    }

    /** URLs of the media a request hands in under a name: file parts (kept here) and upload keys. */
    List<String> media(Req q, String name) {
        List<String> l = new ArrayList<>();
        List<byte[]> f = q.files.getOrDefault(name, new ArrayList<>());
        for (int i = 0; i < f.size(); i++) {
            String fn = q.names.get(name).get(i), key = st.newKey(fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
            st.files.put(key, f.get(i));
            l.add("/files/" + key);
        }
        for (String v : q.params.getOrDefault(name, new ArrayList<>()))
            for (String k : v.split(",")) {
                k = k.trim();
                if (!k.isEmpty()) l.add(k.startsWith("http") || k.startsWith("/") ? k : "/files/" + k);
            }
        return l;
    }

    String first(List<String> l) {
        return l.isEmpty() ? "" : l.get(0);
    }

    /** Adds persimmons to a child's month (the ranking counts them). */
    void persimmons(String childId, int n, String source, String title) {
        if (childId.isEmpty() || n == 0) return;
        st.add("persimmon", o("childId", childId, "persimmonCount", n, "source", source, "introduction", title, "fileType", source));
    }

    int sum(List<JsonObject> l, String f) {
        return l.stream().mapToInt(x -> s(x, f).isEmpty() ? 0 : (int) Double.parseDouble(s(x, f))).sum();
    }

    /** A date written "yyyy-M-d", with "-", "/" or ":" and maybe a time after it. */
    static LocalDate day(String v) {
        String[] p = v.trim().split("[-/: ]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** First day of a month given as "yyyy-MM(-dd)" or as a month number (this year's, or last year's if still to come). */
    static LocalDate month(String m) {
        if (m.matches("\\d{4}-\\d{1,2}.*")) return LocalDate.of(Integer.parseInt(m.substring(0, 4)), Integer.parseInt(m.split("-")[1]), 1);
        LocalDate t = LocalDate.now(), d = m.matches("\\d{1,2}") ? t.withDayOfMonth(1).withMonth(Integer.parseInt(m)) : t.withDayOfMonth(1);
        return d.isAfter(t) ? d.minusYears(1) : d;
    }

    static String ym(String year, String month) {
        return year + "-" + (month.length() == 1 ? "0" + month : month);
    }

    /** First day of the period: 1 week, 2 month, 3 term (from Sep 1 or Mar 1), 4 today. */
    static LocalDate from(String type) {
        LocalDate t = LocalDate.now();
        switch (type) {
            case "1": return t.minusDays(t.getDayOfWeek().getValue() - 1);
            case "2": return t.withDayOfMonth(1);
            case "3": return t.getMonthValue() >= 9 ? t.withMonth(9).withDayOfMonth(1) : t.getMonthValue() >= 3 ? t.withMonth(3).withDayOfMonth(1) : t.minusYears(1).withMonth(9).withDayOfMonth(1);
            default: return t;
        }
    }

    /** Last day of the period of from(type). */
    static LocalDate to(String type) {
        LocalDate a = from(type);
        switch (type) {
            case "1": return a.plusDays(6);
            case "2": return a.plusMonths(1).minusDays(1);
            case "3": return a.plusMonths(6).minusDays(1);
            default: return a;
        }
    }

    /** Days of leave (not cancelled) a child has in [a, b]. */
    List<String> leaveDays(String childId, LocalDate a, LocalDate b) {
        List<String> l = new ArrayList<>();
        for (JsonObject v : st.where("leave", x -> is(x, "childId", childId) && !is(x, "stage", "2"))) {
            LocalDate s0 = day(s(v, "beginDate"));
            LocalDate e0 = s(v, "endDate").isEmpty() ? s0 : day(s(v, "endDate"));
            for (LocalDate d = s0; !d.isAfter(e0); d = d.plusDays(1)) if (!d.isBefore(a) && !d.isAfter(b)) l.add(d.toString());
        }
        return l;
    }

    /** The (not cancelled) leave that covers a child's day, or null. */
    JsonObject leaveOn(String childId, LocalDate d) {
        return st.where("leave", x -> is(x, "childId", childId) && !is(x, "stage", "2")).stream().filter(v -> !d.isBefore(day(s(v, "beginDate")))
                && !d.isAfter(s(v, "endDate").isEmpty() ? day(s(v, "beginDate")) : day(s(v, "endDate")))).findFirst().orElse(null);
    }

    /** A punch of an attendance record as "date hh:mm", or "" when there is none. */
    static String punch(JsonObject x, String f) {
        return s(x, f).isEmpty() ? "" : s(x, "date") + " " + s(x, f);
    }

    List<String> presentDays(String childId, LocalDate a, LocalDate b) {
        return st.where("attendance", x -> is(x, "childId", childId)).stream().map(x -> s(x, "date"))
                .filter(d -> !LocalDate.parse(d).isBefore(a) && !LocalDate.parse(d).isAfter(b)).distinct().sorted().collect(Collectors.toList());
    }

    /** Children a user looks after: a principal's school (or one grade, gradeCode 5 = all, or one class), a teacher's class, a parent's own. */
    List<JsonObject> childrenOf(JsonObject u, Req q) {
        String lv = s(u, "userLevel");
        return st.where("child", c -> lv.equals("2") ? is(c, "schoolId", s(u, "schoolId")) && (!q.has("gradeId") || is(c, "gradeId", q.p("gradeId")))
                && (!q.has("gradeCode") || "5".equals(q.p("gradeCode")) || is(c, "gradeCode", q.p("gradeCode")))
                : lv.equals("4") ? is(c, "userId", s(u, "userId")) : is(c, "gradeId", s(u, "gradeId")));
    }

    /** A child as a row of a leave or attendance list. */
    JsonObject kidRow(JsonObject c) {
        return o("id", s(c, "id"), "childId", s(c, "id"), "kidName", s(c, "kidName"), "image", s(c, "image"), "userNo", s(c, "userNo"),
                "gradeName", s(c, "gradeName"), "className", s(c, "gradeName"));
    }

    Api(Store st) {
        this.st = st;
        member();
        content();
        shop();
        school();
        story();
        english();
        misc();
    }

    // ---- accounts, profile, marks ----

    void member() {
        r("member/login.do", q -> {
            JsonObject u = st.all("user").stream().filter(x -> is(x, "loginName", q.p("loginName")) || is(x, "mobileNumber", q.p("loginName")))
                    .findFirst().orElse(null);
            if (u == null || !s(u, "_pwd").equalsIgnoreCase(q.p("userPassword"))) throw new Fail("用户名或密码错误");
            u.addProperty("_device", q.p("sheBeiId"));
            u.addProperty("_regId", q.p("registrationId"));
            return u;
        });
        r("member/checkLoginUserId.do", q -> {
            JsonObject u = user(q);
            if (q.has("type")) return order(q, o("userId", s(u, "userId"), "payItem", "会员", "price", "10.00", "type", "vip")).get("orderNo");
            JsonObject c = u.deepCopy();
            c.addProperty("isLogins", q.has("sheBeiId") && !s(u, "_device").isEmpty() && !is(u, "_device", q.p("sheBeiId")));
            return c;
        });
        r("member/logout.do", q -> {
            JsonObject u = st.get("user", q.p("userId"));
            if (u != null && "1".equals(q.p("type"))) u.addProperty("_device", "");
            return null;
        });
        r("member/deleteAccountByUserId.do", q -> {
            user(q);
            st.remove("user", x -> is(x, "userId", q.p("userId")));
            return null;
        });
        r("common/getAuthCode.do", q -> {
            String m = q.p("mobileNumber");
            if (!m.matches("1\\d{10}")) throw new Fail("手机号码不正确");
            if ("1".equals(q.p("registerStr")) && count("user", x -> is(x, "loginName", m)) > 0) throw new Fail("该手机号已注册");
            st.remove("authCode", x -> is(x, "mobileNumber", m));
            st.add("authCode", o("mobileNumber", m, "_code", String.format("%06d", (int) (Math.random() * 1000000))));
            return null;
        });
        r("member/checkAuthCode.do", q -> {
            if (count("authCode", x -> is(x, "mobileNumber", q.p("loginName")) && is(x, "_code", q.p("authCode"))) == 0) throw new Fail("验证码错误");
            JsonObject u = st.all("user").stream().filter(x -> is(x, "loginName", q.p("loginName"))).findFirst().orElse(null);
            return u == null ? null : s(u, "userName");
        });
        r("member/modifyPassword.do", q -> {
            if (count("authCode", x -> is(x, "mobileNumber", q.p("loginName")) && is(x, "_code", q.p("authCode"))) == 0) throw new Fail("验证码错误");
            JsonObject u = need(st.all("user").stream().filter(x -> is(x, "loginName", q.p("loginName"))).findFirst().orElse(null), "用户");
            u.addProperty("_pwd", q.p("userPassword").toLowerCase());
            return null;
        });
        r("member/register.do", q -> {
            String ln = q.p("loginName");
            if (ln.isEmpty() || q.p("userPassword").isEmpty()) throw new Fail("手机号和密码不能为空");
            JsonObject u = st.all("user").stream().filter(x -> is(x, "loginName", ln)).findFirst().orElse(null);
            // a level 7 or 8 account (no school yet, MineFm's 注册) is completed; any other phone is taken
            if (u != null && !is(u, "userLevel", "7") && !is(u, "userLevel", "8")) throw new Fail("该手机号已注册");
            if (u == null) u = st.add("user", new JsonObject());
            JsonObject g = st.get("grade", q.p("gradeId")), sc = st.get("school", q.p("schoolId"));
            for (Map.Entry<String, JsonElement> e : rec(q, "loginName", "userName", "userLevel", "schoolId", "schoolName", "gradeId", "gradeCode", "sex").entrySet())
                u.add(e.getKey(), e.getValue());
            u.addProperty("userId", s(u, "id"));
            u.addProperty("mobileNumber", ln);
            u.addProperty("_pwd", Store.md5(q.p("userPassword")));
            u.addProperty("gradeName", s(g, "gradeName"));
            u.addProperty("grade", GRADES.getOrDefault(q.p("gradeCode"), ""));
            if (sc != null) u.addProperty("schoolName", s(sc, "schoolName"));
            if ("4".equals(q.p("userLevel")) && q.has("kidName")) {
                JsonObject c = st.add("child", rec(q, "kidName", "sex", "birthDay", "schoolId", "gradeId", "gradeCode"));
                c.addProperty("userId", s(u, "id"));
                c.addProperty("schoolName", s(u, "schoolName"));
                c.addProperty("gradeName", s(g, "gradeName"));
                c.addProperty("grade", GRADES.getOrDefault(s(g, "gradeCode"), ""));
                c.addProperty("age", "" + java.time.Period.between(day(q.p("birthDay")), LocalDate.now()).getYears());
                c.addProperty("userNo", "S" + s(c, "id").replaceAll("\\D", ""));
            }
            return s(u, "id");
        });
        r("member/changePassword.do", q -> {
            JsonObject u = user(q);
            if (!s(u, "_pwd").equalsIgnoreCase(q.p("oldUserPassword"))) throw new Fail("原密码错误");
            u.addProperty("_pwd", q.p("userPassword").toLowerCase());
            return null;
        });
        r("member/getUserInfo.do", q -> user(q));
        r("member/updateUserInfo.do", q -> {
            String img = first(media(q, "images"));
            JsonObject u = st.get("user", q.p("userId")), c = st.get("child", q.p("userId"));
            need(u != null ? u : c, "用户").addProperty(u != null ? "topImage" : "image", img);
            return null;
        });
        r("member/updateTool.do", q -> {
            user(q).addProperty("tool", q.p("tool"));
            return null;
        });
        r("member/findChild.do", q -> find("child", q, "userId"));
        r("member/getChildInfo.do", q -> noticeNum(child(childId(q))));
        r("member/sendAuthEmal.do", q -> {
            if (!q.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式不正确");
            JsonObject u = user(q);
            u.addProperty("email", q.p("email"));
            u.addProperty("emailStage", "1");
            st.add("mail", o("to", q.p("email"), "userId", s(u, "userId"), "subject", "邮箱绑定"));
            return null;
        });
        r("member/sendEmalAttachment.do", q -> {
            JsonObject u = user(q);
            if (s(u, "email").isEmpty()) throw new Fail("请先绑定邮箱");
            st.add("mail", o("to", s(u, "email"), "userId", s(u, "userId"), "subject", "附件", "docNameList", q.p("docNameList")));
            return null;
        });
        r("member/saveAttention.do", q -> {
            need(st.get("expert", q.p("expertId")), "专家");
            if (count("attention", x -> is(x, "userId", q.p("userId")) && is(x, "expertId", q.p("expertId"))) == 0)
                st.add("attention", rec(q, "userId", "expertId"));
            return null;
        });
        r("member/cancelAttention.do", q -> {
            String e = q.has("expertId") ? q.p("expertId") : q.p("id");
            st.remove("attention", x -> (is(x, "expertId", e) || is(x, "id", e)) && (!q.has("userId") || is(x, "userId", q.p("userId"))));
            return null;
        });
        r("member/getAttentionList.do", q -> page(q, find("attention", q, "userId").stream().map(a -> {
            JsonObject e = st.get("expert", s(a, "expertId"));
            return o("id", s(a, "id"), "expertId", s(a, "expertId"), "userName", s(e, "userName"), "topImage", s(e, "image"),
                    "title", s(e, "title"), "content", s(e, "introduction"), "createDate", s(a, "createDate"));
        }).collect(Collectors.toList())));
        r("member/saveCollection.do", q -> {
            JsonObject it = need(st.any(q.p("itemsId")), "内容");
            st.remove("collect", x -> is(x, "userId", q.p("userId")) && is(x, "itemsId", q.p("itemsId")));
            String img = s(it, "image").isEmpty() ? s(it, "thumbnailUrl") : s(it, "image");
            return s(st.add("collect", o("userId", q.p("userId"), "itemsId", q.p("itemsId"), "collectType", q.p("collectType"),
                    "title", s(it, "title"), "introduction", s(it, "introduction"), "content", s(it, "introduction"), "fileType", s(it, "fileType"),
                    "category", s(it, "category"), "specificForm", s(it, "specificForm"), "topImage", img, "thumbnailUrl", img,
                    "file", s(it, "file"), "filePath", s(it, "file"), "url", s(it, "url"), "fileTimeLength", s(it, "fileTimeLength"),
                    "viewCount", s(it, "viewCount"), "userName", s(it, "userName"))), "id");
        });
        r("member/cancelCollection.do", q -> {
            st.remove("collect", x -> is(x, "userId", q.p("userId")) && is(x, "itemsId", q.p("itemsId")));
            return null;
        });
        r("member/getCollectionList.do", q -> page(q, st.where("collect", x -> is(x, "userId", q.p("userId")) && (!q.has("isPlayPage") || is(x, "collectType", "11")))));
        r("member/savePraise.do", q -> {
            if (count("praise", x -> is(x, "userId", q.p("userId")) && is(x, "itemsId", q.p("itemsId"))) > 0) throw new Fail("已点赞");
            st.add("praise", rec(q, "userId", "itemsId", "praiseType"));
            return null;
        });
        r("member/cancelPraise.do", q -> {
            st.remove("praise", x -> is(x, "userId", q.p("userId")) && is(x, "itemsId", q.p("itemsId")));
            return null;
        });
        r("member/getSchoolDetail.do", q -> need(st.get("school", q.p("schoolId")), "幼儿园"));
        r("member/getSchoolList.do", q -> page(q, st.all("school")));
        r("member/getPersimmon.do", q -> st.all("about").get(0));
        r("member/registerFlag.do", q -> o("registerFlag", s(st.all("setting").get(0), "registerFlag")));
        r("member/checkCode.do", q -> need(st.all("school").stream().filter(x -> is(x, "registCode", q.p("verificationCode")))
                .findFirst().orElse(null), "邀请码"));
        r("member/getAppAgreementOrPolicy.do", q -> s(find("agreement", q, "type").stream().findFirst().orElse(null), "content"));
        r("version/getVersion.do", q -> st.all("version").get(0));
        // userLevel is the asker's own role (the callers split the reply); a parent ("4" + childId) gets the teachers of that child's class
        r("im/getUserAddressList.do", q -> {
            JsonObject c = "4".equals(q.p("userLevel")) && q.has("childId") ? child(q.p("childId")) : null;
            return st.where("user", x -> is(x, "schoolId", c == null ? q.p("schoolId") : s(c, "schoolId")) && !is(x, "userId", q.p("userId"))
                    && (c == null || !is(x, "userLevel", "4") && is(x, "gradeId", s(c, "gradeId"))));
        });
        r("im/getImUserInfoList.do", q -> st.where("user", x -> Arrays.asList(q.p("userIdList").split(",")).contains(s(x, "userId"))));
        r("redesign/threeLevelLinkage.do", q -> {
            Map<String, List<String>> c = new LinkedHashMap<>();
            JsonObject a = new JsonObject();
            for (JsonObject x : st.all("area")) {
                List<String> cs = c.computeIfAbsent(s(x, "province"), k -> new ArrayList<>());
                if (!cs.contains(s(x, "city"))) cs.add(s(x, "city"));
                String k = s(x, "province") + "-" + s(x, "city");
                if (!a.has(k)) a.add(k, new JsonArray());
                a.getAsJsonArray(k).add(o("areaId", s(x, "areaId"), "areaName", s(x, "areaName")));
            }
            JsonObject cc = new JsonObject();
            c.forEach((k, v) -> cc.add(k, arr(v)));
            return o("flag", "1", "p", new ArrayList<>(c.keySet()), "c", cc, "a", a);
        });
        r("redesign/getSchoolList.do", q -> find("school", q, "areaId"));
        r("leave/getGradeList.do", q -> {
            String sc = q.has("schoolId") ? q.p("schoolId") : s(st.get("user", q.p("userId")), "schoolId");
            return st.where("grade", x -> (sc.isEmpty() || is(x, "schoolId", sc)) && (!q.has("gradeCode") || is(x, "gradeCode", q.p("gradeCode"))));
        });
        r("qiniu/getUpToken.do", q -> {
            JsonObject t = o("token", st.token());
            for (String[] k : new String[][]{{"images", "imageList", ".jpg"}, {"voices", "voiceList", ".amr"}, {"videos", "videoList", ".mp4"}}) {
                List<String> l = new ArrayList<>();
                for (int i = 0; i < (q.p(k[0]).matches("\\d+") ? Integer.parseInt(q.p(k[0])) : 0); i++) l.add(st.newKey(k[2]));
                t.add(k[1], arr(l));
            }
            return t;
        });
        r("share/getShareHtml.do", q -> "http://" + q.host + "/share/" + q.p("type") + "/" + q.p("id"));
        r("share/shareStatistic.do", q -> s(st.add("share", rec(q)), "id"));
        r("problemFeedback/insert.do", q -> {
            JsonObject f = rec(q, "userId", "userName", "content", "eMail", "mobileNumber", "schoolName");
            f.add("images", arr(media(q, "images")));
            return s(st.add("feedback", f), "id");
        });
    }

    // ---- content: stories, TV, recipes, songs, experts, plans, environment, health, comments ----

    /** A home-feed tab (title): 柿子树推荐 or none shows all, 校园动态 the items of the asker's school, any other that category. */
    static boolean tab(Req q, JsonObject x) {
        String t = q.p("title");
        return t.isEmpty() || t.equals("柿子树推荐") || (t.equals("校园动态") ? is(x, "schoolId", q.p("schoolId")) : is(x, "category", t));
    }

    void content() {
        r("recommend/getRecommendList.do", q -> page(q, deco(q, st.kinds.entrySet().stream().filter(e -> CONTENT.contains(e.getKey()))
                .flatMap(e -> e.getValue().stream()).filter(x -> is(x, "feed", "1") && tab(q, x)).sorted(Comparator.comparing(x -> s(x, "feedOrder")))
                .collect(Collectors.toList()))));
        r("recommend/getRecommendDetail.do", q -> {
            JsonObject d = deco(q, need(st.any(q.p("id")), "内容"));
            d.addProperty("isAnswered", count("answer", x -> is(x, "recommendId", q.p("id")) && is(x, "childId", q.p("childId"))) > 0 ? "1" : "0");
            d.addProperty("isViewed", d.get("isAnswered").getAsString());
            return d;
        });
        r("exclusive/getExclusiveList.do", q -> page(q, deco(q, find("exclusive", q, "?videoType", "?ageGroup", "title~"))));
        r("exclusive/getExclusiveDetail.do", q -> {
            JsonObject it = need(st.get("exclusive", q.p("id")), "内容");
            List<JsonObject> ec = deco(q, st.where("comment", x -> is(x, "referenceId", q.p("id")) && is(x, "userLevel", "5")));
            return ec.isEmpty() ? o("exclusive", List.of(deco(q, it))) : o("exclusive", List.of(deco(q, it)), "expertComment", ec); // none: no expertComment (the app checks it for null)
        });
        r("redesign/getColumnList.do", q -> find("column", q, "parentType"));
        r("activityZone/getActivityZone.do", q -> st.all("activityZone").get(0));
        // the app sends phone and reads it back as telephone (KidGrowAc)
        r("activityParticipant/getActivityParticipant.do", q -> st.where("participant", x -> is(x, "activityId", q.p("activityId"))
                && is(x, "uuid", q.p("uuid"))).stream().findFirst().map(x -> {
                    JsonObject p = x.deepCopy();
                    p.addProperty("telephone", s(x, "phone"));
                    return p;
                }).orElse(null));
        r("activityParticipant/saveActivityParticipant.do", q -> {
            JsonObject p = rec(q);
            String v = first(media(q, "video")), a = first(media(q, "voice"));
            p.addProperty("file", v.isEmpty() ? a : v);
            return s(st.add("participant", p), "id");
        });
        r("activityParticipant/updateActivityParticipant.do", q -> {
            JsonObject p = need(st.get("participant", q.p("id")), "作品");
            rec(q).entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            String v = first(media(q, "video"));
            if (!v.isEmpty()) p.addProperty("file", v);
            return null;
        });
        r("kitchen/getKitchenList.do", q -> page(q, deco(q, find("kitchen", q, "?foodType", "?ageGroup", "title~"))));
        r("kitchen/getKitchenDetail.do", q -> deco(q, need(st.get("kitchen", q.p("id")), "菜谱")));
        r("kidFile/getKidFileList.do", q -> page(q, deco(q, find("song", q, "?type", "?gradeCode", "title~"))));
        r("kidFile/getKidFileDetail.do", q -> deco(q, need(st.get("song", q.p("id")), "儿歌")));
        r("expert/getExpertList.do", q -> page(q, deco(q, find("expert", q, "userName~"))));
        r("expert/getExpertDetail.do", q -> deco(q, need(st.get("expert", q.p("id")), "专家")));
        r("expert/saveExpertMessage.do", q -> {
            if (q.p("content").isEmpty()) throw new Fail("内容不能为空");
            JsonObject m = rec(q, "content", "userId", "expertId", "childId");
            m.addProperty("expertName", s(need(st.get("expert", q.p("expertId")), "专家"), "userName"));
            m.addProperty("stage", "0");
            return s(st.add("expertMessage", m), "id");
        });
        r("expert/getExpertMessageList.do", q -> page(q, find("expertMessage", q, "userId", "childId")));
        r("activity/getSelfActivityList.do", q -> page(q, deco(q, find("activity", q, "?type", "?theme", "?gradeCode", "?label", "?month", "?activityArea", "?activityRoom", "title~"))));
        r("activity/getSelfActivityDetail.do", q -> deco(q, need(st.get("activity", q.p("id")), "环境创设")));
        r("activity/getSelfReleaseList.do", q -> page(q, deco(q, find("activity", q, "userId"))));
        r("activity/saveSelfActivity.do", q -> {
            if (q.p("title").isEmpty()) throw new Fail("标题不能为空");
            JsonObject a = rec(q, "userId", "title", "content", "theme", "type", "gradeCode", "label", "originate");
            a.addProperty("introduction", q.p("miaoshu"));
            a.addProperty("userName", s(st.get("user", q.p("userId")), "userName"));
            a.addProperty("userImage", s(st.get("user", q.p("userId")), "topImage"));
            a.addProperty("isAllowComment", "1");
            List<String> im = media(q, "images"), say = new ArrayList<>();
            try {
                for (JsonElement e : com.google.gson.JsonParser.parseString(q.p("content")).getAsJsonArray()) say.add(s(e.getAsJsonObject(), "describe"));
            } catch (RuntimeException e) {
                say.add(q.p("content"));
            }
            a.add("images", arr(im));
            a.addProperty("image", first(im));
            List<JsonObject> items = new ArrayList<>();
            StringBuilder html = new StringBuilder();
            for (int i = 0; i < Math.max(im.size(), say.size()); i++) {
                String u = i < im.size() ? im.get(i) : "", d = i < say.size() ? say.get(i) : "";
                items.add(o("image", u, "content", d));
                html.append(u.isEmpty() ? "" : "<img src=\"http://" + q.host + u + "\"/>").append("<p>").append(d).append("</p>");
            }
            a.addProperty("content", html.toString());
            a.add("activityList", arr(items));
            return s(st.add("activity", a), "id");
        });
        r("healthcare/getHealthCareList.do", q -> page(q, deco(q, find("healthcare", q, "?healthcareType", "?frequencyType", "title~"))));
        r("healthcare/getHealthCareDetail.do", q -> deco(q, need(st.get("healthcare", q.p("id")), "保健工作")));
        r("principalWindow/getPrincipalList.do", q -> page(q, deco(q, find("plan", q, "workType", "?term", "?isWeek", "?month", "?gradeCode", "?year", "title~"))));
        r("principalWindow/getPrincipalDetail.do", q -> deco(q, need(st.get("plan", q.p("id")), "计划")));
        r("teachingShare/getShareList.do", q -> page(q, deco(q, find("teachingShare", q, "shareType", "?month", "?gradeCode", "?type", "?gameType", "?teachingType", "?teachingField", "title~"))));
        r("teachingShare/getShareDetail.do", q -> deco(q, need(st.get("teachingShare", q.p("id")), "教学分享")));
        r("principalHome/getPrincipalList.do", q -> page(q, deco(q, st.where("principalHome", x -> !q.has("isHomePage") || is(x, "isHomePage", "1")))));
        r("principalHome/getPrincipalDetail.do", q -> deco(q, need(st.get("principalHome", q.p("id")), "园长")));
        r("cookbook/getCookbook.do", q -> find("cookbook", q, "schoolId", "filter").stream().findFirst().orElse(null));
        r("comment/getCommentList.do", q -> {
            // a comment's replies are its thread's: replies to it and to its replies
            List<JsonObject> l = st.where("comment", x -> q.has("parentId") ? x != thread(x) && is(thread(x), "id", q.p("parentId"))
                    : is(x, "referenceId", q.p("referenceId")) && s(x, "parentId").isEmpty());
            l = deco(q, l);
            if ("0".equals(q.p("isHotOrNew"))) l.sort(Comparator.comparing((JsonObject x) -> Integer.parseInt(s(x, "praiseNum"))).reversed());
            for (JsonObject c : l) c.add("subComList", arr(deco(q, st.where("comment", x -> x != thread(x) && is(thread(x), "id", s(c, "id"))))));
            return page(q, l);
        });
        // fileType1: the file type of the commented item (MyCommentAc: a recommend's "2" plays, others open)
        r("comment/getSelfCommentList.do", q -> deco(q, st.where("comment", x -> is(x, "userId", q.p("userId")) && (!q.has("referenceId") || is(x, "referenceId", q.p("referenceId"))))).stream().map(c -> {
            c.addProperty("fileType1", s(st.any(s(c, "referenceId")), "fileType"));
            return c;
        }).collect(Collectors.toList()));
        r("comment/addComment.do", q -> {
            JsonObject u = user(q), ref = st.any(q.p("referenceId")), c = rec(q, "userId", "childId", "referenceId", "parentId", "parentReplyId",
                    "content", "isAnonymous", "voiceTime", "fileType", "title", "isAllowComment");
            if (q.p("content").isEmpty() && !q.params.containsKey("images") && !q.params.containsKey("voice") && q.files.isEmpty()) throw new Fail("评论内容不能为空");
            if (!c.has("isAnonymous")) c.addProperty("isAnonymous", q.has("is_anonymous") ? q.p("is_anonymous") : "0");
            c.addProperty("userName", s(u, "userName"));
            c.addProperty("userLevel", s(u, "userLevel"));
            c.addProperty("image", s(u, "topImage"));
            // a reply names the comment it answers (ClassAcCommentAdapter: "X回复Y"), a comment its item
            JsonObject to = st.get("comment", q.has("parentReplyId") ? q.p("parentReplyId") : q.p("parentId"));
            c.addProperty("referenceName", to != null ? s(to, "userName") : ref == null ? q.p("title") : s(ref, "title"));
            c.addProperty("specificForm", s(ref, "specificForm"));
            c.addProperty("lastUpdateDate", Store.now());
            c.add("commentOnimage", arr(media(q, "images")));
            c.addProperty("commentOnvoice", first(media(q, "voice")));
            return s(st.add("comment", c), "id");
        });
        r("comment/update.do", q -> {
            if (!st.remove("comment", x -> is(x, "id", q.p("id")) && is(x, "userId", q.p("userId")))) throw new Fail("评论不存在");
            st.remove("comment", x -> is(x, "parentId", q.p("id")));
            return q.p("id");
        });
        r("classActivity/getClassActivityList.do", q -> {
            JsonObject u = user(q);
            String g = "4".equals(s(u, "userLevel")) ? s(st.get("child", q.p("childId")), "gradeId") : s(u, "gradeId");
            List<JsonObject> l = page(q, deco(q, st.where("classActivity", x -> "2".equals(s(u, "userLevel")) ? is(x, "schoolId", s(u, "schoolId")) : is(x, "gradeId", g))));
            for (JsonObject a : l) {
                a.add("comment", arr(deco(q, st.where("comment", x -> is(x, "referenceId", s(a, "id"))))));
                a.addProperty("praiseUser", st.where("praise", x -> is(x, "itemsId", s(a, "id"))).stream()
                        .map(x -> s(st.get("user", s(x, "userId")), "userName")).collect(Collectors.joining(",")));
            }
            return l;
        });
        r("classActivity/getClassActivityCommentList.do", q -> deco(q, st.where("comment", x -> is(x, "referenceId", q.p("referenceId")))));
        r("classActivity/saveClassActivity.do", q -> {
            JsonObject u = user(q), a = rec(q, "userId", "content", "isAllowComment");
            String g = q.has("gradeId") ? q.p("gradeId") : s(u, "gradeId");
            if (g.isEmpty() && q.has("childId")) g = s(st.get("child", q.p("childId")), "gradeId");
            a.addProperty("gradeId", g);
            a.addProperty("schoolId", s(u, "schoolId"));
            a.addProperty("userName", s(u, "userName"));
            a.addProperty("userImage", s(u, "topImage"));
            a.add("images", arr(media(q, "images")));
            a.addProperty("video", first(media(q, "videos")));
            if (!a.has("isAllowComment")) a.addProperty("isAllowComment", "1");
            return s(st.add("classActivity", a), "id");
        });
        r("classActivity/deleteClassActivity.do", q -> {
            if (!st.remove("classActivity", x -> is(x, "id", q.p("id")))) throw new Fail("动态不存在");
            return null;
        });
    }

    /** The comment a thread starts from: up a reply's parentIds to the comment that has none. */
    JsonObject thread(JsonObject c) {
        JsonObject p = st.get("comment", s(c, "parentId"));
        return p == null ? c : thread(p);
    }

    // ---- picture-book shop, coupons, addresses, orders, payments ----

    JsonObject order(Req q, JsonObject o) {
        o.addProperty("orderNo", "SZS" + System.currentTimeMillis() % 100000000 + (st.all("order").size() + 1));
        o.addProperty("buyStage", "0");
        o.addProperty("buyDate", Store.now());
        return st.add("order", o);
    }

    void shop() {
        // id: the commodity ids a banner names, comma-separated (IndexFm, ListenStoryActivity)
        r("commodity/getCommodityList.do", q -> deco(q, st.where("commodity", x -> q.has("id") ? Arrays.asList(q.p("id").split(",")).contains(s(x, "id")) : is(x, "type", "course"))));
        r("commodity/getCommodityDetail.do", q -> {
            JsonObject c = deco(q, need(st.get("commodity", q.p("id")), "商品"));
            List<JsonObject> sp = st.where("spec", x -> is(x, "commodityId", q.p("id")));
            Map<String, List<JsonObject>> g = sp.stream().collect(Collectors.groupingBy(x -> s(x, "spType"), LinkedHashMap::new, Collectors.toList()));
            List<JsonObject> groups = new ArrayList<>();
            g.forEach((k, v) -> groups.add(o("spType", k, "spName", v.stream().map(x -> s(x, "specificationName")).collect(Collectors.toList()), "spList", v)));
            c.add("spGroup", arr(groups));
            c.add("spImage", arr(sp.stream().map(x -> s(x, "image")).collect(Collectors.toList())));
            c.addProperty("purchaseQuantity", "" + sum(sp, "inventory"));
            return c;
        });
        r("commodity/getSpecificationDetail.do", q -> need(st.where("spec", x -> is(x, "commodityId", q.p("id")) && is(x, "specificationName", q.p("specificationName")))
                .stream().findFirst().orElse(st.get("spec", q.p("id"))), "规格"));
        r("commodity/orderDetermination.do", q -> {
            JsonObject sp = need(st.get("spec", q.p("id")), "规格"), c = st.get("commodity", s(sp, "commodityId"));
            int n = q.p("number").matches("\\d+") ? Integer.parseInt(q.p("number")) : 1;
            if (n > Integer.parseInt(s(sp, "inventory"))) throw new Fail("库存不足");
            JsonObject a = st.where("address", x -> is(x, "userId", q.p("userId"))).stream().min(Comparator.comparing(x -> is(x, "defaultAddress", "0") ? 0 : 1)).orElse(new JsonObject());
            return o("commodityName", s(c, "commodityName"), "specificationName", s(sp, "specificationName"), "unitPrice", s(sp, "price"),
                    "price", String.format("%.2f", n * Double.parseDouble(s(sp, "price"))), "expressCost", s(c, "expressCost"), "address", a);
        });
        r("commodity/getCouponList.do", q -> {
            String ln = q.p("loginName"), today = Store.day(0);
            Predicate<JsonObject> fits = c -> !q.has("id") || s(c, "commodityId").isEmpty() || is(c, "commodityId", q.p("id"));
            List<JsonObject> mine = st.where("userCoupon", x -> is(x, "loginName", ln)), ok = new ArrayList<>(), bad = new ArrayList<>(), free = new ArrayList<>();
            for (JsonObject u : mine) {
                JsonObject c = st.get("coupon", s(u, "couponId")), v = c.deepCopy();
                v.addProperty("id", s(u, "id"));
                v.addProperty("couponId", s(c, "id"));
                v.addProperty("loginName", ln);
                (is(u, "used", "0") && s(c, "endDate").compareTo(today) >= 0 && fits.test(c) ? ok : bad).add(v);
            }
            for (JsonObject c : st.all("coupon"))
                if (s(c, "couponCode").isEmpty() && mine.stream().noneMatch(u -> is(u, "couponId", s(c, "id"))) && s(c, "endDate").compareTo(today) >= 0) {
                    JsonObject v = c.deepCopy();
                    v.addProperty("couponId", s(c, "id"));
                    free.add(v);
                }
            return o("available", ok.size(), "unavailable", bad.size(), "receive", free.size(),
                    "list", "0".equals(q.p("useIdentity")) ? ok : "1".equals(q.p("useIdentity")) ? bad : free);
        });
        r("commodity/exchangeCoupons.do", q -> {
            JsonObject c = need(q.has("couponCode") ? st.where("coupon", x -> is(x, "couponCode", q.p("couponCode"))).stream().findFirst().orElse(null)
                    : st.get("coupon", q.p("id")), "优惠券");
            if (count("userCoupon", x -> is(x, "loginName", q.p("loginName")) && is(x, "couponId", s(c, "id"))) > 0) throw new Fail("已领取过该优惠券");
            return s(st.add("userCoupon", o("couponId", s(c, "id"), "loginName", q.p("loginName"), "userId", q.p("userId"), "used", "0")), "id");
        });
        r("commodity/getCommodityOrder.do", q -> st.where("order", x -> is(x, "userId", q.p("userId")) && is(x, "concreteType", "1")));
        r("commodity/updateOrder.do", q -> {
            JsonObject x = need(st.where("order", o -> is(o, "id", q.p("id")) && is(o, "userId", q.p("userId"))).stream().findFirst().orElse(null), "订单");
            if ("4".equals(q.p("buyStage"))) st.remove("order", o -> o == x);
            else if ("3".equals(q.p("buyStage")) && !is(x, "buyStage", "0")) throw new Fail("订单不能取消");
            else x.addProperty("buyStage", q.p("buyStage"));
            return null;
        });
        r("commodity/getCustomerService.do", q -> st.all("kefu"));
        r("commodity/getCoursesDetail.do", q -> {
            JsonObject c = deco(q, need(st.get("commodity", q.p("id")), "课程"));
            c.add("videoList", arr(deco(q, st.where("lesson", x -> is(x, "commodityId", q.p("id"))))));
            return c;
        });
        r("commodity/getCourse.do", q -> st.where("commodity", x -> is(x, "type", "course") && (!"0".equals(q.p("type"))
                || count("order", o -> is(o, "payId", s(x, "id")) && is(o, "userId", q.p("userId")) && is(o, "buyStage", "1")) > 0)));
        r("payManagement/saveOrder.do", q -> {
            JsonObject o = rec(q, "userId", "childId", "payId", "specificationId", "couponId", "concreteType", "purchaseQuantity", "addressId", "expressCost", "price");
            if ("1".equals(q.p("concreteType"))) {
                JsonObject sp = need(st.get("spec", q.p("specificationId")), "规格"), c = st.get("commodity", s(sp, "commodityId"));
                if (q.p("addressId").isEmpty()) throw new Fail("请选择收货地址");
                o.addProperty("commodityId", s(c, "id"));
                o.addProperty("commodityName", s(c, "commodityName"));
                o.addProperty("image", s(c, "image"));
                o.addProperty("specificationName", s(sp, "specificationName"));
                o.addProperty("originalPrice", s(sp, "price"));
                o.addProperty("number", q.p("purchaseQuantity"));
                st.where("userCoupon", x -> is(x, "couponId", q.p("couponId")) && is(x, "userId", q.p("userId"))).forEach(x -> x.addProperty("used", "1"));
            } else {
                JsonObject item = need(st.get("payItem", q.p("payId")), "缴费项目");
                o.addProperty("payItem", s(item, "payItem"));
                o.addProperty("price", s(item, "payAmount"));
            }
            return s(order(q, o), "orderNo");
        });
        r("payMent/wxPayinfo.do", q -> {
            JsonObject x = need(st.where("order", o -> is(o, "orderNo", q.p("orderNo"))).stream().findFirst().orElse(null), "订单");
            x.addProperty("payWay", "wx");
            String nonce = Long.toHexString(System.nanoTime());
            // Only the nonce and time change here. The prepayId is the order number, the sign is
            // an MD5 of it with the nonce, and the order's buyStage is left as it was. WeChat Pay
            // accepts only a prepayId it issued itself, with a sign made from the merchant's key.
            return o("appId", "wx-stand-in", "partnerId", "szs", "prepayId", s(x, "orderNo"), "packageValue", "Sign=WXPay",
                    "nonceStr", nonce, "timeStamp", "" + System.currentTimeMillis() / 1000, "sign", Store.md5(s(x, "orderNo") + nonce));
        });
        r("payMent/buyHistory.do", q -> st.where("order", x -> is(x, "userId", q.p("userId")) && is(x, "type", "vip") && is(x, "buyStage", "1")));
        r("payManagement/buyHistory.do", q -> st.where("order", x -> is(x, "childId", q.p("childId")) && x.has("payItem") && !is(x, "type", "vip") && is(x, "buyStage", "1")));
        r("payManagement/getPayManagementList.do", q -> st.where("payItem", x -> is(x, "schoolId", q.p("schoolId"))));
        r("receivingAddress/getReceivingAddress.do", q -> page(q, find("address", q, "userId")));
        H save = q -> {
            if (q.p("consignee").isEmpty() || !q.p("contactNumber").matches("1\\d{10}")) throw new Fail("请填写收货人和正确的手机号");
            JsonObject a = q.has("id") ? need(st.get("address", q.p("id")), "地址") : st.add("address", new JsonObject());
            rec(q, "userId", "childId", "consignee", "contactNumber", "areaId", "locationName", "detailedAddress", "defaultAddress", "position")
                    .entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            // defaultAddress "0" is the default one, "1" not (AddressEditActivity)
            if ("0".equals(q.p("defaultAddress")))
                st.where("address", x -> x != a && is(x, "userId", s(a, "userId"))).forEach(x -> x.addProperty("defaultAddress", "1"));
            return a;
        };
        r("receivingAddress/add.do", save);
        r("receivingAddress/edit.do", q -> s((JsonObject) save.on(q), "id"));
        r("receivingAddress/delete.do", q -> {
            if (!st.remove("address", x -> is(x, "id", q.p("id")))) throw new Fail("地址不存在");
            return null;
        });
        r("bank/getBankInfo.do", q -> st.where("bank", x -> is(x, "childId", q.p("childId"))).stream().findFirst().orElse(o("childId", q.p("childId"))));
        r("bank/updateBank.do", q -> {
            st.remove("bank", x -> is(x, "childId", q.p("childId")));
            st.add("bank", o("childId", q.p("childId"), "ACCOUNT_NAME", q.p("accountName"), "BANK_NAME", q.p("bankName"), "BANK_ACCOUNT", q.p("bankAccount")));
            return null;
        });
        r("ShareRegister/shareEntrance.do", q -> {
            JsonObject c = st.all("invitation").get(0).deepCopy();
            c.addProperty("registrationScore", "" + score(q.p("userId")));
            return c;
        });
        r("ShareRegister/sharingRegisterSta.do", q -> {
            JsonObject x = rec(q);
            x.addProperty("referenceId", q.p("id")); // the invitation shared
            return s(st.add("share", x), "id");
        });
        // page 1 ends with a summary row, which the app shows in its header and drops from the list
        r("ShareRegister/getdetailsOfIntegral.do", q -> {
            List<JsonObject> all = find("score", q, "userId"), l = new ArrayList<>(page(q, all));
            if ("1".equals(q.p("pageNum"))) l.add(o("add", sum(all, "add"), "reduce", sum(all, "reduce"), "total", score(q.p("userId"))));
            return l;
        });
        r("ShareRegister/getdetailsOfTheAward.do", q -> {
            List<JsonObject> all = find("award", q, "userId"), l = new ArrayList<>(page(q, all));
            if ("1".equals(q.p("pageNum"))) l.add(o("prizeName", "合计", "prizeScore", sum(all, "prizeScore")));
            return l;
        });
        r("ShareRegister/exchangePrizes.do", q -> {
            JsonObject p = null;
            for (JsonElement e : st.all("invitation").get(0).getAsJsonArray("listOfPrizes"))
                if (is(e.getAsJsonObject(), "prizeSerial", q.p("prizeSerial"))) p = e.getAsJsonObject();
            need(p, "奖品");
            int cost = Integer.parseInt(s(p, "prizeScore")), have = score(q.p("userId"));
            if (have < cost) throw new Fail("积分不足");
            st.add("score", o("userId", q.p("userId"), "flag", "exchange", "prizeName", s(p, "prizeName"), "reduce", cost, "score", -cost, "date", Store.day(0), "total", have - cost));
            st.add("award", o("userId", q.p("userId"), "prizeName", s(p, "prizeName"), "prizeScore", cost, "image", s(p, "prImage")));
            return "兑换成功!"; // InvitationAc compares the reply with this text
        });
    }

    int score(String userId) {
        return sum(st.where("score", x -> is(x, "userId", userId)), "score");
    }

    // ---- kindergarten: notices, leave, attendance, food statistics, sign-in, persimmons ----

    boolean forChild(JsonObject n, JsonObject c) {
        return is(n, "childIds", s(c, "id")) || ("0".equals(s(n, "notAll")) || !n.has("childIds")) && (is(n, "schoolId", s(c, "schoolId")) || s(n, "schoolId").isEmpty())
                && (s(n, "gradeId").isEmpty() || is(n, "gradeId", s(c, "gradeId")));
    }

    /** A copy of the child with the count of its notices still unread. */
    JsonObject noticeNum(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.addProperty("noticeNum", "" + st.all("notice").stream().filter(n -> forChild(n, c) && !read(n, s(c, "id"))).count());
        return v;
    }

    boolean read(JsonObject n, String childId) {
        return count("noticeRead", x -> is(x, "noticeId", s(n, "id")) && is(x, "childId", childId)) > 0;
    }

    /** A notice as a reader sees it: read mark (stage), readers' count, unread children's names. */
    JsonObject noticeView(JsonObject n, String childId) {
        JsonObject v = n.deepCopy();
        List<JsonObject> to = st.where("child", c -> forChild(n, c));
        v.addProperty("stage", childId.isEmpty() || read(n, childId) ? "1" : "0");
        v.addProperty("count", "" + to.size());
        v.addProperty("kidName", to.size() == 1 ? s(to.get(0), "kidName") : "");
        v.addProperty("noReadUser", to.stream().filter(c -> !read(n, s(c, "id"))).map(c -> s(c, "kidName")).collect(Collectors.joining("、")));
        return v;
    }

    void school() {
        r("notice/getNoticeList.do", q -> {
            JsonObject u = st.get("user", q.p("userId")), c = st.get("child", childId(q));
            String cid = c == null ? "" : s(c, "id");
            return page(q, st.where("notice", n -> c != null ? forChild(n, c) && !is(n, "hiddenFor", cid)
                    : !is(n, "userId", q.p("userId")) && !is(n, "hiddenFor", q.p("userId")) && (s(n, "schoolId").isEmpty() || is(n, "schoolId", s(u, "schoolId")))).stream()
                    .map(n -> noticeView(n, cid)).collect(Collectors.toList()));
        });
        r("notice/getMyNoticeList.do", q -> page(q, st.where("notice", n -> is(n, "userId", q.p("userId"))).stream().map(n -> noticeView(n, "")).collect(Collectors.toList())));
        r("notice/getNoticeListForChild.do", q -> page(q, st.where("notice", n -> forChild(n, child(q.p("childId")))).stream().map(n -> noticeView(n, q.p("childId"))).collect(Collectors.toList())));
        r("notice/getNoticeDetail.do", q -> {
            JsonObject n = need(st.get("notice", q.p("id")), "通知");
            String cid = childId(q);
            if (!cid.isEmpty() && !read(n, cid)) st.add("noticeRead", o("noticeId", q.p("id"), "childId", cid));
            return noticeView(n, cid);
        });
        H saveNotice = q -> {
            JsonObject u = user(q);
            if (q.p("content").isEmpty()) throw new Fail("内容不能为空");
            JsonObject n = q.has("id") ? need(st.get("notice", q.p("id")), "通知") : new JsonObject();
            n.addProperty("userId", s(u, "userId"));
            n.addProperty("userName", s(u, "userName"));
            n.addProperty("userType", Map.of("2", "园长", "3", "老师", "6", "保健老师").getOrDefault(s(u, "userLevel"), "幼儿园"));
            n.addProperty("schoolId", s(u, "schoolId"));
            n.addProperty("content", q.p("content"));
            if (q.has("type")) n.addProperty("type", q.p("type"));
            if ("3".equals(s(u, "userLevel")) || "4".equals(q.p("type"))) n.addProperty("gradeId", s(u, "gradeId"));
            if (q.has("notAll")) n.addProperty("notAll", q.p("notAll"));
            if ("1".equals(q.p("notAll"))) n.add("childIds", arr(Arrays.asList(q.p("childIds").split(","))));
            n.add("images", arr(media(q, "images")));
            if (!q.has("id") || "1".equals(q.p("videoIsChange"))) n.addProperty("video", first(media(q, "video")));
            String v = first(media(q, "voice"));
            if (!v.isEmpty() || !q.has("id")) n.addProperty("voice", v);
            if (q.has("audioTime")) n.addProperty("audioTime", q.p("audioTime"));
            if (!q.has("id")) st.add("notice", n);
            st.remove("noticeRead", x -> is(x, "noticeId", s(n, "id")));
            return s(n, "id");
        };
        r("notice/saveNotice.do", saveNotice);
        r("notice/editNotice.do", saveNotice);
        r("notice/deleteNotice.do", q -> {
            String id = q.has("id") ? q.p("id") : q.p("");
            JsonObject n = need(st.get("notice", id), "通知");
            String cid = childId(q);
            if (!is(n, "userId", q.p("userId"))) { // someone else's notice leaves only this reader's list
                if (!n.has("hiddenFor")) n.add("hiddenFor", new JsonArray());
                n.getAsJsonArray("hiddenFor").add(cid.isEmpty() ? q.p("userId") : cid);
            } else st.remove("notice", x -> x == n);
            return null;
        });
        r("notice/deleteMyNotice.do", q -> {
            String id = q.has("id") ? q.p("id") : q.p("");
            if (!st.remove("notice", x -> is(x, "id", id))) throw new Fail("通知不存在");
            return null;
        });
        r("notice/getGradeChildList.do", q -> st.where("child", c -> is(c, "schoolId", q.p("schoolId")) && (!q.has("gradeId") || is(c, "gradeId", q.p("gradeId"))))
                .stream().map(this::noticeNum).collect(Collectors.toList()));

        r("leave/saveLeaveInfo.do", q -> {
            JsonObject c = child(q.p("childId"));
            if (q.p("beginDate").isEmpty()) throw new Fail("请选择请假日期");
            if (q.has("endDate") && day(q.p("endDate")).isBefore(day(q.p("beginDate")))) throw new Fail("结束日期不能早于开始日期");
            JsonObject v = rec(q, "childId", "userId", "leaveType", "leaveReason");
            v.addProperty("beginDate", day(q.p("beginDate")).toString());
            v.addProperty("endDate", (q.has("endDate") ? day(q.p("endDate")) : day(q.p("beginDate"))).toString());
            v.addProperty("kidName", s(c, "kidName"));
            v.addProperty("image", s(c, "image"));
            v.addProperty("gradeId", s(c, "gradeId"));
            v.addProperty("gradeName", s(c, "gradeName"));
            JsonObject u = st.get("user", q.p("userId"));
            v.addProperty("stage", u != null && !"4".equals(s(u, "userLevel")) ? "1" : "0");
            v.addProperty("leaveDate", s(v, "beginDate"));
            return s(st.add("leave", v), "id");
        });
        r("leave/updateLeave.do", q -> {
            JsonObject v = need(st.get("leave", q.p("id")), "请假");
            if ("4".equals(q.p("userLevel"))) {
                if (!is(v, "stage", "0")) throw new Fail("该请假已处理，不能取消");
                v.addProperty("stage", "2");
            } else {
                v.addProperty("stage", "1");
                v.addProperty("leaveReply", q.p("leaveReply"));
                v.addProperty("replay", q.p("leaveReply"));
            }
            return null;
        });
        r("leave/getLeaveHistory.do", q -> page(q, st.where("leave", x -> is(x, "childId", childId(q)))));
        r("leave/getLeaveList.do", q -> {
            JsonObject u = user(q);
            List<String> kids = childrenOf(u, q).stream().map(c -> s(c, "id")).collect(Collectors.toList());
            List<JsonObject> l = st.where("leave", x -> kids.contains(s(x, "childId")) && !is(x, "stage", "2"));
            return o("total", l.stream().filter(x -> is(x, "stage", "0")).count(), "leaveList", page(q, l));
        });
        r("leave/getLeaveDayCount.do", q -> {
            String c = childId(q);
            return o("week", leaveDays(c, from("1"), to("1")).size(), "month", leaveDays(c, from("2"), to("2")).size(), "term", leaveDays(c, from("3"), to("3")).size(),
                    "today", leaveDays(c, from("4"), to("4")).size());
        });
        r("leave/getLeaveDetailList.do", q -> leaveRows(List.of(child(childId(q))), q.p("type")));
        r("leave/getLeaveDetail.do", q -> leaveRows(childrenOf(user(q), q), q.p("type")));
        r("leave/getAttendanceDetailList.do", q -> childrenOf(user(q), q).stream()
                .filter(c -> !presentDays(s(c, "id"), from(q.p("type")), LocalDate.now()).isEmpty()).map(this::kidRow).collect(Collectors.toList()));
        r("leave/getNotAttendanceDetailList.do", q -> childrenOf(user(q), q).stream().filter(c -> {
            for (LocalDate d = from(q.p("type")); !d.isAfter(LocalDate.now()); d = d.plusDays(1))
                if (d.getDayOfWeek().getValue() < 6 && presentDays(s(c, "id"), d, d).isEmpty()) return true;
            return false;
        }).map(this::kidRow).collect(Collectors.toList()));
        r("leave/getChildAttendanceInfo.do", q -> {
            LocalDate a = day(q.p("leaveMonth") + "-01"), b = a.plusMonths(1).minusDays(1);
            return o("attendanceDate", presentDays(childId(q), a, b), "absenceDay", leaveDays(childId(q), a, b));
        });
        r("leave/getAttendanceInfo.do", q -> {
            LocalDate d = day(q.p("leaveDate"));
            return childrenOf(user(q), q).stream().map(c -> {
                JsonObject k = kidRow(c);
                k.addProperty("attendanceStage", !presentDays(s(c, "id"), d, d).isEmpty() ? "1" : leaveDays(s(c, "id"), d, d).isEmpty() ? "0" : "2");
                return k;
            }).collect(Collectors.toList());
        });
        r("leave/getAttendanceRecordByTime.do", q -> {
            String d = day(q.p("checkDate")).toString();
            JsonObject a = st.where("attendance", x -> is(x, "childId", q.p("childId")) && is(x, "date", d)).stream().findFirst().orElse(null);
            return a == null ? null : o("beginDate", s(a, "beginDate"), "endDate", s(a, "endDate"));
        });
        r("leave/insteadPushCard.do", q -> {
            child(q.p("childId"));
            String d = (q.p("checkDate").isEmpty() ? LocalDate.now() : day(q.p("checkDate"))).toString();
            if (!presentDays(q.p("childId"), day(d), day(d)).isEmpty()) throw new Fail("该日已打卡");
            return s(st.add("attendance", o("childId", q.p("childId"), "date", d, "beginDate", Store.now().substring(11, 16), "userId", q.p("userId"), "reason", q.p("leaveReason"))), "id");
        });
        r("leave/getLeaveCollect.do", q -> {
            JsonObject u = st.get("user", q.p("userId"));
            List<JsonObject> kids = u == null ? st.where("child", c -> is(c, "gradeId", q.p("gradeId"))) : childrenOf(u, q);
            if (q.has("month")) {
                LocalDate a = month(q.p("month"));
                List<JsonObject> days = new ArrayList<>();
                for (LocalDate d = a; d.getMonth() == a.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
                    LocalDate dd = d;
                    days.add(o("theDate", d, "totalNum", kids.size(), "todayNotAttendance", kids.stream().filter(c -> presentDays(s(c, "id"), dd, dd).isEmpty()).count(),
                            "todayAttendance", kids.stream().filter(c -> !presentDays(s(c, "id"), dd, dd).isEmpty()).count()));
                }
                return days;
            }
            LocalDate t = LocalDate.now();
            JsonObject r = o("totalNum", kids.size());
            for (String[] p : new String[][]{{"today", "4"}, {"week", "1"}, {"month", "2"}}) {
                long att = kids.stream().filter(c -> !presentDays(s(c, "id"), from(p[1]), t).isEmpty()).count();
                r.addProperty(p[0] + "Attendance", att);
                r.addProperty(p[0] + "NotAttendance", kids.size() - att);
                r.addProperty(p[0], kids.stream().mapToInt(c -> leaveDays(s(c, "id"), from(p[1]), t).size()).sum());
            }
            return r;
        });
        // 缺勤：当天没有打卡的孩子；请假的带上请假类型（0 病假，1 事假），没请假的类型为空
        r("leave/getNotAttendanceList.do", q -> {
            LocalDate d = q.has("theDate") ? day(q.p("theDate")) : LocalDate.now();
            JsonObject u = st.get("user", q.p("userId"));
            return (u == null ? st.where("child", c -> is(c, "gradeId", q.p("gradeId"))) : childrenOf(u, q)).stream()
                    .filter(c -> presentDays(s(c, "id"), d, d).isEmpty()).map(c -> {
                        JsonObject k = kidRow(c), v = leaveOn(s(c, "id"), d);
                        k.addProperty("leaveType", s(v, "leaveType"));
                        k.addProperty("leaveReason", s(v, "leaveReason"));
                        k.addProperty("theDate", d.toString());
                        return k;
                    }).collect(Collectors.toList());
        });
        // 园长：全园各班当天缺勤的病假、事假、无故人数
        r("leave/getGardenNotAttendanceDetailList.do", q -> {
            LocalDate d = q.has("theDate") ? day(q.p("theDate")) : LocalDate.now();
            return st.where("grade", g -> is(g, "schoolId", s(user(q), "schoolId"))).stream().map(g -> {
                Map<String, Integer> n = new HashMap<>();
                for (JsonObject c : st.where("child", c -> is(c, "gradeId", s(g, "id"))))
                    if (presentDays(s(c, "id"), d, d).isEmpty()) n.merge(s(leaveOn(s(c, "id"), d), "leaveType"), 1, Integer::sum);
                return o("className", s(g, "gradeName"), "sickCount", n.getOrDefault("0", 0), "casualCount", n.getOrDefault("1", 0), "noLeaveCount", n.getOrDefault("", 0));
            }).collect(Collectors.toList());
        });
        r("foodStatistics/query.do", q -> {
            LocalDate a = month(q.p("month")), b = a.plusMonths(1).minusDays(1);
            return childrenOf(user(q), q).stream().map(c -> {
                JsonObject k = kidRow(c);
                int att = presentDays(s(c, "id"), a, b).size();
                k.addProperty("realCheckNum", att);
                k.addProperty("checkNum", att + leaveDays(s(c, "id"), a, b).size());
                k.addProperty("count", leaveDays(s(c, "id"), a, b).size());
                return k;
            }).collect(Collectors.toList());
        });
        r("foodStatistics/queryKaoQinData.do", q -> {
            LocalDate a = month(q.p("month"));
            return st.where("attendance", x -> is(x, "childId", q.p("childId")) && month(s(x, "date")).equals(a)).stream().sorted(Comparator.comparing(x -> s(x, "date")))
                    .map(x -> o("attendanceDate", s(x, "date"), "startAttendanceDate", punch(x, "beginDate"), "endAttendanceDate", punch(x, "endDate"))).collect(Collectors.toList());
        });
        r("foodStatistics/queryLeaveData.do", q -> {
            LocalDate a = month(q.p("month"));
            List<JsonObject> l = new ArrayList<>();
            for (LocalDate d = a; d.getMonth() == a.getMonth(); d = d.plusDays(1)) {
                JsonObject v = leaveOn(q.p("childId"), d);
                // LeaveDataEntity 的列：日期、类型、原因、状态
                if (v != null) l.add(o("lastUpdateUser", d, "createUser", "0".equals(s(v, "leaveType")) ? "病假" : "事假", "deleteFlag", s(v, "leaveReason"),
                        "sex", "1".equals(s(v, "stage")) ? "已批准" : "待批准"));
            }
            return l;
        });

        r("checkIn/getCheckInInfo.do", q -> signIn(q.p("childId"), 0));
        r("checkIn/checkIn.do", q -> {
            String c = child(q.p("childId")).get("id").getAsString();
            if (count("checkIn", x -> is(x, "childId", c) && is(x, "date", Store.day(0))) > 0) throw new Fail("今天已签到");
            st.add("checkIn", o("childId", c, "date", Store.day(0)));
            int n = Math.min(streak(c, 0), 3);
            persimmons(c, n, "check", "签到");
            return signIn(c, n);
        });
        r("persimmonNum/increasePersimmonNum.do", q -> {
            persimmons(q.p("childId"), Integer.parseInt(q.p("persimmonNum")), "activity", "活动");
            return null;
        });
        r("persimmonNum/answerQuestion.do", q -> {
            if (count("answer", x -> is(x, "recommendId", q.p("recommendId")) && is(x, "childId", q.p("childId"))) > 0) throw new Fail("已回答过");
            st.add("answer", rec(q, "childId", "recommendId", "answer", "isRight"));
            persimmons(q.p("childId"), "1".equals(q.p("isRight")) ? 2 : 1, "answer", s(st.any(q.p("recommendId")), "title"));
            return "1".equals(q.p("isRight")) ? "2" : "1";
        });
        r("persimmonNum/getPersimmonNum.do", q -> ranking(q).stream().filter(x -> is(x, "childId", q.p("childId"))).findFirst()
                .orElseGet(() -> {
                    JsonObject c = child(q.p("childId"));
                    return o("childId", s(c, "id"), "childName", s(c, "kidName"), "childSchool", s(c, "schoolName"), "childSex", s(c, "sex"),
                            "childPhoto", s(c, "image"), "persimmonNum", "0", "ranking", "");
                }));
        r("persimmonNum/getPersimmonNumByOrder.do", q -> page(q, ranking(q)));
        r("persimmonNum/getWinners.do", q -> {
            List<JsonObject> top = ranking(q);
            return top.isEmpty() ? "" : ym(q.p("year"), q.p("month")) + top.stream().limit(3)
                    .map(x -> "+" + s(x, "childName") + "（" + s(x, "childSchool") + "）" + s(x, "persimmonNum") + "个柿子").collect(Collectors.joining());
        });
        r("redesign/getPersimmonsScoreDetail.do", q -> {
            LocalDate d = LocalDate.now();
            List<JsonObject> m = st.where("persimmon", x -> is(x, "childId", q.p("childId")) && s(x, "createDate").startsWith(Store.day(0).substring(0, 7)));
            Map<String, Integer> by = new HashMap<>();
            m.forEach(x -> by.merge(s(x, "source"), 1, Integer::sum));
            return o("sum", sum(m, "persimmonCount"), "detail", page(q, m),
                    "alreadyOperated", o("check", by.getOrDefault("check", 0), "questionnaire", by.getOrDefault("questionnaire", 0),
                            "listen", by.getOrDefault("listen", 0), "answer", by.getOrDefault("answer", 0),
                            "answerErrorCount", count("answer", x -> is(x, "childId", q.p("childId")) && !is(x, "isRight", "1"))),
                    "shouldOperated", o("checkDay", d.lengthOfMonth(), "questionnaire", st.all("questionnaire").stream().map(x -> s(x, "surveyId")).distinct().count(),
                            "answerCount", st.all("story").stream().filter(x -> !s(x, "question").isEmpty()).count()));
        });
    }

    List<JsonObject> leaveRows(List<JsonObject> kids, String type) {
        List<JsonObject> l = new ArrayList<>();
        String a = from(type).toString();
        for (JsonObject c : kids)
            for (JsonObject v : st.where("leave", x -> is(x, "childId", s(c, "id")) && !is(x, "stage", "2")))
                for (LocalDate d = day(s(v, "beginDate")); !d.isAfter(day(s(v, "endDate"))); d = d.plusDays(1))
                    if (d.toString().compareTo(a) >= 0 && !d.isAfter(to(type))) {
                        JsonObject r = v.deepCopy();
                        r.addProperty("leaveDate", d.toString());
                        r.addProperty("stage", "0".equals(s(v, "leaveType")) ? "病假" : "事假");
                        l.add(r);
                    }
        return l;
    }

    /** Days signed in one after another, counting back from offset days ago. */
    int streak(String childId, int offset) {
        int n = 0;
        while (true) {
            String d = Store.day(-offset - n);
            if (count("checkIn", x -> is(x, "childId", childId) && is(x, "date", d)) == 0) return n;
            n++;
        }
    }

    JsonObject signIn(String childId, int added) {
        boolean today = count("checkIn", x -> is(x, "childId", childId) && is(x, "date", Store.day(0))) > 0;
        return o("childId", childId, "status", today ? "1" : "0", "consistentDays", streak(childId, today ? 0 : 1), "realAddPersimmonNum", added,
                "persimmonNum", sum(st.where("persimmon", x -> is(x, "childId", childId) && s(x, "createDate").startsWith(Store.day(0).substring(0, 7))), "persimmonCount"));
    }

    /** Children ordered by the persimmons of a month (year, month; default this month). */
    List<JsonObject> ranking(Req q) {
        LocalDate d = LocalDate.now(), f = LocalDate.of(q.has("year") ? Integer.parseInt(q.p("year")) : d.getYear(), 1, 1)
                .plusMonths((q.has("month") ? Integer.parseInt(q.p("month")) : d.getMonthValue()) - 1); // month 0: December before (winners asked in January)
        String y = "" + f.getYear(), m = "" + f.getMonthValue();
        Map<String, Integer> sums = new LinkedHashMap<>();
        st.where("persimmon", x -> s(x, "createDate").startsWith(ym(y, m))).forEach(x -> sums.merge(s(x, "childId"), Integer.parseInt(s(x, "persimmonCount")), Integer::sum));
        List<JsonObject> l = new ArrayList<>();
        sums.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> {
            JsonObject c = st.get("child", e.getKey());
            if (c != null) l.add(o("id", e.getKey(), "childId", e.getKey(), "persimmonNum", e.getValue(), "ranking", l.size() + 1, "year", y, "month", m,
                    "childName", s(c, "kidName"), "childSchool", s(c, "schoolName"), "childSex", s(c, "sex"), "childPhoto", s(c, "image")));
        });
        return l;
    }

    // ---- listen-story, albums, story contest ----

    List<JsonObject> stories(Req q) {
        return st.where("story", x -> (!q.has("category") || is(x, "category", q.p("category"))) && (!q.has("title") || s(x, "title").contains(q.p("title"))));
    }

    void story() {
        r("redesign/getColumn.do", q -> o("appColumn", st.where("column", x -> is(x, "parentType", "听故事")),
                "sowingMap", st.where("adv", x -> is(x, "place", "story"))));
        r("redesign/getBlock.do", q -> {
            // distinguish "0": the category's albums, else its stories; a block shows both (flag "0" story, else album)
            if (q.has("category")) return page(q, deco(q, "0".equals(q.p("distinguish")) ? find("album", q, "category") : stories(q)));
            List<JsonObject> l = new ArrayList<>();
            for (String c : st.all("story").stream().map(x -> s(x, "category")).distinct().collect(Collectors.toList())) {
                List<JsonObject> in = st.where("story", x -> is(x, "category", c));
                in.addAll(st.where("album", x -> is(x, "category", c)));
                JsonObject col = st.where("column", x -> is(x, "category", c)).stream().findFirst().orElse(null);
                l.add(o("category", c, "introduction", s(col, "introduction"), "more", in.size() > 4 ? "0" : "1", "detail", deco(q, in.subList(0, Math.min(4, in.size())))));
            }
            return l;
        });
        r("redesign/getStory.do", q -> page(q, deco(q, stories(q))));
        r("redesign/getAlbumDetail.do", q -> o("albumSelf", deco(q, need(st.get("album", q.p("id")), "专辑")),
                "albumDetail", page(q, deco(q, st.where("story", x -> is(x, "albumId", q.p("id")))))));
        r("redesign/getStoryDetail.do", q -> {
            JsonObject x = need(st.any(q.p("id")), "故事");
            x.addProperty("viewCount", "" + (Integer.parseInt(s(x, "viewCount").isEmpty() ? "0" : s(x, "viewCount")) + 1));
            String c = q.p("childId");
            if (!c.isEmpty() && count("browse", b -> is(b, "itemsId", q.p("id")) && is(b, "childId", c) && s(b, "createDate").startsWith(Store.day(0).substring(0, 7))) == 0
                    && is(x, "category", "睡前故事")) persimmons(c, 1, "listen", s(x, "title"));
            st.remove("browse", b -> is(b, "itemsId", q.p("id")) && is(b, "childId", c));
            JsonObject b = x.deepCopy();
            b.addProperty("itemsId", q.p("id"));
            b.addProperty("childId", c);
            b.addProperty("userId", q.p("userId"));
            b.remove("id");
            b.remove("createDate");
            st.add("browse", b);
            JsonObject d = deco(q, x);
            d.addProperty("isAnswered", count("answer", a -> is(a, "recommendId", q.p("id")) && is(a, "childId", c)) > 0 ? "1" : "0");
            d.addProperty("shareUrl", "http://" + q.host + "/share/appAllStories/" + q.p("id"));
            List<JsonObject> next = st.where(kindOf(x), y -> is(y, "category", s(x, "category")) && !is(y, "id", s(x, "id")));
            if (!next.isEmpty()) {
                JsonObject t = next.get(0).deepCopy();
                t.addProperty("reference_id", s(t, "id"));
                d.add("playTJ", t);
            }
            return d;
        });
        r("redesign/getBrowseHistory.do", q -> page(q, st.where("browse", x -> is(x, "userId", q.p("userId")) && (!q.has("childId") || is(x, "childId", q.p("childId"))))
                .stream().map(x -> {
                    JsonObject v = x.deepCopy();
                    v.addProperty("id", s(x, "itemsId"));
                    return v;
                }).collect(Collectors.toList())));
        r("redesign/getList.do", q -> deco(q, st.where("story", x -> is(x, "category", q.has("category") ? q.p("category") : s(st.get("story", q.p("id")), "category")))));
        r("redesign/getRecommendedList.do", q -> {
            JsonObject x = deco(q, need(st.any(q.p("id")), "内容"));
            List<JsonObject> l = st.where(kindOf(x), y -> !is(y, "id", q.p("id")) && is(y, "fileType", s(x, "fileType")));
            x.add("recommendedVideo", arr(deco(q, l.subList(0, Math.min(4, l.size())))));
            if (!l.isEmpty()) x.add("playTJ", l.get(0));
            if (!x.has("isShare")) x.addProperty("isShare", "1");
            return x;
        });
        r("redesign/getContributeImage.do", q -> o("contributeImage", s(st.all("about").get(0), "image"), "contributeStory", page(q, st.where("story", x -> is(x, "contributed", "1")))));
        r("redesign/toContribute.do", q -> {
            JsonObject x = rec(q);
            x.addProperty("contributed", "1");
            x.addProperty("category", "投稿");
            st.add("story", x);
            return "上传成功"; // StoryGamePublish knows success by this text
        });
        r("persimmonStory/getStoryEntrance.do", q -> {
            JsonObject c = contest(q), r = o("id", s(c, "id"), "stage", s(c, "stage"), "endTime", s(c, "endTime"), "gradeCode", q.p("gradeCode"), "flag", "2");
            List<JsonObject> w = works(c);
            for (int i = 0; i < w.size(); i++)
                if (is(w.get(i), "childId", q.p("childId"))) {
                    int v = Integer.parseInt(s(w.get(i), "voteCount"));
                    r.addProperty("flag", "1");
                    r.addProperty("ranking", i + 1);
                    r.addProperty("voteCount", v);
                    r.addProperty("distance", i == 0 ? 0 : Integer.parseInt(s(w.get(i - 1), "voteCount")) - v);
                    break;
                }
            return r;
        });
        r("persimmonStory/getStoryContestInfo.do", q -> {
            JsonObject c = contest(q).deepCopy();
            c.addProperty("serverTime", Store.now());
            c.add("arrList", arr(page(q, works(c).stream().filter(w -> !q.has("kidName") || s(w, "kidName").contains(q.p("kidName"))).collect(Collectors.toList()))));
            return c;
        });
        r("persimmonStory/vote.do", q -> {
            JsonObject w = need(st.get("works", q.p("worksId")), "作品"), c = need(st.get("contest", s(w, "contestId")), "活动");
            // numberVotes: votes (or scores) a user may give a day in the contest; the app knows the replies by their text
            if (count("vote", x -> is(x, "contestId", s(c, "id")) && is(x, "userId", q.p("userId")) && is(x, "date", Store.day(0))) >= Integer.parseInt(s(c, "numberVotes")))
                throw new Fail("今日可投票数已用完");
            int n = q.p("voteCount").matches("\\d+") ? Integer.parseInt(q.p("voteCount")) : 1;
            st.add("vote", o("worksId", q.p("worksId"), "contestId", s(c, "id"), "userId", q.p("userId"), "date", Store.day(0), "voteCount", n));
            w.addProperty("voteCount", "" + (Integer.parseInt(s(w, "voteCount")) + n));
            return q.has("voteCount") ? "评分成功" : "投票成功";
        });
        r("persimmonStory/getThematicStory.do", q -> {
            JsonObject c = need(st.get("contest", q.p("id")), "活动");
            return o("themeList", c.get("themeList"), "worksList", st.where("works", x -> is(x, "contestId", s(c, "id")) && is(x, "childId", q.p("childId"))));
        });
        r("persimmonStory/uploadCompetitionWorks.do", q -> {
            JsonObject c = need(st.get("contest", q.p("activityId")), "活动"), k = child(q.p("childId"));
            String f = first(media(q, "voices"));
            if (f.isEmpty()) throw new Fail("请先录制作品");
            st.add("works", o("contestId", s(c, "id"), "childId", s(k, "id"), "kidName", s(k, "kidName"), "title", q.p("title"),
                    "image", first(media(q, "images")), "file", f, "voteCount", "0", "userId", q.p("userId"),
                    "serialNumber", count("works", x -> is(x, "contestId", s(c, "id"))) + 1));
            return "上传成功"; // the app knows success by this text
        });
        r("persimmonStory/getNetworkFile.do", q -> {
            if (q.has("referenceId")) {
                JsonObject w = st.where("works", x -> is(x, "childId", q.p("childId"))).stream().findFirst().orElse(null);
                return o("activityId", s(contest(q), "id"), "flag", w == null ? "0" : "1");
            }
            return st.where("works", x -> is(x, "childId", q.p("childId"))).stream().map(w -> {
                JsonObject v = w.deepCopy();
                v.addProperty("playId", s(w, "contestId"));
                return v;
            }).collect(Collectors.toList());
        });
    }

    String kindOf(JsonObject x) {
        for (Map.Entry<String, List<JsonObject>> e : st.kinds.entrySet()) if (e.getValue().stream().anyMatch(y -> is(y, "id", s(x, "id")))) return e.getKey();
        return "";
    }

    JsonObject contest(Req q) {
        return q.has("id") && st.get("contest", q.p("id")) != null ? st.get("contest", q.p("id")) : need(st.all("contest").stream().findFirst().orElse(null), "活动");
    }

    List<JsonObject> works(JsonObject c) {
        List<JsonObject> l = st.where("works", x -> is(x, "contestId", s(c, "id")));
        l.sort(Comparator.comparing((JsonObject x) -> Integer.parseInt(s(x, "voteCount"))).reversed());
        return l;
    }

    // ---- English courses, early education ----

    void english() {
        r("englishTeaching/getPeriodsList.do", q -> {
            List<JsonObject> l = new ArrayList<>();
            List<String> chart = new ArrayList<>();
            for (JsonObject p : sorted(st.where("period", x -> s(x, "parent_id").isEmpty() && is(x, "commodityId", q.p("commodityId"))))) {
                List<JsonObject> ls = sorted(st.where("period", x -> is(x, "parent_id", s(p, "id")))).stream().map(x -> {
                    JsonObject y = x.deepCopy();
                    y.addProperty("medals", open(x, q.p("childId")));
                    y.addProperty("count", "" + count("browseRecord", b -> is(b, "referenceId", s(x, "id")) && is(b, "childId", q.p("childId"))));
                    return y;
                }).collect(Collectors.toList());
                JsonObject v = p.deepCopy();
                v.add("list", arr(ls));
                v.addProperty("medals", ls.isEmpty() ? "" : s(ls.get(0), "medals"));
                l.add(v);
                chart.add(s(p, "image"));
            }
            return o("list", l, "progressChart", chart);
        });
        r("englishTeaching/getResourceList.do", q -> {
            JsonObject ls = need(st.get("period", q.p("id")), "课程");
            String open = open(ls, q.p("childId"));
            return o("title", s(ls, "title"), "list", sorted(st.where("resource", x -> is(x, "reference_id", q.p("id")))).stream().map(x -> {
                JsonObject y = x.deepCopy();
                y.addProperty("medals", open);
                y.addProperty("listen_date", st.where("browseRecord", b -> is(b, "id2", s(x, "id")) && is(b, "childId", q.p("childId"))).stream().map(b -> s(b, "createDate")).findFirst().orElse(""));
                return y;
            }).collect(Collectors.toList()));
        });
        // flag: "0" recorded, "1" heard before, "2" the lesson is learnt now (its medal), "3" so is the whole course
        r("englishTeaching/updateBrowseRecords.do", q -> {
            JsonObject res = need(st.get("resource", q.p("id")), "资源"), ls = st.get("period", s(res, "reference_id"));
            String c = q.p("childId");
            if (count("browseRecord", b -> is(b, "id2", q.p("id")) && is(b, "childId", c)) > 0) return o("flag", "1", "medalImage", "", "medalFile", "");
            JsonObject r = rec(q, "userId", "childId", "fileType");
            r.addProperty("referenceId", s(res, "reference_id"));
            r.addProperty("id2", q.p("id"));
            st.add("browseRecord", r);
            if (!learnt(ls, c)) return o("flag", "0", "medalImage", "", "medalFile", "");
            boolean all = lessons(s(st.get("period", s(ls, "parent_id")), "commodityId")).stream().allMatch(x -> learnt(x, c));
            return o("flag", all ? "3" : "2", "medalImage", s(ls, "medals"), "medalFile", s(ls, "medalFile"));
        });
        r("englishTeaching/getProblemList.do", q -> sorted(st.where("problem", x -> is(x, "referenceId", q.p("id")))));
        // flag "0" right, "1" wrong; award the coins; date sums the child's latest answers to the resource's questions;
        // the last question brings the lesson's medal and the text to share
        r("englishTeaching/questionAnswering.do", q -> {
            JsonObject p = need(st.get("problem", q.p("id")), "题目");
            String c = q.p("childId");
            boolean right = q.has("score") ? Integer.parseInt(q.p("score")) >= Integer.parseInt(s(p, "score_range")) : is(p, "right_key", q.p("answer"));
            JsonObject a = rec(q, "userId", "childId", "kidName", "score", "filePath", "periodId", "commodityId");
            a.addProperty("problemId", q.p("id"));
            a.addProperty("right", right ? "1" : "0");
            a.addProperty("gold", right ? s(p, "right_award") : s(p, "wrong_award"));
            st.add("englishAnswer", a);
            List<JsonObject> all = sorted(st.where("problem", x -> is(x, "referenceId", s(p, "referenceId")))), mine = new ArrayList<>();
            for (JsonObject x : all) st.where("englishAnswer", y -> is(y, "problemId", s(x, "id")) && is(y, "childId", c)).stream().findFirst().ifPresent(mine::add);
            boolean last = all.get(all.size() - 1) == p;
            JsonObject ls = st.get("period", s(st.get("resource", s(p, "referenceId")), "reference_id"));
            return o("flag", right ? "0" : "1", "award", s(a, "gold"), "level", right ? "3" : "1", "date", o("gold", sum(mine, "gold"),
                    "numCorrect", mine.stream().filter(x -> is(x, "right", "1")).count(), "maxScore", sum(mine, "score")),
                    "medalImage", last ? s(ls, "medals") : "", "medalFile", last ? s(ls, "medalFile") : "",
                    "shareText", last ? q.p("kidName") + "学完了英语课《" + s(ls, "title") + "》，答对" + mine.stream().filter(x -> is(x, "right", "1")).count() + "题" : "",
                    "shareImage", last ? s(ls, "medals") : "");
        });
        r("englishTeaching/getGoldCoinRanking.do", q -> {
            Map<String, Integer> g = new LinkedHashMap<>();
            Map<String, String> at = new HashMap<>();
            for (JsonObject x : find("englishAnswer", q, "id=periodId", "commodityId")) {
                g.merge(s(x, "childId"), s(x, "gold").isEmpty() ? 0 : Integer.parseInt(s(x, "gold")), Integer::sum);
                at.putIfAbsent(s(x, "childId"), s(x, "createDate").substring(5, 16));
            }
            List<JsonObject> l = new ArrayList<>();
            g.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> {
                JsonObject c = st.get("child", e.getKey());
                l.add(o("childId", e.getKey(), "name", s(c, "kidName"), "child_photo", s(c, "image"), "award", e.getValue(), "ranking", l.size() + 1,
                        "period_id", q.p("id"), "create_date", at.get(e.getKey())));
            });
            return o("list", l, "personal_information", l.stream().filter(x -> is(x, "childId", q.p("childId"))).findFirst().orElse(o("childId", q.p("childId"), "ranking", "")));
        });
        r("englishTeaching/getExchangeList.do", q -> o("personalAward", gold(q.p("childId")), "exchangeList", find("exchangeItem", q, "commodityId=referenceId")));
        r("englishTeaching/goldExchange.do", q -> {
            JsonObject x = need(st.get("exchangeItem", q.p("id")), "兑换物品"), c = child(q.p("childId"));
            int cost = Integer.parseInt(s(x, "gold")), left = Integer.parseInt(s(x, "count"));
            if (left < 1) throw new Fail("已兑换完");
            if (gold(s(c, "id")) < cost) throw new Fail("金币不足，还差" + (cost - gold(s(c, "id"))) + "金币");
            x.addProperty("count", "" + (left - 1));
            return s(st.add("goldExchange", o("childId", s(c, "id"), "userId", q.p("userId"), "itemId", s(x, "id"), "referenceId", s(x, "referenceId"),
                    "itemName", s(x, "itemName"), "image", s(x, "image"), "gold", cost)), "id");
        });
        r("englishTeaching/getExchangeRecord.do", q -> st.where("goldExchange", x -> is(x, "childId", q.p("childId")) && (!q.has("commodityId") || is(x, "referenceId", q.p("commodityId")))));
        r("englishTeaching/getMedalList.do", q -> {
            List<JsonObject> got = new ArrayList<>(), not = new ArrayList<>();
            for (JsonObject p : lessons(q.p("commodityId"))) {
                (learnt(p, q.p("childId")) ? got : not).add(o("id", s(p, "id"), "title", s(p, "title"), "url", s(p, "medals")));
            }
            return o("acquired", got, "notObtained", not);
        });
        r("earlyeducation/getEarlyEduYearList.do", q -> {
            JsonObject r = new JsonObject();
            for (String[] g : new String[][]{{"bigYear", "大班"}, {"smallYear", "小班"}})
                r.add(g[0], arr(st.where("term", x -> is(x, "grade", g[1])).stream()
                        .map(x -> o("id", s(x, "id"), "termId", s(x, "id"), "termNum", s(x, "termNum"), "image", s(x, "image"), "year", s(x, "year"))).collect(Collectors.toList())));
            return r;
        });
        r("earlyeducation/getTermInf.do", q -> {
            JsonObject t = need(st.get("term", q.p("termId")), "学期");
            return o("id", s(t, "id"), "termMainInfo", s(t, "termMainInfo"), "termSecInfo", s(t, "termSecInfo"), "image0", s(t, "image0"), "image1", s(t, "image1"),
                    "termNum", s(t, "termNum"), "totalTermNum", count("term", x -> is(x, "grade", s(t, "grade"))));
        });
        r("earlyeducation/getArticleDetail.do", q -> deco(q, need(st.get("article", q.p("articleId")), "文章")));
        r("earlyeducation/getTermCatalog.do", q -> {
            JsonObject t = need(st.get("term", q.p("termId")), "学期");
            Map<String, List<JsonObject>> by = st.where("article", x -> is(x, "termId", q.p("termId"))).stream()
                    .collect(Collectors.groupingBy(x -> s(x, "termTheme"), LinkedHashMap::new, Collectors.toList()));
            List<JsonObject> cat = new ArrayList<>();
            by.forEach((k, v) -> cat.add(o("theme", k, "articleList", v.stream().map(x -> {
                JsonObject y = x.deepCopy();
                y.addProperty("articleId", s(x, "id"));
                return y;
            }).collect(Collectors.toList()))));
            return o("image", s(t, "image"), "catalog", cat);
        });
        r("earlyeducation/getTermVideoList.do", q -> st.where("termVideo", x -> is(x, "termId", q.p("termId"))));
        r("earlyeducation/getTermVideoDetail.do", q -> need(st.where("termVideo", x -> is(x, "termId", q.p("termId")) && is(x, "index", q.p("index"))).stream().findFirst().orElse(null), "视频"));
        r("earlyeducation/getEarlyEduNetArticleList.do", q -> st.where("article", x -> is(x, "net", "1")).stream().map(x -> {
            JsonObject y = x.deepCopy();
            y.addProperty("articleId", s(x, "id"));
            return y;
        }).collect(Collectors.toList()));
        // 网络早教的投稿须知（TouGaoDetailAc 不带参数，显示 content）
        r("earlyeducation/getEarlyEduNetDetail.do", q -> need(st.all("tougao").stream().findFirst().orElse(null), "投稿须知"));
    }

    /** Records in the order of their sort_position. */
    List<JsonObject> sorted(List<JsonObject> l) {
        l.sort(Comparator.comparingInt(x -> s(x, "sort_position").isEmpty() ? 0 : Integer.parseInt(s(x, "sort_position"))));
        return l;
    }

    /** A course's lessons in order: the children of its periods. */
    List<JsonObject> lessons(String commodityId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : sorted(st.where("period", x -> s(x, "parent_id").isEmpty() && is(x, "commodityId", commodityId))))
            l.addAll(sorted(st.where("period", x -> is(x, "parent_id", s(p, "id")))));
        return l;
    }

    /** Whether the child has heard or watched every resource of a lesson. */
    boolean learnt(JsonObject lesson, String childId) {
        List<JsonObject> r = st.where("resource", x -> is(x, "reference_id", s(lesson, "id")));
        return !r.isEmpty() && r.stream().allMatch(x -> count("browseRecord", b -> is(b, "id2", s(x, "id")) && is(b, "childId", childId)) > 0);
    }

    /** "0" (open) for a course's first lesson and each one after a learnt lesson, "" (locked) for the rest. */
    String open(JsonObject lesson, String childId) {
        List<JsonObject> l = lessons(s(st.get("period", s(lesson, "parent_id")), "commodityId"));
        for (int i = 0; i < l.size(); i++) if (l.get(i) == lesson) return i == 0 || learnt(l.get(i - 1), childId) ? "0" : "";
        return "";
    }

    /** A child's English gold: earned by answers, less what exchanges spent. */
    int gold(String childId) {
        return sum(st.where("englishAnswer", x -> is(x, "childId", childId)), "gold") - sum(st.where("goldExchange", x -> is(x, "childId", childId)), "gold");
    }

    // ---- the rest: ads, questionnaires, club, experience, courses statistics, about ----

    void misc() {
        r("advertisement/getAdvList.do", q -> st.where("adv", x -> is(x, "place", "index")));
        r("advertisement/getAdv.do", q -> need(st.get("adv", q.p("id")), "广告"));
        r("questionnaire/getQuestionnaireSurvey.do", q -> {
            JsonObject a = need(st.get("adv", q.p("advId")), "问卷");
            return st.where("questionnaire", x -> is(x, "surveyId", s(a, "referenceId")));
        });
        r("questionnaire/submitQuestionnaireSurvey.do", q -> {
            if (q.p("questionnairAnswer").isEmpty()) throw new Fail("请先作答");
            if (count("survey", x -> is(x, "surveyId", q.p("surveyId")) && is(x, "userId", q.p("userId")) && is(x, "childId", q.p("childId"))) > 0) throw new Fail("已提交过");
            st.add("survey", rec(q, "surveyId", "questionnairAnswer", "userId", "childId"));
            persimmons(q.p("childId"), 3, "questionnaire", "问卷");
            return null;
        });
        r("perschool/getPerschoolInfo.do", q -> st.all("perschool").get(0));
        r("experience/getExperienceList.do", q -> page(q, st.all("experience")));
        r("experience/getMyExperience.do", q -> page(q, find("experience", q, "userId")));
        r("experience/saveExperience.do", q -> {
            if (q.p("content").isEmpty()) throw new Fail("内容不能为空");
            JsonObject e = rec(q, "userId", "content");
            e.addProperty("userName", s(user(q), "userName"));
            e.add("images", arr(media(q, "images")));
            return s(st.add("experience", e), "id");
        });
        r("experience/deleteExperience.do", q -> {
            st.remove("experience", x -> q.has("id") ? is(x, "id", q.p("id")) : is(x, "userId", q.p("userId")));
            return null;
        });
        r("commodity/getForeignClassStatistic.do", q -> {
            LocalDate a = q.has("startDate") ? day(q.p("startDate")) : LocalDate.MIN, b = q.has("endDate") ? day(q.p("endDate")) : LocalDate.MAX;
            List<JsonObject> kids = st.where("child", c -> is(c, "gradeId", q.p("gradeId")));
            return o("title", st.where("period", x -> s(x, "parent_id").isEmpty()), "searchList", kids.stream().map(c -> {
                JsonObject k = kidRow(c);
                k.addProperty("count", "" + st.where("browseRecord", x -> is(x, "childId", s(c, "id")) && !day(s(x, "createDate")).isBefore(a)
                        && !day(s(x, "createDate")).isAfter(b)).size());
                return k;
            }).collect(Collectors.toList()));
        });
        r("commodity/getKidViewDetailForForeignClass.do", q -> st.where("browseRecord", x -> is(x, "childId", q.p("childId"))).stream()
                .map(x -> o("title", s(st.get("resource", s(x, "id2")), "title"), "createDate", s(x, "createDate"))).collect(Collectors.toList()));
    }
}
