/*
 * Tests ClassModifier.updateClassFileWithStringCoding on ClassModifierFixture. Valid source with a
 * new return value must replace the class file on disk. Source for another class, or source that
 * does not compile, must be refused.
 */
package eva.mechanism.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ClassModifierTest {

	private static String coding(String result) {
		return "package eva.mechanism.autoupdate;\n"
				+ "public class ClassModifierFixture {\n"
				+ "	public String result() {\n"
				+ "		return \"" + result + "\";\n"
				+ "	}\n"
				+ "}\n";
	}

	@Test
	public void replacesTheClassFile() throws Exception {
		// nanoTime makes the expected result differ from any earlier run, so a stale class file
		// cannot pass.
		String result = "replaced at " + System.nanoTime();
		assertTrue(ClassModifier.updateClassFileWithStringCoding(ClassModifierFixture.class, coding(result)));
		URL classes = ClassModifierFixture.class.getProtectionDomain().getCodeSource().getLocation();
		// With no parent, this loader reads the class file from disk instead of reusing the copy
		// already loaded by the test's loader.
		URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, null);
		Class<?> replaced = fresh.loadClass(ClassModifierFixture.class.getName());
		assertEquals(result, replaced.getMethod("result").invoke(replaced.getDeclaredConstructor().newInstance()));
		fresh.close();
	}

	@Test
	public void refusesOtherClassesAndBrokenCoding() throws Exception {
		assertThrows(Exception.class,
				() -> ClassModifier.updateClassFileWithStringCoding(ClassModifierFixture.class, "public class Other {}"));
		// Removing the closing braces leaves source that cannot compile, which gives false; the
		// wrong class name throws instead.
		assertFalse(ClassModifier.updateClassFileWithStringCoding(ClassModifierFixture.class,
				coding("unfinished").replace("}\n}", "")));
	}
}
