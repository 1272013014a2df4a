/*
 * Stand-in for the carthami app's backend server: everything is kept in memory and the server
 * listens on loopback only. This file: missions (tasks), fulfilments and their statistics.
 */
package com.telvotra.carthami.backend;

import com.telvotra.carthami.backend.BackendServer.ApiError;
import com.telvotra.carthami.backend.BackendServer.Req;
import com.telvotra.carthami.backend.Store.Child;
import com.telvotra.carthami.backend.Store.Product;
import com.telvotra.carthami.backend.Store.Task;
import com.telvotra.carthami.backend.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;

import static com.telvotra.carthami.backend.Store.arr;
import static com.telvotra.carthami.backend.Store.obj;
import static com.telvotra.carthami.backend.Store.put;

/**
 * The four classifies, a built-in catalogue of task templates, a child's tasks with their weekly
 * schedules, fulfilments (1..5 flowers once a day on a scheduled day) and the statistics on them.
 */
final class MissionApi {
    private static final String[] DAYS = {"mon", "tues", "wed", "thur", "fri", "sat", "sun"};
    /** id 1..4: name, colour, section title, section intro. */
    private static final String[][] CLASSIFY = {
        {"生活", "ff9a3c", "生活自理", "从小事做起，养成独立生活的好习惯"},
        {"学习", "4fb3ff", "学习习惯", "每天进步一点点"},
        {"社交", "ff6f91", "社交礼仪", "做一个有礼貌、懂分享的孩子"},
        {"运动", "5cc96b", "运动健康", "多运动，身体棒"},
    };
    /** Template id = index + 1: classify|name|notes|weekdays mon..sun. */
    private static final String[] TEMPLATES = {
        "1|按时起床|早上七点前自己起床|1111111", "1|自己穿衣|自己穿好衣服和鞋子|1111111",
        "1|整理玩具|玩完后把玩具放回原处|1111111", "1|好好吃饭|不挑食，自己吃完一碗饭|1111111",
        "1|按时睡觉|晚上九点前上床睡觉|1111111",
        "2|读绘本|每天读一本绘本|1111111", "2|练习写字|认真写一页字|1111100",
        "2|背古诗|背会一首古诗|1111100", "2|完成作业|放学后先完成作业|1111100",
        "2|学英语单词|学会三个英语单词|1111100",
        "3|主动问好|见到长辈主动问好|1111111", "3|分享玩具|和小朋友分享玩具|0000011",
        "3|帮忙做家务|帮爸爸妈妈做一件家务|1111111", "3|说谢谢|得到帮助时说谢谢|1111111",
        "3|给长辈打电话|给爷爷奶奶打个电话|0000011",
        "4|跳绳|跳绳一百下|1111111", "4|户外跑步|户外跑步十分钟|0000011",
        "4|拍皮球|拍皮球五十下|1111111", "4|做早操|起床后做早操|1111100",
        "4|骑自行车|骑自行车半小时|0000011",
    };
    private static final int PAGE = 6;

    private final Store s;

    MissionApi(Store s) {
        this.s = s;
    }

    Object classifyList(Req r) {
        s.auth(r);
        List<JSONObject> list = new ArrayList<>();
        for (int id = 1; id <= CLASSIFY.length; id++) {
            list.add(obj("id", id, "name", CLASSIFY[id - 1][0], "color", CLASSIFY[id - 1][1]));
        }
        return obj("classify_list", arr(list));
    }

    /** One section of up to 3 templates a classify that the child does not run yet, plus "more" rows. */
    Object recommend(Req r) {
        User u = s.auth(r);
        Child c = r.num("cid", 0) > 0 ? s.child(u, r.num("cid", 0)) : null;
        List<JSONObject> sections = new ArrayList<>();
        List<JSONObject> more = new ArrayList<>();
        for (int classify = 1; classify <= CLASSIFY.length; classify++) {
            List<JSONObject> picks = new ArrayList<>();
            for (int id = 1; id <= TEMPLATES.length; id++) {
                if (classifyOf(id) == classify && picks.size() < 3 && !running(c, id)) {
                    picks.add(templateJson(id));
                }
            }
            sections.add(section(classify, picks));
            more.add(put(section(classify, page(classify, 0)), "title", "更多" + CLASSIFY[classify - 1][0] + "任务"));
        }
        return obj("recommend_task", arr(sections), "more_task", arr(more));
    }

