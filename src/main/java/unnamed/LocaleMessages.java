package unnamed;

import java.util.Locale;

/**
 * Message for show a UI
 */
public class LocaleMessages {

	private static Locale locale = Locale.CHINA;

	public static String getErrorMessage(int errorCode) {

		String[] mErrorMessage = ChineseStrings.errorMessages;
		if (locale.equals(Locale.US)) {

			mErrorMessage = EnglishStrings.errorMessages;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {

			mErrorMessage = UiStrings.errorMessages;
		}

		// Codes of 0 or below and codes past the table fall back to title index 1. Index 0 of a
		// message table is therefore never returned.
		if (errorCode <= 0 || errorCode >= mErrorMessage.length) {

			return getErrorTitle(1);
		}

		return mErrorMessage[errorCode];
	}

	public static String getErrorTitle(int errorNo) {

		String[] mErrorTitle = ChineseStrings.errorTitles;
		if (locale.equals(Locale.US)) {

			mErrorTitle = EnglishStrings.errorTitles;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {

			mErrorTitle = UiStrings.errorCodeLabels;
		}

		if (errorNo < 0 || errorNo >= mErrorTitle.length) {

			return "";
		}

		return mErrorTitle[errorNo];
	}
}
