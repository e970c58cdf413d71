package app.servlet;

import app.entity.ApplicationVariables;
import app.utils.CommonUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Saves media under the application config's mediaPath and serves it back. A POST with a fileName
 * parameter stores the request body as that file; a GET with it streams the file.
 */
public class MediaServlet extends HttpServlet {

	public void init() throws ServletException {
		//the application config lies under the web app's folder
		ApplicationVariables.setApplicationPath(getServletContext().getRealPath("/"));
	}

	//only the name part of the parameter is used; null after answering 400 when there is none
	private File mediaFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String fileName = request.getParameter("fileName");
		if (CommonUtilities.isEmpty(fileName)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "fileName is missing");
			return null;
		}
		return new File(ApplicationVariables.getMediaPath(), new File(fileName).getName());
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) >= 0) {
			out.write(buffer, 0, read);
		}
		in.close();
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		File file = mediaFile(request, response);
		if (file != null) {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			copy(request.getInputStream(), out);
			out.close();
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		File file = mediaFile(request, response);
		if (file == null) {
			return;
		}
		if (!file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType(getServletContext().getMimeType(file.getName()));
		copy(new FileInputStream(file), response.getOutputStream());
	}
}
