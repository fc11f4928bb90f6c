package com.fenteria.mystyle.ui;

import static org.junit.Assert.assertEquals;

import com.fenteria.mystyle.model.RankingRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Ranking rules from the gateway become the main screen's pages: the trends page, then one per rule. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static RankingRule rule(String code, String name, boolean top) {
        RankingRule rule = new RankingRule();
        rule.ruleCode = code;
        rule.ruleName = name;
        rule.isTop = top;
        return rule;
    }

    @Test
    public void rankingRulesFillThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<RankingRule> rules = new ArrayList<RankingRule>();
        rules.add(rule("week", "周榜", false));
        rules.add(rule("new", "新人榜", true));

        activity.onUpdate(rules);
        ShadowLooper.idleMainLooper();

        assertEquals(3, activity.rankingPager.getAdapter().getCount());
        // The top rule's page (index 2, after the trends page) is the one shown.
        assertEquals(2, activity.rankingPager.getCurrentItem());
        assertEquals(rules, activity.rankingRules);
    }
}
