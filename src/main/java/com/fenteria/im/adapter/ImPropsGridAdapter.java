/*
 * Shows a grid of items that are either props (PropsBox) or special products (SpecailProduct),
 * each with a square cover at half the screen width, a name and a price. Prop prices come in
 * diamonds (钻), either the sign price or the unit price depending on the flag given to the
 * constructor. Product prices come in yuan (元). Items of any other model type leave the recycled
 * row's old content in place.
 */
package com.fenteria.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.model.box.SpecailProduct;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.util.DipUtil;

/**
 * 聊天道具列表
 */
public class ImPropsGridAdapter extends AbsAdapter<AbsModel> {

	/**
	 * Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen, used for both
	 * sides of the cover.
	 */
	private int width = DipUtil.getScreenWidth() >> 1;
	/**
	 * Chooses which prop price is shown: true shows signPrice, false shows unitPrice.
	 */
	private boolean checkStatus;

	public ImPropsGridAdapter(boolean checkStauts) {
		checkStatus = checkStauts;
	}

	private static final class ImPropsHolder {
		public ImageView prop_cover;
		public TextView prop_name;
		public TextView prop_price;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup viewGroup) {
		ImPropsHolder holder = null;
		if (null == convertView) {
			holder = new ImPropsHolder();
			convertView = View.inflate(viewGroup.getContext(), R.layout.activity_im_props_grid_list_item_layout, null);
			holder.prop_cover = (ImageView) convertView.findViewById(R.id.prop_cover);
			holder.prop_name = (TextView) convertView.findViewById(R.id.prop_name);
			holder.prop_price = (TextView) convertView.findViewById(R.id.prop_price);
			// Sizing the cover only when a row is first inflated is enough, because recycled rows
			// keep their square layout.
			ViewGroup.LayoutParams params = holder.prop_cover.getLayoutParams();
			params.width = params.height = width;
			holder.prop_cover.requestLayout();
			convertView.setTag(holder);
		} else {
			holder = (ImPropsHolder) convertView.getTag();
		}
		AbsModel model = getItem(postion);
		if (model instanceof PropsBox) {
			PropsBox box = (PropsBox) model;
			loadImage(holder.prop_cover, postion, FileUtil.getMediaUrl(box.minImageUrl), R.drawable.icon_defaultuser);
			holder.prop_name.setText(box.name);
			if (checkStatus) {
				holder.prop_price.setText(box.signPrice + "钻");
			} else {
				holder.prop_price.setText(box.unitPrice + "钻");
			}
		} else if (model instanceof SpecailProduct) {
			SpecailProduct product = (SpecailProduct) model;
			holder.prop_name.setText(product.product_name);
			holder.prop_price.setText(product.product_price + "元");
			loadImage(holder.prop_cover, postion, FileUtil.getMediaUrl(product.image_url), R.drawable.icon_defaultuser);
		}
		return convertView;
	}

}
