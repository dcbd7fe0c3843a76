// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import static hclife.server.HclifeServer.map;
import static hclife.server.HclifeServer.must;
import static hclife.server.HclifeServer.now;
import static hclife.server.HclifeServer.s;

import java.util.Map;

/** Feedback/Add, Trend/SingleArticle, Cas/Login. */
final class CoreApi {
	private CoreApi() {
	}

	static void register(HclifeServer s) {
		s.route("Feedback/Add", r -> {
			s.feedbacks.add(map("id", s.newId(), "userid", s(s.user(r), "userid"), "body", r.need("body"), "ctime", now()));
			r.msg = "感谢您的反馈";
			return "";
		});
		s.route("Trend/SingleArticle", r -> {
			Map<String, Object> a = must(s.articles, "id", r.need("content_id"), "文章不存在");
			return map("title", a.get("title"), "url", s.base + "/pages/" + a.get("id") + ".html");
		});
		s.route("Cas/Login", r -> {
			Map<String, Object> u = HclifeServer.find(s.users, "phone", r.need("username"));
			if (u == null || !s(u, "password").equals(r.p("password"))) {
				throw new HclifeServer.ApiError("用户名或密码错误");
			}
			r.msg = "登录成功";
			return HclifeServer.userOut(u);
		});
	}
}
