package com.pribedor.lrcq;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's own TabHost shadow, whose addTab adds no indicator to the
 * TabWidget: with no method shadowed here, TabHost and its TabSpec run their real code, as
 * MainActivity needs (it reads the indicators back from the TabWidget). Named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
