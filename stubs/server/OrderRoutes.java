// Stands in for the backend's order side: orders and their states, quotations, comments, materials, virtual phone numbers.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static server.BackendServer.Fail;
import static server.BackendServer.add;
import static server.BackendServer.byId;
import static server.BackendServer.list;
import static server.BackendServer.now;
import static server.BackendServer.ok;
import static server.BackendServer.out;
import static server.BackendServer.page;

/**
 * foremanState: 1 open, 2 to quote, 3 quote to agree, 4/12 contact the customer, 5/13 to arrive,
 * 6/14 to upload the finished work, 7 waiting for the customer, 8 finished, 9 given up.
 */
class OrderRoutes {

    static void register(BackendServer s) {
        JSONObject seed = s.seed;
        for (JSONObject o : list(seed, "orders")) {
            JSONObject order = o.clone();
            JSONObject type = repairType(s, order.getIntValue("repairTypeId"));
            JSONObject customer = byId(list(seed, "customers"), order.getIntValue("userId"));
            order.put("name", type.getString("name"));
            order.put("userName", customer.getString("name"));
            order.put("userPic", customer.getString("pic"));
            order.put("phone", customer.getString("phone"));
            order.put("orderNumber", "FM" + (10000000 + order.getIntValue("id")));
            for (String key : new String[]{"foremanState", "foremanId", "money", "masterFee", "isExistUpdate"}) {
                order.putIfAbsent(key, key.equals("foremanState") ? 1 : 0);
            }
            for (String key : new String[]{"comments", "fees", "thumbUps"}) {
                order.putIfAbsent(key, new JSONArray());
            }
            s.orders.add(order);
        }

        // ---- lists ----
        s.on("order/getUnacceptedOrders", false, r -> {
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject order : s.orders) {
                if (order.getIntValue("foremanState") == 1 && order.getIntValue("foremanId") == 0) {
                    open.add(show(s, order, r));
                }
            }
            open.sort(Comparator.comparingInt(o -> o.getIntValue("distance")));
            List<JSONObject> shown = Boolean.parseBoolean(r.str("isMap")) ? open : page(open, r.num("page"));
            JSONObject reply = ok("orders", shown);
            // a copy: the same objects twice in one reply would go out as "$ref"s
            reply.put("order", JSON.parse(JSON.toJSONString(shown)));
            return reply;
        });
        s.on("order/getMyOrders", true, r -> {
            List<JSONObject> mine = new ArrayList<>();
            int today = 0;
            double fee = 0, money = 0;
            for (JSONObject order : mine(s, r.user)) {
                if (!order.getBooleanValue("_deleted")) {
                    mine.add(show(s, order, r));
                }
                if (order.getIntValue("foremanState") == 8 && String.valueOf(order.getString("finishTime")).startsWith(now().substring(0, 10))) {
                    today++;
                    fee += order.getDoubleValue("masterFee");
                    money += order.getDoubleValue("money");
                }
            }
            mine.sort(Comparator.comparingLong(o -> -o.getLongValue("orderReceiveTime")));
            JSONObject reply = ok("order", mine);
            reply.put("sumOrder", today);
            reply.put("totalMasterFee", fee);
            reply.put("sumMoney", money);
            return reply;
        });
        s.on("order/getHistoryOrders", true, r -> {
            List<JSONObject> done = new ArrayList<>();
            for (JSONObject order : mine(s, r.user)) {
                String day = order.getString("repairTime").substring(0, 10);
                if (order.getIntValue("foremanState") >= 7 && order.getIntValue("foremanState") <= 10
                        && day.compareTo(r.str("startTime")) >= 0 && day.compareTo(r.str("endTime")) <= 0) {
                    JSONObject shown = show(s, order, r);
                    shown.put("repairTimeStr", order.getString("repairTime"));
                    done.add(shown);
                }
            }
            done.sort(Comparator.comparing(o -> o.getString("repairTime"), Comparator.reverseOrder()));
            return ok("serviceOrders", page(done, r.num("page")));
        });
        s.on("order/getOrderDetail", true, r -> {
            JSONObject order = s.orderById(r.num("orderId"));
            JSONObject shown = show(s, order, r);
            if (order.getIntValue("foremanId") != 0 && order.getIntValue("foremanId") != r.user.getIntValue("id")) {
                shown.put("foremanState", 1);
                shown.put("foremanStateStr", stateName(s, 1));
            }
            return ok("order", shown);
        });

