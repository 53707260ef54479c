/*
 * Drives the service screens end to end under Robolectric against the gateway server of this
 * process. Most tests first register and log in with their own phone number. Each then opens a
 * screen, acts on its views, map or dialogs, and checks what it shows, which activity it starts or
 * what the gateway recorded. Started activities are checked with nextStarted, and pickFirstTip
 * runs a search screen that a map screen opens, then hands its result back to the opener. Tests
 * that change shared state, such as the LocalPlaces list or a system property, restore it in a
 * finally block.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;
import com.weltetia.mobile.activity.AboutActivity;
import com.weltetia.mobile.activity.AnalysisActivity;
import com.weltetia.mobile.activity.CareActivity;
import com.weltetia.mobile.activity.FeedbackActivity;
import com.weltetia.mobile.activity.HelpActivity;
import com.weltetia.mobile.activity.HotlineActivity;
import com.weltetia.mobile.activity.MainActivity;
import com.weltetia.mobile.activity.NaviActivity;
import com.weltetia.mobile.activity.OrderActivity;
import com.weltetia.mobile.activity.ParkActivity;
import com.weltetia.mobile.activity.ProductIntroduceActivity;
import com.weltetia.mobile.activity.SearchMapActivity;
import com.weltetia.mobile.activity.UserAgreementActivity;
import com.weltetia.mobile.activity.WebActivity;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.fragment.UsualFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service tab, parking, navigation, usual addresses, care, hotline, help, about, feedback,
 * web and the data-plan screens.
 */
public class ServicesJobsTest extends AppTestBase {

    /**
     * Only valid for a screen whose layout has a MapView with id map; on any other screen
     * findViewById gives null and the getMap call throws.
     */
    private static AMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /**
     * Counts only markers whose object is a PoiItem; a marker with any other object, or none, adds
     * 0. For example, 10 car parks plus one plain marker give 10.
     */
    private static int poiMarkers(AMap map) {
        int n = 0;
        for (Marker marker : map.getMapScreenMarkers()) {
            n += marker.getObject() instanceof PoiItem ? 1 : 0;
        }
        return n;
    }

    /**
     * Fails unless the intent from startedActivity() names cls by full class name. It returns that
     * intent so the caller can build the activity from it. It suits explicit intents only: an
     * intent with no component, such as an ACTION_VIEW one, makes getComponent() null.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent next = startedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Types into the search screen that the map screen opened, waits for its tips, picks the first
     * and hands it back as the screen's result; gives the tip's title.
     */
    private String pickFirstTip(Activity map, String text, int tipCount) {
        // The search screen is built from the exact intent the map screen started, so every extra
        // the opener put on it reaches the search screen.
        Intent intent = nextStarted(SearchMapActivity.class);
        SearchMapActivity search = Robolectric.buildActivity(SearchMapActivity.class, intent).setup().get();
        settle();
        ((EditText) search.findViewById(R.id.act_address)).setText(text);
        RecyclerView tips = list(search.getWindow().getDecorView());
        // Waits for exactly tipCount tips; any other count from the gateway ends in a timeout.
        waitFor("tips", () -> tips.getAdapter().getItemCount() == tipCount);
        // The title is read from row 0 before the click, so it is the text of the tip that gets
        // picked.
        String picked = ((TextView) row(tips, 0).findViewById(R.id.tv_title)).getText().toString();
        row(tips, 0).performClick();
        // Robolectric does not pass results between activities on its own. receiveResult hands the
        // search screen's result intent to the map screen, matched against the intent that started
        // it.
        shadowOf(map).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return picked;
    }

    /**
     * The service tab is page 1 of the main pager. Grid rows 0 to 4 must start the five screens in
     * the order of screens, and each click is checked before the next one.
     */
    @Test
    public void serviceGridOpensParkNaviHotlineCareAndAnalysis() throws Exception {
        registerAndLogin("13200000001", "secret88");
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        settle();
        // The grid is the first RecyclerView found in ServiceFragment's view, so the grid's row
        // order is what the screens array lines up with.
        RecyclerView grid = list(fragmentOf(main.getSupportFragmentManager(), com.weltetia.mobile.fragment.ServiceFragment.class).getView());
        Class<?>[] screens = {ParkActivity.class, NaviActivity.class, HotlineActivity.class, CareActivity.class, AnalysisActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(grid, i).performClick();
            nextStarted(screens[i]);
        }
    }

