/*
 * Broadcast receiver owned by MainActivity that reacts to four kinds of events: a forced logout,
 * new chat or system messages, a city reset and a change of group ranking. Logout shows the
 * broadcast message and runs LogoutTask three seconds later. Message actions set the unread flag
 * and start a background refresh. The ranking actions rename or select pages that
 * RankingUpdateTask laid out, and unrecognized actions are ignored.
 */
package com.fenteria.mystyle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.ui.feed.RankingNames;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.util.TaskRunner;
import com.obtazo.library.util.ToastUtils;

import java.util.Iterator;

final class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainBroadcastReceiver(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The action is compared with equals, so an intent without an action would throw here.
        String action = intent.getAction();
        if (action.equals("action_user_logout")) {
            String message = intent.getStringExtra("message");
            ToastUtils.show2(message);
            // LogoutTask runs later on TaskRunner after 3000 ms, not inside onReceive.
            TaskRunner.postDelayed(new LogoutTask(this), 3000L);
        } else {
            if (action.equals("action_new_room_message") ||
                    action.equals("action_new_p2p_message") ||
                    action.equals("action_new_userevent_message") ||
                    action.equals("action_new_group_message") ||
                    action.equals("action_new_system_message")) {
                // Any of these five actions sets the same flag, so it records only that something
                // arrived, not which kind.
                PreferenceUtils.putBoolean("has_new_message", true);
                activity.startBackgroundRefresh();
            } else {
                if (action.equals("action_city_reset")) {
                    if (activity.rankingRules != null) {
                        Iterator iterator = activity.rankingRules.iterator();
                        while (iterator.hasNext()) {
                            RankingRule rankingRule = (RankingRule) iterator.next();
                            // Only the first rule with areaFlag 1 is renamed, to the current city
                            // plus a suffix, and the title's summary view shows the new name; the
                            // break ends the scan.
                            if (rankingRule.areaFlag == 1) {
                                rankingRule.ruleName = RankingNames.city + "榜";
                                TextView ruleNameView = (TextView) activity.titleView.findViewById(R.id.summary);
                                if (ruleNameView != null) {
                                    ruleNameView.setText(rankingRule.ruleName);
                                }
                                break;
                            }
                        }
                    }
                } else if (action.equals("action_group_rank_changed")) {
                    String ruleCode = intent.getStringExtra("ruleCode");
                    int count = activity.rankingRules.size();
                    for (int i = 0; i < count; ++i) {
                        RankingRule rankingRule = (RankingRule) activity.rankingRules.get(i);
                        if (rankingRule.ruleCode.equals(ruleCode)) {
                            // The pager holds one page before the rules, so rule i is page i + 1;
                            // e.g. a match at index 2 selects page 3. No match leaves the page
                            // unchanged.
                            activity.rankingPager.setCurrentItem(i + 1, true);
                            return;
                        }
                    }
                }
            }
        }
    }
}
