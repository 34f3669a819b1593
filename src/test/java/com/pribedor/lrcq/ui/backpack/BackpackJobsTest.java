/*
 * Drives the backpack tab of MainActivity through Robolectric: buying, using and wearing props,
 * dresses and frames, showing the diamond balance, and paying for diamonds with WeChat Pay or
 * Alipay. Each test logs in with its own phone number. Most tests open the tab with openBackpack,
 * which sets the balance on the test server and waits for it to show. They then choose a page with
 * page(), open a goods dialog with openGoods and click its buttons. Answers that arrive later are
 * awaited with waitUntil polling a condition; holder() scrolls toward an item that is not laid out
 * yet, so conditions built on it are retried until the item appears.
 */
package com.pribedor.lrcq.ui.backpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.OtherPlayer;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.ui.main.BackpackFragment;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.ui.personal.UpdateNicknameDialog;
import com.pribedor.lrcq.ui.personal.UserDetailActivity;
import com.pribedor.lrcq.view.room.SendGiftDialog;
import com.pribedor.lrcq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs G: the backpack tab, its shop pages and paying for diamonds, against the stand-in server and
 * the WeChat Pay / Alipay stand-ins (which answer unpaid).
 */
public class BackpackJobsTest extends AppTestCase {

    /** Props in the stand-in server's order: 改名卡 20, 头像卡 20, 魅力清零卡 50, 双倍经验卡 30, 三倍经验卡 50. */
    private static final int RENAME_CARD = 0;
    /**
     * These are adapter positions in the props list. Buying RENAME_CARD out of 100 diamonds leaves
     * 80, which is the balance g3 waits for.
     */
    private static final int CHARM_RESET = 2;
    private static final int DOUBLE_EXP = 3;
    private static final int TRIPLE_EXP = 4;

    /**
     * Set by openBackpack (or directly by the quick top-up test) and read by balance(), backpack()
     * and the server calls.
     */
    private MainActivity main;
    private int uid;

    @Test
    public void g1BalanceAbove10000ShowsThousands() throws Exception {
        // 12345 is above 10000, so it is shown as 12345 / 1000 = 12 followed by "k". The integer
        // division drops the 345.
        openBackpack("13914000001", 12345);
        assertEquals("12k", balance().getText().toString());
    }

    @Test
    public void g2PropsLoadAndLoadingMoreStopsAtTheEnd() throws Exception {
        final PropsFragment props = openProps("13914000002", 100);
        // The first page holds 8 props. Loading more leaves the count at 8, so there is no further
        // page, and refreshing reloads the same 8.
        assertEquals(8, props.mPropsRv.getAdapter().getItemCount());
        props.mSwipeToLoadLayout.setLoadingMore(true);
        waitUntil("load more ends", () -> !props.mSwipeToLoadLayout.isLoadingMore());
        assertEquals(8, props.mPropsRv.getAdapter().getItemCount());
        props.mSwipeToLoadLayout.setRefreshing(true);
        waitUntil("refreshed", () -> !props.mSwipeToLoadLayout.isRefreshing());
        assertEquals(8, props.mPropsRv.getAdapter().getItemCount());
    }

    @Test
    public void g3BuyingAPropTakesItsPriceAndShowsItOwned() throws Exception {
        PropsFragment props = openProps("13914000003", 100);
        // The purchase must take the card's price: 100 − 20 leaves the balance at 80.
        buy(props, RENAME_CARD);
        assertEquals("购买成功", toast());
        waitForBalance("80");
        waitUntilOwned(props.mPropsRv, RENAME_CARD);
    }

