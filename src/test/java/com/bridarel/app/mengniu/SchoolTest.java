/*
 * Robolectric tests that drive the business school screens the way a user does: from the main
 * screen's fourth tab, through section and teacher lists, into course and teacher details,
 * playback, comments, likes and reviews. The helpers chain together, so that schoolTab finds the
 * list, section scrolls to a row, tapItem clicks a card, and follow plus loaded open the started
 * screen and wait for its data. Server state is read and changed through StandInServer, and the
 * likes helper counts likes there to check what reached the server. Static player state, such as
 * JzvdStd.FULLSCREEN_ORIENTATION, Jzvd.WIFI_TIP_DIALOG_SHOWED and ShadowMediaPlayer media info, is
 * set or read inside each test right where it matters.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business school, its courses and teachers, playback, comments and likes. */
@Config(qualifiers = "w360dp-h740dp")
public class SchoolTest extends AppTestBase {

    /**
     * Prefix of the media URLs the course data points at. ShadowMediaPlayer.addMediaInfo is keyed
     * by the exact data source, so MEDIA plus the file name must match the URL the player is
     * given, or the shadow player has no info for it.
     */
    private static final String MEDIA = "http://127.0.0.1:8089/uploads/";

    // ------------------------------------------------------------------ helpers

    /** Logs in, opens the fourth tab and waits for the school's list. */
    private RecyclerView schoolTab(String phone) {
        // The cast holds because the intent that login returns starts a FragmentActivity, which
        // the other overload needs in order to reach its fragments.
        return schoolTab((FragmentActivity) follow(login(phone)));
    }

