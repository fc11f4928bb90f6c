/*
 * Shows one of six full-screen guide overlays chosen by the "type" extra; a missing type marks the
 * activity active and closes it at once. The personal, personal_self, composition and record
 * layouts then place images with margins computed from the screen width, so they line up on any
 * screen. A single tap closes the guide with an upward exit animation, and flings are not handled.
 */
package com.fenteria.mystyle.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.obtazo.library.util.DisplayUtil;

/**
 * 引导界面页<br>
 *
 */
public final class GuideActivity extends AbsBaseActivity {

    private void layoutPersonal() {

        // layout RelativeLayout
        final int screenWidth = DisplayUtil.getScreenWidth();

        RelativeLayout layoutOne = (RelativeLayout) findViewById(R.id.layout_one);
        LayoutParams layoutParamsOne = (LayoutParams) layoutOne.getLayoutParams();
        // Makes the top block a square as wide as the screen.
        layoutParamsOne.height = (screenWidth - 0);
        layoutOne.requestLayout();

        ImageView imgHeart = (ImageView) findViewById(R.id.img_heart);
        // Example at 1080 px width and density 3: 155 dp is 465 px, so the margin is (1080 - 465)
        // * 2 / 5 = 246 px.
        int heartLeftMargin = (screenWidth - DisplayUtil.dpToPxInt(155)) * 2 / 5;
        LayoutParams heartLeftMarginParams = (LayoutParams) imgHeart.getLayoutParams();
        heartLeftMarginParams.leftMargin = heartLeftMargin;
        imgHeart.requestLayout();

    }

    private void layoutPersonalSelf() {

        final int screenWidth = DisplayUtil.getScreenWidth();

        RelativeLayout layoutOne = (RelativeLayout) findViewById(R.id.layout_one);
        LayoutParams layoutParamsOne = (LayoutParams) layoutOne.getLayoutParams();
        layoutParamsOne.height = (screenWidth - 0);
        layoutOne.requestLayout();

        ImageView imgHeart = (ImageView) findViewById(R.id.help_myhome_01);
        // Integer arithmetic: 1080 * 3 / 7 = 3240 / 7, truncated to 462 px.
        int heartLeftMargin = screenWidth * 3 / 7;
        LayoutParams leftParams = (LayoutParams) imgHeart.getLayoutParams();
        leftParams.leftMargin = heartLeftMargin;
        imgHeart.requestLayout();

        ImageView imgLeft = (ImageView) findViewById(R.id.img_hand_left);
        // Half the width minus 65 dp, halved: (540 - 195) / 2 = 172 px at 1080 px and density 3.
        int imgLeftParams = (int) ((screenWidth / 2 - DisplayUtil.dpToPxInt(65)) / 2);
        LayoutParams leftMarginParams = (LayoutParams) imgLeft.getLayoutParams();
        leftMarginParams.leftMargin = imgLeftParams;
        imgLeft.requestLayout();

        ImageView imgRight = (ImageView) findViewById(R.id.img_hand_right);
        // The right side is all integer arithmetic before the float assignment, so (540 - 366) / 2
        // is already 87 with any fraction dropped.
        float imgRightParams = (screenWidth / 2 - DisplayUtil.dpToPxInt(122)) / 2;
        LayoutParams rightMarginParams = (LayoutParams) imgRight.getLayoutParams();
        rightMarginParams.rightMargin = (int) imgRightParams;
        imgRight.requestLayout();
    }

    private void layoutComposition() {
        findViewById(R.id.txt_bottom_three).setVisibility(View.VISIBLE);

        // A quarter of the screen width, e.g. 270 px at 1080 px.
        final int broardWidth = DisplayUtil.getScreenWidth() / 4;
        ImageView imgShartRight = (ImageView) findViewById(R.id.picture_shart_two);
        // Places the image relative to the middle of the second quarter: 270 * 1.5 = 405, minus
        // 111 px for 37 dp, gives 294.
        int leftMargin = (int) (broardWidth * 1.5) - DisplayUtil.dpToPxInt(37);
        LayoutParams layoutParams2 = (LayoutParams) imgShartRight.getLayoutParams();
        layoutParams2.leftMargin = leftMargin;
        imgShartRight.requestLayout();

        ImageView imgShartLeft = (ImageView) findViewById(R.id.picture_shart_three);
        // Three quarters minus 140 dp: 810 - 420 = 390 px at density 3.
        int paramsWidth = broardWidth * 3 - DisplayUtil.dpToPxInt(140);
        LayoutParams layoutParams3 = (LayoutParams) imgShartLeft.getLayoutParams();
        layoutParams3.leftMargin = paramsWidth;
        imgShartLeft.requestLayout();

        ImageView imgLeft = (ImageView) findViewById(R.id.picture_shart_four);
        // Centers a 69 dp image in a quarter when it fits, (270 - 207) / 2 = 31 px; on screens too
        // narrow for that it falls back to a fixed 10 px.
        int rightMargin = broardWidth - DisplayUtil.dpToPxInt(69) > 0 ? (broardWidth - DisplayUtil
                .dpToPxInt(69)) / 2 : 10;
        LayoutParams layoutParams4 = (LayoutParams) imgLeft.getLayoutParams();
        layoutParams4.rightMargin = rightMargin;
        imgLeft.requestLayout();
    }

    private void layoutRecord() {
        // layout RelativeLayout
        final int screenWidth = DisplayUtil.getScreenWidth();
        // A third of the width against 78 dp: at 1080 px and density 3, 360 > 234, so the margin
        // is 180 - 117 = 63 px; otherwise 10 px.
        int imgLeftParams = screenWidth / 3;
        int parentWidth = (DisplayUtil.dpToPxInt(52 + 26));
        int imgLeftMarginRight = imgLeftParams > parentWidth ? imgLeftParams / 2 - parentWidth / 2
                : 10;

        ImageView imgRecordHeart = (ImageView) findViewById(R.id.record_heart);
        LayoutParams leftMarginParams = (LayoutParams) imgRecordHeart.getLayoutParams();
        leftMarginParams.rightMargin = imgLeftMarginRight;
        imgRecordHeart.requestLayout();

        LinearLayout layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        LayoutParams topMarginParams = (LayoutParams) layoutButton.getLayoutParams();
        // Puts the button row below the square area with 50 dp of space: 1080 + 150 = 1230 px.
        topMarginParams.topMargin = (screenWidth + DisplayUtil.dpToPxInt(50));
        layoutButton.requestLayout();

        LinearLayout layoutOne = (LinearLayout) findViewById(R.id.bottom_bar);
        // Start Listener
        layoutOne.getViewTreeObserver()
                .addOnPreDrawListener(new GuideLayoutListener(this, layoutOne));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        finish();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_out_to_top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageType type = (PageType) getIntent().getSerializableExtra("type");
        // With no type there is nothing to show: the activity is marked active and closed before
        // any layout is set.
        if (type == null) {
            setActive(true);
            finish();
            return;
        }
        switch (type) {
            case main:
                setContentView(R.layout.guide_ui_main);
                break;
            case personal:
                setContentView(R.layout.guide_ui_personal);
                layoutPersonal();
                break;
            case personal_self:
                setContentView(R.layout.guide_ui_persionnal_self);
                layoutPersonalSelf();
                break;
            case composition:
                setContentView(R.layout.guide_ui_composition);
                layoutComposition();
                break;
            case record:
                setContentView(R.layout.guide_ui_record);
                layoutRecord();
                break;
            case kgod:
                setContentView(R.layout.guide_ui_kgod);
                break;
        }

    }

}