        // ---- the worker's steps ----
        s.on("order/joinOrder", true, r -> {
            JSONObject order = s.orderById(r.num("orderId"));
            if (order.getIntValue("foremanState") != 1 || order.getIntValue("foremanId") != 0) {
                throw new Fail("该订单已经被其他师傅接单");
            }
            if (r.user.getIntValue("whetherCertification") != 3) {
                throw new Fail("你未通过身份认证，不能接单");
            }
            boolean skilled = false;
            for (JSONObject skill : list(r.user, "_skills")) {
                skilled |= Arrays.asList(skill.getString("skillids").split(",")).contains(order.getString("repairTypeId"));
            }
            if (!skilled) {
                throw new Fail("你还没有设置该类型的技能");
            }
            order.put("foremanId", r.user.getIntValue("id"));
            order.put("orderReceiveTime", System.currentTimeMillis());
            order.put("foremanState", 2);
            return ok();
        });
        s.on("order/submitArrival", true, r -> step(mine(s, r), new int[]{5, 13}, new int[]{6, 14}));
        s.on("order/agreeQuoteFeedback", true, r -> {
            JSONObject order = mine(s, r);
            step(order, new int[]{3}, new int[]{order.getIntValue("isExistUpdate") == 1 ? 12 : 4});
            order.put("isExistUpdate", 0);
            return ok();
        });
        s.on("order/getQuoteFeedback", true, r -> ok("quoteFeedback", mine(s, r).get("_feedback")));
        s.on("order/deleteOrder", true, r -> {
            JSONObject order = mine(s, r);
            if (order.getIntValue("foremanState") < 8) {
                throw new Fail("订单进行中，不能删除");
            }
            order.put("_deleted", true);
            return ok();
        });
        s.on("order/giveUpOrder", true, r -> {
            JSONObject order = mine(s, r);
            step(order, new int[]{2, 3, 4, 5, 6, 12, 13, 14}, new int[]{9});
            order.put("_giveUpReason", r.str("content"));
            return ok();
        });
        s.on("order/submitOrderSuggestion", true, r -> {
            mine(s, r);
            UserRoutes.suggestion(r.user, "订单投诉", r.str("content"));
            return ok();
        });
        s.on("order/getComplainReasons", false, r -> ok("list", seed.getJSONObject("reasons").get(r.str("type"))));
        s.on("order/uploadOrderPics", true, r -> {
            JSONObject order = mine(s, r);
            List<String> pics = new ArrayList<>();
            for (String url : r.str("repairLaterPic").split(",")) {
                if (!url.trim().isEmpty()) {
                    pics.add(url.trim());
                }
            }
            if (r.files.containsKey("pics")) {
                pics.addAll(r.files.get("pics"));
            }
            String video = r.file("repairLaterVideo") != null ? r.file("repairLaterVideo") : r.str("repairLaterVideo");
            if (pics.isEmpty() && video.isEmpty()) {
                throw new Fail("视频和图片至少选择上传一个");
            }
            step(order, new int[]{6, 14}, new int[]{7});
            order.put("foremanRemark", r.str("foremanRemark"));
            order.put("repairLaterPic", String.join(",", pics));
            order.put("repairLaterVideo", video);
            order.put("repairLaterVideoPic", r.file("repairLaterVideoPic"));
            return ok();
        });
        s.on("order/sendComment", true, r -> {
            JSONObject order = mine(s, r);
            if (order.getIntValue("foremanState") != 8 || r.str("content").trim().isEmpty()) {
                throw new Fail("请输入回复的内容");
            }
            int to = r.num("byReplyUserId");
            JSONObject c = new JSONObject();
            c.put("id", s.newId());
            c.put("orderId", order.getIntValue("id"));
            c.put("userId", r.user.getIntValue("id"));
            c.put("name", r.user.getString("name"));
            c.put("content", r.str("content"));
            c.put("createTime", now());
            c.put("byReplyUserId", to == 0 ? "" : String.valueOf(to));
            c.put("byReplyUserName", to == 0 ? "" : to == order.getIntValue("userId") ? order.getString("userName")
                    : byId(s.users, to) != null ? byId(s.users, to).getString("name") : "");
            add(order, "comments", c);
            return ok();
        });
        s.on("comment/getOrderComments", true, r -> {
            int all = 0, good = 0, medium = 0, bad = 0;
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject order : evaluated(s, r.user, r.num("skillId"))) {
                JSONObject e = order.getJSONObject("evaluation");
                int score = e.getIntValue("score");
                int grade = score >= 4 ? 1 : score == 3 ? 2 : 3;
                all++;
                good += grade == 1 ? 1 : 0;
                medium += grade == 2 ? 1 : 0;
                bad += grade == 3 ? 1 : 0;
                if (r.num("grade") == 0 || r.num("grade") == grade) {
                    JSONObject c = new JSONObject();
                    for (String key : new String[]{"content", "foremanId", "orderId", "createTime", "score", "pic"}) {
                        c.put(key, e.get(key));
                    }
                    c.put("userName", order.getString("userName"));
                    c.put("userPic", order.getString("userPic"));
                    c.put("comments", order.get("comments"));
                    shown.add(c);
                }
            }
            JSONObject reply = ok("evaluations", page(shown, r.num("page")));
            reply.put("all", all);
            reply.put("positive", good);
            reply.put("moderate", medium);
            reply.put("negative", bad);
            return reply;
        });

        // ---- quotations ----
        s.on("quote/getPriceList", true, r -> {
            JSONObject list = priceList(s, r.num("repairTypeId"));
            JSONObject reply = ok("orderService", list.get("orderService"));
            reply.put("areaFloor", list.getIntValue("areaFloor"));
            reply.put("areaWall", list.getIntValue("areaWall"));
            return reply;
        });
        s.on("quote/getQuotation", true, r -> {
            JSONObject order = mine(s, r);
            if (order.get("_quote") == null) {
                throw new Fail("该订单还没有报价");
            }
            JSONObject reply = ok();
            reply.putAll(order.getJSONObject("_quote"));
            reply.put("orderService", priceList(s, order.getIntValue("repairTypeId")).get("orderService"));
            return reply;
        });
        s.on("quote/submitQuotation", true, r -> {
            JSONObject order = mine(s, r);
            step(order, new int[]{2}, new int[]{3});
            quote(s, order, r, s.newId());
            return ok();
        });
        s.on("quote/updateQuotation", true, r -> {
            JSONObject order = mine(s, r);
            JSONObject old = order.getJSONObject("_quote");
            if (old == null || old.getJSONObject("serviceDetail").getIntValue("id") != r.num("id")) {
                throw new Fail("报价不存在");
            }
            step(order, new int[]{3, 4, 5, 6, 12, 13, 14}, new int[]{3});
            quote(s, order, r, r.num("id"));
            JSONObject feedback = new JSONObject();
            feedback.put("id", s.newId());
            feedback.put("orderId", order.getIntValue("id"));
            feedback.put("content", r.str("content"));
            feedback.put("remark", r.str("remark"));
            feedback.put("createTime", now());
            feedback.put("updateTime", System.currentTimeMillis());
            order.put("_feedback", feedback);
            order.put("isExistUpdate", 1);
            return ok();
        });

        // ---- materials ----
        s.on("material/getMaterialTypes", false, r -> ok("genreList", seed.get("genres")));
        s.on("material/getBrandList", false, r -> {
            List<JSONObject> brands = new ArrayList<>();
            for (JSONObject brand : list(seed, "brands")) {
                for (JSONObject m : list(seed, "materials")) {
                    if (m.getIntValue("brandId") == brand.getIntValue("id") && !brands.contains(brand)
                            && (r.num("genre") == 0 || m.getIntValue("genreId") == r.num("genre"))) {
                        brands.add(brand);
                    }
                }
            }
            return ok("brands", brands);
        });
        s.on("material/getMaterialList", false, r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : list(seed, "materials")) {
                if ((r.num("brandId") == 0 || m.getIntValue("brandId") == r.num("brandId"))
                        && (r.num("genreId") == 0 || m.getIntValue("genreId") == r.num("genreId"))) {
                    found.add(material(s, m));
                }
            }
            return ok("materials", found);
        });
        s.on("material/getDiyMaterialList", true, r -> {
            List<JSONObject> all = list(r.user, "_diy");
            Collections.reverse(all);
            return ok("materials", page(all, r.num("page")));
        });
        s.on("material/addMaterial", true, r -> {
            JSONObject m = new JSONObject();
            m.put("id", s.newId());
            m.put("isSys", 1);
            m.put("materialPic", "");
            saveMaterial(s, m, r);
            add(r.user, "_diy", m);
            return ok();
        });
        s.on("material/saveMaterial", true, r -> {
            JSONObject m = byId(list(r.user, "_diy"), r.num("id"));
            if (m == null) {
                throw new Fail("材料不存在");
            }
            m.put("materialPic", r.str("materialPic"));
            saveMaterial(s, m, r);
            return ok();
        });
        s.on("material/deleteMaterial", true, r -> {
            JSONObject m = byId(list(r.user, "_diy"), r.num("id"));
            if (m == null) {
                throw new Fail("材料不存在");
            }
            r.user.getJSONArray("_diy").remove(m);
            return ok();
        });

        // ---- virtual phone numbers ----
        s.on("phone/bindVirtualPhone", true, r -> {
            JSONObject order = mine(s, r);
            String number = null;
            for (String n : seed.getJSONArray("virtualNumbers").toJavaList(String.class)) {
                JSONObject bind = s.phoneBinds.get(n);
                if (bind == null && number == null || bind != null && bind.getString("caller").equals(r.str("phone"))
                        && bind.getIntValue("_orderId") == order.getIntValue("id")) {
                    number = n;
                }
            }
            if (number == null) {
                throw new Fail("暂无可用的虚拟号码，请稍后再试");
            }
            JSONObject bind = ok("dstVirtualNum", number);
            bind.put("caller", r.str("phone"));
            bind.put("callee", order.getString("phone"));
            bind.put("appId", "");
            bind.put("bindId", "B" + order.getIntValue("id") + number);
            bind.put("_orderId", order.getIntValue("id"));
            s.phoneBinds.put(number, bind);
            return out(bind);
        });
        s.on("phone/unbindVirtualPhone", true, r -> {
            s.phoneBinds.values().removeIf(b -> b.getString("caller").equals(r.str("phone"))
                    && b.getIntValue("_orderId") == r.num("orderId"));
            return ok();
        });
    }

    // ---------------- helpers ----------------

    /** The customer's side: confirms the visit (4 -> 5, 12 -> 13), or accepts the work and rates it (7 -> 8). */
    static void customerStep(BackendServer s, JSONObject order) {
        int state = order.getIntValue("foremanState");
        step(order, new int[]{4, 12, 7}, new int[]{state == 4 ? 5 : state == 12 ? 13 : 8});
        if (state == 7) {
            JSONObject worker = byId(s.users, order.getIntValue("foremanId"));
            order.put("finishTime", now());
            JSONObject e = new JSONObject();
            e.put("id", s.newId());
            e.put("orderId", order.getIntValue("id"));
            e.put("userId", order.getIntValue("userId"));
            e.put("userName", order.getString("userName"));
            e.put("foremanId", order.getIntValue("foremanId"));
            e.put("score", 5);
            e.put("content", s.seed.getString("evaluationText"));
            e.put("pic", "");
            e.put("type", "");
            e.put("createTime", now());
            order.put("evaluation", e);
            worker.put("_money", Math.round((worker.getDoubleValue("_money") + order.getDoubleValue("masterFee")) * 100) / 100.0);
            UserRoutes.record(s, worker, 2, 1, order.getDoubleValue("masterFee"), "订单收入", "", "", worker.getString("realName"));
        }
    }

    /** Moves the order from one of the allowed states to the matching next one. */
    private static JSONObject step(JSONObject order, int[] from, int[] to) {
        int state = order.getIntValue("foremanState");
        for (int i = 0; i < from.length; i++) {
            if (from[i] == state) {
                order.put("foremanState", to[Math.min(i, to.length - 1)]);
                return ok();
            }
        }
        throw new Fail("订单状态已变化，请刷新后重试");
    }

    static List<JSONObject> mine(BackendServer s, JSONObject user) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject order : s.orders) {
            if (order.getIntValue("foremanId") == user.getIntValue("id")) {
                mine.add(order);
            }
        }
        return mine;
    }

    private static JSONObject mine(BackendServer s, BackendServer.Req r) {
        JSONObject order = s.orderById(r.num("orderId"));
        if (order.getIntValue("foremanId") != r.user.getIntValue("id")) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    /** The worker's rated orders, of one master skill's repair types (0 = all). */
    static List<JSONObject> evaluated(BackendServer s, JSONObject user, int masterSkillId) {
        List<JSONObject> rated = new ArrayList<>();
        for (JSONObject order : mine(s, user)) {
            JSONObject master = masterOf(s, order.getIntValue("repairTypeId"));
            if (order.get("evaluation") != null && (masterSkillId == 0 || master.getIntValue("id") == masterSkillId)) {
                rated.add(order);
            }
        }
        return rated;
    }

    private static JSONObject masterOf(BackendServer s, int repairTypeId) {
        for (JSONObject master : list(s.seed, "masterSkills")) {
            if (byId(list(master, "repairTypes"), repairTypeId) != null) {
                return master;
            }
        }
        throw new Fail("服务类型不存在");
    }

    private static JSONObject repairType(BackendServer s, int id) {
        return byId(list(masterOf(s, id), "repairTypes"), id);
    }

    private static String stateName(BackendServer s, int state) {
        return s.seed.getJSONObject("stateNames").getString(String.valueOf(state));
    }

    /** The order as the app reads it, with its distance in metres from the request's lat/lng. */
    private static JSONObject show(BackendServer s, JSONObject order, BackendServer.Req r) {
        JSONObject shown = out(order);
        shown.put("foremanStateStr", stateName(s, order.getIntValue("foremanState")));
        try {
            shown.put("repairTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(order.getString("repairTime")).getTime());
        } catch (ParseException e) {
            shown.put("repairTimeStr", 0);
        }
        if (r.params.containsKey("lat")) {
            double lat1 = Math.toRadians(r.dbl("lat")), lat2 = Math.toRadians(order.getDoubleValue("lat"));
            double dLng = Math.toRadians(order.getDoubleValue("lng") - r.dbl("lng"));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            shown.put("distance", (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
        }
        return shown;
    }

    /** A repair type's price list, its services' genres filled with the catalogue's materials. */
    private static JSONObject priceList(BackendServer s, int repairTypeId) {
        JSONObject list = s.seed.getJSONObject("priceLists").getJSONObject(String.valueOf(repairTypeId));
        if (list == null) {
            throw new Fail("该服务类型暂无报价清单");
        }
        list = JSON.parseObject(list.toJSONString());
        for (JSONObject service : list(list.getJSONObject("orderService"), "baseServices")) {
            JSONArray genres = new JSONArray();
            for (JSONObject genre : list(s.seed, "genres")) {
                if (service.getJSONArray("genreIds").contains(genre.getIntValue("id"))) {
                    JSONObject g = genre.clone();
                    List<JSONObject> materials = new ArrayList<>();
                    for (JSONObject m : list(s.seed, "materials")) {
                        if (m.getIntValue("genreId") == genre.getIntValue("id")) {
                            materials.add(material(s, m));
                        }
                    }
                    g.put("materials", materials);
                    genres.add(g);
                }
            }
            service.remove("genreIds");
            service.put("genres", genres);
        }
        return list;
    }

    /** A catalogue material with its brand and genre names. */
    private static JSONObject material(BackendServer s, JSONObject m) {
        JSONObject shown = m.clone();
        JSONObject genre = byId(list(s.seed, "genres"), m.getIntValue("genreId"));
        shown.put("brandName", byId(list(s.seed, "brands"), m.getIntValue("brandId")).getString("brandName"));
        shown.put("genre", genre.getString("name"));
        shown.put("genreName", genre.getString("name"));
        shown.put("isSys", 0);
        return shown;
    }

    private static void saveMaterial(BackendServer s, JSONObject m, BackendServer.Req r) {
        for (String key : new String[]{"materialName", "brandName", "genreName", "materialSpecification", "materialType", "unit"}) {
            if (r.str(key).trim().isEmpty()) {
                throw new Fail("请填写完整的材料信息");
            }
            m.put(key, r.str(key).trim());
        }
        if (r.dbl("price") <= 0) {
            throw new Fail("请输入材料单价");
        }
        m.put("price", r.dbl("price"));
        m.put("genre", r.str("genreName"));
        m.put("genreId", 0);
        for (JSONObject genre : list(s.seed, "genres")) {
            if (genre.getString("name").equals(r.str("genreName"))) {
                m.put("genreId", genre.getIntValue("id"));
            }
        }
        if (r.file("file") != null) {
            m.put("materialPic", r.file("file"));
        }
    }

    /**
     * Stores the quotation sent as orderService "serviceId,necessary,area,type|materialId-num...@...":
     * the chosen services with their materials, and the totals the order now shows.
     */
    private static void quote(BackendServer s, JSONObject order, BackendServer.Req r, int id) {
        JSONObject template = priceList(s, order.getIntValue("repairTypeId")).getJSONObject("orderService");
        List<JSONObject> services = new ArrayList<>();
        List<JSONObject> materials = new ArrayList<>();
        for (String item : r.str("orderService").split("@")) {
            if (item.isEmpty()) {
                continue;
            }
            String[] parts = item.split("\\|");
            String[] head = parts[0].split(",");
            JSONObject base = byId(list(template, "baseServices"), Integer.parseInt(head[0]));
            if (base == null) {
                throw new Fail("报价服务不存在");
            }
            JSONObject service = base.clone();
            service.remove("genres");
            service.put("id", s.newId());
            service.put("baseServiceId", base.getIntValue("id"));
            service.put("necessary", Integer.parseInt(head[1]));
            service.put("acreage", Integer.parseInt(head[2]));
            service.put("area", Integer.parseInt(head[2]));
            service.put("type", Integer.parseInt(head[3]));
            List<JSONObject> chosen = new ArrayList<>();
            for (int i = 1; i < parts.length; i++) {
                String[] pair = parts[i].split("-");
                JSONObject m = findMaterial(s, Integer.parseInt(pair[0]));
                m.put("materialId", m.getIntValue("id"));
                m.put("num", Double.parseDouble(pair[1]));
                m.put("calculate", -1);
                chosen.add(m);
                materials.add(m);
            }
            service.put("materialList", chosen);
            services.add(service);
        }
        if (services.isEmpty()) {
            throw new Fail("请选择报价服务");
        }
        JSONObject detail = new JSONObject();
        detail.put("id", id);
        detail.put("orderId", order.getIntValue("id"));
        detail.put("serviceName", r.str("serviceName"));
        detail.put("sumMoney", r.dbl("sumMoney"));
        detail.put("constructionCosts", r.dbl("constructionCosts"));
        detail.put("materialCosts", r.dbl("materialCosts"));
        detail.put("groundAcreage", r.num("groundAcreage"));
        detail.put("wallAcreage", r.num("wallAcreage"));
        detail.put("style", r.str("style"));
        detail.put("pictures", r.str("pictures"));
        detail.put("createTime", System.currentTimeMillis());
        detail.put("updateTime", System.currentTimeMillis());
        JSONObject quote = new JSONObject();
        quote.put("serviceDetail", detail);
        quote.put("baseServiceDetails", services);
        quote.put("materialDetails", materials);
        order.put("_quote", quote);
        order.put("money", r.dbl("sumMoney"));
        order.put("masterFee", r.dbl("constructionCosts"));
    }

    /** A catalogue material, or any worker's custom one. */
    private static JSONObject findMaterial(BackendServer s, int id) {
        JSONObject m = byId(list(s.seed, "materials"), id);
        if (m != null) {
            return material(s, m);
        }
        for (JSONObject u : s.users) {
            m = byId(list(u, "_diy"), id);
            if (m != null) {
                return m.clone();
            }
        }
        throw new Fail("材料不存在");
    }
}
