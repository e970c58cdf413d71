/*
 * Tests MediaServlet with mocked servlet objects and a real temporary folder. Before each test,
 * init runs with a context whose real path is a fresh web folder holding an application config, so
 * the servlet's media path resolves to a media folder beside that web folder. One test posts bytes
 * and reads them back through GET, and the other checks the 404 and 400 answers. The application
 * path that init sets is static and shared, so it is cleared after every test.
 */
package app.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import app.entity.ApplicationVariables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaServletTest {

	/**
	 * The MIME type that the mocked context reports for report.docx; the GET must pass exactly
	 * this value to setContentType.
	 */
	private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final MediaServlet servlet = new MediaServlet();
	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private File media;

	@Before
	public void deploy() throws Exception {
		File web = folder.newFolder("web");
		media = new File(folder.getRoot(), "media");
		File config = new File(web, "WEB-INF" + File.separator + "resources" + File.separator + "application.properties");
		config.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(config);
		// Backslashes are doubled because Properties.load reads a backslash as an escape, so a
		// Windows path would otherwise lose its separators. The media folder does not exist yet,
		// so doPost has to create it.
		writer.write("environment=Production\nmediaPath=" + media.getPath().replace("\\", "\\\\") + "\n");
		writer.close();
		ServletConfig servletConfig = mock(ServletConfig.class);
		ServletContext context = mock(ServletContext.class);
		when(servletConfig.getServletContext()).thenReturn(context);
		// The trailing separator checks that ApplicationVariables does not add a second one when
		// it joins WEB-INF.
		when(context.getRealPath("/")).thenReturn(web.getPath() + File.separator);
		when(context.getMimeType("report.docx")).thenReturn(DOCX);
		// servlet.init(ServletConfig) stores the config and then calls the no-argument init, which
		// is where the servlet sets the application path.
		servlet.init(servletConfig);
	}

	@After
	public void undeploy() {
		// Clears the static path so that later tests in the same JVM do not read this test's
		// temporary config.
		ApplicationVariables.setApplicationPath(null);
	}

	@Test
	public void savesAndServesMedia() throws Exception {
		final byte[] content = { 80, 75, 3, 4, 0, -1, 10 };
		final ByteArrayInputStream body = new ByteArrayInputStream(content);
		// The name carries a folder part, so finding the file directly under media shows that only
		// the name part is kept.
		when(request.getParameter("fileName")).thenReturn("elsewhere" + File.separator + "report.docx");
		// read returns each byte as 0 to 255 and returns -1 only at the end, so the negative byte
		// in content is copied instead of ending the copy loop.
		when(request.getInputStream()).thenReturn(new ServletInputStream() {
			public int read() { return body.read(); }
			public boolean isFinished() { return body.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener listener) { }
		});
		servlet.doPost(request, response);
		assertArrayEquals(content, Files.readAllBytes(new File(media, "report.docx").toPath()));

		// The GET reuses the same fileName stub, so it serves the file that the POST just wrote.
		final ByteArrayOutputStream served = new ByteArrayOutputStream();
		when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
			public void write(int b) { served.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		});
		servlet.doGet(request, response);
		verify(response).setContentType(DOCX);
		assertArrayEquals(content, served.toByteArray());
	}

	@Test
	public void missingFileOrNameIsAnError() throws Exception {
		// The name is present, so the 404 comes from the file check; the null name that follows
		// takes the 400 path before any file is looked up.
		when(request.getParameter("fileName")).thenReturn("none.docx");
		servlet.doGet(request, response);
		verify(response).sendError(HttpServletResponse.SC_NOT_FOUND);
		when(request.getParameter("fileName")).thenReturn(null);
		servlet.doGet(request, response);
		verify(response).sendError(HttpServletResponse.SC_BAD_REQUEST, "fileName is missing");
		// A GET never creates the file it looks for.
		assertTrue(!new File(media, "none.docx").exists());
	}
}
