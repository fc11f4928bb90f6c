/*
 * Kinds of upload, held in FenteriaRequest.uploadType.
 */
package com.fenteria.mystyle.abs;

public enum UploadType {
    chat, photo, composition, head
}
