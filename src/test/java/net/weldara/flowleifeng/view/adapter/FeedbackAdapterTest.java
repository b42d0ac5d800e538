/*
 * Checks that FeedbackAdapter writes each message's creation date into its row's time view: a
 * type-0 entity is read from its client time view and a type-1 entity from its server time view.
 * The helper stamps each entity at noon of a given day, and the assertions expect only the day
 * back.
 */
package net.weldara.flowleifeng.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The feedback chat dates each message, the user's and the service's, by its own time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackAdapterTest {

	@Test
	public void eachMessageShowsItsOwnDate() throws Exception {
		List<DBFeedbackEntity> entities = new ArrayList<DBFeedbackEntity>();
		entities.add(message(0, "2015-06-01"));
		entities.add(message(1, "2015-06-02"));
		FeedbackAdapter adapter = new FeedbackAdapter(RuntimeEnvironment.getApplication(), entities);

		// A null convertView makes the adapter build each row's view from scratch.
		View mine = adapter.getView(0, null, null);
		View reply = adapter.getView(1, null, null);
		assertEquals("2015-06-01", ((TextView) mine.findViewById(R.id.tv_item_clienttime)).getText().toString());
		assertEquals("2015-06-02", ((TextView) reply.findViewById(R.id.tv_item_servertime)).getText().toString());
	}

	private DBFeedbackEntity message(int type, String day) throws Exception {
		DBFeedbackEntity entity = new DBFeedbackEntity();
		entity.setType(type);
		entity.setContent("message of " + day);
		// "2015-06-01" becomes "2015-06-01 12:00", which is parsed in the default time zone to
		// epoch milliseconds; parse can throw ParseException, hence the throws clause.
		entity.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 12:00").getTime());
		return entity;
	}
}
