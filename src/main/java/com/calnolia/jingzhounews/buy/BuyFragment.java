/*
 * Reuses ShoppingFragment unchanged under the buy package; it adds no members of its own.
 */
package com.calnolia.jingzhounews.buy;

import com.calnolia.jingzhounews.video.ShoppingFragment;

public class BuyFragment extends ShoppingFragment {
}
