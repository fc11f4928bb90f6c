/*
 * Applies a fresh list of ranking rules to MainActivity. It stores them, renames city rules and
 * picks the starting page, then updates the title view, pager adapter, page indicator and pager.
 */
package com.fenteria.mystyle.ui;

import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.ui.adapter.RankingPagerAdapter;
import com.fenteria.mystyle.ui.feed.RankingNames;

import java.util.ArrayList;

class RankingUpdateTask implements Runnable {
    final MainActivity mainActivity;
    final ArrayList rankingRules;

    RankingUpdateTask(final MainActivity activity, final ArrayList rules) {
        super();
        mainActivity = activity;
        rankingRules = rules;
    }

    @Override
    public void run() {
        // Stops here for a finishing activity, so none of its views are touched.
        if (mainActivity.isFinishing()) {
            return;
        }
        int count = rankingRules.size();
        // With an empty list the activity keeps its old rules and page, yet the views still get
        // the empty list and the indicator a count of 1.
        if (count > 0) {
            mainActivity.rankingRules = rankingRules;
            mainActivity.currentPage = 0;
            for (int i = 0; i < count; i++) {
                RankingRule rule = (RankingRule) rankingRules.get(i);
                if (rule.areaFlag == 1) {
                    rule.ruleName = RankingNames.cityName() + "榜";
                }
                if (rule.isTop) {
                    // Page 0 precedes the rules, so rule i is page i + 1, and the last isTop rule
                    // wins; e.g. isTop at indexes 1 and 3 of four rules selects page 4 of five.
                    mainActivity.currentPage = (i + 1);
                }
            }
        }
        if (mainActivity.titleView != null) {
            mainActivity.titleView.setRankings(rankingRules, mainActivity.currentPage);
        }
        // The adapter is created once; later runs only replace its rules.
        if (mainActivity.pagerAdapter == null) {
            mainActivity.pagerAdapter = new RankingPagerAdapter(
                    mainActivity.getFragmentManager());
            mainActivity.pagerAdapter.setRules(rankingRules);
            if (mainActivity.rankingPager != null) {
                mainActivity.rankingPager.setAdapter(mainActivity.pagerAdapter);
            }
        } else {
            mainActivity.pagerAdapter.setRules(rankingRules);
        }
        if (mainActivity.pageIndicator != null) {
            mainActivity.pageIndicator.setCount(count + 1);
        }
        if (mainActivity.rankingPager != null) {
            mainActivity.rankingPager.setCurrentItem(mainActivity.currentPage, false);
        }
    }
}
