// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import static hclife.server.HclifeServer.find;
import static hclife.server.HclifeServer.map;
import static hclife.server.HclifeServer.must;
import static hclife.server.HclifeServer.now;
import static hclife.server.HclifeServer.page;
import static hclife.server.HclifeServer.s;
import static hclife.server.HclifeServer.where;

import hclife.server.HclifeServer.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Community/*: communities, adverts, moving away, tickets (type "1" repair, "2" proposal) and notices. */
final class CommunityApi {
	private static final String[] STATUS_NAMES = { "待处理", "处理中", "已处理" };

	private CommunityApi() {
	}

	static void register(HclifeServer s) {
		s.route("Community/GetListing", r -> {
			String uid = r.p("userid"), area = r.p("area_val");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : s.communities) {
				if (area.isEmpty() || area.equals(s(c, "region_id"))) {
					Map<String, Object> m = out(c);
					m.put("distance", HclifeServer.distance(c, r));
					m.put("is_resident", residents(c).contains(uid) ? "1" : "0");
					l.add(m);
				}
			}
			return page(l, r);
		});
		s.route("Community/GetDetail", r -> {
			Map<String, Object> c = community(s, r.need("store_id"));
			Map<String, Object> m = out(c);
			m.put("is_resident", residents(c).contains(r.p("userid")) ? "1" : "0");
			m.put("tickets", tickets(s, where(s.tickets, true,
					t -> s(t, "store_id").equals(s(c, "store_id")) && s(t, "type").equals("2"))));
			return m;
		});
		s.route("Community/GetAdvert", r -> {
			String id = s(community(s, r.need("store_id")), "store_id");
			List<Map<String, Object>> l = where(s.adverts, false, a -> s(a, "store_id").equals(id));
			return l.isEmpty() ? "" : l;
		});
		s.route("Community/RequestMoveAway", r -> {
			Map<String, Object> u = s.user(r);
			Map<String, Object> c = community(s, r.need("store_id"));
			if (!residents(c).contains(s(u, "userid"))) {
				throw new ApiError("您不是该小区的住户");
			}
			s.moveAways.add(map("id", s.newId(), "store_id", c.get("store_id"), "userid", u.get("userid"), "out_reason",
					r.need("out_reason"), "ctime", now()));
			r.msg = "搬离申请已提交，请等待物业审核";
			return "";
		});
		s.route("Community/GetTicketListing", r -> {
			List<Map<String, Object>> l;
			if (!r.p("store_id").isEmpty()) {
				String type = r.p("type");
				l = where(s.tickets, true,
						t -> s(t, "store_id").equals(r.p("store_id")) && (type.isEmpty() || type.equals(s(t, "type"))));
			} else {
				String uid = s(s.user(r), "userid");
				l = where(s.tickets, true, t -> s(t, "userid").equals(uid));
			}
			return map("tickets", page(tickets(s, l), r));
		});
		s.route("Community/GetTicketDetail", r -> {
			Map<String, Object> t = tickets(s, List.of(must(s.tickets, "id", r.need("id"), "记录不存在"))).get(0);
			t.put("replies", where(s.replies, false, x -> s(x, "ticket_id").equals(s(t, "id"))));
			return t;
		});
		s.route("Community/AddTicket", r -> {
			Map<String, Object> u = s.user(r);
			Map<String, Object> c = community(s, r.need("store_id"));
			String type = r.need("type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new ApiError("类型不正确");
			}
			String id = s.newId();
			s.tickets.add(map("id", id, "type", type, "store_id", c.get("store_id"), "userid", u.get("userid"), "body",
					r.need("body"), "status", "0", "ctime", now()));
			r.msg = "提交成功";
			return map("id", id);
		});
		s.route("Community/GetNoticeListing", r -> {
			String id = s(community(s, r.need("store_id")), "store_id");
			List<Map<String, Object>> l = where(s.notices, false, n -> s(n, "store_id").equals(id));
			l.sort((a, b) -> s(b, "ctime").compareTo(s(a, "ctime")));
			return page(l, r);
		});
	}

	private static Map<String, Object> community(HclifeServer s, String id) {
		return must(s.communities, "store_id", id, "小区不存在");
	}

	@SuppressWarnings("unchecked")
	private static List<String> residents(Map<String, Object> c) {
		return c.get("residents") instanceof List ? (List<String>) c.get("residents") : List.of();
	}

	/** A community without its residents. */
	private static Map<String, Object> out(Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>(c);
		m.remove("residents");
		return m;
	}

	/** Tickets with status_name, the writer's nickname and avatar and the community's name. */
	private static List<Map<String, Object>> tickets(HclifeServer s, List<Map<String, Object>> l) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> t : l) {
			Map<String, Object> m = new LinkedHashMap<>(t);
			Map<String, Object> u = find(s.users, "userid", s(t, "userid"));
			Map<String, Object> c = find(s.communities, "store_id", s(t, "store_id"));
			m.put("status_name", STATUS_NAMES[Integer.parseInt(s(t, "status"))]);
			m.put("nickname", u == null ? "" : s(u, "nickname"));
			m.put("avatar", u == null ? "" : s(u, "avatar"));
			m.put("store_name", c == null ? "" : s(c, "store_name"));
			out.add(m);
		}
		return out;
	}
}
