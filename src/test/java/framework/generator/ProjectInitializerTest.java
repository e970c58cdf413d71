/*
 * Tests the ProjectInitializer window by building it on the event thread, collecting every
 * component and driving its fields and buttons directly. OK is pressed on the event thread while a
 * helper thread answers each dialog it opens and records the messages in order. The tests check
 * the files written under the project's web folder, that a rerun keeps an edited file but rewrites
 * a deleted web.xml, which inputs are refused, and the key filter of the timeout field. The
 * application path is static and is cleared after each test.
 */
package framework.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.entity.ApplicationVariables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real window; needs a display (xvfb-run).
 */
public class ProjectInitializerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ProjectInitializer window;
	private final List<Component> components = new ArrayList<Component>();

	@Before
	public void openWindow() throws Exception {
		// Swing components are built on the event thread, and invokeAndWait makes the window ready
		// before any test body runs.
		SwingUtilities.invokeAndWait(() -> {
			window = new ProjectInitializer();
			collect(window.getContentPane());
		});
	}

	@After
	public void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
		ApplicationVariables.setApplicationPath(null);
	}

	/**
	 * Walks the component tree depth first, so buttons and fields in nested panels are found too.
	 */
	private void collect(Container container) {
		for (Component component : container.getComponents()) {
			components.add(component);
			if (component instanceof Container) {
				collect((Container) component);
			}
		}
	}

	private AbstractButton button(String text) {
		for (Component component : components) {
			// Returns the first button with exactly that text; check boxes and radio buttons
			// count, since they extend AbstractButton.
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
		}
		throw new AssertionError("no " + text);
	}

	//the path field starts empty, the timeout field with 60
	private JTextField field(String initialText) {
		for (Component component : components) {
			// Matches on the field's current text, so after setText a field has to be looked up by
			// its new text, as the refusal test does.
			if (component instanceof JTextField && initialText.equals(((JTextField) component).getText())) {
				return (JTextField) component;
			}
		}
		throw new AssertionError("no field holding " + initialText);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Presses OK and answers the dialogs that it opens: notes each message and cancels the chooser. */
	private List<String> pressOK() throws Exception {
		final List<String> dialogs = new ArrayList<String>();
		// doClick blocks the event thread while a modal dialog is open, so the dialogs must be
		// answered from another thread; its invokeAndWait calls still run because a modal dialog
		// keeps pumping events.
		Thread answerer = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window shown : Window.getWindows()) {
							// Skips the main window and searches only other windows that are
							// showing, such as dialogs.
							if (shown.isShowing() && shown != window && shown instanceof Container) {
								List<Component> inside = new ArrayList<Component>();
								inside.add(shown);
								// inside grows while it is walked, which gives a breadth-first
								// search without recursion.
								for (int i = 0; i < inside.size(); i++) {
									Component component = inside.get(i);
									if (component instanceof JOptionPane) {
										dialogs.add(String.valueOf(((JOptionPane) component).getMessage()));
										((JOptionPane) component).setValue(JOptionPane.OK_OPTION);
									} else if (component instanceof JFileChooser) {
										dialogs.add("chooser");
										((JFileChooser) component).cancelSelection();
									} else if (component instanceof Container) {
										inside.addAll(Arrays.asList(((Container) component).getComponents()));
									}
								}
							}
						}
					});
				}
			} catch (Exception stopped) {
			}
		});
		answerer.start();
		// Returns only after OK's handler, and every dialog it opened, has finished.
		SwingUtilities.invokeAndWait(() -> button("OK").doClick());
		// The interrupt makes sleep or invokeAndWait throw, which ends the loop; join then waits
		// so that dialogs is complete when it is returned.
		answerer.interrupt();
		answerer.join();
		return dialogs;
	}

	@Test
	public void okWritesTheProjectFilesAndKeepsThemOnRerun() throws Exception {
		File project = folder.newFolder("project");
		// An empty build.xml is enough for the folder to be accepted as a project.
		new File(project, "build.xml").createNewFile();
		field("60").setText("45");
		field("").setText(project.getPath());
		// Unchecking Media Servlet leaves its servlet out of web.xml; the empty list means OK
		// opened no dialog.
		button("Media Servlet").setSelected(false);
		assertEquals(new ArrayList<String>(), pressOK());

		File webInf = new File(project, "web" + File.separator + "WEB-INF");
		String webXml = read(new File(webInf, "web.xml"));
		assertTrue(webXml, webXml.contains("<filter-class>app.servlet.utils.SessionFilter</filter-class>"));
		assertTrue(webXml, webXml.contains("<param-value>login.jsp</param-value>"));
		assertTrue(webXml, webXml.contains("<url-pattern>*.jsp</url-pattern>"));
		assertTrue(webXml, webXml.contains("<session-timeout>45</session-timeout>"));
		assertFalse(webXml, webXml.contains("MediaServlet"));

		Properties application = new Properties();
		application.load(new FileInputStream(ApplicationVariables.getApplicationConfigPath()));
		assertEquals("KLM", application.getProperty("site"));
		assertEquals("Development", application.getProperty("environment"));
		File english = new File(ApplicationVariables.getEnglishLanguageConfigPath());
		// Both language files start with the same first key.
		assertTrue(read(english).startsWith("Core.Message.LoginFailed="));
		assertTrue(read(new File(ApplicationVariables.getChineseLanguageConfigPath())).startsWith("Core.Message.LoginFailed="));
		// Each site and environment pair gets its own interface manager config, with the same port
		// and material manager.
		for (String site : new String[] { "KLM", "TJN" }) {
			for (String environment : new String[] { "Development", "Production", "Testing" }) {
				Properties im = new Properties();
				im.load(new FileInputStream(new File(ApplicationVariables.getInterfaceManagerConfigPath(),
						site + File.separator + environment + ".properties")));
				assertEquals("11699", im.getProperty("port"));
				assertEquals("MatlMgr_EISV", im.getProperty("matlMgr"));
			}
		}

		// After one file is edited and web.xml deleted, the rerun keeps the edited file and writes
		// web.xml again, now with MediaServlet mapped to /Media.
		FileWriter writer = new FileWriter(english);
		writer.write("edited");
		writer.close();
		new File(webInf, "web.xml").delete();
		button("Media Servlet").setSelected(true);
		pressOK();
		assertEquals("edited", read(english));
		webXml = read(new File(webInf, "web.xml"));
		assertTrue(webXml, webXml.contains("<servlet-class>app.servlet.MediaServlet</servlet-class>"));
		assertTrue(webXml, webXml.contains("<url-pattern>/Media</url-pattern>"));
	}

	@Test
	public void emptyPathNoBuildFileOrNoTimeoutIsRefused() throws Exception {
		// With no path, OK shows a message and then opens the folder chooser, which the answerer
		// cancels.
		assertEquals(Arrays.asList("Please select project folder!", "chooser"), pressOK());

		File notAProject = folder.newFolder("notAProject");
		field("").setText(notAProject.getPath());
		assertEquals(Arrays.asList("This is not a netbean project file! please select again!", "chooser"), pressOK());
		// A refused folder gets no web folder.
		assertFalse(new File(notAProject, "web").exists());

		File project = folder.newFolder("project");
		new File(project, "build.xml").createNewFile();
		// The path field now holds notAProject's path, so it is found by that text.
		field(notAProject.getPath()).setText(project.getPath());
		field("60").setText("");
		// An empty timeout gives only a message, with no chooser, and nothing is written.
		assertEquals(Arrays.asList("Please enter a valid session timeout!"), pressOK());
		assertFalse(new File(project, "web").exists());
	}

	@Test
	public void timeoutFieldTakesOnlyDigitsAndBackspace() {
		JTextField timeout = field("60");
		for (char typed : new char[] { 'a', '7', '\b', '-' }) {
			// Builds a KEY_TYPED event and hands it to each listener directly.
			KeyEvent event = new KeyEvent(timeout, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, typed);
			for (KeyListener listener : timeout.getKeyListeners()) {
				listener.keyTyped(event);
			}
			// Letters and the minus sign are consumed while digits and backspace pass; the
			// assertion message names the typed character.
			assertEquals(String.valueOf(typed), typed == 'a' || typed == '-', event.isConsumed());
		}
	}
}