    @Test
    public void g3TheOwnedCountStaysOnItsPropWhenTheListScrollsBack() throws Exception {
        PropsFragment props = openProps("13914000020", 100);
        buy(props, RENAME_CARD);
        waitUntilOwned(props.mPropsRv, RENAME_CARD);
        // Scrolling to the end and back makes the list reuse item views. The loop then checks
        // every laid-out row other than RENAME_CARD to make sure none of them shows an owned
        // count.
        scrollToTheEnd(props.mPropsRv, 1);
        scrollToTheEnd(props.mPropsRv, -1);
        for (int i = 0; i < props.mPropsRv.getChildCount(); i++) {
            View item = props.mPropsRv.getChildAt(i);
            int position = props.mPropsRv.getChildAdapterPosition(item);
            TextView count = item.findViewById(R.id.item_backpack_goods_num_tv);
            if (position != RENAME_CARD) {
                assertEquals("item " + position + " shows " + count.getText(), View.GONE, count.getVisibility());
            }
        }
    }

    @Test
    public void g3TooFewDiamondsShowsItsMessage() throws Exception {
        // 10 diamonds is below the rename card's price of 20, so pressing buy must give the
        // not-enough-diamonds message instead of a purchase.
        GoodsDetailDialog dialog = openGoods(openProps("13914000004", 10), RENAME_CARD);
        click(dialog, R.id.layout_goods_detail_buy_btn);
        assertEquals("钻石不足，请先充值", toast());
    }

    @Test
    public void g4UsingARenameCardOpensTheRename() throws Exception {
        GoodsDetailDialog dialog = openGoods(openProps("13914000005", 100), RENAME_CARD);
        // Using the card before owning it gives the not-enough-props toast. After one purchase,
        // using it opens UpdateNicknameDialog, tagged "update_nickname", in the goods dialog's own
        // child manager.
        click(dialog, R.id.layout_goods_detail_use_btn);
        assertEquals("道具数量不足，请先购买", toast());
        clickForToast(dialog, R.id.layout_goods_detail_buy_btn);
        assertEquals("购买成功", toast());
        click(dialog, R.id.layout_goods_detail_use_btn);
        waitUntil("rename", () -> dialog.getChildFragmentManager().findFragmentByTag("update_nickname") instanceof UpdateNicknameDialog);
    }

    @Test
    public void g4UsingAnExpCardGoesOverWcp() throws Exception {
        buyAndUse(openProps("13914000006", 100), DOUBLE_EXP);
        assertEquals("道具使用成功", toast());
    }

    @Test
    public void g4ASecondExpCardWhileOneIsInUseShowsItsMessage() throws Exception {
        PropsFragment props = openProps("13914000007", 100);
        buyAndUse(props, DOUBLE_EXP);
        // The triple card is used while the double card is still active, so it is refused with the
        // same-kind-in-use toast.
        buyAndUse(props, TRIPLE_EXP);
        assertEquals("同类道具正在使用中", toast());
    }

    @Test
    public void g4CharmResetIsRefusedWhileCharmIsNotNegative() throws Exception {
        // A new account's charm is not negative, so the reset card is refused even though it is
        // owned.
        buyAndUse(openProps("13914000008", 100), CHARM_RESET);
        assertEquals("魅力值不是负数，无需重置", toast());
    }

    @Test
    public void g5APropInUseShowsItsDetail() throws Exception {
        final PropsFragment props = openProps("13914000009", 100);
        buyAndUse(props, DOUBLE_EXP);
        // Using a prop reloads the list. The test waits for the refresh to end and for the in-use
        // icon before it clicks the row.
        waitUntil("list reloaded", () -> !props.mSwipeToLoadLayout.isRefreshing());
        waitUntil("shown in use", () -> shownInUse(props.mPropsRv, DOUBLE_EXP));
        holder(props.mPropsRv, DOUBLE_EXP).performClick();
        // Clicking a prop that is in use opens PropUseDetailDialog; its title must name the card
        // that was used.
        PropUseDetailDialog detail = (PropUseDetailDialog) dialog(props.getChildFragmentManager(), PropUseDetailDialog.class);
        assertEquals("双倍经验卡", ((TextView) detail.getView().findViewById(R.id.layout_goods_use_detail_current_title_iv)).getText().toString());
    }