    /**
     * Used directly when the test keeps its own ActivityController, so it can later pause and
     * destroy the same MainActivity.
     */
    private RecyclerView schoolTab(FragmentActivity main) {
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(3).performClick();
        // Lets the tab switch attach the fragment before the fragment manager is searched.
        advance(50);
        // Precondition: a SchoolFragment must be attached after the click. If none is, school
        // stays null and getView below throws a NullPointerException.
        SchoolFragment school = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If more than one SchoolFragment is present, the last one in the manager's list wins.
            school = f instanceof SchoolFragment ? (SchoolFragment) f : school;
        }
        RecyclerView recy = school.getView().findViewById(R.id.recy);
        // More than one child means at least one section row is bound besides the banner row at
        // position 0.
        waitUntil("the school index", () -> recy.getAdapter() != null && recy.getChildCount() > 1);
        return recy;
    }

    /** The row of the section with this name, scrolled into view. */
    private View section(RecyclerView recy, String name) {
        // Starts at 1 because adapter position 0 is the banner row, which has no tv_name.
        for (int i = 1; i < recy.getAdapter().getItemCount(); i++) {
            // A row only gets a ViewHolder once it is bound, so each position is scrolled to and
            // given time to lay out before it is looked up.
            recy.scrollToPosition(i);
            advance(20);
            // This is null for a position that is not laid out yet. Such a position is skipped
            // rather than failing.
            RecyclerView.ViewHolder h = recy.findViewHolderForAdapterPosition(i);
            if (h != null && name.equals(text(h.itemView, R.id.tv_name))) {
                return h.itemView;
            }
        }
        // Reached when no row's name matches, so a renamed or missing section fails with its name
        // instead of a null view.
        throw new AssertionError("no section " + name);
    }

    /** Taps the item of a section whose title is this, and returns the screen it starts. */
    private Intent tapItem(View section, String title) {
        // Each section row holds its own inner list under the same id as the outer one, so the
        // search starts from the section view.
        RecyclerView items = section.findViewById(R.id.recy);
        // Only laid-out children are searched. A card scrolled out of the strip would not be found
        // and would end in the AssertionError.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(text(items.getChildAt(i), R.id.tv_title))) {
                items.getChildAt(i).performClick();
                // The app's started-activity queue is read here because the card's click starts
                // from a context the test does not hold. getNextStartedActivity also takes the
                // intent off that queue, so it is not seen twice.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Throws ClassCastException if the id is not a TextView. An empty text gives "".
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // isShown is false if the view or any ancestor is not visible, so it checks what the user
        // actually sees.
        return a.findViewById(id).isShown();
    }

    /** Course detail opened from a card of the school's home, as the user does. */
    private SchoolSubjectDetailActivity fromSchool(String phone, String section, String title) {
        // Same path a user takes, for example fromSchool(phone, "营销技巧", "乳制品营养知识") goes to the
        // audio course with id 3.
        return loaded((SchoolSubjectDetailActivity) follow(tapItem(section(schoolTab(phone), section), title)));
    }

    /** Course detail for a logged-in user, from the intent the school's rows build. */
    private SchoolSubjectDetailActivity course(String phone, int id) {
        login(phone);
        // The id is passed as a String ("" + 2 gives "2") because the screens that start this
        // activity put it that way, and the activity reads the extra as a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolSubjectDetailActivity.class).putExtra("id", "" + id);
        return loaded((SchoolSubjectDetailActivity) follow(intent));
    }

    private SchoolSubjectDetailActivity loaded(SchoolSubjectDetailActivity detail) {
        // Both checks are needed: a filled title alone can show up before the progress dialog is
        // dismissed, and the clicks that follow would then race the loading.
        waitUntil("the course", () -> text(detail, R.id.tv_title).length() > 0 && !detail.progress_Dialog.isShowing());
        return detail;
    }

    private String toast() {
        // Returns null after ShadowToast.reset() until a new toast is shown, which the tests use
        // as a sign that an answer has arrived.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The comment rows of the course detail's comment tab. */
    private ListView comments(Activity detail) {
        // Switches the detail to its comment tab. tv_category and tv_evaluate change with it, so
        // callers read them only after this.
        detail.findViewById(R.id.rl_subject_intro).performClick();
        advance(50);
        // The same lv holds the comment rows once the tab is switched.
        return detail.findViewById(R.id.lv);
    }

    // ------------------------------------------------------------------ the school, its sections and teachers

    @Test
    public void schoolHomeShowsBannerSectionsAndTheirLinks() {
        // The banner is the first adapter row and holds a ViewPager of two pages.
        RecyclerView recy = schoolTab("13800000001");
        ViewPager banner = recy.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vp);
        assertEquals(2, banner.getAdapter().getCount());
        // the second banner is course 3's
        banner.getChildAt(1).performClick();
        // The banner starts the course from the application context, so the app's queue is read
        // rather than the activity's.
        Intent byBanner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolSubjectDetailActivity.class.getName(), byBanner.getComponent().getClassName());
        assertEquals("3", byBanner.getStringExtra("id"));

        // type "0": a strip of cards with type and plays; tapping one opens the course
        View hot = section(recy, "热门课程");
        // A type "0" section shows cards with tv_type and a play count, and its tv_more opens
        // SchoolSubjectListActivity with the section's id and title.
        RecyclerView strip = hot.findViewById(R.id.recy);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("视频", text(strip.getChildAt(0), R.id.tv_type));
        assertEquals("3020人观看", text(strip.getChildAt(0), R.id.tv_person_count));
        assertEquals("2", tapItem(hot, "社群营销入门（二）").getStringExtra("id"));
        hot.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SchoolSubjectListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("id"));
        assertEquals("热门课程", more.getStringExtra("title"));

        // a teacher strip: title instead of type and plays; a tap opens the teacher
        View teachers = section(recy, "名师推荐");
        // Teacher cards reuse the card layout with tv_type hidden, and show the teacher's title in
        // tv_person_name.
        View zhang = ((RecyclerView) teachers.findViewById(R.id.recy)).getChildAt(0);
        assertEquals("资深营销讲师", text(zhang, R.id.tv_person_name));
        assertEquals(View.GONE, zhang.findViewById(R.id.tv_type).getVisibility());
        Intent teacher = tapItem(teachers, "张老师");
        assertEquals(SchoolTeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("1", teacher.getStringExtra("id"));
        teachers.findViewById(R.id.tv_more).performClick();
        assertEquals(SchoolTeacherListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // type "1": the vertical card with author and "listen now"
        View vertical = section(recy, "营销技巧");
        // The vertical card layout puts the author in tv_name and a listen count in
        // tv_person_count.
        View audio = ((RecyclerView) vertical.findViewById(R.id.recy)).getChildAt(0);
        assertEquals("刘老师", text(audio, R.id.tv_name));
        assertEquals("立即收听", text(audio, R.id.tv_watch));
        assertEquals("990人收听", text(audio, R.id.tv_person_count));
    }

    @Test
    public void closingTheSchoolStopsItsBannerTurning() {
        // The controller is kept so the same activity can be paused, stopped and destroyed below.
        ActivityController<MainActivity> main = build(MainActivity.class, login("13800000001")).setup();
        RecyclerView recy = schoolTab(main.get());
        ViewPager banner = recy.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vp);
        // With two pages, 1 - shown is the other page. If page 0 shows, a turn within 2000 ms
        // leads to 1.
        int shown = banner.getCurrentItem();
        advance(2000);
        // The banner turned on its own within 2000 ms.
        assertEquals(1 - shown, banner.getCurrentItem());
        main.pause().stop().destroy();
        advance(2000);
        // After destroy, the same 2000 ms leaves the page unchanged, so the banner's timer no
        // longer turns it.
        assertEquals(1 - shown, banner.getCurrentItem());
    }

    @Test
    public void sectionListShowsItsCourses() {
        View section = section(schoolTab("13800000001"), "营销技巧");
        section.findViewById(R.id.tv_more).performClick();
        // follow opens the list from the intent that tv_more started.
        Activity list = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("营销技巧", text(list, R.id.title_textview));
        RecyclerView rec = list.findViewById(R.id.rec);
        waitUntil("the courses", () -> rec.getChildCount() == 2);
        View second = rec.getChildAt(1);
        assertEquals("如何向客户介绍鲜奶", text(second, R.id.tv_title));
        assertEquals("营养师", text(second, R.id.tv_content));
        assertEquals("620人收听", text(second, R.id.tv_person_count));
        second.performClick();
        // The second row is course 5, and the list starts it with the id as a String extra.
        assertEquals("5", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void teacherListMarksVerifiedTeachers() {
        // tv_more of the teacher section opens SchoolTeacherListActivity, whose title is fixed and
        // not taken from the section.
        section(schoolTab("13800000001"), "名师推荐").findViewById(R.id.tv_more).performClick();
        Activity list = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("导师列表", text(list, R.id.title_textview));
        RecyclerView rec = list.findViewById(R.id.rec);
        waitUntil("the teachers", () -> rec.getChildCount() == 2);
        assertEquals("1280", text(rec.getChildAt(0), R.id.tv_hot));
        // iv_level shows only for teachers whose data marks them. In this data the first is marked
        // and the second is not.
        assertEquals(View.VISIBLE, rec.getChildAt(0).findViewById(R.id.iv_level).getVisibility());
        assertEquals(View.GONE, rec.getChildAt(1).findViewById(R.id.iv_level).getVisibility());
        rec.getChildAt(1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SchoolTeacherDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void teacherDetailShowsProfileAndCourses() {
        // Gives the second teacher a four-line profile, one line longer than the collapsed limit
        // of 3, so the expand toggle must appear.
        StandInServer.change(s -> s.getAsJsonObject("school").getAsJsonArray("teachers").get(1).getAsJsonObject()
                .addProperty("content", "国家二级公共营养师。\n十年乳品营养教学经验。\n著有《每天一杯奶》。\n常年为门店培训。"));
        Intent intent = tapItem(section(schoolTab("13800000001"), "名师推荐"), "刘老师");
        Activity detail = follow(intent);
        ListView lv = detail.findViewById(R.id.lv);
        // Four adapter rows: the header with the profile plus three courses by this teacher.
        waitUntil("the teacher", () -> lv.getAdapter().getCount() == 4);
        View header = lv.getChildAt(0);
        assertEquals("刘老师", text(header, R.id.tv_name));
        assertEquals("热度: 860", text(header, R.id.tv_hot));
        assertEquals(View.GONE, header.findViewById(R.id.iv_level).getVisibility());
        TextView content = header.findViewById(R.id.tv_content);
        // Gives the header time to lay out, since the line count that decides on rl_down is only
        // known after layout.
        advance(50);
        assertEquals(3, content.getMaxLines());
        assertEquals(View.VISIBLE, header.findViewById(R.id.rl_down).getVisibility());
        // rl_down toggles maxLines between 3 and 20 on each tap.
        header.findViewById(R.id.rl_down).performClick();
        assertEquals(20, content.getMaxLines());
        header.findViewById(R.id.rl_down).performClick();
        assertEquals(3, content.getMaxLines());

        // the author's three courses; the last is course 5
        lv.performItemClick(lv.getChildAt(3), 3, 3);
        // Position 3 is the third course after the header, course 5, and the id arrives as a
        // String.
        assertEquals("5", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
    }

    // ------------------------------------------------------------------ course detail

    @Test
    public void audioCoursePlaysAndArrowsMoveThroughTheSeries() {
        // MediaInfo takes the duration and the preparation delay in ms: 90000 ms is shown as 01:30
        // and 30000 ms as 00:30, each after 100 ms of preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "course3.mp3"), new ShadowMediaPlayer.MediaInfo(90000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "course5.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 100));
        // Course 3 is an audio course with two episodes, so the music bar is shown and the video
        // area is hidden.
        SchoolSubjectDetailActivity detail = fromSchool("13800000001", "营销技巧", "乳制品营养知识");
        assertEquals("乳制品营养知识", text(detail, R.id.tv_title));
        assertEquals("刘老师", text(detail, R.id.tv_name));
        assertTrue(shown(detail, R.id.rl_music));
        assertFalse(shown(detail, R.id.rl_video));
        ListView episodes = detail.findViewById(R.id.lv1);
        assertEquals(2, episodes.getAdapter().getCount());
        assertEquals("课程选集", text(detail, R.id.tv_category));

        // not started on opening; play prepares the course's media and runs the clock
        assertEquals("00:00", text(detail, R.id.tv_all_time));
        // Play prepares the media. 200 ms covers the 100 ms preparation, after which the total
        // time reads 01:30.
        detail.findViewById(R.id.iv_music_play).performClick();
        advance(200);
        assertTrue(shown(detail, R.id.iv_music_pause));
        assertEquals("01:30", text(detail, R.id.tv_all_time));
        // 3000 ms of playback reads 00:03. The next 3000 ms, while paused, leave it at 00:03.
        advance(3000);
        assertEquals("00:03", text(detail, R.id.tv_time));
        detail.findViewById(R.id.iv_music_pause).performClick();
        advance(3000);
        assertEquals("00:03", text(detail, R.id.tv_time));
        assertTrue(shown(detail, R.id.iv_music_play));

        // ◀ on the first episode wraps to the last, which starts on its own
        detail.findViewById(R.id.iv_left).performClick();
        // With two episodes, ◀ from the first goes to the second (course 5), which prepares and
        // plays without a tap.
        waitUntil("the last episode", () -> "如何向客户介绍鲜奶".equals(text(detail, R.id.tv_title)));
        advance(200);
        assertEquals("00:30", text(detail, R.id.tv_all_time));
        assertTrue(shown(detail, R.id.iv_music_pause));
        // a ringing phone pauses it
        shadowOf(detail.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        advance(2000);
        assertTrue(shown(detail, R.id.iv_music_play));
        assertEquals("00:00", text(detail, R.id.tv_time));
        // tapping an episode in the list loads that one
        episodes.performItemClick(episodes.getChildAt(0), 0, 0);
        waitUntil("the first episode", () -> "乳制品营养知识".equals(text(detail, R.id.tv_title)));
    }

    @Test
    public void videoCourseSetsUpThePlayer() {
        // Course 1 is a video course, and user 1 may play it, so btn_gai stays hidden.
        SchoolSubjectDetailActivity detail = fromSchool("13800000001", "热门课程", "社群营销入门（一）");
        assertTrue(shown(detail, R.id.rl_video));
        assertFalse(shown(detail, R.id.btn_gai));
        JzvdStd video = detail.findViewById(R.id.jzvd_video);
        assertEquals(MEDIA + "course1.mp4", video.jzDataSource.getCurrentUrl());
        // FULLSCREEN_ORIENTATION is static and set while a course loads. It is read right after
        // loading, because opening another course can change it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, JzvdStd.FULLSCREEN_ORIENTATION);
        // This static flag lasts beyond this test, and without it the start click would stop at
        // the warning dialog instead of preparing.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true; // as if the "not on Wi-Fi" warning had been answered
        video.startButton.performClick();
        assertEquals(Jzvd.STATE_PREPARING, video.state);
    }

    @Test
    public void lowLevelIsRefusedPlayback() {
        // user 5 is level 1; course 2 (video) needs 3, course 5 (audio) needs 2
        SchoolSubjectDetailActivity video = course("13800000005", 2);
        assertTrue(shown(video, R.id.btn_gai));
        // The orientation set for course 2 differs from course 1's portrait one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, JzvdStd.FULLSCREEN_ORIENTATION);
        video.findViewById(R.id.btn_gai).performClick();
        assertEquals("您的等级不足,需成为VIP用户", toast());

        // Opened without login or fromSchool, since the user from course(...) above is still
        // logged in.
        SchoolSubjectDetailActivity audio = loaded((SchoolSubjectDetailActivity) follow(
                new Intent(RuntimeEnvironment.getApplication(), SchoolSubjectDetailActivity.class).putExtra("id", "5")));
        // The level check for audio runs after play is tapped, so 500 ms lets that request answer.
        audio.findViewById(R.id.iv_music_play).performClick();
        advance(500);
        assertEquals("您的等级不足,需成为会员用户", toast());
        assertTrue(shown(audio, R.id.iv_music_play));
        // The refused course was never prepared, so the play icon stays and the total time stays
        // 00:00.
        assertEquals("00:00", text(audio, R.id.tv_all_time));
    }

    @Test
    public void commentTabAndLinksToTeacherAndReview() {
        // Course 1 has one comment, with one like and five stars.
        SchoolSubjectDetailActivity detail = course("13800000001", 1);
        ListView lv = comments(detail);
        assertEquals("课程评价(共1条评论)", text(detail, R.id.tv_category));
        assertTrue(shown(detail, R.id.tv_evaluate));
        View row = lv.getChildAt(0);
        assertEquals("讲得很实用！", text(row, R.id.tv_content));
        assertEquals("王经理", text(row, R.id.tv_name));
        assertEquals("5.0", text(row, R.id.tv_score));
        assertEquals("1", text(row, R.id.tv_zan_count));

        // ll_desc1 opens the author's teacher detail.
        detail.findViewById(R.id.ll_desc1).performClick();
        Intent teacher = shadowOf(detail).getNextStartedActivity();
        assertEquals(SchoolTeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("1", teacher.getStringExtra("id"));
        advance(1);
        detail.findViewById(R.id.tv_evaluate).performClick();
        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals(SchoolSubjectSubmitEvaluateActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("1", review.getStringExtra("id"));

        // a course without comments shows the empty note
        ListView none = comments(course("13800000001", 2));
        assertEquals(View.GONE, none.getVisibility());
    }

    // ------------------------------------------------------------------ comments and likes

    @Test
    public void likeAndUnlikeAComment() {
        ListView lv = comments(fromSchool("13800000001", "热门课程", "社群营销入门（一）"));
        // rl_zan likes the comment when the user has not liked it and unlikes it when they have.
        // The count shown goes from 1 to 2 and back to 1.
        lv.getChildAt(0).findViewById(R.id.rl_zan).performClick();
        waitUntil("the like", () -> "2".equals(text(lv.getChildAt(0), R.id.tv_zan_count)));
        assertEquals("点赞成功", toast());
        // Checks the server too: likes(1) counts the like records for comment 1, one before the
        // tap and two after.
        assertEquals(2, likes(1));
        lv.getChildAt(0).findViewById(R.id.rl_zan).performClick();
        waitUntil("the unlike", () -> "1".equals(text(lv.getChildAt(0), R.id.tv_zan_count)));
        assertEquals(1, likes(1));
    }

    @Test
    public void likesOnTwoRowsBeforeTheFirstAnswerEachCountOnTheirOwnRow() {
        // Adds a second comment to course 1 with no likes. It is dated now, so it shows as the
        // first row.
        StandInServer.change(s -> {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", 2);
            comment.addProperty("course_id", 1);
            comment.addProperty("user_id", 3);
            comment.addProperty("contect", "很有收获");
            comment.addProperty("star", "4");
            comment.addProperty("createtime", System.currentTimeMillis() / 1000);
            s.getAsJsonObject("school").getAsJsonArray("comments").add(comment);
        });
        ListView lv = comments(course("13800000001", 1));
        // Row 0 is the new comment with 0 likes, and row 1 is comment 1 with 1 like.
        assertEquals("0", text(lv.getChildAt(0), R.id.tv_zan_count));
        assertEquals("1", text(lv.getChildAt(1), R.id.tv_zan_count));
        // Both taps go out before either answer, so each answer must update its own row: row 0
        // goes 0→1 and row 1 goes 1→2.
        lv.getChildAt(0).findViewById(R.id.rl_zan).performClick();
        lv.getChildAt(1).findViewById(R.id.rl_zan).performClick();
        // Waits for both like records on the server and for callsInFlight to reach 0, so both
        // answers have been handled.
        waitUntil("both likes", () -> likes(2) == 1 && likes(1) == 2 && callsInFlight() == 0);
        // Lets the rows redraw after the last answer before they are read.
        advance(10);
        assertEquals("1", text(lv.getChildAt(0), R.id.tv_zan_count));
        assertEquals("2", text(lv.getChildAt(1), R.id.tv_zan_count));
    }

    @Test
    public void aSecondLikeByTheSameUserIsRefused() {
        // The screen is loaded first, so it still shows comment 1 as not liked by user 1.
        ListView lv = comments(course("13800000001", 1));
        // the user likes it elsewhere after this screen was loaded
        StandInServer.change(s -> {
            JsonObject like = new JsonObject();
            like.addProperty("user_id", 1);
            like.addProperty("comment_id", 1);
            s.getAsJsonObject("school").getAsJsonArray("likes").add(like);
        });
        // Clears earlier toasts so the wait below only passes on the answer to this tap.
        ShadowToast.reset();
        lv.getChildAt(0).findViewById(R.id.rl_zan).performClick();
        waitUntil("the refusal", () -> toast() != null);
        assertEquals("您已经点过赞了", toast());
        // The screen keeps 1. On the server there are the original like and the one added above,
        // 2, with no third.
        assertEquals("1", text(lv.getChildAt(0), R.id.tv_zan_count));
        assertEquals(2, likes(1));
    }

    @Test
    public void reviewWithStarsShowsInTheCourse() {
        // User 4 reviews course 3, and the new row shows that user's name.
        SchoolSubjectDetailActivity detail = fromSchool("13800000004", "营销技巧", "乳制品营养知识");
        comments(detail);
        detail.findViewById(R.id.tv_evaluate).performClick();
        Activity review = follow(shadowOf(detail).getNextStartedActivity());
        // The score starts at 5.0. A touch at half the bar's width sets it to 3.0.
        assertEquals("5.0", text(review, R.id.tv_score));
        View stars = review.findViewById(R.id.ratingBar_all);
        float x = stars.getWidth() * 0.5f;
        // A DOWN and an UP at the same point make a single tap on the rating bar.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("3.0", text(review, R.id.tv_score));
        advance(1);

        // empty text is refused before any request
        review.findViewById(R.id.tv_submit).performClick();
        // An empty comment gives this toast and no request.
        assertEquals("请先填写评价", toast());
        advance(1);
        // The empty-text tap and the next submit tap are on the same tv_submit, so they must be
        // more than a second apart or the second tap is dropped.
        sleep(1100); // AntiShake drops a second tap on the same button within 1 s
        ((EditText) review.findViewById(R.id.et_comment)).setText("好课 & 实用 100%");
        ShadowToast.reset();
        review.findViewById(R.id.tv_submit).performClick();
        waitUntil("the answer", () -> toast() != null);
        assertEquals("评价成功", toast());
        // The review screen closes itself once the answer is a success.
        assertTrue(review.isFinishing());

        // A new detail for course 3 reloads its comments, and the new review is the first row with
        // its 3.0 score.
        SchoolSubjectDetailActivity again = loaded((SchoolSubjectDetailActivity) follow(
                new Intent(RuntimeEnvironment.getApplication(), SchoolSubjectDetailActivity.class).putExtra("id", "3")));
        ListView lv = comments(again);
        View row = lv.getChildAt(0);
        assertEquals("好课 & 实用 100%", text(row, R.id.tv_content));
        assertEquals("小红", text(row, R.id.tv_name));
        assertEquals("3.0", text(row, R.id.tv_score));
    }

    @Test
    public void anArrowSwitchPlaysTheShownEpisodeTakesItsReviewAndClosingStopsTheCallWatch() {
        // A player asked for what a real one refuses in its state (such as the duration while it prepares) fails the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // With the ASSERT behavior, any call a real MediaPlayer would reject in its current state
        // fails the test instead of being ignored.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "course3.mp3"), new ShadowMediaPlayer.MediaInfo(90000, 100));
        // Course 5 takes 1000 ms to prepare, so the switch below happens while course 3 plays and
        // course 5 is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "course5.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 1000));
        login("13800000001");
        ActivityController<SchoolSubjectDetailActivity> screen = build(SchoolSubjectDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolSubjectDetailActivity.class).putExtra("id", "3")).setup();
        SchoolSubjectDetailActivity detail = loaded(screen.get());
        detail.findViewById(R.id.iv_music_play).performClick();
        // 700 ms covers course 3's 100 ms preparation, so ◀ is tapped during playback.
        advance(700);
        // ◀ while it plays: the last episode takes a second to prepare, then plays on its own
        detail.findViewById(R.id.iv_left).performClick();
        waitUntil("the last episode", () -> "如何向客户介绍鲜奶".equals(text(detail, R.id.tv_title)));
        // Of these 3500 ms, course 5 spends about 1000 preparing, which leaves about 2.5 s of
        // play, shown as 00:02.
        advance(3500);
        assertTrue(shown(detail, R.id.iv_music_pause));
        assertEquals("00:02", text(detail, R.id.tv_time));
        // its review is for the episode shown
        comments(detail);
        detail.findViewById(R.id.tv_evaluate).performClick();
        // After the switch, the review targets the shown episode, course 5, not the course the
        // screen opened with.
        assertEquals("5", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
        // once the screen is closed, it no longer watches the phone's calls
        detail.findViewById(R.id.title_left_btn).performClick();
        screen.pause().stop().destroy();
        // After destroy, no phone-state events are registered, so a later call can no longer reach
        // the closed screen.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(detail.getSystemService(TelephonyManager.class)).getEventFlags());
    }

    /** Pulls to refresh; while the stand-in holds its answer, a frame is laid out. Returns the rows then shown. */
    private int rowsWhileRefreshing(Activity screen, android.view.ViewGroup list) {
        // A one-element array, because a lambda cannot assign a local variable.
        int[] rows = new int[1];
        StandInServer.change(s -> {
            // Runs inside StandInServer.change, so the rows are counted before the refresh is
            // answered.
            pullToRefresh(screen.findViewById(R.id.ref));
            advance(20);
            // Counts the children laid out mid-refresh: stale rows left from before would show up
            // here.
            rows[0] = list.getChildCount();
        });
        return rows[0];
    }

    @Test
    public void sectionListRefreshShowsNoStaleRows() {
        // Id 3 is the 营销技巧 section, which has two courses.
        Activity list = launch(SchoolSubjectListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SchoolSubjectListActivity.class).putExtra("id", "3").putExtra("title", "营销技巧"));
        RecyclerView rec = list.findViewById(R.id.rec);
        waitUntil("the courses", () -> rec.getChildCount() == 2);
        // A list that clears its rows when the refresh starts shows 0, and the two courses come
        // back once the answer arrives.
        assertEquals(0, rowsWhileRefreshing(list, rec));
        waitUntil("the courses again", () -> rec.getChildCount() == 2);
    }

    @Test
    public void teacherListRefreshShowsNoStaleRows() {
        Activity list = launch(SchoolTeacherListActivity.class);
        RecyclerView rec = list.findViewById(R.id.rec);
        waitUntil("the teachers", () -> rec.getChildCount() == 2);
        assertEquals(0, rowsWhileRefreshing(list, rec));
        waitUntil("the teachers again", () -> rec.getChildCount() == 2);
    }

    @Test
    public void teacherDetailRefreshShowsNoStaleCourses() {
        // Teacher 2's detail: a header row plus three courses in the adapter.
        Activity detail = launch(SchoolTeacherDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SchoolTeacherDetailActivity.class).putExtra("id", "2"));
        ListView lv = detail.findViewById(R.id.lv);
        waitUntil("the teacher and courses", () -> lv.getAdapter().getCount() == 4);
        // getChildCount only counts laid-out rows, so the list is given time to lay out first.
        advance(20);
        assertTrue(lv.getChildCount() > 1);
        // only the teacher's header is left while the courses reload
        assertEquals(1, rowsWhileRefreshing(detail, lv));
        waitUntil("the courses again", () -> lv.getAdapter().getCount() == 4);
    }

    /**
     * Counts the like records for commentId in the server's school.likes. For example, comment 1
     * starts at 1 and is 2 after one like.
     */
    private static int likes(int commentId) {
        int n = 0;
        for (com.google.gson.JsonElement l : StandInServer.state().getAsJsonObject("school").getAsJsonArray("likes")) {
            // Each record adds 1 only when its comment_id matches. A record without comment_id
            // would throw a NullPointerException.
            n += l.getAsJsonObject().get("comment_id").getAsInt() == commentId ? 1 : 0;
        }
        return n;
    }
}
