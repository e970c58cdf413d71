/*
 * Account identity and name accessors, with a settable password.
 */
package app.utils.login;

public interface User {
	String getUserID();
	String getFirstName();
	String getLastName();
	String getPassword();
	void setPassword(String password);
}
