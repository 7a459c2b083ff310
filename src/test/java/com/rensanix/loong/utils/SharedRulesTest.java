/*
 * Checks the shared input, money, date, country search and text filter helpers against fixed
 * examples. typeInto attaches a DecimalInputWatcher to a fresh EditText, and setText fires it, so
 * the returned text is what the watcher left. The InputFilter checks call filter() directly with
 * source, range and destination, where null keeps the input and an empty result rejects it.
 */
package com.rensanix.loong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.widget.EditText;

import com.rensanix.loong.utils.tools.CountryEntry;
import com.rensanix.loong.utils.tools.CountrySearcher;
import com.rensanix.loong.widget.DecimalInputWatcher;
import com.rensanix.loong.widget.TextInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/** The input, money and date rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private String typeInto(DecimalInputWatcher watcher, String text) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(watcher);
        edit.setText(text);
        return edit.getText().toString();
    }

    @Test
    public void decimalInputKeepsItsLimits() {
        // A leading "." gains a 0, a leading 0 is dropped, and extra decimals past 2 are cut, so
        // "1.234" becomes "1.23".
        assertEquals("0.5", typeInto(new DecimalInputWatcher(-1, 2, null), ".5"));
        assertEquals("5", typeInto(new DecimalInputWatcher(-1, 2, null), "05"));
        assertEquals("1.23", typeInto(new DecimalInputWatcher(-1, 2, null), "1.234"));
        // A first argument of 3 caps the integer part at three digits, so "1234" becomes "123".
        // The -1 above sets no such cap.
        assertEquals("123", typeInto(new DecimalInputWatcher(3, 2, null), "1234"));
    }

    @Test
    public void moneyRangeAcceptsOnlyAmountsInRange() {
        MoneyRangeFilter filter = new MoneyRangeFilter(RuntimeEnvironment.getApplication(), 0, 500);
        // Appending "0" to "50" gives 500, which is inside the 0..500 range, so null keeps it.
        assertNull(filter.filter("0", 0, 1, new SpannedString("50"), 2, 2));
        // Appending "0" to "501" would give 5010, which is over 500, so the empty result drops it
        // and a toast names the limit.
        assertEquals("", filter.filter("0", 0, 1, new SpannedString("501"), 3, 3).toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
    }

    @Test
    public void sumsAreDecimal() {
        // The delta is 0 because plain double addition gives 0.30000000000000004, so these helpers
        // must work in decimal.
        assertEquals(0.3, DoubleUtil.sum(0.1, 0.2), 0);
        assertEquals(0.1, DoubleUtil.sub(0.3, 0.2), 0);
        assertEquals(0.3, TextFormatUtil.addDoubles(0.1, 0.2), 0);
        // Grouping commas and trailing zeros are removed, so "1,234.50" becomes "1234.5".
        assertEquals("1234.5", TextFormatUtil.formatAmount("1,234.50"));
    }

    @Test
    public void dateWindows() throws Exception {
        // A gap of exactly one year counts, and one day short does not.
        assertTrue(DateUtils.isYearOrMoreApart("2020-03-15", "2021-03-15"));
        assertFalse(DateUtils.isYearOrMoreApart("2020-03-15", "2021-03-14"));
        assertEquals(-1, DateUtils.compareDates("2021-01-01", "2021-01-02"));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        assertTrue(DateUtils.isBetween(format.parse("12:00"), format.parse("10:00"), format.parse("14:00")));
        // The start bound is excluded: 10:00 is not between 10:00 and 14:00.
        assertFalse(DateUtils.isBetween(format.parse("10:00"), format.parse("10:00"), format.parse("14:00")));
    }

    @Test
    public void countriesAreFoundByNameOrCode() {
        CountrySearcher searcher = new CountrySearcher();
        CountryEntry philippines = new CountryEntry("Philippines", "+63", "philippines");
        CountryEntry china = new CountryEntry("China", "+86", "china");
        List<CountryEntry> entries = Arrays.asList(philippines, china);
        // "phil" matches by name and "+86" by dialling code, and each search returns only the
        // matching entry.
        assertEquals(Arrays.asList(philippines), searcher.searchCountries("phil", entries));
        assertEquals(Arrays.asList(china), searcher.searchCountries("+86", entries));
        assertEquals("C", searcher.getSortLetter("china"));
    }

    @Test
    public void textInputDropsEmoji() {
        TextInputFilter filter = new TextInputFilter(RuntimeEnvironment.getApplication());
        // The surrogate pair is one emoji of two chars, so the range 0..4 covers "ok" plus the
        // emoji, and only "ok" is kept.
        assertEquals("ok", filter.filter("ok\uD83D\uDC4D", 0, 4, new SpannableStringBuilder(), 0, 0).toString());
        assertNull(filter.filter("ok", 0, 2, new SpannableStringBuilder(), 0, 0));
    }
}
