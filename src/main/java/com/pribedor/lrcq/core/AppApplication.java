package com.pribedor.lrcq.core;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.backpack.PropManager;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.pay.alipay.AlipayManager;
import com.pribedor.lrcq.core.manager.pay.wechat.WXPayManager;
import com.pribedor.lrcq.core.manager.room.GameLogManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.user.AccountManager;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Holds one instance of every manager. Managers are created on the main thread in onCreate, WcpManager
 * first since the others take its VCInterface, and AppService is started afterwards.
 */
public class AppApplication extends Application {
    private static final String TAG = AppApplication.class.getSimpleName();

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static AppApplication mInstance;

    /**
     * Creation order. A manager asked for in another's onManagerCreate or @Manager field is created
     * at that moment, so it comes earlier.
     */
    private static final Class[] MANAGERS = {
            WcpManager.class, DBManager.class, UserInfoManager.class, CardManager.class,
            AccountManager.class, FriendManager.class, RoomManager.class, PropManager.class,
            GameLogManager.class, WXPayManager.class, AlipayManager.class
    };

    private final Map<Class<?>, BaseManager> mManagers = new HashMap<>();
    private final List<BaseManager> mCreatedManagers = new ArrayList<>();
    private boolean mAllManagerCreated = false;
    private final CountDownLatch mInitLatch = new CountDownLatch(1);

    private volatile boolean mAppStarted = false;
    /**
     * 0 offline, 1 logged in on the WCP server.
     */
    private volatile int mOnlineState = 0;

    /**
     * Marks a field to be filled with the manager of the field's type by injectManager.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Manager {
    }

    public static AppApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // AppConfig.setUrl reads the client version through getInstance, so this runs after it is set.
        AppService.initApplication(this);
        createManagers();
        startService(new Intent(this, AppService.class));
    }

    @SuppressWarnings("unchecked")
    private void createManagers() {
        for (Class clazz : MANAGERS) {
            getManager((Class<BaseManager>) clazz);
        }
        List<BaseManager> managers;
        synchronized (this) {
            mAllManagerCreated = true;
            managers = new ArrayList<>(mCreatedManagers);
        }
        for (BaseManager manager : managers) {
            manager.onAllManagerCreated();
        }
        Logger.log(1, TAG + "->createManagers()->managers:" + managers.size());
        mInitLatch.countDown();
    }

    /**
     * Returns the one instance of clazz, creating it on the first call: its @Manager fields are
     * injected, then onManagerCreate runs.
     */
    public synchronized <T extends BaseManager> T getManager(Class<T> clazz) {
        BaseManager manager = mManagers.get(clazz);
        if (manager == null) {
            try {
                manager = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create manager " + clazz.getName(), e);
            }
            // Registered before its own hooks, so a manager that asks for this one while it is
            // being created gets this instance, not a second one.
            mManagers.put(clazz, manager);
            mCreatedManagers.add(manager);
            injectManager(manager);
            manager.onManagerCreate(this);
            if (mAllManagerCreated) {
                manager.onAllManagerCreated();
            }
        }
        return clazz.cast(manager);
    }

    /**
     * Fills every field marked @Manager in target's class and its own superclasses.
     */
    @SuppressWarnings("unchecked")
    public void injectManager(Object target) {
        Class<?> clazz = target.getClass();
        while (clazz != null && !clazz.getName().startsWith("android.") && !clazz.getName().startsWith("java.")) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Manager.class)) {
                    try {
                        field.setAccessible(true);
                        field.set(target, getManager((Class<BaseManager>) field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Blocks the calling thread until every manager is created and has had onAllManagerCreated.
     */
    public void waitToInit() {
        try {
            mInitLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isAppStarted() {
        return mAppStarted;
    }

    public void setAppStarted(boolean started) {
        this.mAppStarted = started;
    }

    public int getOnlineState() {
        return mOnlineState;
    }

    public void setOnlineState(int state) {
        this.mOnlineState = state;
    }
}
