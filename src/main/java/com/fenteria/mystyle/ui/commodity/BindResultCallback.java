/*
 * Interprets the server reply to an add-platform request. Only onUpdate parses the reply;
 * onSuccess forwards to an empty hook. A reply counts as bound when its "result" is "success" and
 * its items.status is "1", and the shared last-clicked view in AccountManagementActivity is then
 * relabelled.
 */
package com.fenteria.mystyle.ui.commodity;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.ui.user.AccountManagementActivity;
import com.obtazo.library.callback.DataCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

class BindResultCallback
  implements DataCallback<String>
{
  BindResultCallback(ThirdPartyLogin owner)
  {
    this.owner = owner;
  }
  final ThirdPartyLogin owner;

  public void onSuccess(String result)
  {
    onBindStatus(result);
  }

  public void onBindStatus(String result) {
  }

  public void parseBindStatus(String result) {
    // Replies of four characters or fewer are skipped without parsing.
    if ((result != null) && (result.length() > 4)) {
      try {
        JSONObject temp = new JSONObject(result);
        if (temp.optString("result").equals("success")) {
          JSONObject items = temp.optJSONObject("items");
          // optString returns an empty string rather than null for a missing key, so the equals
          // check is what rejects a missing status.
          if ((items != null) && (items.optString("status") != null) && (items.optString("status").equals("1")) && 
            (AccountManagementActivity.lastClickedView != null))
          {
            AccountManagementActivity.lastClickedView.setText("普通绑定");
          }
        }
      }
      catch (JSONException e) {
        // A parse failure is printed and reported to analytics, and the label is left unchanged.
        e.printStackTrace();
        MobclickAgent.reportError(MApplication.getInstance(), e);
      }
    }
  }

  public void onComplete()
  {
  }

  public void onUpdate(String result)
  {
    parseBindStatus(result);
  }

  public void notifyError(String message, int code)
  {
  }
}
