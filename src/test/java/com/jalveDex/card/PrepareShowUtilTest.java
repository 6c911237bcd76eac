/*
 * Checks that PrepareShowUtil calls prepareShow only on cards that implement PrepareShowAble, and
 * that it skips plain cards and null without throwing.
 */
package com.jalveDex.card;

import static org.junit.Assert.assertEquals;

import com.jalveDex.theme.BaseThemeConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PrepareShowUtilTest {
    /**
     * Log that AdCard writes to; the inner classes are not static, so they reach it through the
     * test instance.
     */
    private final List<String> prepared = new ArrayList<>();

    /**
     * Minimal concrete card with an empty applyTheme, used as the card that must not be prepared.
     */
    class PlainCard extends BaseCard<String> {
        @Override
        public void applyTheme(BaseThemeConfig themeConfig) {
        }
    }

    class AdCard extends PlainCard implements PrepareShowAble {
        @Override
        public void prepareShow() {
            prepared.add("ad");
        }
    }

    @Test
    public void onlyCardsThatAskForItArePreparedBeforeShowing() {
        PrepareShowUtil.prepareShow(new AdCard());
        PrepareShowUtil.prepareShow(new PlainCard());
        PrepareShowUtil.prepareShow(null);
        // Only one entry: the plain card and the null added nothing.
        assertEquals(List.of("ad"), prepared);
    }
}
