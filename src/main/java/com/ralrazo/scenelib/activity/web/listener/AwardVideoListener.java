/*
 * Turns reward-video ad events into one boolean result: an earned reward reports true and a failed
 * ad reports false. The ResultListener is set after construction and may be null, in which case
 * both results are dropped.
 */
package com.ralrazo.scenelib.activity.web.listener;

import com.ralrazo.model.ad.RewardVideoAdController;
import com.jalveDex.listener.ResultListener;

public class AwardVideoListener implements RewardVideoAdController.IVideoAdListener {
    public ResultListener resultListener;
    @Override
    public void onAdShown(RewardVideoAdController controller){
        controller.handleAdShown();
    }

    @Override
    public void onAdFailed2(RewardVideoAdController controller, String message){
        if(this.resultListener!=null){
            this.resultListener.onResult(false);
        }
    }

    @Override
    public void onAdDismissed2(RewardVideoAdController controller){

    }
    @Override
    public void onRewardEarned(RewardVideoAdController controller){
        if(this.resultListener!=null){
            this.resultListener.onResult(true);
        }
    }

    public void setResultListener(ResultListener listener){
        this.resultListener = listener;
    }
}
