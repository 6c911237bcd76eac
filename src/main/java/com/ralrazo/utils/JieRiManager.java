/*
 * Holds festival display settings as static state read from ConfigHelper, and resolves a date to
 * one festival name by asking a chain of processors from a lazily created priority strategy.
 * loadConfig fills the single-select index and eight priority flags, and the static initializer
 * runs it once and also creates the default processor. The is* accessors and getSingleMode reload
 * only when loaded has been cleared. getJieRiName tries the processor at the single-select index
 * first, then the others in strategy order. hasPriorityChanged reloads the settings and reports
 * whether any differ from the values held before.
 */
package com.ralrazo.utils;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.jieri.DefaultProcessor;
import com.ralrazo.jieri.JieRiProcessor;
import com.ralrazo.jieripriority.HltqPriorityImpl;
import com.jalveDex.CUIProxy;
import com.nd.calendar.common.ConfigHelper;

public class JieRiManager {
    /**
     * These defaults match the loadConfig defaults: the first five flags are true and the last
     * three are false.
     */
    public static boolean priorityJieQi=true;
    public static boolean priorityNongLiMain=true;
    public static boolean priorityNongLiNormal=true;
    public static boolean priorityXingLiMain=true;
    public static boolean priorityXingLiNormal=true;
    public static boolean priorityFoLi=false;
    public static boolean priorityDaoLi=false;
    public static boolean priorityWangLuoJieRi=false;

    /**
     * Strategy index of the processor that getJieRiName asks first. It is read from config key
     * jieriSingle with default 0.
     */
    public static  int singleMode=0;

    public static  ConfigHelper config =null;
    public static boolean loaded=false;
    /**
     * Flags string recorded by hasPriorityChanged, empty until that method first runs.
     */
    public static  String lastPriorityState="";

    public interface JieriPriorityStrategy{

        JieRiProcessor getProcessor(int index);
        int getCount();
    }

    public static JieriPriorityStrategy priorityStrategy=null;

    /**
     * Concatenates the eight flags in field order with no separator, so the defaults give
     * "truetruetruetruetruefalsefalsefalse". A single string comparison then detects any flag
     * change.
     */
    public static String getPriorityFlagsString(){
        return   String.valueOf(priorityJieQi)+
                String.valueOf(priorityNongLiMain)+
                String.valueOf(priorityNongLiNormal)+
                String.valueOf(priorityXingLiMain)+
                String.valueOf(priorityXingLiNormal)+
                String.valueOf(priorityFoLi)+
                String.valueOf(priorityDaoLi)+
                String.valueOf(priorityWangLuoJieRi);
    }

    public static ConfigHelper getConfig(){
        if (null == config){
            config = ConfigHelper.getInstance(CUIProxy.getContext());
        }
        return config;
    }

    static {
        // config is obtained before loadConfig reads from it. processor is assigned here even
        // though its field is declared below, which Java allows for assignment inside a static
        // block.
        getConfig();
        loadConfig();
        processor=new DefaultProcessor();
    }

    public static JieRiProcessor processor;

    public static  JieRiProcessor getProcessor(){

        return processor;
    }


    public static   String getJieRiName(DateInfo time){
        String re="";

        // 获取单选的位置
        int selfIndex = getSingleMode();
        FestivalInfo jieriInfo = new FestivalInfo();

        // 1. 按单选位置去处理名称
        JieRiProcessor processorSelf = getProcessorAt(selfIndex);
        // A null processor at the single-select index is skipped, which leaves re empty so the
        // loop below runs.
        if (processorSelf != null) {
            re = processorSelf.getFestivalName(
                    time, jieriInfo);
        }
        // 2. 如果单选处理不到，则按顺序匹配
        if (TextUtils.isEmpty(re)) {
            // Every processor tried receives the same FestivalInfo. Example with singleMode 2 and
            // four processors: index 2 is tried first, then 0, 1 and 3, stopping at the first
            // non-empty name.
            for (int i = 0; i < getStrategyCount(); i++) {
                if (i != selfIndex) {
                    JieRiProcessor processorOther = getProcessorAt(i);
                    re = processorOther.getFestivalName(time, jieriInfo);
                    if (!TextUtils.isEmpty(re)) {
                        break;
                    }
                }
            }
        }

        // Null and empty results both come back as "".
        if(!TextUtils.isEmpty(re)) {
            return re;
        }
            return "";
    }

    

    public static int getSingleMode() {
        ensureLoaded();
        return singleMode;
    }

    public static JieriPriorityStrategy getPriorityStrategy() {
        if (priorityStrategy == null) {
            synchronized (JieRiManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a strategy.
                if (priorityStrategy == null) {
                    priorityStrategy = new HltqPriorityImpl();
                }
            }
        }
        return priorityStrategy;
    }

