/*
 * Checks that a password is 6 to 20 characters long, other than line breaks, by matching the whole
 * string against one compiled pattern.
 */
package in.velrifen.app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator
{
	public static final String PASSWORD_PATTERN = "(.{6,20})";

	private Pattern pattern;
	private Matcher matcher;

	public Validator()
	{
		pattern = Pattern.compile(PASSWORD_PATTERN);
	}

	public boolean validatePassword(String password)
	{
		matcher = pattern.matcher(password);
		return matcher.matches();
	}
}
