/*
 * Exercises the player's own profile and the VIP, level-up and invite screens the home page opens,
 * under Robolectric against the server fixture. Each test logs in a fresh account and builds
 * MainActivity into mMain, with the account id in mUid, then reaches screens by clicking views and
 * collecting the started activity or dialog. Gallery and camera requests the app starts for a
 * result are answered through the activity's shadow. Records, levels, diamonds and pushes are
 * arranged through the server fixture before the screen loads them, and answers are awaited by
 * polling toasts or view text.
 */
package com.pribedor.lrcq.ui.personal;

import static com.pribedor.lrcq.OtherPlayer.postAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.lrcq.AppTestCase;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.ui.main.HomePageFragment;
import com.pribedor.lrcq.ui.main.MainActivity;
import com.pribedor.lrcq.ui.room.ShareDialog;
import com.pribedor.lrcq.view.room.ReplayGameDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs F: one's own profile (opened from the home page's avatar) and what it leads to, and the
 * VIP, level-up and invite screens the home page opens.
 */
public class ProfileJobsTest extends AppTestCase {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Both are set by openMain or openVip before any helper reads them; levelUp, giftCount and
     * openGrades use mUid as the account on the server.
     */
    private MainActivity mMain;
    private int mUid;

    // F1
    @Test
    public void profileShowsDetailsAndDiamonds() throws Exception {
        final UserDetailActivity detail = openProfile("13900130001");
        // A new account is expected to hold 100 diamonds, carry the default name 玩家 plus its id,
        // be at level 1, and have an empty photo wall, which shows as the first-upload button.
        waitUntil("diamonds", () -> "100".equals(text(detail, R.id.layout_user_detail_diamond_num_tv)));
        assertEquals("玩家" + mUid, text(detail, R.id.layout_user_detail_nickname_tv));
        assertEquals("ID：" + mUid, text(detail, R.id.layout_user_detail_id_tv));
        assertEquals("Lv.1", text(detail, R.id.layout_user_detail_game_level_tv));
        waitUntil("empty photo wall", () -> detail.findViewById(R.id.layout_user_detail_first_upload_pic_iv).getVisibility() == View.VISIBLE);
    }

    // F2
    @Test
    public void renameCardChangesTheNickname() throws Exception {
        final UserDetailActivity detail = openProfile("13900130002");
        rename(detail, "狼王");
        waitUntil("renamed", () -> "狼王".equals(text(detail, R.id.layout_user_detail_nickname_tv)));
        // The success toast is read directly, since the new name has already shown.
        assertEquals("昵称修改成功", toast());
    }

    @Test
    public void emptyNicknameShowsItsMessage() throws Exception {
        UserDetailActivity detail = openProfile("13900130003");
        // Blank text is refused before any request, so the toast is read right after the looper
        // runs, without waiting.
        rename(detail, "   ");
        assertEquals("昵称不能为空", toast());
    }

    @Test
    public void renameWithoutCardOrDiamondsFails() throws Exception {
        final UserDetailActivity detail = openProfile("13900130004");
        // With no diamonds the rename fails on the server, and the nickname keeps its default.
        server.setDiamonds(mUid, 0);
        rename(detail, "狼王");
        waitForToast("昵称修改失败");
        assertEquals("玩家" + mUid, text(detail, R.id.layout_user_detail_nickname_tv));
    }

