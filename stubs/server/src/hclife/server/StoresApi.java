// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import static hclife.server.HclifeServer.map;
import static hclife.server.HclifeServer.must;
import static hclife.server.HclifeServer.page;
import static hclife.server.HclifeServer.s;
import static hclife.server.HclifeServer.where;

import hclife.server.HclifeServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cate/*: cuisines, dine-in and takeout store lists, store details, menus, dishes, comments. */
final class StoresApi {
	private StoresApi() {
	}

	static void register(HclifeServer s) {
		s.route("Cate/GetCuisine", r -> s.cuisines);
		s.route("Cate/DC_GetStoreList", r -> list(s, r, "is_dingcan"));
		s.route("Cate/WM_GetStoreList", r -> list(s, r, "is_waimai"));
		s.route("Cate/GetStoreDetail", r -> {
			Map<String, Object> st = store(s, r);
			List<Map<String, Object>> cs = comments(s, s(st, "store_id"));
			return map("store_info", out(s, st, r), "promotion", st.get("promotions"), "comment",
					map("count", cs.size(), "info", new ArrayList<>(cs.subList(0, Math.min(3, cs.size())))));
		});
		s.route("Cate/GetFoodCuisine", r -> {
			Map<String, Object> st = store(s, r);
			String id = s(st, "store_id");
			return map("store_info", out(s, st, r), "categories",
					where(s.foodCategories, false, c -> s(c, "store_id").equals(id)), "foods",
					where(s.foods, false, f -> s(f, "store_id").equals(id)));
		});
		s.route("Cate/GetFoodDetail", r -> {
			Map<String, Object> f = new LinkedHashMap<>(must(s.foods, "food_id", r.need("food_id"), "菜品不存在"));
			f.put("cuisine_name", f.get("title"));
			return map("food_info", f);
		});
		s.route("Cate/GetCommentList", r -> page(comments(s, s(store(s, r), "store_id")), r));
	}

	static Map<String, Object> store(HclifeServer s, Req r) {
		return must(s.stores, "store_id", r.need("store_id"), "商家不存在");
	}

	/** The store's comments, newest first. */
	static List<Map<String, Object>> comments(HclifeServer s, String storeId) {
		return where(s.comments, true, c -> s(c, "store_id").equals(storeId));
	}

	/** A store as the lists and details send it: its seed fields plus is_deposit, distance, promotion_category. */
	static Map<String, Object> out(HclifeServer s, Map<String, Object> st, Req r) {
		Map<String, Object> m = new LinkedHashMap<>(st);
		m.put("is_deposit", s(st, "deposit").matches("0*(\\.0*)?") ? "0" : "1");
		m.put("distance", HclifeServer.distance(st, r));
		List<String> cats = new ArrayList<>();
		for (Map<String, Object> p : promotions(st)) {
			cats.add(s(p, "category_id"));
		}
		m.put("promotion_category", String.join(",", cats));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> promotions(Map<String, Object> st) {
		return st.get("promotions") instanceof List ? (List<Map<String, Object>>) st.get("promotions") : new ArrayList<>();
	}

	/** region_id, keywords, cuisine_id, promotion_category_id (0 all, 1 deposit, 2-4 that promotion), order_type (0 default, 1 nearest, 2 best rated). */
	private static Map<String, Object> list(HclifeServer s, Req r, String kind) {
		String region = r.p("region_id"), kw = r.p("keywords"), cuisine = r.p("cuisine_id");
		String promo = r.p("promotion_category_id");
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> st : s.stores) {
			Map<String, Object> m = out(s, st, r);
			if (s(st, kind).equals("1") && (region.isEmpty() || region.equals(s(st, "region_id")))
					&& s(st, "store_name").contains(kw) && (cuisine.isEmpty() || cuisine.equals(s(st, "cuisine_id")))
					&& (promo.isEmpty() || promo.equals("0") || (promo.equals("1") ? s(m, "is_deposit").equals("1")
							: ("," + s(m, "promotion_category") + ",").contains("," + promo + ",")))) {
				l.add(m);
			}
		}
		if (r.p("order_type").equals("1")) {
			l.sort(Comparator.comparingDouble(m -> s(m, "distance").isEmpty() ? Double.MAX_VALUE
					: Double.parseDouble(s(m, "distance"))));
		} else if (r.p("order_type").equals("2")) {
			l.sort(Comparator.comparingDouble(m -> -Double.parseDouble(s(m, "avg_point"))));
		}
		return page(l, r);
	}
}
