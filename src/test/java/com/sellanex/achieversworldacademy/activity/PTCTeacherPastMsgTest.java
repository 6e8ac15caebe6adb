/*
 * Opens the class teacher's PT Connect message screen from the dashboard and checks three lists:
 * received messages, sent messages after the teachers button, and the list behind the students
 * button. A final test covers the toast shown when no message exists. Rows are read through the
 * row helper shared with ClassDetailTest.
 */
package com.sellanex.achieversworldacademy.activity;

import static com.sellanex.achieversworldacademy.activity.ClassDetailTest.row;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellanex.achieversworldacademy.R;
import com.sellanex.achieversworldacademy.StandIn;
import com.sellanex.achieversworldacademy.adapter.TeacherSentMsgAdapter;
import com.sellanex.achieversworldacademy.fragments.TeacherDashboardTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PTCTeacherPastMsgTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    /** The class teacher opens the PT Connect tile of the dashboard and the messages from its button. */
    private static PTCTeacherPastMsg open() {
        MainActivityTeacher home = TeacherDashboardTest.home("9800000011");
        TeacherDashboardTest.tile(home, R.id.message_stats_ll, "PT Connect");
        home.findViewById(R.id.action_btn).performClick();
        // The action button starts the message screen, which is built here from the intent the
        // home activity started.
        return Robolectric.buildActivity(PTCTeacherPastMsg.class, StandIn.opened(home)).setup().get();
    }

    @Test
    public void theTeacherReadsReceivedAndSentMessages() {
        PTCTeacherPastMsg screen = open();
        RecyclerView messages = (RecyclerView) screen.findViewById(R.id.messages_rcv);
        StandIn.waitFor(() -> messages.getAdapter() != null);
        assertEquals("PT Connect", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("Dr. Anjali Kapoor (Principal) | 2025-03-03, Monday | Staff meeting\nMeeting at 3 pm in the library & staff room"
                + " | agenda.pdf\nSeen", row(screen.getWindow().getDecorView(), R.id.messages_rcv, 0));
        // This message has no attachment, so its row has one segment fewer than the first.
        assertEquals("Rahul Verma (Teacher) | 2025-03-07, Friday | Exchange of periods\nPlease take my English period on Friday"
                + " | Unread", row(screen.getWindow().getDecorView(), R.id.messages_rcv, 1));

        screen.findViewById(R.id.teachers_btn).performClick();
        // The wait checks the adapter's type rather than its count, since the sent list may hold
        // as many items as the received one.
        StandIn.waitFor(() -> messages.getAdapter() instanceof TeacherSentMsgAdapter);
        assertEquals("5th A | 2025-03-10, Monday | Parent meeting\nPT meeting on Saturday at 10 am | schedule.pdf\nSeen by 2 of 3",
                row(screen.getWindow().getDecorView(), R.id.messages_rcv, 0));

        screen.findViewById(R.id.students_btn).performClick();
        StandIn.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aTeacherWhoReceivedNothingIsToldSo() {
        // Emptying the message table before opening leaves the load with nothing, which brings the
        // toast instead of rows.
        StandIn.post("/stub/data?table=PtMessages", "[]");
        open();
        StandIn.waitFor(() -> "There is no message.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
