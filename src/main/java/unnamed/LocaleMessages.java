/*
 * Maps error codes and title indexes to display text from one of three string tables. The table is
 * chosen by comparing a fixed locale with Locale.US and Locale.TRADITIONAL_CHINESE, and it falls
 * back to ChineseStrings otherwise.
 */
package unnamed;

import java.util.Locale;

/**
 * Message for show a UI
 */
public class LocaleMessages {

	private static Locale locale = Locale.CHINA;

	public static String getErrorMessage(int errorCode) {

		String[] errorMessages = ChineseStrings.errorMessages;
		if (locale.equals(Locale.US)) {

			errorMessages = EnglishStrings.errorMessages;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {

			errorMessages = UiStrings.errorMessages;
		}

		if (errorCode <= 0 || errorCode >= errorMessages.length) {

			// Out-of-range codes such as 0 or -5 return title 1, the generic unexpected-error
			// text.
			return getErrorTitle(1);
		}

		return errorMessages[errorCode];
	}

	public static String getErrorTitle(int errorNo) {

		String[] errorTitles = ChineseStrings.errorTitles;
		if (locale.equals(Locale.US)) {

			errorTitles = EnglishStrings.errorTitles;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {

			errorTitles = UiStrings.errorCodeLabels;
		}

		if (errorNo < 0 || errorNo >= errorTitles.length) {

			return "";
		}

		return errorTitles[errorNo];
	}
}
