/*
 * Exercises the community tab, activity list, post feeds, post detail, report, publish, own-posts,
 * message-centre and push handling through Robolectric, checking both what the views show and what
 * the backend API returns afterwards. Each test logs in a fresh account and seeds data through
 * api, or through gateway.call with a second account's session. It then starts a screen and polls
 * with waitFor until the asynchronous loads have landed. Child activities are taken from
 * startedActivity and either built by hand or answered with receiveResult, which stands in for the
 * user coming back. Several helpers read private fields by name through ReflectionHelpers (mType,
 * mAdapter, mHelperCallback, mAlbumFiles), so renaming those fields breaks these tests.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.jpush.android.api.JPushInterface;

import com.weltetia.mobile.activity.DynamicDetailActivity;
import com.weltetia.mobile.activity.MainActivity;
import com.weltetia.mobile.activity.MessageCenterActivity;
import com.weltetia.mobile.activity.MessageDetailActivity;
import com.weltetia.mobile.activity.MessageListActivity;
import com.weltetia.mobile.activity.PublishActivity;
import com.weltetia.mobile.activity.ReportActivity;
import com.weltetia.mobile.activity.UserDynamicActivity;
import com.weltetia.mobile.activity.WebActivity;
import com.weltetia.mobile.bean.DynamicRows;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.fragment.ActiveFragment;
import com.weltetia.mobile.fragment.CommunityFragment;
import com.weltetia.mobile.fragment.DynamicFragment;
import com.weltetia.mobile.view.draghelper.SimpleItemTouchHelperCallback;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Community tab, activities, posts, detail, report, publish, own posts, messages and push.
 */
public class CommunityJobsTest extends AppTestBase {

    /**
     * A second account, used through sessionOf(OTHER, "123456"), that likes or comments on the
     * logged-in user's posts so that the user gets something to see or be notified about.
     */
    private static final String OTHER = "13800000002";

    /**
     * Switches MainActivity's pager to page index 2. The settle call lets the fragment transaction
     * and first layout run, so callers can look up the community fragment straight away.
     */
    private MainActivity community() {
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        settle();
        return main;
    }

    private static CommunityFragment communityFragment(MainActivity main) {
        return fragmentOf(main.getSupportFragmentManager(), CommunityFragment.class);
    }

    /**
     * Selects through TabLayout rather than the pager so that the tab listeners run. getTabAt
     * returns null for an index outside the tabs, which would end in a NullPointerException here.
     */
    private static void selectTab(View root, int index) {
        ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(index).select();
        settle();
    }

    /**
     * Publishes as the logged-in user and fails the test unless the code is 0. It then returns the
     * id of the first row on page 1 of the type "0" list, which relies on the newest post being
     * listed first.
     */
    private int publish(String content) throws Exception {
        assertEquals(0, api("mpi.kl.ex50.addDynamicInfo", data("content", content, "pictureUrl", "")).getCode());
        Map<?, ?> page = (Map<?, ?>) api("mpi.kl.ex50.dynamicInfoList", data("pageNo", 1, "pageSize", 10, "type", "0")).getData();
        return ((Number) ((Map<?, ?>) ((List<?>) page.get("rows")).get(0)).get("id")).intValue();
    }