    /** One page (0-based, 6 a page) of a classify's templates; ret 4 past the end. */
    Object recommendMore(Req r) {
        s.auth(r);
        int classify = classify(r.num("classify", 0));
        List<JSONObject> lists = page(classify, r.num("page", 0));
        if (lists.isEmpty()) {
            throw new ApiError(4, "没有更多任务");
        }
        return section(classify, lists);
    }

    private static JSONObject section(int classify, List<JSONObject> lists) {
        return obj("lists", arr(lists), "title", CLASSIFY[classify - 1][2], "intros", CLASSIFY[classify - 1][3],
                "classify", classify);
    }

    private List<JSONObject> page(int classify, int page) {
        List<JSONObject> all = new ArrayList<>();
        for (int id = 1; id <= TEMPLATES.length; id++) {
            if (classifyOf(id) == classify) {
                all.add(templateJson(id));
            }
        }
        int from = Math.max(0, page) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private boolean running(Child c, int templateId) {
        for (Task t : s.tasks.values()) {
            if (c != null && t.cid == c.cid && t.tstatus == 0 && t.recommendId == templateId) {
                return true;
            }
        }
        return false;
    }

    private static int classifyOf(int templateId) {
        return TEMPLATES[templateId - 1].charAt(0) - '0';
    }

    private static int classify(int id) {
        if (id < 1 || id > CLASSIFY.length) {
            throw new ApiError(3, "任务分类不存在");
        }
        return id;
    }

    private String classifyIcon(int classify) {
        return s.img(CLASSIFY[classify - 1][1], 120, 120);
    }

    private JSONObject templateJson(int id) {
        String[] t = TEMPLATES[id - 1].split("\\|");
        int classify = classifyOf(id);
        JSONObject o = obj("id", id, "classify", classify, "name", t[1], "notes", t[2],
                "icon", classifyIcon(classify), "icon_value", "template_" + id, "color", CLASSIFY[classify - 1][1],
                "flowers", 5);
        for (int i = 0; i < 7; i++) {
            put(o, DAYS[i], t[3].charAt(i) - '0');
        }
        return o;
    }

    // ---- a child's tasks

    Object today(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        LocalDate today = Store.today();
        List<JSONObject> list = new ArrayList<>();
        for (Task t : s.tasks.values()) {
            if (t.cid == c.cid && t.tstatus == 0 && t.scheduled(today)) {
                list.add(dayJson(t, today));
            }
        }
        return obj("child_info", s.childJson(c, u), "task_list", arr(list));
    }

    /** From a template (recommend_id) or custom; start_time 0 or "yyyy-MM-dd" picks the first week. */
    Object create(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        s.childAdmin(u, c);
        int rid = r.num("recommend_id", 0);
        if (rid < 0 || rid > TEMPLATES.length) {
            throw new ApiError(3, "推荐任务不存在");
        }
        String[] tpl = rid > 0 ? TEMPLATES[rid - 1].split("\\|") : null;
        Task t = new Task();
        t.recommendId = rid;
        t.classify = rid > 0 ? classifyOf(rid) : classify(r.num("classify", 1));
        t.name = r.str("name").isEmpty() && tpl != null ? tpl[1] : r.str("name");
        if (t.name.isEmpty()) {
            throw new ApiError(3, "请设置任务名称");
        }
        t.notes = r.str("notes").isEmpty() && tpl != null ? tpl[2] : r.str("notes");
        t.icon = r.str("icon").isEmpty() ? classifyIcon(t.classify) : r.str("icon");
        t.color = CLASSIFY[t.classify - 1][1];
        t.thisWeek = r.num("thisWeek", 0) == 1 ? 1 : 0;
        t.autoRepeat = r.num("autoRepeat", 0);
        String start = r.str("start_time");
        LocalDate thisWeek = Store.monday(Store.today());
        LocalDate week = start.isEmpty() || start.equals("0") ? thisWeek : Store.monday(Store.parseDay(start));
        t.startWeek = week.isBefore(thisWeek) ? thisWeek : week;
        TreeSet<Integer> days = days(r.str("repeats"));
        checkLimit(c, t.startWeek, days, 0);
        t.schedule.put(t.startWeek, days);
        t.id = s.next("task");
        t.cid = c.cid;
        t.uid = u.uid;
        t.createTime = Store.now();
        t.created = Store.today();
        s.tasks.put(t.id, t);
        return obj("task_detail", weekJson(t, t.startWeek, u));
    }

    /** New weekdays from this week (week=0) or the next (week=1) on; thisWeek 0/1 when sent. */
    Object edit(Req r) {
        User u = s.auth(r);
        Task t = task(u, r.num("tid", 0));
        TreeSet<Integer> days = days(r.str("repeats"));
        LocalDate week = Store.monday(Store.today()).plusWeeks(r.num("week", 0) == 1 ? 1 : 0);
        LocalDate from = week.isBefore(t.startWeek) ? t.startWeek : week;
        checkLimit(s.children.get(t.cid), from, days, t.id);
        t.schedule.tailMap(from, true).clear();
        t.schedule.put(from, days);
        if (r.str("thisWeek").equals("0") || r.str("thisWeek").equals("1")) {
            t.thisWeek = r.num("thisWeek", 0);
        }
        return obj("task_detail", weekJson(t, from, u));
    }

    /** Soft delete: the task stops after today; what was fulfilled stays in the statistics. */
    Object delete(Req r) {
        Task t = task(s.auth(r), r.num("tid", 0));
        t.tstatus = 1;
        t.endTime = Store.now();
        return null;
    }

    Object fulfil(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        Task t = task(u, r.num("tid", 0));
        if (t.cid != c.cid) {
            throw new ApiError(3, "任务不存在");
        }
        int flowers = r.num("flowers", 0);
        if (flowers < 1 || flowers > 5) {
            throw new ApiError(3, "小红花数量应为1到5朵");
        }
        LocalDate today = Store.today();
        if (!t.scheduled(today)) {
            throw new ApiError(3, "今天没有安排该任务");
        }
        if (t.done.containsKey(today)) {
            throw new ApiError(3, "该任务今天已经完成");
        }
        t.done.put(today, new long[] {flowers, u.uid, Store.now()});
        JSONObject result = obj("task_info", dayJson(t, today));
        boolean allDone = true;
        for (Task other : s.tasks.values()) {
            allDone &= other.cid != c.cid || other.tstatus != 0 || !other.scheduled(today) || other.done.containsKey(today);
        }
        if (allDone) {
            int cheapest = Integer.MAX_VALUE;
            for (Product p : s.available(c)) {
                cheapest = Math.min(cheapest, p.flowers);
            }
            put(result, "achievement_info", obj("share_picture", s.img("ffd24c", 720, 720),
                    "action_type", s.balance(c) >= cheapest ? 1 : 0));
        }
        return result;
    }

    /** A live task of the caller's family, which the caller administers. */
    private Task task(User u, int tid) {
        Task t = s.tasks.get(tid);
        if (t == null || t.tstatus != 0) {
            throw new ApiError(3, "任务不存在");
        }
        s.childAdmin(u, s.child(u, t.cid));
        return t;
    }

    /** "1,3," -> {1, 3}; ret 3 when no weekday 1..7 is named. */
    private static TreeSet<Integer> days(String repeats) {
        TreeSet<Integer> days = new TreeSet<>();
        for (String d : repeats.split(",")) {
            if (d.trim().matches("[1-7]")) {
                days.add(Integer.parseInt(d.trim()));
            }
        }
        if (days.isEmpty()) {
            throw new ApiError(3, "请设置任务重复日期");
        }
        return days;
    }

    /** At most 10 live tasks on any day of the given week. */
    private void checkLimit(Child c, LocalDate week, TreeSet<Integer> days, int exceptTid) {
        for (int d : days) {
            LocalDate day = week.plusDays(d - 1);
            int count = 0;
            for (Task t : s.tasks.values()) {
                if (t.cid == c.cid && t.tstatus == 0 && t.id != exceptTid && t.scheduled(day)) {
                    count++;
                }
            }
            if (count >= 10) {
                throw new ApiError(3, "每天最多安排10个任务");
            }
        }
    }

    private static JSONObject dayJson(Task t, LocalDate day) {
        long[] done = t.done.get(day);
        return obj("id", t.id, "cid", t.cid, "uid", t.uid, "name", t.name, "icon", t.icon, "notes", t.notes,
                "classify", t.classify, "color", t.color, "flowers", done == null ? 0 : done[0],
                "isExecuted", done == null ? 0 : 1, "start_time", Store.sec(t.startWeek), "end_time", t.endTime,
                "create_time", t.createTime);
    }

    /** A task's week (Monday given): scheduled, executed and flowers per weekday. */
    private JSONObject weekJson(Task t, LocalDate monday, User viewer) {
        JSONObject o = obj("id", t.id, "cid", t.cid, "uid", t.uid, "name", t.name, "icon", t.icon,
                "notes", t.notes, "color", t.color, "classify", t.classify, "start_time", Store.sec(t.startWeek),
                "end_time", t.endTime, "create_time", t.createTime, "tstatus", t.tstatus, "thisWeek", t.thisWeek,
                "is_admin", s.families.get(s.children.get(t.cid).familyId).adminUid == viewer.uid ? 1 : 0);
        int total = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            long[] done = t.done.get(d);
            total += done == null ? 0 : done[0];
            put(o, DAYS[i], t.scheduled(d) ? 1 : 0);
            put(o, "isExecuted_" + DAYS[i], done == null ? 0 : 1);
            put(o, "flowers_" + DAYS[i], done == null ? 0 : done[0]);
        }
        return put(o, "flowers", total);
    }

