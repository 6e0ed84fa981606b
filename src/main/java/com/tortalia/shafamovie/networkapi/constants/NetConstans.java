/*
 * Defines two sets of integer-coded constants: RecordAction names user actions coded 1 to 11 and
 * PageType names page kinds coded 0 to 3. Both override toString to return the bare code as text,
 * so a constant placed in a string yields its number rather than its name.
 */
package com.tortalia.shafamovie.networkapi.constants;

public class NetConstans {
    /**
     * Codes run 1 to 11 in declaration order; ACTION_PAY.toString() yields "6", not "ACTION_PAY".
     */
    public enum RecordAction {
        ACTION_HOME(1),        //用户首页
        ACTION_TOPICS(2),        //专题
        ACTION_SPECIAL_RECOMMEND(3),    //特殊推荐
        ACTION_VIDEO_DETAIL(4),        //视频详情页
        ACTION_EXPAND(5),            //分类标签页
        ACTION_PAY(6),                //支付页面
        ACTION_PAY_SUCCES(7),            //支付成功
        ACTION_VIDEO_PLAY(8),                //视频播放
        ACTION_VIDEO_PAY(9),       //支付提示页面出现
        ACTION_APP_INSTALL(10),    //第一次打开APP
        ACTION_APP_START(11);      //多次打开APP
        private final int nCode;

        RecordAction(int nCode) {
            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }
    }

    /**
     * 页面类型
     * //0:特殊推荐   //1:专题   2：视频详情页  //3：分分类标签页
     */
    public enum PageType {
        /**
         * These codes differ from RecordAction's for the same page: TYPE_TOPICS is 1 while
         * ACTION_TOPICS is 2, and TYPE_EXPAND is 3 while ACTION_EXPAND is 5.
         */
        TYPE_SPECIAL_RECOMMEND(0),
        TYPE_TOPICS(1),
        TYPE_VIDEO_DETAIL(2),
        TYPE_EXPAND(3);
        private final int nCode;

        PageType(int nCode) {
            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }
    }

}
