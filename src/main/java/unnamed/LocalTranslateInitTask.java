/*
 * Runnable that initializes the local engine with initParams, then creates the local_trans object
 * that the translate and uninit tasks later reach through translator.itr.
 */
package unnamed;

import com.iflytek.aipsdk.translate.LocalTranslate;
import com.iflytek.local_trans;

public class LocalTranslateInitTask implements  Runnable{
    final LocalTranslate translator;
    final String initParams;

    public LocalTranslateInitTask(LocalTranslate translator, String initParams ){
        this.translator = translator;
        this.initParams = initParams;
    }
    @Override
    public void run() {
        // 初始化
        translator.init_engine(initParams);

        translator.itr = new local_trans();
    }
}