    private static boolean inWeek(Task t, LocalDate monday) {
        for (int i = 0; i < 7; i++) {
            if (t.scheduled(monday.plusDays(i)) || t.done.containsKey(monday.plusDays(i))) {
                return true;
            }
        }
        return false;
    }

    /** The live tasks of this week (week=0) or the next (week=1), for the calendar editor. */
    Object weekly(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        LocalDate monday = Store.monday(Store.today()).plusWeeks(r.num("week", 0) == 1 ? 1 : 0);
        List<JSONObject> list = new ArrayList<>();
        for (Task t : s.tasks.values()) {
            if (t.cid == c.cid && t.tstatus == 0 && inWeek(t, monday)) {
                list.add(weekJson(t, monday, u));
            }
        }
        return obj("today_week", Store.today().getDayOfWeek().getValue(), "start_time", (int) Store.sec(monday),
                "task_list", arr(list));
    }

    /** Past weeks by index (1 = this week, 2 = last week ...), oldest first; ret 4 when none existed. */
    Object weeklyStat(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        LocalDate thisWeek = Store.monday(Store.today());
        LocalDate first = Store.monday(Store.day(c.createTime));
        TreeMap<LocalDate, JSONObject> weeks = new TreeMap<>();
        for (String p : r.str("page").split(",")) {
            if (!p.trim().matches("\\d{1,4}") || Integer.parseInt(p.trim()) < 1) {
                continue;
            }
            LocalDate monday = thisWeek.minusWeeks(Integer.parseInt(p.trim()) - 1);
            if (monday.isBefore(first)) {
                continue;
            }
            List<JSONObject> list = new ArrayList<>();
            for (Task t : s.tasks.values()) {
                if (t.cid == c.cid && inWeek(t, monday)) {
                    list.add(weekJson(t, monday, u));
                }
            }
            List<JSONObject> bars = new ArrayList<>();
            for (int classify = 1; classify <= CLASSIFY.length; classify++) {
                int[] dd = dueDone(c, classify, monday, monday.plusDays(6));
                bars.add(obj("name", CLASSIFY[classify - 1][0], "progress", percent(dd),
                        "color", CLASSIFY[classify - 1][1]));
            }
            weeks.put(monday, obj("start_time", Store.sec(monday), "task_list", arr(list), "statistics", arr(bars)));
        }
        if (weeks.isEmpty()) {
            throw new ApiError(4, "没有更多日历");
        }
        return obj("today_week", Store.today().getDayOfWeek().getValue(), "list", arr(weeks.values()));
    }

