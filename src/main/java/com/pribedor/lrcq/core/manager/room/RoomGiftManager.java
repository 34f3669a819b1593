/*
 * Turns a gift id into a gift animation on a GiftView, through one lazily created shared instance.
 * Callers get the instance from getInstance, then call startGiftAnimation with the view that
 * draws, the two points and the id. The method picks an animation class by id and hands the new
 * object to GiftView.addGiftAnim.
 */
package com.pribedor.lrcq.core.manager.room;

import android.graphics.PointF;
import android.view.View;

import com.pribedor.lrcq.view.gift.BelittleAnim;
import com.pribedor.lrcq.view.gift.BombAnim;
import com.pribedor.lrcq.view.gift.BrickAnim;
import com.pribedor.lrcq.view.gift.CoolAnim;
import com.pribedor.lrcq.view.gift.EggAnim;
import com.pribedor.lrcq.view.gift.FlowerAnim;
import com.pribedor.lrcq.view.gift.GiftAnim;
import com.pribedor.lrcq.view.gift.GiftView;
import com.pribedor.lrcq.view.gift.LipsAnim;
import com.pribedor.lrcq.view.gift.LoveAnim;
import com.pribedor.lrcq.view.gift.MissileAnim;
import com.pribedor.lrcq.view.gift.PraiseAnim;

public class RoomGiftManager {
    /**
     * volatile so that a thread seeing a non-null reference in the unlocked check also sees a
     * fully built object.
     */
    private static volatile RoomGiftManager instance = null;

    private RoomGiftManager() {
    }

    public static RoomGiftManager getInstance() {
        // Double-checked lock: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both passed the outer one from each building an
        // instance.
        if (instance == null) {
            synchronized (GameAudioManager.class) {
                if (instance == null) {
                    instance = new RoomGiftManager();
                }
            }
        }
        return instance;
    }

    // 开始礼物动画
    public void startGiftAnimation(GiftView giftView, PointF startPoint, PointF endPoint, int giftId, View view) {
        // A missing end point means no animation. startPoint is not checked here and reaches the
        // animation as given.
        if (endPoint == null) {
            return;
        }
        GiftAnim anim = null;
        // Ids not listed, such as 20002 or 20004, leave anim null, so nothing is added to the
        // view.
        switch (giftId) {
            case 20001:
                anim = new FlowerAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20003:
                anim = new EggAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20005:
                anim = new BombAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20006:
                anim = new MissileAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20007:
                anim = new PraiseAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20008:
                anim = new BelittleAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20009:
                anim = new LipsAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20010:
                anim = new LoveAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20011:
                anim = new BrickAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
            case 20012:
                anim = new CoolAnim(giftView.getContext(), startPoint, endPoint, giftView);
                break;
        }
        if (anim != null) {
            giftView.addGiftAnim(anim);
        }
    }
}
