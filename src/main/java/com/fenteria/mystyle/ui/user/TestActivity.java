/*
 * Shows the compatibility layout, lets CompatibilityTester set up its views and titles the bar for
 * compatibility checking.
 */
package com.fenteria.mystyle.ui.user;

import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

public class TestActivity extends AbsBaseActivity{
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_compatibility);
		//兼容性测试
		CompatibilityTester comp=new CompatibilityTester(this);
		comp.initViews();
		
		TextView barText=(TextView)this.findViewById(R.id.barTextCenter);
		barText.setText("兼容性检测");
	}

}
