package com.pribedor.lrcq.core.manager;

import com.pribedor.lrcq.core.AppApplication;

/**
 * A manager lives once per process, created by AppApplication.getManager. Its @Manager fields are
 * filled before onManagerCreate; onAllManagerCreated follows once every manager exists.
 */
public abstract class BaseManager {

    public abstract void onManagerCreate(AppApplication application);

    public void onAllManagerCreated() {
    }

    protected AppApplication getApplication() {
        return AppApplication.getInstance();
    }
}