    /** Per classify and per task since creation: completion, flowers, streak and family ranking. */
    Object taskStat(Req r) {
        User u = s.auth(r);
        Child c = s.child(u, r.num("cid", 0));
        List<JSONObject> classes = new ArrayList<>();
        for (int classify = 1; classify <= CLASSIFY.length; classify++) {
            classes.add(obj("title", CLASSIFY[classify - 1][0],
                    "value", String.valueOf(percent(dueDone(c, classify, null, null))), "color", CLASSIFY[classify - 1][1]));
        }
        List<JSONObject> stats = new ArrayList<>();
        int scoreSum = 0;
        for (Task t : s.tasks.values()) {
            if (t.cid != c.cid || (t.tstatus != 0 && t.done.isEmpty())) {
                continue;
            }
            List<LocalDate> due = due(t, t.created, Store.today());
            int total = flowers(t);
            int full = 0;
            for (long[] d : t.done.values()) {
                full += d[0] == 5 ? 1 : 0;
            }
            int streak = 0;
            for (int i = due.size() - 1; i >= 0; i--) {
                if (t.done.containsKey(due.get(i))) {
                    streak++;
                } else if (!due.get(i).equals(Store.today())) {
                    break;
                }
            }
            int max = total;
            int rank = 1;
            for (Task other : s.tasks.values()) {
                Child oc = s.children.get(other.cid);
                if (other.cid != c.cid && other.name.equals(t.name) && oc != null && oc.familyId == c.familyId) {
                    max = Math.max(max, flowers(other));
                    rank += flowers(other) > total ? 1 : 0;
                }
            }
            int score = due.isEmpty() ? 0 : Math.min(100, Math.round(100f * total / (5 * due.size())));
            scoreSum += score;
            stats.add(obj("id", t.id, "name", t.name, "icon", t.icon, "color", t.color, "classify", t.classify,
                    "tstatus", t.tstatus, "value", String.valueOf(score), "fullMarksDays", full,
                    "nearToday", streak, "executedDays", t.done.size(), "totalAdd", total,
                    "maxValue", String.valueOf(max), "myRank", rank));
        }
        return obj("child_info", s.childJson(c, u), "classifyStat", arr(classes), "taskStat", arr(stats),
                "averageStat", obj("value", String.valueOf(stats.isEmpty() ? 0 : scoreSum / stats.size()),
                        "title", "综合得分"));
    }

