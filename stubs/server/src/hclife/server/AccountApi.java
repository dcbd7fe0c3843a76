// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import static hclife.server.HclifeServer.find;
import static hclife.server.HclifeServer.map;
import static hclife.server.HclifeServer.must;
import static hclife.server.HclifeServer.s;
import static hclife.server.HclifeServer.userOut;

import hclife.server.HclifeServer.ApiError;
import hclife.server.HclifeServer.Req;

import java.util.Map;
import java.util.Random;

/** Cas/* (codes, sign-up, passwords, phone, avatar, profile) and Region/GetListing. */
final class AccountApi {
	private static final Random RANDOM = new Random();

	private AccountApi() {
	}

	static void register(HclifeServer s) {
		s.route("Cas/SendCode", r -> {
			String phone = r.need("sendto"), action = r.need("action");
			boolean known = find(s.users, "phone", phone) != null;
			if (action.equals("register") && known) {
				throw new ApiError("该手机号已注册");
			}
			if ((action.equals("forgotpassword") || action.equals("modify")) && !known) {
				throw new ApiError("该手机号未注册");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			s.codes.put(phone + "/" + action, code); // the SMS: only the phone's owner reads it, the answer holds none
			r.msg = "验证码已发送";
			return "";
		});
		s.route("Cas/CheckCode", r -> {
			checkCode(s, r.need("sendto"), r.need("action"), r.need("code"));
			return "";
		});
		s.route("Cas/Signup", r -> {
			String phone = r.need("username");
			checkCode(s, phone, "register", r.need("code"));
			if (find(s.users, "phone", phone) != null) {
				throw new ApiError("该手机号已注册");
			}
			String pwd = newPassword(r, "password", "repassword");
			s.users.add(map("userid", s.newId(), "username", phone, "phone", phone, "password", pwd, "nickname", phone,
					"avatar", "", "point", "0", "gender", "", "region_id", "", "region_name", "", "birthday", "",
					"realname", ""));
			r.msg = "注册成功";
			return "";
		});
		s.route("Cas/ForgotPassword", r -> {
			String phone = r.need("username");
			checkCode(s, phone, "forgotpassword", r.need("code"));
			Map<String, Object> u = must(s.users, "phone", phone, "该手机号未注册");
			u.put("password", newPassword(r, "password", "repassword"));
			r.msg = "密码已重置";
			return "";
		});
		s.route("Cas/ResetPassword", r -> {
			Map<String, Object> u = s.user(r);
			boolean oneScreen = r.params.containsKey("password_new"); // UpDataPwdAc: password (old), password_new
			String old = oneScreen ? r.need("password") : r.need("old_password");
			if (!s(u, "password").equals(old)) {
				throw new ApiError("原密码错误");
			}
			String pwd = oneScreen ? r.need("password_new") : newPassword(r, "password", "repassword");
			u.put("password", pwd);
			r.msg = "修改成功";
			return map("password_new", pwd);
		});
		s.route("Cas/UpdatePhone", r -> {
			Map<String, Object> u = s.user(r);
			String phone = r.need("phone");
			if (!r.need("oldphone").equals(s(u, "phone"))) {
				throw new ApiError("原手机号不正确");
			}
			checkCode(s, r.p("oldphone"), "change", r.need("oldcode"));
			checkCode(s, phone, "change", r.need("code"));
			if (find(s.users, "phone", phone) != null) {
				throw new ApiError("该手机号已注册");
			}
			u.put("phone", phone);
			u.put("username", phone);
			return userOut(u);
		});
		s.route("Cas/UpdateAvatar", r -> {
			Map<String, Object> u = s.user(r);
			HclifeServer.Upload f = r.files.get("avatar");
			if (f == null) {
				throw new ApiError("请选择头像");
			}
			u.put("avatar", s.save(f));
			Map<String, Object> out = userOut(u);
			out.put("filepath", u.get("avatar"));
			return out;
		});
		s.route("Cas/UpdateUserInfo", r -> {
			Map<String, Object> u = s.user(r);
			boolean any = false;
			for (String k : new String[] { "region_id", "birthday", "gender", "realname", "nickname" }) {
				if (r.params.containsKey(k)) {
					String v = r.need(k);
					if (k.equals("gender") && !v.equals("1") && !v.equals("2")) {
						throw new ApiError("性别不正确");
					}
					if (k.equals("region_id")) {
						u.put("region_name", must(s.regions, "region_id", v, "地区不存在").get("region_name"));
					}
					u.put(k, v);
					any = true;
				}
			}
			if (!any) {
				throw new ApiError("没有要修改的资料");
			}
			r.msg = "修改成功";
			return userOut(u);
		});
		s.route("Cas/GetUserInfo", r -> userOut(s.user(r)));
		s.route("Region/GetListing", r -> s.regions);
	}

	/** The code sent to this phone for this action. */
	static void checkCode(HclifeServer s, String phone, String action, String code) {
		if (!code.equals(s.codes.get(phone + "/" + action))) {
			throw new ApiError("验证码错误");
		}
	}

	private static String newPassword(Req r, String key, String again) {
		String pwd = r.need(key);
		if (!pwd.equals(r.need(again))) {
			throw new ApiError("两次输入的密码不一致");
		}
		return pwd;
	}
}
