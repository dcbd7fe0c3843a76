/*
 * Checks the comment list screen for store 1 against the backend replacement. It counts that
 * store's comments on the server first, so the header text and the last page match whatever the
 * seed and other tests left there. It then opens the list, waits for a first page of ten, asks for
 * the next page and reads the last row.
 */
package com.myapp.hclife.activity.comment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.myapp.hclife.TestSupport;
import com.myapp.lanfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hclife.server.HclifeServer;

/** All comments of store 1 (11 seeded; a review from another test may add one), ten a page. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void commentListPagesThroughTheStoresComments() {
		HclifeServer server = TestSupport.backend();
		int n = (int) server.comments.stream().filter(c -> "1".equals(c.get("store_id"))).count();
		CommentLilstAc ac = Robolectric.buildActivity(CommentLilstAc.class, new Intent().putExtra("id", "1")).setup().get();
		ListView list = ac.findViewById(R.id.list_view);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		TestSupport.waitFor(() -> a.getWrappedAdapter().getCount() == 10);
		assertEquals("共" + n + "条评论", text(ac.getWindow().getDecorView(), R.id.comment_num));
		// The last position of the header adapter is the load-more footer, and clicking it fetches
		// the next page. With 11 comments the wrapped count goes from 10 to 11, and the oldest
		// comment is row n - 1.
		a.getView(a.getCount() - 1, null, list).performClick();
		TestSupport.waitFor(() -> a.getWrappedAdapter().getCount() == n);
		View oldest = a.getWrappedAdapter().getView(n - 1, null, list);
		assertEquals("老李", text(oldest, R.id.nick_name));
		assertEquals("味道很正宗，下次还来", text(oldest, R.id.content));
	}
}
