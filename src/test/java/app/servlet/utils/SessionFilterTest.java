/*
 * Tests SessionFilter with a mocked request, response, session and chain. By default they stand
 * for a page under context /app, with query a=1, requested in a session whose sessionActive
 * attribute is unset. The tests expect a redirect to the login page for plain requests and a 1001
 * error for requests marked XMLHttpRequest. They expect the chain to run for an active session or
 * for the login page itself.
 */
package app.servlet.utils;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;

public class SessionFilterTest {

	private final SessionFilter filter = new SessionFilter();
	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private final HttpSession session = mock(HttpSession.class);
	private final FilterChain chain = mock(FilterChain.class);

	@Before
	public void setUp() throws Exception {
		FilterConfig config = mock(FilterConfig.class);
		ServletContext context = mock(ServletContext.class);
		// The filter is initialised with login.jsp as its redirect page, under the context path
		// /app.
		when(config.getInitParameter("redirectURL")).thenReturn("login.jsp");
		when(config.getServletContext()).thenReturn(context);
		when(context.getContextPath()).thenReturn("/app");
		filter.init(config);
		when(request.getSession()).thenReturn(session);
		when(request.getContextPath()).thenReturn("/app");
		when(request.getRequestURI()).thenReturn("/app/secret.jsp");
		when(request.getQueryString()).thenReturn("a=1");
	}

	@Test
	public void pageWithoutSessionRedirectsToLogin() throws Exception {
		filter.doFilter(request, response, chain);
		// The expected redirect joins the context path and redirectURL, passes the requested URI
		// as url, and then appends the query string with an ampersand, because url has already
		// opened the query.
		verify(response).sendRedirect("/app/login.jsp?url=/app/secret.jsp&a=1");
		// A nested path checks that the whole URI is carried, not only its last segment.
		when(request.getRequestURI()).thenReturn("/app/dir/page.jsp");
		filter.doFilter(request, response, chain);
		verify(response).sendRedirect("/app/login.jsp?url=/app/dir/page.jsp&a=1");
		verify(chain, never()).doFilter(request, response);
	}

	@Test
	public void ajaxWithoutSessionGetsSessionExpired() throws Exception {
		when(request.getHeader("x-requested-with")).thenReturn("XMLHttpRequest");
		filter.doFilter(request, response, chain);
		// An AJAX caller gets an error status instead of a redirect, and the chain never runs.
		verify(response).sendError(1001, "Session expired");
		verify(response, never()).sendRedirect(anyString());
		verify(chain, never()).doFilter(request, response);
	}

	@Test
	public void loggedInRequestAndLoginPagePassThrough() throws Exception {
		// Only Y counts as active: with N the second call passes only because the URI is the login
		// page itself.
		when(session.getAttribute("sessionActive")).thenReturn("Y");
		filter.doFilter(request, response, chain);
		when(session.getAttribute("sessionActive")).thenReturn("N");
		when(request.getRequestURI()).thenReturn("/app/login.jsp");
		filter.doFilter(request, response, chain);
		// Two passes are expected: one for the active session and one for the login page.
		verify(chain, org.mockito.Mockito.times(2)).doFilter(request, response);
		verify(response, never()).sendRedirect(anyString());
		verify(response, never()).sendError(anyInt(), anyString());
	}
}
