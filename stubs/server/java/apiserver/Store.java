// Stand-in for the app's backend server (test side, not part of the app): the in-memory state and
// every endpoint. Accounts, sessions, captchas, stadiums (seeded from seed.json), orders, teams,
// players, matches ("vs"), events ("activity") and messages; each reply is computed from this state.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Fail err(String message) {
        return new Fail(0, message);
    }

    // seed data, read by Gson
    static class Field { String name, field, type; int people; }

    static class Stadium {
        int id, online, offline, closed;
        double lat, lng;
        int[] prices;
        Field[] fields;
        String name, address, mobile, intro, notify, color, img, pic2;
    }

    static class Banner { String title, detail, color, img; }

    static class Seed { String[] times, banned_words; Stadium[] stadiums; Banner[] banners; }

    // live state; each entity registers itself and takes the next id of its kind
    class User {
        final int id;
        int star;
        String mobile, pwd, name, height = "", role = "0", birthday = "", intro = "", sex = "", img, token, uuid;
        double[] gps;
        Set<Integer> favs = new HashSet<>();

        User() {
            users.add(this);
            id = users.size();
        }
    }

    /** A field of a stadium in one time column on one day. sid 0 = none (an event without a booking). */
    class Slot {
        int sid, f, c;
        String day;

        Slot at(String fieldId, String day) {
            try {
                String[] a = fieldId.split("-");
                sid = Integer.parseInt(a[0]);
                f = Integer.parseInt(a[1]);
                c = Integer.parseInt(a[2]);
                if (f >= 0 && f < st().fields.length && c >= 0 && c < times.length) {
                    this.day = day;
                    return this;
                }
            } catch (RuntimeException e) {
                // answered below
            }
            throw err("场地不存在");
        }

        void at(Slot s) {
            sid = s.sid;
            f = s.f;
            c = s.c;
            day = s.day;
        }

        Stadium st() { return stadiums.get(sid - 1); }

        Field fd() { return st().fields[f]; }

        String id() { return sid + "-" + f + "-" + c; }

        String name() { return fd().name + fd().field + "场地"; }

        String when() { return desc(LocalDate.parse(day)) + " " + times[c]; }

        int price() { return st().prices[c]; }

        boolean same(Slot o) { return sid == o.sid && f == o.f && c == o.c && day.equals(o.day); }

        boolean taken() { return orders.stream().anyMatch(o -> o.status == 1 && same(o)); }
    }

    class Order extends Slot {
        final int id, user, type, total, price, vs;
        int status;
        boolean activity;
        String created = now(), paid = "";

        Order(User u, Slot s, int type, int vs) {
            at(s);
            user = u.id;
            this.type = type;
            this.vs = vs;
            total = price();
            price = type == 1 ? total : total / 2;
            orders.add(this);
            id = orders.size();
        }
    }

    class Team {
        final int id, creator;
        int category;
        boolean deleted;
        String name, address = "", qq = "", board = "", img;
        double[] gps;
        Set<Integer> members = new LinkedHashSet<>();

        Team(User u) {
            creator = u.id;
            members.add(u.id);
            teams.add(this);
            id = teams.size();
        }
    }

    class Vs extends Slot {
        int id, creator, accepter, level, home = -1, visit = -1;
        int[] sides = new int[2];
        boolean cancelled;
        List<Integer> up = new ArrayList<>(), down = new ArrayList<>();
    }

    class Act extends Slot {
        int id, creator, team, max, price;
        boolean cancelled;
        String title, stadium, time, created = now();
        List<Integer> on = new ArrayList<>(), off = new ArrayList<>();
    }

    class Msg {
        final int id, to, from, team, type;
        int agree;
        boolean unread = true, deleted;
        String title, reason, time = now();

        Msg(int to, int from, int team, int type, String title, String reason) {
            this.to = to;
            this.from = from;
            this.team = team;
            this.type = type;
            this.title = title;
            this.reason = reason;
            msgs.add(this);
            id = msgs.size();
        }
    }

    private static final Set<String> OPEN = Set.of("/version", "/user/login", "/user/register", "/user/forget_pwd",
            "/message/get", "/user/check/code");
    private static final String[] PAY_DESC = {"待支付", "已支付", "已取消"}, TYPE_DESC = {"订场", "活动", "约战"};
    private final Random random = new Random();
    private final String[] times, banned;
    private final List<Stadium> stadiums;
    private final List<Banner> banners;
    private final List<byte[]> images = new ArrayList<>();
    /** The app's share picture, for shares that have no picture of their own. */
    private String logo;
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Team> teams = new ArrayList<>();
    private final List<Vs> matches = new ArrayList<>();
    private final List<Act> acts = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private int latest, min;
    // the request being answered (calls are synchronized): parameters, upload, base URL, gps, user; reply message/total
    private Map<String, String> p;
    private byte[] file;
    private String base, msg;
    private double[] gps;
    private User user;
    private int total;

    Store() {
        Seed seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        times = seed.times;
        banned = seed.banned_words;
        stadiums = Arrays.asList(seed.stadiums);
        banners = Arrays.asList(seed.banners);
        for (Stadium s : stadiums) {
            s.id = stadiums.indexOf(s) + 1;
            s.img = image(png(Color.decode(s.color)));
            s.pic2 = image(png(Color.decode(s.color).darker()));
        }
        for (Banner b : banners) b.img = image(png(Color.decode(b.color)));
        logo = image(png(Color.decode("#2E7D32")));
    }

    synchronized void setVersion(int latest, int min) {
        this.latest = latest;
        this.min = min;
    }

    synchronized String captchaFor(String mobile) {
        return captchas.get(mobile);
    }

    synchronized String tokenFor(String mobile) {
        User u = byMobile(mobile);
        return u == null ? null : u.token;
    }

    synchronized String uuidFor(String mobile) {
        User u = byMobile(mobile);
        return u == null ? null : u.uuid;
    }

    synchronized JsonObject call(String path, Map<String, String> params, byte[] file, String base) {
        begin(params, file, base);
        int status = 1;
        JsonElement data;
        try {
            String uid = s("user_id"), sid = s("session_id");
            if ((uid != null || sid != null) && !OPEN.contains(path)) {
                Integer u = sid == null ? null : sessions.get(sid);
                if (u == null || !String.valueOf(u).equals(uid)) throw new Fail(10000, "登录已过期，请重新登录");
                user = users.get(u - 1);
            }
            data = route(path);
        } catch (Fail f) {
            status = f.status;
            msg = f.getMessage();
            total = 0;
            data = null;
        }
        return obj("status", status, "message", msg, "total", total, "data", data);
    }

    /** GET resources: images (img/N.png) and the pages that share, banner and update links open (share/KIND/ID). */
    synchronized Object[] resource(String path, String base) {
        String[] a = path.split("/");
        if (a.length == 3 && a[1].equals("img")) {
            int i = num(a[2].replace(".png", ""));
            return new Object[]{"image/png", i >= 1 && i <= images.size() ? images.get(i - 1) : null};
        }
        if (a.length != 4 || !a[1].equals("share")) return null;
        begin(new HashMap<>(), null, base);
        try {
            JsonObject s = share(a[2], num(a[3]));
            String t = esc(s.get("title").getAsString());
            String html = "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                    + "</h3><p>" + esc(s.get("detail").getAsString()) + "</p></body></html>";
            return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        } catch (Fail f) {
            return new Object[]{"text/html", null};
        }
    }

    private JsonElement route(String path) {
        switch (path) {
            // accounts
            case "/version": {
                int code = i("version_code", 0), update = code < min ? 1 : code < latest ? 2 : 0;
                return obj("update", update, "version_code", latest, "version_name", "1." + latest, "url", base + "/share/version/" + latest,
                        "content", update == 0 ? "已是最新版本" : "发现新版本 1." + latest);
            }
            case "/message/get": {
                String mobile = mobile();
                boolean known = byMobile(mobile) != null;
                if (i("type", 0) == 1 && !known) throw err("该手机号尚未注册");
                if (i("type", 0) != 1 && known) throw new Fail(20000, "该手机号已注册");
                String code = String.valueOf(100000 + random.nextInt(900000));
                captchas.put(mobile, code);
                System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code);
                return ok("验证码已发送");
            }
            case "/user/check/code":
                checkCode(mobile());
                return ok("验证码正确");
            case "/user/register": {
                String mobile = mobile();
                if (byMobile(mobile) != null) throw new Fail(20000, "该手机号已注册");
                String pwd = need("password", "请输入密码");
                checkCode(mobile);
                captchas.remove(mobile);
                User u = new User();
                u.mobile = mobile;
                u.pwd = pwd;
                u.name = "球友" + mobile.substring(7);
                msg = "注册成功";
                return loginStatus(u, session(u));
            }
            case "/user/login": {
                User u = byMobile(s("mobile"));
                if (u == null || !u.pwd.equals(s("password"))) throw err("用户名或密码错误");
                u.uuid = s("uuid");
                msg = "登录成功";
                return loginStatus(u, session(u));
            }
            case "/user/forget_pwd": {
                User u = byMobile(mobile());
                if (u == null) throw err("该手机号尚未注册");
                String pwd = need("password", "请输入新密码");
                checkCode(u.mobile);
                captchas.remove(u.mobile);
                u.pwd = pwd;
                msg = "密码已重置";
                return loginStatus(u, session(u));
            }
            case "/user/profile":
                return loginStatus(me(), s("session_id"));
            case "/user/update": {
                User u = me();
                if (s("role") != null && !s("role").matches("[0-3]")) throw err("请选择擅长位置");
                u.name = or(s("user_name"), u.name);
                u.height = or(s("height"), u.height);
                u.role = or(s("role"), u.role);
                u.birthday = or(s("birthday"), u.birthday);
                u.intro = or(s("intro"), u.intro);
                u.star = i("star", u.star);
                if (file != null) u.img = image(file);
                return ok("保存成功");
            }
            case "/user/logout":
                me();
                sessions.remove(s("session_id"));
                return ok("已退出登录");
            case "/user/modify_pwd": {
                User u = me();
                if (!u.pwd.equals(s("old_pwd"))) throw err("原密码错误");
                u.pwd = need("new_pwd", "请输入新密码");
                return ok("密码修改成功");
            }
            case "/other/feedback":
                feedback.add(new String[]{s("mobile"), need("content", "请输入反馈内容")});
                return ok("感谢您的反馈");
            case "/home/count": {
                User u = me();
                return obj("message", count(msgs, m -> m.to == u.id && !m.deleted && m.unread),
                        "vs", count(matches, v -> mine(v, u) && vsStatus(v) == 0),
                        "activity", count(acts, a -> (a.on.contains(u.id) || a.off.contains(u.id)) && actStatus(a) <= 1));
            }
            case "/home/pic":
                return page(banners, b -> obj("image", url(b.img), "url", base + "/share/pic/" + (banners.indexOf(b) + 1), "title", b.title));
            case "/user/add/token":
                me().token = s("device_token");
                return null;
            case "/user/add/gps":
                me().gps = gps;
                return null;
            // stadiums, fields, orders and pay
            case "/stadium/list": {
                int size = i("team_size", 0), type = i("type", 0);
                String q = s("q");
                List<Stadium> l = filter(stadiums, s -> (q == null || s.name.contains(q)) && (type != 2 && type != 3 || s.online == 1)
                        && (size == 0 || Arrays.stream(s.fields).anyMatch(f -> f.people == size)));
                return page(byDistance(l, s -> new double[]{s.lat, s.lng}), this::stadium);
            }
            case "/stadium/info": {
                Stadium s = get(stadiums, s("id"), "球场");
                if (s.closed == 1) throw err("该球场暂不营业");
                return stadium(s);
            }
            case "/stadium/favorite": {
                Stadium s = get(stadiums, s("id"), "球场");
                return ok(toggle(me().favs, s.id) ? "收藏成功" : "已取消收藏");
            }
            case "/stadium/date": {
                get(stadiums, s("stadium_id"), "球场");
                List<LocalDate> days = new ArrayList<>();
                for (int i = 0; i < 7; i++) days.add(LocalDate.now().plusDays(i));
                return page(days, d -> obj("date", d.toString(), "date_desc", desc(d)));
            }
            case "/field/list": {
                Stadium s = get(stadiums, s("stadium_id"), "球场");
                String day = day(s("day"));
                JsonArray table = new JsonArray();
                for (int f = 0; f < s.fields.length; f++) {
                    JsonArray slots = new JsonArray();
                    for (int c = 0; c < times.length; c++) {
                        Slot sl = new Slot().at(s.id + "-" + f + "-" + c, day);
                        slots.add(obj("id", sl.id(), "price", str(sl.price()), "member_price", str(sl.price() * 9 / 10),
                                "status", sl.taken() ? 1 : 0));
                    }
                    Field fd = s.fields[f];
                    table.add(obj("name", fd.name, "field", fd.field, "people", fd.people + "人", "type", fd.type, "times", slots));
                }
                return obj("header", Arrays.stream(times).map(t -> t.replace("-", "\n")).toArray(), "table", table);
            }
            case "/field/pay_info": {
                User u = me();
                Slot sl = new Slot().at(s("field_id"), day(s("day")));
                int type = i("pay_type", 1), vs = 0;
                if (type == 4) {
                    Vs v = get(matches, s("vs_id"), "约战");
                    if (vsStatus(v) != 0) throw err("该约战已无法应战");
                    if (!v.same(sl)) throw err("场地与约战不符");
                    vs = v.id;
                } else if (sl.taken()) {
                    throw err("该场地已被预订，请选择其他场地");
                }
                Order o = unpaid(u, sl, type, vs);
                return order(o != null ? o : new Order(u, sl, type, vs));
            }
            case "/field/pay": {
                User u = me();
                Order o = s("order_id") != null ? myOrder(u)
                        : unpaid(u, new Slot().at(s("field_id"), day(s("day"))), i("pay_type", 1), num(s("vs_id")));
                if (o == null) throw err("订单不存在");
                if (o.status != 0) throw err("订单已支付或已取消");
                String id = str(o.id);
                if (i("pay_method", 0) == 200) {
                    String s = "partner=\"2088000000000000\"&out_trade_no=\"" + id + "\"&subject=\"" + o.st().name + o.name()
                            + "\"&body=\"" + o.day + " " + times[o.c] + "\"&total_fee=\"" + o.price + "\"";
                    return obj("pay_method", 200, "order_id", id, "pay_str", s + "&sign=\"" + md5(s) + "\"&sign_type=\"MD5\"");
                }
                if (i("pay_method", 0) != 50101) throw err("不支持的支付方式");
                String prepay = "wx" + System.currentTimeMillis() + id, nonce = Long.toHexString(random.nextLong()),
                        stamp = String.valueOf(System.currentTimeMillis() / 1000);
                return obj("pay_method", 50101, "order_id", id, "pay_str", obj("partnerid", "1900000000", "prepayid", prepay,
                        "noncestr", nonce, "timestamp", stamp, "sign", md5(prepay + nonce + stamp + o.price).toUpperCase()));
            }
            case "/field/book": {
                Order o = myOrder(me());
                paid(o);
                msg = "预订成功";
                return share("order", o.id);
            }
            case "/user/pay/list": {
                User u = me();
                int type = i("type", 0);
                List<Order> l = filter(orders, o -> o.user == u.id && (type == 0 || type == 1 && o.status == 1
                        || type == 2 && o.type != 1 || type == 3 && o.status == 2));
                Collections.reverse(l);
                return page(l, this::order);
            }
            case "/order/cancel": {
                Order o = myOrder(me());
                if (o.status == 2) throw err("订单已取消");
                if (o.type != 1) throw err("约战订单请在约战中取消");
                o.status = 2;
                return ok("订单已取消");
            }
            // teams and players
            case "/team/list": {
                String q = s("q");
                List<Team> l = byDistance(filter(teams, t -> !t.deleted && (q == null || t.name.contains(q))), t -> t.gps);
                if (i("order", 0) == 1) l.sort(Comparator.comparingInt(t -> -t.members.size()));
                return page(l, this::team);
            }
            case "/user/team/list": {
                User u = me();
                int type = i("type", 0); // 2 joined; else created: 1 errors when none, 3 and none (TeamLeaderFragment) answer []
                List<Team> l = filter(teams, t -> !t.deleted && (type == 2 ? t.members.contains(u.id) && t.creator != u.id : t.creator == u.id));
                if (l.isEmpty() && type == 1) throw err("您还没有创建球队");
                return page(l, this::team);
            }
            case "/team/info": {
                Team t = findTeam(s("team_id"));
                boolean manage = user != null && user.id == t.creator;
                JsonArray players = arr(t.members, id -> put(player(users.get(id - 1), manage && id != t.creator), "isLeader", id == t.creator));
                return put(team(t), "vs_count", str(count(matches, v -> !v.cancelled && (v.sides[0] == t.id || v.sides[1] == t.id))),
                        "join_count", str(count(acts, a -> a.team == t.id && !a.cancelled)), "player", players);
            }
            case "/user/team/create": {
                need("name", "请输入球队名称"); // before the team registers itself
                Team t = new Team(me());
                editTeam(t);
                msg = "球队创建成功";
                return share("team", t.id);
            }
            case "/user/team/edit":
                editTeam(myTeam());
                return ok("保存成功");
            case "/user/team/cancel":
                myTeam().deleted = true;
                return ok("球队已解散");
            case "/user/team/join": {
                User u = me();
                Team t = findTeam(s("team_id"));
                if (t.members.contains(u.id)) throw err("你已经是该球队的队员");
                new Msg(t.creator, u.id, t.id, 3, u.name + "申请加入球队「" + t.name + "」", "");
                return ok("申请已发送，请等待队长同意");
            }
            case "/user/team/quit": {
                User u = me();
                Team t = findTeam(s("team_id"));
                if (t.creator == u.id) throw err("队长不能退出球队");
                if (!t.members.remove(u.id)) throw err("你不是该球队的队员");
                return ok("已退出球队");
            }
            case "/user/team/player_delete": {
                Team t = myTeam();
                for (int id : ids(s("player_id"))) if (id != t.creator) t.members.remove(id);
                return ok("已移除队员");
            }
            case "/team/share":
                return share("team", findTeam(s("team_id")).id);
            case "/player/list": {
                String q = s("q");
                return page(byDistance(filter(users, u -> q == null || u.name.contains(q)), u -> u.gps), u -> player(u, false));
            }
            case "/player/info": {
                User p = get(users, s("player_id"), "球员");
                return put(player(p, false), "age", age(p), "intro", p.intro,
                        "teams", arr(filter(teams, t -> !t.deleted && t.members.contains(p.id)), this::team));
            }
            case "/player/invite": {
                Team t = myTeam();
                User p = get(users, s("player_id"), "球员");
                if (t.members.contains(p.id)) throw err("该球员已是球队队员");
                new Msg(p.id, t.creator, t.id, 4, "球队「" + t.name + "」的队长" + user.name + "邀请你加入球队", "");
                return ok("邀请已发送");
            }
            // messages
            case "/user/message/list": {
                User u = me();
                List<Msg> l = filter(msgs, m -> m.to == u.id && !m.deleted);
                l.sort(Comparator.comparing((Msg m) -> !m.unread).thenComparing(m -> -m.id));
                return page(l, this::msg);
            }
            case "/user/message/info": {
                Msg m = myMsg(s("msg_id"));
                m.unread = false;
                return msg(m);
            }
            case "/user/message/delete":
                me();
                for (int id : ids(s("msg_id"))) myMsg(str(id)).deleted = true;
                return ok("消息已删除");
            case "/user/message/agree": {
                Msg m = myMsg(s("msg_id"));
                int agree = i("agree_type", 0);
                if (m.type != 3 && m.type != 4 || m.agree != 0) throw err("该消息已处理");
                if (agree != 1 && agree != 2) throw err("参数错误");
                Team t = findTeam(str(m.team));
                m.agree = agree;
                m.unread = false;
                m.reason = or(s("reason"), "");
                if (agree == 1) t.members.add(m.type == 3 ? m.from : m.to);
                new Msg(m.from, m.to, t.id, 7, users.get(m.to - 1).name + (agree == 1 ? "同意了" : "拒绝了")
                        + (m.type == 3 ? "你加入球队「" + t.name + "」的申请" : "加入球队「" + t.name + "」的邀请"), m.reason);
                return ok(agree == 1 ? "已同意" : "已拒绝");
            }
            // matches
            case "/vs/list": {
                int range = i("time_range", 0), days = range == 1 ? 10 : range == 2 ? 7 : range == 3 ? 14 : 3650, size = i("team_size", 0);
                String from = LocalDate.now().toString(), to = LocalDate.now().plusDays(days).toString();
                List<Vs> l = filter(matches, v -> vsStatus(v) != 2 && v.day.compareTo(from) >= 0 && v.day.compareTo(to) <= 0
                        && (size == 0 || v.fd().people == size));
                l.sort(Comparator.comparing((Vs v) -> v.day).thenComparingInt(v -> v.c));
                return page(l, this::vs);
            }
            case "/user/vs/list": {
                User u = me();
                int status = i("type", 1) - 1;
                List<Vs> l = filter(matches, v -> mine(v, u) && vsStatus(v) == status);
                Collections.reverse(l);
                return page(l, this::vs);
            }
            case "/vs/info":
                return vs(get(matches, s("vs_id"), "约战"));
            case "/vs/create": {
                User u = me();
                Team t = myTeam();
                Order o = myOrder(u);
                if (o.type != 3 || !o.same(new Slot().at(s("field_id"), o.day))) throw err("订单与场地不符");
                if (o.vs != 0 || matches.stream().anyMatch(v -> v.same(o) && !v.cancelled)) throw err("该订单已发起过约战");
                paid(o);
                Vs v = new Vs();
                v.at(o);
                v.creator = u.id;
                v.sides[0] = t.id;
                v.home = i("home_clothes", -1);
                v.level = i("level", 0);
                v.up.add(u.id);
                matches.add(v);
                v.id = matches.size();
                msg = "约战发起成功";
                return share("vs", v.id);
            }
            case "/vs/accept": {
                User u = me();
                Vs v = get(matches, s("vs_id"), "约战");
                Team t = myTeam();
                if (vsStatus(v) != 0) throw err("该约战已无法应战");
                if (teams.get(v.sides[0] - 1).members.contains(u.id)) throw err("你是主队队员，不能应战");
                Order o = myOrder(u);
                if (o.type != 4 || o.vs != v.id) throw err("订单与约战不符");
                paid(o);
                v.sides[1] = t.id;
                v.accepter = u.id;
                v.visit = i("clothes", i("visiting_clothes", -1));
                v.down.add(u.id);
                msg = "应战成功";
                return share("vs", v.id);
            }
            case "/vs/join": {
                User u = me();
                Vs v = get(matches, s("vs_id"), "约战");
                int tid = num(s("team_id")), side = tid == 0 ? -1 : tid == v.sides[0] ? 0 : tid == v.sides[1] ? 1 : -1;
                if (side < 0) throw err("该球队不在这场约战中");
                if (vsStatus(v) == 2) throw err("约战已经失败");
                if (!teams.get(tid - 1).members.contains(u.id)) throw err("你还不是该球队的队员");
                if ((side == 0 ? v.down : v.up).contains(u.id)) throw err("你已参加对方球队");
                if (u.id == v.creator || u.id == v.accepter) throw err("队长不能取消参战");
                msg = toggle(side == 0 ? v.up : v.down, u.id) ? "参战成功" : "已取消参战";
                return share("vs", v.id);
            }
            case "/vs/cancel": {
                Vs v = get(matches, s("vs_id"), "约战");
                if (v.creator != me().id) throw err("只有发起人可以取消约战");
                if (vsStatus(v) == 2) throw err("约战已经失败");
                v.cancelled = true;
                v.up.clear();
                for (Order o : orders) if (o.vs == v.id && o.status == 1) o.status = 2;
                return ok("约战已取消，退款1~5日到达");
            }
            case "/vs/player/list": {
                Vs v = get(matches, s("vs_id"), "约战");
                int me = user == null ? 0 : user.id;
                return obj("up_list", arr(v.up, id -> player(users.get(id - 1), me == v.creator && id != me)),
                        "down_list", arr(v.down, id -> player(users.get(id - 1), me == v.accepter && id != me)));
            }
            case "/vs/player/delete": {
                User u = me();
                Vs v = get(matches, s("vs_id"), "约战");
                List<Integer> l = u.id == v.creator ? v.up : u.id == v.accepter ? v.down : null;
                if (l == null) throw err("只有队长可以移除队员");
                for (Integer id : ids(s("player_id"))) if (id != u.id) l.remove(id);
                return ok("已移除队员");
            }
            case "/vs/share":
                return share("vs", get(matches, s("vs_id"), "约战").id);
            // events
            case "/activity/create": {
                User u = me();
                Act a = new Act();
                // the pre-order form (pay_type) collects sign-ups for its field without a title
                a.title = s("title") == null && s("pay_type") != null ? "征集报名" : need("title", "请输入活动名称");
                a.max = i("max", 0);
                if (a.max < 1) throw err("请输入活动人数");
                if (s("team_id") != null) a.team = findTeam(s("team_id")).id;
                String day = s("day");
                if (s("order_id") != null) {
                    Order o = myOrder(u);
                    if (o.status != 1 || o.type != 1 || o.activity) throw err("该订单不能发起活动");
                    o.activity = true;
                    a.at(o);
                    a.price = (o.total + a.max - 1) / a.max;
                } else if (s("field_id") != null) {
                    a.at(new Slot().at(s("field_id"), day(day)));
                    a.price = (a.price() + a.max - 1) / a.max;
                } else {
                    a.day = day(day);
                }
                a.time = a.sid > 0 ? times[a.c] : day.length() > 11 ? day.substring(11) : "";
                a.stadium = a.sid > 0 ? a.st().name : need("stadium_name", "请输入活动地点");
                a.creator = u.id;
                a.on.add(u.id);
                acts.add(a);
                a.id = acts.size();
                msg = "活动发布成功";
                return share("activity", a.id);
            }
            case "/user/activity/list": {
                User u = me();
                int type = i("type", 0);
                List<Act> l = filter(acts, a -> type == 1 ? a.creator == u.id : (type != 2 || a.creator != u.id)
                        && (a.creator == u.id || a.on.contains(u.id) || a.off.contains(u.id)));
                Collections.reverse(l);
                return page(l, this::act);
            }
            case "/activity/info": {
                Act a = findAct(s("activity_id"));
                for (String w : banned) if (a.title.contains(w)) throw err("该活动已被禁止");
                return act(a);
            }
            case "/activity/player/online":
            case "/activity/player/offline": {
                Act a = findAct(s("activity_id"));
                boolean manage = user != null && user.id == a.creator;
                List<Integer> l = path.endsWith("online") ? a.on : a.off;
                total = l.size();
                return arr(l, id -> player(users.get(id - 1), manage && id != a.creator));
            }
            case "/activity/follow": {
                User u = me();
                Act a = findAct(s("activity_id"));
                if (a.creator == u.id) throw err("你是活动发起人");
                if (a.on.remove((Integer) u.id) || a.off.remove((Integer) u.id)) return ok("已取消报名");
                if (actStatus(a) > 1) throw err("活动已结束");
                boolean full = a.on.size() >= a.max;
                (full ? a.off : a.on).add(u.id);
                return ok(full ? "人数已满，已加入排队" : "报名成功");
            }
            case "/activity/cancel": {
                Act a = myAct();
                if (actStatus(a) > 1) throw err("活动已结束");
                a.cancelled = true;
                return ok("活动已取消");
            }
            case "/activity/player/delete": {
                Act a = myAct();
                for (Integer id : ids(s("player_id"))) if (id != a.creator && !a.on.remove(id)) a.off.remove(id);
                return ok("已删除");
            }
            case "/activity/player/set_online": {
                Act a = myAct();
                Integer id = num(s("player_id"));
                if (!a.off.contains(id)) throw err("该球员不在排队中");
                if (a.on.size() >= a.max) throw err("人数已满");
                a.off.remove(id);
                a.on.add(id);
                return ok("已设置为参加");
            }
            case "/activity/share":
                return share(i("type", 2) == 1 ? "order" : "activity", num(s("id")));
            default:
                throw err("接口不存在");
        }
    }

    // ---- replies (keys are the field names of the app's model classes)

    private JsonObject loginStatus(User u, String session) {
        return put(player(u, false), "session_id", session, "mobile", u.mobile, "age", age(u), "birthday", u.birthday,
                "intro", u.intro, "stadium_id", "", "stadium_name", "",
                "team_count", str(count(teams, t -> !t.deleted && t.members.contains(u.id))));
    }

    private JsonObject player(User u, boolean canDelete) {
        return obj("user_id", str(u.id), "user_name", u.name, "image_url", url(u.img), "role", u.role, "star", u.star,
                "sex", u.sex, "height", u.height, "distance", distance(u.gps), "can_delete", canDelete ? 1 : 0,
                "vs_count", str(count(matches, v -> vsStatus(v) == 1 && (v.up.contains(u.id) || v.down.contains(u.id)))));
    }

    private JsonObject stadium(Stadium s) {
        String people = Arrays.stream(s.fields).map(f -> f.people + "人制").distinct().collect(Collectors.joining(" "));
        return obj("stadium_id", str(s.id), "name", s.name, "address", s.address, "distance", distance(new double[]{s.lat, s.lng}),
                "image", url(s.img), "pic", new String[]{url(s.img), url(s.pic2)}, "intro", s.intro, "mobile", s.mobile,
                "notify", s.notify, "people", people, "price", str(Arrays.stream(s.prices).min().orElse(0)),
                "favorite", user != null && user.favs.contains(s.id) ? 1 : 0, "online", s.online, "offline", s.offline,
                "lat", s.lat, "lng", s.lng);
    }

    /** type: 0 booking, 1 booking with an event, 2 match; pay_status: 0 unpaid, 1 paid, 2 cancelled. */
    private JsonObject order(Order o) {
        int type = o.type != 1 ? 2 : o.activity ? 1 : 0;
        return obj("pay_id", str(o.id), "filed_id", o.id(), "stadium_name", o.st().name,
                "field", o.st().name, "field_name", o.name(), "field_type", o.fd().type, "people", o.fd().people + "人制",
                "date", o.day, "date_desc", desc(LocalDate.parse(o.day)), "time", times[o.c], "price", str(o.price),
                "total_price", str(o.total), "mobile", users.get(o.user - 1).mobile, "contact", users.get(o.user - 1).name,
                "create_time", o.status == 1 ? o.paid : o.created, "type", type, "pay_status", o.status,
                "activity_status", o.activity ? 1 : 0, "pay_Desc", PAY_DESC[o.status], "type_Desc", TYPE_DESC[type]);
    }

    private JsonObject team(Team t) {
        return obj("team_id", str(t.id), "team_name", t.name, "image_url", url(t.img), "address", t.address,
                "distance", distance(t.gps), "creator_id", str(t.creator), "count", t.members.size(),
                "lat", t.gps == null ? null : t.gps[0], "lng", t.gps == null ? null : t.gps[1],
                "gps", t.gps == null ? "" : t.gps[0] + "," + t.gps[1], "category", t.category, "qq", t.qq, "board", t.board);
    }

    private JsonObject vs(Vs v) {
        JsonArray sides = new JsonArray();
        for (int id : v.sides) {
            Team t = id > 0 ? teams.get(id - 1) : null;
            if (t != null) sides.add(obj("team_id", str(t.id), "team_name", t.name, "image_url", url(t.img)));
        }
        User u = user;
        boolean home = u != null && (v.up.contains(u.id) || teams.get(v.sides[0] - 1).members.contains(u.id));
        return obj("vs_id", str(v.id), "teams", sides, "status", vsStatus(v), "is_creator", u != null && u.id == v.creator ? 1 : 0,
                "has_join", home ? 1 : 0, "home_clothes", v.home, "visiting_clothes", v.visit, "level", v.level,
                "date", v.day, "date_desc", desc(LocalDate.parse(v.day)), "time", times[v.c], "price", str(v.price() / 2),
                "stadium_name", v.st().name, "address", v.st().address, "distance", distance(new double[]{v.st().lat, v.st().lng}),
                "field_id", v.id(), "field_name", v.name(), "field_type", v.fd().type, "team_size", v.fd().people + "人制");
    }

    private JsonObject act(Act a) {
        boolean f = a.sid > 0;
        return obj("activity_id", str(a.id), "title", a.title, "date", a.day, "time", a.time, "create_time", a.created,
                "creator_id", str(a.creator), "is_creator", user != null && user.id == a.creator ? 1 : 0, "stadium_name", a.stadium,
                "field_name", f ? a.name() : "", "field_type", f ? a.fd().type : "", "field_people", f ? a.fd().people + "人制" : "",
                "price", str(a.price), "max", str(a.max), "status", actStatus(a));
    }

    private JsonObject msg(Msg m) {
        return obj("msg_id", str(m.id), "title", m.title, "time", m.time, "reason", m.reason, "type", m.type,
                "is_new", m.unread ? 1 : 0, "is_agree", m.agree);
    }

    /** ShareInfo of a team, match, event, booked order, banner or update; its url is the page resource() serves. */
    private JsonObject share(String kind, int id) {
        String title, detail, img = null;
        if (kind.equals("team")) {
            Team t = findTeam(str(id));
            title = "来加入球队「" + t.name + "」吧";
            detail = t.board + " " + t.members.size() + "名队员 " + t.address;
            img = t.img;
        } else if (kind.equals("vs")) {
            Vs v = get(matches, str(id), "约战");
            Team home = teams.get(v.sides[0] - 1);
            title = "「" + home.name + "」" + (v.sides[1] > 0 ? "对阵「" + teams.get(v.sides[1] - 1).name + "」" : "发起约战，等你应战");
            detail = v.when() + " " + v.st().name + v.name();
            img = home.img;
        } else if (kind.equals("activity")) {
            Act a = findAct(str(id));
            title = a.title;
            detail = a.day + " " + a.time + " " + a.stadium + " 已报名" + a.on.size() + "/" + a.max + "人";
            img = a.sid > 0 ? a.st().img : null;
        } else if (kind.equals("order")) {
            Order o = get(orders, str(id), "订单");
            title = "我在「" + o.st().name + "」订好了场地";
            detail = o.when() + " " + o.name();
            img = o.st().img;
        } else if (kind.equals("pic")) {
            Banner b = get(banners, str(id), "页面");
            title = b.title;
            detail = b.detail;
            img = b.img;
        } else if (kind.equals("version")) {
            title = "新版本 1." + id;
            detail = "请下载安装新版本";
        } else {
            throw err("页面不存在");
        }
        return obj("title", title, "detail", detail, "url", base + "/share/" + kind + "/" + id, "image_url", url(img != null ? img : logo));
    }

    // ---- state helpers

    private void begin(Map<String, String> params, byte[] file, String base) {
        p = params;
        this.file = file;
        this.base = base;
        gps = parseGps(s("gps"));
        user = null;
        msg = "成功";
        total = 0;
    }

    private String s(String k) {
        String v = p.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private String need(String k, String error) {
        String v = s(k);
        if (v == null || v.trim().isEmpty()) throw err(error);
        return v;
    }

    private int i(String k, int def) {
        String v = s(k);
        return v != null && v.trim().matches("-?\\d{1,9}") ? Integer.parseInt(v.trim()) : def;
    }

    private JsonElement ok(String message) {
        msg = message;
        return null;
    }

    private User me() {
        if (user == null) throw new Fail(10000, "请先登录");
        return user;
    }

    private String session(User u) {
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, u.id);
        return s;
    }

    private User byMobile(String mobile) {
        return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private String mobile() {
        String m = s("mobile");
        if (m == null || !m.matches("\\d{11}")) throw err("请输入正确的手机号");
        return m;
    }

    private void checkCode(String mobile) {
        String code = captchas.get(mobile);
        if (code == null || !code.equals(s("captcha"))) throw err("验证码错误");
    }

    /** Adds id if absent (true), else removes it (false). */
    private static boolean toggle(Collection<Integer> c, int id) {
        return !c.remove(id) && c.add(id);
    }

    private Order myOrder(User u) {
        Order o = get(orders, s("order_id"), "订单");
        if (o.user != u.id) throw err("订单不存在");
        return o;
    }

    private Order unpaid(User u, Slot s, int type, int vs) {
        return orders.stream().filter(o -> o.user == u.id && o.status == 0 && o.same(s) && o.type == type && o.vs == vs)
                .reduce((a, b) -> b).orElse(null);
    }

    private void paid(Order o) {
        if (o.status == 2) throw err("订单已取消");
        if (o.status == 0 && o.type != 4 && o.taken()) throw err("该场地已被预订");
        if (o.status == 0) o.paid = now();
        o.status = 1;
    }

    private Team findTeam(String id) {
        Team t = get(teams, id, "球队");
        if (t.deleted) throw err("球队不存在");
        return t;
    }

    private Team myTeam() {
        Team t = findTeam(s("team_id"));
        if (t.creator != me().id) throw err("只有队长可以进行此操作");
        return t;
    }

    private void editTeam(Team t) {
        t.name = t.name == null ? need("name", "请输入球队名称") : or(s("name"), t.name);
        t.address = or(s("address"), t.address);
        t.qq = or(s("qq"), t.qq);
        t.board = or(s("board"), t.board);
        t.category = i("category", t.category);
        if (gps != null) t.gps = gps;
        if (file != null) t.img = image(file);
    }

    private Msg myMsg(String id) {
        Msg m = get(msgs, id, "消息");
        if (m.to != me().id || m.deleted) throw err("消息不存在");
        return m;
    }

    private Act findAct(String id) {
        return get(acts, id, "活动");
    }

    private Act myAct() {
        Act a = findAct(s("activity_id"));
        if (a.creator != me().id) throw err("只有发起人可以进行此操作");
        return a;
    }

    /** 0 waiting for an opponent, 1 both sides set, 2 failed (cancelled, or the day passed with no opponent). */
    private int vsStatus(Vs v) {
        return v.cancelled ? 2 : v.sides[1] > 0 ? 1 : v.day.compareTo(LocalDate.now().toString()) < 0 ? 2 : 0;
    }

    private boolean mine(Vs v, User u) {
        return v.creator == u.id || v.accepter == u.id || v.up.contains(u.id) || v.down.contains(u.id);
    }

    /** 0 running, 1 full, 2 ended, 3 cancelled. */
    private int actStatus(Act a) {
        return a.cancelled ? 3 : a.day.compareTo(LocalDate.now().toString()) < 0 ? 2 : a.on.size() >= a.max ? 1 : 0;
    }

    private String age(User u) {
        return u.birthday.matches("\\d{4}.*") ? str(LocalDate.now().getYear() - Integer.parseInt(u.birthday.substring(0, 4))) : "";
    }

    // ---- generic helpers

    private <T> T get(List<T> list, String id, String what) {
        int i = num(id);
        if (i < 1 || i > list.size()) throw err(what + "不存在");
        return list.get(i - 1);
    }

    /** One page (params start, num) of the list; the reply's total is the list's size. */
    private <T> JsonArray page(List<T> list, Function<T, JsonElement> f) {
        total = list.size();
        int start = Math.min(list.size(), Math.max(0, i("start", 0))), num = Math.max(0, i("num", 20));
        return arr(list.subList(start, (int) Math.min(list.size(), (long) start + num)), f);
    }

    private static <T> JsonArray arr(Collection<T> list, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T x : list) a.add(f.apply(x));
        return a;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    private static <T> int count(List<T> list, Predicate<T> p) {
        return (int) list.stream().filter(p).count();
    }

    /** Nearest first from the request's gps; unchanged without one. */
    private <T> List<T> byDistance(List<T> list, Function<T, double[]> pos) {
        List<T> l = new ArrayList<>(list);
        if (gps != null) l.sort(Comparator.comparingDouble(x -> pos.apply(x) == null ? Double.MAX_VALUE : km(gps, pos.apply(x))));
        return l;
    }

    private String distance(double[] to) {
        return gps == null || to == null ? "" : String.format(Locale.ROOT, "%.1f", km(gps, to));
    }

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** "lat,lng" to {lat, lng}; null when missing, malformed or 0,0 (no fix). */
    static double[] parseGps(String s) {
        try {
            String[] a = s.split(",");
            double[] g = {Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())};
            return g[0] == 0 && g[1] == 0 ? null : g;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd", also taken from the front of "yyyy-MM-dd HH:mm". */
    private static String day(String s) {
        try {
            return LocalDate.parse(s.trim().substring(0, 10)).toString();
        } catch (RuntimeException e) {
            throw err("请选择日期");
        }
    }

    private static String desc(LocalDate d) {
        return d.getMonthValue() + "月" + d.getDayOfMonth() + "日 周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static int num(String s) {
        return s != null && s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : 0;
    }

    private static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (num(x) > 0) l.add(num(x));
        return l;
    }

    private static String str(int i) {
        return String.valueOf(i);
    }

    private static String or(String s, String def) {
        return s != null ? s : def;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String image(byte[] bytes) {
        images.add(bytes);
        return "img/" + images.size() + ".png";
    }

    private String url(String ref) {
        return ref == null ? "" : base + "/" + ref;
    }

    /** A plain placeholder picture, one solid colour, for the seeded stadiums and banners. */
    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Object[]) return arr(Arrays.asList((Object[]) v), Store::json);
        return new JsonPrimitive(v.toString());
    }
}
