/*
 * Tests LoggingUtility by swapping System.out or System.err for a capturing stream, then restoring
 * both streams and the static application path after each test. logDebug is expected to print only
 * when the application config's environment is Development. logError is expected to print the
 * exception message and the extra texts to standard error.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.entity.ApplicationVariables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingUtilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PrintStream out = System.out;
	private final PrintStream err = System.err;

	@After
	public void restore() {
		System.setOut(out);
		System.setErr(err);
		ApplicationVariables.setApplicationPath(null);
	}

	private String debugOutput(String environment) throws Exception {
		// A null environment writes no config and leaves the application path unset, which
		// getDebuggingMode treats as debugging off.
		if (environment != null) {
			ApplicationVariables.setApplicationPath(folder.getRoot().getPath());
			File config = new File(ApplicationVariables.getApplicationConfigPath());
			config.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(config);
			writer.write("environment=" + environment + "\n");
			writer.close();
		}
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush is on so that the text is in captured before it is read.
		System.setOut(new PrintStream(captured, true));
		LoggingUtility.logDebug("debug message");
		System.setOut(out);
		return captured.toString();
	}

	@Test
	public void logDebugPrintsOnlyInDevelopment() throws Exception {
		assertEquals("", debugOutput(null));
		assertEquals("", debugOutput("Production"));
		String printed = debugOutput("Development");
		assertTrue(printed, printed.contains("debug message"));
		// The output names the calling method, debugOutput, which is the one that called logDebug.
		assertTrue(printed, printed.contains("Method:debugOutput"));
	}

	@Test
	public void logErrorPrintsToStandardError() {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		LoggingUtility.logError(new Exception("broken"), "useful one", "useful two");
		String printed = captured.toString();
		assertTrue(printed, printed.contains("Message thrown:broken"));
		assertTrue(printed, printed.contains("useful one") && printed.contains("useful two"));
	}
}