    /**
     * The community tabs each host a DynamicFragment told apart only by its private mType. Here
     * "1" is used for tab 1 and "9" for tab 2, and a fragment exists only once its tab has been
     * shown.
     */
    private static DynamicFragment posts(Fragment parent, String type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DynamicFragment && type.equals(ReflectionHelpers.getField(fragment, "mType"))) {
                return (DynamicFragment) fragment;
            }
        }
        // Failing with an AssertionError makes a missing fragment show up as a test failure rather
        // than a null dereference later on.
        throw new AssertionError("no posts of type " + type);
    }

    /**
     * Reads the adapter's backing list, so the count includes rows that the RecyclerView has not
     * laid out.
     */
    private static List<DynamicRows> rowsOf(DynamicFragment fragment) {
        return ((com.weltetia.mobile.adapter.DynamicRecyclerViewAdapter) ReflectionHelpers.getField(fragment, "mAdapter")).getDataList();
    }

    @Test
    public void communityTabShowsThreeTabsTheUnreadDotTheBellAndPublish() throws Exception {
        registerAndLogin("13300000001", "secret88");
        int post = publish("我的第一条动态");
        // The other account's like on the user's own post is what should raise the unread dot on
        // the bell.
        gateway.call("mpi.kl.ex50.addLikeInfo", sessionOf(OTHER, "123456"), "{\"dynamicId\":" + post + "}");
        MainActivity main = community();
        View root = communityFragment(main).getView();
        assertEquals(3, ((TabLayout) root.findViewById(R.id.tabs)).getTabCount());
        BGABadgeTextView bell = root.findViewById(R.id.tv_menu);
        // The unread state arrives asynchronously, so the dot is polled for rather than asserted
        // at once.
        waitFor("unread dot", bell::isShowBadge);

        bell.performClick();
        Intent list = startedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        // Every msgType 6 message is marked read on the server before RESULT_OK is handed back.
        // The dot is expected to clear only after that result, so this order decides whether the
        // second wait can pass.
        for (Object m : (List<?>) api("mpi.kl.ex50.messageList", data("msgType", 6)).getData()) {
            api("mpi.kl.readMessage", data("messageId", ((Map<?, ?>) m).get("id")));
        }
        shadowOf(main).receiveResult(list, Activity.RESULT_OK, null);
        waitFor("dot cleared", () -> !bell.isShowBadge());

        // Child 1 of the fvl_publish container is the floating publish button. It must be hidden
        // on tab 0 and shown once tab 1 is selected.
        View floating = ((android.view.ViewGroup) root.findViewById(R.id.fvl_publish)).getChildAt(1);
        assertEquals(View.GONE, floating.getVisibility());
        selectTab(root, 1);
        assertEquals(View.VISIBLE, floating.getVisibility());
        floating.performClick();
        assertEquals(PublishActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void activitiesShowTheBannerAndPagedListAndOpenTheirPages() throws Exception {
        registerAndLogin("13300000002", "secret88");
        MainActivity main = community();
        ActiveFragment active = fragmentOf(communityFragment(main).getChildFragmentManager(), ActiveFragment.class);
        RecyclerView list = list(active.getView());
        // Row 0 of this list holds the banner, as used below, so 11 items mean the banner plus ten
        // activities. Scrolling to the end must append the next page, which takes the count to 13.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 13);

        // Row 1 is the first activity, and tapping it passes that activity's page address to
        // WebActivity in EXTRA_WEB_URL.
        row(list, 1).performClick();
        Intent web = startedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.weltetia.example/active/1", web.getStringExtra("EXTRA_WEB_URL"));

        Banner banner = row(list, 0).findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and its adapter appears only after the banner
        // data loads, hence the null check in the wait.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        waitFor("banner pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        row(list, 0);
        pages.getChildAt(0).performClick();
        assertEquals("https://www.weltetia.example/event/spring", startedActivity().getStringExtra("EXTRA_WEB_URL"));
    }

    @Test
    public void postsListByTypeTopOwnersOpenTheirPagesAndOwnPostsCanBeDeleted() throws Exception {
        registerAndLogin("13300000003", "secret88");
        publish("今天洗车了");
        MainActivity main = community();
        CommunityFragment community = communityFragment(main);
        selectTab(community.getView(), 1);
        DynamicFragment feed = posts(community, "1");
        RecyclerView feedList = list(feed.getView());
        // The type "1" feed must show four rows with the user's just-published post first.
        waitFor("feed", () -> rowsOf(feed).size() == 4);
        assertEquals("今天洗车了", rowsOf(feed).get(0).getContent());
        // The delete control is shown only on rows the user owns: row 0 is the user's own post and
        // row 1 is not.
        assertEquals(View.VISIBLE, row(feedList, 0).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, row(feedList, 1).findViewById(R.id.tv_delete).getVisibility());

        selectTab(community.getView(), 2);
        DynamicFragment popular = posts(community, "9");
        RecyclerView popularList = list(popular.getView());
        waitFor("popular", () -> rowsOf(popular).size() == 4);
        assertEquals(1, rowsOf(popular).get(0).getLikeCount());
        RecyclerView heads = row(popularList, 0).findViewById(R.id.rv_head);
        // The first popular row nests a rv_head list of three owner heads. Tapping one opens
        // UserDynamicActivity with owner type "2" and that row's carOwnerId.
        waitFor("top owners", () -> heads.getAdapter().getItemCount() == 3);
        row(heads, 0).performClick();
        Intent owner = startedActivity();
        assertEquals(UserDynamicActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals("2", owner.getStringExtra("EXTRA_CAR_OWNER_TYPE"));
        assertEquals(rowsOf(popular).get(0).getCarOwnerId(), owner.getIntExtra("EXTRA_CAR_OWNER_ID", -1));

        // Deletion goes through a MessageDialogFragment confirm. Afterwards both the local list
        // and the server's type "1" first page must hold three rows.
        row(feedList, 0).findViewById(R.id.tv_delete).performClick();
        confirm(main, MessageDialogFragment.class);
        waitFor("post removed", () -> rowsOf(feed).size() == 3);
        assertEquals(3, ((List<?>) ((Map<?, ?>) api("mpi.kl.ex50.dynamicInfoList", data("pageNo", 1, "pageSize", 10, "type", "1")).getData()).get("rows")).size());
    }

    @Test
    public void postDetailLikesCommentsRepliesDeletesAndHandsTheCountsBack() throws Exception {
        registerAndLogin("13300000004", "secret88");
        int post = publish("周末露营");
        // The other account's top-level comment makes the detail open with one comment, so the
        // comment tab reads 评论 1.
        gateway.call("mpi.kl.ex50.reportReview", sessionOf(OTHER, "123456"),
                "{\"dynamicId\":" + post + ",\"content\":\"去哪里？\",\"beReplyId\":-1,\"commentType\":1}");
        MainActivity main = community();
        CommunityFragment community = communityFragment(main);
        selectTab(community.getView(), 1);
        DynamicFragment feed = posts(community, "1");
        waitFor("feed", () -> rowsOf(feed).size() == 4);
        row(list(feed.getView()), 0).performClick();
        Intent detailIntent = startedActivity();
        // The detail is built from the intent the feed row started, so it receives exactly the
        // extras the feed passes.
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, detailIntent).setup().get();
        TabLayout tabs = detail.findViewById(R.id.tabs);
        waitFor("detail", () -> "评论 1".contentEquals(tabs.getTabAt(0).getText()));

        click(detail, R.id.ib_praise);
        waitFor("liked", () -> detail.findViewById(R.id.ib_praise).isSelected() && "赞 1".contentEquals(tabs.getTabAt(1).getText()));

        // Sending with an empty input must only show toast_empty. The comment count then stays at
        // 1 until the reply below.
        click(detail, R.id.bt_send);
        assertEquals(app.getString(R.string.toast_empty), lastToast());
        RecyclerView comments = list(((ViewPager) detail.findViewById(R.id.container)).getChildAt(0));
        // Tapping another user's comment puts the input into reply mode, and the hint names the
        // comment's author.
        row(comments, 0).performClick();
        assertEquals("回复EX50 车主阿梅:", ((EditText) detail.findViewById(R.id.lev_comment)).getHint().toString());
        ((EditText) detail.findViewById(R.id.lev_comment)).setText("大鹏");
        click(detail, R.id.bt_send);
        waitFor("replied", () -> "评论 2".contentEquals(tabs.getTabAt(0).getText()));
        Map<?, ?> info = (Map<?, ?>) api("mpi.kl.ex50.dynamicInfo", data("id", post)).getData();
        Map<?, ?> reply = (Map<?, ?>) ((List<?>) info.get("commentList")).get(1);
        // In this untyped map, JSON numbers arrive as Double, hence 2.0. The reply is stored as
        // commentType 2 with the replied-to author's name.
        assertEquals(2.0, reply.get("commentType"));
        assertEquals("EX50 车主阿梅", reply.get("beReplyName"));

        // Row 1 is the user's own reply. Tapping an own comment asks to delete it instead of
        // replying, and the count falls back to 1.
        row(comments, 1).performClick();
        confirm(detail, MessageDialogFragment.class);
        waitFor("comment deleted", () -> "评论 1".contentEquals(tabs.getTabAt(0).getText()));
        detail.finish();
        // Passing the detail's result intent back to main stands in for the return trip. Feed row
        // 0 must then show the new like and comment counts, myLike "1" and a selected praise icon.
        shadowOf(main).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        DynamicRows back = rowsOf(feed).get(0);
        assertEquals(1, back.getLikeCount());
        assertEquals(1, back.getCommentCount());
        assertEquals("1", back.getMyLike());
        assertTrue(row(list(feed.getView()), 0).findViewById(R.id.tv_praise).isSelected());
    }

    @Test
    public void aPostWhoseDetailFailedToLoadCanStillBeLikedCommentedAndReported() throws Exception {
        registerAndLogin("13300000011", "secret88");
        int post = publish("加载失败");
        // A row holding only the id stands in for a list entry. With the network off, the detail
        // load fails with a toast.
        DynamicRows row = new com.google.gson.Gson().fromJson("{\"id\":" + post + "}", DynamicRows.class);
        online(false);
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, new Intent().putExtra("EXTRA_USER_DETAIL", row));
        waitForToast("请求异常，请检查网络！");
        // Once back online, report, comment and like must still work from the id alone, even
        // though the detail never loaded.
        online(true);
        click(detail, R.id.ib_report);
        assertEquals(post, startedActivity().getIntExtra("EXTRA_DYNAMIC_ID", -1));
        ((EditText) detail.findViewById(R.id.lev_comment)).setText("沙发");
        click(detail, R.id.bt_send);
        waitFor("commented", () -> "评论 1".contentEquals(((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(0).getText()));
        click(detail, R.id.ib_praise);
        waitFor("liked", () -> detail.findViewById(R.id.ib_praise).isSelected());
    }

    @Test
    public void reportNeedsTextOrAReasonAndIsSaved() throws Exception {
        registerAndLogin("13300000005", "secret88");
        int post = publish("举报测试");
        ReportActivity report = start(ReportActivity.class, new Intent().putExtra("EXTRA_DYNAMIC_ID", post));
        // Submitting with neither a reason nor text must show toast_report_empty and keep the
        // screen open.
        click(report, R.id.bt_ok);
        assertEquals(app.getString(R.string.toast_report_empty), lastToast());
        ((CheckBox) report.findViewById(R.id.cb_report2)).setChecked(true);
        ((EditText) report.findViewById(R.id.lev_suggestion)).setText("推销");
        click(report, R.id.bt_ok);
        waitUntilFinished(report);
        // The saved report combines both inputs as the typed text followed by the checked reason's
        // label in parentheses, for example 推销(label of tv_report2).
        assertEquals(Collections.singletonList("推销(" + app.getString(R.string.tv_report2) + ")"), gateway.reports());
    }

    @Test
    public void publishUploadsPickedImagesReordersAndDeletesByDragAndPostsFirstInTheList() throws Exception {
        registerAndLogin("13300000006", "secret88");
        PublishActivity publish = start(PublishActivity.class);
        RecyclerView images = publish.findViewById(R.id.recycler_view);
        // Tile 0 is the add tile before anything is picked. Picking nine images gives ten tiles,
        // nine uploaded ones followed by the add tile at index 9.
        tap(images, row(images, 0));
        String[] names = new String[9];
        for (int i = 0; i < 9; i++) {
            names[i] = "DCIM/p" + i + ".jpg";
        }
        pickImages(names);
        com.weltetia.mobile.adapter.PublishImageAdapter adapter = (com.weltetia.mobile.adapter.PublishImageAdapter) images.getAdapter();
        waitFor("uploaded", () -> {
            if (adapter.getDataList().size() != 10) {
                return false;
            }
            for (int i = 0; i < 9; i++) {
                if (adapter.getDataList().get(i).getStatus() != 1) {
                    return false;
                }
            }
            return true;
        });
        SimpleItemTouchHelperCallback drag = ReflectionHelpers.getField(publish, "mHelperCallback");
        RecyclerView.ViewHolder addTile = images.getChildViewHolder(row(images, 9));
        // The add tile reports no movement flags, so it can neither be dragged nor swiped.
        assertEquals(0, drag.getMovementFlags(images, addTile));

        // Moving tile 0 onto position 2 must reorder mAlbumFiles in step with the adapter. Tracing
        // p0..p8 gives p1, p2, p0, p3..., so p0 lands at index 2.
        drag.onMove(images, images.getChildViewHolder(row(images, 0)), images.getChildViewHolder(row(images, 2)));
        List<com.yanzhenjie.album.AlbumFile> picked = ReflectionHelpers.getField(publish, "mAlbumFiles");
        for (int i = 0; i < 9; i++) {
            assertEquals(adapter.getDataList().get(i).getFile().getPath(), picked.get(i).getPath());
        }
        assertTrue(picked.get(2).getPath().endsWith("p0.jpg"));

        RecyclerView.ViewHolder first = images.getChildViewHolder(row(images, 0));
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        // Dragging the first tile (now p1) down by 5000 px must switch the prompt to the delete
        // text. clearView then drops the tile, leaving 9 tiles and 8 picked files that start p2,
        // p0, p3.
        drag.onChildDraw(new android.graphics.Canvas(), images, first, 0, 5000, ItemTouchHelper.ACTION_STATE_DRAG, true);
        assertEquals(app.getString(R.string.post_delete_tv_s), text(publish, R.id.tv_delete_image));
        drag.clearView(images, first);
        assertEquals(9, adapter.getDataList().size());
        assertEquals(8, picked.size());
        assertTrue(picked.get(0).getPath().endsWith("p2.jpg"));

        publish.mTvToolbarMenu.performClick();
        // Publishing with images but no text is still refused with toast_empty.
        assertEquals(app.getString(R.string.toast_empty), lastToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("新车到了");
        publish.mTvToolbarMenu.performClick();
        waitUntilFinished(publish);
        Map<?, ?> newest = (Map<?, ?>) ((List<?>) ((Map<?, ?>) api("mpi.kl.ex50.dynamicInfoList",
                data("pageNo", 1, "pageSize", 10, "type", "1")).getData()).get("rows")).get(0);
        assertEquals("新车到了", newest.get("content"));
        assertEquals("市民中心", newest.get("position"));
        // The newest type "1" post must carry the typed text, the position 市民中心 and exactly the 8
        // remaining pictures as comma-separated URLs.
        assertEquals(8, ((String) newest.get("pictureUrl")).split(",").length);
    }

    @Test
    public void myPostsOpenFromTheMineTabWithMyName() throws Exception {
        registerAndLogin("13300000007", "secret88");
        publish("只属于我的动态");
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        settle();
        click(main, R.id.bt_user_home);
        UserDynamicActivity mine = Robolectric.buildActivity(UserDynamicActivity.class, startedActivity()).setup().get();
        DynamicFragment posts = (DynamicFragment) mine.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("own posts", () -> rowsOf(posts).size() == 1);
        assertEquals("只属于我的动态", rowsOf(posts).get(0).getContent());
        // The title is the registration number with its middle four digits masked.
        assertEquals("133****0007", mine.getTitle().toString());
    }

    @Test
    public void messageCentreListsTypesReadsAndDeletesAndClearsTheHomeDot() throws Exception {
        registerAndLogin("13300000008", "secret88");
        MainActivity main = start(MainActivity.class);
        BGABadgeTextView homeBell = main.findViewById(R.id.tv_menu);
        waitFor("home dot", homeBell::isShowBadge);
        homeBell.performClick();
        Intent centreIntent = startedActivity();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, centreIntent).setup().get();
        RecyclerView types = list(centre.getWindow().getDecorView());
        waitFor("types", () -> types.getAdapter() != null && types.getAdapter().getItemCount() == 3);
        // The first type row summarises its unread count, here the single unread message.
        assertEquals("1 条未读", ((TextView) row(types, 0).findViewById(R.id.tv_summary_end_text)).getText().toString());
        // a list left before it has loaded
        row(types, 0).performClick();
        // Committing the list fragment and popping it at once leaves it before its load can
        // finish. The second open must still load normally.
        centre.getSupportFragmentManager().executePendingTransactions();
        centre.getSupportFragmentManager().popBackStackImmediate();
        settle();
        row(types, 0).performClick();
        settle();
        RecyclerView messages = list(centre.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView());
        waitFor("messages", () -> messages.getAdapter().getItemCount() == 1);
        // An unread message shows a badge on its icon.
        assertTrue(((BGABadgeImageView) row(messages, 0).findViewById(R.id.iv_msg_icon)).isShowBadge());

        row(messages, 0).performClick();
        Intent detailIntent = startedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        assertTrue(text(detail, R.id.tv_content).startsWith("欢迎使用"));
        // Opening the detail must mark the message read and set RESULT_OK. Handing that result
        // back to the centre must clear the icon badge.
        waitFor("read", () -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        shadowOf(centre).receiveResult(detailIntent, Activity.RESULT_OK, null);
        waitFor("shown read", () -> !((BGABadgeImageView) row(messages, 0).findViewById(R.id.iv_msg_icon)).isShowBadge());

        // A long click offers deletion behind a confirm, after which the list is empty.
        row(messages, 0).performLongClick();
        confirm(centre, MessageDialogFragment.class);
        waitFor("deleted", () -> messages.getAdapter().getItemCount() == 0);
        centre.finish();
        shadowOf(main).receiveResult(centreIntent, Activity.RESULT_OK, null);
        // Marks msgType 2 messages read on the server. After the centre returns RESULT_OK, the
        // home bell's dot must then clear.
        for (Object m : (List<?>) api("mpi.kl.ex50.messageList", data("msgType", 2)).getData()) {
            api("mpi.kl.readMessage", data("messageId", ((Map<?, ?>) m).get("id")));
        }
        waitFor("home dot cleared", () -> !homeBell.isShowBadge());
    }

    @Test
    public void pushCustomMessageReachesMainAndAnOpenedNotificationOpensTheMessageCentre() throws Exception {
        registerAndLogin("13300000009", "secret88");
        start(MainActivity.class);
        final List<Intent> received = new ArrayList<>();
        // A local receiver records what MainActivity rebroadcasts under MESSAGE_RECEIVED_ACTION.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(MainActivity.MESSAGE_RECEIVED_ACTION));
        Bundle message = new Bundle();
        message.putString("cn.jpush.android.MESSAGE", "车辆已锁");
        message.putString("cn.jpush.android.EXTRA", "{\"vin\":\"LWT5EX50000000001\"}");
        JPushInterface.deliver(app, "cn.jpush.android.intent.MESSAGE_RECEIVED", message);
        // A custom push message must reach the receiver once, with its message and extras copied
        // unchanged into KEY_MESSAGE and KEY_EXTRAS.
        waitFor("custom message", () -> received.size() == 1);
        assertEquals("车辆已锁", received.get(0).getStringExtra(MainActivity.KEY_MESSAGE));
        assertEquals("{\"vin\":\"LWT5EX50000000001\"}", received.get(0).getStringExtra(MainActivity.KEY_EXTRAS));

        Bundle opened = new Bundle();
        opened.putInt("cn.jpush.android.NOTIFICATION_ID", 7);
        JPushInterface.deliver(app, "cn.jpush.android.intent.NOTIFICATION_OPENED", opened);
        // Opening a notification must start MessageCenterActivity. Because that start may come
        // later, the check tolerates a null startedActivity while polling.
        waitFor("message centre opened", () -> {
            Intent next = startedActivity();
            return next != null && MessageCenterActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void deletingOnlyAnOwnCommentHandsTheNewCountBackAndAnUploadingImageBlocksPublishing() throws Exception {
        registerAndLogin("13300000010", "secret88");
        int post = publish("评论删除");
        api("mpi.kl.ex50.reportReview", data("dynamicId", post, "content", "自己的评论", "beReplyId", -1, "commentType", 1));
        // Round-tripping the list map through Gson gives a DynamicRows just like the one the list
        // would pass to the detail.
        DynamicRows row = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(((List<?>) ((Map<?, ?>) api(
                "mpi.kl.ex50.dynamicInfoList", data("pageNo", 1, "pageSize", 10, "type", "0")).getData()).get("rows")).get(0)), DynamicRows.class);
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, new Intent().putExtra("EXTRA_USER_DETAIL", row)
                .putExtra("EXTRA_USER_DETAIL_INDEX", 0));
        TabLayout tabs = detail.findViewById(R.id.tabs);
        waitFor("detail", () -> "评论 1".contentEquals(tabs.getTabAt(0).getText()));
        RecyclerView comments = list(((ViewPager) detail.findViewById(R.id.container)).getChildAt(0));
        // The only comment is the user's own, so a tap asks to delete it instead of replying.
        row(comments, 0).performClick();
        confirm(detail, MessageDialogFragment.class);
        waitFor("comment deleted", () -> "评论 0".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals(0, comments.getAdapter().getItemCount());
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Finishing after the delete must return RESULT_OK with the updated row, whose comment
        // count is 0, in EXTRA_USER_DETAIL.
        assertEquals(0, ((DynamicRows) shadowOf(detail).getResultIntent().getSerializableExtra("EXTRA_USER_DETAIL")).getCommentCount());

        PublishActivity publish = start(PublishActivity.class);
        RecyclerView images = publish.findViewById(R.id.recycler_view);
        tap(images, row(images, 0));
        pickImages("DCIM/slow.jpg");
        com.weltetia.mobile.adapter.PublishImageAdapter adapter = (com.weltetia.mobile.adapter.PublishImageAdapter) images.getAdapter();
        // This image stays at status 2 long enough for the check; status 1 is the finished state
        // that the final wait expects.
        waitFor("uploading", () -> adapter.getDataList().size() == 2 && adapter.getDataList().get(0).getStatus() == 2);
        ((EditText) publish.findViewById(R.id.et_content)).setText("带图");
        publish.mTvToolbarMenu.performClick();
        // Publishing while an image is still uploading must be refused with
        // toast_upload_image_not_finished, even though text is present.
        assertEquals(app.getString(R.string.toast_upload_image_not_finished), lastToast());
        waitFor("uploaded", () -> adapter.getDataList().get(0).getStatus() == 1);
    }
}
