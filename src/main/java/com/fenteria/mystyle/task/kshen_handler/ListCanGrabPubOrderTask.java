/*
 * Fetches the published orders a god can currently grab from kGodHandler/listCanGrabPubOrder and
 * turns the reply's items.orders array into KGodPubOrder objects. The task is bound to a
 * Refreshable view, and ListCanGrabPubOrderRequest carries the player id.
 */
package com.fenteria.mystyle.task.kshen_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;
import com.fenteria.mystyle.abs.ReFreshListTask;
import com.fenteria.mystyle.model.kshen.KGodPubOrder;
import com.obtazo.library.interfaces.Refreshable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCanGrabPubOrderTask extends
		ReFreshListTask<KGodPubOrder> {

	public ListCanGrabPubOrderTask(Refreshable listView,
			FenteriaRequest request) {
		super(listView, request);
	}

	@Override
	protected String getApiMethodName() {
		return "kGodHandler/listCanGrabPubOrder";
	}

	@Override
	protected ArrayList<KGodPubOrder> praseJson(JSONObject jsonObject)
			throws Throwable {
		final ArrayList<KGodPubOrder> pubOrders = new ArrayList<KGodPubOrder>();
		JSONObject itemObject = jsonObject.optJSONObject("items");
		if (itemObject != null) {
			JSONArray array = itemObject.optJSONArray("orders");
			// No length check is needed: an empty array skips the loop, and a missing items or
			// orders returns the empty list created above.
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					KGodPubOrder order = new KGodPubOrder(array.optJSONObject(i));
					pubOrders.add(order);
				}
			}
		}
		return pubOrders;
	}

	@Override
	protected void init() {
		super.init();
		needToast = true;
	}
	
	public static class ListCanGrabPubOrderRequest extends FenteriaRequest {

		public String playerId;

		public ListCanGrabPubOrderRequest(String playerId) {
			this.playerId = playerId;
		}
	}

}
