/*
 * Three composition categories as plain constants, with no fields or behaviour.
 */
package com.fenteria.mystyle.ui.composition;

public enum CompositionCategory {
    /**
     * 作品
     */
    composition,
    /**
     * 分享作品
     */
    shareComposition,
    /**
     * 收藏作品
     */
    collectionComposition;
}
