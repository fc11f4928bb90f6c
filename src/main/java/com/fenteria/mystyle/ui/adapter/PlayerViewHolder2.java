/*
 * Caches the avatar and nickname views of one player row, together with its owning adapter.
 */
package com.fenteria.mystyle.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PlayerViewHolder2 {
    final PlayerAdapter adapter;
    ImageView avatar;
    TextView nickname;

    PlayerViewHolder2(PlayerAdapter adapter) {
        this.adapter = adapter;
    }
}
