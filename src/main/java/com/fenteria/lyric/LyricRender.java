package com.fenteria.lyric;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view that LyricController feeds: it is handed the lyric on each tick (null to clear) and the
 * current play time.
 */
public interface LyricRender {
	void rend(Lyric lyric);

	void setCurrentTime(long currentTime);

	View getView();

	void setVisibility(int visibility);

	ViewGroup.LayoutParams getLayoutParams();

	void requestLayout();

	void setDrawOnTop(boolean isDrawOnTop);

	void setDrawWholeSentence(boolean isDrawWholeSentence);

	void setDrawSimpleSentence(boolean isDrawSimpleSentence);

	void setLyricColor(int textColor1, int strokeColor1, int textColor2, int strokeColor2);
}
