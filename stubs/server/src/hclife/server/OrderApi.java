// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import static hclife.server.HclifeServer.map;
import static hclife.server.HclifeServer.must;
import static hclife.server.HclifeServer.now;
import static hclife.server.HclifeServer.s;
import static hclife.server.HclifeServer.where;

import hclife.server.HclifeServer.ApiError;
import hclife.server.HclifeServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** CasOrder/* (orders: order_status "0" placed, "1" cancelled), Cate/GetSeat, Trend/UploadFile, Cate/AddComment. */
final class OrderApi {
	private OrderApi() {
	}

	static void register(HclifeServer s) {
		s.route("CasOrder/Add", r -> {
			String uid = s(s.user(r), "userid");
			Map<String, Object> st = StoresApi.store(s, r);
			String type = r.need("order_type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new ApiError("订单类型不正确");
			}
			List<Map<String, Object>> items = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO;
			for (String pair : r.need("foods").split(",")) {
				String[] fq = pair.trim().split(":");
				Map<String, Object> f = must(s.foods, "food_id", fq[0], "菜品不存在");
				int q = fq.length < 2 ? 0 : Integer.parseInt(fq[1].trim());
				if (!s(f, "store_id").equals(s(st, "store_id")) || q <= 0) {
					throw new ApiError("菜品不正确");
				}
				items.add(map("food_id", f.get("food_id"), "title", f.get("title"), "quantity", q, "price", f.get("price")));
				total = total.add(new BigDecimal(s(f, "price")).multiply(BigDecimal.valueOf(q)));
			}
			Map<String, Object> o = map("order_id", s.newId(), "order_number",
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newId(), "order_type", type, "userid", uid,
					"store_id", st.get("store_id"), "store_name", st.get("store_name"), "tel", st.get("tel"), "store_address",
					st.get("address"), "pre_seat_id", "", "pre_seat_name", "", "pre_day", "", "pre_mealtime", "", "people", "",
					"consignee_id", "", "consignee_name", "", "consignee_mobile", "", "consignee_address", "",
					"shipping_fee", "0");
			if (type.equals("2")) {
				Map<String, Object> c = must(s.consignees, "consignee_id", r.need("consignee_id"), "收货地址不存在");
				if (!s(c, "userid").equals(uid)) {
					throw new ApiError("收货地址不存在");
				}
				o.putAll(map("consignee_id", c.get("consignee_id"), "consignee_name", c.get("name"), "consignee_mobile",
						c.get("mobile"), "consignee_address", c.get("address"), "shipping_fee", st.get("shipping_fee")));
				total = total.add(new BigDecimal(s(st, "shipping_fee")));
			} else {
				Map<String, Object> seat = seat(s, st, r);
				if (!free(s, seat, r.p("pre_day"), r.p("pre_mealtime"))) {
					throw new ApiError("该座位已被预订");
				}
				o.putAll(map("pre_seat_id", seat.get("seat_id"), "pre_seat_name", seat.get("seat_name"), "pre_day",
						r.p("pre_day"), "pre_mealtime", r.p("pre_mealtime"), "people", r.need("people")));
			}
			o.putAll(map("total_amount", total.setScale(2, RoundingMode.HALF_UP).toPlainString(), "order_status", "0",
					"pay_status", "0", "pay_time", "", "is_comment", "0", "allow_refund", "1", "ctime", now(), "items", items));
			s.orders.add(o);
			r.msg = "下单成功";
			return o;
		});
		s.route("CasOrder/Listing", r -> {
			String uid = s(s.user(r), "userid"), pay = r.p("pay_status");
			return where(s.orders, true, o -> s(o, "userid").equals(uid) && (pay.isEmpty() || pay.equals(s(o, "pay_status"))));
		});
		s.route("CasOrder/Detail", r -> mine(s, r, r.need("order_number")));
		s.route("CasOrder/Delete", r -> {
			if (r.p("order_number").isEmpty()) {
				throw new ApiError("请选择要删除的订单");
			}
			for (String n : r.p("order_number").split(",")) {
				s.orders.remove(mine(s, r, n.trim()));
			}
			r.msg = "删除成功";
			return "";
		});
		s.route("CasOrder/Cancel", r -> {
			Map<String, Object> o = mine(s, r, r.need("order_number"));
			if (!s(o, "pay_status").equals("0")) {
				throw new ApiError("已付款的订单不能取消");
			}
			if (s(o, "order_status").equals("1")) {
				throw new ApiError("订单已取消");
			}
			o.put("order_status", "1");
			o.put("allow_refund", "0");
			r.msg = "订单已取消";
			return o;
		});
		s.route("Cate/GetSeat", r -> {
			Map<String, Object> st = StoresApi.store(s, r);
			String day = r.need("pre_day"), time = r.need("pre_mealtime");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> seat : where(s.seats, false, x -> s(x, "store_id").equals(s(st, "store_id")))) {
				Map<String, Object> m = map();
				m.putAll(seat);
				m.put("is_free", free(s, seat, day, time) ? "1" : "0");
				l.add(m);
			}
			return l;
		});
		s.route("Trend/UploadFile", r -> {
			String uid = s(s.user(r), "userid");
			HclifeServer.Upload f = r.files.get("file");
			if (f == null) {
				throw new ApiError("请选择文件");
			}
			String id = s.newId();
			s.attachments.add(map("attachmentid", id, "userid", uid, "filepath", s.save(f)));
			return map("attachmentid", id, "attach_id", id, "filepath", s(s.attachments.get(s.attachments.size() - 1), "filepath"));
		});
		s.route("Cate/AddComment", r -> {
			Map<String, Object> u = s.user(r);
			Map<String, Object> o = must(s.orders, "order_id", r.need("to_id"), "订单不存在");
			if (!s(o, "userid").equals(s(u, "userid")) || !s(o, "pay_status").equals("1")) {
				throw new ApiError("只能评价自己已付款的订单");
			}
			if (s(o, "is_comment").equals("1")) {
				throw new ApiError("该订单已评价");
			}
			List<String> images = new ArrayList<>();
			for (String id : r.p("share_photo_ids").split(",")) {
				if (!id.trim().isEmpty()) {
					images.add(s(must(s.attachments, "attachmentid", id.trim(), "图片不存在"), "filepath"));
				}
			}
			s.comments.add(map("id", s.newId(), "store_id", o.get("store_id"), "order_id", o.get("order_id"), "userid",
					u.get("userid"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "body", r.need("body"), "rank",
					r.need("rank"), "rank_taste", r.p("rank_taste"), "rank_service", r.p("rank_service"), "rank_environment",
					r.p("rank_environment"), "images", images, "ctime", now()));
			o.put("is_comment", "1");
			r.msg = "评价成功";
			return "";
		});
	}

	/** The user's order with this number. */
	private static Map<String, Object> mine(HclifeServer s, Req r, String number) {
		String uid = s(s.user(r), "userid");
		Map<String, Object> o = must(s.orders, "order_number", number, "订单不存在");
		if (!s(o, "userid").equals(uid)) {
			throw new ApiError("订单不存在");
		}
		return o;
	}

	private static Map<String, Object> seat(HclifeServer s, Map<String, Object> st, Req r) {
		Map<String, Object> seat = must(s.seats, "seat_id", r.need("pre_seat_id"), "座位不存在");
		if (!s(seat, "store_id").equals(s(st, "store_id"))) {
			throw new ApiError("座位不存在");
		}
		r.need("pre_day");
		r.need("pre_mealtime");
		return seat;
	}

	/** A seat is free for a day and meal time unless a dine-in order not cancelled holds it. */
	private static boolean free(HclifeServer s, Map<String, Object> seat, String day, String time) {
		return where(s.orders, false, o -> s(o, "order_type").equals("1") && s(o, "order_status").equals("0")
				&& s(o, "pre_seat_id").equals(s(seat, "seat_id")) && s(o, "pre_day").equals(day)
				&& s(o, "pre_mealtime").equals(time)).isEmpty();
	}
}
