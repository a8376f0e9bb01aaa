// Stands in for the backend's account side: login, SMS codes, profile, certification, skills, wallet, messages, app config, IM user info.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.BackendServer.Fail;
import static server.BackendServer.add;
import static server.BackendServer.byId;
import static server.BackendServer.list;
import static server.BackendServer.now;
import static server.BackendServer.ok;
import static server.BackendServer.out;
import static server.BackendServer.page;

class UserRoutes {

    static void register(BackendServer s) {
        JSONObject seed = s.seed;
        for (int i = 0; i < seed.getJSONArray("workers").size(); i++) {
            JSONObject w = seed.getJSONArray("workers").getJSONObject(i);
            JSONObject u = newUser(s, w.getString("phone"), w.getString("password"));
            u.put("id", w.getIntValue("id"));
            u.put("tokenId", w.getIntValue("id"));
            for (String key : new String[]{"name", "nickname", "realName", "sex", "pic", "brithDay", "whetherCertification"}) {
                if (w.containsKey(key)) {
                    u.put(key, w.get(key));
                }
            }
            u.put("_money", w.getDoubleValue("money"));
            JSONObject auth = u.getJSONObject("_auth");
            auth.put("realName", w.getString("realName"));
            auth.put("idCardNum", w.getString("idCardNum"));
            if (u.getIntValue("whetherCertification") == 3) {
                setStates(auth, 0);
            }
            setSkills(s, u, w.getString("skills"));
            for (JSONObject m : list(w, "messages")) {
                message(s, u, m.getString("title"), m.getString("content"), m.getIntValue("skip"), m.getIntValue("orderId"));
            }
            s.users.add(u);
        }

        // ---- sign up, log in ----
        s.on("user/login", false, r -> {
            JSONObject u = s.userByPhone(r.str("phone"));
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            if (!u.getString("_password").equals(r.str("password"))) {
                throw new Fail("密码错误");
            }
            return ok("user", out(u));
        });
        s.on("user/loginByOpenId", false, r -> {
            JSONObject u = userByOpenId(s, r.str("openId"));
            return u == null ? ok() : ok("user", out(u));
        });
        s.on("user/register", false, r -> ok("user", out(register(s, r))));
        s.on("user/registerWithProfile", false, r -> {
            if (userByOpenId(s, r.str("openId")) != null) {
                throw new Fail("该账号已绑定其他手机号");
            }
            JSONObject u = register(s, r);
            if (!r.str("name").isEmpty()) {
                u.put("name", r.str("name"));
            }
            bindAccount(s, u, r.str("openId"), r.str("name"), r.str("headpic"), r.num("type"));
            return ok("user", out(u));
        });
        s.on("user/resetPassword", false, r -> {
            JSONObject u = s.userByPhone(r.str("phone"));
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            checkPassword(r.str("password"));
            s.useCode(r.str("phone"), r.str("code"));
            u.put("_password", r.str("password"));
            return ok("user", out(u));
        });
        s.on("user/updatePhone", true, r -> {
            if (s.userByPhone(r.str("phone")) != null) {
                throw new Fail("该手机号已注册");
            }
            s.useCode(r.user.getString("phone"), r.str("oldCode"));
            s.useCode(r.str("phone"), r.str("code"));
            r.user.put("phone", r.str("phone"));
            return ok();
        });
        s.on("user/updateProfile", true, r -> {
            if (!r.str("name").isEmpty()) {
                r.user.put("name", r.str("name"));
            }
            long birth = (long) r.dbl("brithDay");
            r.user.put("brithDay", birth);
            r.user.put("age", (int) ((System.currentTimeMillis() - birth) / (365.25 * 24 * 3600 * 1000)));
            r.user.put("sex", r.num("sex"));
            if (r.file("pic") != null) {
                r.user.put("pic", r.file("pic"));
            }
            return ok("user", out(r.user));
        });
        s.on("user/updatePushToken", true, r -> {
            r.user.put("_clientId", r.str("clientId"));
            return ok();
        });

        // ---- certification ----
        s.on("user/getIdInfo", true, r -> {
            JSONObject auth = out(r.user.getJSONObject("_auth"));
            auth.put("whetherCertification", r.user.getIntValue("whetherCertification"));
            return ok("user", auth);
        });
        s.on("user/certifyIdentity", true, r -> certify(r, new String[3]));
        s.on("user/submitCertification", true, r ->
                certify(r, new String[]{r.file("frontCardImg"), r.file("reverseCardImg"), r.file("takeImg")}));

        // ---- SMS codes ----
        s.on("sms/getKeyCode", false, r -> {
            String num = String.valueOf(100000 + s.random.nextInt(900000));
            s.keys.add(md5(md5(num) + "1"));
            return ok("num", num);
        });
        s.on("sms/sendAuthCode", false, r -> {
            boolean registered = s.userByPhone(r.str("phone")) != null;
            if (Boolean.parseBoolean(r.str("isExist")) != registered) {
                throw new Fail(registered ? "该手机号已注册" : "该手机号未注册");
            }
            return sendCode(s, r);
        });
        s.on("sms/sendForgetCode", false, r -> {
            if (s.userByPhone(r.str("phone")) != null) {
                throw new Fail("该手机号已注册");
            }
            return sendCode(s, r);
        });

        // ---- app ----
        s.on("app/getAppConfig", false, r -> ok("data", seed.get("appConfig")));
        s.on("app/getAppUpdate", false, r -> {
            JSONObject o = ok();
            o.putAll(seed.getJSONObject("update"));
            return o;
        });
        s.on("app/fetchHomeAd", false, r -> {
            JSONObject ad = seed.getJSONObject("ad").clone();
            ad.put("appImg", "http://127.0.0.1:" + s.port() + "/" + ad.getString("appImg"));
            return ok("ad", ad);
        });
        s.on("app/getCityList", false, r -> ok("cityList", seed.get("cities")));

        // ---- messages ----
        s.on("message/getMessageInfo", true, r -> {
            int unread = 0;
            for (JSONObject m : list(r.user, "_messages")) {
                unread += m.getIntValue("isRead") == 1 ? 0 : 1;
            }
            JSONObject info = new JSONObject();
            for (String key : new String[]{"realName", "name", "phone", "whetherCertification", "moneyFlag"}) {
                info.put(key, r.user.get(key));
            }
            info.put("money", r.user.getDoubleValue("_money"));
            JSONObject o = ok("messageNum", unread);
            o.put("headpic", r.user.getString("pic"));
            o.put("user", info);
            return o;
        });
        s.on("message/getMessageList", true, r -> {
            List<JSONObject> all = list(r.user, "_messages");
            Collections.reverse(all);
            return ok("MessageServices", page(all, r.num("page")));
        });
        s.on("message/setMessagesRead", true, r -> {
            for (String id : r.str("ids").split(",")) {
                JSONObject m = id.trim().isEmpty() ? null : byId(list(r.user, "_messages"), Integer.parseInt(id.trim()));
                if (m != null) {
                    m.put("isRead", 1);
                }
            }
            return ok();
        });
        s.on("message/setAllMessagesRead", true, r -> {
            for (JSONObject m : list(r.user, "_messages")) {
                m.put("isRead", 1);
            }
            JSONObject o = ok();
            o.put("info", "已全部标记为已读");
            return o;
        });

        // ---- skills, level, status ----
        s.on("skill/getMySkills", true, r -> {
            List<JSONObject> skills = new ArrayList<>();
            StringBuilder all = new StringBuilder();
            for (JSONObject row : list(r.user, "_skills")) {
                List<JSONObject> rated = OrderRoutes.evaluated(s, r.user, row.getIntValue("masterSkillId"));
                double sum = 0;
                for (JSONObject o : rated) {
                    sum += o.getJSONObject("evaluation").getIntValue("score");
                }
                JSONObject skill = out(row);
                skill.put("serviceCount", rated.size());
                skill.put("star", rated.isEmpty() ? -1 : Math.round(sum * 10 / rated.size()) / 10.0);
                skills.add(skill);
                all.append(all.length() > 0 ? "," : "").append(row.getString("skillids"));
            }
            JSONObject o = ok("skills", skills);
            o.put("allSkillIds", all.toString());
            return o;
        });
        s.on("skill/getMasterSkillAll", false, r -> ok("masterSkills", seed.get("masterSkills")));
        s.on("skill/getMasterSkillDetail", false, r -> ok("masterSkills", seed.get("masterSkills")));
        s.on("skill/setSkill", true, r -> {
            if (r.str("skillIds").trim().isEmpty()) {
                throw new Fail("您还没有选中任何要添加的技能");
            }
            setSkills(s, r.user, r.str("skillIds"));
            return ok();
        });
        s.on("skill/deleteSkill", true, r -> {
            JSONObject row = byId(list(r.user, "_skills"), r.num("id"));
            if (row == null) {
                throw new Fail("技能不存在");
            }
            r.user.getJSONArray("_skills").remove(row);
            return ok();
        });
        s.on("foreman/getForemanLevel", true, r -> {
            int finish = 0, cancel = 0;
            for (JSONObject order : OrderRoutes.mine(s, r.user)) {
                finish += order.getIntValue("foremanState") == 8 ? 1 : 0;
                cancel += order.getIntValue("foremanState") == 9 ? 1 : 0;
            }
            List<JSONObject> rated = OrderRoutes.evaluated(s, r.user, 0);
            double sum = 0;
            for (JSONObject o : rated) {
                sum += o.getJSONObject("evaluation").getIntValue("score");
            }
            double avg = rated.isEmpty() ? 0 : Math.round(sum * 10 / rated.size()) / 10.0;
            List<JSONObject> levels = new ArrayList<>();
            int reached = -1;
            for (JSONObject level : list(seed, "levels")) {
                if (reached == levels.size() - 1 && avg >= level.getDoubleValue("totalAvgScore")
                        && cancel <= level.getIntValue("monthCancelOrder") && finish >= level.getIntValue("countFinishOrder")) {
                    reached = levels.size();
                }
                levels.add(level.clone());
            }
            for (int i = 0; i < levels.size(); i++) {
                levels.get(i).put("islevel", i == reached);
            }
            JSONObject o = ok("masterlevel", levels);
            o.put("avgscord", avg);
            o.put("finishorder", finish);
            o.put("cancelorder", cancel);
            return o;
        });
        s.on("foreman/setOpenStatus", true, r -> {
            boolean open = Boolean.parseBoolean(r.str("isOpen"));
            r.user.put("_isOpen", open);
            return ok("isOpen", open ? 0 : 1);
        });
        s.on("foreman/updateForemanLocation", true, r -> {
            r.user.put("_lat", r.dbl("lat"));
            r.user.put("_lng", r.dbl("lng"));
            r.user.put("_cityCode", r.str("cityCode"));
            return ok();
        });

        // ---- wallet ----
        s.on("wallet/getWalletInfo", true, r -> {
            List<JSONObject> records = list(r.user, "_withdraws");
            Collections.reverse(records);
            int count = 0;
            for (JSONObject w : records) {
                count += w.getIntValue("type") == 0 ? 1 : 0;
            }
            JSONObject o = ok("withdraws", page(records, r.num("page")));
            o.put("money", r.user.getDoubleValue("_money"));
            o.put("withdrawalNum", count);
            return o;
        });
        s.on("wallet/getWithdrawAccounts", true, r -> ok("withdrawAccounts", list(r.user, "_cards")));
        s.on("wallet/setWithdrawAccount", true, r -> {
            String account = r.str("account");
            if (!account.matches("\\d{12,19}")) {
                throw new Fail("请输入正确的银行卡号");
            }
            for (JSONObject card : list(r.user, "_cards")) {
                if (account.equals(card.getString("account"))) {
                    throw new Fail("该银行卡已添加");
                }
            }
            JSONObject card = new JSONObject();
            card.put("id", s.newId());
            card.put("userId", r.user.getIntValue("id"));
            card.put("userName", r.str("userName"));
            card.put("account", account);
            card.put("accountType", r.str("accountType"));
            card.put("bankName", r.str("bankName"));
            card.put("url", r.str("url"));
            card.put("withdrawType", 3);
            card.put("isDefault", list(r.user, "_cards").isEmpty() ? 1 : 0);
            add(r.user, "_cards", card);
            return ok();
        });
        s.on("wallet/deleteWithdrawAccount", true, r -> {
            JSONObject card = byId(list(r.user, "_cards"), r.num("id"));
            if (card == null) {
                throw new Fail("银行卡不存在");
            }
            r.user.getJSONArray("_cards").remove(card);
            List<JSONObject> left = list(r.user, "_cards");
            if (card.getIntValue("isDefault") == 1 && !left.isEmpty()) {
                left.get(0).put("isDefault", 1);
            }
            return ok();
        });
        s.on("wallet/applyWithdraw", true, r -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.str("money")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的提现金额");
            }
            BigDecimal balance = BigDecimal.valueOf(r.user.getDoubleValue("_money"));
            if (r.user.getIntValue("moneyFlag") == 1) {
                throw new Fail("账户已冻结，暂不能提现");
            }
            if (amount.compareTo(BigDecimal.valueOf(100)) < 0) {
                throw new Fail("提现金额最低为100元");
            }
            if (amount.compareTo(balance) > 0) {
                throw new Fail("提现金额超过可提现余额");
            }
            int type = r.num("withdrawType");
            String bank = type == 1 ? "微信" : "支付宝";
            String name = r.user.getString("realName");
            if (type == 3) {
                JSONObject card = null;
                for (JSONObject c : list(r.user, "_cards")) {
                    card = r.str("account").equals(c.getString("account")) ? c : card;
                }
                if (card == null) {
                    throw new Fail("请选择银行卡");
                }
                bank = card.getString("bankName");
                name = card.getString("userName");
            } else if (r.str("account").isEmpty()) {
                throw new Fail("请输入提现账号");
            }
            s.useCode(r.user.getString("phone"), r.str("code"));
            r.user.put("_money", balance.subtract(amount).doubleValue());
            record(s, r.user, 0, 0, amount.doubleValue(), "提现", r.str("account"), bank, name);
            return ok();
        });
        s.on("wallet/queryBankCard", false, r -> {
            String number = r.str("cardNumber");
            JSONObject found = null;
            for (JSONObject bin : list(seed, "bankBins")) {
                if (number.matches("\\d{12,19}") && number.startsWith(bin.getString("bin"))
                        && (found == null || bin.getString("bin").length() > found.getString("bin").length())) {
                    found = bin;
                }
            }
            JSONObject o = ok("error_code", found == null ? 1 : 0);
            o.put("reason", found == null ? "无法识别该银行卡号" : "查询成功");
            if (found != null) {
                JSONObject result = out(found);
                result.remove("bin");
                o.put("result", result);
            } else {
                o.put("success", false);
                o.put("info", o.getString("reason"));
            }
            return o;
        });

        // ---- linked accounts ----
        s.on("account/getAccountManage", true, r -> ok("list", list(r.user, "_accounts")));
        s.on("account/addAuthorization", true, r -> {
            if (userByOpenId(s, r.str("openid")) != null) {
                throw new Fail("该账号已绑定其他手机号");
            }
            for (JSONObject a : list(r.user, "_accounts")) {
                if (a.getIntValue("type") == r.num("type")) {
                    throw new Fail("已绑定该类型的账号");
                }
            }
            bindAccount(s, r.user, r.str("openid"), r.str("name"), r.str("headimgurl"), r.num("type"));
            return ok();
        });
        s.on("account/removeAuthorization", true, r -> {
            JSONObject a = byId(list(r.user, "_accounts"), r.num("id"));
            if (a == null) {
                throw new Fail("账号不存在");
            }
            r.user.getJSONArray("_accounts").remove(a);
            return ok();
        });

        // ---- suggestions ----
        s.on("suggestion/submitSuggestion", true, r -> {
            suggestion(r.user, "意见反馈", r.str("content"));
            return ok();
        });
        s.on("suggestion/getMySuggestions", true, r -> {
            List<JSONObject> all = list(r.user, "_suggestions");
            Collections.reverse(all);
            return ok("list", all);
        });

        // ---- IM (token and contact info) ----
        s.on("user/getToken.json", false, r -> {
            JSONObject o = ok("code", 200);
            o.put("userId", r.str("userId"));
            o.put("token", "im-" + r.str("userId") + "-" + md5(r.str("userId")).substring(0, 8));
            return o;
        });
        s.on("user/getUsertInfo", false, r -> {
            JSONObject o = ok("code", 200);
            JSONObject u = byId(s.users, r.num("userId"));
            JSONObject c = byId(list(seed, "customers"), r.num("userId"));
            if (u == null && c == null) {
                throw new Fail("用户不存在");
            }
            o.put("userid", r.num("userId"));
            o.put("username", u != null ? u.getString("name") : c.getString("name"));
            o.put("userpic", u != null ? u.getString("pic") : c.getString("pic"));
            return o;
        });
    }

    // ---------------- helpers ----------------

    static JSONObject newUser(BackendServer s, String phone, String password) {
        JSONObject u = new JSONObject();
        int id = s.newId();
        u.put("id", id);
        u.put("tokenId", id);
        u.put("token", md5(phone + System.nanoTime() + s.random.nextLong()));
        u.put("phone", phone);
        u.put("name", phone);
        u.put("nickname", "");
        u.put("pic", "");
        u.put("realName", "");
        u.put("sex", 0);
        u.put("state", 1);
        u.put("moneyFlag", 0);
        u.put("whetherCertification", 0);
        u.put("createTime", now());
        u.put("_password", password);
        u.put("_money", 0.0);
        u.put("_isOpen", true);
        JSONObject auth = new JSONObject();
        auth.put("id", id);
        auth.put("refusalCause", "");
        setStates(auth, -1);
        u.put("_auth", auth);
        return u;
    }

    private static JSONObject register(BackendServer s, BackendServer.Req r) {
        if (s.userByPhone(r.str("phone")) != null) {
            throw new Fail("该手机号已注册");
        }
        checkPassword(r.str("password"));
        s.useCode(r.str("phone"), r.str("code"));
        JSONObject u = newUser(s, r.str("phone"), r.str("password"));
        s.users.add(u);
        return u;
    }

    private static void checkPassword(String password) {
        if (!password.matches("[0-9A-Za-z]{6,12}")) {
            throw new Fail("密码由至少6位数字/字母组成");
        }
    }

    private static JSONObject sendCode(BackendServer s, BackendServer.Req r) {
        if (!s.keys.remove(r.str("key"))) {
            throw new Fail("获取验证码失败，请重试");
        }
        if (!r.str("phone").matches("\\d{11}")) {
            throw new Fail("您填写的手机号有误");
        }
        s.codes.put(r.str("phone"), String.valueOf(100000 + s.random.nextInt(900000)));
        JSONObject o = ok();
        o.put("info", "验证码已发送");
        return o;
    }

    private static JSONObject certify(BackendServer.Req r, String[] images) {
        if (r.str("realName").isEmpty() || r.str("idCardNum").isEmpty()) {
            throw new Fail("请填写姓名和身份证号");
        }
        JSONObject auth = r.user.getJSONObject("_auth");
        String[] keys = {"frontCardImg", "reverseCardImg", "takeImg"};
        String[] states = {"frontState", "reverseState", "takeImgState"};
        for (int i = 0; i < 3; i++) {
            if (images[i] == null && auth.getIntValue(states[i]) != 0) {
                throw new Fail("请上传身份证照片");
            }
        }
        for (int i = 0; i < 3; i++) {
            if (images[i] != null) {
                auth.put(keys[i], images[i]);
                auth.put(states[i], 1);
            }
        }
        auth.put("realName", r.str("realName"));
        auth.put("idCardNum", r.str("idCardNum"));
        auth.put("refusalCause", "");
        r.user.put("whetherCertification", 1);
        return ok();
    }

    static void review(BackendServer s, JSONObject u, boolean pass, String refusalCause) {
        JSONObject auth = u.getJSONObject("_auth");
        for (String state : new String[]{"frontState", "reverseState", "takeImgState"}) {
            if (pass || auth.getIntValue(state) != 0) {
                auth.put(state, pass ? 0 : -1);
            }
        }
        auth.put("refusalCause", pass ? "" : refusalCause);
        u.put("whetherCertification", pass ? 3 : 2);
        if (pass) {
            u.put("realName", auth.getString("realName"));
        }
        message(s, u, pass ? "实名认证已通过" : "实名认证未通过", pass ? "您的实名认证已通过审核，可以开始接单了" : refusalCause, pass ? 2 : 1, 0);
    }

    private static void setStates(JSONObject auth, int state) {
        auth.put("frontState", state);
        auth.put("reverseState", state);
        auth.put("takeImgState", state);
    }

    /** The worker's skills become the given master skills (comma-joined ids); kept rows keep their ids. */
    private static void setSkills(BackendServer s, JSONObject u, String ids) {
        JSONArray rows = new JSONArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JSONObject master = byId(list(s.seed, "masterSkills"), Integer.parseInt(id.trim()));
            if (master == null) {
                throw new Fail("技能不存在");
            }
            JSONObject row = null;
            for (JSONObject old : list(u, "_skills")) {
                row = old.getIntValue("masterSkillId") == master.getIntValue("id") ? old : row;
            }
            if (row == null) {
                StringBuilder types = new StringBuilder();
                for (JSONObject t : list(master, "repairTypes")) {
                    types.append(types.length() > 0 ? "," : "").append(t.getIntValue("id"));
                }
                row = new JSONObject();
                row.put("id", s.newId());
                row.put("masterSkillId", master.getIntValue("id"));
                row.put("name", master.getString("name"));
                row.put("remark", master.getString("remark"));
                row.put("skillids", types.toString());
            }
            rows.add(row);
        }
        u.put("_skills", rows);
    }

    private static JSONObject userByOpenId(BackendServer s, String openId) {
        for (JSONObject u : s.users) {
            for (JSONObject a : list(u, "_accounts")) {
                if (!openId.isEmpty() && openId.equals(a.getString("openid"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static void bindAccount(BackendServer s, JSONObject u, String openId, String name, String headimgurl, int type) {
        JSONObject a = new JSONObject();
        a.put("id", s.newId());
        a.put("userId", u.getIntValue("id"));
        a.put("openid", openId);
        a.put("name", name);
        a.put("headimgurl", headimgurl);
        a.put("type", type);
        a.put("typeStr", type == 1 ? "QQ" : "微信");
        add(u, "_accounts", a);
    }

    static void message(BackendServer s, JSONObject u, String title, String content, int skip, int orderId) {
        JSONObject m = new JSONObject();
        m.put("id", s.newId());
        m.put("userId", u.getIntValue("id"));
        m.put("type", 1);
        // a notice of no order and no certification goes untitled: the app draws it as a plain notice
        m.put("title", orderId > 0 || skip > 0 ? title : "");
        m.put("content", content);
        m.put("skip", skip);
        m.put("orderId", orderId);
        JSONObject order = byId(list(s.seed, "orders"), orderId);
        m.put("repairTime", order == null ? "" : order.getString("repairTime"));
        m.put("isRead", 0);
        m.put("isDel", 0);
        m.put("createTime", now());
        m.put("updateTime", now());
        add(u, "_messages", m);
    }

    /** A wallet record; type: -1 refund, 0 withdraw, 2 income ...; state: 0 processing, 1 done. */
    static void record(BackendServer s, JSONObject u, int type, int state, double money, String content,
                       String account, String bank, String name) {
        JSONObject w = new JSONObject();
        w.put("id", s.newId());
        w.put("masterId", u.getIntValue("id"));
        w.put("type", type);
        w.put("state", state);
        w.put("money", money);
        w.put("content", content);
        w.put("account", account);
        w.put("bank", bank);
        w.put("name", name);
        w.put("createTime", now());
        add(u, "_withdraws", w);
    }

    static void suggestion(JSONObject u, String source, String content) {
        if (content.trim().isEmpty()) {
            throw new Fail("请输入内容");
        }
        JSONObject a = new JSONObject();
        a.put("soure", source);
        a.put("content", content);
        a.put("reply", "");
        a.put("createTime", now());
        add(u, "_suggestions", a);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
