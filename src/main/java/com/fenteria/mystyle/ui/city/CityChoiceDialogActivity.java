/*
 * A dialog-style picker for a province and a town on two wheels, which returns "province town" as
 * the "result" extra. onCreate loads the provinces from CityDatabase, fills the province wheel and
 * sets its starting row from the "provice" extra. Each province change runs onChanged, which
 * rebuilds the town wheel and mTowns and preselects the "city" extra. The result is set on confirm
 * or back. Cancel, or a touch that reaches the activity outside the content layout, closes the
 * picker without setting a result.
 */
package com.fenteria.mystyle.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.utils.CityDatabase;
import com.fenteria.mystyle.widget.ArrayWheelAdapter;
import com.fenteria.mystyle.widget.OnWheelChangedListener;
import com.fenteria.mystyle.widget.WheelView;

import java.util.ArrayList;

public final class CityChoiceDialogActivity extends AbsBaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private CityDatabase cityData = new CityDatabase();
    private String mProvices[];
    private String mTowns[];
    private WheelView mViewProvince;
    private WheelView mViewTown;
    private RelativeLayout mLayout;
    private TextView mConfirmView;
    private TextView mCancelView;
    private Intent intent;

    /**
     * Sets a result only when provinces were loaded. It joins the strings at both wheels' current
     * rows with one space. If building the string throws, the exception is ignored and RESULT_OK
     * is still set, with an Intent that has no "result" extra.
     */
    private void updateSelection() {
        Intent resultIntent;
        if ((this.mProvices != null) && (this.mProvices.length > 0)) {
            resultIntent = new Intent();
            try {
                resultIntent.putExtra(
                        "result",
                        new StringBuilder(String.valueOf(this.mProvices[this.mViewProvince
                                .getCurrentItem()])).append(" ").append(this.mTowns[this.mViewTown.getCurrentItem()]).toString());
            } catch (Exception e) {
            }
            setResult(RESULT_OK, resultIntent);
        }
    }

    private void updateTowns(WheelView wheelView, int provinceIndex) {
        ArrayList towns;
        if (provinceIndex < 4) {
            // For the first four provinces the leading list entry is skipped
            towns = this.cityData.getCitiesByTown(this.mProvices[provinceIndex]);
            towns = new ArrayList<String>(towns.subList(1, towns.size()));
            this.mTowns = ((String[]) towns.toArray(new String[0]));
        } else {
            towns = this.cityData.getTownsByProvince(this.mProvices[provinceIndex]);
            this.mTowns = ((String[]) towns.toArray(new String[0]));
        }
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
                this, this.mTowns);
        // Uses the same text size as the province wheel.
        arrayWheelAdapter.setTextSize(18);
        wheelView.setViewAdapter(arrayWheelAdapter);
        // Positions in towns match mTowns in both branches, so the "city" extra
        // preselects the right row; otherwise the first town is used.
        int index = towns.indexOf(intent.getStringExtra("city"));
        if (index != -1) {
            wheelView.setCurrentItem(index);
        } else {
            wheelView.setCurrentItem(0);
        }
    }

    /**
     * Only the province wheel registers this listener, so newValue is a province index and
     * oldValue is not needed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateTowns(this.mViewTown, newValue);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so back confirms the current
        // choice like the confirm button does.
        updateSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == this.mCancelView) {
            // Finishing without setResult leaves the Android default, RESULT_CANCELED, for the
            // caller.
            finish();
        } else if (v == this.mConfirmView) {
            updateSelection();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_choice_layout);
        intent = getIntent();
        ArrayList provinces = cityData.getProvinces();
        this.mProvices = (String[]) provinces.toArray(new String[0]);
        this.mViewProvince = ((WheelView) findViewById(R.id.id_province));
        this.mViewProvince.setVisibleItems(3);
        ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
                this, this.mProvices);
        provinceAdapter.setTextSize(18);
        this.mViewProvince.setViewAdapter(provinceAdapter);
        this.mViewTown = ((WheelView) findViewById(R.id.id_city));
        // Registered before the initial row is set. onChanged is the only code here that fills the
        // town wheel and mTowns, which updateSelection reads.
        this.mViewProvince.addChangingListener(this);
        int index = provinces.indexOf(intent.getStringExtra("provice"));
        if (index != -1) {
            this.mViewProvince.setCurrentItem(index);
        } else {
            // With no match for the "provice" extra, the second province (index 1) is selected.
            this.mViewProvince.setCurrentItem(1);
        }
        this.mLayout = ((RelativeLayout) findViewById(R.id.ly_content));
        this.mCancelView = ((TextView) findViewById(R.id.tv_cancel));
        this.mConfirmView = ((TextView) findViewById(R.id.tv_confirm));
        this.mCancelView.setOnClickListener(this);
        this.mConfirmView.setOnClickListener(this);
        // Touches on the content are consumed, so only touches outside it reach onTouchEvent and
        // close the dialog.
        this.mLayout.setOnTouchListener(new CityTouchBlocker(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
