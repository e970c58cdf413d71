/*
 * Fixed messages for each login outcome, from empty or invalid credentials through suspension and
 * password reset or expiry, plus success and an LDAP user search failure; callers compare or
 * display these strings.
 */
package app.utils.login;

public class LoginStatus {
	public static final String LOGIN_ERROR_FIELDS_EMPTY = "UserID or password is empty";
	public static final String LOGIN_ERROR_FIELDS_INVALID = "Invalid user ID or password";
	public static final String LOGIN_ERROR_NOT_SFC_USER = "User ID is not registed in SFC";
	public static final String LOGIN_ERROR_SUSPENDED_DUE_TO_ATTEMPS ="User ID is suspended due to too many login failure attemps";  
	public static final String LOGIN_ERROR_SUSPENDED ="User ID is suspended";  
	public static final String LOGIN_ERROR_PASSWORD_RESETTED ="Password has been reset. Please change password in SFC system first";
	public static final String LOGIN_ERROR_PASSWORD_EXPIRED ="Password has expired. Please change password in SFC";

	/**
	 * The only value here that marks a successful login.
	 */
	public static final String LOGIN_SUCCESS ="Success";

	public static final String USER_SEARCH_ERROR_NOT_VALID_LDAP_USER = "User ID is not found in LDAP";
}
