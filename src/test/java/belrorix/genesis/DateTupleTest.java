/*
 * Tests conversions between date text or Date values and the comma-separated tuples of the Genesis
 * API: leading zeros are dropped one way and restored the other.
 */
package belrorix.genesis;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class DateTupleTest {

	@Test
	public void datesToTuples() {
		assertEquals("(2024,1,2,3,4,5)", BelroRixUtils.convertDateToAPITuple("2024/01/02 03:04:05"));
		assertEquals("(2024,1,2,15,4,5)",
				BelroRixUtils.convertDateToAPITuple(new GregorianCalendar(2024, 0, 2, 15, 4, 5).getTime()));
	}

	@Test
	public void tuplesToDates() {
		assertEquals("2024/01/02 03:04:05", BelroRixUtils.convertAPITupleToDate("(2024, 1, 2, 3, 4, 5)"));
		// A tuple of two parts still gives two padded fields and a trailing slash, without an
		// error.
		assertEquals("01/02/", BelroRixUtils.convertAPITupleToDate("(1, 2)"));
	}
}