    /**
     * Adds eight car parks, T0 to T7, each 0.001 degrees of latitude north of the last, to the
     * list LocalPlaces.all() returns. The page counts checked later (10, then 13) rest on the size
     * of that list. They are removed again in finally, so other tests in the process see the list
     * as it was.
     */
    @Test
    public void parkingNearbyIsMarkedListedPagedSelectedAndHandedToNavigation() throws Exception {
        registerAndLogin("13200000002", "secret88");
        List<LocalPlaces.Place> added = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            LocalPlaces.Place place = new LocalPlaces.Place();
            place.id = "T" + i;
            place.name = "测试停车场" + i;
            place.type = "停车场";
            place.address = "福田区测试路" + i + "号";
            place.city = "深圳市";
            place.latitude = 22.530 + i * 0.001;
            place.longitude = 114.050;
            added.add(place);
        }
        LocalPlaces.all().addAll(added);
        try {
            parkingPages();
        } finally {
            LocalPlaces.all().removeAll(added);
        }
    }

    private void parkingPages() {
        ParkActivity park = start(ParkActivity.class);
        // Page 1 of nearby results gives 10 PoiItem markers.
        waitFor("parking markers", () -> poiMarkers(map(park)) == 10);
        // a marker that is no car park, such as the location marker, tapped with none chosen
        map(park).clickMarker(map(park).addMarker(new com.amap.api.maps.model.MarkerOptions()));
        // Marker 0 on screen must be the nearest car park, which is not one of the eight added
        // places.
        Marker nearest = map(park).getMapScreenMarkers().get(0);
        assertEquals("市民中心地下停车场", ((PoiItem) nearest.getObject()).getTitle());
        map(park).clickMarker(nearest);
        // A marker tap opens a dialog fragment tagged onMarkerClick. Its distance is a whole
        // number of metres followed by m, for example 350m.
        View sheet = dialogFragment(park, "onMarkerClick");
        assertEquals("市民中心地下停车场", ((TextView) sheet.findViewById(R.id.tv_address_title)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.tv_address_distance)).getText().toString().matches("\\d+m"));
        sheet.findViewById(R.id.bt_navi).performClick();
        // Navigation from the sheet starts an outside ACTION_VIEW intent, so nextStarted cannot be
        // used and only the action is checked.
        assertEquals(Intent.ACTION_VIEW, startedActivity().getAction());

        RecyclerView list = null;
        // Goes through the list twice. On the second pass the first tv_menu click goes back to the
        // map and the second reopens the list. This shows that reopening starts again at page 1
        // with 10 rows, rather than keeping the 13 rows of the last pass.
        for (int shown = 0; shown < 2; shown++) {
            if (shown == 1) {
                // map and back: the list is made again from page 1, and the next page is page 2
                click(park, R.id.tv_menu);
                settle();
            }
            click(park, R.id.tv_menu);
            settle();
            RecyclerView rows = list(park.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView());
            waitFor("parking list", () -> rows.getAdapter().getItemCount() == 10);
            // Scrolling to the end loads page 2, which brings the 3 remaining results: 10 + 3 =
            // 13.
            scrollToEnd(rows);
            waitFor("page 2", () -> rows.getAdapter().getItemCount() == 13);
            // firstShown greater than 0 shows that appending page 2 kept the scroll position
            // instead of jumping back to the top.
            assertTrue("the next page keeps the place", firstShown(rows) > 0);
            list = rows;
        }
        // bt_look on row 5 opens the same marker sheet for that place, so the sheet's title must
        // equal the row's title.
        row(list, 5).findViewById(R.id.bt_look).performClick();
        settle();
        assertEquals(((TextView) row(list, 5).findViewById(R.id.tv_address_title)).getText().toString(),
                ((TextView) dialogFragment(park, "onMarkerClick").findViewById(R.id.tv_address_title)).getText().toString());
    }

    @Test
    public void navigationShowsTheCarRoutesToASearchedPlaceHomeAndAPoiAndSharesTheLocation() throws Exception {
        // The car is bound and a usual address aliased 家 is saved through the gateway first, so
        // the car button has a position to show and the home button has a route target.
        registerAndLogin("13200000003", "secret88");
        bindCar(HomeCarJobsTest.VIN1, HomeCarJobsTest.SIM1, null);
        api("mpi.lw.commonLocationEdit", data("alias", "家", "address", "莲花山公园", "latitude", 22.554, "longitude", 114.057,
                "addressType", 2, "listTop", 0));
        NaviActivity navi = start(NaviActivity.class);
        settle();

        click(navi, R.id.tv_navi_car);
        // LatLng equality is exact, so the camera must land on these coordinates with no rounding.
        waitFor("car marked", () -> new LatLng(22.5428, 114.0588).equals(map(navi).getCameraTarget()));

        click(navi, R.id.ll_search_bar);
        pickFirstTip(navi, "会展", 2);
        waitFor("route drawn", () -> map(navi).getPolylines().size() == 2);
        // Only the shape of the route toast is checked: some text followed by a part in
        // parentheses.
        assertTrue(lastToast().matches(".*\\(.*\\)"));
        assertEquals(View.VISIBLE, navi.findViewById(R.id.tv_navi_bar).getVisibility());
        // The steps below keep using navi after finish(). The visibility check shows that finish()
        // hides tv_navi_bar while a route is shown.
        navi.finish();
        assertEquals(View.INVISIBLE, navi.findViewById(R.id.tv_navi_bar).getVisibility());

        click(navi, R.id.tv_navi_home);
        waitFor("home route", () -> map(navi).getPolylines().size() == 2);
        navi.finish();

        // Tapping a map POI shows the address bar, filled with the detail address found for that
        // point.
        map(navi).clickPoi(new Poi("深圳图书馆", new LatLng(22.5475, 114.0625), "P010"));
        waitFor("point bar", () -> navi.findViewById(R.id.rl_navi_address_bar).getVisibility() == View.VISIBLE);
        assertEquals("深圳市福田区莲花街道福中一路2001号", text(navi, R.id.tv_navi_address_detial));

        // Sharing first fetches a link into the private field mShareUrl, and tv_navi_wx is clicked
        // only once that link is set. The shared ACTION_VIEW URI carries the position as
        // longitude,latitude, here 114.0579,22.5431.
        click(navi, R.id.tv_navi_loaction_share);
        waitFor("share link", () -> org.robolectric.util.ReflectionHelpers.getField(navi, "mShareUrl") != null);
        click(navi, R.id.tv_navi_wx);
        Intent shared = startedActivity();
        assertEquals(Intent.ACTION_VIEW, shared.getAction());
        assertTrue(shared.getDataString().contains("114.0579,22.5431"));
    }

    /**
     * A new account starts with two rows, and row 0 reads 未设置. Editing row 0 through search saves
     * the picked tip in place, the toolbar menu adds a third row, and deleting that row after the
     * confirm dialog brings the count back to 2.
     */
    @Test
    public void usualAddressesAreListedAddedFromSearchEditedAndDeleted() throws Exception {
        registerAndLogin("13200000004", "secret88");
        NaviActivity navi = start(NaviActivity.class);
        settle();
        click(navi, R.id.tv_navi_usual);
        settle();
        UsualFragment usual = (UsualFragment) navi.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = list(usual.getView());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("未设置", ((TextView) row(list, 0).findViewById(R.id.tv_navi_usual_address)).getText().toString());

        row(list, 0).findViewById(R.id.ib_navi_usual_edit).performClick();
        String picked = pickFirstTip(navi, "莲花山", 2);
        waitFor("home saved", () -> picked.equals(((TextView) row(list, 0).findViewById(R.id.tv_navi_usual_address)).getText().toString()));

        // The toolbar menu view is reached through the activity field mTvToolbarMenu rather than
        // by id.
        navi.mTvToolbarMenu.performClick();
        pickFirstTip(navi, "华强北", 2);
        waitFor("address added", () -> list.getAdapter().getItemCount() == 3);

        row(list, 2).findViewById(R.id.ib_navi_usual_delete).performClick();
        confirm(navi, MessageDialogFragment.class);
        waitFor("address deleted", () -> list.getAdapter().getItemCount() == 2);
        // The gateway's first page holds one address, so only one of the two rows left on screen
        // is stored there.
        assertEquals(1, ((List<?>) ((Map<?, ?>) api("mpi.lw.commonLocationList", data("pageNum", 1)).getData()).get("rows")).size());
    }

    /**
     * Partners start unfiltered at 3 rows. Type choice 0 leaves 2, and the area picker at indexes
     * 2, 1, 1 leaves one. Tapping that row shows the map with one PoiItem marker and opens that
     * partner's sheet.
     */
    @Test
    public void careListsPartnersByTypeAndAreaWithAddressesMarkersDetailsAndDialing() throws Exception {
        registerAndLogin("13200000005", "secret88");
        CareActivity care = start(CareActivity.class);
        RecyclerView list = list(care.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView());
        waitFor("partners", () -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("福田维修保养中心", ((TextView) first.findViewById(R.id.tv_address_title)).getText().toString());
        assertEquals("深圳市福田区红荔路6030号", ((TextView) first.findViewById(R.id.tv_address_detail)).getText().toString());
        // The phone view starts ACTION_DIAL with the row's number as a tel: URI, so the user dials
        // it themselves.
        first.findViewById(R.id.tv_phone).performClick();
        Intent dial = startedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-88001002", dial.getDataString());

        click(care, R.id.tv_type);
        pick(0);
        waitFor("sales partners", () -> list.getAdapter().getItemCount() == 2);
        click(care, R.id.tv_provice);
        pick(2, 1, 1);
        waitFor("one area", () -> list.getAdapter().getItemCount() == 1
                && "福田销售中心".contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_address_title)).getText()));

        row(list, 0).performClick();
        settle();
        assertEquals(View.VISIBLE, care.findViewById(R.id.map).getVisibility());
        assertEquals(1, poiMarkers(map(care)));
        View sheet = dialogFragment(care, "onMarkerClick");
        assertEquals("福田销售中心", ((TextView) sheet.findViewById(R.id.tv_address_title)).getText().toString());
        assertEquals("销售网点", ((TextView) sheet.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * Each small screen is started on its own. About's two entries are followed through
     * nextStarted, so the screens they open are built from the intents About created.
     */
    @Test
    public void hotlineHelpAboutFeedbackAndWebDoWhatTheySay() throws Exception {
        registerAndLogin("13200000006", "secret88");
        HotlineActivity hotline = start(HotlineActivity.class);
        click(hotline, R.id.bt_call_hotline);
        assertEquals(Intent.ACTION_DIAL, startedActivity().getAction());

        HelpActivity help = start(HelpActivity.class);
        RecyclerView faq = list(help.getWindow().getDecorView());
        waitFor("faq", () -> faq.getAdapter().getItemCount() == 3);
        assertEquals("如何绑定车辆？", ((TextView) row(faq, 0).findViewById(R.id.tv_title)).getText().toString());

        AboutActivity about = start(AboutActivity.class);
        assertNotNull(((android.widget.ImageView) about.findViewById(R.id.iv_app_qr)).getDrawable());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.fi_version_update).findViewById(R.id.tv_summary_end_text)).getText().toString());
        click(about, R.id.fi_product_introduction);
        ProductIntroduceActivity product = Robolectric.buildActivity(ProductIntroduceActivity.class, nextStarted(ProductIntroduceActivity.class)).setup().get();
        waitFor("product text", () -> text(product, R.id.tv_content).contains("纯电动城市 SUV"));
        assertEquals("EX50 纯电动车", product.getTitle().toString());
        click(about, R.id.fi_user_agreement);
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, nextStarted(UserAgreementActivity.class)).setup().get();
        waitFor("agreement", () -> text(agreement, R.id.tv_content).contains("账号安全"));

        FeedbackActivity feedback = start(FeedbackActivity.class);
        click(feedback, R.id.bt_ok);
        // An empty suggestion is refused with toast_empty and sends nothing. Only the second
        // submit reaches the gateway, which must record exactly that one text.
        assertEquals(app.getString(R.string.toast_empty), lastToast());
        ((EditText) feedback.findViewById(R.id.lev_suggestion)).setText("希望增加充电桩地图");
        click(feedback, R.id.bt_ok);
        waitUntilFinished(feedback);
        assertEquals(Collections.singletonList("希望增加充电桩地图"), gateway.feedback());

        // WebActivity loads the URL it is given in the EXTRA_WEB_URL extra.
        WebActivity web = start(WebActivity.class, new Intent().putExtra("EXTRA_WEB_URL", "https://www.weltetia.example/a"));
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://www.weltetia.example/a", shadowOf(view).getLastLoadedUrl());
        final android.net.Uri next = android.net.Uri.parse("https://www.weltetia.example/b");
        // shouldOverrideUrlLoading returning true, together with the new last loaded URL, shows
        // that the client loads the page in the same WebView.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return next; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }));
        assertEquals("https://www.weltetia.example/b", shadowOf(view).getLastLoadedUrl());
        // Three history entries are pushed so that going back is possible from c.
        shadowOf(view).pushEntryToHistory("https://www.weltetia.example/a");
        shadowOf(view).pushEntryToHistory("https://www.weltetia.example/b");
        shadowOf(view).pushEntryToHistory("https://www.weltetia.example/c");
        // The back-key listener is read from the view's private ListenerInfo because View has no
        // getter for it. A key down followed by a key up must give exactly one goBack, so the
        // listener acts on only one of the two actions.
        View.OnKeyListener keys = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    /**
     * Places the device where there are no car parks, using the amap.device.location property,
     * then runs the main looper for 10 seconds. The no_result toast must appear exactly once in
     * that time. The old value is put back afterwards, or the property is cleared if it was unset.
     */
    @Test
    public void parkingWhereThereIsNoneSaysSoOnce() {
        String device = System.getProperty("amap.device.location");
        System.setProperty("amap.device.location", "30.0,100.0");
        try {
            start(ParkActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(app.getString(R.string.no_result), lastToast());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            if (device == null) {
                System.clearProperty("amap.device.location");
            } else {
                System.setProperty("amap.device.location", device);
            }
        }
    }

    @Test
    public void ordersAreListed() throws Exception {
        // a screen left while it loads leaves its loading dialog and its worker behind
        org.robolectric.android.controller.ActivityController<OrderActivity> left = Robolectric.buildActivity(OrderActivity.class).setup();
        left.pause().stop().destroy();
        OrderActivity orders = start(OrderActivity.class);
        // The newest dialog must belong to the new screen, not to the screen that was left while
        // loading.
        assertSame(orders, ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Waits 1.5 s of real time so the worker of the destroyed screen can end. threadErrors
        // must stay empty, so that worker must not fail after its screen is gone.
        Thread.sleep(1500);
        assertEquals(Collections.emptyList(), threadErrors);
        settle();
        // The orders list is inside the pager's first child, and it must reach 4 rows.
        RecyclerView list = list(((ViewPager) orders.findViewById(R.id.container)).getChildAt(0));
        waitFor("orders", () -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * An unknown place gives no_result. A place found only in other cities gives a toast starting
     * with 推荐城市 that names 北京市. With no home set, the home button opens the usual address list,
     * titled title_usual, instead of drawing a route.
     */
    @Test
    public void searchWithoutResultSaysSoAndAnUnsetHomeOpensTheAddressList() throws Exception {
        registerAndLogin("13200000007", "secret88");
        SearchMapActivity search = start(SearchMapActivity.class, new Intent().putExtra("EXTRA_SEARCH_TYPE", 1));
        settle();
        ((EditText) search.findViewById(R.id.act_address)).setText("不存在的地方");
        click(search, R.id.ib_navi_search);
        waitForToast(app.getString(R.string.no_result));
        ((EditText) search.findViewById(R.id.act_address)).setText("天安门");
        click(search, R.id.ib_navi_search);
        waitFor("other cities suggested", () -> lastToast().startsWith("推荐城市") && lastToast().contains("北京市"));

        NaviActivity navi = start(NaviActivity.class);
        settle();
        click(navi, R.id.tv_navi_home);
        settle();
        assertEquals(app.getString(R.string.title_usual), navi.getTitle().toString());
        assertTrue(navi.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UsualFragment);
        assertTrue(map(navi).getPolylines().isEmpty());
    }
}
