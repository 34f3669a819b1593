package com.pribedor.lrcq.ui.main;

import static org.junit.Assert.assertEquals;

import com.pribedor.lrcq.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void opensOnTheHomeTab() throws Exception {
        startAndLogIn("13900000101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("idle", new Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        android.support.v4.app.FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        assertEquals(2, host.getCurrentTab());
        assertEquals(5, host.getTabWidget().getTabCount());
    }
}