    // F3
    @Test
    public void avatarCardUploadsAPictureFromTheGallery() throws Exception {
        UserDetailActivity detail = openProfile("13900130005");
        // The photo button asks for a picture with ACTION_GET_CONTENT; the answer hands back the
        // file URI of a freshly written PNG.
        avatarDialog(detail).getView().findViewById(R.id.me_update_avatar_photo_btn).performClick();
        answer(detail, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture("gallery.png"))));
        waitForToast("头像上传成功");
        // The profile loads again and keeps the new avatar's file.
        waitUntil("avatar saved", () -> new File(SdManager.getInstance().getTempPath()).list((dir, name) -> name.startsWith("u" + mUid + "_")).length > 0);
        // The big avatar then shows a URL under the server's files path starting with u plus the
        // user id, for example u1234_ for id 1234.
        detail.findViewById(R.id.layout_user_detail_avatar_iv).performClick();
        UserAvatarDialog big = shown(detail.getSupportFragmentManager(), UserAvatarDialog.class);
        assertTrue(big.getArguments().getString(UserAvatarDialog.KEY_USER_AVATAR_URL).startsWith(server.getBaseUrl() + "/files/u" + mUid + "_"));
    }

    @Test
    public void avatarCardUploadsAPhotoFromTheCamera() throws Exception {
        UserDetailActivity detail = openProfile("13900130006");
        avatarDialog(detail).getView().findViewById(R.id.me_update_avatar_camera_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera writes its photo to the file the shared uri names, in the app's temp folder.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must carry the app's provider authority, and its last segment names the
        // temp file the test writes in the camera's place.
        assertEquals("com.pribedor.lrcq.provider", output.getAuthority());
        try (OutputStream out = new FileOutputStream(new File(SdManager.getInstance().getTempPath(), output.getLastPathSegment()))) {
            out.write(PNG);
        }
        // The result carries no data intent, since the app reads the photo from the file written
        // above.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitForToast("头像上传成功");
    }

    // F4
    @Test
    public void photoWallAddsReplacesAndDeletesPictures() throws Exception {
        final UserDetailActivity detail = openProfile("13900130007");
        final PhotoWallDialog wall = openPhotoWall(detail, R.id.layout_user_detail_first_upload_pic_iv);
        addPhoto(detail, wall);
        // After the first upload, the profile swaps the first-upload button for the photo view.
        waitUntil("profile shows the wall", () -> detail.findViewById(R.id.layout_user_detail_upload_pic_iv).getVisibility() == View.VISIBLE);

        replacePhoto(detail, wall);

        photoOp(wall, R.id.layout_photo_wall_op_delete_tv);
        waitForToast("照片删除成功");
        waitUntil("empty wall", () -> "照片墙（0）".equals(wallNum(wall)));
        // After the only photo is deleted, the wall counts zero and keeps one tile, the add tile.
        // The profile's pager then loses its adapter, and the first-upload button comes back.
        assertEquals(1, tiles(wall).getChildCount());
        waitUntil("profile shows the empty wall", () -> detail.findViewById(R.id.layout_user_detail_first_upload_pic_iv).getVisibility() == View.VISIBLE);
        assertNull(((ViewPager) detail.findViewById(R.id.layout_user_detail_vp)).getAdapter());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_user_detail_upload_pic_iv).getVisibility());
    }

    @Test
    public void photoAddedAfterReplacingAndDeletingIsANewPhoto() throws Exception {
        UserDetailActivity detail = openProfile("13900130008");
        PhotoWallDialog wall = openPhotoWall(detail, R.id.layout_user_detail_first_upload_pic_iv);
        addPhoto(detail, wall);
        replacePhoto(detail, wall);
        photoOp(wall, R.id.layout_photo_wall_op_delete_tv);
        waitUntil("empty wall", () -> "照片墙（0）".equals(wallNum(wall)));
        // An add after replace and delete must still raise the count from 0 to 1, as addPhoto
        // checks.
        addPhoto(detail, wall);
    }

    @Test
    public void photoDeletedAsTheProfileGoesToTheBackgroundIsDeleted() throws Exception {
        UserDetailActivity detail = openProfile("13900130019");
        PhotoWallDialog wall = openPhotoWall(detail, R.id.layout_user_detail_first_upload_pic_iv);
        addPhoto(detail, wall);
        // The delete is tapped, but its queued work has not run when saveState is called, and the
        // deletion must still finish.
        tapPhotoOp(wall, R.id.layout_photo_wall_op_delete_tv);
        saveState(detail);
        waitForToast("照片删除成功");
    }

    // F5
    @Test
    public void avatarShowsFullSize() throws Exception {
        UserDetailActivity detail = openProfile("13900130009");
        detail.findViewById(R.id.layout_user_detail_avatar_iv).performClick();
        UserAvatarDialog big = shown(detail.getSupportFragmentManager(), UserAvatarDialog.class);
        ImageView avatar = big.getView().findViewById(R.id.layout_user_avatar_iv);
        // With no avatar uploaded, the big view shows the default large avatar. Tapping its
        // container closes the dialog once the looper runs.
        assertEquals(R.drawable.ic_user_default_avatar_big, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        big.getView().findViewById(R.id.layout_user_avatar_container_fl).performClick();
        idle();
        assertFalse(big.isAdded());
    }

    // F6
    @Test
    public void gameRecordsShowWinRates() throws Exception {
        final UserGradeActivity grades = openGrades("13900130010", null);
        // The list holds both records; the roles row shows the all-games rate, then one rate per
        // role played.
        waitUntil("records", () -> records(grades).getAdapter() != null && records(grades).getAdapter().getCount() == 2);
        LinearLayout roles = grades.findViewById(R.id.layout_user_grade_role_container_ll);
        // All games, then the wolf (won) and the villager (lost).
        assertEquals(3, roles.getChildCount());
        // One win in two games gives 50.0%. The single wolf game was won (100%) and the single
        // villager game lost (0%).
        assertEquals("50.0%", rate(roles, 0));
        assertEquals("100%", rate(roles, 1));
        assertEquals("0%", rate(roles, 2));
        View row = records(grades).getAdapter().getView(0, null, records(grades));
        assertEquals("6人屠城局", ((TextView) row.findViewById(R.id.layout_grade_game_grade_title_tv)).getText().toString());
    }

    // F7
    @Test
    public void pastGameReplaysAndShowsOff() throws Exception {
        final UserGradeActivity grades = openGrades("13900130011", "13900130111");
        waitUntil("records", () -> records(grades).getAdapter() != null && records(grades).getAdapter().getCount() == 2);
        ListView list = records(grades);
        // The newest game first: g2, where a wolf killed this player.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final ReplayGameDialog replay = shown(grades.getSupportFragmentManager(), ReplayGameDialog.class);
        // The replay shows the wolf's night kill, and its flaunt button opens a share dialog whose
        // URL names game g2, this user and an empty cid.
        waitUntil("replay", () -> hasText(replay.getView(), "狼人杀了1号（村民）"));
        assertEquals("我的ID", ((TextView) replay.getView().findViewById(R.id.layout_replay_game_id_title_tv)).getText().toString());
        replay.getView().findViewById(R.id.layout_replay_game_flaunt_iv).performClick();
        ShareDialog share = shown(replay.getChildFragmentManager(), ShareDialog.class);
        assertTrue(share.getArguments().getString("share_url").endsWith("gamerecord.php?gid=g2&uid=" + mUid + "&cid="));
    }

    @Test
    public void pastGameEndingWithAnUndecidedSheriffVoteReplays() throws Exception {
        // Day one here holds two entries in place of the default single one, and the replay must
        // still show the kill and the first-day heading.
        final UserGradeActivity grades = openGrades("13900130018", "13900130118",
                "{\"game_pro\":2,\"opt\":273,\"user_id\":WOLF,\"to_user_id\":ME},{\"game_pro\":2,\"opt\":154,\"user_id\":0,\"to_user_id\":0}");
        waitUntil("records", () -> records(grades).getAdapter() != null && records(grades).getAdapter().getCount() == 2);
        ListView list = records(grades);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final ReplayGameDialog replay = shown(grades.getSupportFragmentManager(), ReplayGameDialog.class);
        waitUntil("replay", () -> hasText(replay.getView(), "狼人杀了1号（村民）"));
        assertTrue(hasText(replay.getView(), "第一天"));
    }

    // F8
    @Test
    public void vipGiftIsClaimedOnceADay() throws Exception {
        UserVipDialog vip = openVip("13900130012", 2);
        ViewGroup gifts = vip.getView().findViewById(R.id.layout_user_vip_gift_gl);
        // Level 2's gift grid shows both items. The claim adds 10 of item 20001 and 2 of item
        // 20010 on the server, and a second claim on the same day is refused.
        assertTrue(hasText(gifts, "x10") && hasText(gifts, "x2"));
        tapVipGift(vip, "VIP奖励领取成功");
        assertEquals(10, giftCount(20001));
        assertEquals(2, giftCount(20010));
        tapVipGift(vip, "VIP奖励领取失败，今天可能已经领取过了");
    }

    @Test
    public void vipDialogOpensOnTheOwnLevelAndStepsBothWays() throws Exception {
        UserVipDialog vip = openVip("13900130017", 3);
        ViewGroup gifts = vip.getView().findViewById(R.id.layout_user_vip_gift_gl);
        View last = vip.getView().findViewById(R.id.layout_user_vip_last_iv);
        View next = vip.getView().findViewById(R.id.layout_user_vip_next_iv);
        // The dialog opens on level 3 (x15) with the back arrow visible. Stepping back shows level
        // 2 (x10), and stepping forward twice shows level 4 (x20).
        assertTrue(hasText(gifts, "x15"));
        assertEquals(View.VISIBLE, last.getVisibility());

        last.performClick();
        assertTrue(hasText(gifts, "x10"));
        next.performClick();
        next.performClick();
        assertTrue(hasText(gifts, "x20"));
    }

    @Test
    public void vipGiftNeedsAVipLevel() throws Exception {
        // At VIP level 0 the claim is refused.
        tapVipGift(openVip("13900130013", 0), "VIP等级不足，无法领取该奖励");
    }

    // F9
    @Test
    public void levelUpRewardIsClaimedAfterThePush() throws Exception {
        openMain("13900130014");
        final UserUpgradeDialog dialog = levelUp();
        ViewGroup gifts = dialog.getView().findViewById(R.id.layout_user_upgrade_gift_gl);
        // The pushed reward lists one gift, two of item 20001, and claiming it closes the dialog.
        assertEquals(1, gifts.getChildCount());
        assertTrue(hasText(gifts, "x2"));
        dialog.getView().findViewById(R.id.layout_user_upgrade_get_btn).performClick();
        waitForToast("升级奖励领取成功");
        assertFalse(dialog.isAdded());
    }

    @Test
    public void levelUpRewardClaimedAsTheAppGoesToTheBackgroundIsClaimed() throws Exception {
        openMain("13900130020");
        UserUpgradeDialog dialog = levelUp();
        dialog.getView().findViewById(R.id.layout_user_upgrade_get_btn).performClick();
        // State is saved right after the claim tap, before its answer is handled, and the claim
        // must still finish.
        saveState(mMain);
        waitForToast("升级奖励领取成功");
    }

    // F10
    @Test
    public void inviteCodeBindsOnceAndIsShared() throws Exception {
        InviteSystemActivity invite = openInvite("13900130015");
        int inviter = server.createAccount("13900130115", "secret1");
        // The invite code is the inviter's user id; binding it a second time is refused.
        bind(invite, String.valueOf(inviter));
        waitForToast("邀请码绑定成功");
        bind(invite, String.valueOf(inviter));
        waitForToast("您已经绑定过邀请码了");

        invite.findViewById(R.id.invite_system_friends_btn).performClick();
        ShareDialog share = shown(invite.getSupportFragmentManager(), ShareDialog.class);
        // The share text ends with this user's own id as the invite code.
        assertTrue(share.getArguments().getString("content").endsWith("邀请码：" + mUid));
    }

    @Test
    public void ownUnknownOrEmptyInviteCodeShowsItsMessage() throws Exception {
        InviteSystemActivity invite = openInvite("13900130016");
        // Own id and an unknown code get the server's refusals. An empty code is refused at once,
        // so its toast is read directly.
        bind(invite, String.valueOf(mUid));
        waitForToast("不能绑定自己的邀请码");
        bind(invite, "99");
        waitForToast("该邀请码不存在");
        bind(invite, "");
        assertEquals("请输入邀请码", toast());
    }

    // region helpers

    private MainActivity openMain(String phone) throws Exception {
        mUid = startAndLogIn(phone);
        // setup() runs the activity through create, start and resume. Unlike openVip, this does
        // not wait for the home page to load.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        return mMain;
    }

    private UserDetailActivity openProfile(String phone) throws Exception {
        openMain(phone);
        return profile();
    }

    /** The home page's avatar opens one's own profile, loaded. */
    private UserDetailActivity profile() throws Exception {
        // The home page's avatar button. next returns the activity it started, and the profile
        // counts as loaded once the nickname is filled.
        mMain.findViewById(R.id.fragment_home_page_avatar_iv).performClick();
        final UserDetailActivity detail = next(mMain, UserDetailActivity.class);
        waitUntil("profile", () -> text(detail, R.id.layout_user_detail_nickname_tv).length() > 0);
        return detail;
    }

    private void rename(UserDetailActivity detail, String name) throws Exception {
        detail.findViewById(R.id.layout_user_detail_update_nickname_fl).performClick();
        UpdateNicknameDialog dialog = shown(detail.getSupportFragmentManager(), UpdateNicknameDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.layout_user_update_nickname_et)).setText(name);
        // idle runs the click's work but does not wait for a server answer; callers wait for the
        // toast they expect.
        dialog.getView().findViewById(R.id.layout_user_update_nickname_affirm_btn).performClick();
        idle();
    }

    /**
     * Opens the change-avatar dialog from the profile, with storage and camera permissions already
     * granted to the app.
     */
    private UpdateAvatarDialog avatarDialog(UserDetailActivity detail) throws Exception {
        allowPictures();
        detail.findViewById(R.id.layout_user_detail_update_avatar_fl).performClick();
        return shown(detail.getSupportFragmentManager(), UpdateAvatarDialog.class);
    }

    private static void allowPictures() {
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A picture file the gallery hands over. */
    private static File picture(String name) throws Exception {
        // Written into the cache folder, so its file URI can be handed back as the picked image.
        File file = new File(AppApplication.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file;
    }

    /** Answers the screen that activity (or one of its fragments) started last for a result. */
    private static void answer(FragmentActivity activity, String action, Intent result) throws Exception {
        // The action is checked first, so a wrong request fails here rather than later as a
        // missing toast. Then RESULT_OK and the given intent are delivered, and the looper runs.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    private PhotoWallDialog openPhotoWall(UserDetailActivity detail, int button) throws Exception {
        allowPictures();
        detail.findViewById(button).performClick();
        final PhotoWallDialog wall = shown(detail.getSupportFragmentManager(), PhotoWallDialog.class);
        // The wall counts as loaded once its count text is filled.
        waitUntil("wall", () -> wallNum(wall).length() > 0);
        return wall;
    }

    /** Adds a picture through the add tile, which follows the photos. */
    private void addPhoto(UserDetailActivity detail, final PhotoWallDialog wall) throws Exception {
        // The count is read from the digits of the wall's title; for example, 照片墙（2） gives 2. The
        // tile at that index is the add tile after the two photos, and the count must then become
        // 3.
        final int photos = Integer.parseInt(wallNum(wall).replaceAll("\\D", ""));
        tiles(wall).getChildAt(photos).performClick();
        uploadPicture(detail, wall);
        waitForToast("照片上传成功");
        waitUntil("wall grows", () -> ("照片墙（" + (photos + 1) + "）").equals(wallNum(wall)));
    }

    private static void replacePhoto(UserDetailActivity detail, PhotoWallDialog wall) throws Exception {
        photoOp(wall, R.id.layout_photo_wall_op_change_tv);
        uploadPicture(detail, wall);
        waitForToast("照片修改成功");
    }

    private static void uploadPicture(UserDetailActivity detail, PhotoWallDialog wall) throws Exception {
        // The upload choice is a child of the wall dialog. Its photo button starts the gallery
        // pick, which is answered on the profile activity.
        UploadPhotoWall upload = shown(wall.getChildFragmentManager(), UploadPhotoWall.class);
        upload.getView().findViewById(R.id.layout_upload_photo_wall_photo_btn).performClick();
        answer(detail, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture("wall.png"))));
    }

    /** Taps the first photo and picks op in its menu, then runs what that starts. */
    private static void photoOp(PhotoWallDialog wall, int op) throws Exception {
        tapPhotoOp(wall, op);
        idle();
    }

    /** Taps the first photo and picks op in its menu. */
    private static void tapPhotoOp(PhotoWallDialog wall, int op) throws Exception {
        // The first tile is the first photo, and the op menu is a child of the wall dialog. The
        // op's work is left queued, so a caller can act, for example save state, before it runs.
        tiles(wall).getChildAt(0).performClick();
        PhotoWallOpDialog menu = shown(wall.getChildFragmentManager(), PhotoWallOpDialog.class);
        menu.getView().findViewById(op).performClick();
    }

    private static LinearLayout tiles(PhotoWallDialog wall) {
        return wall.getView().findViewById(R.id.layout_photo_wall_container_ll);
    }

    private static String wallNum(PhotoWallDialog wall) {
        return ((TextView) wall.getView().findViewById(R.id.layout_photo_wall_num_tv)).getText().toString();
    }

    /**
     * Two 6-player games of this player, a won one as wolf (g1) and a lost one as villager (g2),
     * then the grade screen from the profile. With wolfPhone, another player was in g2 as the
     * wolf who killed this one on the first night.
     */
    private UserGradeActivity openGrades(String phone, String wolfPhone) throws Exception {
        // The default day one holds a single entry.
        return openGrades(phone, wolfPhone, "{\"game_pro\":2,\"opt\":201,\"user_id\":0,\"to_user_id\":0}");
    }

    /** As above, with dayOne the day's entries of g2 (WOLF and ME stand for the two players' ids). */
    private UserGradeActivity openGrades(String phone, String wolfPhone, String dayOne) throws Exception {
        openMain(phone);
        // g1 is added before g2, and both before the profile opens, so the grade screen loads
        // them.
        server.addGameRecord(mUid, record("g1", 2, 1, 1, ""));
        String process = "";
        if (wolfPhone != null) {
            int wolf = server.createAccount(wolfPhone, "secret1");
            // The process is a JSON fragment appended inside the record. It holds the night entry
            // from the wolf to this user, the day-one entries with WOLF and ME replaced by ids,
            // and a closing result entry.
            process = ",\"game_process\":[{\"game_pro\":1,\"opt\":103,\"user_id\":" + wolf + ",\"to_user_id\":" + mUid + "},"
                    + dayOne.replace("WOLF", String.valueOf(wolf)).replace("ME", String.valueOf(mUid)) + ",{\"game_pro\":0,\"result\":1}]";
            // The wolf holds the same g2 with role 2, a win and seat 2, while this user holds it
            // with role 1, a loss and seat 1.
            server.addGameRecord(wolf, record("g2", 2, 1, 2, process));
        }
        server.addGameRecord(mUid, record("g2", 1, 0, 1, process));
        UserDetailActivity detail = profile();
        detail.findViewById(R.id.layout_user_detail_grade_fl).performClick();
        return next(detail, UserGradeActivity.class);
    }

    private static String record(String gameId, int role, int won, int pos, String more) {
        // Builds one record as JSON text. The day in insert_dt is the game id's second character,
        // so g2 is newer than g1 and lists first; only single-digit ids keep that day valid.
        return "{\"game_id\":\"" + gameId + "\",\"role_id\":" + role + ",\"res_state\":" + won + ",\"death_state\":0,"
                + "\"insert_dt\":\"2024-05-0" + gameId.charAt(1) + " 20:00:00\",\"role_list\":\"1,2\",\"game_mode\":2,"
                + "\"game_level\":1,\"max_num\":6,\"member_pos\":" + pos + more + "}";
    }

    private static ListView records(UserGradeActivity grades) {
        // The grade list uses the swipe_target id.
        return grades.findViewById(R.id.swipe_target);
    }

    private static String rate(LinearLayout roles, int i) {
        return ((TextView) roles.getChildAt(i).findViewById(R.id.layout_grade_role_item_rate_tv)).getText().toString();
    }

    /** The home page's VIP badge opens the VIP levels, loaded. */
    private UserVipDialog openVip(String phone, int vipLevel) throws Exception {
        mUid = startAndLogIn(phone);
        // Levels are set before the main screen is built, so the home card loads with this VIP
        // level.
        server.setLevels(mUid, 1, vipLevel);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageFragment home = shown(mMain.getSupportFragmentManager(), HomePageFragment.class);
        // The VIP badge is clicked only after the home card has filled. The dialog is a child of
        // the home fragment and counts as loaded once its gift grid has cells.
        waitUntil("home card", () -> text(mMain, R.id.fragment_home_page_nickname_tv).length() > 0);
        mMain.findViewById(R.id.fragment_home_page_vip_ll).performClick();
        final UserVipDialog vip = shown(home.getChildFragmentManager(), UserVipDialog.class);
        waitUntil("VIP levels", () -> ((ViewGroup) vip.getView().findViewById(R.id.layout_user_vip_gift_gl)).getChildCount() > 0);
        assertEquals("当前VIP" + vipLevel, ((TextView) vip.getView().findViewById(R.id.layout_user_vip_current_tv)).getText().toString());
        return vip;
    }

    /** How many of a gift the server holds for this user. */
    private int giftCount(int itemId) throws Exception {
        // Queries the server directly as this user, outside the app, and returns item_num from the
        // entry with this item_id; a missing item fails the test.
        JSONArray gifts = postAs(mUid, 101007, "item_type", 20000).getJSONArray("data");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getInt("item_id") == itemId) {
                return gifts.getJSONObject(i).getInt("item_num");
            }
        }
        throw new AssertionError("no gift " + itemId);
    }

    /** The VIP gift button; waits for the toast that answers it. */
    private static void tapVipGift(UserVipDialog vip, String answer) throws Exception {
        vip.getView().findViewById(R.id.layout_user_vip_get_btn).performClick();
        waitForToast(answer);
    }

    /** The server raises the player to level 2 and pushes its reward, which shows. */
    private UserUpgradeDialog levelUp() throws Exception {
        server.setLevels(mUid, 2, 0);
        // The level is raised on the server first, then a frame with id 304 lists one gift. The
        // push must report true, and the dialog shows under the tag user_upgrade.
        assertTrue(server.push(mUid, "{\"id\":304,\"uid\":" + mUid + ",\"level\":2,\"d\":{\"gl\":[{\"gid\":20001,\"gn\":2}]}}"));
        waitUntil("reward shown", () -> mMain.getSupportFragmentManager().findFragmentByTag("user_upgrade") != null);
        return (UserUpgradeDialog) mMain.getSupportFragmentManager().findFragmentByTag("user_upgrade");
    }

    private InviteSystemActivity openInvite(String phone) throws Exception {
        openMain(phone);
        mMain.findViewById(R.id.fragment_home_page_invite_tv).performClick();
        // The invite screen is the activity the home page started; idle lets it run its start-up
        // work.
        InviteSystemActivity invite = next(mMain, InviteSystemActivity.class);
        idle();
        return invite;
    }

    private static void bind(InviteSystemActivity invite, String code) throws Exception {
        // The get button must reveal the input row before a code is typed. Commit is followed only
        // by idle, so callers wait for the answer.
        invite.findViewById(R.id.invite_system_get_btn).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.invite_system_input_container_ll).getVisibility());
        ((EditText) invite.findViewById(R.id.invite_system_input_et)).setText(code);
        invite.findViewById(R.id.invite_system_commit_btn).performClick();
        idle();
    }

    /** The last fragment of this class that fm holds, once the main looper has run. */
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) throws Exception {
        // Runs the looper, then returns the last match. A match is returned even if its view is
        // not created yet, and no match fails the test.
        idle();
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            }
        }
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search for a TextView whose whole text equals the given one; partial matches
        // do not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() throws Exception {
        // An always-true waitUntil, used as the settling step that lets the main looper run.
        waitUntil("idle", () -> true);
    }

    // endregion
}
