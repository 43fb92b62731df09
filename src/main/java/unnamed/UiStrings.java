/*
 * Static tables of user-facing UI strings that callers look up by array index: dialog labels,
 * status messages, error messages and error-code labels. The trailing comments give each entry's
 * index. Callers depend on these positions, so inserting or reordering entries shifts every later
 * index.
 */
package unnamed;

public class UiStrings {
    /**
     * 对话框字符串资源
     */
    public static String[] dialogLabels = {
            "Powered by <a href=\"http://help.example/msc/help.html\">VoiceKit</a> ",// 0
            "http://help.example/msc/help.html",// 1
            "知道了", // 2
            "詳細", //3
            "取消",//4
            "說完了",//5
            "設置", //6
            "更多",//7
            "重新說話",//8
            "重試",//9
            "錄音回放",//10
            "重新獲取結果",//11
            "1.請保持語速適中\n2.距離麥克風10釐米左右\n3.請在相對安靜環境下使用\n4.一次可以說幾句話哦",
            "1.請保持語速適中\n2.距離麥克風10釐米左右\n3.請在相對安靜環境下使用\n"
    };

    /**
     * Indices 0 to 7 are annotated, and an index outside them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] statusMessages = {
            "使用幫助",// 0
            "正在連接服務器...",// 1
            "請說出內容",// 2
            "正在獲取內容...",// 3
            "正在獲取音頻...",// 4
            "出錯",//5
            "雲聲語音合成",//6
            "正在上傳數據",//7
    };
    /**
     * Only indices 0 to 31 are annotated. The unannotated entries continue the count, so the first
     * of them is index 32.
     */
    public static String[] errorMessages = {
            "", //0
            "沒有檢查到網絡",//1
            "網絡連接超時",//2
            "網絡連接發生異常",//3
            "未設置有效權限",//4
            "無法解析的結果",//5
            "無法連接服務，請檢查網絡",//6
            "無效的參數",//7
            "發生未知錯誤",//8
            "啟動錄音失敗",//9
            "沒有匹配的結果",//10
            "您好像沒有說話哦",//11
            "無法支持的編碼格式",//12
            "無有效的文本信息",//13
            "無法讀寫文件",//14
            "播放音頻錯誤",//15
            "內存不足",//16
            "文本過長",//17
            "用戶校驗失敗",//18
            "網絡繁忙，請稍後",//19
            "上傳數據格式不正確",//20
            "未找到有效的語法文件",//21
            "無法找到本地資源",//22
            "無效的用戶名",//23
            "密碼錯誤",//24
            "未經授權的語音應用",//25
            "系統未安裝瀏覽器，請安裝后再查看",//26
            "引擎繁忙，請稍候",//27
            "引擎初始化失敗",//28
            "組件未安裝",//29
            "本地引擎錯誤",//30
            "腳本運行錯誤",//31
            "無效的授權",
            "您好像沒有傳圖片哦",
            "您的圖片中未檢測到內容",
            "無語音或音量太小",
            "信噪比低或有效語音過短",
            "非試卷數據",
            "試卷內容有誤",
            "錄音格式有誤",
            "其他評測數據異常",
            "試卷格式有誤",
            "存在未登錄詞",
            "未檢測到人臉 ",
            "人臉向左偏 ",
            "人臉向右偏 ",
            "人臉順時針旋轉",
            "人臉逆時針旋轉",
            "圖片尺寸錯誤",
            "圖片光照異常",
            "人臉被遮擋",
            "非法模型數據",
            "輸入數據類型非法",
            "輸入的數據不完整",
            "輸入的數據過多",
            "內核異常",
            "rgn超過最大支持次數9",
            "音頻波形發生截幅",
            "太多噪音",
            "聲音太小",
            "沒檢測到音頻",
            "音頻太短",
            "音頻內容與給定文本不壹致",
            "音頻長達不到自由說的要求",
            "聲紋模型數據在hbase中找不到",
            "未找到模型",
            "模型已存在",
            "模型訓練中"
    };
    /**
     * Two entries: a label for an error code and a fallback unknown-error text.
     */
    public static String[] errorCodeLabels = {
            "錯誤碼",
            "發生未知錯誤"
    };
}
