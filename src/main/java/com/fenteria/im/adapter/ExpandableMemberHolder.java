package com.fenteria.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the avatar and name views of one expandable member row.
 */
final class ExpandableMemberHolder {
  ImageView avatar;

  TextView name;
}