    @Test
    public void g6BuyingADressShowsItOwned() throws Exception {
        openBackpack("13914000010", 100);
        DressFragment dress = page(1, DressFragment.class);
        // The dress page is tab 1 and holds 2 items. Buying item 0 from 100 leaves 50, so that
        // dress costs 50.
        assertEquals(2, dress.mDressRv.getAdapter().getItemCount());
        buy(dress, 0);
        assertEquals("购买成功", toast());
        waitForBalance("50");
        waitUntilOwned(dress.mDressRv, 0);
    }

    @Test
    public void g7BuyingAFrameForThreeMonthsThenWearingIt() throws Exception {
        openBackpack("13914000011", 100);
        final AvatarDressFragment frames = page(2, AvatarDressFragment.class);
        // The frame page is tab 2 and holds 7 items. The three-month option on item 1 takes the
        // balance from 100 to 20, so it costs 80.
        assertEquals(7, frames.mGiftRv.getAdapter().getItemCount());
        buyFrame(frames, R.id.layout_dress_deadline_three_ll);
        waitForToast("购买成功");
        waitForBalance("20");
        waitUntil("owned 3 months", () -> "有效期3个月".equals(itemText(frames.mGiftRv, 1, R.id.layout_dress_item_deadline_tv)));
        // The wear button opens DressBuyDialog in the activity's own fragment manager, not the
        // page's. After wearing, the item's in-use icon must become visible.
        holder(frames.mGiftRv, 1).findViewById(R.id.layout_dress_item_wear_btn).performClick();
        DressBuyDialog wear = (DressBuyDialog) dialog(main.getSupportFragmentManager(), DressBuyDialog.class);
        click(wear, R.id.layout_dress_wear_btn);
        waitForToast("装扮穿戴成功");
        waitUntil("in use", () -> holder(frames.mGiftRv, 1).findViewById(R.id.layout_dress_item_using_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void g7AFrameTooDearShowsItsMessage() throws Exception {
        openBackpack("13914000012", 100);
        // The forever option on the same frame costs more than the 100 held, so the purchase is
        // refused with the not-enough-diamonds toast.
        buyFrame(page(2, AvatarDressFragment.class), R.id.layout_dress_deadline_forever_ll);
        waitForToast("钻石不足，请先充值");
    }

    @Test
    public void g8ADiamondPackOpensItsPayment() throws Exception {
        openBackpack("13914000013", 100);
        DiamondFragment diamonds = page(3, DiamondFragment.class);
        assertEquals(4, diamonds.mDiamondRv.getAdapter().getItemCount());
        // Pack 1 on the diamond page opens PayEntryActivity showing 300 diamonds for ￥30.
        holder(diamonds.mDiamondRv, 1).performClick();
        PayEntryActivity pay = next(main, PayEntryActivity.class);
        assertEquals("300钻石", text(pay, R.id.layout_pay_diamond_num_tv));
        assertEquals("￥30", text(pay, R.id.layout_pay_diamond_price_tv));
    }

    @Test
    public void g9WeChatPayLeftUnpaidShowsItsOutcome() throws Exception {
        PayEntryActivity pay = payFromTheDiamondDialog("13914000014", 0);
        // When WeChat answers unpaid, the pay screen shows the cancelled toast and finishes, and
        // the balance stays at 100.
        confirmWithWeChat(pay);
        next(pay, WXPayEntryActivity.class);
        waitForToast("支付已取消");
        assertTrue(pay.isFinishing());
        assertEquals("100", balance().getText().toString());
    }

    @Test
    public void g9WeChatPayPaidIsChargedAndAddsTheDiamonds() throws Exception {
        PayEntryActivity pay = payFromTheDiamondDialog("13914000015", 0);
        payPaidWithWeChat(pay);
        // After payPaidWithWeChat the balance rises from 100 to 160, so pack 0 is 60 diamonds.
        waitForBalance("160");
    }

    @Test
    public void g9APaidAnswerWithoutAPaymentAddsNoDiamonds() throws Exception {
        PayEntryActivity pay = payFromTheDiamondDialog("13914000019", 0);
        confirmWithWeChat(pay);
        // The app is told the payment succeeded without server.markPaid. The app still shows its
        // success toast, but the coin_value returned by request 105002 must stay at 100.
        pay.sendBroadcast(new Intent("WXPayResultBroadcast").putExtra("result", true));
        waitForToast("充值成功");
        assertEquals(100, OtherPlayer.postAs(uid, 105002).getJSONObject("data").getInt("coin_value"));
    }

    @Test
    public void g10AlipayLeftUnpaidShowsItsOutcome() throws Exception {
        // Installing a package under Alipay's package name lets the app find Alipay, so the flow
        // reaches the payment itself. That payment answers unpaid and shows the failure toast.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        PayEntryActivity pay = payFromTheDiamondDialog("13914000016", 1);
        pay.findViewById(R.id.layout_pay_ali_ll).performClick();
        assertTrue(pay.findViewById(R.id.layout_pay_ali_btn).isSelected());
        pay.findViewById(R.id.layout_pay_confirm_btn).performClick();
        waitForToast("支付失败");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void g10AlipayNotInstalledShowsItsMessage() throws Exception {
        // Without that package installed, confirming with Alipay selected gives the not-installed
        // toast and closes the pay screen.
        PayEntryActivity pay = payFromTheDiamondDialog("13914000017", 0);
        pay.findViewById(R.id.layout_pay_ali_ll).performClick();
        pay.findViewById(R.id.layout_pay_confirm_btn).performClick();
        waitForToast("您还没有安装支付宝");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void g10QuickTopUpOf60FromTheGiftDialogIsCharged() throws Exception {
        // This test logs in without openBackpack, so the server balance is not set here; the
        // profile shows 100 before the top-up.
        uid = startAndLogIn("13914000018");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("home", () -> main.findViewById(R.id.fragment_home_page_avatar_iv) != null);
        main.findViewById(R.id.fragment_home_page_avatar_iv).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        ActivityController<UserDetailActivity> detail = Robolectric.buildActivity(UserDetailActivity.class, profile).setup();
        final TextView diamonds = detail.get().findViewById(R.id.layout_user_detail_diamond_num_tv);
        // The gift button needs the loaded detail (the nickname), not only the balance.
        waitUntil("profile", () -> "100".equals(diamonds.getText().toString())
                && text(detail.get(), R.id.layout_user_detail_nickname_tv).length() > 0);
        detail.get().findViewById(R.id.layout_user_detail_send_gift_btn).performClick();
        // The gift dialog's fast-add button opens PayEntryActivity in its quick top-up form with
        // the 300 pack preselected. Tapping the 60 pack moves the selection to it.
        click(dialog(detail.get().getSupportFragmentManager(), SendGiftDialog.class), R.id.room_player_fast_add_btn);
        PayEntryActivity pay = next(detail.get(), PayEntryActivity.class);
        assertEquals("快速充值", text(pay, R.id.layout_pay_diamond_title_tv));
        assertTrue(pay.findViewById(R.id.layout_pay_diamond300_fast_btn).isSelected());
        pay.findViewById(R.id.layout_pay_diamond60_fast_fl).performClick();
        assertTrue(pay.findViewById(R.id.layout_pay_diamond60_fast_btn).isSelected());
        assertFalse(pay.findViewById(R.id.layout_pay_diamond300_fast_btn).isSelected());
        payPaidWithWeChat(pay);
        // The balance is awaited after the profile is paused and resumed; 160 is 100 + 60.
        detail.pause().resume();
        waitUntil("profile 160", () -> "160".equals(diamonds.getText().toString()));
    }

    private void openBackpack(String phone, int diamonds) throws Exception {
        uid = startAndLogIn(phone);
        // The balance is set before MainActivity is built, so its first load shows it. Tab 4 is
        // the backpack. The awaited text follows the display rule: 100 is expected as "100" and
        // 12345 as "12k".
        server.setDiamonds(uid, diamonds);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.getTabWidget().getChildAt(4).performClick();
        waitForBalance(diamonds > 10000 ? diamonds / 1000 + "k" : String.valueOf(diamonds));
    }

    private PropsFragment openProps(String phone, int diamonds) throws Exception {
        openBackpack(phone, diamonds);
        return page(0, PropsFragment.class);
    }

    /** The diamond packs from the backpack's "+" button; chooses one and answers its pay screen. */
    private PayEntryActivity payFromTheDiamondDialog(String phone, int pack) throws Exception {
        openBackpack(phone, 100);
        main.findViewById(R.id.fragment_backpack_diamond_add_btn).performClick();
        // The packs dialog lives in BackpackFragment's child manager. The wait also needs the
        // adapter and the pack's row, and holder() scrolls to that row when it is missing.
        final DiamondBuyDialog packs = (DiamondBuyDialog) dialog(backpack().getChildFragmentManager(), DiamondBuyDialog.class);
        waitUntil("packs", () -> packs.mDiamondRv.getAdapter() != null && holder(packs.mDiamondRv, pack) != null);
        holder(packs.mDiamondRv, pack).findViewById(R.id.item_diamond_buy_rmb_btn).performClick();
        return next(main, PayEntryActivity.class);
    }

    /**
     * Confirms with WeChat Pay and answers paid. The test, not the stand-in (which answers unpaid),
     * marks the order paid on the server and gives WeChat's answer to the app's own entry screen;
     * the app then confirms the charge.
     */
    private void payPaidWithWeChat(PayEntryActivity pay) throws Exception {
        confirmWithWeChat(pay);
        // Takes the WeChat intent off the queue; confirmWithWeChat only peeked at it.
        shadowOf(pay).getNextStartedActivity();
        // The order is marked paid before the ERR_OK response reaches WXPayEntryActivity.
        // g9APaidAnswerWithoutAPaymentAddsNoDiamonds shows that a success answer alone adds
        // nothing.
        server.markPaid(uid);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        paid.toBundle(extras);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup();
        waitForToast("充值成功");
        assertTrue(pay.isFinishing());
    }

    private static void confirmWithWeChat(final PayEntryActivity pay) throws Exception {
        pay.findViewById(R.id.layout_pay_confirm_btn).performClick();
        // Peeks rather than gets, so the intent is still there for next() or payPaidWithWeChat to
        // take.
        waitUntil("WeChat asked", () -> shadowOf(pay).peekNextStartedActivity() != null);
    }

    private TextView balance() {
        return main.findViewById(R.id.fragment_backpack_diamond_num_tv);
    }

    private void waitForBalance(final String shown) throws Exception {
        // The null check covers the time before the backpack's views exist.
        waitUntil("balance " + shown, () -> balance() != null && shown.equals(balance().getText().toString()));
    }

    private BackpackFragment backpack() {
        return (BackpackFragment) main.getSupportFragmentManager().findFragmentByTag(BackpackFragment.class.getSimpleName());
    }

    /** Picks the backpack page by its tab title and waits for its first list. */
    private <T extends Fragment> T page(int position, final Class<T> type) throws Exception {
        ((ViewGroup) main.findViewById(R.id.fragment_backpack_tab_bpt)).getChildAt(position).performClick();
        // A one-element array lets the lambda hand back the fragment it found.
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : backpack().getChildFragmentManager().getFragments()) {
                // A page counts only when it has a view, an adapter and at least one laid-out row,
                // so callers can use its list at once.
                if (type.isInstance(f) && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.swipe_target);
                    if (list.getAdapter() != null && list.getChildCount() > 0) {
                        found[0] = f;
                    }
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Opens the goods' detail, which the page hands its diamond count: that comes from the page's
     * own account request, answered apart from the list's, so it is waited for too.
     */
    private GoodsDetailDialog openGoods(final Fragment page, final int position) throws Exception {
        final RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        // Reads the page's private mDiamondNum by reflection. Requiring it to be above 0 means the
        // account answer has arrived. A balance of 0 would never satisfy this; every caller here
        // sets at least 10.
        final Field diamonds = page.getClass().getDeclaredField("mDiamondNum");
        diamonds.setAccessible(true);
        // Also waits for the refresh to end and for no pending adapter updates, so the clicked row
        // belongs to the final list.
        waitUntil("list shown", () -> !swipe.isRefreshing() && !list.hasPendingAdapterUpdates() && holder(list, position) != null
                && diamonds.getInt(page) > 0);
        holder(list, position).performClick();
        return (GoodsDetailDialog) dialog(page.getChildFragmentManager(), GoodsDetailDialog.class);
    }

    private void buy(Fragment page, int position) throws Exception {
        GoodsDetailDialog dialog = openGoods(page, position);
        clickForToast(dialog, R.id.layout_goods_detail_buy_btn);
    }

    /** Buys one of the prop (its dialog closes), then opens it again and uses it. */
    private void buyAndUse(PropsFragment props, int position) throws Exception {
        buy(props, position);
        waitUntilOwned(props.mPropsRv, position);
        // The goods dialog closes after buying, so it is opened again before the use button is
        // clicked.
        clickForToast(openGoods(props, position), R.id.layout_goods_detail_use_btn);
    }

    /** Drags the list a little at a time down (1) or up (-1) until it can go no further. */
    private static void scrollToTheEnd(RecyclerView list, int direction) throws Exception {
        while (list.canScrollVertically(direction)) {
            // Moves 40 px per step, then makes a waitUntil pass whose condition is met at once,
            // before checking whether the list can still move.
            list.scrollBy(0, 40 * direction);
            waitUntil("scrolled", () -> true);
        }
    }

    private static void waitUntilOwned(final RecyclerView list, final int position) throws Exception {
        // Waits for the owned-count text for a single item.
        waitUntil("owned", () -> "拥有1".equals(itemText(list, position, R.id.item_backpack_goods_num_tv)));
    }

    /** The frame's buy button (second in the list), then a time and the dialog's buy button. */
    private void buyFrame(AvatarDressFragment frames, int deadline) throws Exception {
        holder(frames.mGiftRv, 1).findViewById(R.id.layout_dress_item_buy_btn).performClick();
        DressBuyDialog buy = (DressBuyDialog) dialog(main.getSupportFragmentManager(), DressBuyDialog.class);
        // deadline is the view id of the chosen period inside the dialog.
        click(buy, deadline);
        click(buy, R.id.layout_dress_buy_btn);
    }

    /** Clicks and waits for the toast that answers the click. */
    private static void clickForToast(DialogFragment dialog, int id) throws Exception {
        // Compares Toast objects rather than their text, so a repeat of the same message still
        // counts as the new answer.
        final Toast before = ShadowToast.getLatestToast();
        click(dialog, id);
        waitUntil("answer", () -> ShadowToast.getLatestToast() != before);
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    private static DialogFragment dialog(final FragmentManager manager, final Class<?> type) throws Exception {
        final Object[] found = new Object[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : manager.getFragments()) {
                // Fragments that are being removed are skipped, so a dialog that is still closing
                // from an earlier step is not returned.
                if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (DialogFragment) found[0];
    }

    private static void click(DialogFragment dialog, int id) {
        View view = dialog.getView().findViewById(id);
        assertNotNull(view);
        // The button must be visible, so clicking a hidden button fails the test rather than doing
        // nothing.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    /** The item's view, or null while it is not laid out (then the list is scrolled to it). */
    private static View holder(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Scrolling on a miss lets a waitUntil that calls holder() again find the item once it
            // is laid out.
            list.scrollToPosition(position);
            return null;
        }
        return holder.itemView;
    }

    private static boolean shownInUse(RecyclerView list, int position) {
        View item = holder(list, position);
        // The in-use state is read from the resource the skip button's drawable was made from.
        return item != null && shadowOf(((ImageView) item.findViewById(R.id.item_backpack_goods_skip_btn)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_good_detail_using;
    }

    private static String itemText(RecyclerView list, int position, int id) {
        View item = holder(list, position);
        return item == null ? null : ((TextView) item.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