    public static JieRiProcessor getProcessorAt(int index) {
        return getPriorityStrategy().getProcessor(index);
    }

    public static int getStrategyCount() {
        return getPriorityStrategy().getCount();
    }

    // 以下与 getStrategyCount、getProcessorAt、getSingleMode、getProcessor()、ensureLoaded 相同
    public static int getProcessorCount() {
        return getStrategyCount();
    }

    public static JieRiProcessor getProcessor(int index) {
        return getProcessorAt(index);
    }

    public static int getCurrentIndex() {
        return getSingleMode();
    }

    public static JieRiProcessor getDefaultProcessor() {
        return getProcessor();
    }

    public static void ensureInit() {
        ensureLoaded();
    }


    /**
     * loadConfig sets loaded, and the static initializer already calls it, so this reloads only
     * after loaded has been reset to false.
     */
    public static void ensureLoaded() {
        if (!loaded) {
            loadConfig();
        }
    }


    public static boolean hasPriorityChanged(){
        // Snapshot of the held values, taken before the reload so they can be compared with what
        // loadConfig reads next.
        String lastFlags=getPriorityFlagsString();
        int singlemode=JieRiManager.singleMode;
        boolean prioriyJQ=JieRiManager.priorityJieQi;
        boolean prioriyNLMain=priorityNongLiMain;
        boolean prioriyNL=priorityNongLiNormal;
        boolean prioriyXLMain=priorityXingLiMain;
        boolean prioriyXLNormal=priorityXingLiNormal;
        boolean prioritylFl=priorityFoLi;
        boolean prioritylDl=priorityDaoLi;
        boolean prioritylTl=priorityWangLuoJieRi;
        loadConfig();
        // On the first call the pre-reload flags only seed lastPriorityState, and this check
        // reports no change. On later calls, a stored string that differs from the pre-reload
        // flags returns true at once and is replaced.
        if(TextUtils.isEmpty(lastPriorityState)){
            lastPriorityState=lastFlags;
        }else{
            if(!lastPriorityState.equals(lastFlags)){
                lastPriorityState=lastFlags;
                return true;
            }
        }

        // Compares the snapshot with the reloaded config. For example, singleMode held as 0 with
        // the config now holding 1 returns true.
        if (singlemode!=JieRiManager.singleMode||
        prioriyJQ != JieRiManager.priorityJieQi || prioriyNLMain != priorityNongLiMain ||
        prioriyNL != priorityNongLiNormal || prioriyXLMain != priorityXingLiMain ||
        prioriyXLNormal != priorityXingLiNormal || prioritylFl != priorityFoLi ||
        prioritylDl != priorityDaoLi || prioritylTl != priorityWangLuoJieRi){
            return true;
        }else{
            return false;
        }

    }

    public static boolean isPriorityDaoLi() {
        ensureLoaded();
        return priorityDaoLi;
    }

    public static boolean isPriorityFoLi() {
        ensureLoaded();
        return priorityFoLi;
    }

    public static  boolean isPriorityXingLiMain() {
        ensureLoaded();
        return priorityXingLiMain;
    }

    public static boolean isPriorityXingLiNormal() {
        ensureLoaded();
        return priorityXingLiNormal;
    }

    public static boolean isPriorityJieQi() {
        ensureLoaded();
        return priorityJieQi;
    }

    public static boolean isPriorityNongLiMain() {
        ensureLoaded();
        return priorityNongLiMain;
    }

    public static boolean isPriorityNongLiNormal() {
        ensureLoaded();
        return priorityNongLiNormal;
    }

    public static boolean isPriorityWangLuoJieRi() {
        ensureLoaded();
        return priorityWangLuoJieRi;
    }

    public static void loadConfig() {
        loaded = true;
        // Each value falls back to the default given here when its key is absent from the config.
        singleMode = getConfig().getInt("jieriSingle", 0);
        priorityJieQi = getConfig().getBoolean("jieriYouXianJQ", true);
        priorityNongLiMain = getConfig().getBoolean("jieriYouXianNLMain", true);
        priorityNongLiNormal = getConfig().getBoolean("jieriYouXianNLNormal", true);
        priorityXingLiMain = getConfig().getBoolean("jieriYouXianXLMain", true);
        priorityXingLiNormal = getConfig().getBoolean("jieriYouXianXLNormal", true);
        priorityFoLi = getConfig().getBoolean("jieriYouXianFoLi", false);
        priorityDaoLi = getConfig().getBoolean("jieriYouXianDaoLi", false);
        priorityWangLuoJieRi = getConfig().getBoolean("jieriYouXianWangLuoJieRi", false);
    }
}
