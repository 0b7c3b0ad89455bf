/*
 * Stand-in for ConvenientBanner's holder creator (com.bigkoo:convenientbanner, not served here):
 * makes one page holder (a {@link CBPageAdapter.Holder}) per banner page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
