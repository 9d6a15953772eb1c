/*
 * Orders VerticalViewPager.a items by ascending b; for example, b values of 3 and 5 give -2, so
 * the first item sorts earlier.
 */
package unnamed;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.Comparator;

public final class ViewPagerItemComparator implements Comparator<VerticalViewPager.a> {

    @Override
    public int compare(VerticalViewPager.a first, VerticalViewPager.a second) {
        // This is plain int subtraction, so a difference outside the int range wraps its sign.
        return first.b - second.b;
    }
}
