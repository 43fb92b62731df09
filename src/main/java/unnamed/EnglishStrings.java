/*
 * Holds the English text for dialogs, status labels and SDK error messages as public static string
 * arrays that are read by position, not by key. LocaleMessages takes errorMessages and errorTitles
 * from here when its locale equals Locale.US. The order of entries is therefore the contract:
 * inserting or moving one entry shifts every later error code onto the wrong text.
 */
package unnamed;

/**
 * errorMessages is indexed directly by error code. Index 0 is an empty string that getErrorMessage
 * never returns, because codes at or below zero fall back to errorTitles[1]. So code 1 gives
 * "Network failure", and any code equal to or past the array length also gets "Unexpected error".
 */
public class EnglishStrings {

	/**
	 * UI界面通用对话框资源
	 */
	public static String[] dialogTexts = {
		"Powered by <a href=\"http://dev.speech.example/msc/help.html\">Acme Voice</a> ",
		"http://dev.speech.example/msc/help.html", "I know", "Details", "Cancel",
		"Done", "Settings", "More", "Restart", "Retry", "Replay",
		"Request result",
		"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n4.Severel words can be once",
		"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n" };

	/*
	 * 0.使用帮助 1.正在连接服务器... 2.倾听中 3.识别中 4.正在获取音频 5.错误码 6.语音合成 7.正在上传数据
	 */
	public static String[] labels = { "Help", "Connecting server...",
		"Speak now", "Getting result...", "Getting audio...", "Error",
		"Acme Voice TTS", "Uploading data" };

	/**
	 * SDK错误信息.
	 */
	public static String[] errorMessages = { "", "Network failure",
		"Connect timeout", "Invalid network connection",
		"Permission denied", "Invalid result",
		"Connect to server failed", "Invalid parameter",
		"Unexpected error", "Recording failed", "No match",
		"No speech detected", "Coding error", "Invalid text",
		"Open file failed", "Audioplayer error", "Out of memory",
		"Text overflow", "Login check failed", "Network is busy",
		"Invalid data", "Invalid grammar", "Local resource failed",
		"invalid user", "invalid password", "Permission denied VoiceApp",
		"Browser not installed", "engine busy,please wait",
		"engine init fail", "engine not installed",
		"local engine error", "script error", "invalid authorization",
		"No picture detected", "Picture no content",
		"Silent or low volume", "Noisy or short audio", "Not paper data",
		"Wrong paper content", "Wrong audio format",
		"Other data exception", "Wrong paper format",
		"Exist unlisted word", "Face not detected", "Face inclined to left",
		"Face inclined to right", "Face clockwise rotated",
		"Face anti-clockwise rotated", "Wrong image size",
		"Abnormal illumination", "Face occultation", "Invalid model",
		"Illegal input type", "Incomplete input", "Too much input data",
		"Kernel exception", "Rgn exceeded 9", "Truncated sonic wave",
		"Too much noise", "Low volume", "Zero audio", "Short audio",
		"Mismatching audio", "No enough audio",
		"No model found in hbase", "Model not found", "Model already existed",
		"Model is training" };

	/**
	 * UI错误信息的title
	 */
	public static String[] errorTitles = { "Error code", "Unexpected error" };
}
