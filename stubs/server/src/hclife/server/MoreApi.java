// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import static hclife.server.HclifeServer.map;
import static hclife.server.HclifeServer.must;
import static hclife.server.HclifeServer.s;
import static hclife.server.HclifeServer.where;

import hclife.server.HclifeServer.ApiError;
import hclife.server.HclifeServer.Req;

import java.util.Map;

/** CasConsignee/* (delivery addresses, one default per user) and Trend/CheckVersion. */
final class MoreApi {
	private MoreApi() {
	}

	static void register(HclifeServer s) {
		s.route("CasConsignee/GetListing", r -> {
			String uid = s(s.user(r), "userid");
			return map("consignees", map("info", where(s.consignees, false, c -> s(c, "userid").equals(uid))));
		});
		s.route("CasConsignee/Add", r -> {
			String uid = s(s.user(r), "userid");
			Map<String, Object> c = map("consignee_id", s.newId(), "userid", uid, "is_default",
					where(s.consignees, false, x -> s(x, "userid").equals(uid) && s(x, "is_default").equals("1"))
							.isEmpty() ? "1" : "0");
			fill(s, c, r);
			s.consignees.add(c);
			r.msg = "添加成功";
			return c;
		});
		s.route("CasConsignee/Edit", r -> {
			Map<String, Object> c = mine(s, r);
			fill(s, c, r);
			r.msg = "修改成功";
			return c;
		});
		s.route("CasConsignee/Delete", r -> {
			s.consignees.remove(mine(s, r));
			r.msg = "删除成功";
			return "";
		});
		s.route("CasConsignee/SetDefault", r -> {
			Map<String, Object> c = mine(s, r);
			for (Map<String, Object> x : s.consignees) {
				if (s(x, "userid").equals(s(c, "userid"))) {
					x.put("is_default", x == c ? "1" : "0");
				}
			}
			r.msg = "设置默认地址成功";
			return c;
		});
		s.route("Trend/CheckVersion", r -> {
			r.need("check_platform");
			if (newer(s(s.version, "version"), r.need("check_v_code"))) {
				r.msg = "发现新版本" + s(s.version, "version");
				return s.version;
			}
			throw new ApiError("当前已是最新版本");
		});
	}

	private static Map<String, Object> mine(HclifeServer s, Req r) {
		String uid = s(s.user(r), "userid");
		Map<String, Object> c = must(s.consignees, "consignee_id", r.need("consignee_id"), "地址不存在");
		if (!s(c, "userid").equals(uid)) {
			throw new ApiError("地址不存在");
		}
		return c;
	}

	/** name, mobile, address; region_id "" keeps the one held. */
	private static void fill(HclifeServer s, Map<String, Object> c, Req r) {
		c.put("name", r.need("name"));
		c.put("mobile", r.need("mobile"));
		c.put("address", r.need("address"));
		if (!r.p("region_id").isEmpty()) {
			c.put("region_name", must(s.regions, "region_id", r.p("region_id"), "地区不存在").get("region_name"));
			c.put("region_id", r.p("region_id"));
		}
		c.putIfAbsent("region_id", "");
		c.putIfAbsent("region_name", "");
	}

	/** Whether dotted version a is newer than b ("1.0.3" > "1.0.2"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
