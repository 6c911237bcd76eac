/*
 * Post card data with a per-card report state and a report label. Control starts as DISABLED.
 * updateReportState or markPersonalPost moves it to SHOW_REPORT or HIDE_REPORT by comparing the
 * post's userId with the current user, and reset returns it to DISABLED.
 */
package com.ralrazo.forum.bean;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.request.PostInformationRequest.PostInformationResult;

public class CommunityPostCardData extends BaseCommunityCardData {
    /**
     * Both helpers are transient, so serialization skips them.
     */
    public transient Control control;
    public transient ReportInfo reportInfo;

    public CommunityPostCardData() {
        this.type = 90501;
        this.control = new Control();
        this.reportInfo = new ReportInfo();
    }


    /**
     * An inner, non-static class, so it can read the enclosing card to reach its userId.
     */
    public class Control {
        static final int DISABLED = 0;
        //登陆后是别人
        static final int SHOW_REPORT = 1;
        //登陆后是自己
        static final int HIDE_REPORT = 2;
        public int state = DISABLED;
        public Control() {}
        public boolean canReport(){
            // DISABLED also allows reporting; only a post by the current user hides it.
            return state != HIDE_REPORT;
        }
        public void markReported(){
            state = HIDE_REPORT;
        }
        public boolean updateReportState(){
            // Only a call made from DISABLED decides the state. With a mismatched account and the
            // current user as author, the state goes from DISABLED to SHOW_REPORT to HIDE_REPORT
            // and true is returned. A repeat call returns false until reset.
            if (state == DISABLED && LoginSdk.isAccountMismatch() && (CommunityPostCardData.this instanceof PostInformationResult.Response.Result)) {
                state = SHOW_REPORT;
                PostInformationResult.Response.Result result = (PostInformationResult.Response.Result) CommunityPostCardData.this;
                if (CommunityLoginModule.isCurrentUser(result.userId)) {
                    state = HIDE_REPORT;
                }
                return true;
            }
            return false;
        }

        /**
         * 个人主页的帖子：自己的隐藏举报，别人的显示举报，与账号是否一致无关
         */
        public void markPersonalPost(){
            if (CommunityPostCardData.this instanceof PostInformationResult.Response.Result) {
                PostInformationResult.Response.Result result = (PostInformationResult.Response.Result) CommunityPostCardData.this;
                state = CommunityLoginModule.isCurrentUser(result.userId) ? HIDE_REPORT : SHOW_REPORT;
            }
        }

        /**
         * 自己的帖子可删除
         */
        public boolean canDelete(){
            return state == HIDE_REPORT;
        }

        /**
         * 状态由登录账号决定时为 true，换账号后需要重绘
         */
        public boolean isLoginSensitive(){
            return state != DISABLED;
        }

        public void reset(){
            state = DISABLED;
        }
    }
    public class ReportInfo {
        /** 统计事件的标签，由列表的来源填入 */
        public String label;
    }
}
