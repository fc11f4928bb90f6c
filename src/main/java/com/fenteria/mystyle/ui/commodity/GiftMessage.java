/*
 * Holds one queued popup entry: a text label plus an optional image file, which stays null for
 * text-only entries.
 */
package com.fenteria.mystyle.ui.commodity;

import java.io.File;

final class GiftMessage
{
  public String label;
  public File image;

  public GiftMessage(String label)
  {
    this.label = label;
  }

  public GiftMessage(String label, File image) {
    this.label = label;
    this.image = image;
  }
}
