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

/**
 * Wheel picker for province and town; the chosen pair goes back as "province town" in the "result"
 * extra.
 */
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

    private void updateSelection() {
        Intent localIntent;
        // With no provinces loaded, no result is set at all.
        if ((this.mProvices != null) && (this.mProvices.length > 0)) {
            localIntent = new Intent();
            try {
                localIntent.putExtra(
                        "result",
                        new StringBuilder(String.valueOf(this.mProvices[this.mViewProvince
                                .getCurrentItem()])).append(" ").append(this.mTowns[this.mViewTown.getCurrentItem()]).toString());
            } catch (Exception e) {
            }
            setResult(RESULT_OK, localIntent);
        }
    }

    private void updateTowns(WheelView paramWheelView, int paramInt) {
        ArrayList localCollection;
        if (paramInt < 4) {
            // For the first four provinces the leading list entry is skipped
            localCollection = this.cityData.getCitiesByTown(this.mProvices[paramInt]);
            // subList(1, size) throws on an empty list, so these lists must hold at least one
            // entry.
            localCollection = new ArrayList<String>(localCollection.subList(1, localCollection.size()));
            this.mTowns = ((String[]) localCollection.toArray(new String[0]));
        } else {
            localCollection = this.cityData.getTownsByProvince(this.mProvices[paramInt]);
            this.mTowns = ((String[]) localCollection.toArray(new String[0]));
        }
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(
                this, this.mTowns);
        arrayWheelAdapter.setTextSize(18);
        paramWheelView.setViewAdapter(arrayWheelAdapter);
        // Positions in localCollection match mTowns in both branches, so the "city" extra
        // preselects the right row; otherwise the first town is used.
        int index = localCollection.indexOf(intent.getStringExtra("city"));
        if (index != -1) {
            paramWheelView.setCurrentItem(index);
        } else {
            paramWheelView.setCurrentItem(0);
        }
    }

    @Override
    public void onChanged(WheelView paramWheelView, int paramInt1, int paramInt2) {
        updateTowns(this.mViewTown, paramInt2);
    }

    @Override
    public void onBackPressed() {
        // Back commits the current selection, while cancel finishes without a result.
        updateSelection();
        super.onBackPressed();
    }

    @Override
    public void onClick(View paramView) {
        if (paramView == this.mCancelView) {
            finish();
        } else if (paramView == this.mConfirmView) {
            updateSelection();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.city_choice_layout);
        intent = getIntent();
        ArrayList localCollection = cityData.getProvinces();
        this.mProvices = (String[]) localCollection.toArray(new String[0]);
        this.mViewProvince = ((WheelView) findViewById(R.id.id_province));
        this.mViewProvince.setVisibleItems(3);
        ArrayWheelAdapter<String> localArrayWheelAdapter = new ArrayWheelAdapter<String>(
                this, this.mProvices);
        localArrayWheelAdapter.setTextSize(18);
        this.mViewProvince.setViewAdapter(localArrayWheelAdapter);
        this.mViewTown = ((WheelView) findViewById(R.id.id_city));
        // The listener is registered before the initial selection because that selection is what
        // fills the town wheel; nothing else calls updateTowns.
        this.mViewProvince.addChangingListener(this);
        int index = localCollection.indexOf(intent.getStringExtra("provice"));
        if (index != -1) {
            this.mViewProvince.setCurrentItem(index);
        } else {
            // An unknown or missing "provice" extra selects index 1, not 0.
            this.mViewProvince.setCurrentItem(1);
        }
        this.mLayout = ((RelativeLayout) findViewById(R.id.ly_content));
        this.mCancelView = ((TextView) findViewById(R.id.tv_cancel));
        this.mConfirmView = ((TextView) findViewById(R.id.tv_confirm));
        this.mCancelView.setOnClickListener(this);
        this.mConfirmView.setOnClickListener(this);
        this.mLayout.setOnTouchListener(new CityTouchBlocker(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // Only touches no view consumed reach here, so tapping outside the content dismisses
        // without a result.
        finish();
        return true;
    }
}
