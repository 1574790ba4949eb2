/*
 * Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview, not served): the scroll direction.
 */
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL
}
