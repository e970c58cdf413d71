/*
 * Guards requests by the session's login marker: a session whose "sessionActive" attribute equals
 * "Y" passes straight to the chain. Other requests go through only when they target the configured
 * redirect page or the context root. The rest are redirected there with the original path carried
 * in a url parameter, or given error 1001 when sent by XMLHttpRequest. init must run before
 * doFilter, since it sets the redirect target.
 */
package app.servlet.utils;

import app.utils.CommonUtilities;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SessionFilter implements Filter {

	/**
	 * Filter that checks if session is set. If not, redirect.
	 */
	private String redirectURL = null;
	public static String redirectURLGlobal = null;

	public void init(FilterConfig config) throws ServletException{
		redirectURL = config.getInitParameter("redirectURL");
		// Shared across the class; destroy clears only the instance field, so this value stays
		// set.
		redirectURLGlobal = config.getServletContext().getContextPath()+ "/" + redirectURL;
	}
	public void destroy(){
		redirectURL = null;
	}

	public void doFilter(ServletRequest srequest, ServletResponse sresponse, FilterChain chain) throws IOException,
	ServletException {

		HttpServletRequest request = (HttpServletRequest) srequest;
		HttpServletResponse response = (HttpServletResponse) sresponse;

		String loggedOn = (String)request.getSession().getAttribute("sessionActive");
		boolean loggedin = true;
		// Only the exact value "Y" counts as logged in.
		if(loggedOn == null || loggedOn.equals("") || !loggedOn.equals("Y")){
			loggedin = false;
		}
		if (!loggedin){
			String requestURI = request.getRequestURI();
			String context = request.getContextPath();
			// Strips the context path, e.g. context "/app" and URI "/app/pages/home.jsp" give
			// "/pages/home.jsp".
			requestURI= requestURI.substring(requestURI.indexOf(context)+context.length(), requestURI.length());

			if(!requestURI.contains(redirectURL) && !requestURI.equalsIgnoreCase(redirectURL)&& !requestURI.equalsIgnoreCase("/")){
				String[] tmpStr = requestURI.split("\\./");

				// With redirectURL "login.jsp", this yields
				// "/app/login.jsp?url=/app/pages/home.jsp"; the split keeps only the text after
				// the last "./".
				String redirect = context + "/" + redirectURL+ "?url="+context+tmpStr[tmpStr.length-1];
				if(!CommonUtilities.isEmpty(request.getQueryString())){
					redirect = redirect + "&" + request.getQueryString();
				}

				// Ajax callers get an error status instead of a redirect page they could not
				// follow.
				if (request.getHeader("x-requested-with") != null  && request.getHeader("x-requested-with").equalsIgnoreCase("XMLHttpRequest")) {
					//this means the request is Ajax and therefore we should not redirect but set an error code so as the web to know the server has timed-out
					response.sendError(1001,"Session expired");
					response.flushBuffer();
					return;
				}

				response.sendRedirect(redirect);
				response.flushBuffer();
				return;
			}
		}

		chain.doFilter(srequest, sresponse);
		
	}
}
