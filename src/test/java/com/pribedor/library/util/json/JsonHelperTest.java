/*
 * Tests JsonHelper's conversion between org.json objects and entity classes. toObject fills nested
 * objects and lists by the keys named in the entities' @JsonField annotations, and leaves default
 * values where a key is absent. toList and toJSONArray must write the same keys they read, so that
 * a list survives a round trip through JSON text.
 */
package com.pribedor.library.util.json;

import com.pribedor.lrcq.core.entity.GiftBagInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

	@Test
	public void toObjectReadsNestedObjectsAndListsByAnnotatedKeys() throws Exception {
		JSONObject json = new JSONObject("{"
				+ "\"user_info\":{\"user_id\":42,\"nick_name\":\"狼王\",\"avatarDecorate\":7},"
				+ "\"role_result\":[{\"role_id\":1,\"total_num\":10,\"win_num\":4},{\"role_id\":3,\"win_num\":2}],"
				+ "\"game_stat\":{\"win_chance\":0.55}}");

		UserDetailInfo info = JsonHelper.toObject(json, UserDetailInfo.class);

		assertEquals(42, info.getUserBase().getUserId());
		assertEquals("狼王", info.getUserBase().getNickname());
		// No @JsonField: the same-named key is not read.
		assertEquals(0, info.getUserBase().getAvatarDecorate());
		assertEquals(2, info.getRoleResults().size());
		assertEquals(10, info.getRoleResults().get(0).getTotalNum());
		assertEquals(3, info.getRoleResults().get(1).getRoleId());
		// The second role has no total_num key, so that int keeps its default of 0.
		assertEquals(0, info.getRoleResults().get(1).getTotalNum());
		// A delta of 0 requires the float to come through as exactly 0.55f.
		assertEquals(0.55f, info.getGameStat().getWinChance(), 0f);
		// The JSON has no decorate object, so that field stays null; the same goes for city below.
		assertNull(info.getDecorate());
		assertNull(info.getUserBase().getCity());
	}

	@Test
	public void listRoundTripsThroughJSONArrayWithTheSameKeys() throws Exception {
		JSONArray source = new JSONArray("[{\"coin_id\":5,\"coin_name\":\"新手礼包\",\"rmb_value\":6.5,"
				+ "\"item\":[{\"item_id\":9,\"item_num\":3,\"item_name\":\"喇叭\"}]}]");

		List<GiftBagInfo> bags = JsonHelper.toList(source, GiftBagInfo.class);
		JSONArray written = JsonHelper.toJSONArray(bags);

		JSONObject bag = written.getJSONObject(0);
		assertEquals(5, bag.getInt("coin_id"));
		// 6.5 is exact in binary, so a delta of 0 holds.
		assertEquals(6.5, bag.getDouble("rmb_value"), 0);
		assertEquals(9, bag.getJSONArray("item").getJSONObject(0).getInt("item_id"));
		// Parsing the written text again checks that the output is valid JSON text, not only a
		// JSONArray in memory.
		List<GiftBagInfo> again = JsonHelper.toList(new JSONArray(written.toString()), GiftBagInfo.class);
		assertEquals("新手礼包", again.get(0).getCoinName());
		assertEquals(3, again.get(0).getItems().get(0).getItemNum());
		assertEquals("喇叭", again.get(0).getItems().get(0).getItemName());
	}
}
