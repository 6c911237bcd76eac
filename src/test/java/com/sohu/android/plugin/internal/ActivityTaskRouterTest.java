/*
 * Checks that ActivityTaskRouter.forTaskAffinity hands out one router per affinity string,
 * returning the same object on repeated calls and a different one for another affinity, and that a
 * fresh router knows no top activity for a component.
 */
package com.sohu.android.plugin.internal;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTaskRouterTest {

    @Test
    public void activitiesOfOneTaskAffinityShareOneStack() {
        ActivityTaskRouter news = ActivityTaskRouter.forTaskAffinity("com.example.plugin.news");
        assertSame(news, ActivityTaskRouter.forTaskAffinity("com.example.plugin.news"));
        assertNotSame(news, ActivityTaskRouter.forTaskAffinity("com.example.plugin.video"));
        assertNull(news.findTopActivity(new ComponentName("com.example.plugin.news", "a.Main")));
    }
}
