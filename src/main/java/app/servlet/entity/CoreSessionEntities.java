/*
 * Holds the string keys used for session attributes and their values, such as language choices and
 * login state markers.
 */
package app.servlet.entity;

public class CoreSessionEntities
{
	public static final String language = "language";
	public static final String option = "option";

	public static final String english = "english";
	public static final String chinese = "chinese";

	public static final String sessionActive = "sessionActive";
	public static final String userId = "userId";
	public static final String password = "password";
}
