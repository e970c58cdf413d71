/*
 * Tests the static helpers of CommonUtilities on ordinary and null input: emptiness checks for
 * strings, objects and lists, replacing null-like text, number and date-time checks, and date
 * formatting.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CommonUtilitiesTest {

	@Test
	public void isEmptyOfEachKind() {
		assertTrue(CommonUtilities.isEmpty((String) null));
		assertTrue(CommonUtilities.isEmpty(""));
		// A single space is not empty, so isEmpty does not trim.
		assertFalse(CommonUtilities.isEmpty(" "));
		assertTrue(CommonUtilities.isEmpty((Object) null));
		assertFalse(CommonUtilities.isEmpty(new Object()));
		assertTrue(CommonUtilities.isEmpty(new ArrayList<String>()));
		assertFalse(CommonUtilities.isEmpty(Arrays.asList("a")));
	}

	@Test
	public void replaceNull() {
		assertEquals("", CommonUtilities.replaceNull(null));
		// replaceNull trims its input and turns the text NULL into an empty string; passing false
		// keeps the spaces.
		assertEquals("", CommonUtilities.replaceNull(" NULL "));
		assertEquals("a b", CommonUtilities.replaceNull(" a b "));
		assertEquals(" a ", CommonUtilities.replaceNull(" a ", false));
		// replaceNullWith puts a dash in place of an empty string.
		assertEquals("-", CommonUtilities.replaceNullWith(""));
		assertEquals("a", CommonUtilities.replaceNullWith("a"));
	}

	@Test
	public void checksOfGoodAndBadInput() {
		assertTrue(CommonUtilities.isNumeric("-42"));
		// isNumeric accepts a sign but not a decimal point.
		assertFalse(CommonUtilities.isNumeric("4.2"));
		assertFalse(CommonUtilities.isNumeric(null));
		assertTrue(CommonUtilities.isDouble("4.2"));
		assertFalse(CommonUtilities.isDouble("four"));
		assertFalse(CommonUtilities.isDouble(null));
		assertTrue(CommonUtilities.isDateTime("2024/01/02 03:04:05"));
		// isDateTime expects slashes and a time part, so dashes with no time fail.
		assertFalse(CommonUtilities.isDateTime("2024-01-02"));
		assertFalse(CommonUtilities.isDateTime(null));
	}

	@Test
	public void formatDate() {
		// GregorianCalendar months start at index 0, and formatDate uses a 24-hour clock, so hour
		// 15 stays 15.
		assertEquals("2024/01/02 15:04:05",
				CommonUtilities.formatDate(new GregorianCalendar(2024, 0, 2, 15, 4, 5).getTime()));
		assertNull(CommonUtilities.formatDate(null));
	}
}
