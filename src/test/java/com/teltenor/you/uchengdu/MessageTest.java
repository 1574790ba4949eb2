/*
 * Robolectric tests for the unread-message dots and the message center, each with its own
 * AppHarness. A test logs a numbered user in, calls returnTo so the main activity pauses and
 * resumes as if the login screen had closed, then waits for the dots the server's unread count
 * controls. It opens the message center from the My tab's message icon and reads its rows through
 * their view holders. Tapping a row's detail view starts the target activity, and follow picks up
 * that activity.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MessageCenterActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.UChengduDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 25: the unread dot on My, the message center, reading and opening messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void unreadDotLeadsToMessagesThatAreReadAndOpenTheirTargets() throws Exception {
        MainActivity main = app.startToMain();
        // Logging in opens another screen over the main one, so returnTo pauses and resumes the
        // main activity to reload its state.
        app.login(main, "13800000001");
        returnTo(main);
        // iv_msg_circle is the dot on the message icon and iv_circle the one on the My tab. With
        // unread messages both are shown.
        AppHarness.waitFor("the unread dot", () -> main.findViewById(R.id.iv_msg_circle).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_circle).getVisibility());

        main.findViewById(R.id.iv_msg).performClick();
        // The icon's dot hides as soon as it is tapped, before the message center opens.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_msg_circle).getVisibility());
        MessageCenterActivity messages = AppHarness.follow(main, MessageCenterActivity.class);
        RecyclerView list = messages.findViewById(R.id.rvList);
        // The rows must be laid out, not only counted, because row() reads them through
        // findViewHolderForAdapterPosition.
        AppHarness.waitFor("the messages", () -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        View liked = row(list, 0);
        View route = row(list, 1);
        assertEquals("阿宽爱成都 赞了你的动态", ((TextView) liked.findViewById(R.id.tv_desc)).getText().toString());
        // The like row is unread and shows a dot; the route row is read and keeps its dot's space
        // but hides it (INVISIBLE).
        assertEquals(View.VISIBLE, liked.findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.INVISIBLE, route.findViewById(R.id.iv_dot).getVisibility());
        Spanned routeText = (Spanned) ((TextView) route.findViewById(R.id.tv_desc)).getText();
        // Exactly one ForegroundColorSpan colours the topic, and it covers the text between the
        // two # marks.
        ForegroundColorSpan[] topic = routeText.getSpans(0, routeText.length(), ForegroundColorSpan.class);
        assertEquals(1, topic.length);
        assertEquals("#东郊半日游#", routeText.subSequence(routeText.getSpanStart(topic[0]), routeText.getSpanEnd(topic[0])).toString());

        route.findViewById(R.id.todetail).performClick();
        RouteDetailActivity routeDetail = AppHarness.follow(messages, RouteDetailActivity.class);
        // getIntExtra falls back to 0, so a missing ID extra fails the check.
        assertEquals(4, routeDetail.getIntent().getIntExtra("ID", 0));
        liked.findViewById(R.id.todetail).performClick();
        UChengduDetailActivity post = AppHarness.follow(messages, UChengduDetailActivity.class);
        assertEquals(4, post.getIntent().getIntExtra("ID", 0));

        // Back on My, the server now counts nothing unread: the dot on the My tab goes away.
        returnTo(main);
        // The reload after coming back is asynchronous, so the test waits for the tab dot to
        // clear.
        AppHarness.waitFor("the tab dot to clear", () -> main.findViewById(R.id.iv_circle).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_msg_circle).getVisibility());
    }

    @Test
    public void userWithoutMessagesSeesAnEmptyList() throws Exception {
        MainActivity main = app.startToMain();
        // This user has no messages.
        app.login(main, "13800000002");
        returnTo(main);
        // The message icon is shown only once the My tab shows the signed-in user.
        AppHarness.waitFor("the My tab for a user", () -> main.findViewById(R.id.iv_msg).isShown());
        main.findViewById(R.id.iv_msg).performClick();
        MessageCenterActivity messages = AppHarness.follow(main, MessageCenterActivity.class);
        AppHarness.waitFor("the empty list", () -> AppHarness.visibleTexts(messages).contains("暂无数据"));
    }

    private static View row(RecyclerView list, int position) {
        // The holder is null when no laid-out row is bound to that position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Failing here with the position gives a clearer message than the NullPointerException on
        // the next line.
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /**
     * The user comes back to the activity after a screen on top of it closed: it pauses and resumes.
     */
    private static void returnTo(Activity activity) {
        // performPause and performResume are framework methods not open to callers, so they are
        // reached through reflection.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        // The two-argument performResume takes a boolean (false here) and a reason string
        // ("back").
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // Idling the main looper runs the work that pausing and resuming posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