    private static int flowers(Task t) {
        int sum = 0;
        for (long[] d : t.done.values()) {
            sum += d[0];
        }
        return sum;
    }

    /** Days in [from, to] (never past today) on which t was due since its creation, or fulfilled. */
    private static List<LocalDate> due(Task t, LocalDate from, LocalDate to) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate end = to.isAfter(Store.today()) ? Store.today() : to;
        for (LocalDate d = from.isBefore(t.created) ? t.created : from; !d.isAfter(end); d = d.plusDays(1)) {
            if (t.scheduled(d) || t.done.containsKey(d)) {
                days.add(d);
            }
        }
        return days;
    }

    /** {due days, fulfilled days} of a child's tasks of one classify; null bounds = since creation. */
    private int[] dueDone(Child c, int classify, LocalDate from, LocalDate to) {
        int[] dd = new int[2];
        for (Task t : s.tasks.values()) {
            if (t.cid == c.cid && t.classify == classify) {
                for (LocalDate d : due(t, from == null ? t.created : from, to == null ? Store.today() : to)) {
                    dd[0]++;
                    dd[1] += t.done.containsKey(d) ? 1 : 0;
                }
            }
        }
        return dd;
    }

    private static int percent(int[] dd) {
        return dd[0] == 0 ? 0 : 100 * dd[1] / dd[0];
    }
}
